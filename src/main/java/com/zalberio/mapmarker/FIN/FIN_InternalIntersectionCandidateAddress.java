package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Map;

/**
 * Finnish intersection candidate. It merges the two street candidates into one CandidateAddress
 * whose street text joins both streets with " && ".
 */
public class FIN_InternalIntersectionCandidateAddress extends
		InternalIntersectionCandidateAddress
{

	    /**
	     * Constructor. The two candidate address passed in to the constructor represent the two streets of the intersection. 
	     * @param candidate1 a component of the intersection representing one side of the "AND"
	     * @param candidate2 a component of the intersection representing the other side of the "AND"
	     */
	    public FIN_InternalIntersectionCandidateAddress(
	            InternalCandidateAddress candidate1, InternalCandidateAddress candidate2)
	    {
	    	super(candidate1, candidate2);
	    }

	    /**
	     * Turns this into a CandidateAddress.
	     * @param parsed parsed input address.
	     * @param constraints constraints object
	     * @return a CandidateAddress that represents this.
	     */
	    @Override
		public CandidateAddress toCandidateAddress(Address parsed,
	            IConstraints constraints) throws MapMarkerInternalException
	    {
	        return superToCandidateAddress(parsed, constraints);
	    }

	    /**
	     * Returns null unless this intersection is a close match. Area, postal code, generic field
	     * 2 and country come from the first street only. Each match flag is set only when both
	     * streets carry it.
	     */
	    public CandidateAddress superToCandidateAddress(Address parsed,
	            IConstraints constraints)  throws MapMarkerInternalException{
	    	if (!isCloseMatch()) {
				return null;
			}

			InternalCandidateAddress interCand1 = getCandidate1();
			InternalCandidateAddress interCand2 = getCandidate2();

			// overwrite address fields to be intersection address's street1 and
			// street2
			Address addrs[] = constraints.getHandler().getParsedAddressArray();
			// addrs[0] pairs with candidate1 and addrs[1] with candidate2, so the handler's parsed
			// array must hold at least two entries in that order.
			CandidateAddress cand1 = interCand1.toCandidateAddress(addrs[0],
					constraints);
			CandidateAddress cand2 = interCand2.toCandidateAddress(addrs[1],
					constraints);

			CandidateAddress returnCandidate = new CandidateAddress();
			
			// set attributes of parts that are the same between cand1 and cand2
			returnCandidate.setAreaName1(cand1.getAreaName1());
			returnCandidate.setAreaName2(cand1.getAreaName2());
			returnCandidate.setAreaName3(cand1.getAreaName3());
			returnCandidate.setAreaName4(cand1.getAreaName4());
			returnCandidate.setGenericField2(cand1.getGenericField2());
			returnCandidate.setPostCode1(cand1.getPostCode1());
			returnCandidate.setPostCode2(cand1.getPostCode2());
			returnCandidate.setCountry(cand1.getCountry());

			// set match flags where both candidates have them turned on
			if (cand1.doesPostalCode1Match() && cand2.doesPostalCode1Match()) {
				returnCandidate.setPostalCode1Matched();
			}

			if (cand1.doesPostalCode2Match() && cand2.doesPostalCode2Match()) {
				returnCandidate.setPostalCode2Matched();
			}

			if (cand1.doesAreaName1Match() && cand2.doesAreaName1Match()) {
				returnCandidate.setAreaName1Matched();
			}

			if (cand1.doesAreaName2Match() && cand2.doesAreaName2Match()) {
				returnCandidate.setAreaName2Matched();
			}

			if (cand1.doesAreaName3Match() && cand2.doesAreaName3Match()) {
				returnCandidate.setAreaName3Matched();
			}

			if (cand1.doesCountryMatch() && cand2.doesCountryMatch()) {
				returnCandidate.setCountryMatched();
			}

			// Now the Address number
			// address numbers (ranges) here might differ form input address
			// number
            String street1HN = getApproximateHouseNumberforStreet1();
            // Approximate house numbers replace each street's address number so the strip steps
            // below cut that number from the formatted street text. A null approximation keeps the
            // existing number.
            String street2HN = getApproximateHouseNumberforStreet2();
            if (street1HN != null)
            {
                interCand1.setAddressNumber(street1HN);
            }
            if (street2HN != null)
            {
                interCand2.setAddressNumber(street2HN);
            }
			
			if (cand1.doesAddressNumberMatch() && cand2.doesAddressNumberMatch()) {
				returnCandidate.setAddressNumberMatched();
			}

			// generate formatted address
			// this formatted address is used as output string here

			// get formatted street address for first address, without the
			// address number
			StringBuffer buf = new StringBuffer();
			String interCand1formattedAddress = interCand1
					.getFormattedStreetAddress();
	
			// remove interCand1.getAddressNumber() from
			// interCand1formattedAddress
			if (interCand1.getAddressNumber() != null && interCand1.getAddressNumber().
					length() != 0) {

				// Cuts at the last occurrence of the trimmed number and also drops the one
				// character before it, taken to be the separating space. For example, "KATU 12"
				// with number "12" becomes "KATU". If the number is not found, the text is kept
				// whole.
				int index = interCand1formattedAddress.lastIndexOf(interCand1
						.getAddressNumber().trim());
				if (index != -1) {
					interCand1formattedAddress = interCand1formattedAddress
							.substring(0, Math.max(index - 1, 0));
				}// if
				
				buf.append(interCand1formattedAddress);
				
			}// if

			// get formatted street address for second address, without the
			// address number

			String interCand2formattedAddress = interCand2
					.getFormattedStreetAddress();

			// remove interCand2.getAddressNumber() from
			// interCand2formattedAddress

			if (interCand2.getAddressNumber() != null && interCand2.getAddressNumber().
					length() != 0 ) {

				int index = interCand2formattedAddress.lastIndexOf(interCand2
						.getAddressNumber().trim());
				if (index != -1) {
					interCand2formattedAddress = interCand2formattedAddress
							.substring(0, Math.max(index - 1, 0));

				}// if
				
				buf.append(interCand2formattedAddress);
			}// if

			// set output string
			returnCandidate.setFormattedStreetAddress(interCand1formattedAddress
					+ " && " + interCand2formattedAddress);
			
			//set formatted location address(from first candidate)
			returnCandidate.setFormattedLocationAddress(interCand1.getFormattedLocationAddress());
			
			// The main address is the same joined text, for example "KATU && TIE".
			returnCandidate.setMainAddress(returnCandidate
					.getFormattedStreetAddress());

			// StreetName and ThoroughfareType
			if (cand1.doesStreetNameMatch() && cand2.doesStreetNameMatch()) {
				returnCandidate.setStreetNameMatched();
			}

			if (cand1.doesThoroughfareTypeMatch()
					&& cand2.doesThoroughfareTypeMatch()) {
				returnCandidate.setThoroughfareTypeMatched();
			}

			// set close match flag
			returnCandidate.setCloseMatch();

			// Set location
			DirectPosition location = getIntersectionPoint();
			// The intersection point is held in WGS84. It is converted into the client's
			// coordinate system before being stored.
			returnCandidate
					.setLocation(CoordConvertor.transformPointFromWGS84(constraints
							.getClientCoordinateSystemObject(), location));

			// LocationPrecision: intersection code 6
			returnCandidate.setLocationPrecision(6);

			//set CoordsysString of this intersection candidate to the one from
			//one of the pair
			returnCandidate.setCoordSysString(interCand1.getSegment().getCoordSysInfo());
			
            // The segment's coordinate system string is preferred. The client's SRS name is used
            // only when the segment gives none and a client system is set.
            String csys = returnCandidate.getCoordSysString();
            if (csys == null && constraints.getClientCoordinateSystem() != null)
            {
            	// no coordSysInfo from segment, fall back to the client coordinate system
                csys = constraints.getClientCoordinateSystem().getSrsName();
                returnCandidate.setCoordSysString(csys);
            }

			// from user dictionary
			if (interCand1.fromUserDictionary() || interCand2.fromUserDictionary()) {
				returnCandidate.setFromUserDictionary();
			}

			Map fields = returnCandidate.getAdditionalFields();
			// IntersectionOutputText
			fields.put(CandidateAddress.INTERSECTION_OUTPUT_STRING,
					returnCandidate.getFormattedStreetAddress());
			
	        // Built from returnCandidate, so it runs after every match flag above has been set.
	        String geores = buildPrecisionCode(returnCandidate);
	        returnCandidate.addKeyValueToAdditionalFields("RESULT_CODE", geores);
			
			// set the street data type from the first candidate
			returnCandidate.addKeyValueToAdditionalFields("StreetDataType", getCandidate1().getVendorCode());

			return returnCandidate;
	    }
}
