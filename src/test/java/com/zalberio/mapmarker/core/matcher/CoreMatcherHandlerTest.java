package com.zalberio.mapmarker.core.matcher;

import static org.junit.Assert.assertEquals;

import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;

import java.util.Properties;

import org.junit.Test;

/**
 * Scores a street candidate with the core matcher handler and the worldwide weights.
 */
public class CoreMatcherHandlerTest {

    /** A candidate that matches every area, postcode and unit type field of the request (all blank) scores 1 on them. */
    @Test
    public void aFullMatchOfTheAdditionalFieldsScoresOne() {
        InternalMatcherConstants constants = MatcherConstantsHandler.getAddressInternalMatcherConstants(new Properties());
        AddressImpl input = new AddressImpl();
        input.setMainAddress("LINDENWEG");
        ScoringAddress scoring = new ScoringAddress(input);
        InternalCandidateAddress candidate = new InternalCandidateAddress();
        candidate.setMainAddress("LINDENWEG");

        CoreMatcherHandler handler = new CoreMatcherHandler();
        handler.computeMaximumAddressScore(scoring, constants);
        handler.computeMaximumAdditionalFieldScore(scoring, constants);
        handler.scoreCandidate(candidate, scoring, constants);
        assertEquals(1.0, candidate.getCombinedAdditionalFieldScore(), 1e-9);
    }
}
