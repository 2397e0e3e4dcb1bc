package com.zalberio.mapmarker.CAN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalberio.mapmarker.CAN.dp.binary.CAN_DataManager;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.mapmarker.user.MapMarkerException;

import org.junit.Test;

/**
 * The engine loads the Canadian factory and handler for a CAN address of the made-up town of
 * Lac-Bruneau; with no dictionary set up, the Canadian data manager cannot start.
 */
public class CANEngineTest
{
	@Test
	public void canadianGeocodeWithoutDictionaryReportsTheDataManager() throws Exception
	{
		Address address = new AddressImpl();
		address.setCountry("CAN");
		address.setMainAddress("40 rue Sainte Odile");
		address.setAreaName3("Lac-Bruneau");
		address.setAreaName1("ON");
		try
		{
			new MMJEngine().geocode(0, address, new GeocodeConstraints());
			fail("a Canadian geocode without a dictionary must not return candidates");
		}
		catch (MapMarkerException e)
		{
			assertEquals(2306, e.getCode());
			assertEquals(CAN_DataManager.class.getName(), e.getCause().getCause().getStackTrace()[0].getClassName());
		}
	}
}
