/*
 * A fatal error that carries a numeric code and a module name, besides the message, and it is also
 * the base of the client-side exception. It extends Exception separately from MapMarkerException,
 * so catching one never catches the other. Constructors take values directly, with an optional
 * cause, or copy them from an internal fatal exception.
 */
package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMInternalFatalException;

import java.util.Locale;

/**
 * <code>MapMarkerFatalException</code> is used for fatal errors.
 */
public class MapMarkerFatalException extends Exception
{
  private int code;

  private String module;

  public MapMarkerFatalException(MMInternalFatalException internalException, Locale locale)
  {
    super(internalException.getLocalizedMessage(locale), internalException);
    code = internalException.getErrorCode();
    module = internalException.getMessageModule();
  }


  public MapMarkerFatalException(String errorMessage, int errorCode, String messageModule)
  {
    super(errorMessage);
    code = errorCode;
    module = messageModule;
  }

  public MapMarkerFatalException(String errorMessage, int errorCode, String messageModule, Exception affectingException)
  {
    super(errorMessage, affectingException);
    code = errorCode;
    module = messageModule;
  }


  /**
   * Any Throwable can be wrapped, and it always gets the unexpected-error code and the module
   * "Core".
   */
  public MapMarkerFatalException(Throwable throwable)
  {
    super(throwable);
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
