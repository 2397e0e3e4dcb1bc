package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.IConstraints;

import java.util.Set;

/**
 * The French geocoding constraints (see FRA_Constraints): strict first pass, search area level,
 * string keys and the sacs ignored or searched in the passes of a geocode.
 */
public interface FRA_IConstraints extends IConstraints {

	boolean isStrictFirstPass();

	void setIsStrictFirstPass(boolean flag);

	byte getSearchAreaLevel();

	void setSearchAreaLevel(byte type);

	boolean isSingleLineInput();

	boolean foundSacs();

	boolean useStringKeys();

	void setUseStringKeys(boolean flag);

	void setIgnoredSacs(Set<Integer> ignoredSacs);

	Set<Integer> getIgnoredSacs();

	void setSearchedSacs(Set<Integer> searchedSacs);

	Set<Integer> getSearchedSacs();
}
