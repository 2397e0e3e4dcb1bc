/*
 * Adapts the core single-line parser to Canadian addresses. Before splitting it drops a trailing
 * country word, and after splitting it discards reverse splits. After ranking it may return a
 * runner-up beside the winner. The full rule list ranks the parsings, while three static aggregate
 * comparators, built from variants of that list, decide in createFinalList whether the second-best
 * parsing is kept and in which order. createSplits rewrites the passed Address in place, so the
 * superclass splits the trimmed text.
 */
package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.CAN.AddressUtils;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.CoreSingleLineParser;
import com.zalberio.mapmarker.core.singleline.parser.NoNumericInAN3Rule;
import com.zalberio.mapmarker.core.singleline.parser.NumberOfFieldsParsedRule;
import com.zalberio.mapmarker.core.singleline.parser.PreferAN3Rule;
import com.zalberio.mapmarker.core.singleline.parser.ShorterA3Rule;
import com.zalberio.mapmarker.utils.AggregateComparator;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

public class CANSingleLineParser extends CoreSingleLineParser{

    /**
     * Feeds createFinalList its special cases; its one check keeps the second-ranked parsing when
     * the top one has unit type STE and no digit in its unit value.
     */
    private CANSpecialCaseHandler m_specialCaseHandler = new CANSpecialCaseHandler();

    public CANSingleLineParser() {
        // The full rule list ends with ShorterA3Rule, the one rule the tie check in
        // createFinalList separates out through NON_SHORT_AN3_COMP and SHORT_AN3_COMP.
        super(buildFullSingleLineRules(), 1);
    }

    protected List<IAddressSplit> createSplits(Address input, IConstraints constraints) {

        // The pattern is case-sensitive and needs a word boundary, so "123 MAIN ST OTTAWA ON
        // CANADA" loses only "CANADA" and keeps the space before it, while "OTTAWA canada" or
        // "MONTCAN" stay unchanged; end quotes are stripped afterwards.
        input.setMainAddress(AddressUtils.stripEndQuotes(input.getMainAddress().replaceAll("\\b(CAN|CANADA)(\\s*)$", "")));

        List<IAddressSplit> result = super.createSplits(input, constraints);
        // Removing through the ListIterator lets the list shrink while it is walked, which a
        // for-each loop calling result.remove would not allow on standard JDK lists.
        ListIterator<IAddressSplit> itr = result.listIterator();
        while(itr.hasNext()) {
            IAddressSplit split = itr.next();
            if (split.isFromReverseSplit()) {
                itr.remove();
            }
        }

        return result;
    }

    protected List<IAddressParsing> createFinalList(List<IAddressParsing> parsings) {

        // Sorting reorders the caller's list in place, and the list must hold at least one
        // parsing, since get(0) on an empty list throws IndexOutOfBoundsException.
        Collections.sort(parsings, getSortComparator());
        List<IAddressParsing> result = new ArrayList<IAddressParsing>();
        result.add(parsings.get(0));

        // A special-case parsing raises the result size above one, so both runner-up checks below
        // are then skipped.
        result.addAll(m_specialCaseHandler.getSpecialCaseParsings(parsings));

        // If the top two parsings tie on every rule except the shorter-AN3 rule, both are kept.
        // When the second's AN3 is the last main-address word followed by the first's AN3,
        // the second is put first.
        if (result.size() == 1 && parsings.size() > 1) {

            final IAddressParsing first = parsings.get(0);
            final IAddressParsing second = parsings.get(1);

            if (NON_SHORT_AN3_COMP.compare(first, second) == 0 &&
                SHORT_AN3_COMP.compare(first, second) != 0) {

                StringWithTokens swt = new StringWithTokens(first.getSplit().getAddress().getMainAddress().toUpperCase());
                // The guard avoids taking a last token from an empty main address and building the
                // test string from a null AN3.
                if (swt.size() > 0 && (first.getParse())[0].getAreaName3() != null) {
                    // For example, a main address ending in "NORTH" and a first AN3 of "BAY" give
                    // "NORTH BAY"; a second AN3 of "North Bay" matches because case is ignored, so
                    // the second parsing goes first.
                    String testStr = swt.getLastToken() + " " + (first.getParse())[0].getAreaName3();
                    if (testStr.equalsIgnoreCase((second.getParse()[0].getAreaName3()))) {
                        result.clear();
                        result.add(second);
                        result.add(first);
                    }
                }

                if (result.size() == 1) {
                    result.add(second);
                }
            }
        }

        // If the rule set that prefers a directional in the post-directional over the city
        // ranks the second parsing above the first, the second is kept as well.
        if (result.size() == 1 && parsings.size() > 1) {

            final IAddressParsing first = parsings.get(0);
            final IAddressParsing second = parsings.get(1);

            // Only a result of exactly 1 adds the runner-up; any other positive value from this
            // comparator does not.
            if (MISSPLACED_POSTDIRECTIONAL_COMP.compare(first, second) == 1) {
                result.add(second);
            }
        }

        return result;
    }

