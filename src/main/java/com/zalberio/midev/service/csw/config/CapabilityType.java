package com.zalberio.midev.service.csw.config;

/**
 * Type of the Information Models
 * 
 */
public enum CapabilityType {
	/**
	 * Configuration values are matched case-insensitively, and any other value maps to UNKNOWN.
	 */
	UNKNOWN, INTERNAL, PERSISTENT, DISPLAY
}
