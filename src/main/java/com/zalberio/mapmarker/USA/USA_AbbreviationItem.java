/*
 * Holds one abbreviation together with an expanded form and a proper form of its full text. Items
 * sort by their abbreviation string alone.
 */
package com.zalberio.mapmarker.USA;

/**
 * USA text abbreviation 
 */

class USA_AbbreviationItem implements Comparable {
	private final String m_abbr;
	private final String m_expandedName;
	private final String m_properName;
	private final int m_abbrLen;
	USA_AbbreviationItem(final String abbr, final String fullName) {
		m_abbr = abbr;
		m_abbrLen = abbr.length();
		// The full text is split at its first comma, so "ST" with "STREET,Street" gives expanded
		// "STREET" and proper "Street". Text with no comma fills both forms.
		int i = fullName.indexOf(',');
		if (i == -1) {
			m_expandedName = fullName;
			m_properName = fullName;
		} else {
			m_expandedName = fullName.substring(0, i);
			m_properName = fullName.substring(i+1);
		}
	}
	public int getAbbrLen() {
		return m_abbrLen;
	}
	public String getAbbr() {
		return m_abbr;
	}
	public String getExpandedName() {
		return m_expandedName;
	}
	
	public String getProperName() {
		return m_properName;
	}

	/**
	 * The cast throws ClassCastException for any other type. The order is case-sensitive String
	 * order.
	 */
	public int compareTo(Object rhs) {
		USA_AbbreviationItem that = (USA_AbbreviationItem)rhs;
		return this.getAbbr().compareTo(that.getAbbr());
	}
	public String toString(){
		StringBuffer sb=new StringBuffer();
		sb.append("Key = "+m_abbr+"; ");
		sb.append("Expanded = "+m_expandedName+"; ");
		sb.append("Proper = "+m_properName+"\n");
		return sb.toString();
	}

}
