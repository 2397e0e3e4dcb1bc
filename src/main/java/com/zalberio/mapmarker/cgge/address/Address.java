package com.zalberio.mapmarker.cgge.address;

/**
 * An address of the data whose fields a convertor reads: a scored candidate or a street found
 * by reverse geocoding.
 */
public interface Address {

	InternalFieldValue getField(FieldType type);
}
