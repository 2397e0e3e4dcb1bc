package com.zalberio.mapmarker.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The words of an address line in order, each with the tag the parse rules gave it.
 */
public class TaggedTokenList extends ArrayList<TaggedToken> {

    public TaggedTokenList() {
        super();
    }

    /**
     * @param tokenizer each of its tokens becomes an untagged token
     */
    public TaggedTokenList(StringTokenizer tokenizer) {
        super();
        while (tokenizer.hasMoreTokens()) {
            add(new TaggedToken(tokenizer.nextToken()));
        }
    }

    public String getValue(int index) {
        return get(index).getValue();
    }

    public String getTag(int index) {
        return get(index).getTag();
    }

    public boolean isTagged(int index) {
        return get(index).isTagged();
    }

    public void setTag(int index, String tag) {
        get(index).setTag(tag);
    }

    /**
     * @return the index of the first token with no tag, or -1 if all are tagged
     */
    public int indexOfFirstUntaggedToken() {
        for (int i = 0; i < size(); i++) {
            if (!isTagged(i)) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfTag(String tag) {
        return indexOfTag(tag, 0);
    }

    /**
     * @return the index of the first token at or after fromIndex with the given tag, or -1
     */
    public int indexOfTag(String tag, int fromIndex) {
        for (int i = Math.max(fromIndex, 0); i < size(); i++) {
            if (tag != null && tag.equals(getTag(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the values of the tokens with the given tag, in order
     */
    public List<String> getTaggedTokens(String tag) {
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < size(); i++) {
            if (tag != null && tag.equals(getTag(i))) {
                result.add(getValue(i));
            }
        }
        return result;
    }

    /**
     * @return the values of the tokens with the given tag, separated by spaces; "" for none
     */
    public String getTaggedTokenString(String tag) {
        return join(getTaggedTokens(tag));
    }

    /**
     * @return the values of all tokens, separated by spaces
     */
    public String valuesAsString() {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < size(); i++) {
            values.add(getValue(i));
        }
        return join(values);
    }

    /**
     * @return a list of the tokens from fromIndex (inclusive) to toIndex (exclusive); the tokens
     *         themselves are shared
     */
    public TaggedTokenList subList(int fromIndex, int toIndex) {
        TaggedTokenList result = new TaggedTokenList();
        result.addAll(super.subList(fromIndex, toIndex));
        return result;
    }

    private static String join(List<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(value);
        }
        return sb.toString();
    }
}
