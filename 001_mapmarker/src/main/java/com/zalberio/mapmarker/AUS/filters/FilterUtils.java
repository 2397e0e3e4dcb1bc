package com.zalberio.mapmarker.AUS.filters;

class FilterUtils {
}
