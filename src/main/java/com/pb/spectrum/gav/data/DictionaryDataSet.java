/*
 * Describes one dictionary data set by resource name and path, with a position index and a map of
 * Properties. JAXB annotations let it be written as an XML root element. DictionaryResource builds
 * it with the three-argument constructor and numbers the data sets from 1.
 */
package com.pb.spectrum.gav.data;

import java.io.Serializable;
import java.util.Map;
import java.util.Properties;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(name="DictionaryDataSet")
@XmlSeeAlso({DictionaryInfo.class}) 
public class DictionaryDataSet implements Serializable {
    private static final long serialVersionUID = 1L;
	
	private String name;
	private String path;
	// This field has no setter and is set only by the three-argument constructor, so the other
	// constructors leave it at 0.
	private int index;
	private boolean isUD;
	
	
	private int numberofItemsIncluded;
	// Stays null until setCountryToPropertiesMap is called. The getter returns the stored map
	// itself, not a copy.
	private Map<String, Properties> countryToPropertiesMap;
	private int startingItemIndexOfItemInResource;

	public Map<String, Properties> getCountryToPropertiesMap() {
		return countryToPropertiesMap;
	}

	public void setCountryToPropertiesMap(
			Map<String, Properties> countryToPropertiesMap) {
		this.countryToPropertiesMap = countryToPropertiesMap;
	}

	public int getNumberofItemsIncluded() {
		return numberofItemsIncluded;
	}

	public void setNumberofItemsIncluded(int numberofItemsIncluded) {
		this.numberofItemsIncluded = numberofItemsIncluded;
	}
	
	public int getStartingItemIndexOfItemInResource() {
		return startingItemIndexOfItemInResource;
	}

	public void setStartingItemIndexOfItemInResource(
			int startingItemIndexOfItemInResource) {
		this.startingItemIndexOfItemInResource = startingItemIndexOfItemInResource;
	}

	public boolean isUD() {
		return isUD;
	}

	public void setUD(boolean isUD) {
		this.isUD = isUD;
	}

	// JAXB needs a public no-argument constructor to unmarshal. All fields stay at their defaults
	// here.
	public DictionaryDataSet() {
		
	}

	public DictionaryDataSet(String name, String path) {
		this.name = name;
		this.path = path;
	}
	
	public DictionaryDataSet(String name, String path, int index) {
		this.name = name;
		this.path = path;
		this.index = index;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public String toString(){
		return "DataSet ["+name+", "+path+"]";
	}
}
