package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.matcher.CoreMatcher;
import com.zalberio.mapmarker.core.matcher.CoreMatcherHandler;
import com.zalberio.mapmarker.core.matcher.IMatcherHandler;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Scores EMEA candidates by weighting each per-field score with the matched or blank weight from
 * the constants, then normalising by maximums held in a CoreMatcherHandler.
 */
public abstract class EMEA_MatcherHandler implements IMatcherHandler
{
	private CoreMatcherHandler m_coreHandler = new CoreMatcherHandler();

	private Comparator m_comparator;

	public EMEA_MatcherHandler()
	{
		// With a null comparator, Collections.sort falls back to the candidates' natural ordering
		// until setComparator is called.
		setComparator(null);
	}

	/**
	 * Score the candidate. Compute the scores for each part of the address
	 * and then weight the scores from the scoring profile.
	 * @param candidate
	 */
	public void scoreCandidate(InternalCandidateAddress candidate,
			ScoringAddress parsedAddress, InternalMatcherConstants constants)
	{

		// combined address score
		double score = 0;

		// The per-field scores read below are only filled in by this call, so it must run before
		// them.
		candidate.computeScores(parsedAddress, constants.getCharsToIgnore());

		// get the weights
		FieldScores matchedConstants = constants.getMatched();
		FieldScores blankConstants = constants.getBlank();

		// Place name takes its blank weight whenever the search lacks it; the address parts below
		// take the blank weight only when both search and candidate lack the field.
		if (fieldExists(parsedAddress.getPlaceName()))
		{
			score += (candidate.getPlaceNameScore() * matchedConstants.getPlaceName());
		}
		else
		{
			score += blankConstants.getPlaceName();
		}

		if (!fieldExists(parsedAddress.getPreAddress()) &&
				!fieldExists(candidate.getPreAddress()))
		{
			score += blankConstants.getPreAddress();
		}
		else
		{
			score +=  matchedConstants.getPreAddress() * candidate.getPreAddressScore();
		}

		if (!fieldExists(parsedAddress.getMainAddress()) &&
				!fieldExists(candidate.getMainAddress()))
		{
			score +=  blankConstants.getMainAddress() * candidate.getMainAddressScore();
		}
		else
		{
			score +=  matchedConstants.getMainAddress() * candidate.getMainAddressScore();
		}

		if (!fieldExists(parsedAddress.getPostAddress()) &&
				!fieldExists(candidate.getPostAddress()))
		{
			score +=  blankConstants.getPostAddress();
		}
		else
		{
			score +=  matchedConstants.getPostAddress() * candidate.getPostAddressScore();
		}

		if (!fieldExists(parsedAddress.getPreThoroughfareType()) &&
				!fieldExists(candidate.getPreThoroughfareType()))
		{
			score +=  blankConstants.getPreThoroughfareType();
		}
		else
		{
			score +=  matchedConstants.getPreThoroughfareType() * candidate.getPreThoroughfareTypeScore();
		}

		if (!fieldExists(parsedAddress.getPostThoroughfareType()) &&
				!fieldExists(candidate.getPostThoroughfareType()))
		{
			score +=  blankConstants.getPostThoroughfareType();
		}
		else
		{
			score +=  matchedConstants.getPostThoroughfareType() * candidate.getPostThoroughfareTypeScore();
		}

		// if the parser produced additional fields
		if (parsedAddress.hasAdditionalFields())
		{
			score += matchedConstants.getAdditionalFields() * candidate.getAdditionalParserFieldsScore();
		}

		// set the scoring and normalise the address score
		candidate.setCombinedAddressScore(score/getMaximumAddressScore());

		// now the additional field score

		score = 0.0;

		// Scoring for Postal Code
		if (fieldExists(parsedAddress.getPostCode1()))
		{
			// Each field here picks matched or blank weight by the same test as
			// computeMaximumAdditionalFieldScore, so a candidate scoring 1.0 on every field gets a
			// combined value of exactly 1.0.
			score += (matchedConstants.getPostalCode1()*candidate.getPostCode1Score());
		}
		else
		{
			score += blankConstants.getPostalCode1()*candidate.getPostCode1Score();
		}

		// Scoring for Area Name1
		// (check if AreaName1 exists within the search address).
		if (fieldExists(parsedAddress.getAreaName1()))
		{
			score += matchedConstants.getAreaName1()*candidate.getAreaName1Score();
		}
		else
		{
			score += blankConstants.getAreaName1()*candidate.getAreaName1Score();
		}

		// Scoring for Area Name2
		// (check if AreaName2 exists within the search address).
		if (fieldExists(parsedAddress.getAreaName2()))
		{
			score += matchedConstants.getAreaName2()*candidate.getAreaName2Score();
		}
		else
		{
			score += blankConstants.getAreaName2()*candidate.getAreaName2Score();
		}

		// Scoring for Area Name3
		// (check if AreaName3 exists within the search address).
		if (fieldExists(parsedAddress.getAreaName3()))
		{
			score += matchedConstants.getAreaName3()*candidate.getAreaName3Score();
		}
		else
		{
			score += blankConstants.getAreaName3()*candidate.getAreaName3Score();
		}

		// Scoring for Area Name4
		// (check if AreaName4 exists within the search address).
		if (fieldExists(parsedAddress.getAreaName4()))
		{
			score += matchedConstants.getAreaName4()*candidate.getAreaName4Score();
		}
		else
		{
			score += blankConstants.getAreaName4()*candidate.getAreaName4Score();
		}

		//set the combined addition field score
		candidate.setCombinedAdditionalFieldScore(score/getMaximumAdditionalFieldScore());
	}

