/*
 * Turns parsed JDOM response documents into client objects: default geocode constraints, core and
 * plugin versions, geocode results with their candidates, ranges and range units, the dictionary
 * search order, and license strings. Each reader starts at the document root and looks for its
 * named response element. The geocode, dictionary and license readers fall back to an
 * ErrorResponse element when theirs is absent, and pass it to handleErrorResponse, which throws a
 * fatal or normal exception chosen by its ErrorType text. The same four fields (ResponseCode,
 * Message, ErrorModule, ErrorType) are read the same way at each level, and empty text counts as
 * absent. Address, additional-field and constraint parsing come from the inherited common reader,
 * and this class declares no fields of its own.
 */
package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.CandidateRangeUnit;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.MMJCommonXMLReader;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.VersionDescriptor;
import com.zalberio.util.DoublePoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

/**
 * This is a an instance of MapMarker XML reader for the MapMarker
 * Java with Core product.
 */
class MMJResponseXMLReader extends MMJCommonXMLReader
{


  /**
   * Reads the constraints at root/ConstraintsRequest/GeocodeConstraints and passes them to the
   * inherited constraint reader with a null second argument. Both elements are expected to be
   * present, and no ErrorResponse is looked for here.
   */
  protected IGeocodeConstraints readConstraintsResponse(Document constraintsTree)
  {
    Element rootElement = constraintsTree.getRootElement();
    Element constraintsRequestElement = rootElement.getChild("ConstraintsRequest");
    Element geocodedefaultConstraints = constraintsRequestElement.getChild("GeocodeConstraints");

    return this.readGeocodeConstraintsXML(geocodedefaultConstraints, null);
  }

  /**
   * Builds a VersionDescriptor from the CoreVersion text and an optional list of plugin versions,
   * each stored under the country found for its ISO 3166 alpha-3 code.
   */
  protected VersionDescriptor readVersionsResponse(Document versionsTree)
  {
    Element rootElement = versionsTree.getRootElement();
    Element versionsRequest = rootElement.getChild("VersionsResponse");
    String coreVersion = versionsRequest.getChild("CoreVersion").getText();
    Map availablePluginMap = new HashMap();
    Element pluginVersionList = versionsRequest.getChild("PluginVersionList");
    // PluginVersionList is optional, and without it the descriptor is built from an empty map and
    // the core version only.
    if (null != pluginVersionList)
    {
      List pluginVersionChildren = pluginVersionList.getChildren("PluginVersion");

      for (Iterator it = pluginVersionChildren.iterator(); it.hasNext();)
      {
        Element currentRequestResultElement = (Element) it.next();
        String pluginVersion = currentRequestResultElement.getChild("Version").getText();
        String ISO3country = currentRequestResultElement.getChild("Country").getText();
        // A country that appears twice keeps only the later version, since HashMap.put replaces
        // the earlier value.
        availablePluginMap.put(ISO3166.findCountryByISO3(ISO3country), pluginVersion);
      }

    }

    // The empty braces create an anonymous subclass of VersionDescriptor rather than a plain
    // instance of it.
    final VersionDescriptor versionDescriptor = new VersionDescriptor(availablePluginMap, coreVersion)
        {
        };


    return versionDescriptor;

  }

