package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;

import java.util.Set;

/**
 * This class encapsulates constraints specific to France.
 */
public class FRA_Constraints extends Constraints implements FRA_IConstraints {
	private boolean m_bStrictFirstPass = false ;
	private boolean m_bFoundSacs = false ;
	private boolean m_useStringKeys = false;
    /**
     * The default level is 1. Neither copy path in the constructor copies this value, so copies
     * always start at 1.
     */
    private byte m_searchAreaLevel = 1;
    private boolean m_hadSingleLineInput = false ;
    private Set<Integer> m_ignoredSacs = null;
    private Set<Integer> m_searchedSacs = null;
    public static final String KEY_TERRITORY_INPUT="KEY_TERRITORY_INPUT";

	/**
	 * Default constructor
	 */
    public FRA_Constraints() {
	}

	/**
	 * Constructor
	 * @param constraints The constraints to clone settings from
	 */
	public FRA_Constraints(IConstraints constraints) {
		super(constraints);
		// Only these four flags are copied. The search area level and the ignored and searched sac
		// sets keep their defaults of 1, null and null.
		if (constraints instanceof FRA_Constraints) {
			m_bStrictFirstPass = ((FRA_Constraints)constraints).m_bStrictFirstPass;
			m_bFoundSacs = ((FRA_Constraints)constraints).m_bFoundSacs ; 
            m_useStringKeys = ((FRA_Constraints)constraints).m_useStringKeys ;
			m_hadSingleLineInput = ((FRA_Constraints)constraints).m_hadSingleLineInput ; 
		}
		else {
			// From non-France constraints, single-line input is inferred only from the
			// "ORIGINAL_SINGLE_LINE" custom string being non-null. The other flags stay false.
			if (constraints.getCustomString("ORIGINAL_SINGLE_LINE") != null){
				m_hadSingleLineInput = true ;
			}
		}
	}

	/**
	 * Converts an IConstraints object to a FRA_IConstraints object
	 * @param inConstraints the object to convert
	 * @return an FRA_IConstraints object
	 */
	public static FRA_IConstraints convertFromConstraints(final IConstraints inConstraints) {
		// The same instance is returned when it already implements FRA_IConstraints, so changes
		// reach the caller's object. Otherwise a copy is made, and changes to it do not.
		if (inConstraints instanceof FRA_IConstraints) {
			return (FRA_IConstraints)inConstraints;
		} else {
			return new FRA_Constraints(inConstraints);
		}
	}
	
	/**
	 * 
	 * @return the strict first pass setting 
	 */
	public boolean isStrictFirstPass() {
		return m_bStrictFirstPass;
	}
	
	/**
	 * @param flag set the strict first pass setting
	 */
	public void setIsStrictFirstPass(final boolean  flag) {
		m_bStrictFirstPass = flag;
	}
	
	/**
	 * 
	 * @return the search area level setting
	 */
	public byte getSearchAreaLevel() {
		return m_searchAreaLevel;
	}
	
	/**
	 * @param type set the search area level setting
	 */
	public void setSearchAreaLevel(final byte type) {
		m_searchAreaLevel = type;
	}
	
	/**
	 * 
	 * @return the single line setting
	 */
	public boolean isSingleLineInput() {
		return  m_hadSingleLineInput;
	}
	
	/**
	 * 
	 * @return the foundSacs setting
	 */
	public boolean foundSacs() {
		return  m_bFoundSacs;
	}
	
	/**
	 * @param flag to set foundSacs to
	 */
	public void setFoundSacs(final  boolean flag){
		m_bFoundSacs = flag;
	}

	/**
	 * 
	 * @return use string keys
	 */
	public boolean useStringKeys() {
		return  m_useStringKeys;
	}

	/**
	 * @param flag to set useStringKeys to
	 */
	public void setUseStringKeys(final  boolean flag){
		m_useStringKeys = flag;
	}

	/**
	 * On top of the base defaults, France always requires area 3 and the main address to match.
	 */
	protected void setDefaultSettings(final IGeocodeConstraints constraints) {
		super.setDefaultSettings(constraints);
		constraints.setMustMatchArea3(true);
		constraints.setMustMatchMainAddress(true);
	}

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.FRA.FRA_IConstraints#setIgnoredSacs(java.util.Set)
     */
    public void setIgnoredSacs(final Set<Integer> ignoredSacs) {
        // The set is stored as given, not copied; null is the default.
        this.m_ignoredSacs = ignoredSacs;
    }
    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.FRA.FRA_IConstraints#getIgnoredSacs()
     */
    public Set<Integer> getIgnoredSacs() {
        return this.m_ignoredSacs;
    }

    /**
     * Sets the sacs that were actually searched, after taking ignored Sacs into account.
     * @param searchedSacs the searched sacs
     */
    public void setSearchedSacs(final Set<Integer> searchedSacs) {
        this.m_searchedSacs = searchedSacs;
    }

    /**
     * Gets the sacs that were actually searched, after taking ignored Sacs into account.
     * @return the searched sacs
     */
    public Set<Integer> getSearchedSacs() {
        return this.m_searchedSacs;
    }

}
