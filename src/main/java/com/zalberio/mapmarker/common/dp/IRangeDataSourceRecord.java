/*
 * A house number range: from and to as strings, plus status, place name, point, units and side
 * (isLeft). Only from, to, status and place name have has checks;
 * InvalidRangeStatusDataSourceException reports a status the convertor does not support.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.midev.geometry.DirectPosition;
import java.util.ArrayList;

public interface IRangeDataSourceRecord
{

    String getFrom() throws DataSourceException;

    String getPlaceName() throws DataSourceException;

    DirectPosition getPoint() throws DataSourceException;

    String getStatus() throws DataSourceException;

    String getTo() throws DataSourceException;

    ArrayList getUnits() throws DataSourceException;

    boolean hasFrom() throws DataSourceException;

    boolean hasPlaceName() throws DataSourceException;

    boolean hasStatus() throws DataSourceException;

    boolean hasTo() throws DataSourceException;

    boolean isLeft() throws DataSourceException;
}