  /**
   * Returns a container labelled with sourceFileName that holds one ClientGeocodeResponse per
   * RequestResult, in document order. A response-level ErrorType of "Fatal" or "Normal" throws
   * before any result is read. The same check on each RequestResult throws in the middle of the
   * loop, and the container built so far is then not returned.
   */
  protected ClientResponseContainer readGeocodeResponse(Document resultTree, String sourceFileName)
  throws MapMarkerFatalException, MapMarkerException
  {
    Element rootElement = resultTree.getRootElement();
    ClientResponseContainer responseContainer = new ClientResponseContainer(sourceFileName);

    Element geocodeResponseElement = rootElement.getChild("GeocodeResponse");
    // Without a GeocodeResponse, an ErrorResponse is expected instead. handleErrorResponse throws
    // when its ErrorType is "Fatal" or "Normal". The following throw covers any other type or a
    // missing one, and so does the branch where no ErrorResponse exists, so the method never gets
    // past this block.
    if (null == geocodeResponseElement)
    {
      Element errorElement = rootElement.getChild("ErrorResponse");
      if (null == errorElement)
      {
        throw new MapMarkerClientException(MMExceptionCodes.ERROR_CLIENT_MISSING_RESPONSE);
      }
      this.handleErrorResponse(errorElement);
      throw new MapMarkerClientException(MMExceptionCodes.ERROR_CLIENT_MISSING_RESPONSE);
    }


    // Stays zero when ResponseCode is missing or empty, and non-numeric text makes parseInt throw
    // NumberFormatException.
    int responseCode = 0;
    Element geocodeResultResponseCodeElement = geocodeResponseElement.getChild("ResponseCode");
    if (null != geocodeResultResponseCodeElement)
    {
      if (0 != geocodeResultResponseCodeElement.getText().length())
      {
        responseCode = Integer.parseInt(geocodeResultResponseCodeElement.getText());
      }
    }

    String message = null;
    Element geocodeResultMessageElement = geocodeResponseElement.getChild("Message");
    if (null != geocodeResultMessageElement)
    {
      if (0 != geocodeResultMessageElement.getText().length())
      {
        message = geocodeResultMessageElement.getText();
      }
    }

    String errorModule = null;
    Element geocodeResultErrorModuleElement = geocodeResponseElement.getChild("ErrorModule");
    if (null != geocodeResultErrorModuleElement)
    {
      if (0 != geocodeResultErrorModuleElement.getText().length())
      {
        errorModule = geocodeResultErrorModuleElement.getText();
      }
    }

    String errorType = null;
    Element geocodeResultErrorTypeElement = geocodeResponseElement.getChild("ErrorType");
    if (null != geocodeResultErrorTypeElement)
    {
      if (0 != geocodeResultErrorTypeElement.getText().length())
      {
        errorType = geocodeResultErrorTypeElement.getText();
      }
    }
    // Only the exact, case-sensitive strings "Fatal" and "Normal" raise an exception. Any other
    // value, or none, lets parsing go on, and the code, message and module read above are then not
    // used.
    if ("Fatal".equals(errorType))
    {
      throw new MapMarkerFatalException(message, responseCode, errorModule);
    }
    else if ("Normal".equals(errorType))
    {
      throw new MapMarkerException(message, responseCode, errorModule);
    }

    // Each RequestResult becomes one ClientGeocodeResponse, and with none of them the container is
    // returned empty.
    List requestResultElements = geocodeResponseElement.getChildren("RequestResult");

    for (Iterator it = requestResultElements.iterator(); it.hasNext();)
    {
      Element currentRequestResultElement = (Element) it.next();

      int requestResultResponseCode = 0;
      Element OpenLSRequestResultResponseCodeElement = currentRequestResultElement.getChild("ResponseCode");
      if (null != OpenLSRequestResultResponseCodeElement)
      {
        if (0 != OpenLSRequestResultResponseCodeElement.getText().length())
        {
          requestResultResponseCode = Integer.parseInt(OpenLSRequestResultResponseCodeElement.getText());
        }
      }

      String requestResultMessage = null;
      Element OpenLSRequestResultMessageElement = currentRequestResultElement.getChild("Message");
      if (null != OpenLSRequestResultMessageElement)
      {
        if (0 != OpenLSRequestResultMessageElement.getText().length())
        {
          requestResultMessage = OpenLSRequestResultMessageElement.getText();
        }
      }

      String requestResultErrorModule = null;
      Element requestResultErrorModuleElement = currentRequestResultElement.getChild("ErrorModule");
      if (null != requestResultErrorModuleElement)
      {
        if (0 != requestResultErrorModuleElement.getText().length())
        {
          requestResultErrorModule = requestResultErrorModuleElement.getText();
        }
      }

      String requestResultErrorType = null;
      Element requestResultErrorTypeElement = currentRequestResultElement.getChild("ErrorType");
      if (null != requestResultErrorTypeElement)
      {
        if (0 != requestResultErrorTypeElement.getText().length())
        {
          requestResultErrorType = requestResultErrorTypeElement.getText();
        }
      }
      // Each result is checked the same way as the response as a whole, so an error in the third
      // result discards the two already parsed.
      if ("Fatal".equals(requestResultErrorType))
      {
        throw new MapMarkerFatalException(requestResultMessage, requestResultResponseCode, requestResultErrorModule);
      }
      else if ("Normal".equals(requestResultErrorType))
      {
        throw new MapMarkerException(requestResultMessage, requestResultResponseCode, requestResultErrorModule);
      }

      // A null addressID (attribute absent) is passed through to the response unchanged.
      String addressID = currentRequestResultElement.getAttributeValue("addressID");

      // These defaults hold whenever GeocodeSummary or one of its children is missing or empty:
      // counts of zero, no unique close match, and data licensed.
      int totalLocationsFound = 0;
      int totalLocationsReturned = 0;
      int totalCloseMatchesFound = 0;
      boolean isUniqueCloseMatchFound = false;
      boolean dataLicensed = true;

      Element geocodeSummary = currentRequestResultElement.getChild("GeocodeSummary");
      if (null != geocodeSummary)
      {
        Element totalLocationsFoundElement = geocodeSummary.getChild("TotalLocationsFound");
        if (null != totalLocationsFoundElement)
        {
          if (0 != totalLocationsFoundElement.getText().length())
          {
            totalLocationsFound = Integer.parseInt(totalLocationsFoundElement.getText());
          }
        }

        Element totalLocationsReturnedElement = geocodeSummary.getChild("TotalLocationsReturned");
        if (null != totalLocationsReturnedElement)
        {
          if (0 != totalLocationsReturnedElement.getText().length())
          {
            totalLocationsReturned = Integer.parseInt(totalLocationsReturnedElement.getText());
          }
        }

        Element totalCloseMatchesFoundElement = geocodeSummary.getChild("TotalCloseMatchesFound");
        if (null != totalCloseMatchesFoundElement)
        {
          if (0 != totalCloseMatchesFoundElement.getText().length())
          {
            totalCloseMatchesFound = Integer.parseInt(totalCloseMatchesFoundElement.getText());
          }
        }

        Element uniqueCloseMatchFoundElement = geocodeSummary.getChild("UniqueCloseMatchFound");
        if (null != uniqueCloseMatchFoundElement)
        {
          if (0 != uniqueCloseMatchFoundElement.getText().length())
          {
            // The comparison ignores case, so "True" gives true, while any other text, such as
            // "yes", gives false.
            isUniqueCloseMatchFound = uniqueCloseMatchFoundElement.getText().equalsIgnoreCase("TRUE");
          }
        }

        // The element name starts with a lowercase letter, unlike its siblings, and the lookup
        // only matches that exact spelling.
        Element dataLicensedElement = geocodeSummary.getChild("dataLicensed");
        if (null != dataLicensedElement)
        {
          if (0 != dataLicensedElement.getText().length())
          {
            dataLicensed = dataLicensedElement.getText().equalsIgnoreCase("TRUE");
          }
        }
      }

      // Stays null when the result has no Candidate elements, so the response then receives null
      // rather than an empty list.
      List geocodeResults = null;

      List geocodeResultsList = currentRequestResultElement.getChildren("Candidate");
      if (null != geocodeResultsList)
      {
        if (!geocodeResultsList.isEmpty())
        {
          // Sized to the number of Candidate elements, and each one adds exactly one entry, so the
          // list's count and order match the document.
          geocodeResults = new ArrayList(geocodeResultsList.size());
          for (Iterator resultsIterator = geocodeResultsList.iterator(); resultsIterator.hasNext();)
          {
            CandidateAddress locationCurrent = null;

            Element currentResultElement = (Element) resultsIterator.next();

            if (currentResultElement != null)
            {
              // Every candidate starts from its parsed Address, and the fields below are added to
              // that CandidateAddress.
              Address address = readUniversalAddressXML(currentResultElement.getChild("Address"));

              locationCurrent = new CandidateAddress(address);

              Element pointElement = currentResultElement.getChild("Point");
              // Point is optional, and without it the candidate gets neither a location nor a
              // coordinate system string.
              if (null != pointElement)
              {
                locationCurrent.setLocation(readCoordinate(pointElement));

                locationCurrent.setCoordSysString(readSrsName(pointElement));
              }

              //do other attributes

              // closeMatch
              String closeMatch = currentResultElement.getAttributeValue("closeMatch");
              // This flag and the ones below are set only when the attribute is the exact
              // lowercase "true", so "TRUE" leaves them unset, unlike the case-insensitive summary
              // flags above.
              if (null != closeMatch)
              {
                if (closeMatch.equals("true"))
                {
                  locationCurrent.setCloseMatch();
                }
              }


              // intersection
              String isIntersection = currentResultElement.getAttributeValue("intersection");
              if (null != isIntersection)
              {
                if (isIntersection.equals("true"))
                {
                  // Precision 6 set for an intersection can be replaced later, because a
                  // matchPrecision attribute calls setLocationPrecision again. For example,
                  // intersection="true" with matchPrecision="3" ends at 3.
                  locationCurrent.setLocationPrecision(6);
                }
              }

              // indicator elements

              String addressNumberMatched = currentResultElement.getAttributeValue("addressNumberMatched");
              if (null != addressNumberMatched)
              {
                if (addressNumberMatched.equals("true"))
                {
                  locationCurrent.setAddressNumberMatched();
                }
              }
              String areaName1Matched = currentResultElement.getAttributeValue("areaName1Matched");
              if (null != areaName1Matched)
              {
                if (areaName1Matched.equals("true"))
                {
                  locationCurrent.setAreaName1Matched();
                }
              }
              String areaName2Matched = currentResultElement.getAttributeValue("areaName2Matched");
              if (null != areaName2Matched)
              {
                if (areaName2Matched.equals("true"))
                {
                  locationCurrent.setAreaName2Matched();
                }
              }
              String areaName3Matched = currentResultElement.getAttributeValue("areaName3Matched");
              if (null != areaName3Matched)
              {
                if (areaName3Matched.equals("true"))
                {
                  locationCurrent.setAreaName3Matched();
                }
              }
              String areaName4Matched = currentResultElement.getAttributeValue("areaName4Matched");
              if (null != areaName4Matched)
              {
                if (areaName4Matched.equals("true"))
                {
                  locationCurrent.setAreaName4Matched();
                }
              }
              String countryMatched = currentResultElement.getAttributeValue("countryMatched");
              if (null != countryMatched)
              {
                if (countryMatched.equals("true"))
                {
                  locationCurrent.setCountryMatched();
                }
              }
              String genericField1Matched = currentResultElement.getAttributeValue("genericField1Matched");
              if (null != genericField1Matched)
              {
                if (genericField1Matched.equals("true"))
                {
                  locationCurrent.setGenericField1Matched();
                }
              }
              String genericField2Matched = currentResultElement.getAttributeValue("genericField2Matched");
              if (null != genericField2Matched)
              {
                if (genericField2Matched.equals("true"))
                {
                  locationCurrent.setGenericField2Matched();
                }
              }
              String genericField3Matched = currentResultElement.getAttributeValue("genericField3Matched");
              if (null != genericField3Matched)
              {
                if (genericField3Matched.equals("true"))
                {
                  locationCurrent.setGenericField3Matched();
                }
              }
              String genericField4Matched = currentResultElement.getAttributeValue("genericField4Matched");
              if (null != genericField4Matched)
              {
                if (genericField4Matched.equals("true"))
                {
                  locationCurrent.setGenericField4Matched();
                }
              }
              String postCode1Matched = currentResultElement.getAttributeValue("postCode1Matched");
              if (null != postCode1Matched)
              {
                if (postCode1Matched.equals("true"))
                {
                  locationCurrent.setPostalCode1Matched();
                }
              }
              String postCode2Matched = currentResultElement.getAttributeValue("postCode2Matched");
              if (null != postCode2Matched)
              {
                if (postCode2Matched.equals("true"))
                {
                  locationCurrent.setPostalCode2Matched();
                }
              }
              String streetNameFieldsMatched = currentResultElement.getAttributeValue("streetNameFieldsMatched");
              if (null != streetNameFieldsMatched)
              {
                if (streetNameFieldsMatched.equals("true"))
                {
                  // One attribute sets all five street-part flags at once. The individual
                  // attributes that follow can only add flags and never clear them, since only
                  // setters are called.
                  locationCurrent.setStreetNameMatched();
                  locationCurrent.setStreetPrefixAndSuffixMatched();
                  locationCurrent.setPreDirectionalMatched();
                  locationCurrent.setPostDirectionalMatched();
                  locationCurrent.setThoroughfareTypeMatched();
                }
              }

              String streetNameMatched = currentResultElement.getAttributeValue("streetNameMatched");
              if (null != streetNameMatched)
              {
                if (streetNameMatched.equals("true"))
                {
                  locationCurrent.setStreetNameMatched();
                }
              }
              String streetPrefixSuffixMatched = currentResultElement.getAttributeValue("streetPrefixSuffixMatched");
              if (null != streetPrefixSuffixMatched)
              {
                if (streetPrefixSuffixMatched.equals("true"))
                {
                  locationCurrent.setStreetPrefixAndSuffixMatched();
                }
              }
              String preDirectionalMatched = currentResultElement.getAttributeValue("preDirectionalMatched");
              if (null != preDirectionalMatched)
              {
                if (preDirectionalMatched.equals("true"))
                {
                  locationCurrent.setPreDirectionalMatched();
                }
              }
              String postDirectionalMatched = currentResultElement.getAttributeValue("postDirectionalMatched");
              if (null != postDirectionalMatched)
              {
                if (postDirectionalMatched.equals("true"))
                {
                  locationCurrent.setPostDirectionalMatched();
                }
              }
              String thoroughfareTypeMatched = currentResultElement.getAttributeValue("thoroughfareTypeMatched");
              if (null != thoroughfareTypeMatched)
              {
                if (thoroughfareTypeMatched.equals("true"))
                {
                  locationCurrent.setThoroughfareTypeMatched();
                }
              }

              String placeNameMatched = currentResultElement.getAttributeValue("placeNameMatched");
              if (null != placeNameMatched)
              {
                if (placeNameMatched.equals("true"))
                {
                  locationCurrent.setPlaceNameMatched();
                }
              }
              String fmtdAddr = currentResultElement.getAttributeValue("fmtdAddr");
              if (null != fmtdAddr)
              {
                // The formatted address attributes are copied as they are, empty strings included.
                locationCurrent.setFormattedStreetAddress(fmtdAddr);
              }

              String fmtdLoc = currentResultElement.getAttributeValue("fmtdLoc");
              if (null != fmtdLoc)
              {
                locationCurrent.setFormattedLocationAddress(fmtdLoc);
              }

              String srcStID = currentResultElement.getAttributeValue("srcStID");
              if (null != srcStID)
              {
                // Parsed as a long with no empty check, so empty or non-numeric text throws an
                // unchecked NumberFormatException that is outside the declared exceptions.
                locationCurrent.setSourceStreetID(Long.parseLong(srcStID));
              }

              //matchPrecision
              String matchPrecision = currentResultElement.getAttributeValue("matchPrecision");
              if (null != matchPrecision)
              {
                // Overrides the intersection precision set above, whenever this attribute is
                // present.
                locationCurrent.setLocationPrecision(Integer.parseInt(matchPrecision));
              }
              //fromUserDictionary
              String fromUserDictionary = currentResultElement.getAttributeValue("fromUserDictionary");
              if (null != fromUserDictionary)
              {
                if (fromUserDictionary.equals("true"))
                {
                  // Like the other flags, set only by the exact string "true".
                  locationCurrent.setFromUserDictionary();
                }
              }

              //CfgOrder
              String cfgOrder = currentResultElement.getAttributeValue("CfgOrder");
              if (null != cfgOrder)
              {
                // The attribute name starts with a capital C, and its text is parsed as an int
                // with no empty check.
                locationCurrent.setConfiguredDictionaryNumber(Integer.parseInt(cfgOrder));
              }

              // getChildText gives null for a missing child, and empty text is also skipped, so in
              // both cases the returnable range count is left unset.
              String totalRangesFound = currentResultElement.getChildText("TotalRangesFound");
              if (null != totalRangesFound)
              {
                if (0 != totalRangesFound.length())
                {
                  locationCurrent.setNumberOfReturnableRanges(Integer.parseInt(totalRangesFound));
                }
              }

              // Each Range becomes a CandidateRange attached to this candidate, in document order.
              List rangeElements = currentResultElement.getChildren("Range");
              Iterator rangeIterator = rangeElements.iterator();
              List rangeAddresses = new ArrayList();
              while (rangeIterator.hasNext())
              {
                CandidateRange range = new CandidateRange();

                Element rangeElement = (Element) rangeIterator.next();

                // The low and high address numbers are stored as text, not parsed.
                String fieldString = rangeElement.getChildText("lowAddressNumber");
                if (null != fieldString)
                {
                  range.setLowAddress(fieldString);
                }

                fieldString = rangeElement.getChildText("highAddressNumber");
                if (null != fieldString)
                {
                  range.setHighAddress(fieldString);
                }

                fieldString = rangeElement.getChildText("streetSide");
                if (null != fieldString)
                {
                  // The side and type indicators are parsed as ints without the empty-text check
                  // used elsewhere, so an empty element throws NumberFormatException.
                  range.setLeftRightIndicator(Integer.parseInt(fieldString));
                }

                fieldString = rangeElement.getChildText("rangeType");
                if (null != fieldString)
                {
                  range.setOddEvenIndicator(Integer.parseInt(fieldString));
                }

                Element uniRangeAddressElement = rangeElement.getChild("Address");
                if (null != uniRangeAddressElement)
                {
                  range.setRangeAddress(readUniversalAddressXML(uniRangeAddressElement));
                }

                Element additionalFieldsElement = rangeElement.getChild("AdditionalFields");
                if (null != additionalFieldsElement)
                {
                  // A fresh map for each range is filled by the inherited additional-fields
                  // reader, so ranges never share one.
                  Map additionalFields = new HashMap();
                  readAdditionalFieldsXML(additionalFieldsElement, additionalFields);
                  range.setAdditionalFields(additionalFields);
                }

                // A missing or empty count leaves the range's returnable unit count unset, just as
                // TotalRangesFound does for the candidate.
                fieldString = rangeElement.getChildText("TotalRangeUnitsFound");
                if (null != fieldString)
                {
                  if (0 != fieldString.length())
                  {
                    range.setNumberOfReturnableRangeUnits(Integer.parseInt(fieldString));
                  }
                }

                // Each RangeUnit is parsed into a CandidateRangeUnit and added to the current
                // range in document order.
                List rangeUnitList = rangeElement.getChildren("RangeUnit");
                Iterator rangeUnitIterator = rangeUnitList.iterator();

                while (rangeUnitIterator.hasNext())
                {
                  Element rangeUnitElement = (Element) rangeUnitIterator.next();
                  CandidateRangeUnit rangeUnit = new CandidateRangeUnit();

                  // The unit bounds, like the range bounds, are kept as text.
                  fieldString = rangeUnitElement.getChildText("lowUnit");
                  if (null != fieldString)
                  {
                    rangeUnit.setLowUnitNumber(fieldString);
                  }

                  fieldString = rangeUnitElement.getChildText("highUnit");
                  if (null != fieldString)
                  {
                    rangeUnit.setHighUnitNumber(fieldString);
                  }

                  Element rangeUnitAddressElement = rangeUnitElement.getChild("Address");
                  if (null != rangeUnitAddressElement)
                  {
                    rangeUnit.setRangeUnitAddress(readUniversalAddressXML(rangeUnitAddressElement));
                  }

                  Element rangeUnitAdditionalFieldsElement = rangeUnitElement.getChild("AdditionalFields");
                  if (null != rangeUnitAdditionalFieldsElement)
                  {
                    // Each unit gets its own new map, as each range does above.
                    Map rangeUnitAdditionalFields = new HashMap();
                    readAdditionalFieldsXML(rangeUnitAdditionalFieldsElement, rangeUnitAdditionalFields);
                    rangeUnit.setAdditionalFields(rangeUnitAdditionalFields);
                  }

                  range.addRangeUnit(rangeUnit);
                }

                rangeAddresses.add(range);
                // The range is attached only after all of its units have been added to it.
                locationCurrent.addCandidateRange(range);
              }


            }
            // A candidate entry can only be null here if its list item was null, and an empty
            // CandidateAddress keeps one entry per item.
            if (null == locationCurrent)
            {
              locationCurrent = new CandidateAddress();
            }
            geocodeResults.add(locationCurrent);
          }
        }
      }

      // Passes the summary values and the candidate list, which is null when there were no
      // candidates. The empty braces again create an anonymous subclass.
      responseContainer.addResponse(new ClientGeocodeResponse(addressID,
                                                              totalLocationsFound,
                                                              totalCloseMatchesFound,
                                                              isUniqueCloseMatchFound,
                                                              dataLicensed,
                                                              geocodeResults)
          {
          });
    }
    return responseContainer;
  }

