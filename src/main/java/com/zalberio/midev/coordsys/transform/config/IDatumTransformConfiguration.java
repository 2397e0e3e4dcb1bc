package com.zalberio.midev.coordsys.transform.config;

import com.zalberio.midev.coordsys.transform.IGeographicTransformFactory;

import java.util.List;

/**
 * The datum transform factories a CoordTransform tries, in order, before its Bursa-Wolf /
 * Molodensky fallback.
 */
public interface IDatumTransformConfiguration {

	List<IGeographicTransformFactory> getTransforms();
}
