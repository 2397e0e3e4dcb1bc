package com.zalberio.mapmarker.MYS.dp.binary;

import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.oracle.Oracle_Reader;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * MYS Oracle Builder class. If SAC  is used then this class builds
 * the SAC in a generic manner for all databases. The SAC is
 * build from the postCode and the generic_field_1 fields.
 * Ie. "43000"+"Bk 10"
 * An internal map exists to translate the actual SAC to the
 * internal SAC used by MapMarker.
 */
public class MYS_OracleReader extends Oracle_Reader 
{
	public static final String SG_DATASET_NAME = "SG";
	public static final String POI_DATATSET_NAME = "POI";
	public static final String STREET_DATASET_NAME = "Street";
	public static final String AP_DATASET_NAME = "AP";
	public static final String GEO_DATASET_NAME = "Geo";
		
	/**
	 * Maps each postcode+generic_field_1 key to a generated SAC. Codes are only consistent within
	 * this reader instance.
	 */
	private Map<String, String> m_sacMap = new HashMap<String, String>(1000);
	private int m_nextSAC = 1000;
	private boolean m_overrideSAC = false;
	private boolean m_isGeoTable = false;
	
	public MYS_OracleReader() {
		super();
	};
	
	@Override
	public RawAddress getNextRecord() 
	{
		RawAddress addr = super.getNextRecord();
		if (m_overrideSAC && addr != null) {
			addr.setSac(buildSAC(addr));
		}
		return addr;
	}
	
	@Override
	public boolean isSacFromFile() {
		if (m_overrideSAC) {
			return true;
		} else {
			return super.isSacFromFile();
		}
	}
	
	@Override
	public boolean loadData (Properties prop) throws Exception
	{
		if (super.loadData(prop)) {
			// Only the AP dataset gets generated SACs. Other datasets keep the SAC behaviour of
			// the base reader.
			if (AP_DATASET_NAME.equalsIgnoreCase((String) prop.get("dataName"))) {
				m_overrideSAC = true;
			}
			return true;
		} else {
		   return false;	
		}
	}
	
	private String buildSAC(RawAddress addr)
	{
		String sacString = buildSACString(addr);
		String sac = m_sacMap.get(sacString);
		if (sac == null) {
			// Pre-increment, so the first new key gets "1001", the next "1002", and so on. A key
			// seen before reuses its code.
			sac = ""+ new Integer(++m_nextSAC);
			m_sacMap.put(sacString, sac);
		}
		return sac;
	}
	
	private String buildSACString(RawAddress addr) {
		StringBuilder sb = new StringBuilder(20);

		String pc = getFieldValue(addr, FieldType.POST_CODE_FIELD_TYPE);
		sb.append(pc);
		sb.append(getFieldValue(addr, FieldType.GENERIC_FIELD_1_FIELD_TYPE));
		return sb.toString();
	}
	
	private String getFieldValue(RawAddress addr, FieldType type) {
		AddressFieldValue fv = addr.getField(type);
		// A missing or empty field adds nothing to the key, so a record still gets a SAC from
		// whichever field is present.
		String v = "";
		if (fv != null && !fv.isEmpty()) {
			String fvStr = fv.getFieldValue();
			if (fvStr != null) {
				v = fvStr;
			}
		}
		return v;
	}
	
}
