package com.zalberio.mapmarker;

/**
 * Indicates whether MapMarker for Java should set up for threaded environments.
 */

public class EngineThreadingModel
{
  /** Instantiation is prohibited. All methods are static. */
  private EngineThreadingModel() { /* Instantiation is prohibited. */ }

  private static boolean threadsafe = true;

  /**
   * Indicate whether we are running in a threaded environment. This value is assumed
   * to be <code>true</code> unless explicitly set. 
   */
   
  public static void setIsThreadsafe(boolean isThreadsafe)
  {
  	// setIsThreadsafe(false) must be called before EngineInitModel.setUseQuickInit(true);
  	// otherwise the quick-init request is dropped.
  	threadsafe = isThreadsafe;
  }

  /**
   * Are we running in a threaded environment? The default is to assume that we are.
   * @return <code>true</code> unless the code has set this to be otherwise.
   */

  public static boolean isThreadsafe()
  {
  	return threadsafe;
  }
}
