package com.zalberio.mapmarker.FIN;

public interface FIN_Address
{
    /**
     * Finnish specific field
     * @see com.zalberio.mapmarker.FIN.FIN_Matcher and
     *      com.zalberio.mapmarker.FIN.FIN_Handler
     */
    public void setPostAddress(String postAddress);

    /**
     * Finnish specific field
     * @see com.zalberio.mapmarker.FIN.FIN_Matcher and
     *      com.zalberio.mapmarker.FIN.FIN_Handler
     */
    public String getPostAddress();

    /**
     * Finnish specific field
     * @see com.zalberio.mapmarker.FIN.FIN_Matcher and
     *      com.zalberio.mapmarker.FIN.FIN_Handler
     */
    public void setHouseNumber(String houseNumber);

    /**
     * Finnish specific field
     * @see com.zalberio.mapmarker.FIN.FIN_Matcher and
     *      com.zalberio.mapmarker.FIN.FIN_Handler
     */
    public String getHouseNumber();

    /**
     * Finnish specific field
     * @see com.zalberio.mapmarker.FIN.FIN_Matcher and
     *      com.zalberio.mapmarker.FIN.FIN_Handler
     */
    public void setTown(String town);

    /**
     * Finnish specific field
     * @see com.zalberio.mapmarker.FIN.FIN_Matcher and
     *      com.zalberio.mapmarker.FIN.FIN_Handler
     */
    public String getTown();


    /**
     * Finnish specific field
     * @see com.zalberio.mapmarker.FIN.FIN_Matcher and
     *      com.zalberio.mapmarker.FIN.FIN_Handler
     */
    public String setLocality(String locality);

    /**
     * Finnish specific field
     * @see com.zalberio.mapmarker.FIN.FIN_Matcher and
     *      com.zalberio.mapmarker.FIN.FIN_Handler
     */
    public String getLocality();

    /**
     * Finnish specific field
     * @see com.zalberio.mapmarker.FIN.FIN_Matcher and
     *      com.zalberio.mapmarker.FIN.FIN_Handler
     */
    public void setPostcode(String postcode);

    /**
     * Finnish specific field
     * @see com.zalberio.mapmarker.FIN.FIN_Matcher and
     *      com.zalberio.mapmarker.FIN.FIN_Handler
     */
    public String getPostcode();

    /**
     * Finnish specific field
     * @see com.zalberio.mapmarker.FIN.FIN_Matcher and
     *      com.zalberio.mapmarker.FIN.FIN_Handler
     */
    public void setStreet(String street);

    /**
     * Finnish specific field
     * @see com.zalberio.mapmarker.FIN.FIN_Matcher and
     *      com.zalberio.mapmarker.FIN.FIN_Handler
     */
    public String getStreet();

    /**
     * Finnish specific field
     * @see com.zalberio.mapmarker.FIN.FIN_Matcher and
     *      com.zalberio.mapmarker.FIN.FIN_Handler
     */
    public void setPlaceName(String placeName);

    /**
     * Finnish specific field
     * @see com.zalberio.mapmarker.FIN.FIN_Matcher and
     *      com.zalberio.mapmarker.FIN.FIN_Handler
     */
    public String getPlaceName();
}
