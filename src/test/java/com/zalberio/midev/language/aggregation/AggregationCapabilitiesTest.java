/*
 * Checks that AggregationCapabilities.getCapabilities looks up the entry keyed by the
 * AggregationLanguage instance in a language-to-capabilities map, and returns that same object.
 */
package com.zalberio.midev.language.aggregation;

import static org.junit.Assert.assertSame;

import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;

import java.util.Collections;

import org.junit.Test;

public class AggregationCapabilitiesTest {

    @Test
    public void getCapabilitiesReturnsTheAggregationLanguagesEntry() {
        AggregationCapabilities capabilities = new AggregationCapabilitiesBuilder().build();
        assertSame(capabilities, AggregationCapabilities.getCapabilities(
            Collections.<ILanguage, ILanguageCapabilities>singletonMap(AggregationLanguage.getInstance(), capabilities)));
    }
}
