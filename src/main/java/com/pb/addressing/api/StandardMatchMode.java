/*
 * Four match-mode constants implementing MatchMode, where each constant's getMode returns that
 * same constant.
 */
package com.pb.addressing.api;

import com.zalberio.geocode.api.MatchMode;

public enum StandardMatchMode implements MatchMode {
	RELAXED {
		public MatchMode getMode() {
			return RELAXED;
		}
	},
	
	EXACT {
		public MatchMode getMode() {
			return EXACT;
		}
	},
	
	STANDARD {
		public MatchMode getMode() {
			return STANDARD;
		}
	},
	
	CUSTOM {
		public MatchMode getMode() {
			return CUSTOM;
		}
	};
}
