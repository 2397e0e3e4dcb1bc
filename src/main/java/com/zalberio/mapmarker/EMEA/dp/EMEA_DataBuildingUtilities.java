package com.zalberio.mapmarker.EMEA.dp;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Helpers of the new European data format for the alternate names of a place.
 */
public final class EMEA_DataBuildingUtilities
{
	private EMEA_DataBuildingUtilities()
	{
	}

	/**
	 * Splits alternate names written as one value, separated by "/" or "\", for example
	 * "Biel/Bienne" gives {"Biel", "Bienne"}; no name gives null.
	 */
	public static String[] createAlternateStringArray(String alternates)
	{
		List names = new ArrayList();
		StringTokenizer tokens = new StringTokenizer(alternates == null ? "" : alternates, "/\\");
		while (tokens.hasMoreTokens())
		{
			String name = tokens.nextToken().trim();
			if (name.length() > 0)
			{
				names.add(name);
			}
		}
		return names.isEmpty() ? null : (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * The blob of a string array as the geoinfo reader decodes it: an unsigned count byte, then
	 * each string as writeUTF writes it.
	 */
	public static byte[] encodeStringArray(String[] strings)
	{
		if (strings.length > 255)
		{
			throw new IllegalArgumentException("At most 255 alternate names: " + strings.length);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try
		{
			out.writeByte(strings.length);
			for (int i = 0; i < strings.length; i++)
			{
				out.writeUTF(strings[i]);
			}
		}
		catch (IOException e)
		{
			// only a name longer than writeUTF takes
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return bytes.toByteArray();
	}
}
