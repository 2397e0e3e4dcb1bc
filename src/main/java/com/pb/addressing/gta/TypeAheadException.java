package com.pb.addressing.gta;

import com.zalberio.geocode.GeocodingException;
import com.pb.addressing.ExceptionCode;

/**
 * Checked exception for the type-ahead API. It may carry an ExceptionCode; the code is null when a
 * constructor without one is used.
 */
public class TypeAheadException extends Exception
{
    //unique id
    private static final long serialVersionUID = 1L;
    private ExceptionCode exceptionCode;

    public TypeAheadException()
    {

    }

    public TypeAheadException(String message)
    {
        super(message);
    }

    public TypeAheadException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public TypeAheadException(String message, ExceptionCode exceptionCode)
    {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    /**
     * Keeps both the fault category for callers and the underlying cause for diagnosis.
     */
    public TypeAheadException(String message, ExceptionCode exceptionCode, Throwable cause)
    {
        super(message, cause);
        this.exceptionCode = exceptionCode;
    }
    /**
     * Gets the fault information, which
     * gives information about the type of exception. For example, address model error, null value.
     *
     * @return the fault info
     */
    public ExceptionCode getFaultInfo()
    {
        return exceptionCode;
    }
    /**
     * Copies the message and cause of the GeocodingException but does not chain ex itself, so ex's
     * own stack trace is not kept.
     */
    public TypeAheadException(GeocodingException ex,ExceptionCode code)
    {
        this(ex.getMessage(),code,ex.getCause());
    }

}
