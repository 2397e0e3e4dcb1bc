package com.zalberio.mapmarker.cgge.utils;

/**
 * Searching and copying of character arrays; an instance collects characters, as a buffer.
 */
public class CharArray {

	private final StringBuilder m_chars = new StringBuilder();

	public CharArray() {
	}

	public void add(char[] chars) {
		m_chars.append(chars);
	}

	public int length() {
		return m_chars.length();
	}

	@Override
	public String toString() {
		return m_chars.toString();
	}

	/** The first index of target in src, or -1. */
	public static int indexOf(char[] src, char[] target) {
		return indexOf(src, target, 0);
	}

	/** The first index of target in src at or after fromIndex, or -1; an empty target is not found. */
	public static int indexOf(char[] src, char[] target, int fromIndex) {
		if (target.length == 0) {
			return -1;
		}
		for (int i = Math.max(0, fromIndex); i + target.length <= src.length; i++) {
			int j = 0;
			while (j < target.length && src[i + j] == target[j]) {
				j++;
			}
			if (j == target.length) {
				return i;
			}
		}
		return -1;
	}

	public static void arraycopy(char[] src, int srcPos, char[] dest, int destPos, int length) {
		System.arraycopy(src, srcPos, dest, destPos, length);
	}
}
