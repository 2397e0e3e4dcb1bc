/*
 * Packs a debug level from 0 to 3 for each of six components into one int, two bits per component,
 * with component i in bits 2i and 2i+1. createDebugLevel builds such a packed value and
 * setDebugLevel stores it globally. getDebugLevel then masks and shifts out one component's level,
 * using the masks that createDebugSettings builds once.
 */
package com.zalberio.mapmarker.utils;

public abstract class DebugLevel {

    public static final int COMPONENT_SERVER = 0;

    public static final int COMPONENT_GEOCODABLES = 1;

    public static final int COMPONENT_PARSER = 2;

    public static final int COMPONENT_DATA_ACCESS = 3;

    public static final int COMPONENT_MATCHER = 4;

    public static final int COMPONENT_DATA_CREATE = 5;

    private static final int MAX_COMPONENT = 5;

    public static final int DEBUG_OFF = 0;

    public static final int DEBUG_LOW = 1;

    public static final int DEBUG_MEDIUM = 2;

    public static final int DEBUG_HIGH = 3;

    private static final int MAX_DEBUG_LEVEL = 3;

    /**
     * BITS_PER_COMPONENT is declared below but is a compile-time constant, so createDebugSettings
     * sees its value during static initialization.
     */
    private static DebugSettings[] debugSettings
            = createDebugSettings();

    private static int debugLevel = DEBUG_OFF;

    private static final int BITS_PER_COMPONENT = 2;

    public static void setDebugLevel(int newDebugLevel) {
        debugLevel = newDebugLevel;
    }

    public static int getDebugLevel(int component) {
        // When everything is off this returns before indexing debugSettings, so even an invalid
        // component number does not throw.
        if (debugLevel == DEBUG_OFF) {
            return DEBUG_OFF;
        }

        return extractComponentLevel(debugSettings[component], debugLevel);
    }

    public static int createDebugLevel(int component, int level,
            int complete) {
        // Example: component 4 has high bit position 9, so level 3 shifts by 8 to give 768. A
        // level above 3 would spill into the next component's bits.
        int componentLevel = level << (debugSettings[component].
                getHighBitPosition() - 1);

        return complete | componentLevel;
    }

    private static int extractComponentLevel(DebugSettings settings, int input) {
        short temp = (short)(input & settings.getBitMask());

        temp = (short)(temp >> (settings.getHighBitPosition() - 1));

        return temp;
    }

    private static DebugSettings[] createDebugSettings() {
        DebugSettings[] localSettings = new DebugSettings[MAX_COMPONENT + 1];

        int bitMask = MAX_DEBUG_LEVEL;
        int bitMaskShift = 0;

        for (int i = 0; i <= MAX_COMPONENT; i++) {
            localSettings[i] = new DebugSettings(bitMask << bitMaskShift,
                    (bitMaskShift + BITS_PER_COMPONENT) - 1);

            bitMaskShift += BITS_PER_COMPONENT;
        }

        return localSettings;
    }

    public static String toLevelString() {
        return String.valueOf(debugLevel);
    }

    private static class DebugSettings {

        private int bitMask;

        private int highBitPosition;

        public DebugSettings(int mask, int position) {
            this.bitMask = mask;

            this.highBitPosition = position;
        }

        public int getBitMask() {
            return this.bitMask;
        }

        public int getHighBitPosition() {
            return this.highBitPosition;
        }

    }

}
