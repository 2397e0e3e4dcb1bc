package com.zalberio.mapmarker.IND.parser;

import com.zalberio.mapmarker.IND.address.IND_AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressNumber;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The India house number patterns, most specific first: "12/3" (a number and a second one),
 * "12-A" or "12A" (a number and a letter) and a plain number of up to five digits. Each number
 * found is cut from the text before the next search, so that its digits are found once.
 */
public class IND_HNRPattern1 implements IHNRPattern
{
    private static final Pattern[] HNR_PATTERNS = {
        Pattern.compile("\\b(\\d{1,5})\\s*/\\s*(\\d{1,5})\\b"),
        Pattern.compile("\\b(\\d{1,5})\\s*-?\\s*([A-Z])\\b", Pattern.CASE_INSENSITIVE),
        Pattern.compile("\\b(\\d{1,5})\\b") };

    public List<AddressNumber> getpatterns(String text)
    {
        List<AddressNumber> numbers = new ArrayList<AddressNumber>();
        // the spans cut so far, as {start in the given text, length}, by start
        List<int[]> cutSpans = new ArrayList<int[]>();
        for (int p = 0; p < HNR_PATTERNS.length; p++)
        {
            Matcher match = HNR_PATTERNS[p].matcher(text);
            while (match.find())
            {
                IND_AddressNumber number = new IND_AddressNumber(Integer.parseInt(match.group(1)),
                        p == 0 ? Integer.parseInt(match.group(2)) : 0, match.start(), match.end());
                if (p == 1)
                {
                    number.setHnrSuffix1(match.group(2).toUpperCase());
                }
                text = IND_HNRUtilities.extractStringForNextHnrPattern(text, number);
                int start = toGivenTextIndex(cutSpans, match.start());
                int end = toGivenTextIndex(cutSpans, match.end() - 1) + 1;
                int i = 0;
                while (i < cutSpans.size() && cutSpans.get(i)[0] < start)
                {
                    i++;
                }
                cutSpans.add(i, new int[] {start, match.end() - match.start()});
                number.startEndInx = new int[] {start, end};
                numbers.add(number);
                match = HNR_PATTERNS[p].matcher(text);
            }
        }
        return numbers.isEmpty() ? null : numbers;
    }

    /** The index in the given text of an index in the text left after the cuts. */
    private static int toGivenTextIndex(List<int[]> cutSpans, int index)
    {
        for (int[] span : cutSpans)
        {
            if (span[0] <= index)
            {
                index += span[1];
            }
        }
        return index;
    }
}
