/*
 * Parses the fixed-length UHL header from the current stream position into public final fields,
 * rejecting a wrong sentinel or non-positive dimensions with IOException.
 */
package com.zalberio.midev.raster.dted;

import com.zalberio.midev.raster.core.RasterUtilities;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public class DtedUHLRecord extends DtedObject {

  public final float lon_origin;
  public final float lat_origin;
  public final int   lon_post_interval;
  public final int   lat_post_interval;
  public final int   abs_vert_acc;
  public final String sec_code;
  public final String u_ref;
  public final int   num_lon_lines;
  public final int   num_lat_points;
  public final int   multiple_accuracy;

  /**
   * Field widths 3+1+8+8+4+4+4+3+12+4+4+1 plus the 24 skipped bytes add up to the 80 bytes that
   * length reports.
   */
  public DtedUHLRecord(ImageInputStream iis) throws IOException {
    String rec_sentinel = RasterUtilities.readFixedLengthString(iis, 3);
    if ("UHL".equals(rec_sentinel) == false) throw new IOException ("Bad UHL Sentinel");
    // Skips the byte after the sentinel without checking it.
    iis.skipBytes(1);
    String strLon = RasterUtilities.readFixedLengthString(iis, 8);
    lon_origin = DtedUtil.stringToLon(strLon);
    String strLat = RasterUtilities.readFixedLengthString(iis, 8);
    lat_origin = DtedUtil.stringToLat(strLat);
    lon_post_interval = RasterUtilities.readFixedLengthStringAsInt(iis, 4);
    lat_post_interval = RasterUtilities.readFixedLengthStringAsInt(iis, 4);
    abs_vert_acc = RasterUtilities.readFixedLengthStringAsInt(iis, 4);
    sec_code = RasterUtilities.readFixedLengthString(iis, 3);
    u_ref = RasterUtilities.readFixedLengthString(iis, 12);
    num_lon_lines = RasterUtilities.readFixedLengthStringAsInt(iis, 4);
    num_lat_points = RasterUtilities.readFixedLengthStringAsInt(iis, 4);
    // The image reader sizes its image from these counts and clamps with w-1 and h-1, so rejecting
    // zero or negative values here keeps those ranges valid.
    if (num_lon_lines <= 0 || num_lat_points <= 0) throw new IOException ("Bad UHL dimensions");
    multiple_accuracy = RasterUtilities.readFixedLengthStringAsInt(iis, 1);
    iis.skipBytes(24);
  }

  public long length() {
    return 80;
  }

  /**
   * Multi-line dump of every parsed field, one per line.
   */
  public String toString()
  {
    StringBuilder sb=new StringBuilder();
    sb.append("***UHL***\n");
    sb.append("  lon_origin: " + lon_origin + "\n");
    sb.append("  lat_origin: " + lat_origin + "\n");
    sb.append("  lon_post_interval: " + lon_post_interval + "\n");
    sb.append("  lat_post_interval: " + lat_post_interval + "\n");
    sb.append("  abs_vert_acc: " + abs_vert_acc + "\n");
    sb.append("  sec_code: " + sec_code + "\n");
    sb.append("  u_ref: " + u_ref + "\n");
    sb.append("  num_lon_lines: " + num_lon_lines + "\n");
    sb.append("  num_lat_points: " + num_lat_points + "\n");
    sb.append("  multiple_accuracy: " + multiple_accuracy + "\n");
    return sb.toString();
  }
}
