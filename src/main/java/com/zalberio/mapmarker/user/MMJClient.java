/*
 * Sends MapMarker requests to a server by HTTP POST and turns the XML replies into API objects.
 * Geocoding wraps the address and constraints in a ClientRequestContainer, writes it with
 * MMJRequestXMLWriter, parses the reply with parseDocument and hands it to MMJResponseXMLReader.
 * The static geocode and ping variants take the URL per call, while the instance methods use the
 * URL fixed at construction. Geocode and dictionary calls turn transport and XML failures into
 * MapMarkerClientException, whereas ping and the constraints, versions and license queries report
 * failure through false, null or an empty array. Each call opens its own connection, so the only
 * state an instance holds is the URL.
 */
package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.VersionInfo;
import com.zalberio.mapmarker.utils.VersionDescriptor;
import com.zalberio.mapmarker.utils.net.HttpURLResponseStatus;
import com.zalberio.xmlprot.MISAXBuilder;
import com.zalberio.xmlprot.MIXMLOutput;
import com.zalberio.xmlprot.transform.MIXMLTransformException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

// HTTP client for a MapMarker server
public class MMJClient implements MapMarkerJavaAPI {

	// headers
  	protected static final String MMJS_RESPONSE_HEADER = "MMJS_RESPONSE";
	
	/**
	 * Null only when null is passed to the URL constructor; geocode then fails with
	 * ERROR_CLIENT_MISSING_URL.
	 */
	private final URL url;

	/**
	 * A malformed string fails here with MalformedURLException instead of on the first request.
	 */
	public MMJClient(String urlString) throws MalformedURLException {
		this(new URL(urlString));
	}

	public MMJClient(URL url) {
		this.url = url;
	    
	}

    
    /**
     * This static form takes the server URL per call; it converts the InputAddress and delegates
     * to the Address overload.
     */
    public static final ClientGeocodeResponse geocode( int gType, InputAddress addr, 
    		IGeocodeConstraints constraints, String urlString) 
    		throws MapMarkerException, MapMarkerFatalException {

    	Address address = addr.convert();
    	return geocode(gType, address, constraints, urlString);
    	
    }

    
    public static final ClientGeocodeResponse geocode( int gType, Address addr, IGeocodeConstraints constraints, String urlString)
    		throws MapMarkerException, MapMarkerFatalException {
    	
    	// A missing constraints object is replaced by default GeocodeConstraints, so the geocode
    	// type can still be set and sent.
    	if(constraints == null) {
			constraints = new GeocodeConstraints();
		}
		
		// The type is written into the caller's own constraints object, so that object keeps this
		// gType after the call.
		constraints.setGeocodeType(gType);
		
		// The container gives the address a new GUID as its address ID and creates a separate GUID
		// request id, which is passed to the response reader along with the reply.
		ClientRequestContainer container =  new ClientRequestContainer( addr, constraints);
		ClientResponseContainer response = null;
		URL url = null;
		try {
			url = new URL(urlString);	
			response = MMJClient.sendGeocodeRequest(container, url);
		} catch (MalformedURLException mux) {
			// Only URL parsing is guarded here; exceptions from sending pass through unchanged.
			throw new MapMarkerClientException(MMExceptionCodes.ERROR_CLIENT_BAD_URL);
		}
		
		// Only the response part is returned; the container's exception field is not consulted
		// here.
		return response.getResponse();
    }

	public final ClientGeocodeResponse geocode( int gType, InputAddress addr, IGeocodeConstraints constraints) throws MapMarkerException, MapMarkerFatalException {
        return geocode(gType, addr.convert(), constraints);
	}

	public final ClientGeocodeResponse geocode( int gType, Address addr, IGeocodeConstraints constraints) throws MapMarkerException, MapMarkerFatalException {

		if (constraints == null) {
			constraints = new GeocodeConstraints();
		}
		
		constraints.setGeocodeType(gType);

		ClientRequestContainer container =  new ClientRequestContainer( addr, constraints);
		// Uses the URL from construction; a null URL fails with ERROR_CLIENT_MISSING_URL.
		ClientResponseContainer response = MMJClient.sendGeocodeRequest(container, url);
		return response.getResponse();
	}

