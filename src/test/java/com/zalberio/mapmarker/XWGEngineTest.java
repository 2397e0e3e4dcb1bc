/*
 * Creates a metadata table and country tables in PostgreSQL through the sql helper. It then runs
 * DataCreator once for the geoInfo output and once for the postInfo output into a temporary
 * folder, and points the XWG settings at that folder. Finally it geocodes and reverse geocodes
 * through MMJEngine. The assertions must run in this order, because the later ones first switch on
 * static GeocodableAddressFactory settings. The finally block drops the tables whether or not an
 * assertion fails.
 */
package com.zalberio.mapmarker;

import static org.junit.Assert.assertEquals;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;
import com.zalberio.mapmarker.common.dp.binary.DictionaryFixture;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.io.File;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * World geocoding end to end: XWG_PostgreSQLDataProvider builds the world dictionary with XWG_DataBuilder
 * from country tables in PostgreSQL, then the engine finds cities by name, for XWG itself, as the
 * default geocoder and as the multi-country geocoder's world geocoder.
 */
public class XWGEngineTest extends DictionaryFixture
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes one line per candidate as city, region, country, location and a close marker, so that
	 * a whole response compares as one string. A response with no candidates gives the empty
	 * string.
	 */
	private static String show(ClientGeocodeResponse response)
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < response.candidateCount(); i++)
		{
			CandidateAddress c = response.candidateAt(i);
			b.append(c.getAreaName3()).append(", ").append(c.getAreaName1()).append(", ").append(c.getCountry())
					.append(" @").append(c.getLocation()).append(c.isCloseMatch() ? " close" : "").append('\n');
		}
		return b.toString();
	}

	/**
	 * Geocodes a city name alone within the given country, which may be null.
	 */
	private static ClientGeocodeResponse geocode(String city, String country) throws Exception
	{
		Address address = new AddressImpl();
		address.setCountry(country);
		address.setAreaName3(city);
		return new MMJEngine().geocode(4, address, new GeocodeConstraints());
	}

	@Test
	public void buildsTheWorldDictionaryAndFindsCitiesByName() throws Exception
	{
		// Each metadata row names a country's geoinfo table. Only NZL also names a post code
		// table, while AUS and FJI have an empty postinfo source.
		sql("drop table if exists xwge_meta, xwge_nzl, xwge_aus, xwge_fji, xwge_nzlpc",
				"create table xwge_meta (country varchar(3), geoinfo_source varchar(20), geoinfo_vintage varchar(8), geoinfo_format int,"
				+ " postinfo_source varchar(20), postinfo_vintage varchar(8), postinfo_format int)",
				"insert into xwge_meta values ('NZL', 'xwge_nzl', '2020', 0, 'xwge_nzlpc', '2020', 0), ('AUS', 'xwge_aus', '2020', 0, '', '2020', 0), ('FJI', 'xwge_fji', '2020', 0, '', '2020', 0)",
				"create table xwge_nzl (region varchar(30), city varchar(30), geom varchar(40))",
				"insert into xwge_nzl values ('WELLINGTON', 'Wellington', 'POINT(174.78 -41.29)'), ('AUCKLAND', 'Auckland', 'POINT(174.76 -36.85)')",
				"create table xwge_aus (region varchar(30), city varchar(30), geom varchar(40))",
				"insert into xwge_aus values ('WESTERN AUSTRALIA', 'Perth', 'POINT(115.86 -31.95)'), ('NEW SOUTH WALES', 'Sydney', 'POINT(151.21 -33.87)')",
				"create table xwge_fji (region varchar(30), city varchar(30), geom varchar(40))",
				"insert into xwge_fji values ('CENTRAL', 'Suva', 'POINT(178.44 -18.14)')",
				"create table xwge_nzlpc (pc varchar(4), geom varchar(40))",
				"insert into xwge_nzlpc values ('6011', 'POINT(174.78 -41.29)')");
		try
		{
			File out = folder.getRoot();
			Properties p = new Properties();
			p.setProperty("COUNTRY", "XWG");
			postgreSQL(p, null);
			p.setProperty("errorLog", new File(out, "error.log").getPath());
			p.setProperty("statusLog", new File(out, "status.log").getPath());
			p.setProperty("internalErrorLog", new File(out, "internal.log").getPath());
			p.setProperty("selectStatement", "select * from xwge_meta");
			p.setProperty("geoInfo_areaName1", "region");
			p.setProperty("geoInfo_areaName3", "city");
			p.setProperty("postInfo_postCode1", "pc");
			// Each pass sets the _create key of one kind, runs DataCreator and then removes the
			// key. This keeps the postInfo pass from still carrying geoInfo_create=YES from the
			// first pass. The two output files are named geoinfo and postinfo in the temporary
			// folder.
			for (String kind : new String[] {"geoInfo", "postInfo"})
			{
				p.setProperty(kind + "_outputFile", kind.toLowerCase());
				p.setProperty(kind + "_outputFilePath", out.getPath());
				p.setProperty(kind + "_create", "YES");
				new DataCreator().runProcess(p);
				p.remove(kind + "_create");
			}
			// The folder is registered as the XWG data only after both passes have written into
			// it.
			DataManagerSettingsProvider.getInstance().setSettingsForCountry("XWG",
					DataManagerSettingsProvider.convertPathsToSettings(new String[] {out.getPath()}));

			assertEquals("PERTH, WESTERN AUSTRALIA, AUS @(115.86, -31.95) close\n", show(geocode("Perth", "XWG")));
			// a misspelt name is found by its soundex
			assertEquals("WELLINGTON, WELLINGTON, NZL @(174.78, -41.29) close\n", show(geocode("Welington", "XWG")));

			// a single line is split by XWG's single-line parser
			Address line = new AddressImpl();
			line.setCountry("XWG");
			line.setMainAddress("Suva Fiji");
			assertEquals("SUVA, CENTRAL, FJI @(178.44, -18.14) close\n", show(new MMJEngine().geocode(4, line, new GeocodeConstraints())));

			// a country with no geocoder of its own goes to the default geocoder, XWG, which
			// searches that country only
			GeocodableAddressFactory.multiCountryStaticSettings.setDefaultGeocoderCountryCode("XWG");
			GeocodableAddressFactory.m_bUseDefaultForAnyUnavailableCountry = true;
			assertEquals("SUVA, CENTRAL, FJI @(178.44, -18.14) close\n", show(geocode("Suva", "FJI")));
			// FRO has no row in the metadata table, so the default geocoder finds nothing and the
			// response is empty.
			assertEquals("", show(geocode("Suva", "FRO")));
			// with no country the multi-country geocoder asks XWG which country it is
			GeocodableAddressFactory.m_bCountryFallbackEnabled = true;
			GeocodableAddressFactory.m_bCountryFallbackOnNullInputCountry = true;
			GeocodableAddressFactory.multiCountryStaticSettings.setUseWorldGeocoderToDetermineCountry(true);
			// With no input country, the misspelt Sidney comes back as Sydney in AUS.
			assertEquals("SYDNEY, NEW SOUTH WALES, AUS @(151.21, -33.87) close\n", show(geocode("Sidney", null)));

			// a point in no country's data reverse geocodes through the fallback to XWG's geographic
			// reverse geocode: the nearest city
			ReverseGeocodeConstraints fallback = new ReverseGeocodeConstraints();
			fallback.setFallbackToGeographic(true);
			// The point lies 0.65 degrees of latitude and 0.14 of longitude from Auckland. That is
			// about 72 km north to south and 12 km east to west, so the nearest city is about 73
			// km away even though the search length is only 100 m.
			ReverseGeocodeLocation near = new ReverseGeocodeLocation(new DirectPosition(174.9, -37.5), null, new Length(100, LinearUnit.METER));
			ReverseGeocodeCandidateAddress city = new MMJEngine().reverseGeocode("XWG", near, fallback).candidateAt(0);
			assertEquals("AUCKLAND AUCKLAND NZL @(174.76, -36.85) 73 km",
					city.getFormattedLocationAddress() + " @" + city.getLocation() + " " + Math.round(city.getLength().getValue(LinearUnit.KILOMETER)) + " km");
			// so does a point of a country with no reverse geocoder of its own
			assertEquals("AUCKLAND AUCKLAND NZL", new MMJEngine().reverseGeocode("NZL", near, fallback).candidateAt(0).getFormattedLocationAddress());
		}
		finally
		{
			sql("drop table if exists xwge_meta, xwge_nzl, xwge_aus, xwge_fji, xwge_nzlpc");
		}
	}
}
