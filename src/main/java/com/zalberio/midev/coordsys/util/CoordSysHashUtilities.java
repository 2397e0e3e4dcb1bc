package com.zalberio.midev.coordsys.util;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.Ellipsoid;
import com.zalberio.midev.coordsys.EngineeringCoordSys;
import com.zalberio.midev.coordsys.GeodeticDatum;
import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.coordsys.PrimeMeridian;

/**
 * Proximity hashes for the CodeMaps of CoordSysFactory: objects with the same defining numbers
 * (rounded, names and codes ignored) get the same hash. Each method takes the hash so far as its
 * first argument, null to start a new one.
 */
public final class CoordSysHashUtilities
{
   private CoordSysHashUtilities() {}

   private static int combine(Integer hash, double value, double resolution) {
      int h = hash == null ? 17 : hash.intValue();
      long v = Math.round(value / resolution);
      return 31 * h + (int) (v ^ (v >>> 32));
   }

   /** The axis counts to the millimeter, the inverse flattening to 1e-8. */
   public static int calcEllipsoidHash(Integer hash, double semiMajorAxis, double inverseFlattening) {
      return combine(combine(hash, semiMajorAxis, 1e-3), inverseFlattening, 1e-8);
   }

   public static int calcGeodeticDatumHash(Integer hash, Ellipsoid e, PrimeMeridian primeMeridian) {
      int h = calcEllipsoidHash(hash, e.getSemiMajorAxis(), e.getInverseFlattening());
      return combine(h, primeMeridian == null ? 0.0 : primeMeridian.getLongitudeInDegrees(), 1e-7);
   }

   public static int calcGeodeticDatumOperationHash(Integer hash, GeodeticDatum d, double shiftX, double shiftY, double shiftZ,
         double rotateX, double rotateY, double rotateZ, double scaleAdjust) {
      int h = calcGeodeticDatumHash(hash, d.getEllipsoid(), d.getPrimeMeridian());
      h = combine(combine(combine(h, shiftX, 1e-4), shiftY, 1e-4), shiftZ, 1e-4);
      h = combine(combine(combine(h, rotateX, 1e-7), rotateY, 1e-7), rotateZ, 1e-7);
      return combine(h, scaleAdjust, 1e-7);
   }

   /**
    * Hash of a coordinate system that agrees with CoordSys.equivalent: equivalent systems hash
    * alike. Only the type, the units and the datum count; projection parameters do not.
    */
   public static int calcHash(CoordSys csys) {
      int h = 31 * 17 + csys.getType().ordinal();
      if (csys instanceof GeographicCoordSys) {
         GeographicCoordSys g = (GeographicCoordSys) csys;
         GeodeticDatumOperation op = g.getGeodeticDatumOperation();
         h = calcGeodeticDatumOperationHash(h, op.getGeodeticDatum(), op.getShiftX(), op.getShiftY(), op.getShiftZ(),
               op.getRotateX(), op.getRotateY(), op.getRotateZ(), op.getScaleAdjust());
         h = 31 * h + (g.getProjection() == null ? 0 : 1);
      } else if (csys instanceof EngineeringCoordSys) {
         h = 31 * h + ((EngineeringCoordSys) csys).getLinearUnit().hashCode();
      }
      return h;
   }
}
