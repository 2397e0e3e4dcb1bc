package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.utils.GUIDGen;

/**
 *  Contains the data needed to make a web service call. This includes
 *  a client request id for correlating  service responses, constraints
 *  and the address to be geocoded.
 */
 class ClientRequestContainer{

    private final String requestId;
    private final IGeocodeConstraints defaultConstraints;
    private final ClientRequest request;

    /**
	 * constructor to create the request on the client
	 */
	protected ClientRequestContainer(Address address, IGeocodeConstraints defaultConstraints){

		// Overwrites any ID the caller's address already held, so each container gives its address
		// a fresh GUID. The request ID below is generated separately, so the two never match.
		address.setAddressID(GUIDGen.getGUID());
		this.defaultConstraints = defaultConstraints;
	    request = new ClientRequest(address);
		requestId = GUIDGen.getGUID();
	}

	protected String getID(){
		return requestId;
	}

	protected IGeocodeConstraints getDefaultConstraints(){
		return defaultConstraints;
	}
	
	protected ClientRequest[] getRequests(){
		// Always holds exactly one request. A new array is built on each call, so callers can't
		// replace the stored request through it.
		return new ClientRequest[]{request};
	}
	
	protected static class ClientRequest{
		
		private final Address address;
		private final IGeocodeConstraints constraints;
		
		private ClientRequest(Address address){
			// A request built this way carries no constraints of its own; the container's default
			// constraints apply.
			this(address, null);
		}
		
		private ClientRequest(Address address, IGeocodeConstraints constraints){
			if (address == null) throw new IllegalArgumentException();
			
			this.address = address;
			this.constraints = constraints;
		}
		
		protected Address getAddress(){
			return address;
		}

		protected IGeocodeConstraints getConstraints(){
			return constraints;
		}
	}
}
