/*
 * Records are built from a parsed number and either a DoublePoint or a DirectPosition, which is
 * first converted to a DoublePoint; sorting records then follows ParsedNumber's own comparison.
 */
package com.zalberio.mapmarker.common;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

/**
 * Pairs an address number with its point. The ordering uses the address number alone.
 */
public class PointHouseRecord implements Comparable
{
	
private ParsedNumber addressNumber;
private DoublePoint point;

public PointHouseRecord(ParsedNumber addressNumber, DoublePoint point)
	{
	this.addressNumber = addressNumber;
	this.point = point;
	}

public PointHouseRecord(ParsedNumber addressNumber, DirectPosition point)
	{
	// A null position gives a null point instead of failing; otherwise only its x and y are kept.
	this(addressNumber, point == null ? null : new DoublePoint(point.getX(), point.getY()));
	}

public ParsedNumber getAddressNumber()
	{ return addressNumber; 
	}
public DoublePoint getPoint()
	{ return point; 
	}

public int compareTo(Object obj)
	{ PointHouseRecord rec = (PointHouseRecord)obj;
		// The point plays no part, so records with equal numbers but different points compare as
		// 0.
		return addressNumber.compareTo(rec.addressNumber);
	}
}
