package com.zalberio.mapmarker.core.singleline.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.core.singleline.AddressParsing;
import com.zalberio.mapmarker.core.singleline.AddressSplit;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.ISingleLineParser;
import com.zalberio.mapmarker.utils.AggregateComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Splits a single line (the main address of the input) into every main address / post address
 * pair, keeps the splits its filters accept, parses each with the parse handler of the handler on
 * the constraints and orders the parsings by its rules (the first rule that tells two parsings
 * apart decides).
 */
public class CoreSingleLineParser implements ISingleLineParser
{
    private final List<Comparator<IAddressParsing>> m_rules;
    private final List<IAddressSplitFilter> m_filters;
    private final int m_maxParsings;

    public CoreSingleLineParser(List<Comparator<IAddressParsing>> rules, int maxParsings)
    {
        this(rules, Collections.<IAddressSplitFilter>emptyList(), maxParsings);
    }

    public CoreSingleLineParser(List<Comparator<IAddressParsing>> rules, List<IAddressSplitFilter> filters,
        int maxParsings)
    {
        m_rules = rules;
        m_filters = filters;
        m_maxParsings = maxParsings;
    }

    /**
     * Parses every accepted split of the line; the handler must be set on the constraints.
     *
     * @return the best parsings, at most the maximum given at construction
     */
    public List<IAddressParsing> parse(Address input, IConstraints constraints) throws ParserException
    {
        List<IAddressParsing> parsings = new ArrayList<IAddressParsing>();
        for (IAddressSplit split : filterSplits(createSplits(input, constraints), constraints))
        {
            constraints.getHandler().getParseHandler().getParsedAddresses(split.getAddress(), constraints);
            Address[] parse = constraints.getHandler().getParsedAddressArray();
            if (parse != null && parse.length > 0)
            {
                parsings.add(makeAddressParsing(split, parse));
            }
        }
        if (parsings.isEmpty())
        {
            return parsings;
        }
        return createFinalList(parsings);
    }

    /**
     * Splits the line at each gap between words, the main address first and, reversed, the post
     * address first; a line with commas is also split at each comma.
     */
    protected List<IAddressSplit> createSplits(Address input, IConstraints constraints)
    {
        List<IAddressSplit> result = new ArrayList<IAddressSplit>();
        String line = input.getMainAddress();
        if (line == null)
        {
            return result;
        }
        int comma = line.indexOf(',');
        while (comma >= 0)
        {
            result.add(makeAddressSplit(makeSplitAddress(input, line.substring(0, comma), line.substring(comma + 1)),
                true, false));
            comma = line.indexOf(',', comma + 1);
        }
        List<String> words = new ArrayList<String>();
        StringTokenizer st = new StringTokenizer(line.replace(',', ' '));
        while (st.hasMoreTokens())
        {
            words.add(st.nextToken());
        }
        for (int i = 0; i <= words.size(); i++)
        {
            String first = join(words, 0, i);
            String last = join(words, i, words.size());
            result.add(makeAddressSplit(makeSplitAddress(input, first, last), false, false));
            if (i > 0 && i < words.size())
            {
                result.add(makeAddressSplit(makeSplitAddress(input, last, first), false, true));
            }
        }
        return result;
    }

    /**
     * @return the splits that every filter accepts
     */
    protected List<IAddressSplit> filterSplits(List<IAddressSplit> allSplits, IConstraints constraints)
    {
        List<IAddressSplit> result = new ArrayList<IAddressSplit>();
        for (IAddressSplit split : allSplits)
        {
            boolean accepted = true;
            for (IAddressSplitFilter filter : m_filters)
            {
                accepted = accepted && filter.accept(split, constraints);
            }
            if (accepted)
            {
                result.add(split);
            }
        }
        return result;
    }

    /**
     * Sorts the parsings by the rules and keeps the best ones.
     *
     * @return a new, modifiable list
     */
    protected List<IAddressParsing> createFinalList(List<IAddressParsing> parsings)
    {
        Collections.sort(parsings, getSortComparator());
        return new ArrayList<IAddressParsing>(parsings.subList(0, Math.min(m_maxParsings, parsings.size())));
    }

    protected Comparator<IAddressParsing> getSortComparator()
    {
        return new AggregateComparator<IAddressParsing>(m_rules);
    }

    protected IAddressSplit makeAddressSplit(Address split, boolean fromDelimited, boolean fromReverseSplit)
    {
        return new AddressSplit(split, fromDelimited, fromReverseSplit);
    }

    protected IAddressParsing makeAddressParsing(IAddressSplit split, Address[] parse)
    {
        return new AddressParsing(split, parse);
    }

    private static Address makeSplitAddress(Address input, String main, String post)
    {
        Address split = new AddressImpl(input);
        split.setMainAddress(main.trim());
        split.setPostAddress(post.trim());
        return split;
    }

    private static String join(List<String> words, int from, int to)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++)
        {
            if (sb.length() > 0)
            {
                sb.append(' ');
            }
            sb.append(words.get(i));
        }
        return sb.toString();
    }
}
