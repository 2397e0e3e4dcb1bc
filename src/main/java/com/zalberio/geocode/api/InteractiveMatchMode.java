package com.zalberio.geocode.api;

/** 
 * The match mode for interactive geocoding, close, relaxed or standard
 */
public enum InteractiveMatchMode implements MatchMode {
	CLOSE {
		@Override
		public MatchMode getMode() {
			// Each constant returns itself, so getMode() is the identity.
			return CLOSE;
		}
	},
	RELAXED {
		@Override
		public MatchMode getMode() {
			return RELAXED;
		}
	},
	STANDARD {
		@Override
		public MatchMode getMode() {
			return STANDARD;
		}
	}
}
