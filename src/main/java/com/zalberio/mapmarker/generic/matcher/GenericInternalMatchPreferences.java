/*
 * Wraps another IMatchPreferences and passes every exact-match setter and getter straight through
 * to it, except the second postal code. For that field the setter does nothing and the getter
 * always returns false, so the wrapped preferences can never turn it on through this object. The
 * wrapped instance comes only from the one-argument constructor and is kept in internalPrefs.
 */
package com.zalberio.mapmarker.generic.matcher;

import com.zalberio.mapmarker.core.matcher.IMatchPreferences;

public class GenericInternalMatchPreferences implements IMatchPreferences {
	/**
	 * Target of all delegation; it stays null after the no-argument constructor, and every
	 * delegating method then throws NullPointerException.
	 */
	private IMatchPreferences internalPrefs = null;

	/**
	 * Leaves internalPrefs null, so only setExactMatchPostalCode2 and getExactMatchPostalCode2
	 * work on an instance built this way.
	 */
	public GenericInternalMatchPreferences() {
		super();
	}

	public GenericInternalMatchPreferences(IMatchPreferences prefs) {
		super();
		internalPrefs = prefs;

	}

	public void setExactMatchAddressNumber() {
		internalPrefs.setExactMatchAddressNumber();
	}

	public void setExactMatchStreetNameFields() {
		internalPrefs.setExactMatchStreetNameFields();
	}

	public void setExactMatchPostalCode1() {
		internalPrefs.setExactMatchPostalCode1(); 
	}
   
   public void setExactMatchPostalCode2() {
   	//Cannot be applied. Intentional no-op
   }
    
	public void setExactMatchAreaName1() {
		internalPrefs.setExactMatchAreaName1();
	}
    
	public void setExactMatchAreaName2() {
		internalPrefs.setExactMatchAreaName2();
	}
    
	public void setExactMatchAreaName3() {
		internalPrefs.setExactMatchAreaName3();
	}
    
	public void setExactMatchAreaName4() {
		internalPrefs.setExactMatchAreaName4();
	}

	public void setExactMatchCountry() {
		internalPrefs.setExactMatchCountry();
	}

	public boolean getExactMatchAddressNumber() {
		return internalPrefs.getExactMatchAddressNumber();
	}

	public boolean getExactMatchStreetNameFields() {
		return internalPrefs.getExactMatchStreetNameFields();
	}

	public boolean getExactMatchPostalCode1() {
		return internalPrefs.getExactMatchPostalCode1();
	}

	/**
	 * Always false, whatever the wrapped preferences hold, to match the setter that ignores the
	 * call.
	 */
	public boolean getExactMatchPostalCode2() {
		return false;
	}

	public boolean getExactMatchAreaName1() {
		return internalPrefs.getExactMatchAreaName1();
	}

	public boolean getExactMatchAreaName2() {
		return internalPrefs.getExactMatchAreaName2();
	}

	public boolean getExactMatchAreaName3() {
		return internalPrefs.getExactMatchAreaName3();
	}

	public boolean getExactMatchAreaName4() {
		return internalPrefs.getExactMatchAreaName4();
	}

	public boolean getExactMatchCountry() {
		return internalPrefs.getExactMatchCountry();
	}

}
