package com.zalberio.midev.table;

import com.zalberio.midev.data.ITable;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.FeatureRuntimeException;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeatureCollectionMetadata;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.util.FeatureUtilities;

/**
 * Provides operations that are useful when operating on ITable instances.
 */
public final class TableUtilities {
	
	/**
	 * Returns the name of the geometry column to be used by default from the table's metadata.
	 * <ul>
	 * <LI>If <code>geomName</code> is <code>null</code>
	 * then the name of the metadata's "default" geometry column is returned.
	 * <LI>If <code>geomName</code> is not <code>null</code>
	 * then if the specified column name <code>geomName</code> 
	 * exists and can store geometry objects
	 * then that column name is returned, otherwise 
	 * <code>FeatureRuntimeException</code> is thrown.
	 * </ul>  
	 * @param geomName the name of the geometry column to look for.
	 * @param table the ITable to search.
	 * @throws FeatureRuntimeException thrown if the specified <code>geomName</code>
	 * 	does not exist or can't store geometry objects, or if no default geometry column exists.
	 */
	public static String getGeometryAttributeName(String geomName, ITable table) {
		
		String geomAttr = null;
		IFeatureCollectionMetadata fcmd = table.getMetadata();
		if( geomName != null ){
	    	for (IAttributeDefinition attr : fcmd.getAttributeDefinitions()) {
	    		// Matching ignores case but returns the column's defined spelling: "obj" finds
	    		// "Obj" and returns "Obj". Only FEATURE_GEOMETRY columns qualify, and the first
	    		// match wins.
	    		if( geomName.equalsIgnoreCase(attr.getName()) && attr.getDataType() == AttributeType.FEATURE_GEOMETRY ){
	    			geomAttr = attr.getName();
	    			break;
	    		}
	    	}
		}else{
			// The table metadata must also be an IFeatureMetadata, or the cast throws
			// ClassCastException; -1 means no default geometry column.
			int geometryColumnIndex = FeatureUtilities.getDefaultGeometryIndex((IFeatureMetadata)fcmd);
			if (geometryColumnIndex != -1) {
				geomAttr = fcmd.getAttributeDefinitions().get(geometryColumnIndex).getName();
			}
		}
		// An unmatched name and a missing default both end here; with a null geomName the message
		// shows 'null'.
		if (geomAttr == null) {
			throw new FeatureRuntimeException("Geometry attribute not found '"+geomName+"'.");
		}
		return geomAttr;
		
	}
	

}
