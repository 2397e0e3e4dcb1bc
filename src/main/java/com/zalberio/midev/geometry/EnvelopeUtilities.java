package com.zalberio.midev.geometry;

/**
 * This class contains static utility methods for operating on Envelope
 * objects and does not have to be used as an instantiable object.
 * @see Envelope
 */
public final class EnvelopeUtilities
{
    /**
     * Private to prevent instantiation
     */
    private EnvelopeUtilities()
    {
    }

    /**
     * Assert that an Envelope is not empty
     * @param envelope      an Envelope
     * @param parameterName the name of the envelope object
     * @throws GeometryRuntimeException if the envelope is empty
     */
    public static void assertNotEmpty(Envelope envelope, String parameterName)
    {
        // The caller's parameter name becomes the message argument. A null envelope throws
        // NullPointerException here instead.
        if (envelope.isEmpty())
        {
            throw new GeometryRuntimeException(GeometryMessageKey.ENVELOPE_EMPTY,
                                               parameterName);
        }
    }
}
