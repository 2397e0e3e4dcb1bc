package com.zalberio.geocode.api;

import com.zalberio.geocode.Pair;

import java.util.List;

/**
 * Describes one parameter of an operation. The default value and both boundaries are held as
 * strings, whatever getType names, so callers must parse them. Each allowed-values pair holds a
 * value and its description, in that order as the getter's doc gives them.
 */
public interface InputParam
{

    /**
     * This method returns the name of the input parameter.
     */
    public String getName();

    /**
     * This method returns a description about the function and allowed input values for the input parameter.
     */
    public String getDescription();

    /**
     * This method returns the data type of the input parameter.
     */
    public String getType();

    /**
     * This method returns the default value of the input parameter.
     */
    public String getDefaultValue();

    /**
     * This method returns the lower boundary value of the input parameter.
     */
    public String getLowBoundary();

    /**
     * This method returns the higher boundary value of the input parameter.
     */
    public String getHighBoundary();

    /**
     * This method returns the allowed values and their description
     */
    public List<Pair<String, String>> getAllowedValuesWithDescriptions();

    /**
     * A setter method to set the name of the input parameter.
     */
    public void setName(String s);

    /**
     * A setter method to set the description of the input parameter.
     */
    public void setDescription(String s);

    /**
     * This method sets the data type of the input parameter.
     */
    public void setType(String s);

    /**
     * This method sets the default value of the input parameter.
     */
    public void setDefaultValue(String s);

    /**
     * This method sets the allowed lower boundary value of the input parameter.
     */
    public void setLowBoundary(String s);

    /**
     * This method sets the allowed higher boundary value of the input parameter.
     */
    public void setHighBoundary(String s);

    /**
     * This method sets the allowed values of the input parameter.
     */
    public void setAllowedValuesWithDescriptions(List<Pair<String, String>> list);
    
}
