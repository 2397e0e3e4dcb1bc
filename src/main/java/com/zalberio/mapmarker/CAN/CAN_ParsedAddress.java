/*
 * Holds a Canadian parsed address: the base fields from AddressImpl plus flags and strings that
 * callers set through plain setters, such as numeric street name, Quebec, French or English
 * ordinal, numbered road, rural FSA, PO box language, general delivery, station information and
 * additional route service. The copy constructor carries these extra fields over only when the
 * source is itself a CAN_ParsedAddress. toString extends the base text with one line per set flag.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.utils.StringUtilities;

public class CAN_ParsedAddress extends AddressImpl {
	protected boolean isNumericStreetName = false;
	protected boolean isQC = false;
	protected boolean hasFrenchOrdinal = false;
	protected boolean hasEnglishOrdinal = false;
	protected boolean numberedRoad = false;
	private boolean m_bIsFixedPostCode1 = false;
	private boolean m_bIsFixedPostCode2 = false;
	/**
	 * Has no initializer, so like the other boolean fields it starts as false.
	 */
	private boolean m_bIsRuralFSA;
	/**
	 * Read once when the class loads, so the line breaks toString adds follow the running
	 * platform's separator.
	 */
	private static String newline = System.getProperty("line.separator");

	/*
	 * Internal helper variables
	 */
	private boolean m_isEnglishPOBox;
	private boolean m_isFrenchPOBox;
	private String m_stationInformation;
	private boolean m_isFrenchGD;
	private String m_additionalRouteServiceNumber;
	private String m_additionalRouteServiceType;

	public CAN_ParsedAddress() {
	}

	/**
	 * Copies the given address, including the Canadian specific fields
	 * when it is a CAN_ParsedAddress.
	 */
	public CAN_ParsedAddress(Address addr) {
		// The superclass copies the shared address fields first. If addr is any other Address, the
		// Canadian fields below keep their defaults of false and null.
		super(addr);
		if (addr instanceof CAN_ParsedAddress) {
			CAN_ParsedAddress can = (CAN_ParsedAddress)addr;
			isNumericStreetName = can.isNumericStreetName();
			isQC = can.isQC();
			hasFrenchOrdinal = can.hasFrenchOrdinal();
			hasEnglishOrdinal = can.hasEnglishOrdinal();
			numberedRoad = can.isNumberedRoad();
			m_bIsRuralFSA = can.m_bIsRuralFSA;

			m_isEnglishPOBox = can.m_isEnglishPOBox;
			m_isFrenchPOBox = can.m_isFrenchPOBox;
			// Strings are immutable, so sharing the reference with the source is enough to make an
			// independent copy.
			m_stationInformation = can.m_stationInformation;
			m_isFrenchGD = can.m_isFrenchGD;
			m_additionalRouteServiceNumber = can.m_additionalRouteServiceNumber;
			m_additionalRouteServiceType = can.m_additionalRouteServiceType;

			// The fixed post code flags are copied too, so a copy reports the same fixedPostCode1
			// and fixedPostCode2 answers as its source.
			m_bIsFixedPostCode1 = can.m_bIsFixedPostCode1;
			m_bIsFixedPostCode2 = can.m_bIsFixedPostCode2;
		}
	}
	
	public boolean isNumericStreetName() {
		return isNumericStreetName;
	}

	public void setNumericStreetName(boolean numericStreetName) {
		isNumericStreetName = numericStreetName;
	}

	public boolean isQC() {
		return isQC;
	}

	public void setQC(boolean QC) {
		isQC = QC;
	}

	public boolean hasFrenchOrdinal() {
		return hasFrenchOrdinal;
	}

	public void setHasFrenchOrdinal(boolean hasFrenchOrdinal) {
		this.hasFrenchOrdinal = hasFrenchOrdinal;
	}

	public boolean hasEnglishOrdinal() {
		return hasEnglishOrdinal;
	}

	public void setHasEnglishOrdinal(boolean hasEnglishOrdinal) {
		this.hasEnglishOrdinal = hasEnglishOrdinal;
	}

	public boolean isNumberedRoad() {
		return numberedRoad;
	}

	public void setNumberedRoad(boolean numberedRoad) {
		this.numberedRoad = numberedRoad;
	}
	
	/** 
	 * Sets whether this parsed address has rural info.
	 * @param flag true or false.
	 */
	public void setIsRuralFSA(boolean flag) {
		m_bIsRuralFSA = flag;
	}

	/**
	 * Returns whether or not this parsed address has rural info
	 * @return boolean true if it has RR info
	 */
	public boolean getIsRuralFSA() {
		return m_bIsRuralFSA;
	}
	
	@Override
	public String toString() {
		// Starts from the base text, then appends lines only for fields that are set. For example,
		// an address with numberedRoad and isQC true gets two extra lines, "numberedRoad : true"
		// then "isQC : true", always in this order. The PO box, general delivery, route service
		// and fixed post code fields are never printed.
		StringBuffer sb = new StringBuffer(super.toString());
		// Station information is printed only when StringUtilities.isEmpty says it is not empty.
		if(!StringUtilities.isEmpty(m_stationInformation)) {
			sb.append(newline);
			sb.append("Station information: ");
			sb.append(m_stationInformation);
		}
		if(isNumericStreetName) {
			sb.append(newline);
			sb.append("isNumericStreetName : true");
		}
		if(numberedRoad) {
			sb.append(newline);
			sb.append("numberedRoad : true");
		}
		if(hasFrenchOrdinal) {
			sb.append(newline);
			sb.append("hasFrenchOrdinal : true");
		}
		if(hasEnglishOrdinal) {
			sb.append(newline);
			sb.append("hasEnglishOrdinal : true");
		}
		if(isQC) {
			sb.append(newline);
			sb.append("isQC : true");
		}
		// The rural FSA flag is printed last, after the Quebec flag.
		if(m_bIsRuralFSA) {
			sb.append(newline);
			sb.append("isRuralFSA : true");
		}
		return sb.toString();
	}
	
	public boolean isEnglishPOBox() {
		return m_isEnglishPOBox;
	}

	public void setEnglishPOBox(boolean englishPOBox) {
		m_isEnglishPOBox = englishPOBox;
	}

	public boolean isFrenchPOBox() {
		return m_isFrenchPOBox;
	}

	public void setFrenchPOBox(boolean frenchPOBox) {
		m_isFrenchPOBox = frenchPOBox;
	}

	public String getStationInformation() {
		return m_stationInformation;
	}

	public void setStationInformation(String stationInformation) {
		m_stationInformation = stationInformation;
	}
	
	public boolean isFrenchGD() {
		return m_isFrenchGD;
	}

	public void setFrenchGD(boolean frenchGD) {
		m_isFrenchGD = frenchGD;
	}
	
	public String getAdditionalRouteServiceNumber() {
		return m_additionalRouteServiceNumber;
	}

	public void setAdditionalRouteServiceNumber(String additionalRouteServiceNumber) {
		m_additionalRouteServiceNumber = additionalRouteServiceNumber;
	}

	public String getAdditionalRouteServiceType() {
		return m_additionalRouteServiceType;
	}

	public void setAdditionalRouteServiceType(String additionalRouteServiceType) {
		m_additionalRouteServiceType = additionalRouteServiceType;
	}
	
	/**
	 * Returns only what setFixedPostCode1 or the copy constructor stored. Nothing else in this
	 * class changes it.
	 */
	public boolean fixedPostCode1() {
		return m_bIsFixedPostCode1;			
	}
	
	public void setFixedPostCode1(boolean fixedIt) {
		m_bIsFixedPostCode1 = fixedIt;		
	}
	
	public boolean fixedPostCode2() {
		return m_bIsFixedPostCode2;			
	}
	
	public void setFixedPostCode2(boolean fixedIt) {
		m_bIsFixedPostCode2 = fixedIt;		
	}

}
