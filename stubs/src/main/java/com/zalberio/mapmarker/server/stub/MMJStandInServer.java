/*
 * Stand-in for the geocoding server (a servlet host, not in the code base) that
 * user.MMJClient and the sample GUIs MMJE_CHE_Sample and MMJE_FIN_Sample talk to. A small HTTP
 * server (com.sun.net.httpserver) bound to 127.0.0.1: it reads the client's XML requests with the
 * project's own MMJCommonXMLReader, runs the project's engine (user.MMJEngine) and writes the
 * replies with the project's own MMJCommonXMLWriter, in the form user.MMJResponseXMLReader reads.
 * A request without the MI_XMLProtocolRequest header is a ping, answered with the MMJS_RESPONSE
 * header. The port is the system property mmj.server.port (default 8080).
 */
package com.zalberio.mapmarker.server.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.CandidateRangeUnit;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.MMJCommonXMLReader;
import com.zalberio.mapmarker.common.MMJCommonXMLWriter;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.mapmarker.user.MapMarkerException;
import com.zalberio.mapmarker.user.MapMarkerFatalException;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.VersionDescriptor;
import com.zalberio.xmlprot.MISAXBuilder;
import com.zalberio.xmlprot.MIXMLOutput;
import com.zalberio.xmlprot.transform.MIXMLTransformException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

public class MMJStandInServer implements HttpHandler {

    public static final String PORT_PROPERTY = "mmj.server.port";

    private static final String PROTOCOL_VERSION = "MI_XML_Protocol_GeocodeRequestAndResponse_3_0";

    private final MMJEngine m_engine = new MMJEngine();

    private HttpServer m_server;

    /**
     * Starts the server on 127.0.0.1 at the given port (0 picks a free one).
     */
    public void start(int port) throws IOException {
        m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        m_server.createContext("/", this);
        m_server.start();
    }

    public int getPort() {
        return m_server.getAddress().getPort();
    }

    public void stop() {
        m_server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        MMJStandInServer server = new MMJStandInServer();
        server.start(Integer.getInteger(PORT_PROPERTY, 8080).intValue());
        System.out.println("Geocoding stand-in server at http://localhost:" + server.getPort() + "/");
    }

