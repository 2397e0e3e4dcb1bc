package com.zalberio.mapmarker.utils;

/**
 * Where a host keeps the engine's configuration files and resources, when it does not take
 * them from the class path.
 */
public class MMCustomConfiguration
{
    private static String s_configLocation;

    private static String s_resLocation;

    private MMCustomConfiguration()
    {
    }

    /**
     * @param configLocation the configuration folder, ending with a separator
     */
    public static void setConfigLocation(String configLocation)
    {
        s_configLocation = configLocation;
    }

    public static String getConfigLocation()
    {
        return s_configLocation;
    }

    public static void setResLocation(String resLocation)
    {
        s_resLocation = resLocation;
    }

    /**
     * @return true once a host has set a configuration folder
     */
    public static boolean getUseCustomProperties()
    {
        return s_configLocation != null;
    }
}
