/*
 * Builds the German reverse geocode handler. A DEU_Constraints object takes the client locale from
 * the caller's constraints, and a core handler is built around it. That handler is then given a
 * new standard sub handler and a newly created DEU_DataManager. If the data manager cannot be
 * initialized, the method throws a fatal reverse geocode exception carrying the data-manager-init
 * error code, so no handler is returned.
 */
package com.zalberio.mapmarker.DEU.reverseGeocode;

import com.zalberio.mapmarker.DEU.DEU_Constraints;
import com.zalberio.mapmarker.DEU.dp.binary.DEU_DataManager;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.reverseGeocode.CoreReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.CoreStandardReverseGeocodeSubHandler2;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.core.reverseGeocode.MMGeneralReverseGeocodeFatalException;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeHandlerFactory;

/**
 * A factory of reverse geocode handlers.
 */
public class DEU_ReverseGeocodeHandlerFactory extends ReverseGeocodeHandlerFactory 
{	
	/**
	 * Creates the DEU reverse geocode handler with its data manager.
	 */
	protected IReverseGeocodeHandler getCountryHandler(IReverseGeocodeInternalConstraints constraints) throws MapMarkerInternalException,MMInternalFatalException 
	{
		IConstraints		geoConstraints	= new DEU_Constraints();
		// Only the client locale is copied from the caller's constraints; every other setting
		// keeps whatever DEU_Constraints starts with.
		geoConstraints.setClientLocale(constraints.getClientLocale());
		
		CoreReverseGeocodeHandler	cRGHandler	= new CoreReverseGeocodeHandler(geoConstraints);
		
		CoreStandardReverseGeocodeSubHandler2 revGeoSubHandler	= new CoreStandardReverseGeocodeSubHandler2();
		
		cRGHandler.setStandardSubHandler(revGeoSubHandler);
		
		try
		{
			// Both creating the data manager and attaching it sit inside the try, so an
			// initialization exception from either step reaches the catch below.
			cRGHandler.setDataManager(new DEU_DataManager());
			
			return cRGHandler;
		}
		catch (MMJEDataManagerInitializationException MMJEDMIEx)
		{
			// The caught exception is passed along as the cause.
			throw new MMGeneralReverseGeocodeFatalException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, MMJEDMIEx);
		}
	}
}
