package com.pb.addressing;

/**
 * The kind of fault behind a ValidationException or TypeAheadException.
 */
public enum ExceptionCode {
	GLOBAL_ADDRESSING_EXCEPTION, GLOBAL_ADDRESSING_FATAL_EXCEPTION, REQUIRED_PARAMETER_MISSING
}
