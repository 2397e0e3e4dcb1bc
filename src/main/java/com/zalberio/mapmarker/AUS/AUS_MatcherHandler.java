package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.matcher.AUS_MatcherPreferences;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.matcher.CoreMatcherHandler;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.IMatcherHandler;
import com.zalberio.mapmarker.core.matcher.MatcherException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.List;

/** A class to provide the Australian operations required
 * by the AUS_StreetMatcher.
 */
public class AUS_MatcherHandler implements IMatcherHandler
  {
   /**
    * Maximum scores are held by the wrapped core handler, so the getters and setters below go
    * through it.
    */
   public AUS_MatcherHandler ()
     {
      m_coreMatcherHandler = new CoreMatcherHandler ();
     }

   // The following methods are simply wrappers for methods in the
   // Core Matcher Handler.
   public double getMaximumAddressScore ()
     {
      return m_coreMatcherHandler.getMaximumAddressScore ();
     }

   public double getMaximumAdditionalFieldScore ()
     {
      return m_coreMatcherHandler.getMaximumAdditionalFieldScore ();
     }

   public void setMaximumAddressScore (double doubleValue)
     {
      m_coreMatcherHandler.setMaximumAddressScore (doubleValue);
     }

   public void setMaximumAdditionalFieldScore (double doubleValue)
     {
      m_coreMatcherHandler.setMaximumAdditionalFieldScore (doubleValue);
     }

   /**
    * This method should be implemented based on business logic of the match.
    * It will decide whether the candidate is a close match to the input address.
    *
    * @param preferences ConstraintsHolder object containing the preferences for the request.
    * @param candidate candidate object to decide, if it is a close match.
    * @param constants internal constants holding store the values for cut offs, field weights etc.
    * @param scoringAddress the scoring holder object.
    * @throws MatcherException if some failure happens.
    */
   @Override
   public void decideCloseMatch (final IMatchPreferences preferences, final InternalCandidateAddress candidate, final InternalMatcherConstants constants, final ScoringAddress scoringAddress)
      throws MatcherException
     {

      // Local variable
      boolean bSavedCombinedAdditionalFieldScore = false;
      // The original additional field score is kept so that the temporary raise below can be
      // undone after the core test.
      double savedCombinedAdditionalFieldScore = 0.0;

      // Point house candidates not from the GNAF dictionary and without a
      // matching range are never close matches.
      if (candidate instanceof AUS_InternalCandidateAddress &&
          !((AUS_InternalCandidateAddress) candidate).fromGNAFDictionary () &&
          !candidate.hasMatchingRange () && candidate.isPointHouseCandidate (null))
       {
        // This rejection runs before the core test, so the postal code override cannot rescue
        // these candidates.
        candidate.setCloseMatchFlag (false);
        return;

       }

      // With the postal code override, an input that has a postcode and a candidate whose postcode
      // score is exactly 1.0 get special handling. An additional field score below the cut-off is
      // lifted to exactly the cut-off, so that field alone cannot fail the core test. For example,
      // 0.4 with a cut-off of 0.6 is judged as 0.6.
      if (((AUS_MatcherPreferences) preferences).usePostalCodeOverride () &&
          !StringUtilities.isEmpty (scoringAddress.getPostCode1 ()) &&
          candidate.getPostCode1Score () == 1.0 &&
          candidate.getCombinedAdditionalFieldScore () < constants.getAdditionalFieldsCutOff ())
       {
        // temporarily raise additional fields score to pass close match test.
        savedCombinedAdditionalFieldScore = candidate.getCombinedAdditionalFieldScore ();
        bSavedCombinedAdditionalFieldScore = true;
        candidate.setCombinedAdditionalFieldScore (constants.getAdditionalFieldsCutOff ());
       }

      m_coreMatcherHandler.decideCloseMatch (preferences, candidate, constants, scoringAddress);

      // The restore must stay before the return below, so the candidate keeps its computed score
      // whether or not it passes.
      if (bSavedCombinedAdditionalFieldScore)
        // restore score value if it was temporarily changed
        candidate.setCombinedAdditionalFieldScore (savedCombinedAdditionalFieldScore);

      if (!candidate.isCloseMatch ())
        // already rejected as a close match by the base implementation.
        return;

///////// ALL the below logic is tied to the AUS data.
      if (preferences.getExactMatchStreetNameFields () && candidate.isMatchingFlagSet (4))
        {
         candidate.setCloseMatchFlag (false);
         return;
        }

      // if we don't have a main address, then we have to see if the place
      // name matches well enough
      if (scoringAddress.getMainAddress () == null)
       {
        // The candidate needs a matching range and a place name score of at least 0.67. Either way
        // the strict and suburb checks below are skipped.
        if (!candidate.hasMatchingRange () || candidate.getPlaceNameScore () < 0.67)
          candidate.setCloseMatchFlag (false);
        return;
       }

      final AUS_MatcherPreferences ausPrefs = (AUS_MatcherPreferences) preferences;

      // The input suffix and prefix must equal the candidate's whenever the input has one, and a
      // candidate with none fails. These checks run only when both sides have a parsed number.
      if (ausPrefs.isStrictFirstPass ())
       {
        // add some more criteria
        final ParsedNumber candNumber = candidate.getParsedAddressNumber ();
        final ParsedNumber scoringNumber = scoringAddress.getParsedAddressNumber ();
        if (candNumber != null && scoringNumber != null)
         {
          final String inputSuffix = scoringNumber.getAddressSuffix ();
          final String candSuffix = candNumber.getAddressSuffix ();
          if (!StringUtilities.isEmpty (inputSuffix) && !inputSuffix.equals (candSuffix))
           {
            candidate.setCloseMatchFlag (false);
            return;
           }
          final String candPrefix = candNumber.getAddressPrefix ();
          final String inputPrefix = scoringNumber.getAddressPrefix ();
          if (!StringUtilities.isEmpty (inputPrefix) && !inputPrefix.equals (candPrefix))
           {
            // A prefix mismatch clears the flag but does not return; the suburb check below can
            // only clear it again.
            candidate.setCloseMatchFlag (false);
           }
         }
       }
      // Fields are tested against null, not emptiness. A score below 0.7 always rejects. At least
      // 0.8 is needed when matching flag 64 is set, and at least 0.86 when the suburb has fewer
      // than 3 characters. For example, 0.75 passes only if neither of those applies.
      if (scoringAddress.getAreaName1 () == null && scoringAddress.getAreaName2 () == null && scoringAddress.getAreaName3 () != null && scoringAddress.getAreaName4 () == null && scoringAddress.getPostCode1 () == null)
       {
        // we only have a suburb. Make sure this suburb is a match.
        final double an3score = candidate.getAreaName3Score ();
        if (an3score < 0.7 || candidate.isMatchingFlagSet (64) && an3score < 0.8 || scoringAddress.getAreaName3 ().length () < 3 && an3score < 0.86)
          candidate.setCloseMatchFlag (false);
       }




      //******End of AUS section
     }

   /**
    * This method should be implemented based on business logic of the match.
    * It will compute the score of the candidate
    * This routine relies heavily on setting values into the properties of the candidate.
    * The candidate passed is filled with combinedAddressScore and combinedAdditionalFieldScore and match flags
    * info. combinedAddressScore would have the weighted sum for all the address fields and
    * combinedAdditionalFieldScore would have the weighted sum for all the additional fields. It is the
    * responsibility of implementing class to make sure the fields are weighted appropriately
    * and combinedAddressScore and combinedAdditionalFieldScore are also normalized in 0-1 range.
    * Apart from that this routine would also compute the match flags for every field.
    *
    * @param candidate to which the score is assigned.
    * @param scoringAddress the scoring holder object.
    * @param constants internal constants holding store the values for cut offs, field weights etc.
    */
   @Override
   public void scoreCandidate (final InternalCandidateAddress candidate, final ScoringAddress scoringAddress, final InternalMatcherConstants constants)
     {

      // For each thoroughfare type the candidate has and the input lacks, typeDelta enlarges the
      // divisor by that field's matched weight minus its blank weight. For example, a maximum of
      // 100 with weights 10 and 4 gives a divisor of 106. The resulting quotient is capped at 1.0.
      double score = 0.0;
      double typeDelta = 0.0;
      // computeScores fills the per-field scores read below, so it must run first.
      candidate.computeScores (scoringAddress, constants.getCharsToIgnore ());
      // compute the field scores
      final FieldScores matchedConstants = constants.getMatched ();
      final FieldScores blankConstants = constants.getBlank ();

      // Without a main address, the place name score is used as the combined address score, and
      // the number, name and type weights are not applied.
      if (!StringUtilities.isEmpty (scoringAddress.getMainAddress ()))
       {
        // compute the address number score
        if (scoringAddress.getParsedAddressNumber () != null)
          score += candidate.getAddressNumberScore () * matchedConstants.getAddressNumber ();
        else
          score += candidate.getAddressNumberScore () * blankConstants.getAddressNumber ();
        // Pre and post address and both thoroughfare types take the blank weight only when both
        // input and candidate lack the field. Directionals depend on the input alone, matching how
        // computeMaximumAddressScore adds them.
        if (!fieldExists (scoringAddress.getPreAddress ()) && !fieldExists (candidate.getPreAddress ()))
          score += blankConstants.getPreAddress () * candidate.getPreAddressScore ();
        else
          score += matchedConstants.getPreAddress () * candidate.getPreAddressScore ();
        if (fieldExists (scoringAddress.getMainAddress ()))
          score += matchedConstants.getMainAddress () * candidate.getMainAddressScore ();
        else
          score += blankConstants.getMainAddress () * candidate.getMainAddressScore ();
        if (!fieldExists (scoringAddress.getPostAddress ()) && !fieldExists (candidate.getPostAddress ()))
          score += blankConstants.getPostAddress () * candidate.getPostAddressScore ();
        else
          score += matchedConstants.getPostAddress () * candidate.getPostAddressScore ();
        if (!fieldExists (scoringAddress.getPreThoroughfareType ()) && !fieldExists (candidate.getPreThoroughfareType ()))
          score += blankConstants.getPreThoroughfareType () * candidate.getPreThoroughfareTypeScore ();
        else
         {
          score += matchedConstants.getPreThoroughfareType () * candidate.getPreThoroughfareTypeScore ();
          if (!fieldExists (scoringAddress.getPreThoroughfareType ()))
            typeDelta += matchedConstants.getPreThoroughfareType () - blankConstants.getPreThoroughfareType ();
         }
        if (!fieldExists (scoringAddress.getPostThoroughfareType ()) && !fieldExists (candidate.getPostThoroughfareType ()))
          score += blankConstants.getPostThoroughfareType () * candidate.getPostThoroughfareTypeScore ();
        else
         {
          score += matchedConstants.getPostThoroughfareType () * candidate.getPostThoroughfareTypeScore ();
          if (!fieldExists (scoringAddress.getPostThoroughfareType ()))
            typeDelta += matchedConstants.getPostThoroughfareType () - blankConstants.getPostThoroughfareType ();
         }
        if (fieldExists (scoringAddress.getPreDirectional ()))
          score += matchedConstants.getPreDirectional () * candidate.getPreDirectionalScore ();
        else
          score += blankConstants.getPreDirectional () * candidate.getPreDirectionalScore ();
        if (fieldExists (scoringAddress.getPostDirectional ()))
          score += matchedConstants.getPostDirectional () * candidate.getPostDirectionalScore ();
        else
          score += blankConstants.getPostDirectional () * candidate.getPostDirectionalScore ();
        //add additional parser fields.
        if (candidate.hasAdditionalFields ())
          score += matchedConstants.getAdditionalFields () * candidate.getAdditionalParserFieldsScore ();
        //set the combined address score
        candidate.setCombinedAddressScore (Math.min (score / (getMaximumAddressScore () + typeDelta), 1.0d));
       }
      else
        candidate.setCombinedAddressScore (candidate.getPlaceNameScore ());
      // The same variable is reused for the additional fields, so the reset is needed. The
      // quotient below is not capped at 1.0, and a maximum of 0 gives Infinity or NaN in double
      // arithmetic.
      score = 0.0;

      // now the ScorePlugin additional fields
      if (fieldExists (scoringAddress.getPostCode1 ()))
        score += matchedConstants.getPostalCode1 () * candidate.getPostCode1Score ();
      else
        score += blankConstants.getPostalCode1 () * candidate.getPostCode1Score ();
      if (fieldExists (scoringAddress.getPostCode2 ()))
        score += matchedConstants.getPostalCode2 () * candidate.getPostCode2Score ();
      else
        score += blankConstants.getPostalCode2 () * candidate.getPostCode2Score ();
      if (fieldExists (scoringAddress.getAreaName1 ()))
        score += matchedConstants.getAreaName1 () * candidate.getAreaName1Score ();
      else
        score += blankConstants.getAreaName1 () * candidate.getAreaName1Score ();
      if (fieldExists (scoringAddress.getAreaName2 ()))
        score += matchedConstants.getAreaName2 () * candidate.getAreaName2Score ();
      else
        score += blankConstants.getAreaName2 () * candidate.getAreaName2Score ();
      if (fieldExists (scoringAddress.getAreaName3 ()))
        score += matchedConstants.getAreaName3 () * candidate.getAreaName3Score ();
      else
        score += blankConstants.getAreaName3 () * candidate.getAreaName3Score ();
      if (fieldExists (scoringAddress.getAreaName4 ()))
        score += matchedConstants.getAreaName4 () * candidate.getAreaName4Score ();
      else
        score += blankConstants.getAreaName4 () * candidate.getAreaName4Score ();

      // set the combined additional field score
      candidate.setCombinedAdditionalFieldScore (score / getMaximumAdditionalFieldScore ());

      // create the strings for the match score.
      candidate.buildInputMatchScore (scoringAddress, matchedConstants);

     }

   /**
    * This method should be implemented based on business logic of the match.
    * This reads out the settings for the address in the constants object. Assigns to
    * holder object. This helps in easy reuse and tuning of the actual values
    * by client.
    *
    * @param parsedAddress The parsed address for scoring.
    * @param constants internal constants holding store the values for cut offs, field weights etc.
    */
   @Override
   public void computeMaximumAddressScore (Address parsedAddress, InternalMatcherConstants constants)
     {
      // The core maximum is computed first. The directional weights are then added, chosen from
      // the input the same way scoreCandidate chooses them, and the sum replaces the stored
      // maximum.
      m_coreMatcherHandler.computeMaximumAddressScore (parsedAddress, constants);
      double maxScore = getMaximumAddressScore ();

      // compute the field scores
      final FieldScores matchedConstants = constants.getMatched ();
      final FieldScores blankConstants = constants.getBlank ();

      // add the directional field weights.
      if (!StringUtilities.isEmpty (parsedAddress.getPreDirectional ()))
        maxScore += matchedConstants.getPreDirectional ();
      else
        maxScore += blankConstants.getPreDirectional ();

      if (!StringUtilities.isEmpty (parsedAddress.getPostDirectional ()))
        maxScore += matchedConstants.getPostDirectional ();
      else
        maxScore += blankConstants.getPostDirectional ();

      setMaximumAddressScore (maxScore);

     }

   /**
    * This method should be implemented based on business logic of the match.
    * This reads out the settings for the additional fields in the constants object. Assigns to
    * holder object. This helps in easy reuse and tuning of the actual values
    * by client.
    *
    * @param parsedAddress address object containing the additional fields.
    * @param constants internal constants holding store the values for cut offs, field weights etc.
    */
   @Override
   public void computeMaximumAdditionalFieldScore (Address parsedAddress, InternalMatcherConstants constants)
     {
      m_coreMatcherHandler.computeMaximumAdditionalFieldScore (parsedAddress, constants);
      // scoreCandidate here gives the unit type no weight, so its weight leaves the core maximum
      setMaximumAdditionalFieldScore (getMaximumAdditionalFieldScore ()
        - (fieldExists (parsedAddress.getUnitType ()) ? constants.getMatched () : constants.getBlank ()).getUnitType ());
     }

   /**
    * This method should be implemented based on business logic of the match.
    * This gives client an opportunity to squash matching details for the segment lines
    * of a street. Generally, the keepFirst visitor implementation can help to squash
    * all lines except the first one and keep only first line in the results.
    * This method would ideally be applied to keep the results manageable.
    *
    * @param candidates List of <b>InternalCandidateAddress</b> objects from which to remove multiple segments.
    * @param constraints The <code>IConstraints</code> object for this geocoding request.
    * @return input list augmented with only selected segment lines relevant to the geocoding request for
    * every street name.
    */
   @Override
   public List removeMultipleSegmentsForStreet (final List candidates, final IConstraints constraints)
     {
      return m_coreMatcherHandler.removeMultipleSegmentsForStreet (candidates, constraints);
     }

   /**
    * This method is to be implemented based on business logic of the match. This method would presumably
    * compare two candidates and remove the candidate that does not fit the business logic and keep
    * the other candidate. A boolean indicates whether second candidate should be removed from list.
    *
    * @param candidate1 first candidate object.
    * @param candidate2 second candidate object.
    * @return true if second candidate has to be removed from the list.
    */
   public boolean removeSecondCandidate (InternalCandidateAddress candidate1, InternalCandidateAddress candidate2)
     {
      return m_coreMatcherHandler.removeSecondCandidate (candidate1, candidate2);
     }



   private boolean fieldExists (String fieldValue)
     {
      return CoreMatcherHandler.fieldExists (fieldValue);
     }

   private CoreMatcherHandler m_coreMatcherHandler;
  }
