/*
 * Sends geocode, ping, constraints and version requests to a MapMarker Java Server as HTTP POSTs,
 * either to a URL passed on each call (the static methods) or to the URL fixed at construction
 * (the instance methods). Geocode calls write the request type into the constraints, hand a
 * ClientRequestContainer to postGeocodeRequest, which writes it as XML through MMJRequestXMLWriter
 * and reads the reply through MISAXBuilder and MMJResponseXMLReader. Checked URL, I/O and parse
 * failures on that path come back as responses carrying a numeric code and message rather than as
 * exceptions. Constraint and version queries return null on any caught failure. The only instance
 * state is the server URL, which never changes after construction.
 */
package com.zalberio.mapmarker.client;

import com.zalberio.mapmarker.GeocodeConstraints;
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
import java.net.UnknownHostException;

import org.jdom.Document;
import org.jdom.JDOMException;

/**
 * MMJClient is a simple API for communicating with a MapMarker Java Server.
 */
public class MMJClient
    implements MapMarkerJavaAPI
{
	// Static constants
	//
	protected static final String MMJS_RESPONSE_HEADER = "MMJS_RESPONSE";
	/**
	 * These values travel to the server as the decimal string in the GeocodeRequestType
	 * constraint, so GEOCODE_TYPE_POSTAL_CENTROID is sent as "1".
	 */
	public static final int GEOCODE_TYPE_ADDRESS = 0;
	public static final int GEOCODE_TYPE_POSTAL_CENTROID = 1;
	public static final int GEOCODE_TYPE_POINT_OF_INTEREST_CENTROID = 2;
	public static final int GEOCODE_TYPE_CITIES_CENTROID = 3;
	public static final int GEOCODE_TYPE_GEOGRAPHIC_CENTROID = 4;
	public static final int GEOCODE_TYPE_STANDARDIZE = 5;
	public static final int GEOCODE_TYPE_BROWSE = 6;
	/**
	 * The start point of the custom geocode types.
	 */
	public static final int GEOCODE_TYPE_CUSTOM_BASE = 100;

	// Instance Variables
	//
	private final URL serverUrl;

	// Constructors
	//
	public MMJClient(String serverUrl) throws MalformedURLException {
		// The string is parsed here, so a malformed URL fails at construction with
		// MalformedURLException instead of becoming a 7005 response as in the static geocode.
		this(new URL(serverUrl));
	}

	public MMJClient(URL serverUrl) {
		this.serverUrl = serverUrl;
	}

	// Static Methods
	//
	public final static ClientGeocodeResponse geocodeAddress(
		final UserInputAddress address,
		GeocodeConstraints constraints,
		final String servletURL) {
		// Each of these wrappers only fixes the request type and delegates to the static geocode,
		// so all error handling lives there.
		return MMJClient.geocode(GEOCODE_TYPE_ADDRESS, address, constraints, servletURL);
	}

	public final static ClientGeocodeResponse geocodePostalCentroid(
		final UserInputAddress address,
		GeocodeConstraints constraints,
		final String servletURL) {
		return MMJClient.geocode(GEOCODE_TYPE_POSTAL_CENTROID, address, constraints, servletURL);
	}

	public final static ClientGeocodeResponse geocodeGeographicCentroid(
		final UserInputAddress address,
		GeocodeConstraints constraints,
		final String servletURL) {
		return MMJClient.geocode(GEOCODE_TYPE_GEOGRAPHIC_CENTROID, address, constraints, servletURL);
	}

	public final static ClientGeocodeResponse standardizeAddress(
		final UserInputAddress address,
		GeocodeConstraints constraints,
		final String servletURL) {
		return MMJClient.geocode(GEOCODE_TYPE_STANDARDIZE, address, constraints, servletURL);
	}

	/**
	 * The encapsulation of the geocode request
	 *
	 * @param geocodeRequestType the type of geocoding to perform
	 * @param identifiedUserAddress the address to geocode
	 * @param geocodeConstraints the properties for the geocoding engine
	 * @param servletURL the location of the servlet
	 */
	public final static ClientGeocodeResponse geocode(
        final int                          geocodeRequestType,
        final UserInputAddress             identifiedUserAddress,
        final GeocodeConstraints           geocodeConstraints,
        final String servletURL)
    {
		GeocodeConstraints updatedConstraints = geocodeConstraints;
		// If no constraints were supplied, create an empty container
		if (updatedConstraints == null)
			updatedConstraints = new GeocodeConstraints();
		// This writes into the caller's own constraints object when one is given, so a reused
		// object keeps the type of its last request.
		updatedConstraints.setProperty("GeocodeRequestType", String.valueOf(geocodeRequestType));
		ClientRequestContainer requestContainer =
			new ClientRequestContainer(identifiedUserAddress, updatedConstraints);
		ClientResponseContainer response;
		try
		{
			// The URL string is parsed on every call; a bad string never reaches the network and
			// is answered below with code 7005, the same code postGeocodeRequest uses for a null
			// URL.
			response = postGeocodeRequest(requestContainer, new URL(servletURL));
		}
		catch (MalformedURLException e)
		{
			// The trailing braces create an anonymous subclass of ClientGeocodeResponse; zero
			// candidate counts and a null list mark a response with no results.
			return new ClientGeocodeResponse(
				identifiedUserAddress.m_AddressID,
				7005,
				"Internal Error : bad URL provided: " + servletURL,
				0,
				0,
				null) {};
		}
        // postGeocodeRequest builds its own error containers on every failure path, so null can
        // only come from MMJResponseXMLReader.readGeocodeResponse.
        if (response == null)
		{
            return new ClientGeocodeResponse(
            	identifiedUserAddress.m_AddressID,
            	7090,
            	"Internal Error : Null Response from the Server",
            	0,
            	0,
            	null) {};
		}
		// A nonzero code from either the server or postGeocodeRequest is passed through unchanged
		// with its message; only code 0 returns the parsed geocode response.
		if (response.getResponseCode() != 0)
		{
			return new ClientGeocodeResponse(
				identifiedUserAddress.m_AddressID,
				response.getResponseCode(),
				response.getMessage(),
				0,
				0,
				null) {};
		}
		return response.getResponse();
    }

    /**
     * The encapsulation of the geocode request to this instance's server
     *
     * @param geocodeRequestType the type of geocoding to perform
     * @param identifiedUserAddress the address to geocode
     * @param geocodeConstraints the properties for the geocoding engine
     */
    public final ClientGeocodeResponse geocode(
        final int geocodeRequestType,
        final UserInputAddress identifiedUserAddress,
        final GeocodeConstraints geocodeConstraints)
    {
		// Same flow as the static geocode, but the URL is already parsed, so there is no 7005
		// bad-URL branch here; a null serverUrl is still answered by postGeocodeRequest with 7005.
		GeocodeConstraints updatedConstraints = geocodeConstraints;
		// If no constraints were supplied, create an empty container
		if (updatedConstraints == null)
			updatedConstraints = new GeocodeConstraints();
		updatedConstraints.setProperty("GeocodeRequestType", String.valueOf(geocodeRequestType));
		ClientResponseContainer response = postGeocodeRequest(
			new ClientRequestContainer(identifiedUserAddress, updatedConstraints),
			serverUrl);
        if (response == null)
		{
            return new ClientGeocodeResponse(
        		identifiedUserAddress.m_AddressID,
            	7090,
            	"Internal Error : Null Response from the Server",
            	0,
            	0,
            	null) {};
		}
		if (response.getResponseCode() != 0)
		{
			return new ClientGeocodeResponse(
				identifiedUserAddress.m_AddressID,
				response.getResponseCode(),
				response.getMessage(),
				0,
				0,
				null) {};
		}
		return response.getResponse();
    }

	/**
	 * Provides the full version of the client
	 */
    public final static String getVersion()
    {
        return VersionInfo.getFullVersion();
    }

	public final static boolean ping(String servleturl)
	{
        // The ping sends a small body purely to make the server answer; success needs both HTTP
        // 200 and the MMJS_RESPONSE header.
        HttpURLConnection conn=null;
		PrintWriter writer;
		boolean success=false;

		try
		{
            conn = openConnection(new URL(servleturl));
			if ( conn!=null )
			{
				// Output must be enabled before getOutputStream, which is also the call that
				// actually connects to the server.
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type","null");
				OutputStream out=conn.getOutputStream();
				if ( out!=null )
				{
					// Send an empty HTML document to the server
					writer = new PrintWriter(out);
					writer.println("<HTML></HTML>");
			        writer.flush();
					writer.close();

					// getResponseCode finishes the exchange and reads the status line after the
					// body has been flushed and closed.
					if (conn.getResponseCode()==HttpURLConnection.HTTP_OK)
					{
						// A 200 from any web server is not enough; the reply must also carry the
						// MMJS_RESPONSE header, whose value is ignored.
						success = conn.getHeaderField(MMJS_RESPONSE_HEADER) != null;
					}
				}
			}
		}
        catch (ProtocolException e)
        {
			// FileNotFoundException is a subclass of IOException, so all three catches end the
			// same way: the ping reports false and never throws a checked exception.
			success = false;
        }
        catch (FileNotFoundException fnfe)
        {
        	success = false;
        }
		catch (IOException ioe)
		{
			success = false;
		}

		return success;
	}

	public final boolean ping()
	{
        HttpURLConnection conn=null;
		PrintWriter writer;
		boolean success=false;

		try
		{
            // Identical to the static ping except that it targets the URL given at construction.
            conn = openConnection(serverUrl);
			if ( conn!=null )
			{
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type","null");
				OutputStream out=conn.getOutputStream();
				if ( out!=null )
				{
					// Send an empty HTML document to the server
					writer = new PrintWriter(out);
					writer.println("<HTML></HTML>");
			        writer.flush();
					writer.close();

					if (conn.getResponseCode()==HttpURLConnection.HTTP_OK)
					{
						success = conn.getHeaderField(MMJS_RESPONSE_HEADER) != null;
					}
				}
			}
		}
        catch (ProtocolException e)
        {
			success = false;
        }
        catch (FileNotFoundException fnfe)
        {
        	success = false;
        }
		catch (IOException ioe)
		{
			success = false;
		}

		return success;
	}

    private static HttpURLConnection openConnection(final URL url)
    {
    	HttpURLConnection conn = null;
        try
        {
            // openConnection does not contact the server yet; it only returns null when the URL
            // cannot produce a connection object, and every caller checks for that null.
            conn=(HttpURLConnection)url.openConnection();
        } catch(IOException e) {}
        return conn;
    }

	/**
	 * Sends a HTTP post to the specified URL.  The POST body is the XML payload
	 * generated from the RequestContainer predicate list.
	 *
	 * @param requestContainer the predicate list, address and constraints.
	 * @param url the url to the remote service.
	 */
	private static ClientResponseContainer postGeocodeRequest(ClientRequestContainer requestContainer, URL url)
	{
		// A null URL is answered with code 7005 instead of being opened.
		if (url != null)
		{
			Document doc = null;
	        HttpURLConnection connection = openConnection(url);
			if (connection == null)
			{
				// Every error container carries the request's ID, so a caller can still match a
				// failed reply to its address.
				ClientResponseContainer response = new ClientResponseContainer(requestContainer.getID());
				response.setResponseCode(7015);
				response.setMessage("Unable to open a connection to " + url);
				return response;
			}
			try
			{
                connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setRequestMethod("POST");
				// These headers tell the server which protocol request the XML body holds and
				// which version of the geocode request format it uses.
				connection.setRequestProperty("Content-Type", "text/xml");
                connection.setRequestProperty("MI_XMLProtocolRequest", "GeocodeRequest");
                connection.setRequestProperty("MI_XMLProtocolVersion", "MI_XML_Protocol_GeocodeRequestAndResponse_3_0");

                // Create the MIXMLOutput handler, pass it the output stream, generate the xml
                MIXMLOutput mixmlout = MIXMLOutput.getInstance(connection.getOutputStream());
                MMJRequestXMLWriter writer = new MMJRequestXMLWriter(mixmlout);
                // Writing the request through the connection's output stream sends the body; the
                // reply is only read afterwards.
                writer.write(requestContainer);

		        // A null stream is treated as a server error, and the HTTP status code and message
		        // are copied into the response instead of a MapMarker code.
		        InputStream is = HttpURLResponseStatus.getInputStream(connection);
				if (is == null)
				{
					// Server error
					ClientResponseContainer response = new ClientResponseContainer(requestContainer.getID());
					response.setResponseCode(
						HttpURLResponseStatus.getResponseCode(connection));
					response.setMessage(
						HttpURLResponseStatus.getResponseMessage(connection));
					return response;
				}
		        try
		        {
		        	// The finally block closes the reply stream whether or not parsing succeeds.
		        	doc = parseXml(is);
		        }
		        finally
		        {
		        	closeQuietly(is);
		        }
                MMJResponseXMLReader xmlreader=new  MMJResponseXMLReader();
		        // The reader is given the request ID so the parsed response is tied to the same
		        // address as the request.
		        return xmlreader.readGeocodeResponse(doc, requestContainer.getID());
			}
	        catch (JDOMException e)
	        {
				ClientResponseContainer response = new ClientResponseContainer(requestContainer.getID());
				response.setResponseCode(7010);
				response.setMessage(e.getMessage());
				return response;
	        }
	        catch (MIXMLTransformException e)
	        {
				ClientResponseContainer response = new ClientResponseContainer(requestContainer.getID());
				response.setResponseCode(7020);
				response.setMessage(e.getMessage());
				return response;
	        }
			catch (UnknownHostException e)
	        {
				// UnknownHostException is a subclass of IOException, so this catch has to come
				// before the general IOException catch or it could never be reached.
				ClientResponseContainer response = new ClientResponseContainer(requestContainer.getID());
				response.setResponseCode(7015);
				response.setMessage("Unknown host: " + e.getMessage());
				return response;
	        }
			catch (IOException e)
	        {
				ClientResponseContainer response = new ClientResponseContainer(requestContainer.getID());
				response.setResponseCode(7015);
				response.setMessage(e.getMessage());
				return response;
	        }
	    }
		else {
			ClientResponseContainer response = new ClientResponseContainer(requestContainer.getID());
			response.setResponseCode(7005);
			response.setMessage("The URL to the servlet has not been set." +
				" Please try again with a Servlet URL.");
			return response;
		}
	}

    /**
     * Retrieves the current constraints from the API
     * @return a GeocodeConstraints object
     */
    public GeocodeConstraints getConstraintsFromServer()
    {
        HttpURLConnection connection;
        Document document;
        GeocodeConstraints geocodeConstraints;
        PrintWriter writer;

        geocodeConstraints = null;

        try
        {
			connection = openConnection(serverUrl);
			if ( connection==null )
			{
            	return geocodeConstraints;
			}

            connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type","text/xml");
            // Unlike the geocode post, this request sends no MI_XMLProtocolVersion header, only
            // the request kind.
            connection.setRequestProperty("MI_XMLProtocolRequest", "ConstraintsRequest");
			OutputStream out=connection.getOutputStream();
			if ( out==null )
			{
            	return geocodeConstraints;
			}

            // Send the <GetConstraints></GetConstraints> document
            writer = new PrintWriter(out);
            // print rather than println sends the element with no trailing line break.
            writer.print("<GetConstraints></GetConstraints>");
            writer.flush();
            writer.close();

            InputStream is = HttpURLResponseStatus.getInputStream(connection);
			try
			{
				document = parseXml(is);
			}
			finally
			{
				// The stream is closed even when parsing throws; closeQuietly also accepts the
				// null that getInputStream may return.
				closeQuietly(is);
			}

			MMJResponseXMLReader xmlReader = new MMJResponseXMLReader();
			// null stays the result unless both parsing and reading succeed, because every caught
			// exception falls through to the final return.
			geocodeConstraints = xmlReader.readConstraintsResponse(document);
        }
        catch (ProtocolException e)
        {
        }
        catch (FileNotFoundException fnfe)
        {
        }
		catch (IOException ioe)
		{
		}
		catch (JDOMException jde)
		{
		}

		// Callers get null for a missing connection, a null output stream and every caught failure
		// alike, so null cannot tell them which step failed.
		return geocodeConstraints;
    }

    /**
     * Retrieves the list of supported versions
     * @return the supported versions
     */
    public VersionDescriptor getSupportedVersions()
    {
        HttpURLConnection conn;
		PrintWriter writer;
		VersionDescriptor result = null;

		try
		{
			conn = openConnection(serverUrl);
			if ( conn==null )
			{
            	return result;
			}

			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type","text/xml");
			// Same exchange as getConstraintsFromServer, but with the VersionsRequest header and a
			// GetVersions body.
			conn.setRequestProperty("MI_XMLProtocolRequest","VersionsRequest");
			OutputStream out=conn.getOutputStream();
			if ( out==null )
				return result;

			// Send the <GetVersions></GetVersions> document
			writer = new PrintWriter(out);
			writer.print("<GetVersions></GetVersions>");
			writer.flush();
			writer.close();

			InputStream is = HttpURLResponseStatus.getInputStream(conn);
            MMJResponseXMLReader xmlreader=new  MMJResponseXMLReader();
            try
            {
            	// Parsing and reading are done in one expression, so result stays null if either
            	// throws.
            	result= xmlreader.readVersionsResponse(parseXml(is));
            }
            finally
            {
            	closeQuietly(is);
            }
		}
        catch (ProtocolException e)
        {
        }
        catch (JDOMException e)
        {
        }
        catch (FileNotFoundException fnfe)
        {
        }
		catch (IOException ioe)
		{
		}
        return result;
    }

    /**
     * A self contained parseXml method
     */
    private static Document parseXml(InputStream is)
        throws JDOMException, IOException
    {
        // A new builder is made for each parse, so no parser state is shared between calls.
        final MISAXBuilder sb=new MISAXBuilder(false, null);
        return sb.build(is);
    }

    /**
     * Closes the stream if present, ignoring any I/O error on close
     */
    private static void closeQuietly(InputStream is)
    {
        // A null stream is allowed because HttpURLResponseStatus.getInputStream can return null,
        // which the callers pass straight here.
        if (is == null)
            return;
        try
        {
            is.close();
        }
        catch (IOException e)
        {
        }
    }
}
