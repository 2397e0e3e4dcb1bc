package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Prevents 'St. John's' from being split into 'St.'
 */
public class CHEAvoidSplittingSaintAndNameRule implements Comparator<IAddressParsing> {

	/**
	 * Returns -1 if o1 should be used...
	 * @param o1 an IAddressParsing.
	 * @param o2 an IAddressParsing.
	 * @return a value as specified in the interface description (X < Y => compare(X,Y) < 0... 
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		// A parsing whose split line ends in a saint word sorts after one that does not.
		boolean splitsSaint1 = hasSplitSaint(o1);
		boolean splitsSaint2 = hasSplitSaint(o2);
		
		if (splitsSaint1 && !splitsSaint2) return 1;
		if (!splitsSaint1 && splitsSaint2) return -1;

		return 0;
	}

	/**
	 * A reverse split looks at the last word of the post address. A forward split looks at the
	 * last word of the main address. Empty lines never count.
	 */
	private boolean hasSplitSaint(IAddressParsing parsing) {
		if (parsing.getSplit().isFromReverseSplit()) {
			String post = parsing.getSplit().getAddress().getPostAddress();
			if (!StringUtilities.isEmpty(post) && CHESpecialCaseUtils.isSaint(CHESpecialCaseUtils.getLastWord(post))) {
				return true;
			}	
		} else {
			String main = parsing.getSplit().getAddress().getMainAddress();
			if (!StringUtilities.isEmpty(main) && CHESpecialCaseUtils.isSaint(CHESpecialCaseUtils.getLastWord(main))) {
				return true;
			}
		}
		return false;
	}

}
