package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Prevents an article ('Le', 'La', 'Der', 'Il', ...) from being split from the name after it,
 * as in 'Rue de la Gare'.
 */
public class CHEAvoidSplittingArticleRule implements Comparator<IAddressParsing> {

	/**
	 * Returns -1 if o1 should be used...
	 * @param o1 an IAddressParsing.
	 * @param o2 an IAddressParsing.
	 * @return a value as specified in the interface description (X < Y => compare(X,Y) < 0... 
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		boolean splitsArticle1 = hasSplitArticle(o1);
		boolean splitsArticle2 = hasSplitArticle(o2);

		if (splitsArticle1 && !splitsArticle2) return 1;
		if (!splitsArticle1 && splitsArticle2) return -1;
		return 0;
	}

	/**
	 * The line that comes first in the input (the post address of a reverse split, else the main
	 * address) must not end in an article.
	 */
	private boolean hasSplitArticle(IAddressParsing parsing) {
		String first = parsing.getSplit().isFromReverseSplit()
			? parsing.getSplit().getAddress().getPostAddress()
			: parsing.getSplit().getAddress().getMainAddress();
		return !StringUtilities.isEmpty(first) && CHESpecialCaseUtils.isArticle(CHESpecialCaseUtils.getLastWord(first));
	}
}
