package com.zalberio.mapmarker.common;

/**
 * Turns the address the parser produced into the parsed input address the caller receives.
 * A country handler sets its own subclass on the handler, which adjusts the fields to its way of
 * writing addresses.
 */
public class CoreParsedInputAddressHelper {

    /**
     * @param parsedAddr the address as the parser produced it; it is not changed
     * @return a ParsedInputAddress holding a copy of the parsed fields
     */
    public Address AdjustParsedInputAddress(Address parsedAddr) {
        return new ParsedInputAddress(parsedAddr);
    }
}
