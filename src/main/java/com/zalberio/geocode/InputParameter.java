/*
 * Mutable bean describing an input parameter: name, description, type, default value, low and high
 * boundaries, and allowed values paired with descriptions. A copy constructor duplicates another
 * InputParam into a new instance, and toString renders all fields through Guava's toStringHelper.
 */
package com.zalberio.geocode;

import com.google.common.base.Objects;
import com.zalberio.geocode.api.InputParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * This is a simple bean that describes an input parameter.
 */
public class InputParameter implements InputParam
{
	private String m_name;
	private String m_desc;
	private String m_type;
	private String m_defaultValue;
	/**
	 * Null until set or copied; the getter hides the null behind an empty list.
	 */
	private List<Pair<String, String>> m_allowedValuesWithDescriptions;
	private String m_lowBoundary;
	private String m_highBoundary;

	public InputParameter() {}

	/**
	 * Constructor with a copy.
	 *
	 * @param copy
	 * 		the parameter to copy
	 */
	public InputParameter(final InputParam copy)
	{
		// A null source leaves every field null, as the no-argument constructor does.
		if(copy != null)
		{
			m_name = copy.getName();
			m_desc = copy.getDescription();
			m_type = copy.getType();
			m_defaultValue = copy.getDefaultValue();
			m_lowBoundary = copy.getLowBoundary();
			m_highBoundary = copy.getHighBoundary();

			final List<Pair<String, String>> list = copy.getAllowedValuesWithDescriptions();

			if(list != null)
			{
				// A new list of new pairs, so later adds or removes on the source's list don't
				// change this copy; a null source list leaves this field null.
				m_allowedValuesWithDescriptions = new ArrayList<>();

				for(final Pair<String, String> pair : list)
				{
					m_allowedValuesWithDescriptions.add(new Pair<>(pair.getVal1(), pair.getVal2()));
				}
			}
		}
	}

    @Override
	public String getName()
	{
		return m_name;
	}

    @Override
	public void setName(final String name)
	{
		m_name = name;
	}

    @Override
	public String getDescription()
	{
		return m_desc;
	}

    @Override
	public void setDescription(final String desc)
	{
		m_desc = desc;
	}

    @Override
	public String getType()
	{
		return m_type;
	}

    @Override
	public void setType(final String type)
	{
		m_type = type;
	}

    @Override
	public String getDefaultValue()
	{
		return m_defaultValue;
	}

    @Override
	public void setDefaultValue(final String defaultValue)
	{
		m_defaultValue = defaultValue;
	}

    @Override
	public List<Pair<String, String>> getAllowedValuesWithDescriptions()
	{
		// Collections.emptyList is immutable, so adding to the result throws
		// UnsupportedOperationException until a list is set; after that the stored list itself is
		// returned.
		if(m_allowedValuesWithDescriptions == null)
		{
			return Collections.emptyList();
		}
		else
		{
			return m_allowedValuesWithDescriptions;
		}
	}

    @Override
	public void setAllowedValuesWithDescriptions(final List<Pair<String, String>> values)
	{
		m_allowedValuesWithDescriptions = values;
	}

    @Override
	public String getLowBoundary()
	{
		return m_lowBoundary;
	}

    @Override
	public void setLowBoundary(final String lowBoundary)
	{
		m_lowBoundary = lowBoundary;
	}

    @Override
	public String getHighBoundary()
	{
		return m_highBoundary;
	}

    @Override
	public void setHighBoundary(final String highBoundary)
	{
		m_highBoundary = highBoundary;
	}

    @Override
	public String toString()
	{
		// Prints the raw field, so an unset allowed-values list shows as null here though its
		// getter returns an empty list.
		return Objects.toStringHelper(this)
				.add("m_name", m_name)
				.add("m_desc", m_desc)
				.add("m_type", m_type)
				.add("m_defaultValue", m_defaultValue)
				.add("m_allowedValuesWithDescriptions", m_allowedValuesWithDescriptions)
				.add("m_lowBoundary", m_lowBoundary)
				.add("m_highBoundary", m_highBoundary)
				.toString();
	}
}
