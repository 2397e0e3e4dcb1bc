/*
 * Exception for DPV errors carrying an integer error code, with optional message values and cause;
 * it returns the USA module and bundle base from MMUSAExceptionCodes, which ties its codes to the
 * USA message bundle.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.MapMarkerInternalException;

public class DPVException extends MapMarkerInternalException{

   public DPVException(int errorCode)
   {
      super(errorCode);
   }

   public DPVException(int errorCode, Object[] messageValues)
   {
      super(errorCode, messageValues);
   }

   public DPVException(int errorCode, Throwable cause)
   {
      super(errorCode, cause);
   }

   public DPVException(int errorCode, Object[] messageValues, Throwable cause)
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
