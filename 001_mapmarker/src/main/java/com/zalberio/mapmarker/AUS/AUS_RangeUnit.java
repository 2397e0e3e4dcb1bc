package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.common.RangeUnit;

public class AUS_RangeUnit extends RangeUnit {
}
