package com.zalberio.mapmarker.cgge.utils;

import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.IDataManager;

/**
 * Decides whether a candidate lies on a street geometry (an S3 candidate) rather than on an
 * address point.
 */
public class CandidateS3Determinator {

	private CandidateS3Determinator() {
	}

	/** The number of points of the range's geometry. */
	public static int getPointCount(IDataManager dataManager, InternalRangeAddress range) throws DataFetchException {
		if (range == null) {
			throw new DataFetchException("No range entry in the dictionaries of " + dataManager.getCountry());
		}
		return range.getPoints().size();
	}

	/** True when the candidate's entry is a street range: its geometry has several points. */
	public static boolean isS3(IDataManager dataManager, InternalScoringAddress candidate) throws DataFetchException {
		return candidate.getRangeCount() > 0 && getPointCount(dataManager, candidate.getRangeAt(0).getRange()) > 1;
	}
}
