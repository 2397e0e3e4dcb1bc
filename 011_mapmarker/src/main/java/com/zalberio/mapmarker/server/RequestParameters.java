package com.zalberio.mapmarker.server;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of a geocode request by element name, as the server read them from the request.
 */
public class RequestParameters {

    private final Map<String, String> m_parameters;

    public RequestParameters(Map<String, String> parameters) {
        m_parameters = new HashMap<String, String>(parameters);
    }

    /**
     * @return the text of the element, or null when the request has none
     */
    public String get(String elementName) {
        return m_parameters.get(elementName);
    }
}
