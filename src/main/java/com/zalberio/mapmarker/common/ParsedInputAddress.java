/*
 * Holds one parsed input address as an AddressImpl. The copy constructor takes every field and the
 * additional-fields map from another Address. The address ID is fixed at "". equals compares
 * fields case-insensitively; parsedAddressAsSingleLineTokenized joins the non-empty fields with
 * spaces. The formatted input street is not a field of its own but an entry in the
 * additional-fields map under the FormattedInputStreet key.
 */
package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;
import java.util.Iterator;

public class ParsedInputAddress extends AddressImpl {
    /**
     * Key under which getFormattedInputStreet and setFormattedInputStreet keep the formatted
     * street in the additional-fields map.
     */
    public static final String FormattedInputStreet = "FormattedInputStreet";
    private String m_AddressNumberString;

    public ParsedInputAddress(){}
    /**
     * Runs the no-argument constructor first, then copies from addr; a null addr leaves a default
     * instance.
     */
    public ParsedInputAddress(Address addr)
    {
        this();
        copy(addr);
    }
    
    /**
     * Always "", whatever setAddressID received, so the address-ID test in equals compares ""
     * against the other object's ID.
     */
    public String getAddressID()
    {
        return "";
    }
    
    public void setAddressID(String addressID)
    {
        //Nothing to do here- this class returns "" for AddressID.
    }
    
