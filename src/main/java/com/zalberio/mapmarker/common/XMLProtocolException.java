package com.zalberio.mapmarker.common;

/**
 * This exception is thrown when there is a problem converting XML to Objects 
 * or vice versa.
 * <P>
 * 
 */
public class XMLProtocolException extends Exception
{
    /**
     * The cause is kept only in this field and is never passed to the superclass, so
     * Throwable.getCause() returns null. Read it through getRootCause().
     */
    private Throwable cause = null;
    /**
     * Creates a new <code>XMLProtocolException</code> with the default information.
     */
    public XMLProtocolException()
    {
        super();
    }

    /**
     * Creates a new <code>XMLProtocolException</code> with the given message.
     *
     * @param message a detailed error message for this exceptions
     */
    public XMLProtocolException(String message)
    {
        super(message);
    }
    
    /**
     * Create a <code>XMLProtocolException</code> with a message and cause.
     * 
     * @param message The message describing the exception not the causing exception
     * @param cause The causing exception
     */
    public XMLProtocolException(String message, Throwable cause)
    {
        super(message);
        this.cause = cause;
    }
    
    /**
     * Create a <code>XMLProtocolException</code> from a causing exception.
     * This constructor sets the message to the localized message of the cause.
     * 
     * @param cause The causing exception
     */
    public XMLProtocolException(Throwable cause)
    {
        // A null cause throws NullPointerException here before the exception is built.
        super(cause.getLocalizedMessage());
        this.cause = cause;
    }

    /**
     * Gets the original cause of the exception.
     * @return The cause of the exception.
     */
    public Throwable getRootCause()
    {
        return cause;
    }


}
