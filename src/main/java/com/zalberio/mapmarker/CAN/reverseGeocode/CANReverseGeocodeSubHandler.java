/*
 * Narrows reverse geocode candidates after the base filter by preferring those that have a
 * non-empty second postal code value, keeping their order.
 */
package com.zalberio.mapmarker.CAN.reverseGeocode;

import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.IReverseGeocodeCandidate;
import com.zalberio.mapmarker.core.reverseGeocode.CoreStandardReverseGeocodeSubHandler2;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.List;

public class CANReverseGeocodeSubHandler extends CoreStandardReverseGeocodeSubHandler2
{

	@Override
							   protected List<CoreStandardReverseGeocodeSubHandler2.RGCandidateHolder> filterCandidates(ReverseGeocodeLocation originalLocation, IReverseGeocodeInternalConstraints constraints, List<IReverseGeocodeCandidate> allCandidates) throws MapMarkerInternalException
	{
		List<CoreStandardReverseGeocodeSubHandler2.RGCandidateHolder> baseFilteredCands = super.filterCandidates(originalLocation,constraints,allCandidates);
		return filterByPostCode(baseFilteredCands);
	}
	
	private List<CoreStandardReverseGeocodeSubHandler2.RGCandidateHolder>filterByPostCode(List<CoreStandardReverseGeocodeSubHandler2.RGCandidateHolder> list){
		// A null, empty or single-candidate list passes through unchanged, since there is nothing
		// to choose between.
		if (list!=null && list.size()>=2){
			List<CoreStandardReverseGeocodeSubHandler2.RGCandidateHolder> returnCandidates = new ArrayList<CoreStandardReverseGeocodeSubHandler2.RGCandidateHolder>(1);
			for (CoreStandardReverseGeocodeSubHandler2.RGCandidateHolder rgc: list)
			{
				if (!StringUtilities.isEmpty(rgc.getCandidate().getPostCode2()))
				{
					returnCandidates.add(rgc);
				}
			}
			// If no candidate has that code, the full list is returned, so this step never empties
			// a non-empty list. For example, three candidates where only one has the code leave
			// just that one.
			if (returnCandidates.size()>0){
				return returnCandidates;
			}
			return list;
		}
		return list;
	}

}
