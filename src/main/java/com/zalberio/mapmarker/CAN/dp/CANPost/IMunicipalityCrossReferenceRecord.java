package com.zalberio.mapmarker.CAN.dp.CANPost;

/**
 * An alternate name of a municipality in the postal data, valid in one FSA or,
 * without an FSA, in the whole municipality.
 */
public interface IMunicipalityCrossReferenceRecord
{
	String getAlternate();

	/**
	 * @return the FSA the alternate is used in, or null for the whole municipality
	 */
	String getFSA();

	/**
	 * @return true if the alternate may be output in place of the municipality
	 */
	boolean isAlternateValid();
}
