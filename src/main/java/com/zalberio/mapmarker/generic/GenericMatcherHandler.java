/*
 * Scores a candidate address against a parsed search address and prunes repeated street segments
 * from a candidate list. scoreCandidate has the candidate compute its per-field similarity scores
 * and weights them by matched or blank constants. It then stores two normalised results: the
 * address score over the maximum address score, and the additional-field score over the maximum
 * additional-field score. Both maxima live in a CoreMatcherHandler, and
 * computeMaximumAdditionalFieldScore sets the second from the parsed address, so it should run
 * before candidates for that address are scored. removeMultipleSegmentsForStreet sorts the list
 * with the comparator and asks removeSecondCandidate whether candidates sharing a street offset
 * are duplicates.
 */
package com.zalberio.mapmarker.generic;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.matcher.CoreMatcher;
import com.zalberio.mapmarker.core.matcher.CoreMatcherHandler;
import com.zalberio.mapmarker.core.matcher.IMatcherHandler;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

abstract public class GenericMatcherHandler implements IMatcherHandler
{
    /**
     * 	Core handler holding the maximum scores
     */
    private CoreMatcherHandler m_coreHandler;

    /**
     *  Comparator used to order the candidates
     */
    private Comparator m_comparator;
                                
    /**
     * Constructor
     */
    public GenericMatcherHandler()
    {
    	// Owned by this handler; every maximum-score getter and setter below reads or writes it,
    	// so normalisation uses whatever values were last set here.
    	m_coreHandler = new CoreMatcherHandler();
        // no comparator by default. Note: this may be overridden
        setComparator(null);
    }

    public void scoreCandidate(InternalCandidateAddress candidate, ScoringAddress parsedAddress, InternalMatcherConstants constants)
    {
        double score = 0.0;
        // Must come before the reads below: per-field getters such as getPlaceNameScore return
        // what this call computed for this parsed address, with the given characters ignored.
        candidate.computeScores(parsedAddress,constants.getCharsToIgnore());
        FieldScores matchedConstants = constants.getMatched();
        FieldScores blankConstants = constants.getBlank();

        // we score the address components & additional fields components separately

        // address components

        if (fieldExists(parsedAddress.getPlaceName()))
        {
            // Place name is judged only on the parsed side; for example a matched weight of 10 and
            // a field score of 0.8 add 8.
            score = score + (candidate.getPlaceNameScore() * matchedConstants.getPlaceName());
        }
        else
        {
            score = score + blankConstants.getPlaceName();
        }

        // A component counts as present when either side has it, so a value on just one side is
        // scored rather than earning the blank weight; only when both lack it is the unscaled
        // blank weight added.
        if (fieldExists(parsedAddress.getPreAddress()) || fieldExists(candidate.getPreAddress()))
        {
            score = score + (matchedConstants.getPreAddress() * candidate.getPreAddressScore());
        }
        else
        {
            score = score + (blankConstants.getPreAddress());
        }

        if (fieldExists(parsedAddress.getMainAddress()) || fieldExists(candidate.getMainAddress()))
        {
            score = score + (matchedConstants.getMainAddress() * candidate.getMainAddressScore());
        }
        else
        {
            score = score + (blankConstants.getMainAddress());
        }

        if (fieldExists(parsedAddress.getPostAddress()) || fieldExists(candidate.getPostAddress()))
        {
            score = score + (matchedConstants.getPostAddress() * candidate.getPostAddressScore());
        }
        else
        {
            score = score + (blankConstants.getPostAddress());
        }

        if (fieldExists(parsedAddress.getPreThoroughfareType()) || fieldExists(candidate.getPreThoroughfareType()))
        {
            score = score + (matchedConstants.getPreThoroughfareType() * candidate.getPreThoroughfareTypeScore());
        }
        else
        {
            score = score + (blankConstants.getPreThoroughfareType());
        }

        if (fieldExists(parsedAddress.getPostThoroughfareType()) || fieldExists(candidate.getPostThoroughfareType()))
        {
            score = score + (matchedConstants.getPostThoroughfareType() * candidate.getPostThoroughfareTypeScore());
        }
        else
        {
            score = score + (blankConstants.getPostThoroughfareType());
        }

        // Additional parser fields add only when the parsed address carries them; there is no
        // blank alternative, so otherwise they contribute nothing.
        if (parsedAddress.hasAdditionalFields())
        {
            score = score + (matchedConstants.getAdditionalFields() *
                candidate.getAdditionalParserFieldsScore());
        }
        // Normalises against the stored maximum; for example a raw 45 over a maximum of 50 gives
        // 0.9. In double arithmetic a zero maximum yields infinity or NaN rather than an
        // exception.
        double tempAddressScore = score / getMaximumAddressScore();
        candidate.setCombinedAddressScore(tempAddressScore);


        // get the score of the additional field
        score = 0.0;

        // compute the score
        if (fieldExists(parsedAddress.getPostCode1()))
        {
            // The second block restarts from zero and covers the postcode and the four area names.
            score = score + (matchedConstants.getPostalCode1() * candidate.getPostCode1Score());
        }
        else
        {
            // Unlike the address block, a blank parsed field still multiplies its weight by the
            // candidate's field score, so the candidate's value counts either way.
            score = score + (blankConstants.getPostalCode1() * candidate.getPostCode1Score());
        }

        if (fieldExists(parsedAddress.getAreaName1()))
        {
            score = score + (matchedConstants.getAreaName1() * candidate.getAreaName1Score());
        }
        else
        {
            score = score + (blankConstants.getAreaName1() * candidate.getAreaName1Score());
        }

        if (fieldExists(parsedAddress.getAreaName2()))
        {
            score = score + (matchedConstants.getAreaName2() * candidate.getAreaName2Score());
        }
        else
        {
            score = score + (blankConstants.getAreaName2() * candidate.getAreaName2Score());
        }

        if (fieldExists(parsedAddress.getAreaName3()))
        {
            score = score + (matchedConstants.getAreaName3() * candidate.getAreaName3Score());
        }
        else
        {
            score = score + (blankConstants.getAreaName3() * candidate.getAreaName3Score());
        }

        if (fieldExists(parsedAddress.getAreaName4()))
        {
            score = score + (matchedConstants.getAreaName4() * candidate.getAreaName4Score());
        }
        else
        {
            score = score + (blankConstants.getAreaName4() * candidate.getAreaName4Score());
        }

        // The divisor is what computeMaximumAdditionalFieldScore set from the same five fields, so
        // when every candidate field score is 1.0 the result is 1.0.
        double tempAdditionalFieldScore = score / getMaximumAdditionalFieldScore();
        candidate.setCombinedAdditionalFieldScore(tempAdditionalFieldScore);
    }

