package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.address.FieldType;

import java.util.Set;

/**
 * An area found for input words with its SACs: the records in it that a search may still
 * return, which the helpers' filters narrow.
 */
public class DictionaryAreaSacs {

	private final DictionaryAreaTermItem m_areaItem;
	private final Set<Integer> m_sacs;

	public DictionaryAreaSacs(DictionaryAreaTermItem areaItem, Set<Integer> sacs) {
		m_areaItem = areaItem;
		m_sacs = sacs;
	}

	public DictionaryAreaTermItem getAreaItem() {
		return m_areaItem;
	}

	public FieldType getFieldType() {
		return m_areaItem.getFieldType();
	}

	public Set<Integer> getSacs() {
		return m_sacs;
	}
}
