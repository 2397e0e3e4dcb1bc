/*
 * Converts an existing CHE post-info index file into a new one through the inherited
 * MultiValueIndexFileConvertor. The three factory methods give it the key, value and file types;
 * main reads the old and new paths from the command line and calls convert.
 */
package com.zalberio.mapmarker.CHE.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MultiValueIndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexKey;

public class CHE_PostInfoIndexFileConvertor extends MultiValueIndexFileConvertor
{
	public CHE_PostInfoIndexFileConvertor(String oldIndexFile, String newIndexFile)
	{
		super(oldIndexFile, newIndexFile);
	}

	protected MapMarkerIndexKey getIndexKeyType()
	{
		return new StandardPostInfoIndexKey();
	}

	protected MapMarkerIndexValue getIndexValueType()
	{
		return new CHE_PostInfoIndexValue();
	}

	protected MapMarkerBinaryIndexFile getIndexFileType()
	{
		return new CHE_PostInfoIndexFile();
	}

	public static final void main(String[] argc)
	{
		// Any other number of arguments prints the usage line and exits with status 1 before any
		// conversion starts.
		if(argc.length != 2)
		{
			System.err.println("StandardPostInfoIndexFileConvertor <original index> <new index>.");
			System.exit(1);
		}

		CHE_PostInfoIndexFileConvertor indexConvertor = new CHE_PostInfoIndexFileConvertor(argc[0], argc[1]);

		try
		{
			// A DataCreationException is reported with its message and stack trace, then the
			// process exits with status 1.
			indexConvertor.convert();
		}
		catch(DataCreationException DCEx)
		{
			System.err.println("ERROR: Unable to convert index file.");
			System.err.println(DCEx.getMessage());
			DCEx.printStackTrace(System.err);
			System.exit(1);
		}
	}
}
