/*
 * Wraps an internal Operation for the service layer, forwarding its name and converting each of
 * its four lists into lists of this package's wrapper types. Each list getter builds a new list
 * per call when the internal list has entries, keeping their order, and otherwise returns an
 * immutable empty list, so callers must treat results as read-only. The wrapped operation is
 * expected to return non-null lists, because every getter calls isEmpty on them first.
 */
package com.zalberio.geocode.service;

import com.zalberio.geocode.api.InputParam;
import com.zalberio.geocode.api.Operation;
import com.zalberio.geocode.api.OutputParam;
import com.zalberio.geocode.api.SupportLevelDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class OperationImpl {
    private final Operation operation;

    public OperationImpl(Operation internal) {
        this.operation = internal;
    }

    public String getName() {
        return operation.getName();
    }

    /**
     *
     * @return list of input params
     */
    public List<InputParamImpl> getRequiredInput() {
        List<InputParam> internal = operation.getRequiredInput();
        if (internal.isEmpty()) {
            return Collections.emptyList();
        }
        // Sized to the internal list, with one InputParamImpl per internal parameter; three
        // required inputs give three wrappers in the same order.
        List<InputParamImpl> returnableList = new ArrayList<>(internal.size());
        for (InputParam inputParam:internal) {
            returnableList.add(new InputParamImpl(inputParam));
        }
        return returnableList;

    }

    /**
     *
     * @return list of input parameters
     */
    public List<InputParamImpl> getOptionalInput() {
        List<com.zalberio.geocode.api.InputParam> internal = operation.getOptionalInput();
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
     * @return list of output params
     */
    public List<OutputParamImpl> getOutput() {
        List<com.zalberio.geocode.api.OutputParam> internal = operation.getOutput();
        if (internal.isEmpty()) {
            return Collections.emptyList();
        }
        // Output parameters are wrapped in OutputParamImpl the same way, one per entry.
        List<OutputParamImpl> returnableList = new ArrayList<>(internal.size());
        for (OutputParam outputParam:internal) {
            returnableList.add(new OutputParamImpl(outputParam));
        }
        return returnableList;
    }

    /**
     *
     * @return the list of changes in support level
     */
    public List<SupportLevelDescriptorImpl> getLevelsOfSupport() {
        List<com.zalberio.geocode.api.SupportLevelDescriptor> internal = operation.getLevelsOfSupport();
        if (internal.isEmpty()) {
            return Collections.emptyList();
        }
        // Each support-level descriptor gets its own wrapper, which converts its input and output
        // lists only when its own getters are called.
        List<SupportLevelDescriptorImpl> returnableList = new ArrayList<>(internal.size());
        for (SupportLevelDescriptor supportLevelDescriptor:internal) {
            returnableList.add(new SupportLevelDescriptorImpl(supportLevelDescriptor));
        }
        return returnableList;
    }
    
}
