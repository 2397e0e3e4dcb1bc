/*
 * Describes one supported operation: its name, required and optional input parameters, outputs and
 * support levels, each held as a list with a matching setter.
 */
package com.zalberio.geocode.api;

import java.util.List;

public interface Operation
{

    public String getName();

    /**
     * Required and optional inputs are kept in separate lists of InputParam descriptors.
     */
    public List<InputParam> getRequiredInput();
    public List<InputParam> getOptionalInput();

    public List<OutputParam> getOutput();

    public List<SupportLevelDescriptor> getLevelsOfSupport();

    public void setName(String name);

    public void setRequiredInput(List<InputParam> requiredInput);
    public void setOptionalInput(List<InputParam> optionalInput);

    public void setOutput(List<OutputParam> output);
    public void setLevelsOfSupport(List<SupportLevelDescriptor> levelsOfSupport);
}
