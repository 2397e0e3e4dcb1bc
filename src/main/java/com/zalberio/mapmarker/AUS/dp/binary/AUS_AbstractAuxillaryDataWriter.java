package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

/**
 * Writes the auxiliary data of an Australian dictionary: the post offices, to which PO box
 * addresses are geocoded, one a line in POST_OFFICE_FILE as postcode, state, locality, longitude
 * and latitude separated by tabs. A subclass reads them from the source data.
 */
public abstract class AUS_AbstractAuxillaryDataWriter
{
	public static final String POST_OFFICE_FILE = "postoffice.txt";

	/**
	 * @return the post offices of the source data, or null when it gives none
	 */
	protected abstract List<AUS_PostOfficeRecord> readPostOffices() throws DataCreationException;

	public void write(String outputPath) throws DataCreationException
	{
		List<AUS_PostOfficeRecord> records = readPostOffices();
		if (records == null)
			return;
		try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(StringUtilities.appendToPath(outputPath, POST_OFFICE_FILE))), "UTF-8"))
		{
			for (AUS_PostOfficeRecord record : records)
			{
				out.write(record.getPostCode() + "\t" + record.getAreaName1() + "\t" + record.getAreaName3() + "\t"
					+ record.getLocation().getX() + "\t" + record.getLocation().getY() + "\n");
			}
		}
		catch (IOException e)
		{
			throw new DataCreationException(e);
		}
	}
}