    public void handle(HttpExchange exchange) throws IOException {
        String request = exchange.getRequestHeaders().getFirst("MI_XMLProtocolRequest");
        if (request == null) {
            // a ping: the client checks the status and this header only
            exchange.getResponseHeaders().add("MMJS_RESPONSE", "true");
            reply(exchange, new byte[0]);
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            Element root = new MISAXBuilder(false, null).build(exchange.getRequestBody()).getRootElement();
            ResponseWriter writer = new ResponseWriter(MIXMLOutput.getInstance(body));
            writer.respond(request, exchange.getRequestHeaders().getFirst("MI_XMLProtocolVersion"), root);
        } catch (JDOMException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        } catch (MIXMLTransformException e) {
            throw new IOException(e.getMessage());
        } catch (RuntimeException e) {
            // an unexpected failure is an HTTP error, which the client reports as 2308
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", "text/xml");
        reply(exchange, body.toByteArray());
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Reads addresses and constraints from a request with the project's reader. */
    private static class RequestReader extends MMJCommonXMLReader {

        private Address readAddress(Element inputAddress) {
            Address address = readUniversalAddressXML(inputAddress.getChild("Address"));
            address.setAddressID(inputAddress.getAttributeValue("addressID"));
            return address;
        }

        private IGeocodeConstraints readConstraints(Element parent, IGeocodeConstraints base) {
            Element element = parent.getChild("GeocodeConstraints");
            return element == null ? base : readGeocodeConstraintsXML(element, base);
        }
    }

    /** Runs a request on the engine and writes the reply. */
    private class ResponseWriter extends MMJCommonXMLWriter {

        private final RequestReader m_reader = new RequestReader();

        private ResponseWriter(MIXMLOutput out) {
            super(out);
        }

        private void respond(String request, String version, Element root) throws IOException, MIXMLTransformException {
            m_out.openElement("ResponseEnvelope");
            if ("GeocodeRequest".equals(request) && PROTOCOL_VERSION.equals(version)) {
                writeGeocodeResponse(root.getChild("GeocodeRequest"));
            } else if ("ConstraintsRequest".equals(request)) {
                m_out.openElement("ConstraintsRequest");
                writeGeocodeConstraintsXML(new GeocodeConstraints(), null, true);
                m_out.closeElement("ConstraintsRequest");
            } else if ("VersionsRequest".equals(request)) {
                writeVersions(m_engine.getSupportedVersions());
            } else if ("LicenseInformationRequest".equals(request)) {
                m_out.openElement("LicenseInformationResponse");
                m_out.openElement("LicenseInformationList");
                String[] information = m_engine.getLicenseInformation();
                for (int i = 0; information != null && i < information.length; i++) {
                    m_out.element("LicenseInformation", information[i]);
                }
                m_out.closeElement("LicenseInformationList");
                m_out.closeElement("LicenseInformationResponse");
            } else if ("DictionarySearchOrderRequest".equals(request)) {
                Element orderRequest = root.getChild("DictionarySearchOrderRequest");
                try {
                    IDictionarySearchOrder order = m_engine.getDictionaryInformation(orderRequest.getChildText("Country"),
                        m_reader.readConstraints(orderRequest, new GeocodeConstraints()));
                    if (order != null) {
                        writeDictionarySearchOrder(order);
                    } else {
                        m_out.openElement("DictionarySearchOrderResponse");
                        m_out.element("DictionarySearchOrderListCount", 0);
                        m_out.closeElement("DictionarySearchOrderResponse");
                    }
                } catch (MapMarkerException e) {
                    writeError("ErrorResponse", e.getCode(), e.getMessage(), e.getModule(), "Normal");
                } catch (MapMarkerFatalException e) {
                    writeError("ErrorResponse", e.getCode(), e.getMessage(), e.getModule(), "Fatal");
                }
            } else {
                writeError("ErrorResponse", MMExceptionCodes.ERROR_UNSUPPORTED_XML_PROTOCOL, "Unsupported XML protocol: " + request + " " + version, "Core", "Fatal");
            }
            m_out.closeElement("ResponseEnvelope");
            m_out.close();
        }

        private void writeError(String name, int code, String message, String module, String type) throws IOException {
            m_out.openElement(name);
            m_out.element("ResponseCode", code);
            m_out.element("Message", message == null ? "" : message);
            m_out.element("ErrorModule", module == null ? "" : module);
            m_out.element("ErrorType", type);
            m_out.closeElement(name);
        }

        private void writeVersions(VersionDescriptor versions) throws IOException {
            m_out.openElement("VersionsResponse");
            m_out.element("CoreVersion", versions.getCoreVersion());
            m_out.openElement("PluginVersionList");
            ISO3166[] countries = versions.getSupportedCountries();
            for (int i = 0; i < countries.length; i++) {
                m_out.openElement("PluginVersion");
                m_out.element("Version", versions.getVersion(countries[i]));
                m_out.element("Country", countries[i].getISO3Country());
                m_out.closeElement("PluginVersion");
            }
            m_out.closeElement("PluginVersionList");
            m_out.closeElement("VersionsResponse");
        }

        private void writeGeocodeResponse(Element geocodeRequest) throws IOException {
            IGeocodeConstraints defaults = m_reader.readConstraints(geocodeRequest, new GeocodeConstraints());
            m_out.openElement("GeocodeResponse");
            List inputAddresses = geocodeRequest.getChildren("InputAddress");
            for (Iterator it = inputAddresses.iterator(); it.hasNext();) {
                Element inputAddress = (Element) it.next();
                Address address = m_reader.readAddress(inputAddress);
                IGeocodeConstraints constraints = m_reader.readConstraints(inputAddress, defaults);
                Map attributes = new HashMap();
                attributes.put("addressID", address.getAddressID());
                m_out.openElement("RequestResult", attributes);
                try {
                    writeResult(m_engine.geocode(constraints.getGeocodeType(), address, constraints));
                } catch (MapMarkerException e) {
                    writeErrorFields(e.getCode(), e.getMessage(), e.getModule(), "Normal");
                } catch (MapMarkerFatalException e) {
                    writeErrorFields(e.getCode(), e.getMessage(), e.getModule(), "Fatal");
                }
                m_out.closeElement("RequestResult");
            }
            m_out.closeElement("GeocodeResponse");
        }

        private void writeErrorFields(int code, String message, String module, String type) throws IOException {
            m_out.element("ResponseCode", code);
            m_out.element("Message", message == null ? "" : message);
            m_out.element("ErrorModule", module == null ? "" : module);
            m_out.element("ErrorType", type);
        }

        private void writeResult(ClientGeocodeResponse response) throws IOException {
            m_out.openElement("GeocodeSummary");
            m_out.element("TotalLocationsFound", response.totalPossibleCandidates());
            m_out.element("TotalLocationsReturned", response.candidateCount());
            m_out.element("TotalCloseMatchesFound", response.totalPossibleCloseMatchCandidates());
            m_out.element("UniqueCloseMatchFound", String.valueOf(response.isUniqueMatchFound()));
            m_out.element("dataLicensed", String.valueOf(response.getDataLicensed()));
            m_out.closeElement("GeocodeSummary");
            for (int i = 0; i < response.candidateCount(); i++) {
                writeCandidate(response.candidateAt(i));
            }
        }

        private void writeCandidate(CandidateAddress candidate) throws IOException {
            Map attributes = new HashMap();
            attributes.put("closeMatch", String.valueOf(candidate.isCloseMatch()));
            attributes.put("addressNumberMatched", String.valueOf(candidate.doesAddressNumberMatch()));
            attributes.put("areaName1Matched", String.valueOf(candidate.doesAreaName1Match()));
            attributes.put("areaName2Matched", String.valueOf(candidate.doesAreaName2Match()));
            attributes.put("areaName3Matched", String.valueOf(candidate.doesAreaName3Match()));
            attributes.put("areaName4Matched", String.valueOf(candidate.doesAreaName4Match()));
            attributes.put("countryMatched", String.valueOf(candidate.doesCountryMatch()));
            attributes.put("genericField1Matched", String.valueOf(candidate.doesGenericField1Match()));
            attributes.put("genericField2Matched", String.valueOf(candidate.doesGenericField2Match()));
            attributes.put("genericField3Matched", String.valueOf(candidate.doesGenericField3Match()));
            attributes.put("genericField4Matched", String.valueOf(candidate.doesGenericField4Match()));
            attributes.put("postCode1Matched", String.valueOf(candidate.doesPostalCode1Match()));
            attributes.put("postCode2Matched", String.valueOf(candidate.doesPostalCode2Match()));
            attributes.put("streetNameMatched", String.valueOf(candidate.doesStreetNameMatch()));
            attributes.put("streetPrefixSuffixMatched", String.valueOf(candidate.doStreetPrefixAndSuffixMatch()));
            attributes.put("preDirectionalMatched", String.valueOf(candidate.doesPreDirectionalMatch()));
            attributes.put("postDirectionalMatched", String.valueOf(candidate.doesPostDirectionalMatch()));
            attributes.put("thoroughfareTypeMatched", String.valueOf(candidate.doesThoroughfareTypeMatch()));
            attributes.put("placeNameMatched", String.valueOf(candidate.doesPlaceNameMatch()));
            attributes.put("fmtdAddr", candidate.getFormattedStreetAddress());
            attributes.put("fmtdLoc", candidate.getFormattedLocationAddress());
            attributes.put("srcStID", String.valueOf(candidate.getSourceStreetID()));
            attributes.put("matchPrecision", String.valueOf(candidate.getLocationPrecision()));
            attributes.put("fromUserDictionary", String.valueOf(candidate.fromUserDictionary()));
            attributes.put("CfgOrder", String.valueOf(candidate.getConfiguredDictionaryNumber()));
            m_out.openElement("Candidate", attributes);
            writeUniversalAddressXML(candidate);
            if (candidate.getLocation() != null) {
                Map srs = new HashMap();
                srs.put("srsName", candidate.getCoordSysString());
                m_out.openElement("Point", srs);
                m_out.openElement("coord");
                m_out.element("X", String.valueOf(candidate.getLocation().x));
                m_out.element("Y", String.valueOf(candidate.getLocation().y));
                m_out.closeElement("coord");
                m_out.closeElement("Point");
            }
            m_out.element("TotalRangesFound", candidate.getNumberOfCandidateRangesFound());
            for (int i = 0; i < candidate.getNumberOfCandidateRanges(); i++) {
                writeRange(candidate.getRangeAt(i));
            }
            m_out.closeElement("Candidate");
        }

        private void writeRange(CandidateRange range) throws IOException {
            m_out.openElement("Range");
            if (range.getLowAddress() != null) m_out.element("lowAddressNumber", range.getLowAddress());
            if (range.getHighAddress() != null) m_out.element("highAddressNumber", range.getHighAddress());
            m_out.element("streetSide", range.getLeftRightIndicator());
            m_out.element("rangeType", range.getOddEvenIndicator());
            if (range.getRangeAddress() != null) writeUniversalAddressXML(range.getRangeAddress());
            if (range.hasAdditionalFields()) writeAdditionalFieldsXML(range.getAdditionalFields());
            m_out.element("TotalRangeUnitsFound", range.getNumberOfCandidateRangeUnitsFound());
            for (int i = 0; i < range.getNumberOfRangeUnitsReturned(); i++) {
                CandidateRangeUnit unit = range.getRangeUnitAt(i);
                m_out.openElement("RangeUnit");
                if (unit.getLowUnitNumber() != null) m_out.element("lowUnit", unit.getLowUnitNumber());
                if (unit.getHighUnitNumber() != null) m_out.element("highUnit", unit.getHighUnitNumber());
                if (unit.getRangeUnitAddress() != null) writeUniversalAddressXML(unit.getRangeUnitAddress());
                if (unit.hasAdditionalFields()) writeAdditionalFieldsXML(unit.getAdditionalFields());
                m_out.closeElement("RangeUnit");
            }
            m_out.closeElement("Range");
        }
    }
}
