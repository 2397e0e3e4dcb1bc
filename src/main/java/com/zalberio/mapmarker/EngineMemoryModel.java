package com.zalberio.mapmarker;

/**
 * Class for setting up a lower memory model.
 *
 */
public class EngineMemoryModel {
	private EngineMemoryModel() { /* Instantiation is not allowed */ }
	
	private static boolean smallMemoryModel = false;
	
	/**
	 * Sets the engine up to use a reduced memory model.
	 * @param val <code>true</code> to turn on, <code>false</code> to turn off the 
	 * reduced memory model.
	 */
	public static void setSmallMemoryModel(boolean val) {
		// A static flag shared by every caller in this class loader. It starts as false and is
		// never read back by this class.
		smallMemoryModel = val;
	}
	
	/**
	 * Gets the reduced memory model setting.
	 * @return <code>true</code> if reduced memory model is selected, <code>false</code>
	 * otherwise.
	 */
	public static boolean useSmallMemoryModel() {
		return smallMemoryModel;
	}
}
