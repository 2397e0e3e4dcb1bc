/*
 * Mutable bean describing one operation by name, with required inputs, optional inputs, outputs
 * and levels of support kept in separate lists. Each list starts empty rather than null, and its
 * getter returns the stored list itself, so callers may fill it in place or swap it through the
 * setter.
 */
package com.zalberio.geocode;

import com.zalberio.geocode.api.InputParam;
import com.zalberio.geocode.api.Operation;
import com.zalberio.geocode.api.OutputParam;
import com.zalberio.geocode.api.SupportLevelDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * An operation of the service: its name, its inputs and outputs and its levels of support.
 */
public class GeocodeOperation implements Operation
{
	private String m_name;
	/**
	 * Required and optional inputs are held apart, so where an input is added decides which kind
	 * it is.
	 */
	private List<InputParam> m_requiredInput = new ArrayList<InputParam>();
	private List<InputParam> m_optionalInput = new ArrayList<InputParam>();
	private List<OutputParam> m_output = new ArrayList<OutputParam>();
	private List<SupportLevelDescriptor> m_levelsOfSupport = new ArrayList<SupportLevelDescriptor>();

	public String getName()
	{
		return m_name;
	}

	public List<InputParam> getRequiredInput()
	{
		return m_requiredInput;
	}

	public List<InputParam> getOptionalInput()
	{
		return m_optionalInput;
	}

	public List<OutputParam> getOutput()
	{
		return m_output;
	}

	public List<SupportLevelDescriptor> getLevelsOfSupport()
	{
		return m_levelsOfSupport;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	/**
	 * Stores the given list as is, null included, which replaces the initial empty list.
	 */
	public void setRequiredInput(List<InputParam> requiredInput)
	{
		m_requiredInput = requiredInput;
	}

	public void setOptionalInput(List<InputParam> optionalInput)
	{
		m_optionalInput = optionalInput;
	}

	public void setOutput(List<OutputParam> output)
	{
		m_output = output;
	}

	public void setLevelsOfSupport(List<SupportLevelDescriptor> levelsOfSupport)
	{
		m_levelsOfSupport = levelsOfSupport;
	}
}
