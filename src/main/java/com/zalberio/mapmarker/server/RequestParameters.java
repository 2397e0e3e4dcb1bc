package com.zalberio.mapmarker.server;

import java.util.HashMap;

/**
 * The elements of a geocode request, by element name.
 */
public class RequestParameters extends HashMap<String, String>
{
	private static final long serialVersionUID = 1L;
}
