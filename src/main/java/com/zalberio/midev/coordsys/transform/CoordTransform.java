package com.zalberio.midev.coordsys.transform;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysRuntimeException;
import com.zalberio.midev.coordsys.CoordSysType;
import com.zalberio.midev.coordsys.Ellipsoid;
import com.zalberio.midev.coordsys.EngineeringCoordSys;
import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.coordsys.ICoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.projection.Projection;
import com.zalberio.midev.coordsys.transform.config.DefaultDatumTransformConfiguration;
import com.zalberio.midev.coordsys.transform.config.IDatumTransformConfiguration;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionMutator;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.DoubleRect;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.util.List;

/**
 * Provides methods to transform from one coordinate system to another.
 * 
 * <h3>Example usage:</h3>
 * 
 * <pre>  
 * IGeographicTransformFactory transformFactory = new BursaWolfe_MolodenskyTransformFactory();
 * 
 * CoordTransform coordTransform = new CoordTransform(srcCoordSys, destCoordSys, Arrays.asList(transformFactory));
 * coordTransform.transform(srcRect);</pre>
 * 
 * <p>Instances of this class can transform from engineering to engineering, geographic to engineering (and vice-versa) or geographic to 
 * geographic coordinate systems.</p>
 * 
 * <h3>Using the IGeographicTransformFactory interface</h3>
 * <p>
 * The {@link IGeographicTransformFactory} interface is used to provide the correct geographic transform to the coordinate transform engine.
 * Given the datum operations of the src and dest, the first suitable factory in the list creates the geographic transform.
 * If no factory in the list is suitable, a fall back BursaWolfe/Molodensky transformation is applied. The fall back is also used
 * when a transform from the list fails for a point.
 * </p>
 * 
 * <h3>Spherical datums</h3>
 * 
 * <p>
 * Datums on the WGS84 sphere without shifts are treated as the WGS84 datum when a datum transformation is resolved.
 * </p>
 * 
 */
@PublicAPI
public final class CoordTransform implements IDirectPositionMutator {

	/** The global default transform configuration. */
	private final static IDatumTransformConfiguration DEFAULT_DATUM_TRANSFORM_CONFIGURATION = new DefaultDatumTransformConfiguration();

	/**
	 * Used to turn lengths into angles and back. For example, 1 degree is 0.0174533 rad, and
	 * 0.0174533 × 6370997 ≈ 111195 m.
	 */
	private static final double GREAT_CIRCLE_METERS_PER_RADIAN = 6370997;
	/**
	 * Looked up once from the default factory when the class is initialised. Datums on this
	 * ellipsoid with zero shifts are treated as DATUM_OPERATION_WGS84.
	 */
	private final static Ellipsoid ELLIPSOID_WGS84_SPHERE = CoordSysFactory.getDefaultCoordSysFactory().getEllipsoid("mapinfo", "ellipsoid54");

	private final static GeodeticDatumOperation DATUM_OPERATION_WGS84 = CoordSysFactory.getDefaultCoordSysFactory().getGeodeticDatumOperation(
			"mapinfo", "geodeticdatumoperation104");

	private final static IGeographicTransformFactory DEFAULT_GEOGRAPHIC_TRANSFORM_FACTORY = new BursaWolfe_MolodenskyTransformFactory();

	private final CoordSys m_srcCoordSys;
	private final CoordSys m_destCoordSys;
	private final boolean m_isAffine;
	private final boolean m_isLinear;
	private final boolean m_isIdentity;
	private final AffineTransform m_directTransform;
	private final IGeographicTransform m_datumTransform;
	private final boolean m_defaultDatumTransform;

	/**
	 * Creates a new <code>CoordTransform</code> object.
	 * 
	 * @param srcCoordSys
	 *            source coordinate system
	 * @param destCoordSys
	 *            dest coordinate system
	 */
	@PrivateAPI
	public CoordTransform(ICoordSys srcCoordSys, ICoordSys destCoordSys) {

		// Uses the factory list from a configuration shared by every instance built this way.
		this(srcCoordSys, destCoordSys, DEFAULT_DATUM_TRANSFORM_CONFIGURATION.getTransforms());
	}

