package com.zalberio.mapmarker.generic.parser;

/**
 * Holds info for street name and type.
 */
public final class Generic_StreetNameAndType {

    /**
    * holds the street name part
    */
    private String m_streetNamePart = null;

    /**
    * hold the street type part
    */
    private String m_streetTypePart = null;

    /**
    * Constructs a Generic_StreetNameAndType with the given address 
    * constituents.
    * @param streetNamePart the street name part.
    * @param streetTypePart the street type part.
    */
    public Generic_StreetNameAndType(String streetNamePart, String streetTypePart){
        // Both parts are stored as given, including null. There are no setters, so the values are
        // fixed after construction.
        this.m_streetNamePart = streetNamePart; 
        this.m_streetTypePart = streetTypePart;
    }

    /** 
    * Returns the street type address constituent identified by
    * the parser where this Generic_StreetNameAndType object was
    * created.
    * @return the extracted street type address constituent.
    */
    public String getStreetType(){
        // May be null if the object was constructed with a null type part.
        return this.m_streetTypePart;
    }

    /**
    * Returns the street name address constituent identified by
    * the parser where this Generic_StreetNameAndType object was
    * created, less the street type part, which is available by
    * calling getStreetType();
    * @return the extracted street name address constituent excluding
    * the street type part.
    */
    public String getStreetNamePart(){
        return this.m_streetNamePart;
    }
}