    private static List<Comparator<IAddressParsing>> buildFullSingleLineRules() {

        // buildAllButShorterAN3Rule returns a fresh list on every call, so appending here leaves
        // the list behind NON_SHORT_AN3_COMP unchanged.
        List<Comparator<IAddressParsing>> rules = buildAllButShorterAN3Rule();
        rules.add(new ShorterA3Rule());
        return rules;
    }

    private static List<Comparator<IAddressParsing>> buildAllButShorterAN3Rule() {

        List<Comparator<IAddressParsing>> rules = new ArrayList<Comparator<IAddressParsing>>();

        rules.add(new NoNumericInAN3Rule());
        rules.add(new PreferAN3Rule());
        rules.add(new PreferNumericUnitValueRule());
        rules.add(new PreferExplicitStationInfoRule());
        rules.add(new AvoidNumericInPostAddressRule());
        rules.add(new PreferDirectionalInCityOverUnitRule());
        rules.add(new PreferTypeRule());

        rules.add(new NumberOfFieldsParsedRule());

        rules.add(new Special_ST_HandlingRule());

        rules.add(new AvoidEndingWithArticleRule());
        rules.add(new AvoidEndingWithSaintRule());

        rules.add(new AvoidPRTasTypeWhenMainEndsWithPostTypeWordRule());

        rules.add(new AvoidExtraWordInMainWithNumericForPreTypeHWYRule());

        rules.add(new PreferCityNotStartingWithNumberRule());

        return rules;
    }

    /**
     * Holds the rules of buildAllButShorterAN3Rule with PreferDirectionalInPostDirOverCityRule
     * inserted third. It drops the last three rules of that list and ShorterA3Rule.
     */
    private static List<Comparator<IAddressParsing>> buildAllWithPreferDirectionalInPostDirOverCityRule() {

        List<Comparator<IAddressParsing>> rules = new ArrayList<Comparator<IAddressParsing>>();

        rules.add(new NoNumericInAN3Rule());
        rules.add(new PreferAN3Rule());
        rules.add(new PreferDirectionalInPostDirOverCityRule());
        rules.add(new PreferNumericUnitValueRule());
        rules.add(new PreferExplicitStationInfoRule());
        rules.add(new AvoidNumericInPostAddressRule());
        rules.add(new PreferDirectionalInCityOverUnitRule());
        rules.add(new PreferTypeRule());

        rules.add(new NumberOfFieldsParsedRule());

        rules.add(new Special_ST_HandlingRule());

        rules.add(new AvoidEndingWithArticleRule());
        rules.add(new AvoidEndingWithSaintRule());

        return rules;
    }

    private static final AggregateComparator<IAddressParsing> NON_SHORT_AN3_COMP = new AggregateComparator(buildAllButShorterAN3Rule());

    private static final AggregateComparator<IAddressParsing> SHORT_AN3_COMP;

    static  {
        List<Comparator<IAddressParsing>> ruleShorterAN3 = new ArrayList<Comparator<IAddressParsing>>(1);
        ruleShorterAN3.add(new ShorterA3Rule());
        SHORT_AN3_COMP = new AggregateComparator(ruleShorterAN3);
    }

    private static final AggregateComparator<IAddressParsing> MISSPLACED_POSTDIRECTIONAL_COMP = new AggregateComparator(buildAllWithPreferDirectionalInPostDirOverCityRule());
}
