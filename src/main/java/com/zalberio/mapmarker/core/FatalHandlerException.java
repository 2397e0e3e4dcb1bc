/*
 * Reports a fatal core-layer error as an MMInternalFatalException, passing the error code and,
 * optionally, message inserts and a cause straight to the matching superclass constructor.
 */
package com.zalberio.mapmarker.core;

import com.zalberio.mapmarker.MMInternalFatalException;

public class FatalHandlerException extends MMInternalFatalException {
  //------------------------------------------------------------------------
  // constructors
  //------------------------------------------------------------------------

  public FatalHandlerException(final int errCode)
  {
    super(errCode);
  }

  public FatalHandlerException(final int errCode, Object[] errInserts)
  {
    super(errCode, errInserts);
  }

  public FatalHandlerException(final int errCode, final Throwable ex)
  {
    super(errCode, ex);
  }

  public FatalHandlerException(final int errCode, final Object[] errInserts, final Throwable ex)
  {
    super(errCode, errInserts, ex);
  }

  public String getMessageModule()
  {
    // A fixed module name, the same for every error code.
    return "Core";
  }

  public String getMessageBundleBase()
  {
    return "com.zalberio.mapmarker.MMExceptionMessages";
  }

}
