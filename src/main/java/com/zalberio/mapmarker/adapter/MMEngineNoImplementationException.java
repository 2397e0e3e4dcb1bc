/*
 * Marks an adapter operation the engine does not implement. AbstractEngineAdapter throws it from
 * its defaults, so callers can catch it apart from other MMEngineException failures.
 */
package com.zalberio.mapmarker.adapter;

public class MMEngineNoImplementationException extends MMEngineException
{
    public MMEngineNoImplementationException(int errorKey)
    {
        super(errorKey);
    }

    public MMEngineNoImplementationException(int errorKey, Object[] keyArguments)
    {
        super(errorKey, keyArguments);
    }

    public MMEngineNoImplementationException(int errorKey, Throwable inException)
    {
        super(errorKey, inException);
    }

    public MMEngineNoImplementationException(int errorKey, Object[] keyArguments, Throwable inException)
    {
        super(errorKey, keyArguments, inException);
    }
}
