package com.zalberio.mapmarker.utils;

/**
 * A word of an address line and the tag a parse rule gave it (such as a postcode or city tag);
 * a token with no tag is untagged.
 */
public class TaggedToken {

    private String value;

    private String tag;

    public TaggedToken(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getTag() {
        return tag;
    }

    /**
     * @param tag the tag, or null to untag the token
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isTagged() {
        return tag != null;
    }

    public String toString() {
        return tag == null ? value : value + "/" + tag;
    }
}
