package com.zalberio.geocode.service;

import com.zalberio.geocode.api.OutputParam;

/**
 * Package-private read-only wrapper over an OutputParam. All getters delegate to it.
 */
class OutputParamImpl {
    private final OutputParam outputParam;

    public OutputParamImpl(OutputParam internal) {
        this.outputParam = internal;
    }

    public String getName() {
        return outputParam.getName();
    }

    public String getDescription() {
        return outputParam.getDescription();
    }

    public String getType() {
        return outputParam.getType();
    }
}
