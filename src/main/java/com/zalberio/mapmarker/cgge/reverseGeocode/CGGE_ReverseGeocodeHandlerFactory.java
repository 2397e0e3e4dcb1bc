package com.zalberio.mapmarker.cgge.reverseGeocode;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.cgge.CGGEDataIntializationException;
import com.zalberio.mapmarker.cgge.CGGEGeocodableAddressFactory;
import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.core.reverseGeocode.CoreReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.core.reverseGeocode.MMGeneralReverseGeocodeFatalException;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeHandlerFactory;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;
import com.zalberio.midev.unit.LinearUnit;

/**
 * The reverse geocoding factory the engine falls back to for the countries cgge geocodes: the
 * standard reverse geocode returns the streets nearest to the location, within its distance.
 */
public class CGGE_ReverseGeocodeHandlerFactory extends ReverseGeocodeHandlerFactory {

	private String m_country;

	public void setCountry(String country) {
		m_country = country;
	}

	/**
	 * Only the countries that cgge geocodes: those with no module factory of their own, as the
	 * engine picks the forward geocoder.
	 */
	@Override
	public boolean isCountrySupported() {
		try {
			Class.forName("com.zalberio.mapmarker." + m_country + "." + m_country + "GeocodableAddressFactory");
			return false;
		}
		catch (ClassNotFoundException e) {
			return new CGGEGeocodableAddressFactory().isCountrySupported(m_country);
		}
	}

	@Override
	protected IReverseGeocodeHandler getCountryHandler(IReverseGeocodeInternalConstraints constraints)
			throws MMGeneralReverseGeocodeFatalException {
		IConstraints geoConstraints = new Constraints();
		geoConstraints.setClientLocale(constraints.getClientLocale());
		CoreReverseGeocodeHandler handler = new CoreReverseGeocodeHandler(geoConstraints);
		final CGGEHandler cgge;
		try {
			cgge = CGGEHandler.getInstance(m_country);
		}
		catch (CGGEDataIntializationException e) {
			throw new MMGeneralReverseGeocodeFatalException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, e);
		}
		handler.setStandardSubHandler((location, rgConstraints) -> new ReverseGeocodeResponse(cgge.reverseGeocode(
				location.getPositionPoint(),
				location.getDistanceAsLength() == null ? -1 : location.getDistanceAsLength().getValue(LinearUnit.METER))));
		return handler;
	}
}
