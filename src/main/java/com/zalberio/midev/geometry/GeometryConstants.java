package com.zalberio.midev.geometry;

import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

/**
 * A static utility class providing constant values for many computational parameters
 * for commonly experienced computations in the geometric domain.
 * 
 * @see com.zalberio.midev.geometry
 * 
 */
public class GeometryConstants
{
   /**
    * Sphere radius in metres. The two constants below read it, so it must stay declared first.
    */
   public static final Length EARTH_RADIUS = new Length(6370997.0, LinearUnit.METER, ComputationType.SPHERICAL);
   /**
    * 2 * PI * 6370997 m, about 40,030 km.
    */
   public static final Length EARTH_GREAT_CIRCLE = new Length(EARTH_RADIUS.getValue(LinearUnit.METER) * 2 * Math.PI, LinearUnit.METER, ComputationType.SPHERICAL);
   /**
    * PI * 6370997 / 180 m, about 111.19 km per degree of arc.
    */
   public static final Length EARTH_ONE_DEGREE = new Length(EARTH_RADIUS.getValue(LinearUnit.METER) * Math.PI / 180, LinearUnit.METER, ComputationType.SPHERICAL);
}
