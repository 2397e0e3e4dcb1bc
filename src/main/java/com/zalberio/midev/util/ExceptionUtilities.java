package com.zalberio.midev.util;

import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * Utilities for working with exceptions
 *
 */
public final class ExceptionUtilities
   {
   private ExceptionUtilities()
      {
      }

   /**
    * Returns true if the exception t, or one of its nested causes is of type cause
    * @param t the exception to inspect
    * @param cause the type to look for
    * @return true if a matching cause was found
    */
   public static boolean hasCause(Throwable t, Class cause)
      {
      // Commons Lang matches the given class or any subclass of it anywhere in the cause chain; -1
      // means no match.
      return ExceptionUtils.indexOfType(t,cause) != -1;
      }
   }