	/**
	 * Reports the version of the local library through VersionInfo, with no call to the server.
	 */
	public static final String getVersion(){
		return VersionInfo.getFullVersion();
	}

	/**
	 * Returns true only when the POST gets HTTP 200 and the reply carries the MMJS_RESPONSE
	 * header, so a 200 reply without that header still gives false. An unparsable URL throws
	 * MalformedURLException, which is an IOException and so also yields false.
	 */
	public static final boolean ping(String nextURL) {
        boolean retVal = false;
        
        try {
            HttpURLConnection hConn = MMJClient.openConnection(new URL(nextURL));
			
            if (hConn != null) {
                hConn.setDoOutput(true); 
                hConn.setDoInput(true);
                hConn.setRequestMethod("POST");
                // The literal string null is sent as the content type; this method checks only the
                // status and the header, never the reply body.
                hConn.setRequestProperty("Content-Type", "null");
                
                // Send http post request
				java.io.OutputStream outputStream = hConn.getOutputStream();
				if(outputStream != null) {
					java.io.PrintWriter out = new  java.io.PrintWriter( outputStream );					
					out.println("<HTML></HTML>");
						
					out.flush();
					// Closing the writer finishes the request body before the response code is
					// read.
					out.close();
					
					int responseCode = HttpURLResponseStatus.getResponseCode(hConn);
					
					if (responseCode == HttpURLConnection.HTTP_OK) {
						if (hConn.getHeaderField(MMJS_RESPONSE_HEADER) != null) {
							retVal = true;
						}
					}
				}
            }
        }
        catch (ProtocolException pe) {
            // Connection problems are reported through the return value
        }
        catch (FileNotFoundException fnfe) {
            // Connection problems are reported through the return value
        }
        catch (IOException ioe) {
            // Connection problems are reported through the return value
        }
        
        // ProtocolException and FileNotFoundException extend IOException, so their catches must
        // stay ahead of it; these failures, like a null connection or stream, leave this false.
        return retVal;
		
	}

