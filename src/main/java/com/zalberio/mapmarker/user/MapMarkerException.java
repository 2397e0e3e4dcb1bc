/*
 * A non-fatal error that carries a numeric code and the name of the module that reported it,
 * besides the message. Constructors take these values directly, copy them from an internal
 * exception with a message localized for a locale, or wrap a runtime exception.
 */
package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MapMarkerInternalException;

import java.util.Locale;

/**
 * <code>MapMarkerException</code> is used for non-fatal errors.
 */
public class MapMarkerException extends Exception
{
  private int code;

  private String module;


  public MapMarkerException(MapMarkerInternalException internalException, Locale locale)
  {
    super(internalException.getLocalizedMessage(locale), internalException);
    code = internalException.getErrorCode();
    module = internalException.getMessageModule();
  }

  public MapMarkerException(String errorMessage, int errorCode, String messageModule)
  {
    super(errorMessage);
    code = errorCode;
    module = messageModule;
  }


  /**
   * A wrapped runtime exception always gets the unexpected-error code and the module "Core".
   */
  public MapMarkerException(RuntimeException runException)
  {
    super(runException);
    code = MMExceptionCodes.ERROR_UNEXPECTED_ERROR;
    module = "Core";
  }


  public int getCode()
  {
    return code;
  }

  public String getModule()
  {
    return module;
  }
}
