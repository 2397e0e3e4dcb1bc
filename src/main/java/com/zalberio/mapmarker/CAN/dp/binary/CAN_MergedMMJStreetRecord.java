/*
 * A Canadian street record that adds an original name and delivery-installation text to
 * CAN_MMJStreetRecord. The copy constructor copies the base fields through super and then both
 * strings through their setters. Both fields start as null with the no-argument constructor.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

public class CAN_MergedMMJStreetRecord extends CAN_MMJStreetRecord
{
    private String m_originalName;
    private String m_deliveryInstallationInfo;

    public CAN_MergedMMJStreetRecord()
    {
    }

    public CAN_MergedMMJStreetRecord(CAN_MergedMMJStreetRecord that)
    {
        // The strings are copied as references, and Java Strings cannot change, so later edits to
        // either record stay separate.
        super(that);
        this.setOriginalName(that.getOriginalName());
        this.setDeliveryInstallationInfo(that.getDeliveryInstallationInfo());
    }

    public void setOriginalName(String originalName)
    {
        m_originalName = originalName;
    }
    public String getOriginalName()
    {
        return m_originalName;
    }

    public void setDeliveryInstallationInfo(String deliveryInstallationInfo)
    {
        m_deliveryInstallationInfo = deliveryInstallationInfo;
    }

    public String getDeliveryInstallationInfo()
    {
        return m_deliveryInstallationInfo;
    }
}
