package com.zalberio.geocode.api;

/**
 * This is an abstraction of the USA match mode, which includes the standard match mode and the mode specific to USA standard spec
 */
public enum USAMatchMode implements MatchMode {
    
    /**
     * This is enum to represent the constant RELAXED, this value is set by both Geocoder standard and USA
     */
    RELAXED {
        // The four constants shared with the standard spec return the StandardMatchMode constant
        // of the same name, so modes from both enums compare equal after getMode.
        @Override
        public MatchMode getMode() {
            return StandardMatchMode.RELAXED;
        }
    },

    /**
     * This is enum to represent the constant EXACT, this value is set by both Geocoder standard and USA
     */
    EXACT {
        @Override
        public MatchMode getMode() {
            return StandardMatchMode.EXACT;
        }
    },

    /**
     * This is enum to represent the constant STANDARD, this value is set by both Geocoder standard and USA
     */
    STANDARD {
        @Override
        public MatchMode getMode() {
            return StandardMatchMode.STANDARD;
        }
    },

    /**
     * This is enum represents the constant CUSTOM, this value is set by both Geocoder standard and USA
     */
    CUSTOM {
        @Override
        public MatchMode getMode() {
            return StandardMatchMode.CUSTOM;
        }
    },

    /**
     * This is enum to represent the constant INTERACTIVE, this value is set by USA and not by standard
     */
    INTERACTIVE {
        // INTERACTIVE and CASS have no standard counterpart and return themselves, so after
        // getMode they are still USAMatchMode values.
        @Override
        public MatchMode getMode() {
            return INTERACTIVE;
        }
    },

    /**
     * This is enum to represent the constant CASS, this value is set by USA and not by standard
     */
    CASS {
        @Override
        public MatchMode getMode() {
            return CASS;
        }
    }
}
