/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.zalberio.mapmarker;

class GeocodableAddressFactory$1
{
}
