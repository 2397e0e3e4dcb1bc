package com.zalberio.geocode.api;

/**
 * This is an abstraction of a standard match mode, which includes the values common to the USA and standard spec of a match mode
 */
public enum StandardMatchMode implements MatchMode {

    /**
     * This is enum to represent the enum constant RELAXED, which is common to USA and Standard geocode spec
     */
    RELAXED {
        // Every constant of this enum returns itself from getMode, so getMode is the identity
        // here. USAMatchMode maps its shared constants onto these.
        @Override
        public MatchMode getMode() {
            return RELAXED;
        }
    },

    /**
     * This is enum to represent the constant EXACT, which is common to USA and Standard geocode spec
     */
    EXACT {
        @Override
        public MatchMode getMode() {
            return EXACT;
        }
    },

    /**
     * This is enum to represent the constant STANDARD, which is common to USA and Standard geocode spec
     */
    STANDARD {
        @Override
        public MatchMode getMode() {
            return STANDARD;
        }
    },

    /**
     * This is enum to represent the constant CUSTOM, which is common to USA and Standard geocode spec
     */
    CUSTOM {
        @Override
        public MatchMode getMode() {
            return CUSTOM;
        }
    }
}
