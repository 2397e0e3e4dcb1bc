package com.zalberio.mapmarker.CAN.dp.CANPost.elements;

/**
 * The route service elements of a postal record: the route service type and its number.
 */
public interface IRouteServiceElements
{
	String getRouteServiceTypeDescription();
	String getRouteServiceNumber();
}
