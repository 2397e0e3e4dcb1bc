/*
 * Splits a string into tokens with StringTokenizer and keeps them in a LinkedList. The tokens can
 * then be read, edited, inserted, removed and joined back into one string. Null or empty input
 * gives no tokens. The first- and last-token getters return null in that case, while index-based
 * methods rely on the list's own bounds checks.
 */
package com.zalberio.mapmarker.utils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

public class StringWithTokens {

    private final LinkedList tokens;

    public StringWithTokens(String inputString) {
        this(inputString, null);
    }

    public StringWithTokens(String inputString, String delimeters) {
        tokens = new LinkedList();

        if (inputString == null || inputString.length() == 0) {
            return;
        }
        StringTokenizer tokenizer;
        // Without delimiters, StringTokenizer splits on its default whitespace set.
        if (delimeters != null) {
            tokenizer = new StringTokenizer(inputString, delimeters);
        } else {
            tokenizer = new StringTokenizer(inputString);
        }

        while (tokenizer.hasMoreTokens()) {
            tokens.add(tokenizer.nextToken());
        }
    }

    public String getFirstToken() {
        if (tokens.size() != 0) {
            return (String) tokens.getFirst();
        } else {
            return null;
        }
    }

    public String getLastToken() {
        if (tokens.size() != 0) {
            return (String) tokens.getLast();
        } else {
            return null;
        }
    }

    public String getToken(int offset) {
        return (String) tokens.get(offset);
    }

    /**
     * An index at or past the end appends; otherwise a placeholder is added and tokens shift right
     * from the back before the new one is set, so [a, b, c] with insert(1, x) becomes [a, x, b,
     * c].
     */
    public void insert(int index, String token) {
        if (index >= this.size()) {
            this.tokens.add(token);
        } else {
            tokens.add(" ");
            for (int i = this.size() - 1 - 1; i >= index; i--) {
                setToken(i + 1, getToken(i));
            }
            setToken(index, token);
        }
    }

    public String toString() {
        return toStringWithSep(' ');
    }

    public String toStringWithSep(char ch) {
        if (tokens.size() == 0) {
            return "";
        }
        if (tokens.size() == 1) {
            return getFirstToken();
        }
        // The separator goes only between tokens, so a single token comes back unchanged.
        StringBuffer result = new StringBuffer();
        Iterator it = tokens.iterator();
        while (it.hasNext()) {
            result.append(((String) it.next()));
            if (it.hasNext()) {
                result.append(ch);
            }
        }
        return result.toString();
    }

    public String setToken(int offset, String value) {
        return (String) tokens.set(offset, value);
    }

    public int size() {
        return tokens.size();
    }

    public String removeFirst() {
        return (String) tokens.removeFirst();
    }

    public String removeLast() {
        return (String) tokens.removeLast();
    }

    public String remove(int offset) {
        return (String) tokens.remove(offset);
    }

    public boolean isEmpty() {
        return tokens.isEmpty();
    }

    public void clear() {
        tokens.clear();
    }

    public TokenIterator iterator() {
        return new TokenIterator(tokens.iterator());
    }

    /**
     * Wraps the list iterator to hand out Strings; remove() deletes the last returned token from
     * the underlying list.
     */
    public static class TokenIterator {

        private final Iterator iterator;

        private TokenIterator(Iterator iterator) {
            this.iterator = iterator;
        }

        public boolean hasNext() {
            return this.iterator.hasNext();
        }

        public String next() {
            return (String) this.iterator.next();
        }

        public void remove() {
            this.iterator.remove();
        }


    }

}