  /**
   * Applies the same error handling as the geocode reader: a missing response element, or an
   * ErrorType of "Fatal" or "Normal", ends in an exception. Only otherwise is the actual data
   * parsed by the overload that takes the response element.
   */
  protected IDictionarySearchOrder readDictionarySearchOrderResponse(Document orderTree)
  throws MapMarkerFatalException, MapMarkerException
  {
    Document resultTree = orderTree;

    Element rootElement = resultTree.getRootElement();

    Element dictionarySearchOrderElement = rootElement.getChild("DictionarySearchOrderResponse");
    // As in readGeocodeResponse, every path through this block throws, either the error response's
    // own exception or the client missing-response exception.
    if (null == dictionarySearchOrderElement)
    {
      Element errorElement = rootElement.getChild("ErrorResponse");
      if (null == errorElement)
      {
        throw new MapMarkerClientException(MMExceptionCodes.ERROR_CLIENT_MISSING_RESPONSE);
      }
      this.handleErrorResponse(errorElement);
      throw new MapMarkerClientException(MMExceptionCodes.ERROR_CLIENT_MISSING_RESPONSE);
    }


    // Each of the four fields keeps its default when the element is missing or has empty text.
    int responseCode = 0;
    Element responseCodeElement = dictionarySearchOrderElement.getChild("ResponseCode");
    if (null != responseCodeElement)
    {
      if (0 != responseCodeElement.getText().length())
      {
        responseCode = Integer.parseInt(responseCodeElement.getText());
      }
    }

    String message = null;
    Element messageElement = dictionarySearchOrderElement.getChild("Message");
    if (null != messageElement)
    {
      if (0 != messageElement.getText().length())
      {
        message = messageElement.getText();
      }
    }

    String errorModule = null;
    Element errorModuleElement = dictionarySearchOrderElement.getChild("ErrorModule");
    if (null != errorModuleElement)
    {
      if (0 != errorModuleElement.getText().length())
      {
        errorModule = errorModuleElement.getText();
      }
    }

    String errorType = null;
    Element errorTypeElement = dictionarySearchOrderElement.getChild("ErrorType");
    if (null != errorTypeElement)
    {
      if (0 != errorTypeElement.getText().length())
      {
        errorType = errorTypeElement.getText();
      }
    }
    if ("Fatal".equals(errorType))
    {
      throw new MapMarkerFatalException(message, responseCode, errorModule);
    }
    else if ("Normal".equals(errorType))
    {
      throw new MapMarkerException(message, responseCode, errorModule);
    }

    //finally read data if no errors are found

    return readDictionarySearchOrderResponse(dictionarySearchOrderElement);
  }

