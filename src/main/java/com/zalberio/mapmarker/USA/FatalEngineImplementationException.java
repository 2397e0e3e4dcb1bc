package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.MMInternalFatalException;

/**
 * An exception that indicates a fatal failure.  In other words, you should give up and bail.
 */
public class FatalEngineImplementationException extends MMInternalFatalException
{

    /**
     * Constructor: <code>FatalEngineImplementationException</code> constructed with an identifier.
     */
    public FatalEngineImplementationException (int nMessageIdentifier)
    {
        super (nMessageIdentifier);
    }

    /**
     * Constructor: <code>FatalEngineImplementationException</code> constructed with
     * an identifier and an array of subsititution parameters for localizing the message.
     */
    public FatalEngineImplementationException (int nMessageIdentifier, Object[] aSubstitutions)
    {
        // The substitutions fill placeholders in the localized message chosen by the identifier.
        super (nMessageIdentifier, aSubstitutions);
    }

    /**
     * Constructor: <code>FatalEngineImplementationException</code> constructed with
     * an identifier from a cause.
     */
    public FatalEngineImplementationException (int nMessageIdentifier, Throwable cause)
    {
        super (nMessageIdentifier, cause);
    }

    /**
     * Constructor: <code>FatalEngineImplementationException</code> constructed with
     * an identifier, an array of subsititution parameters for localizing the message, and a cause.
     */
    public FatalEngineImplementationException (int nMessageIdentifier, Object[] aSubstitutions, Throwable cause)
    {
        super (nMessageIdentifier, aSubstitutions, cause);
    }

    /**
     * Module code reported for this exception. It pairs with the bundle base name below.
     */
    public String getMessageModule ()
    {
        return "US";
    }

    public String getMessageBundleBase ()
    {
        // Fully qualified base name of the resource bundle holding this module's exception
        // messages. Moving or renaming that bundle means changing this string.
        return "com.zalberio.mapmarker.USA.MMUSAExceptionMessages";
    }
}