	/**
	 * Creates a new <code>CoordTransform</code> object.
	 * 
	 * @param srcCoordSys
	 *            source coordinate system
	 * @param destCoordSys
	 *            dest coordinate system
	 * @param datumTransformFactoryList
	 *            the list of datum transformation factories to be used
	 */
	@PrivateAPI
	public CoordTransform(ICoordSys srcCoordSys, ICoordSys destCoordSys, List<? extends IGeographicTransformFactory> datumTransformFactoryList) {

		// Both systems are resolved to concrete CoordSys objects before the private constructor
		// computes the pipeline.
		this(CoordSysFactory.getDefaultCoordSysFactory().resolve(srcCoordSys), CoordSysFactory.getDefaultCoordSysFactory().resolve(destCoordSys),
				datumTransformFactoryList);
	}

	private CoordTransform(CoordSys srcCoordSys, CoordSys destCoordSys, List<? extends IGeographicTransformFactory> datumTransformFactoryList) {

		m_srcCoordSys = srcCoordSys;
		m_destCoordSys = destCoordSys;

		AffineTransform directTransform;
		IGeographicTransform datumTransform;
		boolean isAffine;
		boolean isLinear;
		boolean isIdentity;
		boolean defaultDatumTransform;

		// When either side is engineering, or the two systems are equivalent, a single affine
		// replaces the projection and datum steps.
		boolean bDirectTransform = m_srcCoordSys.getType() == CoordSysType.ENGINEERING || m_destCoordSys.getType() == CoordSysType.ENGINEERING
				|| m_srcCoordSys.equivalent(m_destCoordSys);
		{
			// initialize void values
			datumTransform = null;
			// Stays false unless the fallback factory creates the datum transform. transform()
			// uses this flag to decide whether a failing point needs a retry.
			defaultDatumTransform = false;
			
			if (bDirectTransform) {

				isAffine = true;
				datumTransform = null;

                AffineTransform srcAffine = m_srcCoordSys.getAffineTransform();
                AffineTransform destAffine = m_destCoordSys.getAffineTransform();

                // We need to convert between the two units to obtain the full affine correctly.
                AffineTransform unitAffine = getUnitAffine(m_srcCoordSys, m_destCoordSys);

                if(unitAffine != null) {
                    // Insert the unit conversion in front of the destination affine.
                    destAffine = AffineTransform.getInstance(unitAffine, destAffine);

                }

                // Identical affines cancel each other out.
                if (srcAffine.equals(destAffine)) {

                    directTransform = AffineTransform.IDENTITY;
                    isLinear = true;
                    isIdentity = true;
                }
                else {
                    // Undo the source affine, then apply the unit-converting destination affine.
                    directTransform = AffineTransform.getInstance(srcAffine.createInverse(), destAffine);
                    isLinear = directTransform.isLinear();
                    isIdentity = directTransform.isIdentity();
                }
			}
			else {

				isAffine = false;
				isLinear = false;
				isIdentity = false;
				directTransform = null;
				// Reached only when neither side is engineering and the systems differ. Both are
				// cast to GeographicCoordSys.
				GeodeticDatumOperation srcDatumOp = ((GeographicCoordSys) m_srcCoordSys).getGeodeticDatumOperation();
				GeodeticDatumOperation destDatumOp = ((GeographicCoordSys) m_destCoordSys).getGeodeticDatumOperation();

				// A datum on the WGS84 sphere with no shift is swapped for DATUM_OPERATION_WGS84.
				// This lets it compare as equivalent to WGS84, and factories see WGS84.
				if (isDatumWGS84Sphere(srcDatumOp)) {

					srcDatumOp = DATUM_OPERATION_WGS84;
				}

				if (isDatumWGS84Sphere(destDatumOp)) {

					destDatumOp = DATUM_OPERATION_WGS84;
				}
				
				
				// No datum transform is made when the datums are equivalent or either carries code
				// geodeticdatumoperation0. datumTransform then stays null, and transform() skips
				// the datum step.
				if (!srcDatumOp.equivalent(destDatumOp) && !srcDatumOp.getCodes().contains("mapinfo", "geodeticdatumoperation0") //$NON-NLS-1$ //$NON-NLS-2$
						&& !destDatumOp.getCodes().contains("mapinfo", "geodeticdatumoperation0")) {//$NON-NLS-1$ //$NON-NLS-2$

					// The first factory that is suitable and returns a non-null instance wins, and
					// the loop stops there. An empty list goes straight to the fallback.
					for (int n = 0; n < datumTransformFactoryList.size() && datumTransform == null; ++n) {

						if (datumTransformFactoryList.get(n).isSuitable(srcDatumOp, destDatumOp)) {

							datumTransform = datumTransformFactoryList.get(n).newInstance(srcDatumOp, destDatumOp);
						}
					}

					if (datumTransform == null) {

						// Fallback when no factory applied. Points then go through it directly,
						// with no retry.
						datumTransform = DEFAULT_GEOGRAPHIC_TRANSFORM_FACTORY.newInstance(srcDatumOp, destDatumOp);
						defaultDatumTransform = true;
					}
				}
			}
		}

		m_isAffine = isAffine;
		m_isLinear = isLinear;
		m_isIdentity = isIdentity;
		m_directTransform = directTransform;
		m_datumTransform = datumTransform;
		m_defaultDatumTransform = defaultDatumTransform;
	}