  /**
   * Reads Point/coord/X and Y as doubles. A missing coord element, or missing X or Y text, makes
   * the parse throw instead of returning a point.
   */
  private static DoublePoint readCoordinate(Element PointElement)
  {
    Element coordElement = PointElement.getChild("coord");
    return readDoublePoint(coordElement);
  }

  private static DoublePoint readDoublePoint(Element coordElement)
  {
    return new DoublePoint(Double.parseDouble(coordElement.getChildText("X")),
                           Double.parseDouble(coordElement.getChildText("Y")));
  }

  /**
   * Returns null when the srsName attribute is absent, and that value is stored on the candidate
   * as is.
   */
  private static String readSrsName(Element PointElement)
  {
    return PointElement.getAttributeValue("srsName");
  }

  /**
   * Returns the trimmed text of each LicenseInformation element in order. On an ErrorResponse it
   * returns a one-element array holding the exception message, and with neither element it returns
   * a fixed message. An ErrorResponse whose type is neither "Fatal" nor "Normal" makes
   * handleErrorResponse return normally, and the method then returns an empty array.
   */
  public String[] readLicenseInformationResponse(Document resultTree)
  {
    List licenseStrings = new ArrayList();

    Element rootElement = resultTree.getRootElement();

    Element licenseResponseElement = rootElement.getChild("LicenseInformationResponse");

    List licenseInformationList = null;

    if (null != licenseResponseElement)
    {
      // LicenseInformationList is expected whenever LicenseInformationResponse is present.
      licenseInformationList = licenseResponseElement.getChild("LicenseInformationList").getChildren("LicenseInformation");
      for (int i = 0; i < licenseInformationList.size(); i++)
      {
        // getTextTrim removes only the whitespace around each license text.
        licenseStrings.add((((Element) licenseInformationList.get(i)).getTextTrim()));
      }
    }
    else
    {
      Element errorElement = rootElement.getChild("ErrorResponse");
      if (null == errorElement)
      {
        return new String[]{"Null response from server on license information request." };
      }
      // Both exception types are turned into return values, so this public method declares no
      // checked exceptions.
      try
      {
        this.handleErrorResponse(errorElement);
      }
      catch (MapMarkerException e)
      {
        return new String[]{e.getMessage() };
      }
      catch (MapMarkerFatalException efatal)
      {
        return new String[]{efatal.getMessage() };
      }
    }

    // The zero-length array only supplies the element type, and the order of the list is kept.
    return (String[]) licenseStrings.toArray(new String[]{});
  }


