package com.zalberio.midev.coordsys.transform;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Utilities for coordinate transform factories.
 */
public final class CoordTransformFactoryUtilities {
	
	/**
	 * Create a new <code>CoordTransformFactoryUtilities</code> object.
	 * 
	 * <p>Clients should not typically call this constructor.</p>
	 */
	private CoordTransformFactoryUtilities() {
		// Nothing to do
	}
	
	/**
	 * @param fileName the name of the file
	 * 
	 * @return <code>true</code> if the file is in the classpath; <code>false</code> otherwise
	 * 
	 */
	public static boolean hasFileInClasspath(String fileName) {
		
		InputStream is= null;
		
		try {
			// The stream is opened only to test whether the resource exists. Any Throwable along
			// the way counts as not found.
			is= CoordTransformFactoryUtilities.class.getClassLoader().getResourceAsStream(fileName);
			
			if(is!= null) return true;
		}
		catch (Throwable e) {
			// silently ignore
		}
		finally {
			// Runs even after returning true, so a found stream is always closed.
			IOUtils.closeQuietly(is);
		}
		
		return false;
	}
}
