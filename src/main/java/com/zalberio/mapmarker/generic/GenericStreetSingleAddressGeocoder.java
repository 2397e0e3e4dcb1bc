/*
 * Adapts a handler for single-address street geocoding. The address setters write straight into
 * the shared CoreHandler. List combining and duplicate removal go to a
 * CoreStreetSingleAddressGeocoder that each instance creates for itself. The handler passed in
 * must be both a CoreHandler and an ICoreStreetGeocoder, or the constructor's casts throw
 * ClassCastException.
 */
package com.zalberio.mapmarker.generic;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.IScoringHelper;
import com.zalberio.mapmarker.core.address.CoreStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IStreetSingleAddressGeocoder;

import java.util.List;

abstract public class GenericStreetSingleAddressGeocoder implements IStreetSingleAddressGeocoder
{

    /**
     * Member: m_coreStreetSingleAddressGeocoder = CoreStreetSingleAddressGeocoder
     */
    private IStreetSingleAddressGeocoder m_coreStreetSingleAddressGeocoder = new CoreStreetSingleAddressGeocoder();
    private CoreHandler m_handler;
    private IScoringHelper m_scoringHandler;

    /**
     * Constructor
     */
    public GenericStreetSingleAddressGeocoder(IHandler handler)
    {
        // Record the handler
        m_handler = (CoreHandler)handler;
        // Captured once at construction, so getScoringHelper does not see a scoring helper the
        // handler is given later.
        m_scoringHandler = ((ICoreStreetGeocoder) handler).getScoringHelper();
        if (m_scoringHandler == null)
        {
        }
    }

    /**
     *
     * @param pa
     */
    public void setSearchParsedAddress(Address pa)
    {
        // Writes into the handler rather than this object, so other components holding the same
        // handler see the address.
        m_handler.setSearchParsedAddress(pa);
    }

    /**
     *
     * @param pa
     */
    public void setParsedAddress(Address pa)
    {
        m_handler.setParsedAddress(pa);
    }

    /**
     *
     * @param savedCandidates
     * @param newCandidates
     */
    public void combineCandidateLists(List savedCandidates, List newCandidates)
    {
        m_coreStreetSingleAddressGeocoder.combineCandidateLists(savedCandidates,newCandidates);
    }

    /**
     * 
     * 
     * @param candidates
     */
    public void removeDuplicateCandidates(List candidates)
    {
        m_coreStreetSingleAddressGeocoder.removeDuplicateCandidates(candidates);
    }

    /**
     * 
     * @return the scoring helper of the handler
     */

    public IScoringHelper getScoringHelper()
    {
        return m_scoringHandler;
    }
}
