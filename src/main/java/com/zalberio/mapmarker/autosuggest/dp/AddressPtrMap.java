/*
 * Holds, for one word, the address pointers grouped by field key, with one pointer per area under
 * each field when they come through add. AddressDictionary builds one per indexed word, and lookUp
 * uses one to merge the pointers of all matching keys.
 */
package com.zalberio.mapmarker.autosuggest.dp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The address pointers of a word by the field it stands in.
 */
public class AddressPtrMap {

    /**
     * Keeps fields in the order they were first added, which is the order getEntrySet iterates.
     */
    private final Map<Integer, List<AddressPtr>> m_map = new LinkedHashMap<Integer, List<AddressPtr>>();

    /**
     * Unlike add, appends the pointers as they are, without joining those of the same area.
     */
    public void addAll(int field, List<AddressPtr> ptrs) {
        List<AddressPtr> list = m_map.get(field);
        if (list == null) {
            list = new ArrayList<AddressPtr>();
            m_map.put(field, list);
        }
        list.addAll(ptrs);
    }

    /**
     * Adds the address to the field's pointer of its area, creating that pointer if needed.
     */
    public AddressPtr add(int field, int areaID, int addressID) {
        // A linear scan finds the area's pointer; the pointer is returned so the caller can add
        // house numbers to its hash.
        List<AddressPtr> list = m_map.get(field);
        if (list == null) {
            list = new ArrayList<AddressPtr>();
            m_map.put(field, list);
        }
        for (AddressPtr p : list) {
            if (p.getAreaID() == areaID) {
                p.addAddressID(addressID);
                return p;
            }
        }
        AddressPtr p = new AddressPtr(areaID);
        p.addAddressID(addressID);
        list.add(p);
        return p;
    }

    /**
     * Null for a field that was never added.
     */
    public List<AddressPtr> find(int field) {
        return m_map.get(field);
    }

    public Set<Integer> getFields() {
        // The map's own key set, not a copy.
        return m_map.keySet();
    }

    public Set<Map.Entry<Integer, List<AddressPtr>>> getEntrySet() {
        return m_map.entrySet();
    }

    public int size() {
        return m_map.size();
    }
}
