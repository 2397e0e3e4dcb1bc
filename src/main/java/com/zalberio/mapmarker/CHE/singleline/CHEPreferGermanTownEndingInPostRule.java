package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * German towns might end in 'bach', 'berg', 'baden', etc., so we need to make sure
 * those end up on the post side of things.
 */
public class CHEPreferGermanTownEndingInPostRule implements Comparator<IAddressParsing> {

	/**
	 * Returns -1 if o1 should be used...
	 * @param o1 an IAddressParsing.
	 * @param o2 an IAddressParsing.
	 * @return a value as specified in the interface description (X < Y => compare(X,Y) < 0... 
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		// A post address with a town suffix sorts first.
		boolean prefer1 = hasTownTypeInPost(o1);
		boolean prefer2 = hasTownTypeInPost(o2);

		if (prefer1 && !prefer2) return -1;
		if (!prefer1 && prefer2) return 1;
		
		// When both post addresses have a town suffix, the one with a non-empty main address wins.
		// If both or neither have one, the result stays 0.
		if (prefer1 && prefer2) {
			prefer1 = !StringUtilities.isEmpty(o1.getSplit().getAddress().getMainAddress());
			prefer2 = !StringUtilities.isEmpty(o2.getSplit().getAddress().getMainAddress());

			if (prefer1 && !prefer2) return -1;
			if (!prefer1 && prefer2) return 1;
		}

		return 0;
	}

	private boolean hasTownTypeInPost(IAddressParsing ap) {
		String post = ap.getSplit().getAddress().getPostAddress();
		if (StringUtilities.isEmpty(post)) return false;
		// Hyphens and apostrophes split tokens too, so each part of a compound town name is
		// tested.
		StringTokenizer st = new StringTokenizer(post, ".,; -\t'");
		while (st.hasMoreTokens()) {
			String tok = st.nextToken();
			if (CHESpecialCaseUtils.endsInTownSuffix(tok)) return true;
		}
		return false;
	}

}
