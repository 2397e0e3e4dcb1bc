/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zalberio.mapmarker.common.dp.binary;

class GeoInfoFetcherImpl$1 {
}