	/**
	 * The address maximum is not computed in this class; it must be stored with
	 * setMaximumAddressScore before scoreCandidate divides by it.
	 */
	public double getMaximumAddressScore()
	{
		return m_coreHandler.getMaximumAddressScore();
	}

	/**
	 * Get the maximum score as set by computeMaximumAdditionalFieldScore
	 */
	public double getMaximumAdditionalFieldScore()
	{
		return m_coreHandler.getMaximumAdditionalFieldScore();
	}

	/**
	 * Set the maximum address score
	 */
	public void setMaximumAddressScore(double value)
	{
		m_coreHandler.setMaximumAddressScore(value);
	}

	public void setMaximumAdditionalFieldScore(double value)
	{
		m_coreHandler.setMaximumAdditionalFieldScore(value);
	}

	/**
	 * @return Returns the comparator.
	 */
	public Comparator getComparator()
	{
		return m_comparator;
	}

	/**
	 * @param comparator The comparator to set.
	 */
	public void setComparator(Comparator comparator)
	{
		m_comparator = comparator;
	}

	/**
	 * Remove duplicate segments for a street and leave the best ranked segment
	 * among those sharing the same street offset.
	 * @param candidates A list of candidates addresses.
	 * @param matcherParams MatcherParams instance.
	 * @return The list of candidates. When multiple segments are removed, it is
	 *         sorted by the comparator with the best candidate first.
	 */
	public List removeMultipleSegmentsForStreet(List candidates, IConstraints matcherParams)
	{

		// A null or empty list is returned unchanged before matcherParams is read.
		if (candidates == null || candidates.isEmpty()) return candidates;

    	// remove multiple street segments
		if(matcherParams.isMatcherRemoveMultipleSegments())
		{
			// provide the list of candidates in score order, best candidate is last
			Collections.sort(candidates, getComparator());
			// make the best candidate first
			Collections.reverse(candidates);
			// Each candidate is compared only with the current reference; a different street
			// offset, or a kept candidate with the same offset, becomes the new reference.
			Iterator candidateIterator = candidates.iterator();

			InternalCandidateAddress candidate;
			InternalCandidateAddress bestCandidateForStreet = null;

			// remove multiple segments of a street with the same street offset
			// and keep only the best ranked one.
			for(boolean first = true; candidateIterator.hasNext();)
			{
				if(first)
				{
					bestCandidateForStreet = (InternalCandidateAddress)candidateIterator.next();
					first = false;
				}
				else
				{
					candidate = (InternalCandidateAddress)candidateIterator.next();

					if(candidate.getStreetOffset()==bestCandidateForStreet.getStreetOffset())
					{
						if(removeSecondCandidate(bestCandidateForStreet, candidate))
						{
							// Removing through the iterator keeps the iteration valid; the
							// better-ranked reference stays in place.
							candidateIterator.remove();
							continue;
						}
						else
						{
							// Same offset but a different post code or AreaName3: it is kept, and
							// later candidates are compared against it.
							bestCandidateForStreet = candidate;
						}
					}
					else
					{
						bestCandidateForStreet = candidate;
					}
				}
			}
		}

		return candidates;
	}

