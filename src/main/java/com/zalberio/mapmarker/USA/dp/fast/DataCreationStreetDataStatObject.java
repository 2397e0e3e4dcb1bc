/*
 * Counts how often each last-line case is logged during data creation and reports the counts
 * through DataCreationLogger. The counters are static, so they are shared by every instance and
 * nothing here resets them. outputStatistics prints whatever logLastLineCase has gathered up to
 * that call. Access to the counters is not synchronized. The constructor only passes its arguments
 * on to StreetDataStatObject.
 */
package com.zalberio.mapmarker.USA.dp.fast;

import com.zalberio.mapmarker.USA.dp.binary.USA_DataDictionary;
import com.zalberio.mapmarker.USA.dp.binary.USA_StreetDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

public class DataCreationStreetDataStatObject extends StreetDataStatObject
{
	/**
	 * Codes 0 to 3 have the same values as LAST_LINE_EQUAL through LAST_LINE_3_BYTES in
	 * IRangeCASSConstants; 4 is used here for the no-last-line case.
	 */
	static final int			LAST_LINE_EQUAL_CASE = 0;
	static final int			LAST_LINE_PLUS_ONE_BYTE_CASE = 1;
	static final int			LAST_LINE_TWO_BYTES_CASE = 2;
	static final int			LAST_LINE_THREE_BYTES_CASE = 3;
	static final int			LAST_LINE_NO_LAST_LINE_CASE = 4;

	private static int			m_lastLineEqualCount = 0;
	private static int			m_lastLinePlusOneByteCount = 0;
	private static int			m_lastLineTwoBytesCount = 0;
	private static int			m_lastLineThreeBytesCount = 0;
	private static int			m_lastLineNoLastLineCount = 0;

	DataCreationStreetDataStatObject(USA_StreetDataFileMetadata metaData, USA_DataDictionary dataDictionary)
	{
		super(metaData, dataDictionary);
	}
	
	/**
	 * A value outside 0 to 4 matches no case and is ignored without being counted.
	 */
	static void logLastLineCase(int lastLineCase)
	{
		switch (lastLineCase)
		{
		case LAST_LINE_EQUAL_CASE:
			m_lastLineEqualCount++;
			break;
		case LAST_LINE_PLUS_ONE_BYTE_CASE:
			m_lastLinePlusOneByteCount++;
			break;
		case LAST_LINE_TWO_BYTES_CASE:
			m_lastLineTwoBytesCount++;
			break;
		case LAST_LINE_THREE_BYTES_CASE:
			m_lastLineThreeBytesCount++;
			break;
		case LAST_LINE_NO_LAST_LINE_CASE:
			m_lastLineNoLastLineCount++;
			break;
		}
	}

	static void outputStatistics()
	{
		printLastLineStats();
	}

	/**
	 * Prints the no-last-line count first, then the other four in case order, followed by two
	 * blank lines.
	 */
	private static void printLastLineStats()
	{
		DataCreationLogger.getLogger().logStatus("\n\nLastLine stats:");
		DataCreationLogger.getLogger().logStatus("\tLastline no lastline: " + m_lastLineNoLastLineCount);
		DataCreationLogger.getLogger().logStatus("\tLastline equal: " + m_lastLineEqualCount);
		DataCreationLogger.getLogger().logStatus("\tLastline plus one byte: " + m_lastLinePlusOneByteCount);
		DataCreationLogger.getLogger().logStatus("\tLastline two bytes: " + m_lastLineTwoBytesCount);
		DataCreationLogger.getLogger().logStatus("\tLastline three bytes: " + m_lastLineThreeBytesCount + "\n\n");
	}
}
