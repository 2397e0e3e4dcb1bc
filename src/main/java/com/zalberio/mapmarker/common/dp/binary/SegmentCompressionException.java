package com.zalberio.mapmarker.common.dp.binary;

import java.io.IOException;

/**
 * We are unable to compresss our segment.
 */
 public class SegmentCompressionException extends IOException
{
  /**
   * Extends IOException, so existing IOException handlers also catch compression failures.
   */
  public SegmentCompressionException()
  {
  }

  public SegmentCompressionException(String message)
  {
    super(message);
  }
}
