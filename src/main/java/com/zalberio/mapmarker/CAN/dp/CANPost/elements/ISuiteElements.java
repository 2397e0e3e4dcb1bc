package com.zalberio.mapmarker.CAN.dp.CANPost.elements;

/**
 * A view of the fields of a postal vendor record (see the combined.elements implementations).
 */
public interface ISuiteElements
{
	String getSuiteToNumber();
	String getSuiteFromNumber();
}
