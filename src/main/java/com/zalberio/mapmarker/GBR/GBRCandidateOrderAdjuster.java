/*
 * Reorders a GBR candidate list in place after scoring, promoting a lower close-match candidate to
 * the top when it is judged at least as good as the current leader. adjustS8OverS5 promotes the
 * first candidate that is not a multi-point street range, and adjustS3CandidateRank promotes the
 * first candidate not classed as S3. Both act only when the data manager reports more than one
 * dictionary, and both look only within the close-match prefix of the list. On promotion, every
 * other candidate's close-match flag is cleared and the close-match count is reset. Every call
 * works on the list passed to the constructor.
 */
package com.zalberio.mapmarker.GBR;

import com.zalberio.mapmarker.cgge.CGGEDataIntializationException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataManager;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.utils.CandidateS3Determinator;

import java.util.List;
import java.util.Map;

public class GBRCandidateOrderAdjuster
{
	private final IDataManager dm;
	private final InternalCandidateList internalCandList;
	
	/**
	 * Package-private; binds to the GBR data manager, whose lookup can throw an initialization
	 * exception.
	 */
	GBRCandidateOrderAdjuster(InternalCandidateList cList) throws CGGEDataIntializationException
	{
		super();
		dm = DataManager.getInstance("GBR");
		internalCandList = cList;
	}
		
	/**
	 * Under certain conditions, adjust the candidate list to place point candidate 
	 * above overlapping street range candidate.  
	 * 
	 * @return true if candidate reodering is done 
	 * @throws DataFetchException
	 * @throws CGGEDataIntializationException
	 */
	boolean adjustS8OverS5() throws DataFetchException, CGGEDataIntializationException
	{
		// With a single dictionary no reordering is tried. An index of 0 means the point candidate
		// already leads and -1 means none was found, so both cases skip the move.
		if(dm.getDictionaryCount() > 1)
		{
			int pointCandNdx = getFirstAddressPointCand(internalCandList);
			if (pointCandNdx > 0 && isPointCandComparableToRangeCand(internalCandList.getIndexedCandidate(pointCandNdx), internalCandList.getIndexedCandidate(0)))
			{
				moveCandToTopAndDegradeOthers(pointCandNdx, internalCandList);
				return true;
			}
		}
		return false;
	}

	/**
	 * Under certain conditions, adjust the candidate list to place non-S3 candidate 
	 * above an S3 candidate.  
	 * 
	 * @return true if candidate reodering is done 
	 * @throws CGGEDataIntializationException
	 * @throws DataFetchException
	 */
	boolean adjustS3CandidateRank() throws CGGEDataIntializationException, DataFetchException
	{
		if (dm.getDictionaryCount() > 1)
		{
			// The S3 test records each scanned candidate's S3 flag as a side effect; see isS3Cand.
			int nonS3CandNdx = getFirstNonS3CloseCandNdx(internalCandList);
			
			if (nonS3CandNdx > 0 && isComparableToS3Cand(internalCandList.getIndexedCandidate(0), internalCandList.getIndexedCandidate(nonS3CandNdx)))
			{
				moveCandToTopAndDegradeOthers(nonS3CandNdx, internalCandList);
				return true;
			}
		}
		
		return false;
	}

