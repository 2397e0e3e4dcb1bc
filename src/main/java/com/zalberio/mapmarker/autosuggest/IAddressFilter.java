package com.zalberio.mapmarker.autosuggest;

/**
 * Decides which addresses of a search result are handed out.
 */
public interface IAddressFilter {

    boolean acceptAddress(SimpleAddress addr);
}
