/*
 * Checked exception for the geocoding system that can carry an ExceptionCode, which JAX-WS exposes
 * as the fault detail through @WebFault and getFaultInfo.
 */
package com.zalberio.geocode;

import javax.xml.ws.WebFault;

/**
 * Represents an exception that originates from the geocoding system.
 */
@WebFault(name = "ExceptionCode", targetNamespace = "http://www.zalberio.com/geocode/service/common/v1")
@SuppressWarnings({"JavadocReference", "UnusedDeclaration"})
public class GeocodingException extends Exception
{
	// Set only by the two constructors that take a code; otherwise it stays null and getFaultInfo
	// returns null.
	private ExceptionCode exceptionCode;

	public GeocodingException() {}

	public GeocodingException(String message)
	{
		super(message);
	}

	public GeocodingException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public GeocodingException(String message, ExceptionCode exceptionCode)
	{
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public GeocodingException(String message, ExceptionCode exceptionCode, Throwable cause)
	{
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}

	/**
	 * Returns generic fault bean: {@link ExceptionCode}.
	 *
	 * @return fault bean {@link ExceptionCode}
	 */
	@SuppressWarnings("UnusedDeclaration")
	public ExceptionCode getFaultInfo()
	{
		return this.exceptionCode;
	}
}
