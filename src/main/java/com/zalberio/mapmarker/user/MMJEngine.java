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
import com.zalberio.mapmarker.common.ParsedInputAddress;
import com.zalberio.mapmarker.common.VersionInfo;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.FatalDataAccessRuntimeException;
import com.zalberio.mapmarker.core.reverseGeocode.MMJReverseGeocoder;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.utils.VersionDescriptor;

import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

/**
 * This class is the implementation of the {@link com.zalberio.mapmarker.user.MapMarkerJavaAPI} interface that gives access
 * to the CentrinityMapMarker Java API.
 */
public class MMJEngine
        implements MapMarkerJavaAPI, ReverseGeocodeAPI {

    /**
     * Set once at construction, so getSupportedVersions returns the same descriptor for the life
     * of this engine.
     */
    private final VersionDescriptor m_versionDescriptor;

    /**
     * Constructs a new MMJEngine implementing the MapMarkerJavaAPI AND ReverseGeocodeAPI interfaces.
     */
    public MMJEngine() {
        m_versionDescriptor = GeocodableAddressFactory.getVersionDescriptor();
    }

    /**
     * Converts the InputAddress and delegates to
     * {@link #geocode(int,com.zalberio.mapmarker.common.Address,com.zalberio.mapmarker.IGeocodeConstraints)}.
     */
    @Override
    public final ClientGeocodeResponse geocode(int geocodeType, InputAddress inputAddress, IGeocodeConstraints constraints)
            throws MapMarkerException, MapMarkerFatalException {
        // The InputAddress is turned into an Address first, so both geocode overloads share one
        // path and one error mapping.
        Address input = inputAddress.convert();
        return geocode(geocodeType, input, constraints);
    }

    /**
     * Geocode the Address object. Address objects can be constructed on an individual basis or retrieved in a batch through a {@link com.zalberio.mapmarker.common.AddressReader}
     * implemmentation. The Address object should be populated with name/value pairs for each element to be geocoded. Element names are
     * declared as static fields in the Address inferface. Elements can either be direct elements such as <code>setAddress</code> or
     * <code>setAreaName2</code> or can be an offset into an internal hashmap by calling <code>setAttributeValue</code>.
     * In general, direct attributes should be set in preference to internal attributes. If both an internal attribute named <code>Address</code>
     * and a direct attribute <code>mainAddress</code> are set, the value in the internal attribute will be ignored.
     * @param geocodeType One of <code>GEOCODE</code>, <code>STANDARDIZE_POSTAL</code>, <code>BROWSE</code>. Use <code>STANDARDIZE_POSTAL</code> to correct
     * for missing postal codes. Use <code>BROWSE</code> for user-driven correction.
     * @param inputAddress An Address object that contains the elements to geocode. Address objects must be initialized. Use
     * {@link com.zalberio.mapmarker.utils.AddressUtils}
     * @param constraints An IGeocodeConstraints object that contains constraints on the geocode request.
     * @see com.zalberio.mapmarker.user.MapMarkerJavaAPI
     * @link com.zalberio.mapmarker.common.Address
     * @link com.zalberio.mapmarker.user.ClientGeocodeResponse
     * @throws MapMarkerException
     * @throws MapMarkerFatalException
     * @returns a ClientGeocodeResponse object
     */
    @Override
    public final ClientGeocodeResponse geocode(int geocodeType, Address inputAddress, IGeocodeConstraints constraints)
            throws MapMarkerException, MapMarkerFatalException {

        try {
            IConstraints internalSettings = Constraints.convertFromConstraints(constraints, null);

            // Each call gets a new MMJGeocoderInstance, so the result state it holds is never
            // shared between calls on this engine.
            MMJGeocoderInstance geocoder = new MMJGeocoderInstance();
            GeocodeResult gResult = geocoder.geocode(geocodeType, inputAddress, internalSettings);

            java.util.List uCands = null;
            // types from 100 upwards are custom search types
            if (geocodeType < 100) {
                // Types 0, 1 and 4 honour the max candidates and close-only settings, while 5, 6
                // and custom types return every candidate found. Any other type under 100 is
                // already rejected by the geocoder with error 2303, so uCands never stays unset
                // here.
                switch (geocodeType) {
                    case 0: // geocode
                    case 1: // postal
                    case 4: // geographic
                        uCands = geocoder.filterReturnCandidates();
                        break;
                    case 5: // standardize
                    case 6: // browse
                        uCands = geocoder.createCandidateList(gResult.getNumberCandidates());
                        break;
                }
            } else {
                uCands = geocoder.createCandidateList(gResult.getNumberCandidates());
            }
            ParsedInputAddress parsed = null;
            // The parsed input is reported only for a plain geocode (type 0) and is null for every
            // other type.
            if (geocodeType == 0) {
                parsed = gResult.getParsedInput();
            }

            // uCands may be null when filtering leaves no candidates to return.
            return new ClientGeocodeResponse(inputAddress.getAddressID(), gResult.getNumberCandidates(),
                    gResult.getNumberCloseCandidates(), gResult.isUniqueMatchFound(), gResult.getDataLicensed(), uCands, parsed) {
            };
        } catch (MapMarkerInternalException e) {
            // Internal errors are rewrapped as public exceptions, using the client locale from the
            // caller's constraints.
            throw new MapMarkerException(e, constraints.getClientLocale());
        } catch (MMInternalFatalException e) {
            throw new MapMarkerFatalException(e, constraints.getClientLocale());
        } catch (com.zalberio.mapmarker.common.dp.DataAccessRuntimeException DAREx) {
            // The data-access error carried as the cause is unwrapped, so the public exception
            // reports that error instead of its runtime wrapper.
            throw new MapMarkerException((DataAccessException) DAREx.getCause(), constraints.getClientLocale());
        }

        //intercept runtime exceptions because they cant be handled any other way
        catch (NullPointerException NPEx) {
            // Only these listed runtime exceptions become a non-fatal MapMarkerException. Every
            // other Throwable, including other RuntimeExceptions and Errors, becomes fatal below.
            throw new MapMarkerException(NPEx);
        } catch (IndexOutOfBoundsException IOoBEx) {
            throw new MapMarkerException(IOoBEx);
        } catch (NoSuchElementException NSEEx) {
            throw new MapMarkerException(NSEEx);
        } catch (ArithmeticException AEx) {
            throw new MapMarkerException(AEx);
        } catch (NumberFormatException NEx) {
            throw new MapMarkerException(NEx);
        } catch (Throwable t) {
            // This catch-all must stay last, or it would take over the more specific mappings
            // above.
            throw new MapMarkerFatalException(t);
        }
    }

    /**
     * Returns the full version of CentrinityMapMarker being used
     * @return the version string
     */
    public static String getVersion() {
        return VersionInfo.getFullVersion();
    }

    /**
     * Returns the descriptor for supported versions
     */
    @Override
    public VersionDescriptor getSupportedVersions() {
        return m_versionDescriptor;
    }

    /**
     * Returns Strings detailing license information.
     */
    @Override
    public String[] getLicenseInformation() {
        return (GeocodableAddressFactory.getAllLicenseInformation());
    }

    /**
     * Returns the current dictionary search order for the given country search dictionary
     * @param countryCode a valid ISO 3 character country code
     * @param constraints license constraints
     */
    @Override
    public IDictionarySearchOrder getDictionaryInformation(String countryCode, IGeocodeConstraints constraints)
            throws MapMarkerException, MapMarkerFatalException {

        // Constraints are converted outside the try, so errors raised by the conversion are not
        // mapped to MapMarker exceptions.
        MMJGeocoderInstance geocoder = new MMJGeocoderInstance();
        IConstraints internalSettings = Constraints.convertFromConstraints(constraints, null);
        // The address holds only the country, which is all the factory needs here to pick the
        // country's geocoder.
        Address addr = new com.zalberio.mapmarker.common.AddressImpl();
        addr.setCountry(countryCode);
        try {
            return geocoder.getDictionaryInformation(addr, internalSettings);
        } catch (MapMarkerInternalException e) {
            // The locale comes from the converted settings rather than from the caller's
            // constraints object.
            throw new MapMarkerException(e, internalSettings.getClientLocale());
        } catch (MMInternalFatalException e) {
            throw new MapMarkerFatalException(e, internalSettings.getClientLocale());
        }

    }

    @Override
    public ReverseGeocodeResponse reverseGeocode(
            String country, ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints)
            throws MapMarkerException, MapMarkerFatalException {
        // The overload without a type uses reverse geocode type 0.
        return reverseGeocode(0, country, location, constraints);
    }

    @Override
    public ReverseGeocodeResponse reverseGeocode(
            int reverseGeocodeType, String country, ReverseGeocodeLocation location, IReverseGeocodeConstraints constraints)
            throws MapMarkerException, MapMarkerFatalException {

        MMJReverseGeocoder reverseGeocoder = new MMJReverseGeocoder(country);
        // With null constraints the JVM default locale is used, so errors can still be localised.
        Locale locale = constraints == null ? Locale.getDefault() : constraints.getClientLocale();

        try {
            return reverseGeocoder.reverseGeocode(
                    reverseGeocodeType, location, new ReverseGeocodeInternalConstraints(constraints));

        } catch (MapMarkerInternalException MMIEx) {
            throw new MapMarkerException(MMIEx, locale);
        } catch (MMInternalFatalException MMIFEx) {
            throw new MapMarkerFatalException(MMIFEx, locale);
        } catch (DataAccessRuntimeException DAREx) {
            // The data-access causes are unwrapped here, and fatal data-access errors stay fatal.
            // These catches sit ahead of the RuntimeException catch so the causes are unwrapped
            // rather than wrapped whole.
            throw new MapMarkerException((DataAccessException) DAREx.getCause(), locale);
        } catch (FatalDataAccessRuntimeException FDAREx) {
            throw new MapMarkerFatalException((FatalDataAccessException) FDAREx.getCause(), locale);
        }

        //intercept runtime exceptions because they cannot be handled any other way
        catch (RuntimeException REx) {
            // Unlike geocode, any remaining RuntimeException here is reported as non-fatal.
            throw new MapMarkerException(REx);
        } catch (Throwable t) {
            throw new MapMarkerFatalException(t);
        }
    }
}
