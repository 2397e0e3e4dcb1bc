/*
 * Validates one address at a given level with client preferences, returning a ResponseAPI.
 */
package com.pb.addressing.api;

import com.pb.addressing.ValidationException;

public interface ValidationAPI {

	public ResponseAPI validate(Address address, ValidationLevel level, Preferences preferences) throws ValidationException;	
	
}
