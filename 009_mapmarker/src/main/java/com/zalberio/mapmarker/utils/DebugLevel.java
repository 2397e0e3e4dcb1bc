package com.zalberio.mapmarker.utils;

import com.zalberio.mapmarker.GeocodeConstraints;

/**
 * Utility class that is used to specify the level of trace output at various
 * components in the library.
 * 
 */
public abstract class DebugLevel
{
    /**
     * Each component owns two bits of the combined level, component n at bits 2n and 2n+1. The
     * trailing hex value is that component's mask.
     */
    public static final int COMPONENT_SERVER = 0;                           // 0x00000003
    public static final int COMPONENT_GEOCODABLES = 1;                      // 0x0000000C
    public static final int COMPONENT_PARSER = 2;                           // 0x00000030
    public static final int COMPONENT_DATA_ACCESS = 3;                      // 0x000000C0
    public static final int COMPONENT_MATCHER = 4;                          // 0x00000300
    public static final int COMPONENT_DATA_CREATE = 5;                      // 0x00000C00
    private static final int MAX_COMPONENT = COMPONENT_DATA_CREATE;

    public static final int DEBUG_OFF = 0x0;
    public static final int DEBUG_LOW = 0x1;
    public static final int DEBUG_MEDIUM = 0x2;
    public static final int DEBUG_HIGH = 0x3;
    private static final int MAX_DEBUG_LEVEL = DEBUG_HIGH;

    /**
     * Initialised before BITS_PER_COMPONENT is declared. This works because it and the MAX_ values
     * are compile-time constants; a non-constant initializer would still read 0 during this call.
     */
    private static DebugSettings[] debugSettings = createDebugSettings();
    private static int currentLevel = DEBUG_OFF;
    
    private static final int BITS_PER_COMPONENT = 2;
    
    public static void setDebugLevel(int debugLevel)
    {
        currentLevel = debugLevel;
    }
    
    public static int getDebugLevel(int component)
    {
        if (currentLevel == DEBUG_OFF)
        {
            return DEBUG_OFF;
        }
        else
        {
            // component must be 0 to MAX_COMPONENT, or the array lookup throws.
            return decodeLevel(debugSettings[component], currentLevel);
        }
    }
    
    public static int getDebugLevel(int component, GeocodeConstraints constraints)
    {
        // Uses only the constraint's "debugLevel" property and ignores the static level. A
        // non-numeric value throws NumberFormatException.
        int currentLevel = DEBUG_OFF;    
        if (constraints.getProperty("debugLevel") != null )
        {
            currentLevel =Integer.parseInt(constraints.getProperty("debugLevel"));
        }

        if (currentLevel == DEBUG_OFF)
        {
            return DEBUG_OFF;
        }
        else
        {
            return decodeLevel(debugSettings[component], currentLevel);
        }
    }
    
    /**
     * This method is used to create a debug level that can be used
     * by internal components to determine what level of trace output
     * to create.
     * 
     * @param component Components are defined in the DebugLevel class
     * @param level Defined in the DebugLevel class
     * @param debugLevel The current level of the library
     * @return The given debug level with the component's level added
     */
    public static int createDebugLevel(int component, int level, int debugLevel)
    {
        // Only ORs bits in, so a component's level can rise but never drop. MEDIUM for MATCHER on
        // 0 gives 2 << 8 = 0x200.
        return debugLevel | (level << debugSettings[component].getHighBitPosition() - 1);        
    }

    private static int decodeLevel(DebugSettings debug, int overallDebugLevel)
    {
        short bitMask = (short)overallDebugLevel;
        short mask = (short)debug.getBitMask();
        bitMask = (short)(bitMask & mask);
        // For level 0x200 and MATCHER, 0x200 & 0x300 shifted right by 8 gives 2, DEBUG_MEDIUM. The
        // short casts lose nothing because the highest mask, 0xC00, fits in 16 bits.
        bitMask = (short)(bitMask >> (debug.getHighBitPosition() -1));
        return bitMask;
    }
    
    private static DebugSettings[] createDebugSettings()
    {
        DebugSettings[] debugs = new DebugSettings[MAX_COMPONENT + 1];
        int mask = 0;
        int bitPosition = 0;
        for (int i = 0; i <= MAX_COMPONENT; i++)
        {
            mask = MAX_DEBUG_LEVEL << bitPosition;
            bitPosition = bitPosition + (BITS_PER_COMPONENT);
            // Stores each component's upper bit position: 1, 3, 5 and so on. Callers shift by one
            // less.
            debugs[i] = new DebugSettings(mask,bitPosition - 1);
        }

        return debugs;
    }
    
    public static String toLevelString()
    {
        return String.valueOf(currentLevel);
    }
    
    private static class DebugSettings
    {
        private int bitMask;
        private int highBitPosition;
        
        public DebugSettings(int bitMask, int highBitPosition)
        {
            this.bitMask = bitMask;
            this.highBitPosition = highBitPosition;
        }

        /**
         * @return Returns the bitMask.
         */
        public int getBitMask()
        {
            return bitMask;
        }

        /**
         * @return Returns the highBitPosition.
         */
        public int getHighBitPosition()
        {
            return highBitPosition;
        }

    }


}
