/*
 * Declares a setter and getter pair for the street, house number, postcode, Ort, Kreis and
 * Stadtteil, while Bundesland and the post address can only be read.
 */
package com.zalberio.mapmarker.DEU;

/**
 * The German address fields of a DEU candidate.
 */
public interface DEU_Address
{
	public void   setStreet( String str );
	public String getStreet();

	public void   setHouseNumber( String str );
	public String getHouseNumber();

	public void   setPostcode( String str );
	public String getPostcode();

	public void   setOrt( String str );
	public String getOrt();

	public void   setKreis( String str );
	public String getKreis();

	public void   setStadtteil( String str );
	public String getStadtteil();

	/**
	 * Unlike the fields above, this has no setter in the interface.
	 */
	public String getBundesland();

	public String getPostAddress();
}
