package com.zalberio.mapmarker;

/**
 * Indicates whether MapMarker for Java should optimise its initialisation 
 * for speed. This optimisation can only be used when threading is turned off.
 */

public class EngineInitModel
{
  /** Instantiation is prohibited. All methods are static. */
  private EngineInitModel() { /* Instantiation is prohibited. */ }

  private static boolean quickInit = false;

  /**
   * Indicate that the initialisation process should be optimised for speed.
   * Using this option is only permitted if the code is not running in a threaded
   * environment. If threading is turned on then this setting is ignored. 
   */
   
  public static void setUseQuickInit(boolean useQuickInit)
  {
  	// This call can only turn quick initialisation on, and only while threading is off at the time
  	// of the call. Passing false never clears it, and a later setIsThreadsafe(true) leaves it set.
  	if (useQuickInit && !EngineThreadingModel.isThreadsafe())
  		quickInit = true;
  }

  /**
   * Is quick initialisation turned on / wanted?
   * @return <code>true</code> if we wish to optimise initialisation speed,
   * <code>false</code> otherwise. 
   */

  public static boolean useQuickInit()
  {
  	return quickInit;
  }
}
