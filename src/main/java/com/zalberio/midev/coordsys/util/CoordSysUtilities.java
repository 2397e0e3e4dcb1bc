package com.zalberio.midev.coordsys.util;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.EngineeringCoordSys;
import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.Code;
import com.zalberio.midev.util.MathUtil;

import java.awt.geom.Point2D;

/**
 * Utility class for coordinate systems.
 * @exclude 
 */
public final class CoordSysUtilities
{
   private static final double NEGATIVE_90_DEGREES_IN_RADIANS = -Math.PI/2;
   private static final double POSITIVE_90_DEGREES_IN_RADIANS = Math.PI/2;
   private static final String EPSG_CODE = "epsg";
   private static final String MAPINFO_CODE = "mapinfo";
      
   private CoordSysUtilities()
   {
      /*
       * intentionally empty
       */
   }
   
   /**
    * Converts alpha from its current <code>AngularUnit</code> to a new 
    * <code>AngularUnit</code>. <code>alpha</code> is then clipped by the minimum and
    * maximum values in degrees (<code>min</code> and <code>max</code>).
    * @param alpha Angle to convert.
    * @param fromUnit Unit of <code>alpha</code>.
    * @param toUnit Unit to convert <code>alpha</code> to.
    * @param minInDegrees Minimum value of angle in degrees.
    * @param maxInDegrees Maximum value of angle in degrees.
    * @return Angular value in new angular units.
    */
   public static double convertClip(double alpha, AngularUnit fromUnit, AngularUnit toUnit, double minInDegrees, double maxInDegrees)
   {
      // The limits are converted to the target unit before clipping, so all three values are
      // compared in one unit. Example: limits of -90 and 90 degrees become about -1.5708 and
      // 1.5708 radians.
      double alphaInToUnit = AngularUnit.convert(alpha, fromUnit, toUnit);
      double minInToUnit = AngularUnit.convert(minInDegrees, AngularUnit.DEGREE, toUnit);
      double maxInToUnit = AngularUnit.convert(maxInDegrees, AngularUnit.DEGREE, toUnit);
            
      return MathUtil.clip(alphaInToUnit, minInToUnit, maxInToUnit);      
   }
   
   /**
    * Converts alpha from its current <code>AngularUnit</code> to a new 
    * <code>AngularUnit</code>. <code>alpha</code> is then clipped by the minimum and
    * maximum values in degrees (<code>min</code> and <code>max</code>).
    * @param alpha Angle to convert.
    * @param toUnit Unit to convert <code>alpha</code> to.
    * @param minInDegrees Minimum value of angle in degrees.
    * @param maxInDegrees Maximum value of angle in degrees.
    * @return Angular value in new angular units.
    */
   public static double convertClip(Angle alpha, AngularUnit toUnit, double minInDegrees, double maxInDegrees)
   {
      double alphaInToUnit = alpha.getValue(toUnit);
      double minInToUnit = AngularUnit.convert(minInDegrees, AngularUnit.DEGREE, toUnit);
      double maxInToUnit = AngularUnit.convert(maxInDegrees, AngularUnit.DEGREE, toUnit);
            
      return MathUtil.clip(alphaInToUnit, minInToUnit, maxInToUnit);      
   }

   /**
    * Determines whether or not <code>csys</code> is a projected coordinate system.
    * @param csys Coordinate system to test.
    * @return <code>true</code> if the coordinate system is projected; <code>false</code> otherwise.
    */
   public static boolean isProjected(CoordSys csys)
   {
      boolean result = false;

      // simple technique for determing if a coordinate system
      // is projected - check for the presence of a projection

      if (csys instanceof GeographicCoordSys) {
         // Only a GeographicCoordSys can count as projected. An engineering system, any other
         // type, or null gives false.
         result =  ((GeographicCoordSys)csys).getProjection() != null;
      }

      return result;
   }

   /**
    * Determines whether or not <code>csys</code> is a lon/lat coordinate system.
    * @param csys Coordinate system to test.
    * @return <code>true</code> if the coordinate system is a lon/lat or geographic coordinate system; <code>false</code> otherwise.
    */
   public static boolean isLongLat(CoordSys csys)
   {
      boolean result = false;

      // simple technique for determing if a coordinate system
      // is lon/lat - check for the absence of a projection

      if (csys instanceof GeographicCoordSys) {
         // An engineering system, any other type, or null gives false, so isLongLat and
         // isProjected can both be false.
         result =  ((GeographicCoordSys)csys).getProjection() == null;
      }

      return result;
   }

   /**
    * Determines whether or not the coordinate system is an engineering coordinate system.
    */
   public static boolean isEngineering(CoordSys csys)
   {
      return (csys instanceof EngineeringCoordSys);
   }

