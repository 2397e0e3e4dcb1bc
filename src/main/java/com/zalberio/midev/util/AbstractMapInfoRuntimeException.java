package com.zalberio.midev.util;

import java.util.Locale;

/**
 * Abstract base class for MapInfo unchecked runtime exceptions
 *
 */

@PublicAPI
@Deprecated
public abstract class AbstractMapInfoRuntimeException
      extends RuntimeException
    {

   /**
    *        Constructor for AbstractMapInfoRuntimeException.
    *
    *@param   messageKey  The message-content that relates to the error, use key for
    *      retrieval from properties
    */
   public AbstractMapInfoRuntimeException(final String messageKey)
      {
      // Set the message key and resolve the message text in the default locale
      m_msgKey = messageKey;
      // The message is resolved once, here, and cached for getMessage(). getResourceBundleChain()
      // is called during construction, before subclass instance fields are set, so implementations
      // must not depend on them.
      m_msgInDefaultLocale = getLocalizedMessage(Locale.getDefault()); 

      }

   /**
    *        Constructor for AbstractMapInfoRuntimeException.
    *
    *@param   messageKey  The message-content that relates to the error, use key for
    *      retrieval from properties
    *@param   cause       The causing error
    */
   public AbstractMapInfoRuntimeException(final String messageKey, final Throwable cause)
   {
   // super(cause) must run first so that getCause() already returns the cause when the message is
   // resolved below; otherwise the cause's text would be left out.
   super(cause);
   // Set the message key and resolve the message text in the default locale
   m_msgKey = messageKey;
   m_msgInDefaultLocale = getLocalizedMessage(Locale.getDefault()); 
} 

   /**
    *        Constructor for AbstractMapInfoRuntimeException.
    *
    * @param messageKey the message-content that relates to the error, use key for
    *      retrieval from properties
    * @param msgArgs variable arguments for formatting the message
    */
   public AbstractMapInfoRuntimeException(final String messageKey, final Object... msgArgs)
      {
      // Set the message key and arguments, then resolve the message text in the default locale
      m_msgKey = messageKey;
      // The arguments must be stored before the message is resolved on the next line, or the
      // cached text would be formatted without them.
      m_msgArgs = msgArgs;
      m_msgInDefaultLocale = getLocalizedMessage(Locale.getDefault()); 

      }

   /**
    *        Constructor for AbstractMapInfoRuntimeException.
    *
    *@param messageKey  The message-content that relates to the error, use key for
    *      retrieval from properties
    * @param cause the causing error
    * @param msgArgs the variable arguments for formatting the message
    */
   public AbstractMapInfoRuntimeException(final String messageKey, final Throwable cause, 
                                          final Object ... msgArgs)
   {
   super(cause);
   // Set the message key and arguments, then resolve the message text in the default locale
   m_msgKey = messageKey;
   m_msgArgs = msgArgs;
   m_msgInDefaultLocale = getLocalizedMessage(Locale.getDefault()); 
   }

   /**
    * Retrieves the ResourceBundleChain Instance to be used for this
    * particular
    * derived Exception Class
    * @return the ResourceBundleChain
    */
   protected abstract ResourceBundleChain getResourceBundleChain();

   /**
    * Returns the localized message of this <code>Exception</code> for the specified locale.
    * 
    * @param locale the locale to localize the message for
    * @return the message string
    */
   public String getLocalizedMessage(Locale locale)
   {
   String thisMessage;
   String causeMessage = "";

    // A cause that is itself a MapInfo exception has its localized text appended on a new line, in
    // the same locale, and so on down the chain. Any other cause adds nothing.
    final Throwable cause = getCause();

    if (cause != null)
    {
        if (cause instanceof AbstractMapInfoException)
        {
            causeMessage = "\n"
                    + ((com.zalberio.midev.util.AbstractMapInfoException) cause)
                            .getLocalizedMessage(locale);
        }
        else if (cause instanceof AbstractMapInfoRuntimeException)
        {
            causeMessage = "\n"
                    + ((com.zalberio.midev.util.AbstractMapInfoRuntimeException) cause)
                            .getLocalizedMessage(locale);
        }
    }

    // m_msgArgs is null when a constructor without arguments was used.
    thisMessage = AbstractMapInfoException.getLocalizedMessage(locale, getResourceBundleChain(),
                                                               m_msgKey, m_msgArgs);

   // Return the entire nested-message
   return thisMessage + causeMessage;
   } 

   /**
    * Returns the localized message of this <code>Exception</code> for the default locale.
    * 
    * @return the message string
    */
   @Override
   public String getLocalizedMessage()
      {
      // Resolved again on each call with the current default locale, unlike getMessage(), which
      // returns the text cached at construction.
      return getLocalizedMessage(Locale.getDefault());
      }

   /**
    * Returns the detailed message of this <code>Exception</code>.
    * <p>
    * The message is resolved in the default locale when the exception is constructed.
    * 
    * @return the detailed message string
    */
   @Override
   public String getMessage()
      {
      // Reflects the default locale at construction time, even if the default changes later.
      return m_msgInDefaultLocale;
      }

   /**
    *        Retrieves the embedded ErrorCode
    *
    *@return   Code
    */
   public final String getCode()
      {
      // The code is the message key.
      return m_msgKey;
      }

   /**
    * 
    * @return the variable arguments payload data, or null if not applicable.
    */
   public Object [] getArgs()
      {
      // Returns the stored array itself, so changes made by the caller are visible here and in
      // messages resolved later.
      return m_msgArgs;
      }

   /**
    * The message-string as retrieved during the base-class initialization that will be returned when getMessage() is
    * called.
    */
   private String m_msgInDefaultLocale;
   
   /**
    * The message-key for this error
    */
   private String m_msgKey;

   /* Arguments for the message key (if required) */
   private Object[] m_msgArgs;

   }// ~ [AbstractMapInfoRuntimeException]
