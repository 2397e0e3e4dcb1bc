/*
 * Reads a properties resource whose keys name parser helpers and whose comma-separated values are
 * their constructor arguments, then builds the abbreviations, address-term, thoroughfare-type and
 * regex-generator objects from them. All loading happens inside the constructors, so each getter
 * returns whatever was built there, or null if its key was absent. An IOException while reading is
 * rethrown as a RuntimeException naming the path.
 */
package com.zalberio.mapmarker.generic.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class will be the primary class to load data from properties.
 */
public class GenericInitializer {
    private Generic_AddressTerm             m_generic_AddressTerm;
    private Generic_Abbreviations           m_generic_Abbreviations;
    private Generic_ThoroughfareTypes       m_generic_ThoroughfareTypes;
    private RegexGenerator					m_regexGenerator;

    public GenericInitializer() {
        // The leading slash makes this an absolute classpath name rather than one relative to the
        // package of the class used to look it up.
        String filePath = "/com/zalberio/mapmarker/generic/parser/GenericInitializer.properties";
        try {
            initialize(filePath);
        } catch (IOException io) {
            throw new RuntimeException("Unable to load \"" +  filePath + "\" file");
        }
    }
    
    public GenericInitializer(String filePath) {
        try {
            initialize(filePath);
        } catch (IOException io) {
            throw new RuntimeException("Unable to load " + filePath + " file");
        }
    }
    
    /** Get Address Term from this initializer */
    public Generic_AddressTerm getAddressTerm() {
        return m_generic_AddressTerm;
    }
    
    /** Get Abbreviation term from this initializer. */
    public Generic_Abbreviations getAbbreviations() {
        return m_generic_Abbreviations;
    }
    
    /** Get the ThoroughFareType from this initializer. */
    public Generic_ThoroughfareTypes getThoroughfareType() {
        return m_generic_ThoroughfareTypes;
    }
    
    /** Get the RegexGenerator object. */
    public RegexGenerator getRegexGenerator() {
    	return m_regexGenerator;
    }
    
    /** Load the properties file. */
    private void initialize(String filePath) throws IOException  {
        /* the properties file lists the data properties to load.  */
        Properties      props = new Properties();
        
        // The resource is resolved through Generic_AddressTerm.class, and the stream is closed in
        // the finally block even when load throws.
        InputStream in = Generic_AddressTerm.class.getResourceAsStream(filePath);
        try {
            props.load(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }

        // process them one by one.
        Iterator        itr = props.keySet().iterator();
        String          key, value;
        String[]        tokenValues;
        
        // Properties keys come back in hash order, so the helpers are built in no fixed order;
        // this works because each key fills its own field independently.
        while (itr.hasNext()) {
            key = (String) itr.next();
            value = props.getProperty(key);
            tokenValues = null;
            
            if (value != null) {
                // separates values by comma
                StringTokenizer tokens = new StringTokenizer(value, ",");
                // StringTokenizer skips empty tokens, so for example "x,,y" yields {"x","y"} and a
                // value made only of commas yields an empty array.
                int counter = 0;
                tokenValues = new String[tokens.countTokens()];
                while (tokens.hasMoreTokens()) {
                    tokenValues[counter++] = tokens.nextToken();
                }

                /* The key determines which class is created from the values.  */
                loadClass(key, tokenValues);
            }
        }
    }
    
    /**
     * Keys match case-insensitively and unknown keys are ignored. Two keys that differ only in
     * case overwrite the same field, and the later one wins. The single-argument helpers read only
     * arguments[0], while RegexGenerator needs two arguments, so each value must supply enough
     * tokens or the array access fails.
     */
    private void loadClass(String key, String[] arguments) {
        if (key.equalsIgnoreCase("Abbreviations")) {
            m_generic_Abbreviations = new Generic_Abbreviations(arguments[0]);
        } else if (key.equalsIgnoreCase("AddressTerm")) {
            m_generic_AddressTerm = new Generic_AddressTerm(arguments[0]);
        } else if (key.equalsIgnoreCase("ThoroughfareTypes")) {
            m_generic_ThoroughfareTypes = new Generic_ThoroughfareTypes(arguments[0]);
        } else if (key.equalsIgnoreCase("RegexGenerator")) {
        	m_regexGenerator = new RegexGenerator(arguments[0], arguments[1]);
        } 
    }

    
   
}
