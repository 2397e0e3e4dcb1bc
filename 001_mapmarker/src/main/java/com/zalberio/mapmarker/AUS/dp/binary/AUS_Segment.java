package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.common.Segment;

public class AUS_Segment extends Segment {
}
