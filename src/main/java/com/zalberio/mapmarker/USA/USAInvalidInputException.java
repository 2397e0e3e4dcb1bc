/*
 * Exception for invalid USA input, such as a highway-exit request without a state, carrying an
 * integer error code with optional message values and cause; like DPVException, it returns the USA
 * module and bundle base from MMUSAExceptionCodes.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.MapMarkerInternalException;

public class USAInvalidInputException extends MapMarkerInternalException
{

   public USAInvalidInputException(int errorCode)
   {
      super(errorCode);
   }

   public USAInvalidInputException(int errorCode, Object[] messageValues)
   {
      super(errorCode, messageValues);
   }

   public USAInvalidInputException(int errorCode, Throwable cause)
   {
      super(errorCode, cause);
   }

   public USAInvalidInputException(int errorCode, Object[] messageValues, Throwable cause)
   {
      super(errorCode, messageValues, cause);
   }

   public String getMessageModule()
   {
      return MMUSAExceptionCodes.MESSAGE_MODULE;
   }

   public String getMessageBundleBase()
   {
      return MMUSAExceptionCodes.MESSAGE_BUNDLE_BASE;
   }
}
