/*
 * Declares an empty class with no fields or methods.
 */
package com.zalberio.mapmarker.utils;

public class LBPUtil
{
}
