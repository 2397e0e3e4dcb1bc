package com.zalberio.mapmarker.cgge.matcher;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;

/**
 * Finds and scores the records of a data set that match a parsed address.
 */
public interface ICGGEMatcher {

	void init(String country, String language, ICGGEParser parser, ICGGESoundex soundex);

	/** The candidates of the parse, best first. */
	InternalCandidateList match(ParsedAddress parsedAddress, IDataManager dataManager, DataSetInfo dataSet,
			GeocodeOptions options, MatchingOptions matchingOptions, ICGGEScorer scorer) throws CGGEInternalException;

	/** Adds the candidates of the second list (of another parse) to the first. */
	void mergeCandidates(InternalCandidateList candList1, InternalCandidateList candList2);
}
