package com.pb.addressing.api;

/**
 * The level at which an address is validated.
 */
public enum ValidationLevel {
	ADDRESS, POSTAL, GEOGRAPHIC
}
