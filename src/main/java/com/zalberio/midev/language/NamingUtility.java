package com.zalberio.midev.language;

import com.zalberio.midev.feature.AttributeType;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.HashSet;
import java.util.Set;

/**
 * Utilities for making field names legal for table field names, field names,
 * feature names, etc.
 * 
 */
public final class NamingUtility {

    private static final int MAX_ALIAS_LENGTH = 30;
    /**
     * isidentifiercharacter accepts these only when isLastCharacter is true. A converted string
     * that starts with one of them gets a leading underscore.
     */
    private static final String basicautotype = "$@%!&";
    /**
     * Accepted at any position, except that '#' may not come first.
     */
    private static final String otheridentchars = "#_~";

    /**
     * MakeFieldnameOKToUse stores and compares upper-cased names. add and contains use the name
     * exactly as given.
     */
    private final Set<String> m_namesInUse;

    public NamingUtility() {
        m_namesInUse = new HashSet<String>();
    }

    public void add(final String name) {
        m_namesInUse.add(name);
    }

    /**
     * Given a proposed attribute name infer a unique alias ensuring it does not
     * clash with any existing alias
     * 
     * @param proposed
     * @param type
     * @return String
     */
    public String MakeFieldnameOKToUse(final String proposed,
            final AttributeType type) {

        String identifier = proposed;

        // A reserved identifier gets a prefix, so COL5 becomes _COL5. Anything else is converted,
        // so "2 roads" becomes _2_roads and "" becomes "_". A null proposed throws
        // NullPointerException in string2identifier.
        if (FieldnameOKToUse(proposed, type) == false) {
            if (isidentifier(proposed) == false) {
                // call helper to create identifier from arbitrary string
                identifier = string2identifier(proposed);
            } else { // exists but reserved, so we'll just tack on a prefix
                identifier = "_" + proposed;
            }
        }

        // ensure length is compliant
        if (identifier.length() > MAX_ALIAS_LENGTH) {
            // Truncating can create a clash, and the uniqueness check below handles it.
            identifier = identifier.substring(0, MAX_ALIAS_LENGTH);
        }

        // ensure uniqueness of MapInfo identifiers
        if (m_namesInUse.contains(identifier.toUpperCase())) {
            // not unique, so need to make it so
            int counter = 1;
            int identifierlen = identifier.length();
            String newidentifier;
            // Suffixes are tried in order _1, _2 and so on, each added to the unsuffixed
            // identifier. A 30-character name becomes its first 28 characters plus _1.
            do {
                String suffix = "_" + Integer.toString(counter++);
                int suffixlen = suffix.length();
                if (identifierlen + suffixlen > MAX_ALIAS_LENGTH) {
                    newidentifier = identifier.substring(0, MAX_ALIAS_LENGTH
                            - suffixlen)
                            + suffix;
                } else {
                    newidentifier = identifier + suffix;
                }
            } while (m_namesInUse.contains(newidentifier.toUpperCase()));
            identifier = newidentifier;

        }

        // add identifier to existing sets of identifier lists
        m_namesInUse.add(identifier.toUpperCase());

        return identifier;
    }

    private static boolean FieldnameOKToUse(final String proposed,
            final AttributeType type) {
        return FieldnameOKToUse(proposed, type, false);
    }

    /**
     * Test whether a field name is OK for various uses described by the
     * validation code.
     * 
     * @param proposed
     * @param type
     * @param checkLength
     * @return boolean
     */
    private static boolean FieldnameOKToUse(final String proposed,
            final AttributeType type, final boolean checkLength) {

        // The two-argument overload passes false. Length is then enforced by truncation in
        // MakeFieldnameOKToUse instead.
        if (checkLength) {
            int len = proposed.length();
            if (len > MAX_ALIAS_LENGTH) {
                return false;
            }
        }

        if (!isidentifier(proposed)) {
            return false;
        }

        // ROWID and MI_KEY are refused for every type, and OBJECT and OBJ only for geometry. All
        // comparisons ignore case.
        if (0 == proposed.compareToIgnoreCase("ROWID")) {
            return false;
        }

        if (0 == proposed.compareToIgnoreCase("MI_KEY")) {
            return false;
        }

        if (type == AttributeType.FEATURE_GEOMETRY) {
            if (0 == proposed.compareToIgnoreCase("OBJECT")) {
                return false;
            }
            if (0 == proposed.compareToIgnoreCase("OBJ")) {
                return false;
            }
        }

        int namestrlen = proposed.length();
        // COL followed by an int is refused, for example COL12. COL alone and COLOR pass. A suffix
        // too large for an int, such as COL99999999999, fails to parse and passes.
        if (namestrlen > 3
                && proposed.substring(0, 3).compareToIgnoreCase("COL") == 0) {

            String rest = proposed.substring(3);
            boolean isNumeric = false;
            
            try {
                Integer.parseInt(rest);
                isNumeric = true;
            } catch (NumberFormatException nex) { }

            if (isNumeric) {
                return false;
            }
        }
        return true;
    }

    private static boolean isidentifiercharacter(final char ch,
            final boolean isLastCharacter) {
        // DONE is excluded explicitly because the iterator returns it past the end of the text.
        return ((ch != CharacterIterator.DONE) && (Character
                .isLetterOrDigit(ch)
                || (otheridentchars.indexOf(ch) >= 0) || (isLastCharacter && basicautotype
                .indexOf(ch) >= 0)));
    }

    /**
     * convert arbitrary string into a valid identifier
     * 
     * @param proposed
     * @return String
     */
    private static String string2identifier(final String proposed) {

        StringBuilder b = new StringBuilder(proposed.length());
        StringCharacterIterator chars = new StringCharacterIterator(proposed);
        char c, first = chars.first();
        int endIndex = chars.getEndIndex();
        for (c = first; c != CharacterIterator.DONE; c = chars.next()) {
            if (!isidentifiercharacter(c, chars.getIndex() == endIndex - 1)) {
                c = '_';
            }
            b.append(c);
        }

        // Gives the converted text a valid first character. An empty input comes out as "_", and
        // #id comes out as _#id.
        if ((first == CharacterIterator.DONE) || Character.isDigit(first)
                || (first == '#') || (basicautotype.indexOf(first) >= 0)) {
            b.insert(0, '_');
        }

        // The added underscore can push the length past the limit, so it is cut back to 30.
        if (b.length() > MAX_ALIAS_LENGTH) {

            b.setLength(MAX_ALIAS_LENGTH);
        }

        return b.toString();
    }

    /**
     * An identifier is non-null and non-empty, does not start with a digit or '#', and every
     * character passes isidentifiercharacter.
     */
    private static boolean isidentifier(final String proposed) {
        if (proposed == null) {
            return false;
        }
        StringCharacterIterator chars = new StringCharacterIterator(proposed);
        char c, first = chars.first();
        if (first == CharacterIterator.DONE) {
            return false;
        }
        if (Character.isDigit(first)) {
            return false;
        }
        if (first == '#') {
            return false;
        }
        int endIndex = chars.getEndIndex();
        for (c = first; c != CharacterIterator.DONE; c = chars.next()) {
            if (!isidentifiercharacter(c, chars.getIndex() == endIndex - 1)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whether a name is in use or not
     * 
     * @param name
     * @return true if the name is in use
     */
    public boolean contains(final String name) {
        // Case-sensitive lookup of the name exactly as given.
        return m_namesInUse.contains(name);
    }

}
