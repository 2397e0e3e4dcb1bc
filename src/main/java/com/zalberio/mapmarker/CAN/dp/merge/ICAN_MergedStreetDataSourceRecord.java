package com.zalberio.mapmarker.CAN.dp.merge;

/**
 * Exposes a merged street's optional original name and delivery installation info, each with a
 * presence check.
 */
public interface ICAN_MergedStreetDataSourceRecord {

	boolean hasOriginalName();
	String getOriginalName();
	
	boolean hasDeliveryInstallationInfo();
	String getDeliveryInstallationInfo();

}