	private static boolean isDatumWGS84Sphere(GeodeticDatumOperation datumOperation) {

		// Every shift must be exactly 0.0, and the ellipsoid must be equivalent to the WGS84
		// sphere.
		return datumOperation.getGeodeticDatum().getEllipsoid().equivalent(ELLIPSOID_WGS84_SPHERE) && datumOperation.getShiftX() == 0.0
				&& datumOperation.getShiftX() == 0.0 && datumOperation.getShiftY() == 0.0 && datumOperation.getShiftY() == 0.0
				&& datumOperation.getShiftZ() == 0.0 && datumOperation.getShiftZ() == 0.0;
	}

	/*
	 * Provide a AffineTransform that will convert between the source and destination units.
	 */
	private static AffineTransform getUnitAffine(CoordSys srcCoordSys, CoordSys destCoordSys) {

		CoordSysType destType;
		CoordSysType srcType;
		double temp;

		srcType = srcCoordSys.getType();
		destType = destCoordSys.getType();

		switch (srcType) {
		case ENGINEERING: {

			EngineeringCoordSys src = (EngineeringCoordSys) srcCoordSys;

			switch (destType) {
			case ENGINEERING: {

				EngineeringCoordSys dest = (EngineeringCoordSys) destCoordSys;

				temp = LinearUnit.convert(1.0, src.getLinearUnit(), dest.getLinearUnit());
				break;
			}
			case GEOGRAPHIC: {
				GeographicCoordSys dest = (GeographicCoordSys) destCoordSys;
				Projection destProjection = dest.getProjection();
				if (destProjection == null) {

					temp = linearToAngular(1.0, src.getLinearUnit(), dest.getAngularUnit());
				}
				else {
					temp = LinearUnit.convert(1.0, src.getLinearUnit(), destProjection.getProjectionParams().getLinearUnit());
				}
				break;
			}
			default: {
				throw new CoordSysRuntimeException("CsysEx_InvalidCoordSysType", destType);
			}
			}
			break;
		}
		case GEOGRAPHIC: {
			GeographicCoordSys src = (GeographicCoordSys) srcCoordSys;
			Projection srcProjection = src.getProjection();
			if (srcProjection == null) {
				switch (destType) {
				case ENGINEERING: {
					EngineeringCoordSys dest = (EngineeringCoordSys) destCoordSys;
					temp = angularToLinear(1.0, src.getAngularUnit(), dest.getLinearUnit());
					break;
				}
				case GEOGRAPHIC: {
					GeographicCoordSys dest = (GeographicCoordSys) destCoordSys;
					Projection destProjection = dest.getProjection();
					if (destProjection == null) {
						temp = AngularUnit.convert(1.0, src.getAngularUnit(), dest.getAngularUnit());
					}
					else {
						temp = angularToLinear(1.0, src.getAngularUnit(), destProjection.getProjectionParams().getLinearUnit());
					}
					break;
				}
				default: {
					throw new CoordSysRuntimeException("CsysEx_InvalidCoordSysType", destType);
				}
				}
			}
			else {
				switch (destType) {
				case ENGINEERING: {
					EngineeringCoordSys dest = (EngineeringCoordSys) destCoordSys;
					temp = LinearUnit.convert(1.0, src.getProjection().getProjectionParams().getLinearUnit(), dest.getLinearUnit());
					break;
				}
				case GEOGRAPHIC: {
					GeographicCoordSys dest = (GeographicCoordSys) destCoordSys;
					Projection destProjection = dest.getProjection();
					if (destProjection == null) {
						temp = linearToAngular(1.0, src.getProjection().getProjectionParams().getLinearUnit(), dest.getAngularUnit());
					}
					else {
						temp = LinearUnit.convert(1.0, srcProjection.getProjectionParams().getLinearUnit(), destProjection.getProjectionParams()
								.getLinearUnit());
					}
					break;
				}
				default: {
					throw new CoordSysRuntimeException("CsysEx_InvalidCoordSysType", destType);
				}
				}
			}
			break;
		}
		default: {
			throw new CoordSysRuntimeException("CsysEx_InvalidCoordSysType", srcType);
		}
		}

		// Built from one factor, so both axes get the same conversion. For example, kilometres to
		// metres gives temp = 1000.
		return AffineTransform.getRowFirstInstance(temp, 0.0, temp, 0.0);
	}

