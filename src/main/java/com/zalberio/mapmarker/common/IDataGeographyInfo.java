/*
 * Declares no methods, so implementing it only marks a class with this type.
 */
package com.zalberio.mapmarker.common;

public interface IDataGeographyInfo
{
}