	private boolean isPointCandComparableToRangeCand(InternalScoringAddress pointCand, InternalScoringAddress rangeCand)
	{
		if (pointCand.getMatchedRange() != null)
		{
			// Compares each candidate's count of exact postcode plus exact range-field matches.
			// For example, a point with postcode 1.0 and an exact range field (2) against a range
			// with postcode 0.8 and none (0) gives +2, so the point wins outright. Only ties fall
			// through to per-field score comparison.
			int comp = compareExactPostCodeAndRangeMatch(pointCand, rangeCand);
			if (comp > 0)
			{
				return true;
			}
			if (comp < 0)
			{
				return false;
			}

			double pcScore = getFieldScore(pointCand, FieldType.POST_CODE_FIELD_TYPE);
			if (pcScore >= getFieldScore(rangeCand, FieldType.POST_CODE_FIELD_TYPE))
			{
				if (getFieldScore(pointCand, FieldType.STREET_NAME_FIELD_TYPE) >= getFieldScore(rangeCand, FieldType.STREET_NAME_FIELD_TYPE))
				{
					// When postcode and street are both at least as good, a full postcode match is
					// enough; otherwise the area-name-3 score must not be lower either.
					return pcScore >= 1.0
							|| getFieldScore(pointCand, FieldType.AREA_NAME_3_FIELD_TYPE) >= getFieldScore(rangeCand, FieldType.AREA_NAME_3_FIELD_TYPE);
				}
				
				if (isExactMatch(pointCand, FieldType.POST_CODE_FIELD_TYPE) && hasExactRangeFieldMatch(pointCand) && !isExactMatch(rangeCand, FieldType.POST_CODE_FIELD_TYPE))
				{
					return true;
				}
			}
		}

		return false;
	}

	private int compareExactPostCodeAndRangeMatch(InternalScoringAddress cand1, InternalScoringAddress cand2)
	{
		return countPostCodeAndRangeMatch(cand1) - countPostCodeAndRangeMatch(cand2);
	}

	private int countPostCodeAndRangeMatch(InternalScoringAddress cand)
	{
		int c = 0;
		if (isExactMatch(cand, FieldType.POST_CODE_FIELD_TYPE))
		{
			c++;
		}
		if (hasExactRangeFieldMatch(cand))
		{
			c++;
		}

		return c;
	}

	private boolean isExactMatch(InternalScoringAddress cand, FieldType type)
	{
		return (getFieldScore(cand, type) >= 1.0);
	}

