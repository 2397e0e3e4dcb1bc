/*
 * Recursively walks a geometry, reducing it to the points and line strings it is made of and
 * passing each to a caller-supplied handler in traversal order. Composite types recurse into their
 * members, while ellipses, arcs and rounded rectangles are first converted to simpler geometries
 * and walked again. A StopSearch thrown by the handler is not caught here, so it unwinds every
 * level of recursion and ends the whole walk early.
 */
package com.zalberio.midev.geometry.operations.distance;

import com.zalberio.midev.geometry.GeometryUnsupportedOperationRuntimeException;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.ILegacyArc;
import com.zalberio.midev.geometry.ILegacyEllipse;
import com.zalberio.midev.geometry.ILegacyRoundedRectangle;
import com.zalberio.midev.geometry.ILegacyText;
import com.zalberio.midev.geometry.ILineString;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.IMultiFeatureGeometry;
import com.zalberio.midev.geometry.IMultiPoint;
import com.zalberio.midev.geometry.IMultiPolygon;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.IPolygon;
import com.zalberio.midev.geometry.IRectangle;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.impl.Point;

import java.util.Iterator;

class GeometryIterator {
	
	private GeometryIterator() {}
	
	public interface IGeometryHandler {
		void handlePoint(IPoint point) throws StopSearch;
		void handleLineString(ILineString linestring) throws StopSearch;
	}
		
	/**
	 * Each branch either calls the handler or recurses, so the handler only ever receives points
	 * and line strings.
	 */
	public static void iterate(IGeometry _g, IGeometryHandler handler) throws StopSearch {
		switch (_g.getType()) {
		case ELLIPSE: {
			ILegacyEllipse ellipse = (ILegacyEllipse) _g;
			iterate(ellipse.asLineString(), handler);
			break;
		}
	case MULTI_POLYGON: {
		IMultiPolygon mp = (IMultiPolygon) _g;
		for (IPolygon p : mp){
			iterate(p, handler);
		}
		break;
		}
	// The exterior ring is visited before the interior rings, so a handler sees the outer boundary
	// first and then each hole.
	case POLYGON: {
		IPolygon p =(IPolygon) _g;
		iterate(p.getExteriorRing(), handler);
		Iterator<IRing> i = p.getInteriorRingIterator();
		while (i.hasNext()) {
			iterate(i.next(), handler);
		}
		break;
		}
	case RECTANGLE: {
		IRectangle rect = (IRectangle) _g;
		iterate(rect.asMultiPolygon(), handler);
		break;
		}
	// Rings are walked segment by segment, and each segment is dispatched on its own type.
	case RING: {
		IRing r = (IRing) _g;
		for (ICurveSegment cs:r){
			iterate(cs, handler);
		}
		break;
		}
	// A rounded rectangle becomes a rectangle, which in turn becomes a multipolygon, so both end
	// up in the polygon branch.
	case ROUNDED_RECTANGLE:{
		ILegacyRoundedRectangle rrect =(ILegacyRoundedRectangle) _g;
		iterate(rrect.asRectangle(),handler);
		break;
		}
	case CURVE: {
		ICurve c = (ICurve) _g;
		for (ICurveSegment cs:c){
			iterate(cs, handler);
		}
		break;
		}
	case LINE_STRING:
		handler.handleLineString((ILineString) _g);
		break;
	case LEGACY_ARC: {
		ILegacyArc a = (ILegacyArc) _g;
		iterate(a.asLineString(), handler);
		break;
		}
	case MULTI_CURVE: {
		IMultiCurve mc = (IMultiCurve) _g;
		for (ICurve c : mc){
			iterate(c, handler);
		}
		break;
		}
	case MULTI_FEATURE_GEOMETRY: {
		IMultiFeatureGeometry mfg = (IMultiFeatureGeometry) _g;
		for (IFeatureGeometry g: mfg){
			iterate(g, handler);
		}
		break;
		}
	case MULTI_POINT: {
		IMultiPoint mp = (IMultiPoint)_g;
		for (IPoint p : mp){
			iterate(p, handler);
		}
		break;
		}
	case POINT:
		handler.handlePoint((IPoint) _g);
		break;
	// Text contributes a single point, built from its representative point and the text's spatial
	// info.
	case LEGACY_TEXT: {
		ILegacyText text = (ILegacyText) _g;
		IPoint p = new Point(_g.getSpatialInfo(), text.getRepresentativePoint());
		handler.handlePoint(p);
		break;
		}
	// Any type without a case here fails with an unchecked exception instead of being skipped.
	default:
		throw new GeometryUnsupportedOperationRuntimeException("GeoEx_InvalidGeometryType", _g.getType());
	} 
	
	}
}
