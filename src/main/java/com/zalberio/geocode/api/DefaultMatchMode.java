package com.zalberio.geocode.api;

/** 
 * The default match mode of the geocoder. 
 */
public enum DefaultMatchMode implements MatchMode {
	/**
	 * Unspecified - use this if you want to un-set a match mode, or want to have the built-in default used.
	 */
	UNSPECIFIED {
		@Override
		public MatchMode getMode() {
			// Returns itself, so getMode() is the identity for this constant.
			return UNSPECIFIED;
		}
	}
}
