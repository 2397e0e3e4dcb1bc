/*
 * Turns JDOM response documents from the geocoding service into client-side objects: a
 * GeocodeConstraints, a VersionDescriptor, or a ClientResponseContainer of geocode results. Each
 * read method starts at the document root, walks a fixed element path and builds result objects as
 * it goes. Address blocks, additional-field maps and constraints are parsed by helpers inherited
 * from MMJCommonXMLReader. Missing optional elements leave zero, null or default values, and
 * numeric text is parsed with the standard Integer, Long and Double parsers.
 */
package com.zalberio.mapmarker.client;

import com.zalberio.mapmarker.GeocodeConstraints;
import com.zalberio.mapmarker.common.MMJCommonXMLReader;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.VersionDescriptor;
import com.zalberio.util.DoublePoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.jdom.Document;
import org.jdom.Element;

class MMJResponseXMLReader extends MMJCommonXMLReader
{
	/**
	 * Resource key for the localized message used when the document has no GeocodeResponse
	 * element.
	 */
	private static final String NO_GEOCODE_RESPONSE_KEY = "error.document.no.geocode.response";

	/**
	 * Follows root, then ConstraintsRequest, then GeocodeConstraints, and parses that element with
	 * the inherited readGeocodeConstraintsXML (second argument null). The result is then passed to
	 * GeocodeConstraints.convertFromNewConstraints.
	 */
	protected GeocodeConstraints readConstraintsResponse(Document doc)
	{
		Element root = doc.getRootElement();
		Element constraintsResponse = root.getChild("ConstraintsRequest");
		Element geocodeConstraintsResponse = constraintsResponse.getChild("GeocodeConstraints");
		return GeocodeConstraints.convertFromNewConstraints(
			readGeocodeConstraintsXML(geocodeConstraintsResponse, null));
	}

	/**
	 * Builds a map from the country looked up for each PluginVersion's Country text to that
	 * plugin's Version text, and pairs it with the CoreVersion text. Without a PluginVersionList
	 * the map is empty.
	 */
	protected VersionDescriptor readVersionsResponse(Document doc)
	{
		Element root = doc.getRootElement();
		Element versionsResponse = root.getChild("VersionsResponse");
		Element coreVersionElement = versionsResponse.getChild("CoreVersion");
		String coreVersionString = coreVersionElement.getText();

		//map of country to plugin version string
		Map versionsMap = new HashMap();
		Element pluginVersionList = versionsResponse.getChild("PluginVersionList");
		if (pluginVersionList != null)
		{
			Iterator pluginVersions = pluginVersionList.getChildren("PluginVersion").iterator();

			while (pluginVersions.hasNext())
			{
				Element pvc = (Element) pluginVersions.next();
				Element country_code = pvc.getChild("Country");
				String country_iso3 = country_code.getText();
				// HashMap keys are whatever findCountryByISO3 returns. If two entries resolve to
				// the same key, the later entry's version replaces the earlier one.
				Object country = ISO3166.findCountryByISO3(country_iso3);
				Element version_code = pvc.getChild("Version");
				String version = version_code.getText();
				versionsMap.put(country, version);
			}

		}

		return new VersionDescriptor(versionsMap, coreVersionString)
		{
		};
	}