    /*
     * SCORING PROPERTY GETTER/SETTERS
     */
    public double getMaximumAddressScore()
    {
        return m_coreHandler.getMaximumAddressScore();
    }

    public double getMaximumAdditionalFieldScore()
    {
        return m_coreHandler.getMaximumAdditionalFieldScore();
    }
    public void setMaximumAddressScore(double value)
    {
    	  m_coreHandler.setMaximumAddressScore(value);
    }

    public void setMaximumAdditionalFieldScore(double value)
    {
    	m_coreHandler.setMaximumAdditionalFieldScore(value);
    }

    /*
     * GENERIC MATCHER PROPERTY GETTER/SETTERS
     */
    public Comparator getComparator()
    {
        return m_comparator;
    }

    public void setComparator(Comparator comparator)
    {
        m_comparator = comparator;
    }

    /**
     * Sorts the candidates in descending order and removes further segments of
     * the same street when removeSecondCandidate says so.
     *
     * @param allCandidates A list of InternalCandidateAddress.
     * @return The list with the duplicate streets removed for an address
     * if configured to do so.
     */
    public List removeMultipleSegmentsForStreet(List allCandidates,IConstraints constraints)
    {
        // A null or empty list is returned unchanged; pruning is also skipped unless the
        // constraints enable it.
        if (  allCandidates != null && !allCandidates.isEmpty()  )
        {
            if (constraints.isMatcherRemoveMultipleSegments())
            {
                // Sorting then reversing gives descending order, so in any duplicate pair the
                // earlier, higher-ranked candidate is kept.
                Collections.sort(allCandidates,getComparator() );
                Collections.reverse(allCandidates);
                Iterator iter = allCandidates.iterator();
                InternalCandidateAddress previousCandidate;

                boolean isFirst = true;
                previousCandidate=null;
                while ( iter.hasNext() )
                {
                    if (isFirst)
                    {
                        previousCandidate = (InternalCandidateAddress)iter.next();
                        isFirst = false;
                        continue;
                    }
                    InternalCandidateAddress candidate = (InternalCandidateAddress)iter.next();
                    // Each candidate is compared only with the last kept one, so a duplicate is
                    // found only when no candidate with another offset sits between them; for
                    // example with A, B, C on one offset where B is removed, C is compared with A.
                    if (candidate.getStreetOffset()==previousCandidate.getStreetOffset())
                    {
                         if ( removeSecondCandidate(previousCandidate,candidate)==true)
                         {
                            // Iterator.remove lets the list shrink during the walk without a
                            // ConcurrentModificationException.
                            iter.remove();
                         }
                         else
                         {
                             previousCandidate=candidate;
                         }
                    }
                    else
                    {
                        previousCandidate=candidate;
                    }
                }
            }
         }
         return allCandidates;
    }