	private boolean hasExactRangeFieldMatch(InternalScoringAddress cand)
	{
		InternalScoringRange range = cand.getMatchedRange();
		if (range != null)
		{
			Map<FieldType, FieldScore> scores = range.getFieldScores();
			for (Map.Entry<FieldType, FieldScore> scoreEn : scores.entrySet())
			{
				// Only range-level fields are considered; a score of 1.0 or more counts as exact,
				// and the first such field ends the scan.
				if (scoreEn.getKey().getLevel() == FieldType.FieldLevel.LEVEL_RANGE)
				{
					FieldScore score = scoreEn.getValue();
					if (score != null)
					{
						if (score.m_value >= 1.0)
						{
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	private int getFirstAddressPointCand(InternalCandidateList internalCandList) throws DataFetchException, CGGEDataIntializationException
	{
		final int closeMatchCount = internalCandList.getNumberOfCloseMatches();
		int candNdx = 0;
		while (candNdx < closeMatchCount)
		{
			// A candidate counts as a point when its first range's dictionary entry has at most
			// one point, because isStreetRangeRecord needs more than one.
			if (GBR_Utils.isStreetRangeRecord(dm, internalCandList.getIndexedCandidate(candNdx)) == false)
			{
				return candNdx;
			}
			candNdx++;
		}

		return -1;
	}

	/**
	 * Move the candidate at the specified index to the top of the list, and turn off
	 * 'close match' of other candidates. 
	 * 
	 * @param candAt	index of the candidate to be moved
	 */
	private void moveCandToTopAndDegradeOthers(int candAt, InternalCandidateList internalCandList)
	{
		List<InternalScoringAddress> candList = internalCandList.getCandidateList();
		// Removing and then inserting at 0 shifts the former leaders down by one. Every previously
		// close candidate other than the moved one then sits at indices 1 to closeCandCount-1, and
		// the loop below clears exactly those.
		InternalScoringAddress candToMove = candList.remove(candAt);
		candList.add(0, candToMove);

		// all other candidates are no longer 'close match'
		int closeCandCount = internalCandList.getNumberOfCloseMatches();
		for (candAt = 1; candAt < closeCandCount; candAt++)
		{
			internalCandList.getIndexedCandidate(candAt).setCloseMatch(false);
		}
		// The count becomes 1 if the promoted candidate was itself a close match, and 0 otherwise.
		internalCandList.setNumberOfCloseMatches(candToMove.isCloseMatch() ? 1 : 0);
	}

	private boolean isComparableToS3Cand(InternalScoringAddress s3Cand, InternalScoringAddress nonS3Cand)
	{
		if (s3Cand.getMatchedRange() != null) // it's an S3 range match
		{
			// Against an S3 range match, the challenger needs a close postcode and an exact
			// range-level field.
			return GBR_Utils.hasCloseMatchingField(nonS3Cand, FieldType.POST_CODE_FIELD_TYPE)
					&& hasExactRangeFieldMatch(nonS3Cand);
		}

		if (GBR_Utils.hasCloseMatchingField(nonS3Cand, FieldType.STREET_NAME_FIELD_TYPE)
				&& GBR_Utils.hasCloseMatchingField(nonS3Cand, FieldType.POST_CODE_FIELD_TYPE))
		{
			return true;
		}

		if (GBR_Utils.hasCloseMatchingField(s3Cand, FieldType.STREET_NAME_FIELD_TYPE)
				&& GBR_Utils.hasCloseMatchingField(s3Cand, FieldType.POST_CODE_FIELD_TYPE))
		{
			return false;
		}

		// When neither candidate has both a close street and a close postcode, the challenger is
		// accepted unless its combined score falls below 90% of the S3 candidate's. For example,
		// an S3 total of 2.0 sets a 1.8 bar, so 1.85 is promoted and 1.7 is not.
		if (!compareStreetCityAndPostcode(s3Cand, nonS3Cand))
		{
			return true;
		}

		return false;
	}

	private boolean compareStreetCityAndPostcode(InternalScoringAddress cand1, InternalScoringAddress cand2)
	{
		return (getCombinedStreetCityAndPostcodeScore(cand2) < (getCombinedStreetCityAndPostcodeScore(cand1) * 0.9));
	}

	private double getCombinedStreetCityAndPostcodeScore(InternalScoringAddress cand)
	{
		return getFieldScore(cand, FieldType.STREET_NAME_FIELD_TYPE)
				+ getFieldScore(cand, FieldType.AREA_NAME_3_FIELD_TYPE)
				+ getFieldScore(cand, FieldType.POST_CODE_FIELD_TYPE);
	}

	private double getFieldScore(InternalScoringAddress cand, FieldType type)
	{
		FieldScore score = cand.getFieldScore(type);
		// A field without a score counts as 0, so a missing field lowers combined sums and loses
		// comparisons.
		return (score == null) ? 0 : score.m_value;
	}

	private int getFirstNonS3CloseCandNdx(InternalCandidateList internalCandList) throws DataFetchException, CGGEDataIntializationException
	{
		int closeMatchCount = internalCandList.getNumberOfCloseMatches();
		if (closeMatchCount > 0)
		{
			for (int nonS3CandNdx = 0; nonS3CandNdx < closeMatchCount; nonS3CandNdx++)
			{
				if (!isS3Cand(internalCandList.getIndexedCandidate(nonS3CandNdx), dm))
				{
					return nonS3CandNdx;
				}
			}
		}
		
		return -1;
	}

	private boolean isS3Cand(InternalScoringAddress cand, IDataManager dm) throws DataFetchException
	{
		boolean isS3 = CandidateS3Determinator.isS3(dm, cand);
		if (isS3
			&& GBR_Utils.getPointCount(dm, cand) > 0
			&& GBR_Utils.doesAllRangesHasSameUPRN(cand, dm))
		{
			// points whose ranges all share one UPRN are not treated as S3
			isS3 = false;
		}
		else
		{
			// The candidate's S3 flag is written only on this branch, so a candidate overridden to
			// non-S3 keeps whatever flag it already had.
			cand.setIsS3(isS3);
		}
		return isS3;
	}

}
