/*
 * Bean that holds an engine's name, version, vintage, primary country, supported countries and
 * dictionary order, and renders them as multi-line text in toString. Both lists start empty, and
 * the list setters keep the caller's list itself, so later edits to that list show in the getters
 * and in toString.
 */
package com.zalberio.geocode;

import com.zalberio.geocode.api.GeocodeEngine;
import com.zalberio.geocode.util.GeocodeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple class that describes an address matching engine.
 */
public class GeocodingEngine implements GeocodeEngine
{
	private String name;
	private String version;
	private String vintage;
	private String primaryCountry;
	private List<String> dictionaryOrdering;
	private List<String> supportedCountries = new ArrayList<>();

	/**
	 * Together with the field initializer for supportedCountries, this leaves both lists empty
	 * rather than null, which toString relies on when it loops over them.
	 */
	public GeocodingEngine() {
		this.dictionaryOrdering = new ArrayList<>();

	}

    @Override
	public void setName(String name) {
		this.name = name;
	}

    @Override
	public String getName() {
		return name;
	}

    @Override
	public void setVersion(String version) {
		this.version = version;
	}

    @Override
	public String getVersion() {
		return version;
	}

    @Override
	public String getPrimaryCountry() {
		return primaryCountry;
	}

    @Override
	public void setPrimaryCountry(String name) {
		this.primaryCountry = name;
	}

    /**
     * Keeps the given reference, not a copy; passing null makes toString throw when it iterates
     * the countries.
     */
    @Override
	public void setSupportedCountries(List<String> countries) {
		this.supportedCountries = countries;
	}

    @Override
	public List<String> getSupportedCountries() {
		return this.supportedCountries;
	}

    /**
     * Stored as given, and toString prints the names in this list's order.
     */
    @Override
	public void setDictionaryOrdering(List<String> dicts) {
		this.dictionaryOrdering = dicts;
	}

    @Override
	public List<String> getDictionaryOrdering() {
		return this.dictionaryOrdering;
	}

    @Override
	public String getVintage() {
		return vintage;
	}

    @Override
	public void setVintage(String vintage) {
		this.vintage = vintage;
	}

    @Override
    public String toString()
	{
		// 512 is only the starting capacity; the builder grows if the text runs longer.
		final StringBuilder stringBuilder = new StringBuilder(512);
		GeocodeUtils.appendNonNullValues(stringBuilder, "\tName: ", getName());
		GeocodeUtils.appendNonNullValues(stringBuilder, "\tVersion: ", getVersion());
		GeocodeUtils.appendNonNullValues(stringBuilder, "\tPrimaryCountry: ", getPrimaryCountry());
		GeocodeUtils.appendNonNullValues(stringBuilder, "\tVintage: ", getVintage());
		stringBuilder.append("Supported countries: ");
		GeocodeUtils.appendNewline(stringBuilder);

		for(final String country : supportedCountries)
		{
			stringBuilder.append(country);
			GeocodeUtils.appendNewline(stringBuilder);
		}

		stringBuilder.append("Supported dictionary names: ");
		GeocodeUtils.appendNewline(stringBuilder);

		for(final String dict : dictionaryOrdering)
		{
			stringBuilder.append(dict);
			GeocodeUtils.appendNewline(stringBuilder);
		}

		return stringBuilder.toString();
	}
}
