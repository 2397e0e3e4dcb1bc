package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.common.Range;

public class AUS_Range extends Range {
}