    /**
     * removeSecondCandidate - programmable method...
     * @param firstCandidate - the internal paddress already in the list
     * @param secondCandidate - the internal paddress that matched
     */
    public boolean removeSecondCandidate(InternalCandidateAddress firstCandidate,InternalCandidateAddress secondCandidate)
    {
        // Duplicates require equal first postcodes; then area name 3 decides: present on exactly
        // one side means different addresses, absent on both or equal on both means the same
        // address.
        if ( firstCandidate.getPostCode1().equals(secondCandidate.getPostCode1()) )
        {
            if ((firstCandidate.getAreaName3()==null) && (secondCandidate.getAreaName3()!=null))
            {
                return(false);
            }
            // two addresses with same street names & postcode
            // one has area3 other doesnt treat as different addresses
            if ((firstCandidate.getAreaName3()!=null) &&( secondCandidate.getAreaName3()==null))
            {
                return(false);
            }
            // neither has area3 so same address
            if ((firstCandidate.getAreaName3()==null) && (secondCandidate.getAreaName3()==null))
            {
                return(true);
            }
            if (firstCandidate.getAreaName3().equals(secondCandidate.getAreaName3()))
            {
                return(true);
            }
            return(false);
        }
        return(false);
    }

    // compute the maximum potential value of an additional field score. This is used
    // when scoring the candidate as it is the highest possible score for this underlying
    // address.
    public void computeMaximumAdditionalFieldScore(Address parsedAddress,InternalMatcherConstants constants)
    {
        double score = 0.0;
        FieldScores matchedConstants = constants.getMatched();
        FieldScores blankConstants = constants.getBlank();

        // Mirrors the additional-field block of scoreCandidate with every field score taken as
        // 1.0: a present parsed field adds its matched weight, an absent one its blank weight; for
        // example area1 present at weight 5 and the other four blank at 1 each gives 9.
        if (fieldExists(parsedAddress.getAreaName1()))
        {
            score = score + matchedConstants.getAreaName1();
        }
        else
        {
            score += blankConstants.getAreaName1();
        }

        if (fieldExists(parsedAddress.getAreaName2()))
        {
            score = score + matchedConstants.getAreaName2();
        }
        else
        {
            score = score + blankConstants.getAreaName2();
        }

        if (fieldExists(parsedAddress.getAreaName3()))
        {
            score = score + matchedConstants.getAreaName3();
        }
        else
        {
            score += blankConstants.getAreaName3() ;
        }

        if (fieldExists(parsedAddress.getAreaName4()))
        {
            score = score + matchedConstants.getAreaName4();
        }
        else
        {
            score = score + blankConstants.getAreaName4();
        }

        if (fieldExists(parsedAddress.getPostCode1()))
        {
            score = score + matchedConstants.getPostalCode1();
        }
        else
        {
            score = score + blankConstants.getPostalCode1();
        }
        // Stored in the core handler, replacing any earlier maximum, so it applies to every later
        // scoreCandidate call until recomputed.
        this.setMaximumAdditionalFieldScore(score);
    }
    protected boolean fieldExists(String val)
    {
    	// Routes every presence check in this class through CoreMatcher.fieldExists so all of them
    	// follow one rule; subclasses may override it.
    	return CoreMatcher.fieldExists(val);
    }


}
