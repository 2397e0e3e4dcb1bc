package com.zalberio.midev.geometry.operations.distance;

/**
 * Stops the search.
 */
class StopSearch extends Exception {
}
