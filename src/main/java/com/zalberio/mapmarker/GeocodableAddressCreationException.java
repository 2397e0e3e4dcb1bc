/*
 * Passes an integer message key, optional message arguments and an optional cause up to
 * MapMarkerInternalException, and overrides the module and bundle-base getters with fixed values.
 */
package com.zalberio.mapmarker;

public class GeocodableAddressCreationException extends MapMarkerInternalException {

    public GeocodableAddressCreationException(int key) {
        super(key);
    }

    public GeocodableAddressCreationException(int key, Object[] args) {
        super(key, args);
    }

    public GeocodableAddressCreationException(int key, Throwable cause) {
        super(key, cause);
    }

    public GeocodableAddressCreationException(int key, Object[] args, Throwable cause) {
        super(key, args, cause);
    }

    /**
     * Returns "Core" for every instance, whatever key, arguments or cause it was built with.
     */
    @Override
    public String getMessageModule() {
        return "Core";
    }
    
    /**
     * Returns the base name of the error message bundle.
     */
    @Override
    public String getMessageBundleBase() {
        return "com.zalberio.mapmarker.MMExceptionMessages";
    }

}
