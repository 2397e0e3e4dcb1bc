package com.zalberio.mapmarker.AUS.parser;

public class AUS_ParseMainAddressRule {
}
