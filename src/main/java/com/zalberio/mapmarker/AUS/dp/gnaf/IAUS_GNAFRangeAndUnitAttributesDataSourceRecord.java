package com.zalberio.mapmarker.AUS.dp.gnaf;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * Attributes common to range and unit records found in the GNAF data source.
 */
public interface IAUS_GNAFRangeAndUnitAttributesDataSourceRecord
{
    /**
     * Is the confidence flag filled in?
     *
     * @return true if filled in, else false.
     * @throws DataSourceException if an error occurs.
     */
    boolean hasConfidence() throws DataSourceException;

    /**
     * Get the confidence flag.
     *
     * @return the confidence flag.
     * @throws DataSourceException if an error occurs.
     */
    int getConfidence() throws DataSourceException;

    /**
     * Does the source record have a PID?
     *
     * @return true if it does, else false.
     * @throws DataSourceException if an error occurs.
     */
    boolean hasPID() throws DataSourceException;

    /**
     * Get the PID from the source record.
     *
     * @return the PID.
     * @throws DataSourceException if an error occurs.
     */
    String getPID() throws DataSourceException;

    /**
     * Does the source record have a geocode level value?
     *
     * @return true if it has, else false.
     * @throws DataSourceException if an error occurs.
     */
    boolean hasGeocodeLevel() throws DataSourceException;

    /**
     * Get the geocode level from the source record.
     *
     * @return the geocode level.
     * @throws DataSourceException if an error occurs.
     */
    int getGeocodeLevel() throws DataSourceException;

    /**
     * Does the source record have a Primary PID?
     *
     * @return true if it does, else false.
     * @throws DataSourceException if an error occurs.
     */
    boolean hasPrimaryPID() throws DataSourceException;

    /**
     * Get the Primary PID value.
     *
     * @return the Primary PID value.
     * @throws DataSourceException if an error occurs.
     */
    String getPrimaryPID() throws DataSourceException;

    /**
     * Does the source record have an address class value?
     *
     * @return true if it does, else false.
     * @throws DataSourceException if an error occurs.
     */
    boolean hasAddressClass() throws DataSourceException;

    /**
     * Get the address class value.
     *
     * @return the address class value.
     * @throws DataSourceException if an error occurs.
     */
    String getAddressClass() throws DataSourceException;

    /**
     * Does the source record have a parcel ID value?
     *
     * @return true if it does, else false.
     * @throws DataSourceException if an error occurs.
     */
    boolean hasParcelID() throws DataSourceException;

    /**
     * Get the parcel ID value.
     *
     * @return the parcel ID value.
     * @throws DataSourceException if an error occurs.
     */
    String getParcelID() throws DataSourceException;
}
