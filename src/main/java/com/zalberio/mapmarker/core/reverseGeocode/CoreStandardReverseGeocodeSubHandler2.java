package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.IReverseGeocodeCandidate;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;

import com.zalberio.midev.unit.LinearUnit;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The standard reverse geocoding of the dictionaries: the handler's data manager finds the
 * street segments near the location, each gets the address number of the location's side, and
 * the nearest ones are returned.
 */
public class CoreStandardReverseGeocodeSubHandler2 implements IReverseGeocodeSubHandler
{
    public ReverseGeocodeResponse reverseGeocode(ReverseGeocodeLocation rgLocation,
                                                 IReverseGeocodeInternalConstraints rgConstraints)
        throws MMInternalFatalException, MapMarkerInternalException
    {
        IReverseGeocodeHandler handler = rgConstraints.getHandler();
        List<IReverseGeocodeCandidate> allCandidates =
            handler.getDataManager().getReverseGeocodeCandidates(rgLocation, handler.getConstraints());
        List<ReverseGeocodeCandidateAddress> result = new ArrayList<ReverseGeocodeCandidateAddress>();
        for (RGCandidateHolder holder : filterCandidates(rgLocation, rgConstraints, allCandidates))
        {
            result.add(holder.getCandidate());
        }
        return new ReverseGeocodeResponse(result);
    }

    /**
     * Keeps the candidates nearest to the location, within its distance when it has one; of
     * those, the ones whose matched side is the location's side come first. A segment stored
     * under several search keys gives one result.
     */
    protected List<RGCandidateHolder> filterCandidates(ReverseGeocodeLocation originalLocation,
                                                       IReverseGeocodeInternalConstraints constraints,
                                                       List<IReverseGeocodeCandidate> allCandidates)
        throws MapMarkerInternalException
    {
        ReverseGeocodeConstraints candidateConstraints = new ReverseGeocodeConstraints();
        candidateConstraints.setClientLocale(constraints.getClientLocale());
        List<RGCandidateHolder> nearest = new ArrayList<RGCandidateHolder>();
        Set<String> kept = new HashSet<String>();
        double nearestDistance = originalLocation.getDistanceAsLength() == null ? Double.MAX_VALUE
            : originalLocation.getDistanceAsLength().getValue(LinearUnit.METER);
        for (IReverseGeocodeCandidate candidate : allCandidates)
        {
            candidate.matchAddressNumber(originalLocation, candidateConstraints);
            ReverseGeocodeCandidateAddress address = candidate.toCandidateAddress(originalLocation, candidateConstraints);
            double distance = candidate.getDistance();
            if (distance < nearestDistance)
            {
                nearest.clear();
                kept.clear();
                nearestDistance = distance;
            }
            if (distance == nearestDistance && kept.add(address.getFormattedStreetAddress() + '|'
                + address.getAddressNumber() + '|' + address.getFormattedLocationAddress() + '|' + address.getLocation()))
            {
                RGCandidateHolder holder = new RGCandidateHolder(address);
                nearest.add(candidate.isFromCorrectStreetSide(originalLocation, candidateConstraints) ? 0 : nearest.size(), holder);
            }
        }
        return nearest;
    }

    /**
     * A reverse geocoding result kept by the filter.
     */
    public static class RGCandidateHolder
    {
        private final ReverseGeocodeCandidateAddress m_candidate;

        public RGCandidateHolder(ReverseGeocodeCandidateAddress candidate)
        {
            m_candidate = candidate;
        }

        public ReverseGeocodeCandidateAddress getCandidate()
        {
            return m_candidate;
        }
    }
}
