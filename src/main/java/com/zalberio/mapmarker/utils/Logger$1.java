/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zalberio.mapmarker.utils;

class Logger$1
{

}
