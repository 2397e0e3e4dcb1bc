package com.zalberio.midev.raster.dted;

import com.zalberio.midev.raster.core.RasterUtilities;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The Data Set Identification record of a DTED file (648 bytes after the UHL record): the
 * series, the origin and the four corners of the cell in degrees.
 */
public class DtedDSIRecord extends DtedObject {

  public final String series;
  public final float lat_origin;
  public final float lon_origin;
  public final float sw_lat;
  public final float sw_lon;
  public final float nw_lat;
  public final float nw_lon;
  public final float ne_lat;
  public final float ne_lon;
  public final float se_lat;
  public final float se_lon;

  public DtedDSIRecord(ImageInputStream iis) throws IOException {
    String rec_sentinel = RasterUtilities.readFixedLengthString(iis, 3);
    if ("DSI".equals(rec_sentinel) == false) throw new IOException("Bad DSI Sentinel");
    // classification, control and handling markings, reserved
    iis.skipBytes(56);
    series = RasterUtilities.readFixedLengthString(iis, 5);
    // reference, edition, dates, producer, specification, datums, collection system
    iis.skipBytes(121);
    lat_origin = DtedUtil.stringToLat(RasterUtilities.readFixedLengthString(iis, 9));
    lon_origin = DtedUtil.stringToLon(RasterUtilities.readFixedLengthString(iis, 10));
    sw_lat = DtedUtil.stringToLat(RasterUtilities.readFixedLengthString(iis, 7));
    sw_lon = DtedUtil.stringToLon(RasterUtilities.readFixedLengthString(iis, 8));
    nw_lat = DtedUtil.stringToLat(RasterUtilities.readFixedLengthString(iis, 7));
    nw_lon = DtedUtil.stringToLon(RasterUtilities.readFixedLengthString(iis, 8));
    ne_lat = DtedUtil.stringToLat(RasterUtilities.readFixedLengthString(iis, 7));
    ne_lon = DtedUtil.stringToLon(RasterUtilities.readFixedLengthString(iis, 8));
    se_lat = DtedUtil.stringToLat(RasterUtilities.readFixedLengthString(iis, 7));
    se_lon = DtedUtil.stringToLon(RasterUtilities.readFixedLengthString(iis, 8));
    // 264 bytes read: orientation, intervals, counts, partial cell and reserved fields follow
    iis.skipBytes(648 - 264);
  }

  public long length() {
    return 648;
  }
}
