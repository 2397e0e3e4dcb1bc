/*
 * Geocodes addresses in-process and answers version, license and dictionary queries, implementing
 * MapMarkerJavaAPI directly rather than over HTTP. Each geocode call converts the caller's
 * IGeocodeConstraints, runs a new MMJGeocoderInstance, picks a candidate list according to gType,
 * and wraps the counts and list in an anonymous ClientGeocodeResponse. Geocoder failures and
 * common runtime exceptions are rethrown as MapMarkerException; anything else becomes
 * MapMarkerFatalException. Only the version descriptor is kept between calls, and each geocode or
 * dictionary call builds its own geocoder instance.
 */
package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.VersionInfo;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.utils.VersionDescriptor;

import java.util.List;
import java.util.NoSuchElementException;

public class MMJEngine implements com.zalberio.mapmarker.user.MapMarkerJavaAPI {

    private final VersionDescriptor versionDescriptor;

	public MMJEngine() {
		this.versionDescriptor = GeocodableAddressFactory.getVersionDescriptor();
    }
    
	public final ClientGeocodeResponse geocode(int gType, InputAddress addr, IGeocodeConstraints constraints) throws MapMarkerException, MapMarkerFatalException {
        // The InputAddress is converted to the common Address form and handled by the overload
        // below, so both entry points share the same candidate and exception handling.
        return geocode(gType, addr.convert(), constraints);
	}

    /**
     * Calls the backend geocoder
     */
	public final ClientGeocodeResponse geocode(int gType, Address addr, IGeocodeConstraints constraints) throws MapMarkerException, MapMarkerFatalException{
		
		try {
			// Conversion runs inside the try, so a failure here is mapped by the same catch
			// clauses as the geocode itself.
			IConstraints convertedConstraints = Constraints.convertFromConstraints(constraints, null);
			// The candidate lists below are read from this same instance after its geocode call.
			MMJGeocoderInstance geocoderInstance = new MMJGeocoderInstance();
			GeocodeResult geocodeResult = geocoderInstance.geocode(gType, addr, convertedConstraints);
			List listOfCandidates = null;
			
			// Types of 100 and above always get the full candidate list
			if (gType < 100) {
				// Below 100, types 0, 1 and 4 get the filtered candidates, and 5 and 6 get a list
				// that createCandidateList builds from the result's candidate count. Any other
				// value, such as 2 or a negative type, leaves the list null, so the response's
				// candidateCount() is 0 while its totals still come from the geocode result.
				switch (gType) {
					case 0:
					case 1:
					case 4:
						listOfCandidates = geocoderInstance.filterReturnCandidates();
						break;
					case 5:
					case 6:
						listOfCandidates = geocoderInstance.createCandidateList(geocodeResult.getNumberCandidates());
						break;
					default:
						break;
				}
			} else {
				listOfCandidates = geocoderInstance.createCandidateList(geocodeResult.getNumberCandidates());
			}
		
			// ClientGeocodeResponse is abstract, so the trailing {} creates an anonymous subclass;
			// the six-argument constructor copies the list and leaves the parsed input address
			// null.
			return new ClientGeocodeResponse(addr.getAddressID(),
											 geocodeResult.getNumberCandidates(),
											 geocodeResult.getNumberCloseCandidates(),
											 geocodeResult.isUniqueMatchFound(),
											 geocodeResult.getDataLicensed(),
											 listOfCandidates){};
		} catch (MapMarkerInternalException mmie) {
		    throw new MapMarkerException(mmie, constraints.getClientLocale());
		} catch (com.zalberio.mapmarker.MMInternalFatalException fatal) {
		    throw new MapMarkerFatalException(fatal, constraints.getClientLocale());
		} catch (DataAccessRuntimeException dare) {
		    // The runtime wrapper is unwrapped and its cause is cast to DataAccessException, so
		    // the data-access error is reported with the client locale.
		    throw new MapMarkerException((DataAccessException)dare.getCause(), constraints.getClientLocale());
		} catch (NullPointerException npe) {
		    // These runtime failures are reported as ordinary MapMarkerException without a locale;
		    // only the internal exception types above pass constraints.getClientLocale().
		    throw new MapMarkerException(npe);
		} catch (IndexOutOfBoundsException aie) {
		    throw new MapMarkerException(aie);
		} catch (NoSuchElementException aie) {
		    throw new MapMarkerException(aie);
		} catch (ArithmeticException aie) {
		    throw new MapMarkerException(aie);
		} catch (NumberFormatException nfe) {
		    throw new MapMarkerException(nfe);
		} catch (Throwable t) {
			// Any other Throwable, Errors included, becomes MapMarkerFatalException.
			throw new MapMarkerFatalException(t);
		}
	}

	/**
	 * Static, so the version string is available without creating an engine.
	 */
	public static final String getVersion(){
		return VersionInfo.getFullVersion();
	}

	public VersionDescriptor getSupportedVersions() {
		// Descriptor obtained from the factory at construction
	    return this.versionDescriptor;
	}
	
	/**
	 * Each call asks the factory again; nothing is cached here.
	 */
	public String[] getLicenseInformation() {
		return GeocodableAddressFactory.getAllLicenseInformation();
	}
	
	/**
	 * Builds an Address that carries only the country and asks a new geocoder instance for its
	 * dictionary search order.
	 */
	public IDictionarySearchOrder getDictionaryInformation(String country, IGeocodeConstraints constraints) throws MapMarkerException, MapMarkerFatalException{
		MMJGeocoderInstance geocoderInstance = new MMJGeocoderInstance();
		// This conversion runs before the try, so only failures from the dictionary lookup itself
		// are mapped below.
		IConstraints convertedConstraints = Constraints.convertFromConstraints(constraints, null);
		Address address = new AddressImpl();
		address.setCountry(country);
		try {
			return geocoderInstance.getDictionaryInformation(address, convertedConstraints);
		} catch (MapMarkerInternalException mmie) {
		    // Unlike geocode, the locale here comes from the converted constraints.
		    throw new MapMarkerException(mmie, convertedConstraints.getClientLocale());
		} catch (com.zalberio.mapmarker.MMInternalFatalException fatal) {
		    throw new MapMarkerFatalException(fatal, convertedConstraints.getClientLocale());
		}
	}
}
