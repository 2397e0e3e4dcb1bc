/*
 * Round-trips one municipality record through memory. MMJMunicipalityRecord writes the province,
 * the plain and accented names and two alternates to a byte stream, and MunicipalityRecord reads
 * the same bytes back. The test checks each field and the order of the alternates, including an
 * FSA that is null.
 */
package com.zalberio.mapmarker.CAN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalberio.mapmarker.CAN.dp.CANPost.IMunicipalityCrossReferenceRecord;
import com.zalberio.mapmarker.CAN.dp.binary.MMJAlternateItem;
import com.zalberio.mapmarker.CAN.dp.binary.MMJMunicipalityRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Iterator;

import org.junit.Test;

/**
 * A municipality record of the made-up Lac-Bruneau, written by the data build, reads back with
 * its accented name and its alternates.
 */
public class CANMunicipalityRecordTest
{
	/**
	 * Returns fixed values, so a null FSA and a false valid flag can be written as they are.
	 */
	private static IMunicipalityCrossReferenceRecord alternate(final String name, final String fsa, final boolean valid)
	{
		return new IMunicipalityCrossReferenceRecord()
		{
			public String getAlternate() { return name; }
			public String getFSA() { return fsa; }
			public boolean isAlternateValid() { return valid; }
		};
	}

	@Test
	public void writtenRecordReadsBack() throws Exception
	{
		MMJMunicipalityRecord written = new MMJMunicipalityRecord("ON", "LAC-BRUNEAU", "Lac-Bruneau");
		written.addAlternate(new MMJAlternateItem(alternate("BRUNEAU LAKE", "K0A", true)));
		written.addAlternate(new MMJAlternateItem(alternate("LAC BRUNEAU", null, false)));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The stream is written and read with the same null second argument on both sides.
		written.write(new DataOutputStream(bytes), null);

		MunicipalityRecord read = new MunicipalityRecord();
		read.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
		assertEquals("ON", read.getProvince());
		assertEquals("LAC-BRUNEAU", read.getMunicipality());
		assertEquals("Lac-Bruneau", read.getMunicipalityWithAccents());
		// The alternates come back in the order they were added.
		Iterator alternates = read.getAlternates().iterator();
		AlternateItem first = (AlternateItem) alternates.next();
		assertEquals("BRUNEAU LAKE", first.getAlternate());
		assertEquals("K0A", first.getFSA());
		assertTrue(first.isAlternateValid());
		AlternateItem second = (AlternateItem) alternates.next();
		assertEquals("LAC BRUNEAU", second.getAlternate());
		// A null FSA reads back as null.
		assertNull(second.getFSA());
		assertTrue(!second.isAlternateValid());
	}
}
