package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.common.StreetCandidateAddress;

public class AUS_StreetCandidateAddress extends StreetCandidateAddress {
}