	/**
	 * Returns true if this <code>CoordTransform</code> object is affine.
	 * 
	 * @return true if this <code>CoordTransform</code> object is affine; false otherwise
	 */
	public boolean isAffine() {

		return m_isAffine;
	}

	/**
	 * Returns true if this <code>CoordTransform</code> object is linear.
	 * 
	 * @return true if this <code>CoordTransform</code> object is linear; false otherwise
	 */
	public boolean isLinear() {

		return m_isLinear;
	}

	/**
	 * Returns true if this <code>CoordTransform</code> object is linear and has identity transform.
	 * 
	 * @return true if this <code>CoordTransform</code> object is linear and has identity transform; false otherwise
	 */
	public boolean isIdentity() {

		return m_isIdentity;
	}

	/**
	 * Converts the coordinates to the destination coordinate system in place.
	 * 
	 * @param source
	 *            source
	 * @param destination
	 *            destination
	 * @return the transformed point
	 */
	public DirectPosition transform(DirectPosition source, DirectPosition destination) {

		// When source and destination are different objects, source is copied first and then left
		// untouched. The same object is transformed in place.
		if (source != destination) {

			destination.set(source);
		}

		if (m_directTransform != null) {

			m_directTransform.transform(destination, destination);
		}
		else {

			// Order matters: undo the source affine, unproject to long/lat, shift the datum in
			// degrees, convert to the destination unit, then apply the destination projection and
			// affine.
			m_srcCoordSys.getAffineTransform().createInverse().transform(destination, destination);
			Projection projection = null;
			if (CoordSysType.GEOGRAPHIC.equals(m_srcCoordSys.getType())) {

				projection = ((GeographicCoordSys) m_srcCoordSys).getProjection();
			}

			if (projection != null) {

				projection.toLongLat(destination, destination);
			}

			if (m_datumTransform != null) {

				AngularUnit fromUnit = ((GeographicCoordSys) m_srcCoordSys).getAngularUnit();
				// Datum transforms work in degrees, so other angular units are converted here and
				// converted back after the shift. Units are compared by reference.
				if (fromUnit != AngularUnit.DEGREE) {

					destination.setXY(AngularUnit.convert(destination.getX(), fromUnit, AngularUnit.DEGREE), AngularUnit.convert(destination
							.getY(), fromUnit, AngularUnit.DEGREE));
				}
				
				if(m_defaultDatumTransform) {
				
					m_datumTransform.transform(destination, destination);

				}
				else {
					
					// The factory transform works on copies, so a failure or exception leaves
					// destination unchanged for the fallback below.
					DirectPosition sourceCopy= new DirectPosition(destination);
					DirectPosition newDestination= new DirectPosition(destination);
					
					boolean success;
					
					try {
						success = m_datumTransform.transform(sourceCopy, newDestination);
					}
					catch (Exception e) {
						success= false;
					}
					
					if(success) {
					
						destination.set(newDestination);
					}
					else {
						
						// Fallback for this point only. It is built on every failing call from the
						// systems' own datum operations, not the WGS84-substituted ones.
						DEFAULT_GEOGRAPHIC_TRANSFORM_FACTORY.newInstance(((GeographicCoordSys) m_srcCoordSys).getGeodeticDatumOperation(), ((GeographicCoordSys) m_destCoordSys).getGeodeticDatumOperation()).transform(destination, destination);
					}
				}

				AngularUnit toUnit = ((GeographicCoordSys) m_destCoordSys).getAngularUnit();
				if (toUnit != AngularUnit.DEGREE) {

					destination.setXY(AngularUnit.convert(destination.getX(), AngularUnit.DEGREE, toUnit), AngularUnit.convert(destination
							.getY(), AngularUnit.DEGREE, toUnit));
				}
			}

			if (CoordSysType.GEOGRAPHIC.equals(m_destCoordSys.getType())) {

				projection = ((GeographicCoordSys) m_destCoordSys).getProjection();
			}

			if (projection != null) {

				projection.fromLongLat(destination, destination);
			}

			m_destCoordSys.getAffineTransform().transform(destination, destination);
		}

		return destination;
	}
	
	
	private static double linearToAngular(double len, LinearUnit lu, AngularUnit au) {
		// Linear to Angular
		len = LinearUnit.convert(len, lu, LinearUnit.METER);
		// Example: 1000 m / 6370997 ≈ 0.000157 rad ≈ 0.009 degrees.
		double alpha = len / GREAT_CIRCLE_METERS_PER_RADIAN;
		return AngularUnit.convert(alpha, AngularUnit.RADIAN, au);
	}
	
