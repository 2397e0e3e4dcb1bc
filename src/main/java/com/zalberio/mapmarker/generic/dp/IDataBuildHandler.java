package com.zalberio.mapmarker.generic.dp;

import com.zalberio.mapmarker.core.ICoreParseHandler;

/**
 * Adds keyed component storage to the core parse handler. Add, get and remove all use the same
 * key.
 */
public interface IDataBuildHandler extends ICoreParseHandler{

	/**
	 * Returns the component with the given key.
	 */
	public Object getComponent(String key);  
	
	/**
	 * Adds a new component to the parse handler with the given key.
	 */
	public void addComponent(String key, Object component);
	
	/**
	 * Removes a component from the parse handler with the given key.
	 */
	public void removeComponent(String key);
}
