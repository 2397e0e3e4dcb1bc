package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * Ensures that names ending in the middle of the main address or at the
 * beginning of the post address will stay at the splitter and not at the
 * parser.
 */
public class CHEAvoidSplittingProperNameRule implements Comparator<IAddressParsing> {

	/**
	 * Returns -1 if o1 should be used...
	 * @param o1 an IAddressParsing.
	 * @param o2 an IAddressParsing.
	 * @return a value as specified in the interface description (X < Y => compare(X,Y) < 0... 
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		boolean splitsName1 = hasSplitName(o1);
		boolean splitsName2 = hasSplitName(o2);

		if (splitsName1 && !splitsName2) return 1;
		if (!splitsName1 && splitsName2) return -1;

		return 0;
	}

	/**
	 * A forward split counts as splitting a name when the main address ends in a name or the post
	 * address starts with one. A reverse split counts when the post address ends in a name. In
	 * both cases, a name directly after a saint word is exempt.
	 */
	private boolean hasSplitName(IAddressParsing parsing) {
		String main = parsing.getSplit().getAddress().getMainAddress();
		if (main != null && main.length() > 0 && !parsing.getSplit().isFromReverseSplit()) {
			String lastWord = CHESpecialCaseUtils.getLastWord(main);
			if (CHESpecialCaseUtils.isName(lastWord)) {
				// With "Rue St Jean", lastIdx is 7 and testIdx is 3, so testSaint is "St". With
				// only two words, as in "St Jean", testIdx is -1 and testSaint is the first word.
				int lastIdx = main.lastIndexOf(' ');
				if (lastIdx > 0) {
					int testIdx = main.lastIndexOf(' ', lastIdx - 1);
					if (testIdx + 1 < lastIdx) {
						String testSaint = main.substring(testIdx + 1, lastIdx);
						if (CHESpecialCaseUtils.isSaint(testSaint)) {
							//ends in a saint, so let parser deal with it
							return false;
						}
					}
				}
				return true;
			}
		}
		String post = parsing.getSplit().getAddress().getPostAddress();
		if (post != null && post.length() > 0) {
			if (!parsing.getSplit().isFromReverseSplit()) {
				String firstWord = CHESpecialCaseUtils.getFirstWord(post);
				if (CHESpecialCaseUtils.isName(firstWord)) {
					return true;
				}
			} else {
				String lastWord = CHESpecialCaseUtils.getLastWord(post);
				if (CHESpecialCaseUtils.isName(lastWord)) {
					int lastIdx = post.lastIndexOf(' ');
					if (lastIdx > 0) {
						int testIdx = post.lastIndexOf(' ', lastIdx - 1);
						if (testIdx + 1 < lastIdx) {
							String testSaint = post.substring(testIdx + 1, lastIdx);
							if (CHESpecialCaseUtils.isSaint(testSaint)) {
								//ends in a saint, so let parser deal with it
								return false;
							}
						}
					}
					return true;
				}
			}
		}
		// A null or empty main and post address is never a split name.
		return false;
	}

}
