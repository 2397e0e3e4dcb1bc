/*
 * Holds two mutable lists, column definitions and inherited properties, which the getters return
 * directly so callers fill and read the same list objects.
 */
package com.zalberio.mapmarker.common.dp.gui.ud;

import java.util.ArrayList;
import java.util.List;

public class UDBuildData {

	List udColumnDefinitions = new ArrayList();
	List inheritedProperties = new ArrayList();
	
	public UDBuildData() {}
	
	public List getUDColumnDefinitions(){
		return udColumnDefinitions;
	}
	public List getInheritedProperties() {
		return inheritedProperties;
	}
	
}
