package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.parser.AUS_ThoroughfareTypes;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.IScoringHelper;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IStreetGeocoder;
import com.zalberio.mapmarker.core.address.IStreetIntersectionGeocoder;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** A class to manage the various potential forms of input for intersection addresses.
 * @see #geocodeWithVariations
 */
public class AUS_IntersectionRetryManager
  {

   /** A method to retry an intersection geocoding process.
    * Starting from the parsed street and cross-street addresses, we build
    * parse variations for each of them. Then we retrieve and match
    * the variations against the database, and combine the results.
    * @param constraints The <code>IConstraints</code> associated with this geocoding request.
    * @param debugLevel The debug level.
    * @param result The <code>GeocodeResult</code> to be modified.
    * @param streetGeocoder The <code>IStreetGeocoder</code> being used.
    * @exception MapMarkerInternalException.
    * @exception MMInternalFatalException
    */

   public void geocodeWithVariations (IConstraints constraints,
                                      int debugLevel,
                                      GeocodeResult result,
                                      IStreetGeocoder streetGeocoder)
      throws MapMarkerInternalException, MMInternalFatalException
     {
      // bit mask of alternate soundex codes
      constraints.setCustomObject ("KEY_AUS_ALTERNATE_SOUNDEX_CODES", new Integer (63));
      // The handler is cast to ICoreStreetGeocoder for the scoring helper, both parsed addresses
      // and the intersection geocoder, so it must implement that interface or a ClassCastException
      // is thrown.
      final IHandler handler = constraints.getHandler();
      final IScoringHelper scoringHandler = ((ICoreStreetGeocoder) handler).getScoringHelper ();
      final Address firstAddress = ((ICoreStreetGeocoder) handler).getFirstParsedAddress ();
      final Address secondAddress = ((ICoreStreetGeocoder) handler).getSecondParsedAddress ();
      // Each side yields at least one variation, the original address, followed by up to three
      // reparsed forms.
      final Collection firstVariations = getParseVariations (firstAddress, scoringHandler, constraints, handler);
      final Collection secondVariations = getParseVariations (secondAddress, scoringHandler, constraints, handler);

      // All candidates are retrieved before any matching. Matching must follow retrieval because
      // assignMatchResults reads the candidates stored by assignCandidates.
      assignCandidates (firstVariations, constraints, debugLevel, streetGeocoder);
      assignCandidates (secondVariations, constraints, debugLevel, streetGeocoder);
      assignMatchResults (firstVariations, constraints, debugLevel, streetGeocoder);
      assignMatchResults (secondVariations, constraints, debugLevel, streetGeocoder);

      // Match results are concatenated in variation order, so the original parse's results come
      // first; combine does not remove duplicates across variations.
      final List firstCandidates = combine (firstVariations);
      final List secondCandidates = combine (secondVariations);
      final IStreetIntersectionGeocoder xsect = ((ICoreStreetGeocoder) handler).getStreetIntersectionGeocoder ();
      final List results = xsect.buildIntersectionCandidateList (firstCandidates, secondCandidates, handler);
      // Both counters leave the result untouched when no intersection candidates were built.
      countCandidates (results, result);
      countCloseMatches (results, result);
      handler.setGeocodeResult (result);
      handler.setMatchResults (results);
     }


   /** A method to produce a <code>IRetrievedCandidates</code> object for each <code>ParseVariation</code> object
    * in a supplied collection.
    * @param variations The supplied collection of <code>ParseVariations</code> objects.
    * @param constraints The <code>IConstraints</code> for this geocoding request.
    * @param debugLevel The debug level.
    * @param streetGeocoder The StreetGeocoder being used.
    * @exception MapMarkerInternalException.
    * @exception MMInternalFatalException
   */
   private void assignCandidates (Collection variations,
                                  IConstraints constraints,
                                  int debugLevel,
                                  IStreetGeocoder streetGeocoder)
      throws MapMarkerInternalException, MMInternalFatalException
     {
      final Iterator iterator = variations.iterator ();
      while (iterator.hasNext ())
       {
        final ParseVariation variation = (ParseVariation) iterator.next ();
        variation.
         assignCandidates (streetGeocoder.getStreetCandidates (variation.getSearchAddress (),
                                                               variation.getScoreAddress (),
                                                               constraints,
                                                               debugLevel));
       }
     }

   /** A method to produce a match results list for each <code>ParseVariation</code> object
    * with non-empty candidates in a supplied collection.
    * @param variations The supplied collection of <code>ParseVariations</code> objects.
    * @param constraints The <code>IConstraints</code> for this geocoding request.
    * @param debugLevel The debug level.
    * @param streetGeocoder The StreetGeocoder being used.
    * @exception MapMarkerInternalException.
    * @exception MMInternalFatalException
   */
   private void assignMatchResults (Collection variations,
                                    IConstraints constraints,
                                    int debugLevel,
                                    IStreetGeocoder streetGeocoder)
      throws MapMarkerInternalException, MMInternalFatalException
     {
      final Iterator iterator = variations.iterator ();
      while (iterator.hasNext ())
       {
        final ParseVariation variation = (ParseVariation) iterator.next ();
        // A variation with no retrieved candidates keeps a null match results list, which combine
        // then skips. The holder returned by getCandidates is dereferenced here without a check,
        // so every variation must have been through assignCandidates first.
        if (variation.getCandidates ().getCandidates () == null ||
            variation.getCandidates ().getCandidates ().isEmpty ())
          continue; // nothing to assign.
        variation.
         assignMatchResults (streetGeocoder.handleStreetMatching (variation.getScoreAddress (),
                                                                  variation.getCandidates (),
                                                                  constraints,
                                                                  debugLevel));
       }
     }


   /** A method to combine all the match results lists for the <code>ParseVariation</code>
    * objects in a collection to one list.
    * @param variations The supplied collection of <code>ParseVariations</code> objects.
    * @return The combined list.
   */
   private List combine (Collection variations)
     {
      final List combined = new LinkedList ();
      final Iterator iterator = variations.iterator ();
      while (iterator.hasNext ())
       {
        final ParseVariation variation = (ParseVariation) iterator.next ();
        if (variation.getMatchResults () != null)
          combined.addAll (variation.getMatchResults ());
       }
      return combined;
     }

   /** A method to develop a collection of <code>ParseVariation</code>
    * objects for an input <code>Address</code>.
    * @param original The original parsed input address.
    * @param scoringHandler The <code>IScoringHelper</code> to be used.
    * @param constraints The <code>IConstraints</code> for this geocoding request.
    * @param handler The <code>IHandler</code> of this geocoding request.
    * @return The collection of <code>ParseVariation</code>
    * objects for the original input <code>Address</code>.
   */
   private Collection getParseVariations (Address original,
                                          IScoringHelper scoringHandler,
                                          IConstraints constraints,
                                          IHandler handler)
     {
      final Collection variations = new LinkedList ();
      // The original parse is always the first variation. Retrieval uses the address as parsed,
      // number included, while scoring uses a copy with the number blanked.
      variations.add (new ParseVariation (original, scoringHandler.makeScoringAddress (stripAddressNumber (original), constraints, handler)));
      // Applies when a number was parsed but no thoroughfare type or pre address was. If the main
      // address is itself a known type word, the number becomes the street name: number "12" with
      // main address T gives main "12", no number, and post type set to T's preferred name.
      if (!StringUtilities.isEmpty (original.getAddressNumber ()) && StringUtilities.isEmpty (original.getPreThoroughfareType ()) && StringUtilities.isEmpty (original.getPostThoroughfareType ()) && StringUtilities.isEmpty (original.getPreAddress ()))
        // Try main address as post thoroughfare type variation
        {
         final AUS_ThoroughfareTypes.KeyInfo info = AUS_ThoroughfareTypes.lookupType (original.getMainAddress ());
         if (info != null)
           {
            final Address address = new AUS_ParsedAddress (original);
            address.setPostThoroughfareType (info.getPreferredTypeName ());
            address.setMainAddress (address.getAddressNumber ());
            address.setAddressNumber ((String) null);
            variations.add (new ParseVariation (address, scoringHandler.makeScoringAddress (stripAddressNumber (address), constraints, handler)));
           }
        }

      // Handles "THE" parsed as the name with the real name taken as a post type. "THE" moves to
      // the pre address and the type's proper name becomes the main address. The test is case
      // sensitive and requires no pre type.
      if (StringUtilities.isEmpty (original.getPreAddress ()) &&
          "THE".equals (original.getMainAddress ()) &&
          StringUtilities.isEmpty (original.getPreThoroughfareType ()) &&
          !StringUtilities.isEmpty (original.getPostThoroughfareType ()))
        {
         final Address address = new AUS_ParsedAddress (original);
         address.setPreAddress (address.getMainAddress ());
         address.setMainAddress (AUS_ThoroughfareTypes.lookupProperName (address.getPostThoroughfareType ()));
         address.setPostThoroughfareType (null);
         variations.add (new ParseVariation (address, scoringHandler.makeScoringAddress (stripAddressNumber (address), constraints, handler)));
        }

      // Independently of the checks above, and always starting from the original, a recognised
      // post type is folded into the street name. Main "M" with post type P becomes main "M " plus
      // P's proper name, with no post type.
      if (!StringUtilities.isEmpty (original.getPostThoroughfareType ()))
        {
         final AUS_ThoroughfareTypes.KeyInfo info = AUS_ThoroughfareTypes.lookupType (original.getPostThoroughfareType ());
         if (info != null)
           {
            final Address address = new AUS_ParsedAddress (original);
            final StringBuffer mainAddress = new StringBuffer (address.getMainAddress ());
            mainAddress.append (' ');
            mainAddress.append (info.getProperTypeName ());
            address.setMainAddress (mainAddress.toString ());
            address.setPostThoroughfareType (null);
            variations.add (new ParseVariation (address, scoringHandler.makeScoringAddress (stripAddressNumber (address), constraints, handler)));
           }

        }
      return variations;
     }


   /** A method to take an input address and return a copy of
    * it with the address number set to an empty string.
    * @param original The original input address.
    * @return A copy of the input address with the address number
    * removed.
   */
   private Address stripAddressNumber (Address original)
     {
      // Works on a copy so the caller's address keeps its number. The number is blanked with an
      // empty string rather than null.
      final Address result = new AUS_ParsedAddress (original);
      result.setAddressNumber ("");
      return result;
     }

   private void countCandidates (List candidateList, GeocodeResult result)
     {
      if (candidateList == null || candidateList.isEmpty ())
        return;
      result.setNumberCandidates (candidateList.size ());
     }

   private void countCloseMatches (List candidateList, GeocodeResult result)
     {
      int closeMatchCount = 0;
      if (candidateList == null || candidateList.isEmpty ())
        return;

      // Counting stops at the first candidate that is not a close match, so only the leading run
      // of close matches is counted. For example, close, close, not close, close gives 2.
      final Iterator candidateIterator = candidateList.iterator ();
      boolean done = false;
      while (candidateIterator.hasNext () && !done)
       {
        final ICandidate candidate = (ICandidate) candidateIterator.next ();
        if (candidate.isCloseMatch ())
          ++closeMatchCount;
        else
          done = true;
       }
      result.setNumberCloseCandidates (closeMatchCount);
     }

   /**
    * Pairs a search address with its scoring address and carries the retrieved candidates and
    * match results filled in by the two passes. Match results stay null when nothing was
    * retrieved.
    */
   private static class ParseVariation
     {
      private ParseVariation (Address searchAddress, ScoringAddress scoreAddress)
        {
         m_searchAddress = searchAddress;
         m_scoreAddress = scoreAddress;
        }
      private Address getSearchAddress ()
        {
         return m_searchAddress;
        }
      private ScoringAddress getScoreAddress ()
        {
         return m_scoreAddress;
        }
      private void assignCandidates (IRetrievedCandidates candidates)
        {
         m_candidates = candidates;
        }
      private IRetrievedCandidates getCandidates ()
        {
         return m_candidates;
        }
      private void assignMatchResults (List matchResults)
        {
         m_matchResults = matchResults;
        }
      private List getMatchResults ()
        {
         return m_matchResults;
        }

      private Address m_searchAddress;
      private ScoringAddress m_scoreAddress;
      private IRetrievedCandidates m_candidates;
      private List m_matchResults;

     }

  }
