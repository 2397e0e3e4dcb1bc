/*
 * Holds one harvester's class reference, fixed at construction, and a mutable property map that
 * callers fill through getProperties.
 */
package com.zalberio.midev.service.csw.config;

import com.zalberio.midev.util.ArgumentValidator;

import java.util.HashMap;
import java.util.Map;

public class Harvester {
	private final String m_classRef;

	private Map<String, String> m_props = new HashMap<String, String>(); 
	
	public Harvester(String classRef){
		ArgumentValidator.assertNotNullReference("classRef", classRef);
		m_classRef = classRef;
	}

	public String getClassRef() {
		return m_classRef;
	}

	public Map<String, String> getProperties() {
		return m_props;
	}
	
}
