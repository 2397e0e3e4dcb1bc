package com.zalberio.mapmarker.CAN.dp.CANPost.elements;

/**
 * The street elements of a postal vendor record: the street's name, type and direction, and the
 * house numbers it covers with their sequence code ('1' odd, '2' even, otherwise both).
 */
public interface IStreetElements
{
	String getStreetName();
	String getStreetType();
	String getStreetDirection();
	String getStreetAddressFromNumber();
	String getStreetAddressToNumber();
	char getStreetAddressSequenceCode();
}
