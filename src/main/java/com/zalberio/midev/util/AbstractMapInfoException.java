package com.zalberio.midev.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Abstract base class for the project's checked exceptions. The message is looked up by its key in the
 * resource bundle chain of the subclass and formatted with the message arguments.
 */
@PublicAPI
public abstract class AbstractMapInfoException extends Exception {

    private final String m_msgInDefaultLocale;

    private final String m_msgKey;

    private Object[] m_msgArgs;

    /**
     * @param messageKey the key of the message in the resource bundles
     */
    public AbstractMapInfoException(final String messageKey) {
        m_msgKey = messageKey;
        m_msgInDefaultLocale = getLocalizedMessage(Locale.getDefault());
    }

    /**
     * @param messageKey the key of the message in the resource bundles
     * @param cause the causing error
     */
    public AbstractMapInfoException(final String messageKey, final Throwable cause) {
        super(cause);
        m_msgKey = messageKey;
        m_msgInDefaultLocale = getLocalizedMessage(Locale.getDefault());
    }

    /**
     * @param messageKey the key of the message in the resource bundles
     * @param msgArgs the arguments formatted into the message
     */
    public AbstractMapInfoException(final String messageKey, final Object... msgArgs) {
        m_msgKey = messageKey;
        m_msgArgs = msgArgs;
        m_msgInDefaultLocale = getLocalizedMessage(Locale.getDefault());
    }

    /**
     * @param messageKey the key of the message in the resource bundles
     * @param cause the causing error
     * @param msgArgs the arguments formatted into the message
     */
    public AbstractMapInfoException(final String messageKey, final Throwable cause, final Object... msgArgs) {
        super(cause);
        m_msgKey = messageKey;
        m_msgArgs = msgArgs;
        m_msgInDefaultLocale = getLocalizedMessage(Locale.getDefault());
    }

    /**
     * @return the resource bundle chain that holds the messages of this exception class
     */
    protected abstract ResourceBundleChain getResourceBundleChain();

    /**
     * Looks a message up by its key and formats it with its arguments. A key that no bundle of
     * the chain holds gives the key itself.
     *
     * @param locale the locale of the message
     * @param chain the bundles to search
     * @param key the message key
     * @param args the message arguments, or null
     * @return the message text
     */
    public static String getLocalizedMessage(final Locale locale, final ResourceBundleChain chain,
                                             final String key, final Object[] args) {
        String text = null;
        if (chain != null && key != null) {
            try {
                text = chain.getResource(key, locale);
            } catch (final MissingResourceException e) {
                text = null;
            }
        }
        if (text == null) {
            return key;
        }
        if (args == null || args.length == 0) {
            return text;
        }
        return new MessageFormat(text, locale).format(args);
    }

    /**
     * Returns the message in the given locale, followed on a new line by the message of a keyed
     * cause.
     *
     * @param locale the locale
     * @return the message
     */
    public String getLocalizedMessage(final Locale locale) {
        String causeMessage = "";
        final Throwable cause = getCause();
        if (cause instanceof AbstractMapInfoException) {
            causeMessage = "\n" + ((AbstractMapInfoException) cause).getLocalizedMessage(locale);
        } else if (cause instanceof AbstractMapInfoRuntimeException) {
            causeMessage = "\n" + ((AbstractMapInfoRuntimeException) cause).getLocalizedMessage(locale);
        }
        return getLocalizedMessage(locale, getResourceBundleChain(), m_msgKey, m_msgArgs) + causeMessage;
    }

    @Override
    public String getLocalizedMessage() {
        return getLocalizedMessage(Locale.getDefault());
    }

    @Override
    public String getMessage() {
        return m_msgInDefaultLocale;
    }

    /**
     * @return the message key
     */
    public final String getCode() {
        return m_msgKey;
    }

    /**
     * @return the message arguments, or null
     */
    public Object[] getArgs() {
        return m_msgArgs;
    }
}
