package com.zalberio.mapmarker.core;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;

public final class CoreParseHandler implements IParseHandler {

  public void getParsedAddresses(Address addrToParse, IConstraints constraints) throws ParserException {
    ICoreParseHandler currHandler  = (ICoreParseHandler) null;
    /* Parse the address with the current handler's parser and store the
     * parsed addresses on the handler.
     */
    currHandler  = (ICoreParseHandler) constraints.getHandler();
    // The handler on the constraints must implement ICoreParseHandler, or the cast above throws
    // ClassCastException. The parse result replaces that handler's parsed-address array.
    constraints.getHandler().setParsedAddressArray(currHandler.getParser().parse(addrToParse, constraints));
  }
}
