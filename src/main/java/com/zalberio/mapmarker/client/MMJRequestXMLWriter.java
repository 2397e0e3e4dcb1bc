package com.zalberio.mapmarker.client;

import com.zalberio.mapmarker.GeocodeConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.MMJCommonXMLWriter;
import com.zalberio.xmlprot.MIXMLOutput;
import com.zalberio.xmlprot.transform.MIXMLTransformException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for creating the XML request messages from user's
 * input objects.
 */
class MMJRequestXMLWriter extends MMJCommonXMLWriter {

   /**
    * Standard constructor.
    * @param out writer you'd like the XML sent to. Methods are
    * called on this writer like mixmlout.openElement() which add this
    * XML content to the writer passed in.
    */
  protected MMJRequestXMLWriter(MIXMLOutput out) {
    super(out);
  }

  /**
   * Writes the XML from the input object passed in to the MIXMLOutput
   * that was passed to the constructor.
   */
  protected void write(ClientRequestContainer clientRequestContainer) throws
      IOException, MIXMLTransformException {

    // Element order is RequestEnvelope, GeocodeRequest, one InputAddress per request, then
    // request-level constraints. The elements are closed in reverse order.
    m_out.openElement("RequestEnvelope");

    Map requestIDAttrs = new HashMap();
    requestIDAttrs.put("requestID", clientRequestContainer.getID());

    m_out.openElement("GeocodeRequest", requestIDAttrs);

    ClientRequestContainer.ClientRequest[] clientRequestArray =
        clientRequestContainer.getRequests();
    // Request-level defaults are converted once. They are passed as the fallback for each
    // address's own constraints and written again at the end.
    IGeocodeConstraints requestLevelConstraints = null;

    if (clientRequestContainer.getDefaultConstraints() != null) {
      requestLevelConstraints = clientRequestContainer.getDefaultConstraints().
          convertToNewConstraints();
    }

    for (int i = 0; i < clientRequestArray.length; i++) {

      Map addressIDAttrs = new HashMap();
      addressIDAttrs.put("addressID", clientRequestArray[i].getAddress().m_AddressID);

      m_out.openElement("InputAddress", addressIDAttrs);

      // Call to common XML writer method, but write out user's address
      // object instead of what's in XML writer.
      writeUniversalAddressXML(clientRequestArray[i].getAddress().convert());

      // An address without its own constraints gets no constraints element inside its
      // InputAddress. The request-level block written after the loop still applies.
      if (clientRequestArray[i].getConstraints() != null) {

        // Get the Constraints object set on the geocode request by
        // the API user and convert them into the new Constraints.
        GeocodeConstraints apiConstraints =
            clientRequestArray[i].getConstraints();

        // IGeocodeConstraints API user object.
        IGeocodeConstraints grConstraints = null;

        if (apiConstraints != null) {
          grConstraints = apiConstraints.convertToNewConstraints();
        }

        writeGeocodeConstraintsXML(grConstraints, requestLevelConstraints, false);
      }

      m_out.closeElement("InputAddress");
    }

    // Constraints at the request level = actually more like another
    // set of must-have defaults
    if (requestLevelConstraints != null) {
      // There is no further fallback here, since these constraints are themselves the defaults.
      writeGeocodeConstraintsXML(requestLevelConstraints, null, false);
    }

    m_out.closeElement("GeocodeRequest");
    m_out.closeElement("RequestEnvelope");
    // Must come after both closing elements so the envelope is complete before the output closes.
    m_out.close();
  }

}
