package com.zalberio.geocode;

import com.zalberio.geocode.api.InputParam;
import com.zalberio.geocode.api.OutputParam;

/**
 * A member of a custom object: its name, and how it is given as input and returned as output.
 */
public class CustomObjectMember
{
	private String m_name;
	private InputParam m_input;
	private OutputParam m_output;

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public InputParam getInput()
	{
		return m_input;
	}

	public void setInput(InputParam input)
	{
		m_input = input;
	}

	public OutputParam getOutput()
	{
		return m_output;
	}

	public void setOutput(OutputParam output)
	{
		m_output = output;
	}
}
