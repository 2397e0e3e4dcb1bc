/*
 * Wraps one internal SupportLevelDescriptor, as OperationImpl.getLevelsOfSupport creates for each
 * entry, and forwards its data level and country list unchanged. The three update getters convert
 * the descriptor's lists into new lists of InputParamImpl or OutputParamImpl on every call,
 * keeping their order, and return an immutable empty list when the source is empty.
 */
package com.zalberio.geocode.service;

import com.zalberio.geocode.api.InputParam;
import com.zalberio.geocode.api.OutputParam;
import com.zalberio.geocode.api.SupportLevelDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SupportLevelDescriptorImpl {
    private final SupportLevelDescriptor supportLevel;

    public SupportLevelDescriptorImpl(SupportLevelDescriptor internal){
        this.supportLevel = internal;
    }

    public int getSupportedDataLevel() {
        return supportLevel.getSupportedDataLevel();
    }

    /**
     *
     * @return the list of changed supported countries
     */
    public List<String> getCountries() {
        // Returned straight from the descriptor, neither copied nor wrapped, unlike the parameter
        // lists below.
        return supportLevel.getCountries();
    }

    /**
     * Update to the list of required inputs
     * @return a list of InputParams
     */
    public List<InputParamImpl> getUpdatedRequiredInput() {
         // Expects a non-null list from the descriptor, because isEmpty is called before any
         // conversion.
         List<com.zalberio.geocode.api.InputParam> internal = supportLevel.getUpdatedRequiredInput();
        if (internal.isEmpty()) {
            return Collections.emptyList();
        }
        List<InputParamImpl> returnableList = new ArrayList<>(internal.size());
        for (InputParam inputParam:internal) {
            returnableList.add(new InputParamImpl(inputParam));
        }
        return returnableList;
    }

    /**
     * 
     * @return the list of changes to the optional input
     */
    public List<InputParamImpl> getUpdatedOptionalInput() {
        List<com.zalberio.geocode.api.InputParam> internal = supportLevel.getUpdatedOptionalInput();
        if (internal.isEmpty()) {
            return Collections.emptyList();
        }
        List<InputParamImpl> returnableList = new ArrayList<>(internal.size());
        for (InputParam inputParam:internal) {
            returnableList.add(new InputParamImpl(inputParam));
        }
        return returnableList;
    }

    /**
     * 
     * @return the list of changes to the optional output
     */
    public List<OutputParamImpl> getUpdatedOptionalOutput() {
        // The result may be the shared immutable empty list, so callers should treat every
        // returned list as read-only.
        List<com.zalberio.geocode.api.OutputParam> internal = supportLevel.getUpdatedOptionalOutput();
        if (internal.isEmpty()) {
            return Collections.emptyList();
        }
        List<OutputParamImpl> returnableList = new ArrayList<>(internal.size());
        for (OutputParam ouputParam:internal) {
            returnableList.add(new OutputParamImpl(ouputParam));
        }
        return returnableList;
    }
}
