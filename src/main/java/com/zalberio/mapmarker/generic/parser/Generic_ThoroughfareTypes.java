/*
 * Loads street-type entries from a properties resource or a Properties object into a map whose
 * keys are upper-cased. Each value holds a proper form, an expanded form, and flags for whether
 * the type may begin or end a street name. isStreetType and getThoroughfareType look up a term by
 * exact key. findStreetType, containsStreetType and separateStreet instead test the whole street
 * string for a key as its suffix. The map is filled only from the constructors, and every other
 * method only reads it.
 */
package com.zalberio.mapmarker.generic.parser;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public final class Generic_ThoroughfareTypes {
	
	/**
	 * Inner non-static class, so each instance is tied to an enclosing instance. Its constructor
	 * is private, so only loadProperties creates entries.
	 */
	public class Generic_ThoroughfareType {
		private String m_typeName;
		private String m_expandedType;
		private String m_properType;
		private boolean m_canStart = false;
		private boolean m_canEnd = false;
		
		
		private Generic_ThoroughfareType( String typeName, 
								          String properType,
										  String expandedType,
										  boolean canStart,
										  boolean canEnd) {
			m_typeName = typeName;
			m_properType = properType;
			m_expandedType = expandedType;
			m_canStart = canStart;
			m_canEnd = canEnd;
		}
		
		public String getTypeName() {
			return m_typeName;
		}
		
		public String getExpandedTypeName() {
			return m_expandedType;
		}
		
		public String getProperTypeName() {
			return m_properType;
		}
		
		public boolean canStart() {
			return m_canStart;
		}
		
		public boolean canEnd() {
			return m_canEnd;
		}
		
		/**
		 * Splits on spaces and hyphens, keeping them as tokens. A non-blank one-character token is
		 * glued to the trimmed text so far, with no case change. Longer tokens are title-cased and
		 * followed by a space. For example, "main-STREET" gives "Main ", then "Main-", then
		 * "Main-Street".
		 */
		private String normalize(String input) {
			StringTokenizer tokens = new StringTokenizer(input, " -", true);
			StringBuffer buf = new StringBuffer();
			while(tokens.hasMoreTokens()) {
				String temp = tokens.nextToken();
				if( (temp.length() == 1) &&
				   (!temp.trim().equals(""))) {
					   String extracted = buf.toString().trim();
					   buf.delete(0, buf.length()).append(extracted).append(temp);					    
				}	
				else
					if( temp.trim().length() > 0 ) {
						buf.append(temp.substring(0,1).toUpperCase()).append(temp.substring(1).toLowerCase()).append(" ");
					}
			}
			return( buf.toString().trim() );
		}
	}
	
	/**
	 * Maps each upper-cased key to its Generic_ThoroughfareType. A later key that upper-cases to
	 * the same text replaces the earlier entry.
	 */
	private final Map m_lookupMaps;
	
	private static final String keySeparator = "+";

	public Generic_ThoroughfareTypes( String filename ) {
		m_lookupMaps = new HashMap();
		// A null or blank name leaves the map empty instead of failing.
		if( filename == null || filename.trim().equals( "" ) ) return;
			try {
				Properties streetTypes = new Properties();
				// A missing resource yields null, which Properties.load rejects. That failure,
				// like any other load error, is rethrown as a RuntimeException naming the file.
				InputStream in = Generic_ThoroughfareTypes.class.getResourceAsStream(filename);
				try {
					streetTypes.load(in);
				} finally {
					if( in != null ) in.close();
				}
				loadProperties( streetTypes );
			}
			catch( Exception ex ) {
				throw new RuntimeException( "Unable to load " + filename, ex );
			}
	}
	
	public Generic_ThoroughfareTypes( Properties properties ) {
		m_lookupMaps = new HashMap();
		if( properties != null ) loadProperties( properties );
	}
	
	private void loadProperties( Properties properties ) {
		for( Enumeration e = properties.propertyNames() ; e.hasMoreElements() ; ) {
			String type = (String)e.nextElement();
			String val = properties.getProperty(type);
			
			// A "+" in a key stands for a space. replace swaps every "+", not just the first one
			// found, so "A+B+C" becomes "A B C".
			if( type.indexOf( keySeparator ) > -1 ) {
				int plus = type.indexOf(keySeparator);
				type = type.replace( type.charAt(plus), ' ' ).toUpperCase();	
			}
			// The value must hold four comma-separated fields: proper form, expanded form,
			// canStart and canEnd. Fewer fields make nextToken throw. Boolean.valueOf is true only
			// for "true" in any case.
			StringTokenizer tokens = new StringTokenizer( val, "," );
			String properType = tokens.nextToken();
			String expandedType = tokens.nextToken();
			boolean canStart = Boolean.valueOf(tokens.nextToken()).booleanValue();
			boolean canEnd = Boolean.valueOf(tokens.nextToken()).booleanValue();
			Generic_ThoroughfareType keyInfo = new Generic_ThoroughfareType( type, 
										 						   properType, 
																   expandedType, 
										 						   canStart, 
										 						   canEnd);
						
			m_lookupMaps.put(type.toUpperCase(), keyInfo);
		}		
	}
	
	public boolean isStreetType( String aTerm ) {
		return( aTerm != null && m_lookupMaps.containsKey(aTerm.toUpperCase()) );
	}

	/**
	 * The type is cut off by length, keeping the caller's casing. For example, "Main Street" with
	 * key "STREET" gives 11 - 6 = 5, so the name is "Main " with its trailing space and the type
	 * is "Street". If the whole string is the type, the name part is null.
	 */
	public Generic_StreetNameAndType separateStreet(String streetName) {
		if (streetName == null) {
			return new Generic_StreetNameAndType(null, null);
		}

		streetName = streetName.trim();
		if (streetName.length() == 0) {
			return new Generic_StreetNameAndType(null, null);
		}

		String streetNamePart = null;
		String streetTypePart = findStreetType( streetName );
		if (streetTypePart != null) {
			final int nameLen = streetName.length();
			final int typeLen = streetTypePart.length();
			if (nameLen > typeLen) {
				final int separatorPos = nameLen - typeLen;
				streetNamePart = streetName.substring(0, separatorPos);
				streetTypePart = streetName.substring(separatorPos, nameLen);
			} else {
				streetTypePart = streetName.substring(0, nameLen);
			}
		} 
		
		else {
			streetNamePart = streetName;
		}

		return new Generic_StreetNameAndType(streetNamePart, streetTypePart);
	}

	public String findStreetType(String str) {
		// Null is treated like an empty string, so both return null.
		str = str == null ? "" : str.trim().toUpperCase();
		if (str.length() == 0) {
			return null;
		}
		Iterator it = m_lookupMaps.keySet().iterator();
		String type = null;
		String possibleType = null;
		// The match is a plain suffix test, so a key can match the tail of a longer word. When
		// several keys match, HashMap order decides which one wins. The four listed variants are
		// kept only as a fallback, used when no other key matches.
		while (it.hasNext()) {
			String strTypeVariation = (String) it.next();
			if (str.endsWith(strTypeVariation)) {
				if (strTypeVariation.equalsIgnoreCase("str")
						|| strTypeVariation.equalsIgnoreCase("straat")
						|| strTypeVariation.equalsIgnoreCase("weg")
						|| strTypeVariation.equalsIgnoreCase("wg")) {
					possibleType = strTypeVariation;
				} else {
					type = strTypeVariation;
					break;
				}
			}
		}
		if (type == null) {
			type = possibleType;
		}

		return type;
	}

	public Generic_ThoroughfareType getThoroughfareType( String name ) {
		if( name == null ) {
			return null;
		} else {
			// Unlike isStreetType, the name is trimmed before the exact lookup. An unknown name
			// returns null.
			return (Generic_ThoroughfareType)m_lookupMaps.get( name.trim().toUpperCase() );
		}
	}
	
	public boolean containsStreetType( String str ) {
		return( findStreetType( str ) != null );
	}
}