   /**
    * Gets the linear unit used by geographic and engineering coordinate
    * systems.
    * @param csys Coordinate system from which to get the linear unit.
    * @return The compatible linear unit, or <code>null</code> if one does not exist.
    */
   public static LinearUnit getLinearUnit(CoordSys csys)
   {
      LinearUnit result;

      if (csys instanceof GeographicCoordSys) {
         GeographicCoordSys geographicCoordSys = (GeographicCoordSys)csys;

         // A lon/lat system has no linear unit and yields null.
         if (geographicCoordSys.getProjection() != null) {
            result = geographicCoordSys.getProjection().getProjectionParams().getLinearUnit();
         }
         else {
            result = null;
         }
      } else if (csys instanceof EngineeringCoordSys) {
         result = ((EngineeringCoordSys)csys).getLinearUnit();
      }
      else {
         result = null;
      }

      return result;
   }
   
   /**
    * Returns a MapInfo code with no bounds built from the given MapInfo code
    * with bounds, or <code>null</code> if the code is not a MapInfo code or has no bounds.
    * <p>
    * If you give it a bogus value, it is your own fault.
    */
   public static Code removeBounds(Code codeWithBounds)
   {
      Code codeWithNoBounds = null;

      // The code text must start with a 9-character prefix, which is skipped by length only and
      // never checked. The first comma-separated value must be an integer; 2000 or more marks a
      // code that carries bounds.
      if (MAPINFO_CODE.equalsIgnoreCase(codeWithBounds.getCodeSpace())) {
         String coordSys = "coordsys ";
         String tempCode  = codeWithBounds.getCode().substring(coordSys.length()).trim();
         String ss[] = tempCode.split(",");

         int bounds = Integer.parseInt(ss[0].trim());

         // Example: "coordsys 2001,12,62,-1,-2,3,4" becomes "coordsys 1,12,62". The marker drops
         // by 2000 and the last four values are removed.
         if (bounds >= 2000) { // check for bounds
            bounds -= 2000;
            StringBuilder codeBuilder = new StringBuilder();

            codeBuilder.append(coordSys);
            codeBuilder.append(bounds);
            codeBuilder.append(",");

            // the last four values are the bounds
            for (int i = 1; i < ss.length - 4; i++) {
               codeBuilder.append(ss[i]);
               codeBuilder.append(",");
            }
            // Removes the trailing comma. With no middle values it removes the comma after the
            // number, giving "coordsys 1".
            codeBuilder = codeBuilder.deleteCharAt(codeBuilder.length() - 1);

            codeWithNoBounds = new Code(codeWithBounds.getCodeSpace(), codeBuilder.toString());
         }
      }

      return codeWithNoBounds;
   }

   /**
    * Returns a MapInfo code marked as having bounds built from the given MapInfo code
    * with no bounds, or <code>null</code> if the code is not a MapInfo code or already has bounds.
    * <p>
    * If you give it a bogus value, it is your own fault.
    */
   public static Code addBounds(Code codeWithNoBounds)
   {      
      Code codeWithBounds = null;

      if (MAPINFO_CODE.equalsIgnoreCase(codeWithNoBounds.getCodeSpace())) {
         String coordSys = "coordsys ";
         String tempCode  = codeWithNoBounds.getCode().substring(coordSys.length()).trim();
         String ss[] = tempCode.split(",");
         
         int bounds = Integer.parseInt(ss[0].trim());
         
         // Only the marker changes, by adding 2000. All values are kept and no bound values are
         // appended. Example: "coordsys 1,12,62" becomes "coordsys 2001,12,62".
         if (bounds < 2000) { // check for no bounds
            bounds += 2000;
            StringBuilder codeBuilder = new StringBuilder();

            codeBuilder.append(coordSys);
            codeBuilder.append(bounds);
            codeBuilder.append(",");

            for (int i = 1; i < ss.length; i++) {
               codeBuilder.append(ss[i]);
               codeBuilder.append(",");
            }
            codeBuilder = codeBuilder.deleteCharAt(codeBuilder.length() - 1);

            codeWithBounds = new Code(codeWithNoBounds.getCodeSpace(), codeBuilder.toString());
         }
      }

      return codeWithBounds;
   }
   
