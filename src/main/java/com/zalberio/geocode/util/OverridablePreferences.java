package com.zalberio.geocode.util;

import com.zalberio.geocode.GeocoderPreferences;
import com.zalberio.geocode.api.DistanceUnit;
import com.zalberio.geocode.api.MatchMode;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.geocode.api.StandardMatchMode;
import com.zalberio.geocode.api.USAMatchMode;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Preferences that may carry per-country overrides as custom preferences keyed
 * "&lt;ISO3&gt;.&lt;name&gt;", e.g. "CHE.maxReturnedCandidates" or "USA.FIND_DB_ORDER". A name that is a
 * preference of {@link Preferences} overrides that preference; any other name becomes a custom
 * preference of the country.
 */
public class OverridablePreferences extends GeocoderPreferences
{
	public OverridablePreferences(Preferences preferences)
	{
		super(preferences);
	}

	/**
	 * A copy of these preferences with the overrides of the given country applied.
	 */
	public Preferences buildPreferenceOverridesForCountry(String country)
	{
		GeocoderPreferences result = new GeocoderPreferences(this);
		if (country == null || getCustomPreferences() == null)
			return result;
		String prefix = country.toUpperCase() + ".";
		for (Map.Entry<String, String> entry : getCustomPreferences().entrySet())
		{
			if (entry.getKey().toUpperCase().startsWith(prefix))
			{
				String name = entry.getKey().substring(prefix.length());
				if (!setValue(result, name, entry.getValue()))
					result.addCustomPreference(name, entry.getValue());
			}
		}
		return result;
	}

	public boolean hasDistanceOverrideForCountry(String country)
	{
		return hasOverrideForCountry(country, "distance");
	}

	public boolean hasDistanceUnitsOverrideForCountry(String country)
	{
		return hasOverrideForCountry(country, "distanceUnits");
	}

	private boolean hasOverrideForCountry(String country, String name)
	{
		return country != null && getCustomPreferences() != null
				&& getCustomPreferences().get(country.toUpperCase() + "." + name) != null;
	}

	/**
	 * The value of a preference as a string. The key is "&lt;ISO3&gt;.&lt;name&gt;" or ".&lt;name&gt;"
	 * for no country; a country's override comes first, then the preference itself, then a custom
	 * preference of that name. Null when there is none.
	 */
	public static String getValueAsString(Preferences preferences, String key)
	{
		if (preferences == null || key == null)
			return null;
		Map<String, String> custom = preferences.getCustomPreferences();
		if (custom != null && !key.startsWith(".") && custom.get(key) != null)
			return custom.get(key);
		String name = key.substring(key.indexOf('.') + 1);
		Method getter = findMethod(preferences, "get" + capitalize(name), 0);
		if (getter == null)
			getter = findMethod(preferences, "is" + capitalize(name), 0);
		if (getter != null)
		{
			try
			{
				Object value = getter.invoke(preferences);
				if (value instanceof DistanceUnit)
					return ((DistanceUnit) value).value();
				if (value instanceof MatchMode)
					return ((MatchMode) value).name();
				return value == null ? null : String.valueOf(value);
			}
			catch (Exception e)
			{
				return null;
			}
		}
		return custom == null ? null : custom.get(name);
	}

	/**
	 * Sets the named preference from its string value; false when there is no such preference or
	 * the value does not fit it.
	 */
	private static boolean setValue(Preferences preferences, String name, String value)
	{
		Method setter = findMethod(preferences, "set" + capitalize(name), 1);
		if (setter == null || value == null)
			return false;
		Class<?> type = setter.getParameterTypes()[0];
		try
		{
			Object arg;
			if (type == int.class)
				arg = Integer.valueOf(value.trim());
			else if (type == double.class)
				arg = Double.valueOf(value.trim());
			else if (type == boolean.class)
				arg = Boolean.valueOf(value.trim());
			else if (type == String.class)
				arg = value;
			else if (type == DistanceUnit.class)
				arg = DistanceUnit.fromValue(value.trim());
			else if (type == MatchMode.class)
				arg = toMatchMode(value.trim());
			else
				return false;
			setter.invoke(preferences, arg);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private static MatchMode toMatchMode(String value)
	{
		try
		{
			return StandardMatchMode.valueOf(value.toUpperCase());
		}
		catch (IllegalArgumentException e)
		{
			return USAMatchMode.valueOf(value.toUpperCase());
		}
	}

	private static Method findMethod(Object target, String name, int parameterCount)
	{
		for (Method method : Preferences.class.getMethods())
		{
			if (method.getName().equalsIgnoreCase(name) && method.getParameterCount() == parameterCount)
				return method;
		}
		return null;
	}

	private static String capitalize(String name)
	{
		return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}
}
