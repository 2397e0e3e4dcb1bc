/*
 * Carries one support level as a plain mutable bean: a data level number, a list of country
 * values, lists of required input, optional input and optional output parameters, and a base
 * object name. Setters store the given references as they are, without copying. Each list getter
 * substitutes an empty list when nothing, or null, has been set, so callers never get a null list.
 */
package com.zalberio.geocode;

import com.google.common.base.Objects;
import com.zalberio.geocode.api.InputParam;
import com.zalberio.geocode.api.OutputParam;
import com.zalberio.geocode.api.SupportLevelDescriptor;

import java.util.Collections;
import java.util.List;

public class SupportLevel implements SupportLevelDescriptor
{
  /**
   * Starts at 0 until setSupportedDataLevel is called.
   */
  private int m_supportedDataLevel;
  /**
   * This and the next three list fields stay null until set; their getters hide that null from
   * callers.
   */
  private List<String> m_countries;
  private List<InputParam> m_updatedRequiredInput;
  private List<InputParam> m_updatedOptionalInput;
  private List<OutputParam> m_updatedOptionalOutput;
  /**
   * Not null-protected like the lists: getBaseObject returns null until a value is set.
   */
  private String baseObject;

  /* (non-Javadoc)
   * @see com.zalberio.geocode.api.SupportLevelDescriptor#getBaseObject()
   */
  @Override
  public String getBaseObject()
  {
    return baseObject;
  }

  /* (non-Javadoc)
   * @see com.zalberio.geocode.api.SupportLevelDescriptor#setBaseObject(java.lang.String)
   */
  @Override
  public void setBaseObject(final String object)
  {
    this.baseObject = object;
  }

  /* (non-Javadoc)
   * @see com.zalberio.geocode.api.SupportLevelDescriptor#getSupportedDataLevel()
   */
  @Override
  public int getSupportedDataLevel()
  {
    return m_supportedDataLevel;
  }

  /* (non-Javadoc)
   * @see com.zalberio.geocode.api.SupportLevelDescriptor#getCountries()
   */
  @Override
  public List<String> getCountries()
  {
    if (m_countries == null)
    {
      // Collections.emptyList is immutable, so a caller that adds to the result gets
      // UnsupportedOperationException while the field is unset, but changes the stored list once
      // one has been set.
      return Collections.emptyList();
    }
    else
    {
      return m_countries;
    }
  }

  /* (non-Javadoc)
   * @see com.zalberio.geocode.api.SupportLevelDescriptor#getUpdatedRequiredInput()
   */
  @Override
  public List<InputParam> getUpdatedRequiredInput()
  {
    if (m_updatedRequiredInput == null)
    {
      return Collections.emptyList();
    }
    else
    {
      return m_updatedRequiredInput;
    }
  }

  /* (non-Javadoc)
   * @see com.zalberio.geocode.api.SupportLevelDescriptor#getUpdatedOptionalInput()
   */
  @Override
  public List<InputParam> getUpdatedOptionalInput()
  {
    if (m_updatedOptionalInput == null)
    {
      return Collections.emptyList();
    }
    else
    {
      return m_updatedOptionalInput;
    }
  }

  /* (non-Javadoc)
   * @see com.zalberio.geocode.api.SupportLevelDescriptor#getUpdatedOptionalOutput()
   */
  @Override
  public List<OutputParam> getUpdatedOptionalOutput()
  {
    if (m_updatedOptionalOutput == null)
    {
      return Collections.emptyList();
    }
    else
    {
      return m_updatedOptionalOutput;
    }
  }

  /* (non-Javadoc)
   * @see com.zalberio.geocode.api.SupportLevelDescriptor#setSupportedDataLevel(int)
   */
  @Override
  public void setSupportedDataLevel(final int level)
  {
    m_supportedDataLevel = level;
  }

  /* (non-Javadoc)
   * @see com.zalberio.geocode.api.SupportLevelDescriptor#setCountries(java.util.List)
   */
  @Override
  public void setCountries(final List<String> countries)
  {
    // Keeps the caller's list itself, so later changes the caller makes to it show up through
    // getCountries; null is allowed and reads back as an empty list.
    m_countries = countries;
  }

  /* (non-Javadoc)
   * @see com.zalberio.geocode.api.SupportLevelDescriptor#setUpdatedRequiredInput(java.util.List)
   */
  @Override
  public void setUpdatedRequiredInput(final List<InputParam> requiredInput)
  {
    m_updatedRequiredInput = requiredInput;
  }

  /* (non-Javadoc)
   * @see com.zalberio.geocode.api.SupportLevelDescriptor#setUpdatedOptionalInput(java.util.List)
   */
  @Override
  public void setUpdatedOptionalInput(final List<InputParam> optionalInput)
  {
    m_updatedOptionalInput = optionalInput;
  }

  /* (non-Javadoc)
   * @see com.zalberio.geocode.api.SupportLevelDescriptor#setUpdatedOptionalOutput(java.util.List)
   */
  @Override
  public void setUpdatedOptionalOutput(final List<OutputParam> optionalOutput)
  {
    m_updatedOptionalOutput = optionalOutput;
  }

  /**
   * Lists the level and the four lists as stored, so an unset list shows as null here even though
   * its getter returns an empty list.
   */
  public String toString()
  {
    return Objects.toStringHelper(this).
            add("m_supportedDataLevel", m_supportedDataLevel).
            add("m_countries", m_countries).
            add("m_updatedRequiredInput", m_updatedRequiredInput).
            add("m_updatedOptionalInput", m_updatedOptionalInput).
            add("m_updatedOptionalOutput", m_updatedOptionalOutput).toString();
  }
}
