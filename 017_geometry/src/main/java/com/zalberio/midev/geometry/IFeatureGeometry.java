package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.util.PublicAPI;

/**
 * Adds representative-point handling to IGeometry. getRepresentativePoint returns null until a
 * point has been defined, so callers must check for null before using it.
 */
@PublicAPI
public interface IFeatureGeometry extends IGeometry {
	/**
	 * Returns the representative point if one has been defined.
	 * @return a direct position containing the represenatative point if it was defined, null otherwise.
	 * @throws com.zalberio.midev.geometry.InvalidGeometryException 
	 */
	DirectPosition getRepresentativePoint() throws InvalidGeometryException;
	/**
	 * <p>
	 * Set the representative point to a provided value. 
	 * </p>
	 * <p>
	 * First validates that the provided value is within bounds of the feature, otherwise InvalidGeometryOperationException
	 * is thrown.
	 * </p>
	 * <p>
	 * Conforms to an InvalidFeatureGeometryException if the state of the feature is invalid (empty, etc..)
	 * </p>
	 * <p>
	 * Should conform to an UnsupportedFeatureOperation for point like features and multi-point features since they do not support this option.
	 * </p>
	 * 
	 * @param representativePoint the direct position to set as the representative point for this feature.
	 * @pre catalystGeometry != null.
	 * @preCond feature != null; feature != EMPTY; feature.getRepresentativePoint() != null; 
	 * @throws com.zalberio.midev.geometry.InvalidGeometryOperationException if representativePoint not equal to {@link IFeatureGeometry#getRepresentativePoint}.
	 * @throws com.zalberio.midev.geometry.InvalidGeometryException if the feature is empty.
	 * @postcond equals(catalystGeometry);
	 */
	 void setRepresentativePoint( 
			DirectPosition representativePoint) 
		throws InvalidGeometryOperationException, InvalidGeometryException, UnsupportedGeometryOperationException;
	/**
	 * <p>
	 * If the representative point has not been defined, assign a calculated representative point to the feature.
	 * </p>
	 * <p>
	 * If the representative point is already defined, or if the feature is invalid (empty etc..) the method should 
	 * be invoked, the calling method conforms to an InvalidFeatureGeometryException.
	 * </p>
	 * 
	 * @postCond feature.getRepresentativePoint() != null; feature.getRepresentativePoint().getCoordSys() == feature.getCoordSys();
	 * @preCond equals(resultGeometry)
	 * @throws com.zalberio.midev.geometry.InvalidGeometryException if initializeRepresentativePoint was invoked on an invalid feature (empty etc..)
	 */
	void initializeRepresentativePoint( ) throws InvalidGeometryException;
	/**
	 * Narrows the return type so a copy keeps the feature operations without a cast. Subinterfaces
	 * such as ILegacyText narrow it further.
	 */
	IFeatureGeometry getCopy();
	/**
	 * Overload that takes the coordinate system for the copy. Subinterfaces narrow its return type
	 * in the same way.
	 */
	public IFeatureGeometry getCopy( CoordSys newCoordSys );
}
