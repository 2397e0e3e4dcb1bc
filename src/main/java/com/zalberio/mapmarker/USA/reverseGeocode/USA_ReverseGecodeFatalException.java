/*
 * Fatal reverse geocode exception that keeps a readable error string, taken from the first
 * error-data entry or from the cause's message, and chooses its message bundle by error code.
 */
package com.zalberio.mapmarker.USA.reverseGeocode;

import com.zalberio.mapmarker.core.reverseGeocode.MMGeneralReverseGeocodeFatalException;

public class USA_ReverseGecodeFatalException extends MMGeneralReverseGeocodeFatalException
{
    private String m_savedErrorString;

    public USA_ReverseGecodeFatalException(int errorCode, Object[] errorData)
    {
        super(errorCode, errorData);
        // errorData must hold at least one entry, and its first entry must be a String or null, or
        // this cast throws.
        m_savedErrorString = (String) errorData[0];
    }


    public USA_ReverseGecodeFatalException(int errorCode, Throwable cause)
    {
        super(errorCode, cause);
        m_savedErrorString = cause.getMessage();
    }

    public String getErrorMsg()
    {
       return m_savedErrorString;
    }

   public String getMessageBundleBase()
   {
      int errorCode = getErrorCode();

      // Codes below 5000 use the shared bundle; the 5353 and 5354 codes raised by the USA sub
      // handler resolve to the USA bundle.
      if (errorCode < 5000)
         return ("com.zalberio.mapmarker.MMExceptionMessages");
      else
         return ("com.zalberio.mapmarker.USA.MMUSAExceptionMessages");
   }

}
