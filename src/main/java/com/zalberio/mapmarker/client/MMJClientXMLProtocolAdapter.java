/*
 * Builds an XML geocode request from a ClientRequestContainer, posts it over a caller-supplied
 * HttpURLConnection, and parses the server's XML reply into a ClientResponseContainer.
 * sendClientRequest writes a RequestEnvelope holding one GeocodeRequest and returns the response
 * stream. getServerResponse reads such a stream into a response container named by the request's
 * ID. The class cannot be instantiated, and the only shared state is the static resource bundle
 * used for locally generated error messages.
 */
package com.zalberio.mapmarker.client;

import com.zalberio.mapmarker.GeocodeConstraints;
import com.zalberio.mapmarker.common.AbstractXMLProtocolAdapter;
import com.zalberio.mapmarker.common.XMLProtocolException;
import com.zalberio.mapmarker.utils.GMLUtil;
import com.zalberio.mapmarker.utils.net.HttpURLResponseStatus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/** This class is responsible for handling hiding the details of sending
 *  the appropriate XML protocol document across the wire to the MapMarker
 *  server, then bringing back the response and parsing the response into
 *  a response container.
 */
final public class MMJClientXMLProtocolAdapter {
  /**
   * Loaded once when the class initialises, so a missing bundle makes class loading fail rather
   * than any single call; it supplies the messages for locally generated codes 6000 and 6020.
   */
  private static ResourceBundle bundle = ResourceBundle.
    getBundle("com.zalberio.mapmarker.client.ClientResources");

  /// resource key: unavailable input stream
  private static final String UNAVAILABLE_INPUT_STREAM =
    "error.unavailable.input.stream";

  /// resource key: document processing error: no geocode response
  private static final String NO_GEOCODE_RESPONSE =
    "error.document.no.geocode.response";

  /** constructor
   */
  private MMJClientXMLProtocolAdapter() {
  } // ctor

