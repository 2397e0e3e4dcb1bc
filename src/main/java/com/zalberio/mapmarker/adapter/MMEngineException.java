/*
 * Engine-level exception whose four constructors pass an error key, optional message arguments and
 * an optional cause straight to MapMarkerInternalException. Its two overrides choose where that
 * key's text is looked up.
 */
package com.zalberio.mapmarker.adapter;

import com.zalberio.mapmarker.MapMarkerInternalException;

/**
 * Carries a numeric error key. It reports module "Core" and bundle base
 * com.zalberio.mapmarker.MMExceptionMessages for its message.
 */
public class MMEngineException extends MapMarkerInternalException
{
    public MMEngineException(int errorKey)
    {
        super(errorKey);
    }

    public MMEngineException(int errorKey, Object[] keyArguments)
    {
        super(errorKey, keyArguments);
    }

    public MMEngineException(int errorKey, Throwable inException)
    {
        super(errorKey, inException);
    }

    public MMEngineException(int errorKey, Object[] keyArguments, Throwable inException)
    {
        super(errorKey, keyArguments, inException);
    }

    public String getMessageModule()
    {
        return "Core";
    }

    public String getMessageBundleBase()
    {
        return "com.zalberio.mapmarker.MMExceptionMessages";
    }
}
