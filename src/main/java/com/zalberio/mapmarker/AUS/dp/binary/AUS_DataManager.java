package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.AUS_InternalPostOfficeCandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.generic.dp.binary.Generic_DataManager;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The data manager of the Australian dictionaries (AUS_DataDictionary). Besides the streets it
 * gives the post offices written beside each dictionary, to which PO boxes are geocoded.
 */
public class AUS_DataManager extends Generic_DataManager
{
	public AUS_DataManager() throws MMJEDataManagerInitializationException
	{
		super("AUS");
	}

	/**
	 * @return a candidate for each post office of the dictionaries in the postcode, or in the
	 * locality, of the address
	 */
	public List getPostOfficeCandidates(Address address, IConstraints constraints) throws DataAccessException
	{
		List candidates = new ArrayList();
		for (int i = 0; i < getDictionaryCount(); i++)
		{
			File file = new File(StringUtilities.appendToPath(getDictionary(i).getDictionaryPath(), AUS_AbstractAuxillaryDataWriter.POST_OFFICE_FILE));
			if (!file.isFile())
				continue;
			try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8")))
			{
				for (String line = in.readLine(); line != null; line = in.readLine())
				{
					String[] fields = line.split("\t");
					if (fields[0].equals(address.getPostCode1()) || fields[2].equalsIgnoreCase(address.getAreaName3()))
					{
						candidates.add(new AUS_InternalPostOfficeCandidateAddress(new AUS_PostOfficeRecord(fields[0], fields[1], fields[2],
							new DirectPosition(Double.parseDouble(fields[3]), Double.parseDouble(fields[4])))));
					}
				}
			}
			catch (IOException e)
			{
				throw new DataAccessException(2103, e);
			}
		}
		return candidates;
	}
}
