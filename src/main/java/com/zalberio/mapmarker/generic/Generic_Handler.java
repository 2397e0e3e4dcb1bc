package com.zalberio.mapmarker.generic;

import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.generic.parser.Generic_Abbreviations;
import com.zalberio.mapmarker.generic.parser.Generic_AddressTerm;

/**
 * GenericHandler Represents a country specific set of geocoding or parsing data
 * files. Used by GeneralGeocoder or GeneralParser. The handler manages data and
 * its usage in the geocoding or parsing objects.
 * 
 *  
 */


public class Generic_Handler extends CoreHandler implements IGenericHandler{

	/**
	 * Plain holder for the parsing data; nothing here checks for null, so each getter returns null
	 * until its setter is called.
	 */
	private Soundex m_soundex;
	
	private Generic_AddressTerm m_AddressTerm;
	
	private Generic_Abbreviations m_Abbrevations;

	public Soundex getSoundex() {
		return m_soundex;
	}
	
	/*
	 * Property Setters. 
	 */
	public void setAddressTerm(Generic_AddressTerm addressTerm) {
		// Replaces any earlier term set.
		m_AddressTerm = addressTerm;
		}

  public void setAbbreviations(Generic_Abbreviations abbrevitaions) {
      m_Abbrevations = abbrevitaions;
    }

	/**
	 * The same Soundex instance is returned by getSoundex to every caller.
	 */
	public void setSoundex(Soundex soundex) {
		m_soundex = soundex;
	}
	
	/*
	 * Property Getters. 
	 */
	public Generic_AddressTerm getAddressTerm() {
		return m_AddressTerm;
	}

  public Generic_Abbreviations getAbbreviations() {
    return m_Abbrevations;
  }

}
