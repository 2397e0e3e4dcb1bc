package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * When no parsing has a thoroughfare type and two parsings only differ by
 * street and city being swapped, prefers the one not coming from a reverse split.
 */
public class DEUPreferCityAfterStreetRule implements Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		// A pre or post thoroughfare type in either parsing makes this rule neutral.
		if (!StringUtilities.isEmpty(o1.getParse()[0].getPreThoroughfareType()) || (!StringUtilities.isEmpty(o1.getParse()[0].getPostThoroughfareType() ))||
				(!StringUtilities.isEmpty(o2.getParse()[0].getPreThoroughfareType()) || (!StringUtilities.isEmpty(o2.getParse()[0].getPostThoroughfareType() ))))
			return 0;
	
		String city1 = o1.getParse()[0].getAreaName3();
		String city2 = o2.getParse()[0].getAreaName3();
		String street1 = o1.getParse()[0].getMainAddress();
		String street2 = o2.getParse()[0].getMainAddress();
		
		// Swap case: o1's city is o2's street and o1's street is o2's city. Here o1 sorts after if
		// only it comes from a reverse split, before if only o2 does, and equal otherwise.
		if (StringUtilities.equalStrings(city1, street2) && StringUtilities.equalStrings(city2, street1))
			{
			if (o1.getSplit().isFromReverseSplit() == o2.getSplit().isFromReverseSplit())
				return 0;
			if (o1.getSplit().isFromReverseSplit())
				return 1;
			return -1;
			}	
		return 0;
	}

}
