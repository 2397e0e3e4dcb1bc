package com.zalberio.mapmarker.utils;

import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class implements an org.xml.sax.EntityResolver that can be used to avoid
 * retrieving a URL-specified DTD.
 *
 * Two settings are possible:
 * <ul><li>
 * The EntityResolver returns already cached DTD character data if possible.
 * This is accomplished by getting a source InputStream from a resource named with
 * the final piece of a given systemId. I.e. a systemId ending in /a/b.dtd becomes b.dtd
 * If the resource is unavailable then empty content is returned.
 *
 * </li><li>
 * The EntityResolver returns a dummy DTD. This will avoid errors (except for DTD
 * validation of course). Since no caching can be performed, successive DTD-equipped
 * files may take slower to parse.
 *
 * </li></ul>
 *
 */

public class MMEntityResolver implements EntityResolver {

	/**
	 * Shared by all instances. Hashtable synchronizes individual get and put calls.
	 */
	private static Hashtable cache = new Hashtable(16);
	/**
	 * A one-element DTD, so the parser sees a well-formed declaration without loading anything.
	 */
	private static char[] dummyDtd = (new String("<!ELEMENT d (ANY)>")).toCharArray(); // almost the same as an empty file
	boolean useNamedResource;

	public MMEntityResolver() { useNamedResource = true; };

	public MMEntityResolver(boolean useCached) { useNamedResource = useCached; };

	/**
	 * Resolve an entity to InputData. Optionally you can get cached data for accessing the named resource.
	 * @param publicId The entity's name (discarded)
	 * @param systemId Its file name is used as the name of a resource in the current classpath.
	 * @return InputSource, either the named resource, empty content if it is unavailable, or a dummy DTD.
	 * @throws SAXException Declared by EntityResolver.
	 * @throws IOException If reading the named resource fails.
	 *
	 */
	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		String res = null;
		InputSource ins = null;
		if (useNamedResource) {
			// Only the last path segment counts, so ".../a/b.dtd" looks up resource "b.dtd". A
			// null systemId throws NullPointerException.
			ins = resolveName((new File(systemId)).getName());
			if (ins == null) {
				// unknown resource: never fall back to fetching the systemId
				ins = new InputSource(new CharArrayReader(new char[0]));
			}
		}
		else {
			ins = new InputSource(new CharArrayReader(dummyDtd));
		}
	    return ins;
	}

    /**
     * Static method to return an InputSource to read data specified by an abstract resource name.
     * @param resName The abstract resource name.
     * @return An InputSource that can be used for SAX parsing, or null if the resource is not found.
     * @throws IOException If reading the resource fails.
     */
    public static InputSource resolveName(String resName) throws IOException {
        InputSource ins = null;
        char[] data = null;
        // The first call reads the resource and caches its chars. Later calls serve the cached
        // array without touching the classpath.
        if ((data = (char[])cache.get(resName)) == null) {
        	InputStream in = FileUtilities.getResourceAsStream(resName);
	        if (in != null) { 	// if we find the resource for the first time...
	            BufferedReader rdr = new BufferedReader(new InputStreamReader(in));
	            // Reads until end of stream, since available() need not report the full length
	            // and bytes are not chars.
	            StringBuilder sb = new StringBuilder();
	            char[] buf = new char[4096];
	            int r;
	            while ((r = rdr.read(buf)) != -1) {
	                sb.append(buf, 0, r);
	            }
	            data = sb.toString().toCharArray();
	            // The returned reader serves the cached chars, so the stream is no longer needed.
	            rdr.close();
	            cache.put(resName, data);
	            ins = new InputSource(new CharArrayReader(data));
	        }
       }
       else {
           ins = new InputSource(new CharArrayReader(data));
       }
       return ins;
    }
}
