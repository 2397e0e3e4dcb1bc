package com.zalberio.mapmarker.AUS.utils;

public enum GNAFAddressClass {
}
