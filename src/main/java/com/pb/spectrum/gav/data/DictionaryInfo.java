/*
 * Holds a type-ahead dictionary entry that adds a type and a country to the name, path and index
 * kept by DictionaryDataSet, and can be bound as XML.
 */
package com.pb.spectrum.gav.data;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A configured type-ahead dictionary: its index in the resource, name, type, path and country.
 */
@XmlRootElement
@XmlType(name="DictionaryInfo")
public class DictionaryInfo extends DictionaryDataSet {
    private static final long serialVersionUID = 1L;

	private String type;
	private String country;

	/**
	 * JAXB needs a no-argument constructor to create instances when unmarshalling.
	 */
	public DictionaryInfo() {
	}

	public DictionaryInfo(int index, String name, String type, String path) {
		// The superclass takes the index last, while this constructor takes it first.
		super(name, path, index);
		this.type = type;
	}

	public DictionaryInfo(int index, String name, String type, String path, String country) {
		this(index, name, type, path);
		this.country = country;
	}

	public String getType() {
		return type;
	}

	public String getCountry() {
		return country;
	}
}
