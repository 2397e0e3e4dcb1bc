package com.zalberio.mapmarker.core.parser;

import com.zalberio.mapmarker.MapMarkerInternalException;

/**
 * Exception class for the core parsing operations.
 */
public class ParserException extends MapMarkerInternalException
{
	/**
	 * Creates an instance of <code>ParserException</code> with a error code.
	 * @param errCode the error code
	 */
	public ParserException(int errCode) {
	        // The code is resolved to a message through the bundle and module named below.
	        super(errCode);
	}

	/**
	 * Creates an instance of <code>ParserException</code> with an error code
	 * and an array object consisting of the arguments to the message pattern
	 * associated with the error code.
	 * @param errCode the error code
	 * @param errArgs an array object consisting of the arguments to the message
	 * pattern associated with the error code 
	 */
	public ParserException(int errCode, Object[] errArgs) {
	        super(errCode, errArgs);
	}

	/**
	 * Creates an instance of <code>ParserException</code> with an error code
	 * and the inner exception/throwable for which this exception is a wrapper.
	 * @param errCode the error code
	 * @param innerThrowable the inner exception/throwable
	 */
	public ParserException(int errCode, Throwable innerThrowable) {
	        super(errCode, innerThrowable);
	}

	/**
	* Creates an instance of <code>ParserException</code> with an error code,
	* an array object consisting of the arguments to the message pattern
	* associated with the error code, and the inner exception/throwable for
	* which this exception is a wrapper.
	 @param errCode the error code
	 @param errArgs an array object consisting of the arguments to the message
	 pattern associated with the error code
	 @param innerThrowable the inner exception/throwable */
	public ParserException(int errCode, Object[] errArgs, Throwable innerThrowable) {
	        super(errCode, errArgs, innerThrowable);
	}

	/**
	 * Returns the message module of this exception.
	 */
	public String getMessageModule(){
		// Every ParserException reports module "Core", whatever its code. The class is not final,
		// so a subclass may override this.
		return "Core";
	}

	/**
	 * Returns the base name of the message bundle of this exception.
	 */
	public String getMessageBundleBase(){
		return "com.zalberio.mapmarker.MMExceptionMessages";
	}
}
