package com.zalberio.midev.util;

/**
 * Log exceptions thrown from methods
 *
 * Used to log exceptions if it is not possible or does not make sense to
 * log them in the exception constructor.
 *
 */
public class ExceptionLoggingAspect
   {
   private static final Log LOG = Log.getInstance(ExceptionLoggingAspect.class);

   public void logException(Exception x)
      {
      // x must not be null. The full stack trace is logged along with toString().
      LOG.error(x.toString(), x);
      }
   }
