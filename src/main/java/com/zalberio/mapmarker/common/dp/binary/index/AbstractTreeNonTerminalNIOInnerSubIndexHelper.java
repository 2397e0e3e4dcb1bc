package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * Common code for helpers which create <code>IInnerSubIndex</code>es which return <code>NIOInnerIndexLink</code>s
 * to other <code>IInnerSubIndex</code>es.
 */
public abstract class AbstractTreeNonTerminalNIOInnerSubIndexHelper extends AbstractTreeNIOInnerSubIndexHelper {

    /**
     * Casts the value to NIOInnerIndexLink, so any other value type throws ClassCastException. The
     * link is wrapped as a non-terminal value, pointing this level's entry at the next sub-index.
     */
    public NIOInnerIndexItem makeIndexFileItem(MapMarkerIndexKey key, MapMarkerIndexValue value) {
        return new RedBlackTreeNIOInnerIndexItem(key, new NonTerminalNIOInnerSubIndexValue((NIOInnerIndexLink)value));
    }

    public MapMarkerIndexValue getIndexValueType() {
        return new NIOInnerIndexLink();
    }

    public NIOInnerIndexValue getIndexFileValueType() {
        // Built from getIndexValueType(), so the file value's prototype always holds the same link
        // type that makeIndexFileItem expects.
        return new NonTerminalNIOInnerSubIndexValue((NIOInnerIndexLink)getIndexValueType());
    }

    public boolean supportsMultiValue() {
        //allow only one entry for each level
        return false;
    }
}