   /**
    * Adjust the provided points so that they are the desired distance apart, using the specified
    * units.
    * @param pnt1         
    * @param pnt2
    * @param coordsys
    * @param length
    * @param bMoveBoth
    * @param bAdjustX
    */
   public static void adjustPointsUsingDistance(DirectPosition pnt1, DirectPosition pnt2, CoordSys coordsys, Length length, boolean bMoveBoth, boolean bAdjustX)
   {
      // The sign of the length is ignored.
      double desiredDistance = Math.abs(length.getValue());
      
      LinearUnit unit = length.getUnit();
      
      // Perform the adjustment to the points, at most ten times.
      for (int i=0; i<10; i++) {
         double dX;
         double dY;
         
         // Get the current distance in the units of the length. If they are the same point,
         //  we have to jitter one of the points and try again.
         double curdist = cartesianDistance(coordsys, pnt1, pnt2, unit);
         
         if (curdist == 0.0) {
            // No distance.
            if (bAdjustX) {
               // Coincident points are pulled apart by 1% of the coordinate, toward zero. When the
               // coordinate is 0 the step is -1. Example: x = 500 gives dX = -5.
               dX = (pnt1.getX() == 0) ? -1 : (pnt1.getX() / -100.0);
               dY = 0.0;
            } else {
               dX = 0.0;
               dY = (pnt1.getY() == 0) ? -1 : (pnt1.getY() / -100.0);
            }
         } else {
            // There is some distance, so adjust it by the amount desired.
            double temp = ((desiredDistance / curdist) - 1.0);
            
            if (Math.abs(temp) < 0.000001) {
               // Enough
               return;
            }
            
            dX = (pnt2.getX() - pnt1.getX())*temp;
            dY = (pnt2.getY() - pnt1.getY())*temp;
         }
         
         // Now apply the change to the points.
         if (bMoveBoth) {
            // The change is split in half, and pnt1 moves the opposite way, so the midpoint stays
            // fixed.
            dX /= 2.0;
            dY /= 2.0;
            
            pnt1.offsetXY(-dX, -dY);
         }
         
         pnt2.offsetXY(dX, dY);
         
      }

   }
   
   /**
    * Calculate the cartesian distance between two points.  
    * For non-projected coordinate systems it finds an approximate distance.
    * 
    * @param cs
    * @param pnt1
    * @param pnt2
    * @param unit Desired units of the distance.
    * @return Distance between two points, converted to the desired units.
    */
   public static double cartesianDistance(CoordSys cs, DirectPosition pnt1, DirectPosition pnt2, LinearUnit unit)
   {
      double distance;

      // The points are mapped back through the inverse of the system's affine transform before
      // measuring.
      AffineTransform xform = cs.getAffineTransform().createInverse();
      
      pnt1 = xform.transform(pnt1, new DirectPosition());
      pnt2 = xform.transform(pnt2, new DirectPosition());

      // Anything that is neither projected nor engineering is cast to GeographicCoordSys. Any
      // other CoordSys type fails the cast.
      if (!isProjected(cs) && !isEngineering(cs)) {
         // We'll just figure out the distance based on the lat/long of the points. Should be close enough!
         GeographicCoordSys gcs = (GeographicCoordSys)cs;

         AngularUnit srcUnit = gcs.getAngularUnit();
         double x1 = AngularUnit.convert(pnt1.getX(), srcUnit, AngularUnit.RADIAN);
         double y1 = AngularUnit.convert(pnt1.getY(), srcUnit, AngularUnit.RADIAN);
         double x2 = AngularUnit.convert(pnt2.getX(), srcUnit, AngularUnit.RADIAN);
         double y2 = AngularUnit.convert(pnt2.getY(), srcUnit, AngularUnit.RADIAN);

         // Keep the latitudes within [-90, 90] degrees.
         y1 = MathUtil.clip(y1, NEGATIVE_90_DEGREES_IN_RADIANS, POSITIVE_90_DEGREES_IN_RADIANS);
         y2 = MathUtil.clip(y2, NEGATIVE_90_DEGREES_IN_RADIANS, POSITIVE_90_DEGREES_IN_RADIANS);

         // Longitude differences shrink with the cosine of the mean latitude. Example: at 60
         // degrees, 1 degree of longitude counts as half a degree.
         double dx = (x2-x1) * Math.cos((y1 + y2)/2.0);   // Adjust for elongation towards the poles.
         double dy = (y2 - y1);
         double temp = Math.sqrt(dx*dx + dy*dy);

         // Radians times a sphere radius in meters gives an arc length. Example: 1 degree is
         // 0.0174533 rad, or about 111195 m.
         distance = LinearUnit.convert(temp * 6370997.0, LinearUnit.METER, unit);
      } else {

         distance = Point2D.distance(pnt1.getX(), pnt1.getY(), pnt2.getX(), pnt2.getY());

         // getLinearUnit is never null on this branch, because only projected or engineering
         // systems reach it.
         distance = LinearUnit.convert(distance, CoordSysUtilities.getLinearUnit(cs), unit);         
      }

      return distance;
   }

   /**
     * Gets the SRS name of <code>coordSys</code>: its first non-zero EPSG code,
     * or else its first MapInfo code.
     *
     * @param coordSys The coordinate system.
     *
     * @return The SRS name.
     * @throws UnsupportedOperationException if neither code exists.
     */
    public static String getSRSName(CoordSys coordSys)
    {
       CodeSet codeSet = coordSys.getCodes();

       Code code = null;

       // An EPSG code of "0" falls through to the MapInfo code. Only the first EPSG code is
       // checked.
       if (((code = codeSet.getFirstCode(EPSG_CODE)) != null)
          && (!"0".equalsIgnoreCase(code.getCode()))) {

          return code.toString();
       }
       else if ((code = codeSet.getFirstCode(MAPINFO_CODE)) != null) {
          
          return code.toString();
       }
       else {
          throw new UnsupportedOperationException("epsg and mapinfo codespace not found:" + codeSet);
       }
    }
}
