package com.zalberio.mapmarker.utils;

/**
 * Encapsulation of abbreviations. Each abbreviation - eg. AVE
 * has an expanded entry .. AVENUE. Some of the
 * address fragments can also have other identifiers (immediately following
 * the expanded name) - Proper Name.
 */
public class EnglishAbbreviationItem implements Comparable {

    private final String abbr;
    private final String expandedName;
    private final String properName;

    private final int abbrLength;

    /**
     * The expanded value may carry a proper name after a comma.
     */
    EnglishAbbreviationItem (final String abbrValue, final String expanded) {
        this.abbr = abbrValue;
        this.abbrLength = abbrValue.length();

        final int commaPos = expanded.indexOf(',');

        if (commaPos == -1) {
            this.expandedName = expanded;
            this.properName = this.expandedName;
        }
        else {
            this.expandedName = expanded.substring(0, commaPos);
            this.properName = expanded.substring(commaPos + 1);
        }

    }

    public int getAbbrLen() {
        return this.abbrLength;
    }

    public String getAbbr() {
        return this.abbr;
    }

    public String getExpandedName() {
        return this.expandedName;
    }

    public String getProperName() {
        return this.properName;
    }

    /**
     * Orders by abbreviation only, so items that share an abbreviation compare equal; a non-item
     * argument throws ClassCastException.
     */
    public int compareTo(Object obj) {
        EnglishAbbreviationItem compareTo = (EnglishAbbreviationItem)obj;

        return this.getAbbr().compareTo(compareTo.getAbbr());
    }

    public String toString() {
        StringBuffer results = new StringBuffer();

        results.append("Key = " + this.abbr + "; ");
        results.append("Expanded = " + this.expandedName + "; ");
        results.append("Proper = " + this.properName + "\n");

        return results.toString();
    }
}
