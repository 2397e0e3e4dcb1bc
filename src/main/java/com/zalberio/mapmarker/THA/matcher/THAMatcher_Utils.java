/*
 * Checks that the input plot number agrees with the plot held on the candidate's matched range, so
 * the Thai matchers can reject a close match whose plot differs.
 */
package com.zalberio.mapmarker.THA.matcher;

import com.zalberio.mapmarker.THA.parser.THAParserUtils;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;

public class THAMatcher_Utils 
{
	/**
	 * Range-level field key that isPlotGood reads the candidate plot from.
	 */
	public static final FieldType plotType = new FieldType(30, FieldType.FieldLevel.LEVEL_RANGE, "PLOT");
	
	public static boolean isPlotGood(ParsedAddress pa, InternalScoringAddress scoringAddr)
	{
		// Without a street score the plot is not checked and is accepted.
		if(scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE)== null)
			return true;
		
		String plot = null;
		String inplot = null;
		AddressWord[] inPlotWords = pa.getField(THAParserUtils.plotNumber);
		if(inPlotWords != null)
			inplot = inPlotWords[0].getWord().trim();
		InternalScoringRange  rangeToUse = scoringAddr.getMatchedRange();
		// Falls back to the first range when none was matched.
		if(rangeToUse == null && scoringAddr.getRangeCount() > 0)
			rangeToUse = scoringAddr.getRangeAt(0);
		if(rangeToUse != null)
		{
			InternalFieldValue ifv = rangeToUse.getField(plotType);
			if(ifv != null)
				plot = ifv.getFieldValue()[0].getWord().trim();
		}
		// Rejects when both plots exist and differ after trimming, by exact case-sensitive
		// compare, or when only the candidate has a plot and the address number scored below 1;
		// rangeToUse is non-null here because plot is only set from it.
		if((plot !=null && inplot != null && !plot.equals(inplot)) ||
			(plot !=null && inplot == null && scoringAddr.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE) !=null && scoringAddr.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE).m_value < 1)	)
		{
			scoringAddr.setCloseMatch(false); 
			rangeToUse.setCloseMatch(false);
			return false;
		}else
			return true;
	}

}
