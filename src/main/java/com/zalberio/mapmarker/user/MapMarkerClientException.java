package com.zalberio.mapmarker.user;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * <code>MapMarkerClientException</code> is used for fatal errors
 * originating in the MapMarker client.  These wrap errors from the
 * client module, but don't carry the same information as the same errors
 * originating in the server.  Nonetheless it is cleaner to have the
 * same hierarchy for both.
 */
public class MapMarkerClientException extends MapMarkerFatalException
{

  /**
   * The module is always "Core". The message comes from the MMExceptionMessages bundle under the
   * decimal code; for example, 2406 is looked up as key "2406".
   */
  public MapMarkerClientException(int errorCode)
  {
    super(formatMessage(errorCode, new Object[] {}), errorCode, "Core");
  }

  public MapMarkerClientException(int errorCode, Exception e)
  {
    super(formatMessage(errorCode, new Object[] {}), errorCode, "Core", e);
  }

  public MapMarkerClientException(int errorCode, Object[] messageArguments)
  {
    super(formatMessage(errorCode, messageArguments), errorCode, "Core");
  }

  /**
   * The bundle is loaded for the default locale on each call, and a missing bundle or key throws
   * MissingResourceException. The pattern always goes through MessageFormat, even with no
   * arguments, so single quotes in it act as escapes.
   */
  private static String formatMessage(int errorCode, Object[] messageArguments)
  {
    ResourceBundle bundle;
    bundle = ResourceBundle.getBundle("com.zalberio.mapmarker.MMExceptionMessages");
    String pattern = bundle.getString(String.valueOf(errorCode));
    return MessageFormat.format(pattern, messageArguments);
  }
}
