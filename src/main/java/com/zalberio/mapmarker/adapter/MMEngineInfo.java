/*
 * String-to-string map of engine properties such as description and version, created on the first
 * successful add. Null keys or values are rejected, and before the first add both getEngineInfo
 * and getKeys return null.
 */
package com.zalberio.mapmarker.adapter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MMEngineInfo
{
    public static final String KEY_ENGINE_DESCRIPTION = "enginedescription"; //that value is a String
    public static final String KEY_ENGINE_VERSION = "engineversion"; //that value is a String

    private Map engineInfos;

    public String addEngineInfo(String key, String engineInfoValue)
    {
        if (key == null || engineInfoValue == null)
        {
            return null;
        }

        if (engineInfos == null)
        {
            engineInfos = new HashMap();
        }

        // Returns the value previously stored under key, or null if there was none. Null also
        // comes back when the key or value was null and nothing was stored.
        return (String)engineInfos.put(key, engineInfoValue);
    }

    public String getEngineInfo(String key)
    {
        return (key == null || engineInfos == null || !engineInfos.containsKey(key))
                ? null : (String)engineInfos.get(key);
    }

    public int size()
    {
        return engineInfos == null ? 0 : engineInfos.size();
    }

    public Set getKeys()
    {
        // The key set is a live view of the map, so removing through it changes this object, and
        // remove or clear here changes the set.
        return engineInfos == null ? null : engineInfos.keySet();
    }

    public String remove(String key)
    {
        if (key == null || engineInfos == null)
        {
            return null;
        }

        return (String)engineInfos.remove(key);
    }

    public void clear()
    {
        if (engineInfos != null)
        {
            engineInfos.clear();
        }
    }
}
