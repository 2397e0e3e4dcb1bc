/*
 * Builds one FilterSplitter from the TAB provider's filter capabilities and a feature metadata
 * with two columns, NAME and POP, then feeds it filters and reads back getSupportedFilter and
 * getClientFilter. The same splitter is reused across several splitFilter calls. Each call
 * replaces both results, so a client filter from an earlier call does not linger. Filter values
 * are Attribute objects built from the column definitions.
 */
package com.zalberio.midev.data.engine;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalberio.midev.dp.tab.NativeDataProvider;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.Attribute;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.language.filter.AttributeFilter;
import com.zalberio.midev.language.filter.ComparisonOperator;
import com.zalberio.midev.language.filter.FilterCapabilities;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.LikeFilter;
import com.zalberio.midev.language.filter.LogicalFilter;

import org.junit.Test;

/** Splits filters against the capabilities of the TAB provider: attribute tests yes, logical filters no. */
public class FilterSplitterTest {

    private static final IAttributeDefinition NAME = AttributeDefinitionFactory.createStringAttributeDefinition("NAME", 20);
    private static final IAttributeDefinition POP = AttributeDefinitionFactory.createIntegerAttributeDefinition("POP");

    /**
     * The metadata lists only NAME and POP, so any other column name is unknown to the splitter.
     */
    private final FilterSplitter m_splitter = new FilterSplitter(
            FilterCapabilities.getCapabilities(NativeDataProvider.getInstance().getLanguages()), new FeatureMetadata(NAME, POP));

    /**
     * Sets the value through setString, so the definition passed in fixes the value's type.
     */
    private static IAttributeValue value(IAttributeDefinition definition, String text) {
        Attribute attribute = new Attribute(definition);
        attribute.setString(text);
        return attribute;
    }

    private static IFilter name(String text) {
        return new AttributeFilter("NAME", ComparisonOperator.EQUAL, value(NAME, text));
    }

    @Test
    public void anAndIsSplitIntoOneSupportedConjunctAndTheRestForTheClient() {
        IFilter byName = name("Beta");
        IFilter like = new LikeFilter("NAME", value(NAME, "B%"));
        Attribute pop = new Attribute(POP);
        pop.setInt(100);
        IFilter byPop = new AttributeFilter("POP", ComparisonOperator.GREATER_THAN, pop);

        // Of the three conjuncts, only the NAME equality becomes the supported filter. The LIKE
        // and the POP comparison come back in a LogicalFilter whose operands include both.
        m_splitter.splitFilter(LogicalFilter.createAndFilter(byName, like, byPop));
        assertSame(byName, m_splitter.getSupportedFilter());
        LogicalFilter client = (LogicalFilter) m_splitter.getClientFilter();
        assertTrue(client.getOperands().contains(like));
        assertTrue(client.getOperands().contains(byPop));
    }

    @Test
    public void unsupportedFiltersGoWholeToTheClient() {
        // An OR is passed on unchanged: the client filter is the same object, not a rebuilt copy.
        IFilter or = LogicalFilter.createOrFilter(name("Alpha"), name("Beta"));
        m_splitter.splitFilter(or);
        assertNull(m_splitter.getSupportedFilter());
        assertSame(or, m_splitter.getClientFilter());

        // AREA is missing from the metadata, so the whole comparison goes to the client even
        // though its value is a NAME-typed string.
        IFilter unknownColumn = new AttributeFilter("AREA", ComparisonOperator.EQUAL, value(NAME, "x"));
        m_splitter.splitFilter(unknownColumn);
        assertNull(m_splitter.getSupportedFilter());
        assertSame(unknownColumn, m_splitter.getClientFilter());

        IFilter supported = name("Gamma");
        m_splitter.splitFilter(supported);
        assertSame(supported, m_splitter.getSupportedFilter());
        // When everything is supported, the client filter is null rather than an empty logical
        // filter.
        assertNull(m_splitter.getClientFilter());
    }
}
