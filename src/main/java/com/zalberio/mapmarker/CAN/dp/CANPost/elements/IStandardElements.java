package com.zalberio.mapmarker.CAN.dp.CANPost.elements;

/**
 * The standard elements of every postal vendor record: the record type, the postal code, the
 * province and the municipality (upper case, with a flag telling that it has an accented form).
 */
public interface IStandardElements
{
	char getRecordTypeCode();
	String getPostalCode();
	String getProvinceCode();
	String getMunicipalityName();
	boolean getMunicipalityNameAccentIndicator();
}
