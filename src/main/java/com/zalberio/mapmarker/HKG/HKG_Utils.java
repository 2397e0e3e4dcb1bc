package com.zalberio.mapmarker.HKG;

import com.zalberio.mapmarker.cgge.address.InputAddress;

/**
 * Helpers for Hong Kong addresses written in Chinese.
 */
public class HKG_Utils {

	private HKG_Utils() {
	}

	/** True for a CJK ideograph. */
	public static boolean isChineseCharacter(char ch) {
		Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
		return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
	}

	/** True when a field of the address holds a Chinese character. */
	public static boolean isChineseLangAddress(InputAddress address) {
		for (String value : address.getFields().values()) {
			for (int i = 0; i < value.length(); i++) {
				if (isChineseCharacter(value.charAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** The text without leading and trailing white space, the ideographic space included; null for null. */
	public static String zhTrim(String str) {
		return str == null ? null : str.replaceAll("^[\\s\u3000]+|[\\s\u3000]+$", "");
	}
}
