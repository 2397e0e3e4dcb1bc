/*
 * Signals a matcher failure by passing a numeric message id, with optional message arguments and
 * an optional cause, straight to MapMarkerInternalException.
 */
package com.zalberio.mapmarker.core.matcher;

import com.zalberio.mapmarker.MapMarkerInternalException;

public class MatcherException extends MapMarkerInternalException
{

    public MatcherException(int messageId)
    {
        super(messageId);
    }

    public MatcherException(int messageId, Object[] args)
    {
        super(messageId, args);
    }

    public MatcherException(int messageId, Throwable throwable)
    {
        super(messageId, throwable);
    }

    public MatcherException(int messageId, Object[] args, Throwable throwable)
    {
        super(messageId, args, throwable);
    }

    /**
     * The module name Core and the bundle base returned below are the same for every instance,
     * whichever constructor built it.
     */
    public String getMessageModule()
    {
        return "Core"; 
    }

    public String getMessageBundleBase()
    {
        return "com.zalberio.mapmarker.MMExceptionMessages";
    }

}
