/*
 * Mutable bean for one dictionary: repository name, path, per-country coverage, vintage, source,
 * description, region and a custom flag. It is either built empty and filled through setters, or
 * built from any Dictionary, whose values are read through the interface getters. toString prints
 * most of the fields.
 */
package com.zalberio.geocode;

import com.zalberio.geocode.api.Dictionary;

import java.util.HashSet;
import java.util.Set;

/**
 * A dictionary configured in the system: its name, path, coverage, vintage and source.
 */
public class GeocoderDictionary implements Dictionary
{
    private String repositoryName;
    private String path;
    /**
     * Starts empty; CountrySupport defines no equals or hashCode, so this set tells entries apart
     * by identity and keeps two entries with equal contents.
     */
    private Set<CountrySupport> countrySupportInformation = new HashSet<CountrySupport>();
    private String vintage;
    private String source;
    private boolean customDictionary;
    private String description;
    private String region;

    public GeocoderDictionary()
    {
    }

    /**
     * Copies the values of another instance.
     */
    public GeocoderDictionary(Dictionary other)
    {
        // Reads every field through the Dictionary interface; a null source throws
        // NullPointerException here.
        this.repositoryName = other.getRepositoryName();
        this.path = other.getPath();
        // The set returned by other is stored without copying, so later changes made through that
        // set show in this object too.
        this.countrySupportInformation = other.getCountrySupportInformation();
        this.vintage = other.getVintage();
        this.source = other.getSource();
        this.customDictionary = other.isCustomDictionary();
        this.description = other.getDescription();
        this.region = other.getRegion();
    }

    public String getRepositoryName()
    {
        return repositoryName;
    }

    public void setRepositoryName(String repositoryName)
    {
        this.repositoryName = repositoryName;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public Set<CountrySupport> getCountrySupportInformation()
    {
        return countrySupportInformation;
    }

    public void setCountrySupportInformation(Set<CountrySupport> countrySupportInformation)
    {
        this.countrySupportInformation = countrySupportInformation;
    }

    public String getVintage()
    {
        return vintage;
    }

    public void setVintage(String vintage)
    {
        this.vintage = vintage;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public boolean isCustomDictionary()
    {
        return customDictionary;
    }

    public void setCustomDictionary(boolean customDictionary)
    {
        this.customDictionary = customDictionary;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getRegion()
    {
        return region;
    }

    public void setRegion(String region)
    {
        this.region = region;
    }

    @Override
    public String toString()
    {
        // customDictionary and region are not part of this text, and each CountrySupport entry is
        // printed through its own toString.
        return "GeocoderDictionary{repositoryName=" + repositoryName + ", path=" + path + ", countrySupportInformation="
            + countrySupportInformation + ", vintage=" + vintage + ", source=" + source + ", description=" + description + "}";
    }
}
