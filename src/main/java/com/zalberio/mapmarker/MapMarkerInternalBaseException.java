package com.zalberio.mapmarker;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Root of the checked exceptions: stores an integer error code and optional format arguments, and
 * builds its message text from a resource bundle chosen by the subclass.
 */
public abstract class MapMarkerInternalBaseException extends Exception {

    private int errorCode;
    /**
     * Stays null when built without arguments.
     */
    private Object[] messageArguments;

    public MapMarkerInternalBaseException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public MapMarkerInternalBaseException(int errorCode, Object[] messageArguments) {
        super();
        this.errorCode = errorCode;
        this.messageArguments = messageArguments;
    }

    public MapMarkerInternalBaseException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public MapMarkerInternalBaseException(int errorCode, Object[] messageArguments, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
        this.messageArguments = messageArguments;
    }

    public String getLocalizedMessage() {
        return getLocalizedMessage(Locale.getDefault());
    }

    /**
     * Loads the subclass's bundle for the locale, uses the decimal error code as the key (code
     * 2000 looks up "2000") and fills the pattern through MessageFormat; a missing bundle or key
     * throws MissingResourceException.
     */
    public String getLocalizedMessage(Locale locale) {
        return MessageFormat.format(
            ResourceBundle.getBundle(
                getMessageBundleBase(), locale).getString(String.valueOf(errorCode))
            , messageArguments);
    }

    /**
     * Overridden so every getMessage call, including in stack traces, goes through the bundle
     * lookup in the default locale.
     */
    public String getMessage() {
        return getLocalizedMessage();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public abstract String getMessageModule();

    public abstract String getMessageBundleBase();

}
