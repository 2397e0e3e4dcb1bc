package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataProcessingConstants;
import com.zalberio.mapmarker.common.dp.TAIntermediateRecord;

import java.util.ArrayList;
import java.util.List;

/**
 *  TAB address range that also carries the house numbers of its side from the intermediate
 *  house number table, for ranges whose indicator field holds a value other than 0.
 */
public class TabIntermediateRangeDataSourceRecordImpl extends TabRangeDataSourceRecordImpl {
	private String indicatorField;
	private IIntermediateDataHandler intermediateHandler;

	/**
	 * @param rIndicatorField The intermediate range indicator field name.
	 * @param rIntermediateHandler The opened intermediate house number table, looked up by the
	 * record's value of the ta_id_column field.
	 */
	public TabIntermediateRangeDataSourceRecordImpl(TabDataSourceRecordObjects rRecord,
			String rFromField, String rToField, String rStatusField,
			String rPlaceNameField, ArrayList rUnits, boolean rLeft,
			String rIndicatorField, IIntermediateDataHandler rIntermediateHandler) {
		super(rRecord, rFromField, rToField, rStatusField, rPlaceNameField, rUnits, rLeft);
		indicatorField = rIndicatorField;
		intermediateHandler = rIntermediateHandler;
	}

	/**
	 * @return the house numbers of this side from the intermediate table, or null when the
	 * indicator field is empty or 0
	 */
	public IIntermediateDataRecord[] getIntermediateRecordArray() throws DataSourceException {
		String indicator = getValue(indicatorField);
		if (intermediateHandler == null || indicator == null || indicator.trim().length() == 0
				|| "0".equals(indicator.trim())) {
			return null;
		}
		List houses = intermediateHandler.getIntermediateRecords(getValue(IStreetDataProcessingConstants.TA_ID_COLUMN));
		ArrayList side = new ArrayList();
		for (int i = 0; houses != null && i < houses.size(); i++) {
			TAIntermediateRecord house = (TAIntermediateRecord) houses.get(i);
			if (house.isLeft() == isLeft()) {
				side.add(house);
			}
		}
		return (IIntermediateDataRecord[]) side.toArray(new IIntermediateDataRecord[side.size()]);
	}

	private String getValue(String property) throws DataSourceException {
		String name = getFieldName(property);
		return name == null ? null : getFieldStringValue(name);
	}
}
