/*
 * Builds a fresh address from an unparsed one, copying each non-null text field across with one
 * case rule applied. Fields that are null are not copied. The new address comes from the handler's
 * parse helper, so the handler must also be an ICoreParser. The rule is chosen by the check-data
 * flag: 0 upper-cases, 1 lower-cases, and any other value, including the default 2, leaves the
 * text as is. The parser then hands the result to its rules as the address they fill in.
 */
package com.zalberio.mapmarker.core.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;

/**
 * Implementation class for the core pre-parser handler. 
 */
public final class CorePreParseHandler implements IPreParseHandler
{
	/** The case behaviour for this handler; by default the case is left unchanged */
	private int checkDataFlag = 2;
	
	/**
	 * Construct a pre-parse handler.
	 */
	public CorePreParseHandler()
	{

	}
	
	/**
	 * @see IPreParseHandler#preParse(Address, IHandler)
	 */
	public Address preParse(Address unparsedAddress, IHandler handler) 
	{
		// The cast fails with a ClassCastException if the handler does not implement ICoreParser.
		// The returned object is the only address this method writes to; the unparsed input is
		// only read.
		Address preParseAddress =
			((ICoreParser)handler).getParseHelper().makeParsedAddress();
	
		// Reading the flag once means every field in this call uses the same case rule, even if
		// the flag is changed while the call is running.
		int checkDFlag = getCheckDataFlag();

		// The null checks skip absent fields. A present but blank field still reaches its setter,
		// with the null that normalizeCase returns for blank text.
		if(unparsedAddress.getAddressNumber() != null)
			preParseAddress.setAddressNumber(normalizeCase(unparsedAddress.getAddressNumber(), checkDFlag));
		
		if(unparsedAddress.getMainAddress() != null)
			preParseAddress.setMainAddress(normalizeCase(unparsedAddress.getMainAddress(), checkDFlag));
		
		if(unparsedAddress.getPlaceName() != null)
			preParseAddress.setPlaceName(normalizeCase(unparsedAddress.getPlaceName(), checkDFlag));
		
		if(unparsedAddress.getPostCode1() != null)
			preParseAddress.setPostCode1(normalizeCase(unparsedAddress.getPostCode1(), checkDFlag));
		
		if(unparsedAddress.getPostCode2() != null)
			preParseAddress.setPostCode2(normalizeCase(unparsedAddress.getPostCode2(), checkDFlag));
		
		if(unparsedAddress.getAreaName1() != null)
			preParseAddress.setAreaName1(normalizeCase(unparsedAddress.getAreaName1(), checkDFlag));
		
		if(unparsedAddress.getAreaName2() != null)
			preParseAddress.setAreaName2(normalizeCase(unparsedAddress.getAreaName2(), checkDFlag));
		
		if(unparsedAddress.getAreaName3() != null)
			preParseAddress.setAreaName3(normalizeCase(unparsedAddress.getAreaName3(), checkDFlag));
		
		if(unparsedAddress.getAreaName4() != null)
			preParseAddress.setAreaName4(normalizeCase(unparsedAddress.getAreaName4(), checkDFlag));
		
		if(unparsedAddress.getCountry() != null)
			preParseAddress.setCountry(normalizeCase(unparsedAddress.getCountry(), checkDFlag));
		
		if(unparsedAddress.getGenericField1() != null)
			preParseAddress.setGenericField1(normalizeCase(unparsedAddress.getGenericField1(), checkDFlag));
		
		if(unparsedAddress.getGenericField2() != null)
			preParseAddress.setGenericField2(normalizeCase(unparsedAddress.getGenericField2(), checkDFlag));
		
		if(unparsedAddress.getGenericField3() != null)
			preParseAddress.setGenericField3(normalizeCase(unparsedAddress.getGenericField3(), checkDFlag));
		
		if(unparsedAddress.getGenericField4() != null)
			preParseAddress.setGenericField4(normalizeCase(unparsedAddress.getGenericField4(), checkDFlag));
		
		if(unparsedAddress.getPostAddress() != null)
			preParseAddress.setPostAddress(normalizeCase(unparsedAddress.getPostAddress(), checkDFlag));
		
		if(unparsedAddress.getPostDirectional() != null)
			preParseAddress.setPostDirectional(normalizeCase(unparsedAddress.getPostDirectional(), checkDFlag));
		
		if(unparsedAddress.getPostThoroughfareType() != null)
			preParseAddress.setPostThoroughfareType(normalizeCase(unparsedAddress.getPostThoroughfareType(), checkDFlag));
		
		if(unparsedAddress.getPreAddress() != null)
			preParseAddress.setPreAddress(normalizeCase(unparsedAddress.getPreAddress(), checkDFlag));
		
		if(unparsedAddress.getPreDirectional() != null)
			preParseAddress.setPreDirectional(normalizeCase(unparsedAddress.getPreDirectional(), checkDFlag));
		
		if(unparsedAddress.getPreThoroughfareType() != null)
			preParseAddress.setPreThoroughfareType(normalizeCase(unparsedAddress.getPreThoroughfareType(), checkDFlag));
		
		if(unparsedAddress.getUnitType() != null)
			preParseAddress.setUnitType(normalizeCase(unparsedAddress.getUnitType(), checkDFlag));
		
		if(unparsedAddress.getUnitValue() != null)
			preParseAddress.setUnitValue(normalizeCase(unparsedAddress.getUnitValue(), checkDFlag));
	
		return preParseAddress;
	}

	/**
	 * Set the case for the given string, or return null if the string is empty.
	 * @param str the string to normalize
	 * @param flag the normalization method: 0 upper case, 1 lower case,
	 * anything else leaves the string unchanged
	 * @return the normalized string
	 */
	private String normalizeCase(String str, int flag)
	{
		// The trim is used only for this test, so kept text keeps its outer spaces. With flag 0, "
		// Main St " becomes " MAIN ST ". Text that is all whitespace, such as "   ", gives null.
		if(str.trim().length() == 0)
		{
			return null;
		}
		
		String result = str;
		// With no default branch, any flag other than 0 or 1 falls through, so the text is
		// returned as given.
		switch(flag)
		{
			case 0:
				result = str.toUpperCase();
				break;
			case 1:
				result = str.toLowerCase();
				break;
		}
		return result;
	}


	/**
	 * @see IPreParseHandler#getCheckDataFlag()
	 */
	public int getCheckDataFlag()
	{
		return checkDataFlag;
	}

	/**
	 * @see IPreParseHandler#setCheckDataFlag(int)
	 */
	public void setCheckDataFlag(int checkDataFlag)
	{
		// Any int is accepted here. Values other than 0 and 1 behave like the default and leave
		// case unchanged in preParse.
		this.checkDataFlag = checkDataFlag;
	}
}