    /**
     * Overwrites this object's fields with addr's; a null addr changes nothing.
     */
    private void copy(Address addr){

        if (addr != null)
        {
            setGenericField1(addr.getGenericField1());
            setGenericField2(addr.getGenericField2());
            setGenericField3(addr.getGenericField3());
            setGenericField4(addr.getGenericField4());
            setPreAddress(addr.getPreAddress());
            // The number is read with getParsedAddressNumber, not getAddressNumber, so the copy
            // stores the source's parsed form.
            setAddressNumber(addr.getParsedAddressNumber());
            setPlaceName(addr.getPlaceName());
            setMainAddress(addr.getMainAddress());
            setPreThoroughfareType(addr.getPreThoroughfareType());
            setPostThoroughfareType(addr.getPostThoroughfareType());
            setPostAddress(addr.getPostAddress());
            setPostCode1(addr.getPostCode1());
            setPostCode2(addr.getPostCode2());
            setCountry(addr.getCountry());
            setAreaName1(addr.getAreaName1());
            setAreaName2(addr.getAreaName2());
            setAreaName3(addr.getAreaName3());
            setAreaName4(addr.getAreaName4());
            setUnitType(addr.getUnitType());
            setUnitValue(addr.getUnitValue());
            setPreDirectional(addr.getPreDirectional());
            setPostDirectional(addr.getPostDirectional());
            // Clears any existing map first, so keys from earlier contents do not survive when
            // addr has different or no additional fields.
            if (getAdditionalFields() != null)
            {
            	getAdditionalFields().clear();
            }
            if (addr.hasAdditionalFields())
            {
            	Iterator it = addr.getAdditionalFields().keySet().iterator();
            	// A map is created only when the source has entries to copy, so a source with none
            	// can leave this object's map null.
            	if (getAdditionalFields() == null ) 
            	{
            		setAdditionalFields(new HashMap<String, String>());
            	}
            	while(it.hasNext())
            	{
            		// Entries are copied one by one into this object's own map, so later puts here
            		// do not go into addr's map.
            		String key = (String)it.next();
            		String value = (String) addr.getAdditionalFields().get(key);
            		getAdditionalFields().put(key, value);
            	}
            }
        }
    }
    /**
     * Each field is skipped when it is null on this side, so a null here matches any value in the
     * other object. Example: this country null and the other's "AU" still passes that test, while
     * "au" against "AU" passes too because of equalsIgnoreCase.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof ParsedInputAddress))
        {
            return false;
        }
        ParsedInputAddress pa = (ParsedInputAddress) o;
        
        if (o == null)
        {
            return false;
        }
        
        if(getCountry() != null && !getCountry().equalsIgnoreCase(pa.getCountry())) 
            return false;
        if(getAddressNumber() != null && !getAddressNumber().equalsIgnoreCase(pa.getAddressNumber())) 
            return false;
        if(getMainAddress() != null && !getMainAddress().equalsIgnoreCase(pa.getMainAddress())) 
            return false;
        if(getPostThoroughfareType() != null && !getPostThoroughfareType().equalsIgnoreCase(pa.getPostThoroughfareType())) 
            return false;
        if(getPreThoroughfareType() != null && !getPreThoroughfareType().equalsIgnoreCase(pa.getPreThoroughfareType())) 
            return false;
        if(getPostDirectional() != null && !getPostDirectional().equalsIgnoreCase(pa.getPostDirectional())) 
            return false;
        if(getPreDirectional() != null && !getPreDirectional().equalsIgnoreCase(pa.getPreDirectional())) 
            return false;
        if(getGenericField1() != null && !getGenericField1().equalsIgnoreCase(pa.getGenericField1())) 
            return false;
        if(getGenericField2() != null && !getGenericField2().equalsIgnoreCase(pa.getGenericField2())) 
            return false;
        if(getGenericField3() != null && !getGenericField3().equalsIgnoreCase(pa.getGenericField3())) 
            return false;
        if(getGenericField4() != null && !getGenericField4().equalsIgnoreCase(pa.getGenericField4())) 
            return false;
        if(getPlaceName() != null && !getPlaceName().equalsIgnoreCase(pa.getPlaceName())) 
            return false;
        if(getUnitType() != null && !getUnitType().equalsIgnoreCase(pa.getUnitType())) 
            return false;
        if(getUnitValue() != null && !getUnitValue().equalsIgnoreCase(pa.getUnitValue())) 
            return false;
        if(getAreaName1() != null && !getAreaName1().equalsIgnoreCase(pa.getAreaName1())) 
            return false;
        if(getAreaName2() != null && !getAreaName2().equalsIgnoreCase(pa.getAreaName2())) 
            return false;
        if(getAreaName3() != null && !getAreaName3().equalsIgnoreCase(pa.getAreaName3())) 
            return false;
        if(getAreaName4() != null && !getAreaName4().equalsIgnoreCase(pa.getAreaName4())) 
            return false;
        if(getPostCode1() != null && !getPostCode1().equalsIgnoreCase(pa.getPostCode1())) 
            return false;
        if(getPostCode2() != null && !getPostCode2().equalsIgnoreCase(pa.getPostCode2())) 
            return false;
        if(getPostAddress() != null && !getPostAddress().equalsIgnoreCase(pa.getPostAddress())) 
            return false;
        if(getAddressID() != null && !getAddressID().equalsIgnoreCase(pa.getAddressID())) 
            return false;
        if(getPreAddress() != null && !getPreAddress().equalsIgnoreCase(pa.getPreAddress())) 
            return false;
        // Additional fields must be present on both or absent on both before contents are
        // compared.
        if (hasAdditionalFields() != pa.hasAdditionalFields())
        	return false;
        // Equal sizes plus every key of this map matching in the other means both maps hold the
        // same key set.
        if (hasAdditionalFields() && getAdditionalFields().size() != pa.getAdditionalFields().size())
        	return false;
        if (hasAdditionalFields() )
                    { 
                      HashMap<String,String> map = getAdditionalFields();
                      HashMap<String,String> mapOther = pa.getAdditionalFields();
                      Iterator it = map.keySet().iterator();
                      while (it.hasNext())
                      {
                      	String key =(String )it.next();
                      	String value = map.get(key);
                      	// A key missing from the other map gives null, and equalsIgnoreCase(null)
                      	// is false, so the objects differ.
                      	String val2 = mapOther.get(key);
                      	if (!value.equalsIgnoreCase(val2))
                      		return false;
                      }
                    }
 
        
        return true;
    }
    
    /**
     * Appends each field that StringUtilities.isEmpty does not report empty, in a fixed order
     * starting with country, each followed by one space. The result keeps that trailing space:
     * country "AU", number "12", main "High" gives "AU 12 High ". GenericField1, PreAddress and
     * PostAddress are never included.
     */
    public String parsedAddressAsSingleLineTokenized()
    {
        StringBuilder builder = new StringBuilder();
        String tokenizer = " ";
        if (!StringUtilities.isEmpty(getCountry()))
        {
            builder.append(getCountry()).append(tokenizer);
        }
        
        if (!StringUtilities.isEmpty(getAddressNumber()))
        {
            builder.append(getAddressNumber()).append(tokenizer);
        }
        
        if (!StringUtilities.isEmpty(getMainAddress()))
        {
            builder.append(getMainAddress()).append(tokenizer);
        }
        
        // Post thoroughfare type is appended before pre type, and post directional before pre
        // directional, so the order differs from how these parts are written in a street.
        if (!StringUtilities.isEmpty(getPostThoroughfareType()))
        {
            builder.append(getPostThoroughfareType()).append(tokenizer);
        }
        
        if (!StringUtilities.isEmpty(getPreThoroughfareType()))
        {
            builder.append(getPreThoroughfareType()).append(tokenizer);
        }
        
        if (!StringUtilities.isEmpty(getPostDirectional()))
        {
            builder.append(getPostDirectional()).append(tokenizer);
        }
        
        if (!StringUtilities.isEmpty(getPreDirectional()))
        {
            builder.append(getPreDirectional()).append(tokenizer);
        }
        
        if (!StringUtilities.isEmpty(getGenericField2()))
        {
            builder.append(getGenericField2()).append(tokenizer);
        }
        
        if (!StringUtilities.isEmpty(getGenericField3()))
        {
            builder.append(getGenericField3()).append(tokenizer);
        }
        
        if (!StringUtilities.isEmpty(getGenericField4()))
        {
            builder.append(getGenericField4()).append(tokenizer);
        }
        
        if (!StringUtilities.isEmpty(getAreaName1()))
        {
            builder.append(getAreaName1()).append(tokenizer);
        }
        
        if (!StringUtilities.isEmpty(getAreaName2()))
        {
            builder.append(getAreaName2()).append(tokenizer);
        }
        
        if (!StringUtilities.isEmpty(getAreaName3()))
        {
            builder.append(getAreaName3()).append(tokenizer);
        }
        
        if (!StringUtilities.isEmpty(getAreaName4()))
        {
            builder.append(getAreaName4()).append(tokenizer);
        }
        
        if (!StringUtilities.isEmpty(getPostCode1()))
        {
            builder.append(getPostCode1()).append(tokenizer);
        }
        
        if (!StringUtilities.isEmpty(getPostCode2()))
        {
            builder.append(getPostCode2()).append(tokenizer);
        }
        
        if (!StringUtilities.isEmpty(getPlaceName()))
        {
            builder.append(getPlaceName()).append(tokenizer);
        }
        
        if (!StringUtilities.isEmpty(getUnitType()))
        {
            builder.append(getUnitType()).append(tokenizer);
        }
        
        if (!StringUtilities.isEmpty(getUnitValue()))
        {
            builder.append(getUnitValue()).append(tokenizer);
        }
        return builder.toString();
    }

/**
 * Returns whatever getAdditionalFieldForKey yields for the FormattedInputStreet key in the
 * additional-fields map.
 */
public String getFormattedInputStreet() {
	return getAdditionalFieldForKey(FormattedInputStreet);
}

/**
 * Precondition: getAdditionalFields() must already return a map, because unlike copy this method
 * does not create one.
 */
public void setFormattedInputStreet(String formattedInputStreet) {
	getAdditionalFields().put(FormattedInputStreet, formattedInputStreet);
}

}
