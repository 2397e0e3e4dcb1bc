/*
 * Tests how postal records merge into street ranges. Two postal records are written to a temporary
 * combined file, read back through a text data source, and looked up by province, FSA and street
 * text. PostalRangeMerger then fits a street range into the records and takes its LDU from the
 * record that covers it. A second test only checks that initializing the PostgreSQL merge provider
 * with the postal-range flag returns without throwing.
 */
package com.zalberio.mapmarker.CAN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalberio.mapmarker.CAN.dp.CANPost.AccentsLookup;
import com.zalberio.mapmarker.CAN.dp.merge.postgresql.CAN_MergePostgreSQLDataProvider;
import com.zalberio.mapmarker.CAN.dp.merge.text.CANPostMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.text.PostalRangeMerger;
import com.zalberio.mapmarker.CAN.dp.merge.text.RangeDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.text.CAN_TextDataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules by which the postal records of the combined file are merged into street ranges.
 */
public class CANMergeTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void postalRecordsOfTheStreetMergeIntoTheOverlapOfTheirParity() throws Exception
	{
		File file = folder.newFile("combined.txt");
		// The first record covers 1-99 with postcode J0X1A0; the second covers 2-100 with J0X1A1.
		Files.write(file.toPath(), Arrays.asList(
			CANEngineTest.postal("1", "J0X1A0", 1, 99, '1', "SAINTE-ODILE", "RUE"),
			CANEngineTest.postal("2", "J0X1A1", 2, 100, '2', "SAINTE-ODILE", "RUE")));
		CAN_TextDataSource source = new CAN_TextDataSource();
		// The source takes an array of paths and here reads a single file.
		source.open(new String[] {file.getPath()});
		CANPostMergeSource postal = new CANPostMergeSource(source);
		// the words of name and type are matched in any order, without accents
		Collection records = postal.getMergeData("QC", "J0X", "Rue Saînte-Odile");
		assertEquals(2, records.size());
		// An FSA with no records gives null rather than an empty collection.
		assertNull(postal.getMergeData("QC", "J0Y", "RUE SAINTE-ODILE"));

		PostalRangeMerger merger = new PostalRangeMerger(new AccentsLookup());
		// Asks for a merge of the odd range 11-21 on the left side.
		Collection merged = merger.merge(new RangeDataSourceRecord("11", "21", "1", true, null, null, null, null, null, null), records);
		assertEquals(1, merged.size());
		RangeDataSourceRecord range = (RangeDataSourceRecord) merged.iterator().next();
		// Houses 11-21 lie inside the record for 1-99, so the merged range keeps its bounds and
		// takes LDU 1A0 from the last three characters of J0X1A0.
		assertEquals("11-21 1A0 left", range.getFrom() + "-" + range.getTo() + " " + range.getLDU() + (range.isLeft() ? " left" : ""));
		// Houses 101-121 lie past both records (up to 99 and up to 100), so the merge returns
		// null.
		assertNull(merger.merge(new RangeDataSourceRecord("101", "121", "1", true, null, null, null, null, null, null), records));
	}

	@Test
	public void thePostgreSQLProviderLeavesThePostalRangesAlone() throws Exception
	{
		// postalRanges_create is for the text merge provider; with no postalRanges_selectStatement
		// to read, running the range step here would fail
		Properties p = new Properties();
		p.setProperty("postalRanges_create", "yes");
		p.setProperty("street_outputFilePath", folder.getRoot().getPath());
		// The test has no assertion and passes as long as initialize returns.
		new CAN_MergePostgreSQLDataProvider().initialize(p);
	}
}
