/*
 * Holds the settings of one reverse geocode request as a read-mostly view: it wraps a
 * ReverseGeocodeConstraints built from the caller's constraints, or a default one when none is
 * given, and passes each read through to it. Most setters throw UnsupportedOperationException, and
 * only custom strings and the handler can be changed. MMJReverseGeocoder sets the handler on it
 * before a sub-handler runs.
 */
package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeConstraints;
import com.zalberio.midev.unit.Length;
import com.zalberio.unit.Distance;

import java.util.Locale;
import java.util.Map;

public class ReverseGeocodeInternalConstraints implements IReverseGeocodeInternalConstraints
{
  private IReverseGeocodeConstraints m_constraints;
  private IReverseGeocodeHandler m_handler;

  public ReverseGeocodeInternalConstraints(final IReverseGeocodeConstraints source)
  {
    // A null source gives default constraints instead of failing, so every getter below has an
    // object to read.
    if (source == null)
    {
      m_constraints = new ReverseGeocodeConstraints();
    }
    else
    {
      m_constraints = new ReverseGeocodeConstraints(source);
    }
  }

  @Override
  public void setClientLocale(final Locale locale)
  {
    // Request settings are fixed once built, so changing the locale, search order, range, offsets
    // or sort order through this view throws.
    throw new UnsupportedOperationException();
  }

  @Override
  public Locale getClientLocale()
  {
    return m_constraints.getClientLocale();
  }

  @Override
  public void setDictionarySearchOrder(final IDictionarySearchOrder order)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public IDictionarySearchOrder getDictionarySearchOrder()
  {
    return m_constraints.getDictionarySearchOrder();
  }

  @Override
  public void setMaxRangeUnits(final int maxRangeUnits)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getMaxRangeUnits()
  {
    return m_constraints.getMaxRangeUnits();
  }

  @Override
  public void setCornerOffset(final Distance offset)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setCornerOffset(final Length offset)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Distance getCornerOffset()
  {
    return m_constraints.getCornerOffset();
  }

  @Override
  public Length getCornerOffsetAsLength()
  {
    return m_constraints.getCornerOffsetAsLength();
  }

  @Override
  public void setStreetOffset(final Distance offset)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setStreetOffset(final Length offset)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Distance getStreetOffset()
  {
    return m_constraints.getStreetOffset();
  }

  @Override
  public Length getStreetOffsetAsLength()
  {
    return m_constraints.getStreetOffsetAsLength();
  }

  @Override
  public void setHandler(final IReverseGeocodeHandler handler)
  {
    // MMJReverseGeocoder.performReverseGeocode sets this to the country handler before a
    // sub-handler is called, so getHandler returns null until then, and the handler stays here
    // even after it is released.
    m_handler = handler;
  }

  @Override
  public IReverseGeocodeHandler getHandler()
  {
    return m_handler;
  }

  @Override
  public void setSortCandidatesUsingLocale(final boolean flag)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean getSortCandidatesUsingLocale()
  {
    return m_constraints.getSortCandidatesUsingLocale();
  }

  @Override
  public void setCustomString(final String key, final String value)
  {
    // Unlike the other setters, this one writes through to the wrapped constraints, so custom
    // values can be added during the request and read back with getCustomString.
    m_constraints.setCustomString(key, value);
  }

  @Override
  public String getCustomString(final String key)
  {
    return m_constraints.getCustomString(key);
  }

  @Override
  public Map<String, String> getCustomValues()
  {
    return m_constraints.getCustomValues();
  }

  @Override
  public boolean isFallbackToGeographic()
  {
    return m_constraints.isFallbackToGeographic();
  }

  @Override
  public boolean isFallbackToPostal()
  {
    return m_constraints.isFallbackToPostal();
  }
}
