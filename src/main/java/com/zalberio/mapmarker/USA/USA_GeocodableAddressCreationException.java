package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.GeocodableAddressCreationException;

/**
 * Thrown if a problem is encountered constructing a Geocodable Address <br>
 */

public class USA_GeocodableAddressCreationException extends GeocodableAddressCreationException
{
    /**
     * Saved error string 
     */
    private String m_savedErrorString;

    /**
     * Constructs a GeocodableAddressCreationException object specifying the error type 
     * The String in the substitution parameter array is stored.
     * 
     * @param errorType the error type
     * @param substitutionParams the substitution parameter array
     */
    public USA_GeocodableAddressCreationException(int errorType, Object[] substitutionParams)
    {
        super(errorType, substitutionParams);
        // The first substitution parameter is kept as the error string, so the array must hold at
        // least one element and that element must be a String or null.
        m_savedErrorString = (String) substitutionParams[0];

    }
    
    /**
     * Constructs a  GeocodingErrorException object Specifying the error type and message. Then this exception
     * cause the full message is stored.
     * 
     * @param errorType the error type
     * @param cause the exception which caused the error
     */
    public USA_GeocodableAddressCreationException(int errorType, Throwable cause)
    {
        super(errorType, cause);
        // The saved string is the cause's message, which can be null.
        m_savedErrorString = cause.getMessage();
    }
    
    /**
     * Gets the saved error string
     * 
     * @return saved error string
     */
    public String getErrorMsg()
    {
        return m_savedErrorString;
    }
    
    /**
     * Gets the USA or generic messages bundle
     * 
     * @return bundle
     */
    public String getMessageBundleBase()
    {
        int errorCode = getErrorCode();
        // Codes below 5000 resolve against the generic bundle, and codes of 5000 and up against
        // the USA bundle. For example, 4999 is generic and 5000 is USA.
        if (errorCode < 5000)
        {
            return "com.zalberio.mapmarker.MMExceptionMessages";
        }
        else
        {
            return "com.zalberio.mapmarker.USA.MMUSAExceptionMessages";
        }
    }
}