  /**
   * Reads ResponseCode, Message, ErrorModule and ErrorType from an error element. It throws a
   * fatal exception for "Fatal" and a normal one for "Normal", and returns without effect for any
   * other type. Callers must therefore handle the return themselves: the geocode and dictionary
   * readers throw a client exception, and the license reader returns an empty array.
   */
  public void handleErrorResponse(Element errorElement)
  throws MapMarkerException, MapMarkerFatalException
  {
    // Zero is kept when ResponseCode is missing or empty, and the message, module and type
    // likewise stay null.
    int responseCode = 0;
    Element OpenLSRequestResultResponseCodeElement = errorElement.getChild("ResponseCode");
    if (null != OpenLSRequestResultResponseCodeElement)
    {
      if (0 != OpenLSRequestResultResponseCodeElement.getText().length())
      {
        responseCode = Integer.parseInt(OpenLSRequestResultResponseCodeElement.getText());
      }
    }

    String message = null;
    Element OpenLSRequestResultMessageElement = errorElement.getChild("Message");
    if (null != OpenLSRequestResultMessageElement)
    {
      if (0 != OpenLSRequestResultMessageElement.getText().length())
      {
        message = OpenLSRequestResultMessageElement.getText();
      }
    }

    String errorModule = null;
    Element requestResultErrorModuleElement = errorElement.getChild("ErrorModule");
    if (null != requestResultErrorModuleElement)
    {
      if (0 != requestResultErrorModuleElement.getText().length())
      {
        errorModule = requestResultErrorModuleElement.getText();
      }
    }

    String errorType = null;
    Element requestResultErrorTypeElement = errorElement.getChild("ErrorType");
    if (null != requestResultErrorTypeElement)
    {
      if (0 != requestResultErrorTypeElement.getText().length())
      {
        errorType = requestResultErrorTypeElement.getText();
      }
    }
    // As in the other readers, the comparisons are exact and case-sensitive.
    if ("Fatal".equals(errorType))
    {
      throw new MapMarkerFatalException(message, responseCode, errorModule);
    }
    else if ("Normal".equals(errorType))
    {
      throw new MapMarkerException(message, responseCode, errorModule);
    }
  }

}
