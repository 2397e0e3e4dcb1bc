/*
 * Checked exception for dictionary setup failures, which can carry a fault code.
 * DictionaryResource throws it when the resource name is missing.
 */
package com.pb.spectrum.gav.data;

public class DictionaryManagerException extends Exception {


	private static final long serialVersionUID = 1L;
	String exceptionCode;
	
	public DictionaryManagerException(String message) {
		super(message);
	}

	public DictionaryManagerException(String message, Throwable cause) {
		super(message, cause);
	}

	public DictionaryManagerException(Throwable cause) {

		super(cause);
	}
	
	public DictionaryManagerException(String exceptionCode,String message, Throwable cause) {
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}
	
	public DictionaryManagerException(String exceptionCode,String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}
	
	/**
	 * Call this only on instances built with an exceptionCode constructor. Otherwise the code is
	 * null and the toString call throws NullPointerException.
	 */
	public  String getFaultInfo() {
		return exceptionCode.toString();
	}
	
}
