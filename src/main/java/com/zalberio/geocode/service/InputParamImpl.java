package com.zalberio.geocode.service;

import com.zalberio.geocode.Pair;
import com.zalberio.geocode.api.InputParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Package-private read-only wrapper over an InputParam. All getters delegate to it. The default
 * and both boundaries are strings as supplied and are never parsed or range-checked here.
 */
class InputParamImpl {
    private final InputParam inputParam;

    public InputParamImpl(InputParam internal) {
        this.inputParam = internal;
    }

    public String getName() {
        return inputParam.getName();
    }

    public String getDescription() {
        return inputParam.getDescription();
    }

    public String getType() {
        return inputParam.getType();
    }

    public String getDefaultValue() {
        return inputParam.getDefaultValue();
    }

     /**
     * The low boundary of the parameter.
      * @return the boundary.
     */
    public String getLowBoundary() {
        return inputParam.getLowBoundary();
    }

    /**
     * The high boundary of the parameter.
     * @return the boundary.
     */
    public String getHighBoundary() {
        return inputParam.getHighBoundary();
    }

    /**
     * Gets the list of allowed values and their description values
     * @return list of key-value pairs
     */
    public List<KeyValuePair> getAllowedValuesWithDescriptions() {
        // Each pair becomes a KeyValuePair built from toString of both values. A null list, or a
        // null key or value, throws NullPointerException. An empty list returns the immutable
        // empty list.
        List<Pair<String,String>> internalList = inputParam.getAllowedValuesWithDescriptions();
        if (internalList.size() == 0){
            return Collections.emptyList();
        }
        List<KeyValuePair> returnableList = new ArrayList<>(internalList.size());
        for (Pair<String,String> pair: internalList) {
            returnableList.add(new KeyValuePair(pair.getVal1().toString(), pair.getVal2().toString()));
        }
        return returnableList;
    }
}
