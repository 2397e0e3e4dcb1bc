package com.zalberio.mapmarker.CHE;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.utils.CoordConvertor;

import java.util.HashMap;
import java.util.Map;

/**
 * Class to represent a intersection candidate results from searching our reference data.
 */
public class CHE_InternalIntersectionCandidateAddress extends InternalIntersectionCandidateAddress {

    /**
     * A constructor.
     *
     * @param candidate1 The first candidate.
     * @param candidate2 The second candidate.
     */
    public
    CHE_InternalIntersectionCandidateAddress(final InternalCandidateAddress candidate1,
                                             final InternalCandidateAddress candidate2) {
        super(candidate1, candidate2);

    }

    /**
     * Converts this internal candidate address to a candidate address. The information contained within the these two
     * objects differs slightly and this will convert one to the other.
     *
     * @param inputAddress The address that was initially searched for.
     * @param constraints  The constraints that were in place when a search was carried out.
     * @return The candidate address.
     * @throws com.zalberio.mapmarker.MapMarkerInternalException
     *          whenever errors are encountered.
     */

    public CandidateAddress toCandidateAddress(final Address inputAddress,
                                               final IConstraints constraints) throws MapMarkerInternalException {
        return superToCandidateAddress(inputAddress, constraints);
    }

    /**
     * Returns null for candidates that are not close matches, so callers must handle null.
     */
    public CandidateAddress superToCandidateAddress(final Address input,
	    			final IConstraints constraints) throws MapMarkerInternalException {

	// Only close matches are converted
	if (! isCloseMatch()) {
	    return null;
	} // end if

	InternalCandidateAddress candidate1 = getCandidate1();
	InternalCandidateAddress candidate2 = getCandidate2();

	CandidateAddress returnCandidate = new CandidateAddress(candidate1);
	// The street parts of candidate1 are cleared because the result describes two streets.
	returnCandidate.setPostAddress(null);
	returnCandidate.setPreAddress(null);
	returnCandidate.setPostThoroughfareType(null);
	returnCandidate.setPreThoroughfareType(null);
	returnCandidate.setAddressNumber((String) null);
        returnCandidate.setPreDirectional(null);
	returnCandidate.setPostDirectional(null);

	// PostalCode matched - check if candidates and input all have same non blank code
	if (input.getPostCode1() != null && input.getPostCode1().length() != 0 &&
		    input.getPostCode1().equals(candidate1.getPostCode1()) &&
		    input.getPostCode1().equals(candidate2.getPostCode1())) {
	    returnCandidate.setPostalCode1Matched();
	} // end if

	if (input.getPostCode2() != null && input.getPostCode2().length() != 0 &&
		   input.getPostCode2().equals(candidate1.getPostCode2()) &&
		   input.getPostCode2().equals(candidate2.getPostCode2())) {
	   returnCandidate.setPostalCode2Matched();
	} // end if

	// AreaName1 matched - check if candidates and input all have same non blank string
	if (input.getAreaName1() != null && input.getAreaName1().length() != 0 &&
		    input.getAreaName1().equals(candidate1.getAreaName1()) &&
		    input.getAreaName1().equals(candidate2.getAreaName1())) {
	    returnCandidate.setAreaName1Matched();
	} // end if

	// AreaName2 matched - check if candidates and input all have same non blank string
	if (input.getAreaName2() != null && input.getAreaName2().length() != 0 &&
		    input.getAreaName2().equals(candidate1.getAreaName2()) &&
		    input.getAreaName2().equals(candidate2.getAreaName2())) {
	    returnCandidate.setAreaName2Matched();
	} // end if

    // Both segments' GeoInfoRecords must be EMEA_GeoInfoRecord instances, or the casts throw
    // ClassCastException.
    String candidate1AreaName3Short = ((EMEA_GeoInfoRecord) candidate1.getSegment().getGeoInfoRecord()).getAreaName3Short();
    String candidate2AreaName3Short = ((EMEA_GeoInfoRecord) candidate2.getSegment().getGeoInfoRecord()).getAreaName3Short();

    // AreaName3 matched - check if candidates and input all have same non blank string
    if (input.getAreaName3() != null && input.getAreaName3().length() != 0) {
        // Matched on full names, on short names, or when candidate1 alone has an area name 3 score
        // of 1.
        if (input.getAreaName3().equals(candidate1.getAreaName3())
                && input.getAreaName3().equals(candidate2.getAreaName3()))
            returnCandidate.setAreaName3Matched();
        else if (input.getAreaName3().equals(candidate1AreaName3Short)
                 && input.getAreaName3().equals(candidate2AreaName3Short))
            returnCandidate.setAreaName3Matched();
        else if (candidate1.getAreaName3Score() == 1)
            returnCandidate.setAreaName3Matched();
    } // end if

	// AreaName4 matched - check if candidates and input all have same non blank string
	if (input.getAreaName4() != null && input.getAreaName4().length() != 0 &&
		    input.getAreaName4().equals(candidate1.getAreaName4()) &&
		    input.getAreaName4().equals(candidate2.getAreaName4())) {
	    returnCandidate.setAreaName4Matched();
	} // end if

	// Country matched - input country non blank and both candidates have a country score of 1
	if (input.getCountry() != null && input.getCountry().length() != 0 &&
		    candidate1.getCountryScore() == 1 &&
		    candidate2.getCountryScore() == 1) {
	    returnCandidate.setCountryMatched();
	} // end if

	// Build the formatted street address of both streets without house numbers
	StringBuffer buff = new StringBuffer();

        // Removes the house number from the formatted street. A leading "12" turns "12
        // Bahnhofstrasse" into " Bahnhofstrasse", and a trailing one turns "Bahnhofstrasse 12"
        // into "Bahnhofstrasse ".
        String candidate1FormattedAddress = candidate1.getFormattedStreetAddress();
        String candidate1HouseNumber = candidate1.getAddressNumber();
        if (candidate1HouseNumber != null && candidate1HouseNumber.length() > 0) {
            int i=-1;
            i = candidate1FormattedAddress.indexOf(candidate1HouseNumber);
            if ( i == 0 )    // house number is a prefix
				buff.append(candidate1FormattedAddress.substring(candidate1HouseNumber.length()));
            else if ( i > 0 )         // postfix
                buff.append(candidate1FormattedAddress.substring(0, i));
            else
                buff.append(candidate1FormattedAddress);
		}
		else
			buff.append(candidate1FormattedAddress);

		// The two streets are joined as "street1 && street2".
		buff.append(" && ");
        String candidate2FormattedAddress = candidate2.getFormattedStreetAddress();
        String candidate2HouseNumber = candidate2.getAddressNumber();
		if (candidate2HouseNumber != null && candidate2HouseNumber.length() > 0) {
            int i=-1;
            i = candidate2FormattedAddress.indexOf(candidate2HouseNumber);
            if ( i == 0 )    // house number is a prefix
				buff.append(candidate2FormattedAddress.substring(candidate2HouseNumber.length()));
            else if ( i > 0 )         // postfix
                buff.append(candidate2FormattedAddress.substring(0, i));
            else
                buff.append(candidate2FormattedAddress);
		}
		else
			buff.append(candidate2FormattedAddress);
        returnCandidate.setFormattedStreetAddress(buff.toString());
		returnCandidate.setFormattedLocationAddress(candidate1.getFormattedLocationAddress());

		// Thoroughfare/MainAddress matched - set flag if scores for both candidates are == 1
		returnCandidate.setMainAddress(returnCandidate.getFormattedStreetAddress());
		if (candidate1.getMainAddressScore() == 1 && candidate2.getMainAddressScore() == 1) {
		    returnCandidate.setStreetNameMatched();
		} // end if

		// Prefix/postfix matched - set flag if scores for both have these attributes and both
		// for input & candiate == 1
		if (candidate1.getPostAddressScore() == 1 && candidate2.getPostAddressScore() == 1 &&
			    candidate1.getPreAddressScore() == 1 && candidate2.getPreAddressScore() == 1) {
		    returnCandidate.setStreetPrefixAndSuffixMatched();
		} // end if

	// ThoroughfareTypeMatched - only set if both candidates have matching score of 1 for prefix & postfix
	if (candidate1.getPreThoroughfareTypeScore() == 1 && candidate2.getPreThoroughfareTypeScore() == 1 &&
		    candidate1.getPostThoroughfareTypeScore() == 1 && candidate2.getPostThoroughfareTypeScore() == 1) {
		returnCandidate.setThoroughfareTypeMatched();
	} // end if

	// PreDirectional matched - scores for pre-PreDirectional must be ==1 for both candidates
	if (candidate1.getPreDirectionalScore() == 1 && candidate2.getPreDirectionalScore() == 1) {
        returnCandidate.setPreDirectionalMatched();
	} // end if

	// PostDirectional matched - scores for post-PostDirectional must be ==1 for both candidates
	if (candidate1.getPostDirectionalScore() == 1 && candidate2.getPostDirectionalScore() == 1) {
        returnCandidate.setPostDirectionalMatched();
	} // end if

	// Since this is a valid candidate we assume a close match
	returnCandidate.setCloseMatch();

	// Set the location field to be the intersection point
	returnCandidate.setLocation(this.getIntersectionPoint());

	      // Adjust coordinate syste, if necessary
	returnCandidate.setLocation(CoordConvertor.transformPointFromWGS84(constraints.getClientCoordinateSystem(),
		    returnCandidate.getLocation()));

    // Set the segment's coordinate system on the returned candidate, falling back to the client's when it is null
    returnCandidate.setLocationPrecision(6);
	// candidate1's segment supplies the coordinate system string, falling back to the client
	// system's SRS name when it is null.
	returnCandidate.setCoordSysString(candidate1.getSegment().getCoordSysInfo());
    String csys = returnCandidate.getCoordSysString();
    if (csys == null) {
        CoordSys clientCoordSys = constraints.getClientCoordinateSystem();
        if (clientCoordSys != null ) {
            csys = clientCoordSys.getSrsName();
            returnCandidate.setCoordSysString(csys);
        }
    }

	   // If either candidate came from user dictionary, then mark returned candidate as such.
	    if (candidate1.fromUserDictionary() || candidate2.fromUserDictionary()) {
		returnCandidate.setFromUserDictionary();
	    } // end if

	// Add intersection specific data to the return candidates additional fields
	Map adFields = returnCandidate.getAdditionalFields();
	adFields.put(CandidateAddress.INTERSECTION_OUTPUT_STRING, returnCandidate.getFormattedStreetAddress());

	// and set result code and stree data type string
	String geores = buildPrecisionCode(returnCandidate);
	returnCandidate.addKeyValueToAdditionalFields("RESULT_CODE",geores);
	// The street data type comes from candidate1 only.
	returnCandidate.addKeyValueToAdditionalFields("StreetDataType", getCandidate1().getVendorCode());

	//GetCountry
	Address address = constraints.getHandler().getInputAddress();
	// The country is always taken from the input address, as for geographic candidates.
	returnCandidate.setCountry(address.getCountry());

	// null out the GenericField4 as it is irrelevant for intersections.

        returnCandidate.setGenericField4(null);

	// Removes keys that describe a single street, house number or raw input, because they do not
	// apply to a two-street result.
	HashMap addTable = returnCandidate.getAdditionalFields();
        if(addTable != null){
          addTable.remove("post_st_type_common");
          addTable.remove("pre_street_type_common");
          addTable.remove("pre_addr_common");
          addTable.remove("post_addr_common");
           addTable.remove("post_st_type_common");
          addTable.remove("pre_street_type_common");
          addTable.remove("cand_full_town");

        if(addTable.containsKey("address.common.pre.main")){
           addTable.remove("address.common.pre.main");
         }
          if(addTable.containsKey("address.common.post.st_type")){
           addTable.remove("address.common.post.st_type");
          }

        if(addTable.containsKey("STREET_NUMBER")){
            addTable.remove("STREET_NUMBER");
        }

        if(addTable.containsKey("input_house_number")){
            addTable.remove("input_house_number");
        }

        if(addTable.containsKey("unparsed_input_street")){
            addTable.remove("unparsed_input_street");
        }
        if(addTable.containsKey("original_street_name")){
            addTable.remove("original_street_name");
        }

        if(addTable.containsKey("expanded_pre_main_common")){
            addTable.remove("expanded_pre_main_common");
        }
        }

        // The cleaned table is stored back on the candidate.
        returnCandidate.setAdditionalFields(addTable);
	return returnCandidate;
    } // end superToCandidateAddress()

} // end class CHE_InternalIntersectionCandidateAddress
