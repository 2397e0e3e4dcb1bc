package com.zalberio.mapmarker.CAN.dp.merge;

/**
 * Holds the ID of the source record being merged, for the merge log.
 */
public class SourceRecordDataIDProvider
{
	private static final SourceRecordDataIDProvider PROVIDER = new SourceRecordDataIDProvider();

	private String m_currentID;

	public static SourceRecordDataIDProvider getProvider()
	{
		return PROVIDER;
	}

	public void setCurrentID(String ID)
	{
		m_currentID = ID;
	}

	public String getCurrentID()
	{
		return m_currentID;
	}
}
