/*
 * Declares get and set pairs for the parts of a Swiss address, such as street, house number,
 * postcode, town, province, region and place name.
 */
package com.zalberio.mapmarker.CHE;

public interface CHE_Address
{
	public void   setPostAddress( String str );
	public String getPostAddress();

    public void   setHouseNumber( String str );
	public String getHouseNumber();

	public void setTown( String str );
	public String getTown();

    /**
     * Locality can only be read here, because no matching setter is declared.
     */
    public String getLocality();

	public void   setPostcode( String str );
	public String getPostcode();	

    public void setStreet( String str );
    public String getStreet();

    public void setProvince( String str );
	public String getProvince();

    public void setRegion( String str );
	public String getRegion();

    public void setPlaceName( String str );
	public String getPlaceName();
}
