package com.zalberio.mapmarker.cgge.address;

import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.IDictionaryItem;

/**
 * A dictionary record as the matcher holds it: the record, its id in the data manager and the
 * data set it comes from.
 */
public class InternalAddress implements IDictionaryItem {

	private final RawAddress m_record;
	private final int m_id;
	private final DataSetInfo m_dataSetInfo;

	public InternalAddress(RawAddress record, int id, DataSetInfo dataSetInfo) {
		m_record = record;
		m_id = id;
		m_dataSetInfo = dataSetInfo;
	}

	public RawAddress getRecord() {
		return m_record;
	}

	public int getId() {
		return m_id;
	}

	/** The words of a field of the record (split at spaces), or null when it has none. */
	public InternalFieldValue getField(FieldType type) {
		AddressFieldValue value = m_record.getField(type);
		if (value == null || value.getFieldValue() == null) {
			return null;
		}
		String[] words = value.getFieldValue().trim().split("\\s+");
		AddressWord[] addressWords = new AddressWord[words.length];
		for (int i = 0; i < words.length; i++) {
			addressWords[i] = new AddressWord(words[i]);
		}
		return new InternalFieldValue(addressWords);
	}

	public DataSetInfo getDataSetInfo() {
		return m_dataSetInfo;
	}
}
