/*
 * Pairs a numeric distance with the DistanceUnit it is measured in.
 */
package com.zalberio.geocode.api;

public interface Distance
{
	public double getDistance();

	public DistanceUnit getDistanceUnits();

	public void setDistance(double dDistance);

	public void setDistanceUnits(DistanceUnit units);
}
