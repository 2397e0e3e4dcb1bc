/*
 * Contract shared by the match-mode enums; Enum.name() satisfies name().
 */
package com.zalberio.geocode.api;

public interface MatchMode {

	/**
	 * Each constant in the shown enums returns itself here.
	 */
	public MatchMode getMode();
	
	public String name();
}
