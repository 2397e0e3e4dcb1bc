/*
 * Runs LicenseFilter on candidate sets made of bare proxies, using a test subclass that asks for
 * one fixed street feature request from MMLicensing for each candidate. The base class's
 * filterCandidates is what the tests drive, once in the standard mode and once with a mode it does
 * not accept. A third test checks that the USA filter cannot be made without its licence.
 */
package com.zalberio.mapmarker.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.mapmarker.USA.licensing.USALicenseFilter;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.core.CoreRetrievedCandidates;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.scp.spi.LicenseRequest;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LicenseFilterTest {

    /**
     * A country filter as the data managers use one: one street feature request per candidate,
     * checked out through MMLicensing with the default licence provider.
     */
    private static class StreetLicenseFilter extends LicenseFilter {
        private final MMLicensing m_licenser;

        /**
         * Creating MMLicensing can throw MMLicenseException, so every test that builds this filter
         * declares throws Exception.
         */
        StreetLicenseFilter() throws MMLicenseException {
            m_licenser = new MMLicensing();
        }

        /**
         * Ignores both the candidate and the mode, so every candidate is checked against the same
         * feature name and version.
         */
        protected LicenseRequest buildRequest(ICandidate cand, int mode) {
            return m_licenser.createLicenseRequest("mapmarker.data.test.street", "1.0");
        }

        protected MMLicensing getLicenser() {
            return m_licenser;
        }
    }

    /**
     * Every method of the proxy answers null, so the candidates carry no data; the assertions only
     * look at how many survive the filter.
     */
    private static ICandidate candidate() {
        return (ICandidate) Proxy.newProxyInstance(ICandidate.class.getClassLoader(),
            new Class[] {ICandidate.class}, (proxy, method, args) -> null);
    }

    @Test
    public void refusedLicenceRemovesEveryCandidate() throws Exception {
        List<ICandidate> found = new ArrayList<ICandidate>();
        found.add(candidate());
        found.add(candidate());
        IRetrievedCandidates candidates = new CoreRetrievedCandidates(found);

        // For the test to pass, the refusal has to show up as an empty candidate set, not as an
        // exception.
        IRetrievedCandidates kept = new StreetLicenseFilter().filterCandidates(candidates, LicenseFilter.RETRIEVE_MODE_STANDARD);

        assertTrue(kept.getCandidates().isEmpty());
    }

    /**
     * The USA data manager's filter checks the basic USA licence out when it is made; with no
     * licence it cannot be made (code 5200).
     */
    @Test
    public void usaFilterNeedsTheBasicLicence() {
        try {
            new USALicenseFilter();
            fail("the USA licence filter was made without a licence");
        } catch (MMLicenseException e) {
            assertEquals(5200, e.getErrorCode());
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownRetrieveModeIsRejected() throws Exception {
        List<ICandidate> found = new ArrayList<ICandidate>();
        found.add(candidate());
        // The value 4 is used as a mode the filter does not accept. The filter and candidate set
        // are built as in the first test, so the expected IllegalArgumentException has to come
        // from filterCandidates.
        new StreetLicenseFilter().filterCandidates(new CoreRetrievedCandidates(found), 4);
    }
}
