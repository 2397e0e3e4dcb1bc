/*
 * Comparator rule that ranks a parsing later when the last word of its split's main address is THE
 * or OF; parsings that agree compare equal.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class AUS_AvoidSplitEndingInArticleRule implements Comparator<IAddressParsing>
{
    /**
     * Matched exactly and case-sensitively, so only upper-case words count.
     */
    private static final Set<String> commonArticles;

    static {
        HashSet<String> temp = new HashSet<String>();
        temp.add("THE");
        temp.add("OF");
        commonArticles = Collections.unmodifiableSet(temp);
    }

    public int compare(IAddressParsing o1, IAddressParsing o2)
    {
        boolean endsInArticle1 = endsInArticle(o1);
        boolean endsInArticle2 = endsInArticle(o2);

        if (endsInArticle1 && !endsInArticle2) {
            return 1;
        }
        else if (!endsInArticle1 && endsInArticle2) {
            return -1;
        }
        return 0;
    }

    private boolean endsInArticle(IAddressParsing parsing)
    {
        // Reads the split's raw main address, not the parsed one, so every parsing of the same
        // split gets the same answer.
        IAddressSplit split = parsing.getSplit();
        String main = split.getAddress().getMainAddress();
        if (StringUtilities.isEmpty(main)) {
            return false;
        }
        // Only spaces separate words here. For main "HILL OF" the last space is at index 4 and
        // substring(5) is "OF", giving true; a trailing space leaves an empty last word, giving
        // false.
        int idx = main.lastIndexOf(' ');
        if (idx < 0) {
            return commonArticles.contains(main);
        }
        else {
            return commonArticles.contains(main.substring(idx+1));
        }
    }

}