	/**
	 * Returns one container tagged with requestID. It holds the top-level code and message plus
	 * one ClientGeocodeResponse per RequestResult child, in document order.
	 */
	protected ClientResponseContainer readGeocodeResponse(Document doc, String requestID)
	{
		// create response container
		ClientResponseContainer clientGeocodeResponseContainer =
			new ClientResponseContainer(requestID);

		Element geocodeResponse = doc.getRootElement().getChild("GeocodeResponse");
		// With no GeocodeResponse, the container gets code 6020 and the bundle message, and no
		// results are added. ResourceBundle.getBundle throws MissingResourceException if the
		// bundle or key cannot be found.
		if (geocodeResponse == null)
		{
			ResourceBundle resources = ResourceBundle.getBundle("com.zalberio.mapmarker.client.ClientResources");
			clientGeocodeResponseContainer.setResponseCode(6020);
			clientGeocodeResponseContainer.setMessage(resources.getString(NO_GEOCODE_RESPONSE_KEY));
			return clientGeocodeResponseContainer;
		}

		int responseCode = 0;
		Element responseCodeElement = geocodeResponse.getChild("ResponseCode");
		if (responseCodeElement != null)
		{
			String responseCodeString = responseCodeElement.getText();
			// An empty ResponseCode element counts as 0. Text that is not an integer makes
			// Integer.parseInt throw NumberFormatException.
			if (responseCodeString == null || responseCodeString.length() == 0)
			{
				responseCodeString = "0";
			}
			responseCode = Integer.parseInt(responseCodeString);
		}

		String message = null;
		Element messageElement = geocodeResponse.getChild("Message");
		if (messageElement != null)
		{
			String record = messageElement.getText();
			// An empty Message element leaves message null rather than an empty string.
			if ((record != null) && (record.length() != 0))
			{
				message = record;
			}
		}

		clientGeocodeResponseContainer.setResponseCode(responseCode);
		clientGeocodeResponseContainer.setMessage(message);

		// A GeocodeResponse with no RequestResult children yields a container holding only the
		// top-level code and message.
		Iterator geocodeResultElements = geocodeResponse.getChildren("RequestResult").iterator();
		while (geocodeResultElements.hasNext())
		{
			Element requestResultElement = (Element) geocodeResultElements.next();

			int geocodeResultResponseCode = 0;
			Element responseResultCodeElement = requestResultElement.getChild("ResponseCode");
			if (responseResultCodeElement != null)
			{
				String responseCodeString = responseResultCodeElement.getText();
				if (responseCodeString == null || responseCodeString.length() == 0)
				{
					responseCodeString = "0";
				}
				geocodeResultResponseCode = Integer.parseInt(responseCodeString);
			}

			String messageResult = null;
			Element messageResultElement = requestResultElement.getChild("Message");
			if (messageResultElement != null)
			{
				String text = messageResultElement.getText();
				if ((text != null) && (text.length() != 0))
				{
					messageResult = text;
				}
			}

			// Null when the RequestResult has no addressID attribute.
			String address_id = requestResultElement.getAttributeValue("addressID");

			// Process the geocode summary record
			int numberFoundRecords = 0;
			int numberReturnedRecords = 0;
			int numberCloseMatchesFound = 0;

			Element geocodeSummaryElement = requestResultElement.getChild("GeocodeSummary");
			if (geocodeSummaryElement != null)
			{
				String text;

				Element totalLocationsFound = geocodeSummaryElement.getChild("TotalLocationsFound");
				if (totalLocationsFound != null)
				{
					text = totalLocationsFound.getText();
					if ((text != null) && (text.length() != 0))
					{
						numberFoundRecords = Integer.parseInt(text);
					}
				}
				Element totalLocationsReturned =
					geocodeSummaryElement.getChild("TotalLocationsReturned");
				if (totalLocationsReturned != null)
				{
					text = totalLocationsReturned.getText();
					if ((text != null) && (text.length() != 0))
					{
						numberReturnedRecords = Integer.parseInt(text);
					}
				}
				Element numberCloseMatchesFoundElement =
					geocodeSummaryElement.getChild("TotalCloseMatchesFound");
				if (numberCloseMatchesFoundElement != null)
				{
					text = numberCloseMatchesFoundElement.getText();
					if ((text != null) && (text.length() != 0))
					{
						numberCloseMatchesFound = Integer.parseInt(text);
					}
				}
			}

			// Construct userCandidateAddresses array from returned geocode results.
			List userCandidateAddresses = null;
			List candidates = requestResultElement.getChildren("Candidate");
			int totalPossibleRanges = 0;
			if ((candidates != null) && (!candidates.isEmpty()))
			{
				userCandidateAddresses = new ArrayList(candidates.size());

				Iterator candidateIterator = candidates.iterator();
				while (candidateIterator.hasNext())
				{
					// Each candidate is an anonymous UserCandidateAddress whose getPrecisionCode
					// returns null.
					UserCandidateAddress duca = new UserCandidateAddress()
					{
						public String getPrecisionCode()
						{
							return null;
						}
					};

					// The candidate is added to the list after this block even if the element is
					// null, in which case it keeps its default field values.
					Element candidate = (Element) candidateIterator.next();
					if (candidate != null)
					{
						// construct the geocodedUserCandidateAddress from the geocode result

						// handle the <Address> element
						Element addressElement = candidate.getChild("Address");
						duca.convert(readUniversalAddressXML(addressElement));

						// handle the geometry element
						Element pointElement = candidate.getChild("Point");

						// Without a Point element, the candidate's location and coordinate system
						// keep their defaults.
						if (pointElement != null)
						{
							duca.m_Location = readPoint(pointElement);
							duca.m_CoordSys = getSrsName(pointElement);
						}
						// Only the exact text "true" sets a flag. For example, "TRUE" or "1" sets
						// false, and an absent attribute leaves the field unchanged. The same rule
						// applies to every match flag below.
						String textVal = candidate.getAttributeValue("closeMatch");
						if (textVal != null)
						{
							duca.m_bCloseMatch = textVal.equals("true");
						}
						textVal = candidate.getAttributeValue("intersection");
						if (textVal != null)
						{
							duca.m_bIntersection = textVal.equals("true");
						}
						textVal = candidate.getAttributeValue("addressNumberMatched");
						if (textVal != null)
						{
							duca.m_bAddressNumberMatched = textVal.equals("true");
						}
						textVal = candidate.getAttributeValue("areaName1Matched");
						if (textVal != null)
						{
							duca.m_bAreaName1Matched = textVal.equals("true");
						}
						textVal = candidate.getAttributeValue("areaName2Matched");
						if (textVal != null)
						{
							duca.m_bAreaName2Matched = textVal.equals("true");
						}
						textVal = candidate.getAttributeValue("areaName3Matched");
						if (textVal != null)
						{
							duca.m_bAreaName3Matched = textVal.equals("true");
						}
						textVal = candidate.getAttributeValue("areaName4Matched");
						if (textVal != null)
						{
							duca.m_bAreaName4Matched = textVal.equals("true");
						}
						// match flag for countryMatched
						textVal = candidate.getAttributeValue("countryMatched");
						if (textVal != null)
						{
							duca.m_bCountryMatched = textVal.equals("true");
						}
						textVal = candidate.getAttributeValue("genericField1Matched");
						if (textVal != null)
						{
							duca.m_bGenericField1Matched = textVal.equals("true");
						}
						textVal = candidate.getAttributeValue("genericField2Matched");
						if (textVal != null)
						{
							duca.m_bGenericField2Matched = textVal.equals("true");
						}
						textVal = candidate.getAttributeValue("genericField3Matched");
						if (textVal != null)
						{
							duca.m_bGenericField3Matched = textVal.equals("true");
						}
						textVal = candidate.getAttributeValue("genericField4Matched");
						if (textVal != null)
						{
							duca.m_bGenericField4Matched = textVal.equals("true");
						}
						textVal = candidate.getAttributeValue("postCode1Matched");
						if (textVal != null)
						{
							duca.m_bPostCode1Matched = textVal.equals("true");
						}
						textVal = candidate.getAttributeValue("postCode2Matched");
						if (textVal != null)
						{
							duca.m_bPostCode2Matched = textVal.equals("true");
						}
						textVal = candidate.getAttributeValue("streetNameFieldsMatched");
						if (textVal != null)
						{
							duca.m_bStreetNameFieldsMatched = textVal.equals("true");
						}
						textVal = candidate.getAttributeValue("fmtdAddr");
						if (textVal != null)
						{
							duca.m_formattedStreetAddress = textVal;
						}
						textVal = candidate.getAttributeValue("fmtdLoc");
						if (textVal != null)
						{
							duca.m_formattedLocationAddress = textVal;
						}
						textVal = candidate.getAttributeValue("srcStID");
						if (textVal != null)
						{
							// A non-numeric srcStID makes Long.parseLong throw
							// NumberFormatException, which ends the whole read.
							duca.m_sourceStreetID = Long.parseLong(textVal);
						}
						textVal = candidate.getAttributeValue("matchPrecision");
						if (textVal != null)
						{
							duca.m_matchPrecision = Integer.parseInt(textVal);
						}

						// Handle the TotalRangesFound element in the candidate response
						textVal = candidate.getChildText("TotalRangesFound");
						if ((textVal != null) && (textVal.length() != 0))
						{
							totalPossibleRanges = Integer.parseInt(textVal);
							duca.setTotalRangesFound(totalPossibleRanges);
						}

						// Handle the candidate range element
						Iterator rangeElements = (candidate.getChildren("Range")).iterator();
						List userCandidateRanges = new ArrayList();
						// Ranges are collected in document order. importRanges receives an empty
						// list when the candidate has no Range children.
						while (rangeElements.hasNext())
						{
							Element range = (Element) rangeElements.next();
							UserCandidateRange ucRange = new UserCandidateRange();

							// Handle the candidate range fields
							textVal = range.getChildText("lowAddressNumber");
							// Unlike the counts, these range fields are set even when their text
							// is empty. Only an absent child is skipped.
							if (textVal != null)
							{
								ucRange.setLowAddressNumber(textVal);
							}
							textVal = range.getChildText("highAddressNumber");
							if (textVal != null)
							{
								ucRange.setHighAddressNumber(textVal);
							}
							textVal = range.getChildText("streetSide");
							if (textVal != null)
							{
								ucRange.setStreetSide(textVal);
							}
							textVal = range.getChildText("rangeType");
							if (textVal != null)
							{
								ucRange.setRangeType(textVal);
							}

							// Handle the <Address> element in the candidate range element
							Element rangeAddressElement = range.getChild("Address");
							if (rangeAddressElement != null)
							{
								ucRange.setRangeAddress(readUniversalAddressXML(rangeAddressElement));
							}

							// Handle the <AdditionalFields> element in the candidate range element
							Element addlFields = range.getChild("AdditionalFields");
							if (addlFields != null)
							{
								// Each range gets its own new map, filled by the inherited
								// readAdditionalFieldsXML.
								Map additionalFields = new HashMap();
								readAdditionalFieldsXML(addlFields, additionalFields);
								ucRange.setAdditionalFields(additionalFields);
							}

							// Handle the range unit in the range element of a candidate
							String totalUnitsFoundText =
								range.getChildText("TotalRangeUnitsFound");
							if ((totalUnitsFoundText != null) && (totalUnitsFoundText.length() != 0))
							{
								int totalRangeUnits = Integer.parseInt(totalUnitsFoundText);
								ucRange.setTotalRangeUnitsFound(totalRangeUnits);
							}
							Iterator rangeUnitElements = (range.getChildren("RangeUnit")).iterator();
							List userCandidateRangeUnits = new ArrayList();
							// Range units are parsed like ranges: text fields are set when
							// present, and Address and AdditionalFields are read only if those
							// children exist.
							while (rangeUnitElements.hasNext())
							{
								Element rangeUnit = (Element) rangeUnitElements.next();
								UserCandidateRangeUnit ucRangeUnit = new UserCandidateRangeUnit();

								textVal = rangeUnit.getChildText("lowUnit");
								if (textVal != null)
								{
									ucRangeUnit.setLowUnitNumber(textVal);
								}
								textVal = rangeUnit.getChildText("highUnit");
								if (textVal != null)
								{
									ucRangeUnit.setHighUnitNumber(textVal);
								}

								Element rangeUnitAddressElement = rangeUnit.getChild("Address");
								if (rangeUnitAddressElement != null)
								{
									ucRangeUnit.setRangeUnitAddress(
										readUniversalAddressXML(rangeUnitAddressElement));
								}

								Element rangeUnitAddFields = rangeUnit.getChild("AdditionalFields");
								if (rangeUnitAddFields != null)
								{
									Map responseAdditionalFields = new HashMap();
									readAdditionalFieldsXML(rangeUnitAddFields, responseAdditionalFields);
									ucRangeUnit.setAdditionalFields(responseAdditionalFields);
								}
								userCandidateRangeUnits.add(ucRangeUnit);
							}
							// importRangeUnits runs even when the list is empty.
							ucRange.importRangeUnits(userCandidateRangeUnits);

							// add the range in once initialized.
							userCandidateRanges.add(ucRange);
						}

						// add the ranges in once initialized
						duca.importRanges(userCandidateRanges);
					}
					// add the candidate in once initialized
					userCandidateAddresses.add(duca);
				}
			}

			// now construct the client geocode response
			ClientGeocodeResponse clientGeocodeResponse = new ClientGeocodeResponse(
				address_id,
				geocodeResultResponseCode,
				messageResult,
				numberFoundRecords,
				numberCloseMatchesFound,
				userCandidateAddresses)
			{
			};

			// now put the client geocode response in the container. 
			clientGeocodeResponseContainer.addResponse(clientGeocodeResponse);
		}
		return clientGeocodeResponseContainer;
	}

	/**
	 * Reads Point, then coord, then X and Y. A Point with no coord child makes parseDoublePoint
	 * fail with NullPointerException.
	 */
	private static DoublePoint readPoint(Element pointElement)
	{
		Element coordElement = pointElement.getChild("coord");
		return parseDoublePoint(coordElement);
	}

	private static DoublePoint parseDoublePoint(Element coordElement)
	{
		// X is parsed before Y. Missing text makes Double.parseDouble throw NullPointerException,
		// and non-numeric text makes it throw NumberFormatException. For example, X "1.5" and Y
		// "2.0" give the point (1.5, 2.0).
		double x = Double.parseDouble(coordElement.getChildText("X"));
		double y = Double.parseDouble(coordElement.getChildText("Y"));
		return new DoublePoint(x, y);
	}

	private static String getSrsName(Element pointElement)
	{
		// Null when the Point has no srsName attribute.
		return pointElement.getAttributeValue("srsName");
	}

}
