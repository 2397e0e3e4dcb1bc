package com.pb.addressing.confidence;

import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.CapabilitiesResponse;
import com.zalberio.geocode.api.FieldsMatching;
import com.zalberio.geocode.api.Operation;
import com.pb.addressing.api.Preferences;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * The Class ValidationConfidence.
 * Provides the field factors for the validation confidence calculation.
 */
public class ValidationConfidence extends AbstractConfidence {

	/** Flag to indicate #level support. */
	boolean supportLevelFlag = false;
	
	/**
	 * Depending on what kind of status there is, we have different factors
	 * for the various criteria.
	 *
	 * @param field
	 *            - Criteria index, e.g., STATE
	 * @param outputPrecision
	 *            - output Candidate precision
	 * @param fieldsMatching
	 *            - the fields matching-specific object, containing important
	 *            scalar values
	 * @param parsedInputAddressMap
	 *            - parsed input address map
	 * @param address
	 *            - input address
	 * @return multiply value
	 */
	@Override
	protected float getFactor(int field, String outputPrecision, FieldsMatching fieldsMatching,
			Map<String, String> parsedInputAddressMap, Address address,Preferences prefs,CapabilitiesResponse scapsResp) {
		
		// 3 is kept when fieldsMatching is null, when STATE has an empty parsed map, when
		// POSTAL_CODE has no address, and for unknown fields.
		int outcome = 3; 
		
		Integer supportLevel=0;
		//#level return back from the scapsResp  and is kept in supportLevel
		if (null != scapsResp && !scapsResp.getSupportedOperations().isEmpty()) {
			// Only read the level when supported operations are defined.
			Operation operation = scapsResp.getSupportedOperations().get(0); //gets level of detail for first operation
			// Only the first operation's first support level is read; a null level leaves
			// supportLevel null, which the STREET_NAME check allows for.
			supportLevel = operation.getLevelsOfSupport().get(0).getSupportedDataLevel();
		}
		if (null != fieldsMatching) {
			ConfidenceFieldStatus confidenceFieldStatus = new ConfidenceFieldStatus();
			switch (field) {
			case STATE:
				if (parsedInputAddressMap.size() != 0) {
					//check if state is supported for that country
					if(CountryFieldNoSupported.isFieldNotSupported(address.getCountry(),STATE)){
						// -1 is the outcome for fields the country does not support.
						outcome = -1;
					}else{
						outcome = confidenceFieldStatus.getStateStatus(fieldsMatching, parsedInputAddressMap,address);
					}
				}
				break;
			case COUNTY:
				outcome = confidenceFieldStatus.getCountyStatus(fieldsMatching,parsedInputAddressMap, address);
				break;
			case CITY:
				outcome = confidenceFieldStatus.getCityStatus(outputPrecision,fieldsMatching,parsedInputAddressMap, address);
				break;
			case POSTAL_CODE:
				if(null != address){
					if(CountryFieldNoSupported.isFieldNotSupported(address.getCountry(),POSTAL_CODE)){
						outcome = -1;
					}else{
						outcome = confidenceFieldStatus.getPostalCodeStatus(outputPrecision,fieldsMatching, parsedInputAddressMap,address);
					}
				}
				break;
				
			case STREET_NAME:
				// Relies on STREET_NAME being scored before HOUSE_NUMBER and APARTMENT_NUMBER,
				// which the ascending field loop ensures; a level of 4 or less makes both later
				// fields return outcome -1.
				if(null != supportLevel && supportLevel <= 4 )
					supportLevelFlag = true;
				outcome = confidenceFieldStatus.getStreetNameStatus(outputPrecision,fieldsMatching, parsedInputAddressMap,address);
				break;
				
			case HOUSE_NUMBER:
				if(supportLevelFlag)
					outcome = -1;
				else
				  outcome = confidenceFieldStatus.getHouseNumberStatus(outputPrecision,fieldsMatching, parsedInputAddressMap,address);
				break;
				
			case APARTMENT_NUMBER:
				// An empty or null unit value means no apartment was given, so the field gets
				// outcome -1.
				if(supportLevelFlag || StringUtils.isEmpty(address.getUnitValue()) || address.getUnitValue() == null)
					outcome = -1;
				else
					outcome = confidenceFieldStatus.getApartmentNumberStatus(parsedInputAddressMap, address);
				break;
				
			default:
				outcome = 3;
				break;
			}
		}
		return confidenceContext.getFactor(field, outcome);
	}

}
