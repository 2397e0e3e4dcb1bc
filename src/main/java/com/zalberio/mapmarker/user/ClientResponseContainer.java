/*
 * Pairs a request id with the result of a geocode exchange: a response, an exception, or neither.
 * Both results start empty and are set after construction through addResponse and addException;
 * the id is fixed when the container is created.
 */
package com.zalberio.mapmarker.user;

/**
 * Contains the data needed to communicate response data from a web service call.
 */
class ClientResponseContainer {

  	protected static final int RESPONSE_CODE_UNINITIALIZED = -1;
	protected static final int RESPONSE_CODE_SUCCESS = 0;
	
	private final String requestId;
	private ClientGeocodeResponse response = null;
	private Exception exception;
	
	protected ClientResponseContainer(String requestId){
		this.requestId = requestId;
	}
	
	protected String getID(){
		return requestId;
	}
	
	protected Exception getException(){
		return exception;
	}

	protected ClientGeocodeResponse getResponse(){
		return response;
	}
	
	
	protected void addResponse(ClientGeocodeResponse response){
		this.response = response;
	}
	
	protected void addException(Exception exception){
		this.exception = exception;
	}
}
