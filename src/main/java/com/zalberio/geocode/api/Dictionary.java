package com.zalberio.geocode.api;

import com.zalberio.geocode.CountrySupport;

import java.util.Set;

/**
 * Pertinent information about a dictionary configured in the system.
 */
public interface Dictionary
{
    /**
     * Unique name of the dictionary
     * 
     * @return repository name
     */
    public String getRepositoryName();

    /**
     * Path to the dictionary
     * 
     * @return full path
     */
    public String getPath();

    /**
     * Support information for the countries covered by this dictionary
     * 
     * @return The country support objects for the region supported by the dictionary
     */
    public Set<CountrySupport> getCountrySupportInformation();

    /**
     *
     * @return The time period when the information covered by the dictionary was gathered.
     */
    public String getVintage();

    /**
     * String representing the vendor from which this data is obtained.
     */
    public String getSource();

    /**
     * Flag indicating whether or not the dictionary is a custom dictionary.
     */
    public boolean isCustomDictionary();

    /**
     * 
     * @return The description of the dictionary.
     */
    public String getDescription();

    /**
     * Set the repository name
     * @param repositoryName - dictionary repository name
     */
    public void setRepositoryName(String repositoryName);

    /**
     * Set the dictionary path
     * @param path - dictionary path
     */
    public void setPath(String path);

    /**
     * Set the supported countries in the dictionary
     * @param countrySupportInformation - set of country support objects associated with this dictionary
     */
    public void setCountrySupportInformation(Set<CountrySupport> countrySupportInformation);

    /**
     * Set the dictionary vintage
     * @param vintage - vintage of the data in the dictionary
     */
    public void setVintage(String vintage);

    /**
     * Set the dictionary source
     * @param source - source of the data in the dictionary
     */
    public void setSource(String source);

    /**
     * Set whether this is a custom dictionary
     * @param customDictionary - if true, is a custom dictionary
     */
    public void setCustomDictionary(boolean customDictionary);

    /**
     * Set the dictionary description
     * @param description - dictionary description
     */
    public void setDescription(String description);

    /**
     * Set the region representation for the dictionary
     * @param region - dictionary region name
     */
    public void setRegion(String region);

    /**
     * Returns the region represented by this dictionary.
     * @return the dictionary region name
     */
    public String getRegion();
}