  /** builds up a XML protocol document, sends it through to the server specified
   *  within the http url connection, returning the servers' response input stream,
   *  and handling all exceptions that might be thrown.
   *  @param clientRequest
   *  @param httpURLConnection
   *  @exception XMLProtocolException can be any of the following:
   *    <ul>
   *      <li><code>UnknownHostException</code></li>
   *      <li><code>ProtocolException</code></li>
   *      <li><code>IOException</code></li>
   *    </ul>
   */
  public static InputStream sendClientRequest(
    ClientRequestContainer clientRequest, HttpURLConnection httpURLConnection)
    throws XMLProtocolException {
    // Declared outside the try so the finally block can close the stream when writing fails part
    // way; it is set back to null after the normal close so finally does not close it a second
    // time.
    OutputStream os = null;
    try {
      // These settings and all request headers must precede getOutputStream, which opens the
      // connection; setRequestMethod throws ProtocolException once connected, and setDoOutput must
      // be true before an output stream can be obtained.
      httpURLConnection.setDoOutput(true);
      httpURLConnection.setDoInput(true);
      httpURLConnection.setRequestMethod("POST");
      httpURLConnection.setRequestProperty("Content-Type","text/xml");
      // The three MI_ headers name the request type, the protocol version and a fixed transaction
      // id, and they are sent on every request.
      httpURLConnection.setRequestProperty("MI_XMLProtocolRequest",
        "GeocodeRequest");
      httpURLConnection.setRequestProperty("MI_XMLProtocolVersion",
        "MI_XML_Protocol_GeocodeRequestAndResponse_1_0");
      httpURLConnection.setRequestProperty("MI_XMLProtocolTransactionId",
        "0000");

      // grab the output stream of the actual request and throw in our XML
      os = httpURLConnection.getOutputStream();
      // build up server request
      Element rootEl = new Element("RequestEnvelope");
      // The envelope carries the client's locale and encoding, which the server may echo back as
      // responseLocale and encoding; getServerResponse reads those back.
      rootEl.setAttribute("clientLocale", clientRequest.getLocaleID());
      rootEl.setAttribute("encoding", clientRequest.getEncoding());
      Element requestEl = new Element("GeocodeRequest");
      // The same request ID is later passed to the ClientResponseContainer constructor in
      // getServerResponse, which ties a reply to its request.
      requestEl.setAttribute("requestID", clientRequest.getID());
      // process the addresses first
      AbstractRequest adrReq = null;
      UserInputAddress uia = null;
      GeocodeConstraints gcc = null;
      // Address requests are visited by index in order; null entries write nothing, so the
      // document can hold fewer InputAddress elements than addrCount.
      int addrCount = clientRequest.getAddressCount();
      for (int i = 0; i < addrCount; i++) {
        adrReq = clientRequest.getAddressRequest(i);
        if (adrReq == null) {
          uia = null;
          gcc = null;
          adrReq = null;
          continue;
        }
        else {
          // The address and its constraints come straight from the request's fields; either may be
          // null, and a null address writes no element even when constraints are present.
          uia = adrReq.address;
          gcc = adrReq.constraints;
        }
        if (uia != null) {
          Element inputAddrElement = new Element("InputAddress");
          inputAddrElement.setAttribute("addressID", uia.m_AddressID);
          // The user address is first converted to the universal form and then serialised; if the
          // writer returns null, the whole InputAddress, including its constraints, is left out of
          // the request.
          Element addressEl =
            AbstractXMLProtocolAdapter.writeUniversalAddressXML(uia.convert());
          Element geoCodeConstraintsEl = null;
          // Per-address constraints are optional and are appended after the Address child, so
          // inside InputAddress the order is always Address, then GeocodeConstraints.
          if (gcc != null) {
            geoCodeConstraintsEl =
              AbstractXMLProtocolAdapter.writeGeocodeConstraintsXML(gcc);
          }
          if (addressEl != null) {
            inputAddrElement.addContent(addressEl);
            if (geoCodeConstraintsEl != null) {
              inputAddrElement.addContent(geoCodeConstraintsEl);
            }
            requestEl.addContent(inputAddrElement);
          }
          addressEl = null;
          geoCodeConstraintsEl = null;
          inputAddrElement = null;
        } // not null input address
        uia = null;
        gcc = null;
      } // for all address requests in client request
      // Default constraints are appended after every InputAddress, so when present they are the
      // last child of GeocodeRequest.
      if (clientRequest.getDefaultConstraints() != null) {
        Element defConsEl =
          AbstractXMLProtocolAdapter.
          writeGeocodeConstraintsXML(clientRequest.getDefaultConstraints());
        if (defConsEl != null) {
          requestEl.addContent(defConsEl);
        }
        defConsEl = null;
      }
      // The request element is attached to the envelope only after all its children are in place,
      // and the envelope becomes the document root.
      rootEl.addContent(requestEl);
      requestEl = null;
      // finalize output
      Document requestDoc = new Document(rootEl);
      XMLOutputter outputter = new XMLOutputter();
      // Serialises the whole document to the connection; the stream is flushed and closed before
      // the response is requested so the complete body has been handed to the connection first.
      outputter.output(requestDoc, os);
      os.flush();
      os.close();
      os = null;
      // The response stream is only requested after the body stream is closed; if the body was
      // never finished, the request would be incomplete.
      return HttpURLResponseStatus.getInputStream(httpURLConnection);
    } // try grabbing the output stream and writing to it
    catch (ProtocolException e) {
      // ProtocolException is a subclass of IOException, so it must be caught first; both cases,
      // and UnknownHostException through the IOException branch, are wrapped the same way.
      throw new XMLProtocolException(e);
    }
    catch (IOException e) {
      throw new XMLProtocolException(e);
    }
    finally {
      // The stream is non-null here only when an exception was thrown after getOutputStream and
      // before the normal close.
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
          // the exception already being thrown is the one reported
        }
      }
    }
  } // sendClientRequest()

  /** returns a client response container populated with the response from the
   *  MapMarker server, read from the given input stream. A missing input
   *  stream or an unparseable response is reported through the container's
   *  response code and message.
   *  @param is InputStream the server response
   *  @param clientRequest the input from client.
   *  @exception XMLProtocolException
   */
  public static ClientResponseContainer getServerResponse(InputStream is,
    ClientRequestContainer clientRequest) throws XMLProtocolException {
    // Created before any parsing so that every early exit, including the error codes below,
    // returns a container carrying the request's ID.
    ClientResponseContainer clientResponse = new ClientResponseContainer(
      clientRequest.getID());
    // Local error codes: 6000 for a null stream, 6010 for an unparseable document using the
    // parser's message, and 6020 for a missing GeocodeResponse; an IOException while reading is
    // thrown as XMLProtocolException instead of becoming a code.
    if (is == null) {
      clientResponse.setResponseCode(6000);
      clientResponse.setMessage(bundle.getString(UNAVAILABLE_INPUT_STREAM));
      return clientResponse;
    }
    Document responseDoc = null;
    SAXBuilder sb = new SAXBuilder();
    // do not resolve external entities from the response
    sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
    sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    try {
      // Reads the entire stream into memory; the stream is not closed here.
      responseDoc = sb.build(is);
    } catch (JDOMException e) {
      clientResponse.setResponseCode(6010);
      clientResponse.setMessage(e.getMessage());
      return clientResponse;
    } catch (IOException e) {
      throw new XMLProtocolException(e);
    }
    sb = null;
    // report on the response code and message.
    if (responseDoc != null) {
      Element rootEl = responseDoc.getRootElement();
      String tempStr = rootEl.getAttributeValue("responseLocale");
      // Locale and encoding only replace the container's values when the attribute is non-blank; a
      // whitespace-only value is ignored, but a padded one such as " en_US " is stored untrimmed.
      if (tempStr != null && tempStr.trim().length() != 0) {
        clientResponse.setLocaleID(tempStr);
      }
      tempStr = rootEl.getAttributeValue("encoding");
      if (tempStr != null && tempStr.trim().length() != 0) {
        clientResponse.setEncoding(tempStr);
      }

      // pull the major/general/overall response code and message.
      Element geocodeResponseEl = rootEl.getChild("GeocodeResponse");
      if (geocodeResponseEl == null) {
        clientResponse.setResponseCode(6020);
        clientResponse.setMessage(bundle.getString(NO_GEOCODE_RESPONSE));
        return clientResponse;
      }
      // The overall code defaults to 0 when ResponseCode is absent or blank; non-numeric text such
      // as "12a" makes Integer.parseInt throw NumberFormatException, which is not caught and
      // leaves this method.
      int responseCode = 0;
      Element tempEl = geocodeResponseEl.getChild("ResponseCode");
      if (tempEl != null && tempEl.getTextTrim().length() != 0) {
        responseCode = Integer.parseInt(tempEl.getTextTrim());
      }
      tempEl = null;
      // The overall message stays null when ResponseMessage is absent or blank, and that null is
      // set on the container.
      String message = null;
      tempEl = geocodeResponseEl.getChild("ResponseMessage");
      if (tempEl != null && tempEl.getTextTrim().length() != 0) {
        message = tempEl.getTextTrim();
      }
      tempEl = null;
      clientResponse.setResponseCode(responseCode);
      clientResponse.setMessage(message);

      // Each RequestResult becomes one ClientGeocodeResponse, added in document order; with no
      // RequestResult children the container carries only the overall code and message.
      List geocodeResponseList = geocodeResponseEl.getChildren("RequestResult");
      if (!geocodeResponseList.isEmpty()) {
        Iterator iter = geocodeResponseList.iterator();
        Element requestResultEl = null;
        while (iter.hasNext()) {
          requestResultEl = (Element) iter.next();
          int rcode = 0;
          String message2 = null;
          tempEl = requestResultEl.getChild("ResponseCode");
          if (tempEl != null && tempEl.getTextTrim().length() != 0) {
            rcode = Integer.parseInt(tempEl.getTextTrim());
          }
          tempEl = null;
          // Per-result text is read from a child named Message, while the overall text above comes
          // from ResponseMessage.
          tempEl = requestResultEl.getChild("Message");
          if (tempEl != null && tempEl.getTextTrim().length() != 0) {
            message2 = tempEl.getTextTrim();
          }
          tempEl = null;
          // The addressID attribute is passed through unchanged and is null when the attribute is
          // missing.
          String addressID = requestResultEl.getAttributeValue("addressID");
          int locationsFound = 0, locationsReturned = 0, closeMatches = 0;
          // Summary counts default to 0 when GeocodeSummary or any of its children are absent or
          // blank; each present value is trimmed, then parsed, and throws on non-numeric text.
          Element tempGeocodeSummaryEl = requestResultEl.getChild("GeocodeSummary");
          if (tempGeocodeSummaryEl != null) {
            Element gceChild = tempGeocodeSummaryEl.getChild("TotalLocationsFound");
            if (gceChild != null && gceChild.getTextTrim().length() != 0) {
              locationsFound = Integer.parseInt(
                gceChild.getTextTrim());
            }
            gceChild = tempGeocodeSummaryEl.getChild(
              "TotalLocationsReturned");
            if (gceChild != null && gceChild.getTextTrim().length() != 0) {
              locationsReturned = Integer.parseInt(
                gceChild.getTextTrim());
            }
            gceChild = tempGeocodeSummaryEl.getChild(
              "TotalCloseMatchesFound");
            if (gceChild != null && gceChild.getTextTrim().length() != 0) {
              closeMatches = Integer.parseInt(
                gceChild.getTextTrim());
            }
            gceChild = null;
            tempGeocodeSummaryEl = null;
          }
          // add candidates to candidate address list.  candidate list stays
          // null if there are no candidates.
          UserCandidateAddress candidate = null;
          // Stays null when the result has no Candidate children, so the ClientGeocodeResponse
          // receives null rather than an empty list.
          ArrayList candidateAList = null;
          List candidateList = requestResultEl.getChildren("Candidate");
          if (candidateList != null && !candidateList.isEmpty()) {
            candidateAList = new ArrayList(candidateList.size());
            Iterator candidateIterator = candidateList.iterator();
            while(candidateIterator.hasNext()) {
              // Each candidate is a fresh anonymous UserCandidateAddress whose getPrecisionCode
              // always returns null.
              candidate = new UserCandidateAddress() {
                public String getPrecisionCode() {
                  return null;
                }
              };
              Element candidateElement = (Element)candidateIterator.next();
              // A candidate is added to the list even if its element is null, keeping whatever
              // values a new UserCandidateAddress starts with.
              if (candidateElement != null) {
                candidate.convert(AbstractXMLProtocolAdapter.readUniversalAddressXML(
                  candidateElement.getChild("Address")));
                Element pointEl = candidateElement.getChild("Point");
                if (pointEl != null) {
                  // Location and coordinate system are both read from the same Point element;
                  // without Point neither field is set.
                  candidate.m_Location = GMLUtil.parsePoint(pointEl);
                  candidate.m_CoordSys = GMLUtil.parseSRS(pointEl);
                }
                pointEl = null;
                String propertyValue = candidateElement.getAttributeValue("closeMatch");
                if (propertyValue != null) {
                  // new Boolean(String) gives true only for "true" in any letter case, so values
                  // such as "yes" or "1" become false; an absent attribute leaves the field as it
                  // was. The same rule holds for every flag below.
                  candidate.m_bCloseMatch = new Boolean(propertyValue);
                }
                propertyValue = candidateElement.getAttributeValue("intersection");
                if (propertyValue != null) {
                  candidate.m_bIntersection = new Boolean(propertyValue);
                }
                propertyValue = candidateElement.getAttributeValue("addressNumberMatched");
                if (propertyValue != null) {
                  candidate.m_bAddressNumberMatched = new Boolean(propertyValue);
                }
                propertyValue = candidateElement.getAttributeValue("areaName1Matched");
                if(propertyValue != null) {
                  candidate.m_bAreaName1Matched = new Boolean(propertyValue);
                }
                propertyValue = candidateElement.getAttributeValue("areaName2Matched");
                if(propertyValue != null) {
                  candidate.m_bAreaName2Matched = new Boolean(propertyValue);
                }
                propertyValue = candidateElement.getAttributeValue("areaName3Matched");
                if(propertyValue != null) {
                  candidate.m_bAreaName3Matched = new Boolean(propertyValue);
                }
                propertyValue = candidateElement.getAttributeValue("areaName4Matched");
                if(propertyValue != null) {
                  candidate.m_bAreaName4Matched = new Boolean(propertyValue);
                }
                propertyValue = candidateElement.getAttributeValue("countryMatched");
                if(propertyValue != null) {
                  candidate.m_bCountryMatched = new Boolean(propertyValue);
                }
                propertyValue = candidateElement.getAttributeValue("genericField1Matched");
                if(propertyValue != null) {
                  candidate.m_bGenericField1Matched = new Boolean(propertyValue);
                }
                propertyValue = candidateElement.getAttributeValue("genericField2Matched");
                if(propertyValue != null) {
                  candidate.m_bGenericField2Matched = new Boolean(propertyValue);
                }
                propertyValue = candidateElement.getAttributeValue("genericField3Matched");
                if(propertyValue != null) {
                  candidate.m_bGenericField3Matched = new Boolean(propertyValue);
                }
                propertyValue = candidateElement.getAttributeValue("genericField4Matched");
                if(propertyValue != null) {
                  candidate.m_bGenericField4Matched = new Boolean(propertyValue);
                }
                propertyValue = candidateElement.getAttributeValue("placeNameMatched");
                if(propertyValue != null) {
                  candidate.m_bPlaceNameMatched= new Boolean(propertyValue);
                }
                propertyValue = candidateElement.getAttributeValue("postCode1Matched");
                if(propertyValue != null) {
                  candidate.m_bPostCode1Matched = new Boolean(propertyValue);
                }
                propertyValue = candidateElement.getAttributeValue("postCode2Matched");
                if(propertyValue != null) {
                  candidate.m_bPostCode2Matched = new Boolean(propertyValue);
                }
                propertyValue = candidateElement.getAttributeValue("streetNameFieldsMatched");
                if(propertyValue != null) {
                  candidate.m_bStreetNameFieldsMatched = new Boolean(propertyValue);
                }

                propertyValue = candidateElement.getAttributeValue("matchPrecision");
                if(propertyValue != null) {
                  // Unlike the element texts, this attribute is parsed without trimming, so a
                  // value like " 3" throws NumberFormatException.
                  candidate.m_matchPrecision = Integer.parseInt(propertyValue);
                }

                //Parse CandidateRanges Here
                String totalRanges = candidateElement.
                  getChildText("TotalRangesFound");
                // TotalRangesFound is trimmed before parsing; when missing or blank,
                // setTotalRangesFound is not called.
                if (totalRanges != null && totalRanges.trim().length() != 0) {
                  candidate.setTotalRangesFound(Integer.parseInt(totalRanges.trim()));
                }
                List rangeList = candidateElement.getChildren("Range");
                // getChildren returns an empty list when there are no Range children, in which
                // case importRanges is never called for this candidate.
                if (!rangeList.isEmpty()) {
                  UserCandidateRange ucr = null;
                  Iterator rangeIterator = rangeList.iterator();
                  ArrayList rangeAL = new ArrayList();
                  Element rangeElement = null;
                  while(rangeIterator.hasNext()) {
                    ucr = new UserCandidateRange();
                    rangeElement = (Element)rangeIterator.next();
                    // Range texts are copied exactly as read, without trimming; each setter runs
                    // only when its child exists, so missing children leave the range's defaults
                    // in place.
                    String lowAddressNumber = rangeElement.
                      getChildText("lowAddressNumber");
                    if (lowAddressNumber != null) {
                      ucr.setLowAddressNumber(lowAddressNumber);
                    }
                    String highAddressNumber = rangeElement.
                      getChildText("highAddressNumber");
                    if (highAddressNumber != null) {
                      ucr.setHighAddressNumber(highAddressNumber);
                    }
                    String streetSide = rangeElement.getChildText("streetSide");
                    if (streetSide != null) {
                      ucr.setStreetSide(streetSide);
                    }
                    String rangeType = rangeElement.getChildText("rangeType");
                    if (rangeType != null) {
                      ucr.setRangeType(rangeType);
                    }
                    Element rangeAddressEl = rangeElement.getChild("Address");
                    if (rangeAddressEl != null) {
                      ucr.setRangeAddress(AbstractXMLProtocolAdapter.
                        readUniversalAddressXML(rangeAddressEl));
                    }
                    Element rangeAdditionalFields = rangeElement.
                      getChild("AdditionalFields");
                    if (rangeAdditionalFields != null) {
                      // Each range gets its own Hashtable filled by readAdditionalFieldsXML, so
                      // additional fields are never shared between ranges.
                      Hashtable rangeHash = new Hashtable();
                      AbstractXMLProtocolAdapter.readAdditionalFieldsXML(
                        rangeAdditionalFields, rangeHash);
                      ucr.setAdditionalFields(rangeHash);
                    }
                    String totalRangeUnits = rangeElement.
                      getChildText("TotalRangeUnitsFound");
                    // A blank TotalRangeUnitsFound is skipped rather than parsed; a non-numeric
                    // value throws.
                    if (totalRangeUnits != null &&
                        totalRangeUnits.trim().length() != 0)
                    {
                      ucr.setTotalRangeUnitsFound(Integer.
                        parseInt(totalRangeUnits.trim()));
                    }
                    //Parse CandidateRangeUnits Here
                    List rangeUnitList = rangeElement.getChildren("RangeUnit");
                    // Range units are collected per range and imported only when at least one
                    // RangeUnit element exists.
                    if (!rangeUnitList.isEmpty()) {
                      ArrayList rangeUnitAL = new ArrayList();
                      Element rangeUnitElement = null;
                      UserCandidateRangeUnit ucru = null;
                      Iterator rangeUnitIterator = rangeUnitList.iterator();
                      while(rangeUnitIterator.hasNext()) {
                        rangeUnitElement = (Element)rangeUnitIterator.next();
                        ucru = new UserCandidateRangeUnit();
                        String lowUnit = rangeUnitElement.
                          getChildText("lowUnit");
                        // Low and high unit numbers are copied raw when present, like the range
                        // address numbers.
                        if (lowUnit != null) {
                          ucru.setLowUnitNumber(lowUnit);
                        }
                        String hiUnit = rangeUnitElement.getChildText("highUnit");
                        if (hiUnit != null) {
                          ucru.setHighUnitNumber(hiUnit);
                        }
                        Element rangeUnitAddressEl = rangeUnitElement.
                          getChild("Address");
                        if (rangeUnitAddressEl != null) {
                          ucru.setRangeUnitAddress(AbstractXMLProtocolAdapter.
                            readUniversalAddressXML(rangeUnitAddressEl));
                        }
                        Element rangeUnitAdditionalFields = rangeUnitElement.
                          getChild("AdditionalFields");
                        if (rangeUnitAdditionalFields != null) {
                          // A separate Hashtable per range unit keeps each unit's additional
                          // fields apart.
                          Hashtable ht = new Hashtable();
                          AbstractXMLProtocolAdapter.readAdditionalFieldsXML(
                            rangeUnitAdditionalFields, ht);
                          ucru.setAdditionalFields(ht);
                          ht = null;
                        }
                        rangeUnitAddressEl = rangeUnitAdditionalFields = null;
                        rangeUnitElement = null;
                        rangeUnitAL.add(ucru);
                        ucru = null;
                      }
                      rangeUnitIterator = null;
                      rangeUnitList = null;
                      // Units are imported only after the loop has converted every RangeUnit
                      // element in this range.
                      ucr.importRangeUnits(rangeUnitAL);
                      rangeUnitAL = null;
                    }
                    rangeElement = rangeAddressEl = rangeAdditionalFields = null;
                    rangeAL.add(ucr);
                    ucr = null;
                  }
                  rangeIterator = null;
                  // Ranges are imported once all Range elements of this candidate have been
                  // converted, in document order.
                  candidate.importRanges(rangeAL);
                  rangeAL = null;
                }
                rangeList = null;

              }
              // done reading in internal values for candidate.
              candidateElement = null;
              candidateAList.add(candidate);
              candidate = null;
            }
            candidateIterator = null;
          }
          candidateList = null;
          // add a request result object to the container
          clientResponse.addResponse(new ClientGeocodeResponse(addressID,
            rcode, message2, locationsFound, closeMatches, candidateAList) {
          });
          requestResultEl = tempGeocodeSummaryEl = null;
        }
        iter = null;
      }
      geocodeResponseEl = null;
    } // non-null response document
    responseDoc = null;
    // With a parsed document this container holds the server's locale, encoding, overall code and
    // message plus one entry per RequestResult.
    return clientResponse;
  } // getServerResponse()

}
