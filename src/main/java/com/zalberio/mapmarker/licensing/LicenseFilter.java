/*
 * Filters retrieved geocode candidates down to those a license check allows. filterCandidates
 * walks the list and calls filterCandidate on each one. That method asks the subclass for a
 * LicenseRequest built from the candidate and the retrieve mode, and for the MMLicensing object.
 * It then checks a license out and back in. A candidate is kept only when checkout returns a
 * license; a failure to build the request or a missing licenser drops it.
 */
package com.zalberio.mapmarker.licensing;

import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.core.CoreRetrievedCandidates;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.scp.spi.License;
import com.zalberio.scp.spi.LicenseRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public abstract class LicenseFilter {
    /**
     * The retrieve modes form the range 0 to 3 that filterCandidate accepts, so STANDARD must stay
     * lowest and GEOGRAPHIC highest.
     */
    public static final int RETRIEVE_MODE_STANDARD = 0;
    public static final int RETRIEVE_MODE_BROWSE = 1;
    public static final int RETRIEVE_MODE_POSTAL = 2;
    public static final int RETRIEVE_MODE_GEOGRAPHIC = 3;


    public LicenseFilter() {
    }

    protected abstract LicenseRequest buildRequest
            (ICandidate cand, int mode) throws MapMarkerInternalException;

    protected abstract MMLicensing getLicenser();

    public IRetrievedCandidates filterCandidates
            (IRetrievedCandidates candidates, int mode) {
        IRetrievedCandidates newCandidates = candidates;

        // An empty list is returned as the same object, without any mode check. Otherwise a new
        // container holds only the kept candidates, in their original order.
        if (candidates.getCandidates().size() > 0) {
            newCandidates = new CoreRetrievedCandidates();
            List filtered = new ArrayList();

            List source = candidates.getCandidates();
            ListIterator iter = source.listIterator();

            while(iter.hasNext()) {
                ICandidate next = filterCandidate
                        ((ICandidate)iter.next(), mode);

                if (next != null) {
                    filtered.add(next);
                }
            }

            newCandidates.setCandidates(filtered);
        }

        return newCandidates;
    }

    protected ICandidate filterCandidate
            (ICandidate candidate, int mode) throws IllegalArgumentException {
        ICandidate candidateToFilter = candidate;
        // An out-of-range mode throws IllegalArgumentException, which is unchecked and so passes
        // straight out of filterCandidates.
        if (mode > RETRIEVE_MODE_GEOGRAPHIC || mode < RETRIEVE_MODE_STANDARD) {
            throw new IllegalArgumentException();
        }

        LicenseRequest request = null;

        try {
            request = buildRequest(candidateToFilter, mode);
        }
        catch (MapMarkerInternalException irex) {
            MMJLog.getLog().warn("Unable to filter candidate.", irex);
            return null;
        }
        MMLicensing lic = getLicenser();
        if (lic == null) {
            MMJLog.getLog().error("Null licensing object, unable to check license.");
            return null;
        }

        boolean licenseValid = false;

        License l = null;
        try {
            l = lic.checkout(request);

            if (l != null) {
                licenseValid = true;
            }
        }
        finally {
            if (l != null) {
                lic.checkin(l);
            }
        }

        if (licenseValid) {
            return candidateToFilter;
        }
        else {
            return null;
        }
    }

}
