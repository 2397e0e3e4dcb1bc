/*
 * Writes client geocode requests and dictionary search-order requests as XML through the
 * MIXMLOutput held by the MMJCommonXMLWriter base class. Each write method opens a RequestEnvelope
 * and fills it using the base class's address and constraint helpers. It then closes the elements
 * in reverse order of opening and closes the output, so one call produces one complete request
 * document.
 */
package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.MMJCommonXMLWriter;
import com.zalberio.xmlprot.MIXMLOutput;
import com.zalberio.xmlprot.transform.MIXMLTransformException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclass of MMJCommonXMLWriter Used for creating Geocode requests in XML
 */
class MMJRequestXMLWriter extends MMJCommonXMLWriter {

  /**
   * Constructor
   *
   * @param out
   *            the MIXMLOutput object to encode tags via
   */
  protected MMJRequestXMLWriter( MIXMLOutput out ) {
    super(out);
  }

  /**
   * Each InputAddress holds its address and, only when that address has its own constraints, those
   * constraints written against the request defaults.
   */
  protected void write(ClientRequestContainer cleReq) throws IOException, MIXMLTransformException {
    m_out.openElement("RequestEnvelope");
    Map attribs = new HashMap();
    attribs.put("requestID", cleReq.getID());

    m_out.openElement("GeocodeRequest", attribs);
    ClientRequestContainer.ClientRequest[] creqs = cleReq.getRequests();
    for( int k = 0; k < creqs.length; k++ ) {
      Map addrAttribs = new HashMap();
      addrAttribs.put("addressID", creqs[k].getAddress().getAddressID());
      m_out.openElement("InputAddress", addrAttribs);

      writeUniversalAddressXML(creqs[k].getAddress());

      if( creqs[k].getConstraints() != null ) {
        writeGeocodeConstraintsXML(
            creqs[k].getConstraints(),
            cleReq.getDefaultConstraints(), false);
      }

      m_out.closeElement("InputAddress");
    }
    //Add the default constraints, but only if they are not null
    if ( cleReq.getDefaultConstraints() != null ) {
      writeGeocodeConstraintsXML(cleReq.getDefaultConstraints(), null, false);
    }
    m_out.closeElement("GeocodeRequest");
    m_out.closeElement("RequestEnvelope");
    m_out.close();
  }

  protected void writeDictionarySearchOrderRequest(String isoCode, IGeocodeConstraints constraints)throws IOException, MIXMLTransformException
  {
    m_out.openElement("RequestEnvelope");
    m_out.openElement("DictionarySearchOrderRequest");

    // The country is written exactly as given. The optional constraints have no defaults to
    // compare against, so null is passed as the base.
    m_out.element("Country", isoCode);
    if(constraints != null)
    {
      writeGeocodeConstraintsXML(constraints, null, false);
    }

    m_out.closeElement("DictionarySearchOrderRequest");
    m_out.closeElement("RequestEnvelope");
    m_out.close();
  }

}
