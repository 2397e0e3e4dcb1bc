/*
 * Builds the reverse geocode handler for the world geographic data. getCountryHandler creates one
 * XWG_DataManager and one Constraints object, and attaches an empty standard sub-handler and a
 * geographic sub-handler that calls getNearestCity. getNearestCity converts the location to WGS84
 * and asks each dictionary's fetcher for its nearest city. It keeps the city with the smallest
 * distance in meters and returns it as the only candidate. The Constraints object is captured by
 * the sub-handler and shared by every geographic request, and each request sets its coordinate
 * system on it.
 */
package com.zalberio.mapmarker.XWG.reverseGeocode;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.XWG.dp.binary.XWG_DataManager;
import com.zalberio.mapmarker.XWG.dp.binary.XWG_GeoInfoFetcherImpl;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.reverseGeocode.CoreEmptyReverseGeocodeSubHandler;
import com.zalberio.mapmarker.core.reverseGeocode.CoreReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.core.reverseGeocode.MMGeneralReverseGeocodeFatalException;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeHandlerFactory;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.io.IOException;
import java.util.Collections;

/**
 * The reverse geocoding factory of the world geographic geocoder, which every country falls back
 * to: it has no streets, so its standard reverse geocode finds nothing, and its geographic one
 * returns the city of the XWG dictionaries nearest to the location.
 */
public class XWG_ReverseGeocodeHandlerFactory extends ReverseGeocodeHandlerFactory
{
	protected IReverseGeocodeHandler getCountryHandler(IReverseGeocodeInternalConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException
	{
		// Only the client locale is copied from the request's constraints; the geographic
		// sub-handler reuses this object for every request.
		final IConstraints geoConstraints = new Constraints();
		geoConstraints.setClientLocale(constraints.getClientLocale());
		final XWG_DataManager dataManager;
		try
		{
			// One data manager per handler, shared by all its geographic requests; if it fails to
			// start, the handler is not built and a fatal reverse geocode exception is thrown.
			dataManager = new XWG_DataManager();
		}
		catch (MMJEDataManagerInitializationException MMJEDMIEx)
		{
			throw new MMGeneralReverseGeocodeFatalException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, MMJEDMIEx);
		}
		CoreReverseGeocodeHandler handler = new CoreReverseGeocodeHandler(geoConstraints);
		handler.setStandardSubHandler(new CoreEmptyReverseGeocodeSubHandler());
		// The lambda ignores the rgConstraints it receives and works with geoConstraints and the
		// data manager captured here.
		handler.setGeographicSubHandler((location, rgConstraints) -> getNearestCity(dataManager, geoConstraints, location));
		return handler;
	}

	/**
	 * The nearest city of all dictionaries, in the location's coordinate system, with its distance
	 * from the location.
	 */
	private static ReverseGeocodeResponse getNearestCity(XWG_DataManager dataManager, IConstraints constraints,
			ReverseGeocodeLocation location) throws FatalDataAccessException
	{
		// These constraints are passed to toCandidateAddress below, so the candidate is built with
		// the location's coordinate system.
		constraints.setClientCoordinateSystem(location.getCoordSysObject());
		// Distances are measured in WGS84 longitude/latitude, so the point is converted once,
		// before the loop.
		DirectPosition point = CoordConvertor.transformPointToWGS84(location.getCoordSysObject(), location.getPositionPoint());
		ReverseGeocodeCandidateAddress nearest = null;
		// Dictionaries are tried in order; the winning candidate carries the 1-based number i + 1
		// of its dictionary.
		for (int i = 0; i < dataManager.getDictionaryCount(); i++)
		{
			// a user dictionary has no geo info fetcher
			XWG_GeoInfoFetcherImpl fetcher = (XWG_GeoInfoFetcherImpl) dataManager.getDictionary(i).getGeoInfoFetcher();
			XWG_InternalGeographicCandidate city;
			try
			{
				// A null fetcher leaves city null, so that dictionary is skipped without a search.
				city = fetcher == null ? null : fetcher.getNearestGeoInfoCandidate(point);
			}
			catch (IOException e)
			{
				// A checked failure in any dictionary becomes a FatalDataAccessException with a
				// code for its cause, and the remaining dictionaries are not searched.
				throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
			}
			catch (LocalizationException e)
			{
				throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_INVALID_REQUEST, e);
			}
			catch (MMJEDataCorruptedException e)
			{
				throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, e);
			}
			Length distance = city == null ? null : GeometryUtilities.length(point, city.getCentroid(), CoordSysConstants.longLatWGS84);
			// Strict less-than on meters, so a tie keeps the earlier dictionary's city. For
			// example, 1200 m from dictionary 1 and then 800 m from dictionary 2 gives the
			// dictionary 2 city with number 2.
			if (city != null && (nearest == null || distance.getValue(LinearUnit.METER) < nearest.getLength().getValue(LinearUnit.METER)))
			{
				// A candidate is built only when a city beats the current nearest, not for every
				// city found.
				CandidateAddress address = city.toCandidateAddress(new AddressImpl(), constraints);
				nearest = new ReverseGeocodeCandidateAddress(address, i + 1, distance);
				nearest.setLocation(address.getLocationPoint());
				nearest.setLocationPrecision(address.getLocationPrecision());
				nearest.setCoordSysString(address.getCoordSysString());
				nearest.setFormattedLocationAddress(address.getFormattedLocationAddress());
			}
		}
		// With no city in any dictionary, or no dictionaries at all, the response gets null rather
		// than an empty list.
		return new ReverseGeocodeResponse(nearest == null ? null : Collections.singletonList(nearest));
	}
}