	private static double angularToLinear(double alpha, AngularUnit au, LinearUnit lu) {
		// Angular to Linear
		alpha = AngularUnit.convert(alpha, au, AngularUnit.RADIAN);
		// Example: 1 degree = 0.0174533 rad, × 6370997 ≈ 111195 m.
		double len = alpha * GREAT_CIRCLE_METERS_PER_RADIAN;
		return LinearUnit.convert(len, LinearUnit.METER, lu);
	}

	/**
	 * Converts the extent to the destination coordinate system.
	 * 
	 * @param srcRect
	 *            source rectangle
	 * @return the transformed rectangle
	 */
	@PrivateAPI
	public DoubleRect transform(DoubleRect srcRect) {

		DoubleRect result;
		if (m_directTransform != null) {

			// An affine maps the rectangle directly, so no sampling is needed.
			result = srcRect.getCopy(m_directTransform);
		}
		else {

			result = new DoubleRect();
			result.initBounds();

			// 400 samples, 100 per edge. Each edge samples its start but not its end, and the next
			// edge starts at that end, so each corner is sampled once.
			int numPoints = 400;
			int steps = numPoints / 4;

			sampleLine(srcRect.getMinX(), srcRect.getMinY(), srcRect.getMaxX(), srcRect.getMinY(), steps, result);

			sampleLine(srcRect.getMaxX(), srcRect.getMinY(), srcRect.getMaxX(), srcRect.getMaxY(), steps, result);

			sampleLine(srcRect.getMaxX(), srcRect.getMaxY(), srcRect.getMinX(), srcRect.getMaxY(), steps, result);

			sampleLine(srcRect.getMinX(), srcRect.getMaxY(), srcRect.getMinX(), srcRect.getMinY(), steps, result);

			DirectPosition dp = new DirectPosition(0.0, 90.0);
			transform(dp, dp);
			if (srcRect.contains(dp.getX(), dp.getY())) {
				result.merge(dp);
			}

			dp.setXY(0.0, -90.0);
			transform(dp, dp);
			if (srcRect.contains(dp.getX(), dp.getY())) {
				result.merge(dp);
			}
		}

		return result;
	}

	/**
	 * The x2,y2 end point is never sampled. A numPoints of 0 makes dx and dy non-finite, but the
	 * loop then does not run.
	 */
	private void sampleLine(double x1, double y1, double x2, double y2, int numPoints, DoubleRect result) {

		DirectPosition tmp = new DirectPosition();
		double dx = (x2 - x1) / numPoints;
		double dy = (y2 - y1) / numPoints;
		for (int i = 0; i < numPoints; ++i) {
			tmp.setXY(x1 + dx * i, y1 + dy * i);
			transform(tmp, tmp);
			result.merge(tmp);
		}
	}

	/**
	 * Resolves the coordinate transform using the list of passed in factories.
	 * 
	 * @param factories
	 *            the list of datum transformation factories to be used
	 * 
	 * @return a new Coordinate Transform instance with the supplied factories
	 */

	@PrivateAPI
	public CoordTransform withTransformFactories(List<? extends IGeographicTransformFactory> factories) {

		// The pipeline is rebuilt from the resolved systems. This instance is left unchanged,
		// since all its fields are final.
		return new CoordTransform(m_srcCoordSys, m_destCoordSys, factories);
	}
}