	/**
	 * Determines whether if two candidates are equal based on their post codes
	 * and municipal areas.
	 * @param best Best candidate which has all the closest fields to the matcher's
	 *        search fields.
	 * @param other A candidate that is to be removed if similar to 'best' candidate.
	 * @return True if two candidates are identical, otherwise false.
	 */
	public boolean removeSecondCandidate(InternalCandidateAddress best, InternalCandidateAddress other)
	{
		// Candidates count as duplicates when post codes are equal and AreaName3 values are equal,
		// two nulls counting as equal; AreaName3 is compared case-sensitively.
		if (StringUtilities.equalStrings(best.getPostCode1(), other.getPostCode1()))
		{
			// note that the order of the checks is important
			if (best.getAreaName3()==null && other.getAreaName3()!=null)
				return false;
			if (best.getAreaName3()!=null && other.getAreaName3()==null)
				return false;
			if (best.getAreaName3()==null && other.getAreaName3()==null)
				return true; // equal to another instance
			// Both AreaName3 values are non-null here, because the checks above handle every null
			// case first.
			if (best.getAreaName3().equals(other.getAreaName3()))
				return true;
			else
				return false;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Computes the maximum value of Additional fields score.
	 * @param parsedAddress MapMarker target address.
	 * @param constants Configuration properties that contain a set of blank and
	 *                  matched field scores.
	 */
	public void computeMaximumAdditionalFieldScore(Address parsedAddress, InternalMatcherConstants constants)
	{
		// Must run for the current search address before scoreCandidate, which divides the
		// additional-field total by the value stored here.
		double score = 0.0;
		FieldScores matchedConstants = constants.getMatched();
		FieldScores blankConstants = constants.getBlank();

		if (fieldExists(parsedAddress.getAreaName1()))
		{
			score+=matchedConstants.getAreaName1();
		}
		else
		{
			score+=blankConstants.getAreaName1();
		}

		if (fieldExists(parsedAddress.getAreaName2()))
		{
			score += matchedConstants.getAreaName2();
		}
		else
		{
			score+=blankConstants.getAreaName2();
		}

		if (fieldExists(parsedAddress.getAreaName3()))
		{
			score += matchedConstants.getAreaName3();
		}
		else
		{
			score+=blankConstants.getAreaName3();
		}

		if (fieldExists(parsedAddress.getAreaName4()))
		{
			score += matchedConstants.getAreaName4();
		}
		else
		{
			score+=blankConstants.getAreaName4();
		}

		if (fieldExists(parsedAddress.getPostCode1()))
		{
			score += matchedConstants.getPostalCode1();
		}
		else
		{
			score+=blankConstants.getPostalCode1();
		}
		// Example: a search with post code and AreaName1 only, matched weights 40 and 30, and
		// blank weight 5 for areas 2 to 4, gives 40+30+15 = 85. A candidate with post code score
		// 0.5 and 1.0 elsewhere then scores (20+30+15)/85, about 0.76.
		setMaximumAdditionalFieldScore(score);
	}

	/**
	 * Every presence check in this class goes through here, so an override changes scoring and
	 * maximum computation alike.
	 */
	protected boolean fieldExists(String val)
	{
		return CoreMatcher.fieldExists(val);
	}
}