	/**
	 * Performs the same exchange as the static ping, against the URL given at construction.
	 */
	public final boolean ping() {
		URL url = this.url;
        boolean retVal = false;

        try {
            HttpURLConnection hConn = MMJClient.openConnection(url);
            if (hConn != null) {
                hConn.setDoOutput(true); 
                hConn.setDoInput(true);
                hConn.setRequestMethod("POST");
                hConn.setRequestProperty("Content-Type", "null");

                // Send http post request

				java.io.OutputStream outputStream = hConn.getOutputStream();
				if(outputStream != null) {
					java.io.PrintWriter out = new  java.io.PrintWriter( outputStream );					
					out.println("<HTML></HTML>");

					out.flush();
					out.close();

					int responseCode = HttpURLResponseStatus.getResponseCode(hConn);

					if (responseCode == HttpURLConnection.HTTP_OK) {
						if (hConn.getHeaderField(MMJS_RESPONSE_HEADER) != null) {
							retVal = true;
						}
					}
				}
            }
        }
        catch (ProtocolException pe) {
            // Connection problems are reported through the return value
        }
        catch (FileNotFoundException fnfe) {
            // Connection problems are reported through the return value
        }
        catch (IOException ioe) {
            // Connection problems are reported through the return value
        }
        
        return retVal;		
	}
	
	
	/**
	 * Returns null instead of throwing when the connection cannot be opened, so callers must test
	 * for null; openConnection itself sends nothing until a stream is requested.
	 */
	private static HttpURLConnection openConnection(URL url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
		} catch (IOException ioe) {		
		}
		return connection;
	}
	
	/**
	 * Performs one geocode exchange and returns the container that the reader builds from the
	 * reply; JDOM, XML transform and I/O failures are rethrown as MapMarkerClientException with a
	 * code for each kind.
	 */
	private static ClientResponseContainer sendGeocodeRequest(ClientRequestContainer requestContainer, URL url) throws MapMarkerException, MapMarkerFatalException {
		ClientResponseContainer clientResponse = null;
		if (url != null) {
			HttpURLConnection con = openConnection(url);
			if (con == null) {
				throw new MapMarkerClientException(MMExceptionCodes.ERROR_CLIENT_IO);
			}
			try {
				// The request settings come before getOutputStream because HttpURLConnection
				// connects at that point and rejects header changes afterwards.
				con.setDoOutput(true);
				con.setDoInput(true);
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type", "text/xml");
				// Only the geocode request also sends a protocol version header; the other
				// requests send only the request type.
				con.setRequestProperty("MI_XMLProtocolRequest", "GeocodeRequest");
				con.setRequestProperty("MI_XMLProtocolVersion", "MI_XML_Protocol_GeocodeRequestAndResponse_3_0");
				
				OutputStream out = con.getOutputStream();
				
				// Send out the Request
				MIXMLOutput mixmlOut = MIXMLOutput.getInstance(out);
				MMJRequestXMLWriter requestWriter = new MMJRequestXMLWriter(mixmlOut);
				requestWriter.write(requestContainer);
				
				// Begin processing incoming data
				InputStream inStream = HttpURLResponseStatus.getInputStream(con);
				// The stream is fetched before the status check. A null stream becomes
				// ERROR_CLIENT_HTTP_ERROR, while a non-200 status with a stream becomes
				// MapMarkerFatalException carrying the server's message.
				if (inStream == null) {
					throw new MapMarkerClientException(MMExceptionCodes.ERROR_CLIENT_HTTP_ERROR);
				}
				
				int responseCode = con.getResponseCode();
				if (responseCode != HttpURLConnection.HTTP_OK) {
					throw new MapMarkerFatalException(con.getResponseMessage(), MMExceptionCodes.ERROR_UNEXPECTED_ERROR, "Core");
				}
				
				// parseDocument closes the input stream whether or not parsing succeeds.
				Document responseDoc = parseDocument(inStream);
				MMJResponseXMLReader responseReader = new MMJResponseXMLReader();
				clientResponse = responseReader.readGeocodeResponse(responseDoc, requestContainer.getID());
			} catch (JDOMException jde) {
				throw new MapMarkerClientException(MMExceptionCodes.ERROR_CLIENT_JDOM, jde);
			} catch (MIXMLTransformException mxte) {
				throw new MapMarkerClientException(MMExceptionCodes.ERROR_CLIENT_XML_TRANSFORM, mxte);
			} catch (IOException ioe) {
				throw new MapMarkerClientException(MMExceptionCodes.ERROR_CLIENT_IO, ioe);
			}	
		} else {
			throw new MapMarkerClientException(MMExceptionCodes.ERROR_CLIENT_MISSING_URL);
		}
		return clientResponse;
	}
	
	/**
	 * Asks the server for its constraints with a fixed GetConstraints body. Returns null when the
	 * connection or stream is missing, when the status is not 200, or when any I/O or parse error
	 * occurs.
	 */
	public IGeocodeConstraints getConstraintsFromServer() {
		IGeocodeConstraints result = null;

		HttpURLConnection con = null;
		try {
			con = openConnection(url);
			if (con == null) {
				return null;
			}
			
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "text/xml");
			con.setRequestProperty("MI_XMLProtocolRequest", "ConstraintsRequest");

			InputStream inStream = null;

			java.io.OutputStream outputStream = con.getOutputStream();
			if(outputStream == null) {
				return null;
			}

			java.io.PrintWriter out = new  java.io.PrintWriter(outputStream);
			out.print("<GetConstraints></GetConstraints>");
			out.flush();
			out.close();

			// An IOException thrown while reading the status is caught below and yields null.
			int responseCode = con.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				inStream = HttpURLResponseStatus.getInputStream(con);
				Document responseDoc = parseDocument(inStream);
				MMJResponseXMLReader responseReader = new MMJResponseXMLReader();
				result = responseReader.readConstraintsResponse(responseDoc);
			}
		} catch (ProtocolException pe) {
			// Failures are reported as a null result
		} catch (JDOMException jedomexc) {
			// Failures are reported as a null result

		} catch (java.io.FileNotFoundException fnfexc) {
			// Failures are reported as a null result

		} catch (java.io.IOException io) {
			// Failures are reported as a null result
		}

		return result;
	}

	/**
	 * Performs the same exchange as getConstraintsFromServer with a GetVersions body, returning
	 * the server's version descriptor or null.
	 */
	public VersionDescriptor getSupportedVersions() {
		VersionDescriptor result = null;

		HttpURLConnection con = null;
		try {
			con = openConnection(url);
			if (con == null) {
				return null;
			}
			
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "text/xml");
			con.setRequestProperty("MI_XMLProtocolRequest", "VersionsRequest");

			InputStream inStream = null;

			java.io.OutputStream outputStream = con.getOutputStream();
			if(outputStream == null) {
				return null;
			}

			java.io.PrintWriter out = new  java.io.PrintWriter(outputStream);
			out.print("<GetVersions></GetVersions>");
			out.flush();
			out.close();

			int responseCode = con.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				inStream = HttpURLResponseStatus.getInputStream(con);
				Document responseDoc = parseDocument(inStream);
				MMJResponseXMLReader responseReader = new MMJResponseXMLReader();
				result = responseReader.readVersionsResponse(responseDoc);
			}
		} catch (ProtocolException pe) {
			// Failures are reported as a null result
		} catch (JDOMException jedomexc) {
			// Failures are reported as a null result

		} catch (java.io.FileNotFoundException fnfexc) {
			// Failures are reported as a null result

		} catch (java.io.IOException io) {
			// Failures are reported as a null result
		}

		return result;
	}
	
	public String[] getLicenseInformation() {
		// Callers get this empty array when the connection or stream is missing or when any I/O or
		// parse error occurs.
		String[] result = new String[0];

		HttpURLConnection con = null;
		try {
			con = openConnection(url);
			if (con == null) {
				return result;
			}
			
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "text/xml");
			con.setRequestProperty("MI_XMLProtocolRequest", "LicenseInformationRequest");

			InputStream inStream = null;

			java.io.OutputStream outputStream = con.getOutputStream();
			if(outputStream == null) {
				return result;
			}

			java.io.PrintWriter out = new  java.io.PrintWriter(outputStream);
			out.print("<GetLicenseInformation></GetLicenseInformation>");
			out.flush();
			out.close();

			int responseCode = HttpURLResponseStatus.getResponseCode(con);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				inStream = HttpURLResponseStatus.getInputStream(con);
				Document responseDoc = parseDocument(inStream);
				MMJResponseXMLReader responseReader = new MMJResponseXMLReader();
				result = responseReader.readLicenseInformationResponse(responseDoc);
			} else {
				// Report the server's response message instead
				String[] message = new String[1];
				// A 500 reply, for example, yields a one-element array holding its status message
				// such as Internal Server Error; that element is null when the server sent no
				// message.
				message[0] = con.getResponseMessage();
				result = message;
			}
		} catch (ProtocolException pe) {
			// Failures are reported as an empty result
		} catch (JDOMException jedomexc) {
			// Failures are reported as an empty result

		} catch (java.io.FileNotFoundException fnfexc) {
			// Failures are reported as an empty result

		} catch (java.io.IOException io) {
			// Failures are reported as an empty result
		}

		return result;
	}

	/**
	 * Validation is off, so the response is parsed without checking it against a DTD or schema.
	 * The stream is closed once it is read.
	 */
	private static Document parseDocument(InputStream inStream) throws JDOMException, IOException{
		// validation turned off
		MISAXBuilder builder = new MISAXBuilder(false, null);
		
		// The finally block runs whether build returns or throws, so the stream is closed on parse
		// errors too, and a failed close never replaces the result or the parse exception.
		try {
			return builder.build(inStream);
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException ignore) {
					// the document is already read
				}
			}
		}
	}
	
	
	/**
	 * Unlike geocode, a connection that cannot be opened returns null instead of throwing. A
	 * non-200 status throws MapMarkerFatalException, and a missing reply stream throws
	 * ERROR_CLIENT_HTTP_ERROR.
	 */
	public IDictionarySearchOrder getDictionaryInformation(String countryName, IGeocodeConstraints constraints) throws MapMarkerException, MapMarkerFatalException{
		try {
			HttpURLConnection con = openConnection(url);
			if (con == null) {
				return null;
			}

			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "text/xml");
			con.setRequestProperty("MI_XMLProtocolRequest", "DictionarySearchOrderRequest");


			// Send a DictionarySearchOrderRequest
			OutputStream out = con.getOutputStream();
			MIXMLOutput mixmlOut = MIXMLOutput.getInstance(out);
			MMJRequestXMLWriter requestWriter = new MMJRequestXMLWriter(mixmlOut);
			// The writer serializes the country and the caller's constraints as given; no default
			// constraints or geocode type are applied here.
			requestWriter.writeDictionarySearchOrderRequest(countryName, constraints);

			IDictionarySearchOrder result = null;

			int responseCode = HttpURLResponseStatus.getResponseCode(con);

			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream inStream = HttpURLResponseStatus.getInputStream(con);
				if (inStream == null) {
					throw new MapMarkerClientException(MMExceptionCodes.ERROR_CLIENT_HTTP_ERROR);
				}
				Document responseDoc = parseDocument(inStream);
				MMJResponseXMLReader responseReader = new MMJResponseXMLReader();
				result = responseReader.readDictionarySearchOrderResponse(responseDoc);
			} else {
				throw new MapMarkerFatalException(con.getResponseMessage(), MMExceptionCodes.ERROR_UNEXPECTED_ERROR, "Core");
			}
			return result;
		} catch (JDOMException jedomexc) {
			throw new MapMarkerClientException(MMExceptionCodes.ERROR_CLIENT_JDOM, jedomexc);
		} catch (MIXMLTransformException mte) {
			throw new MapMarkerClientException(MMExceptionCodes.ERROR_CLIENT_XML_TRANSFORM, mte);
		} catch (IOException io) {
			throw new MapMarkerClientException(MMExceptionCodes.ERROR_CLIENT_IO, io);
		}
	}

	
	// Passes an ErrorResponse element in the response body, if any, to the response reader
	private void checkErrorResponse(HttpURLConnection con) throws MapMarkerException, MapMarkerFatalException{
		// Returns quietly when there is no reply stream, when available() reports no bytes ready,
		// or when the document has no ErrorResponse child directly under its root. Otherwise the
		// reader's handleErrorResponse may raise the declared MapMarker exceptions, while I/O and
		// parse failures are swallowed.
		try {
		InputStream input = HttpURLResponseStatus.getInputStream(con);
		if (input == null) return;
		if (input.available() == 0) return;
		Document d = parseDocument(input);
		if (d == null) return;
		Element root = d.getRootElement();
		if (root == null) return;
		Element errorResponse = root.getChild("ErrorResponse");
		if (errorResponse == null) return;
		MMJResponseXMLReader reader = new MMJResponseXMLReader();
		reader.handleErrorResponse( errorResponse );
		} catch (java.io.IOException ioe){
			return;
		} catch (org.jdom.JDOMException jdom) {
			return;
		}

	}

}
