/*
 * Converts geographic positions between JGD2000 and Tokyo Datum by bilinear interpolation of
 * per-node shifts, which are looked up by mesh code. isSuitable recognises the datum pair from
 * ellipsoid and shift/rotation parameters. newInstance loads the shared mesh cache once from the
 * classpath under a lock and hands it to each JGD2000Transform. Tokyo-to-JGD2000 finds the four
 * corner codes of the point's tertiary cell with LL2MeshCodes, fetches their shifts and blends
 * them by the point's fractional position in the cell. The reverse direction starts from a
 * Bursa-Wolf/Molodensky estimate and corrects it by repeatedly running the forward grid step.
 */
package com.zalberio.midev.coordsys.transform.jgd2000;

import com.zalberio.midev.coordsys.Ellipsoid;
import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.transform.BursaWolfe_MolodenskyTransformFactory;
import com.zalberio.midev.coordsys.transform.CoordTransformFactoryUtilities;
import com.zalberio.midev.coordsys.transform.IGeographicTransform;
import com.zalberio.midev.coordsys.transform.IGeographicTransformFactory;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.util.DoubleRect;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/** 
 * A factory to create coordinate transforms between Japan Geodetic Datum 2000 (JGD2000),
 * referenced to the GRS80 or WGS84 Earth ellipsoid, and Tokyo Datum, referenced to the Bessel
 * Earth ellipsoid.
 */
public class JGD2000TransformFactory implements IGeographicTransformFactory
{
	/**
	 * FILES_MISSING is set only at construction, when the resource is absent; NOT_LOADED moves to
	 * LOADED on the first successful newInstance call.
	 */
	private enum CACHE_STATE {
		LOADED, FILES_MISSING, NOT_LOADED
	};
	
	// ellipsoids
	private final static Ellipsoid ELLIPSOID_GRS80 = CoordSysFactory.getDefaultCoordSysFactory().getEllipsoid("epsg", "7019");
	private final static Ellipsoid ELLIPSOID_WGS84 = CoordSysFactory.getDefaultCoordSysFactory().getEllipsoid("epsg", "7030");
	private final static Ellipsoid ELLIPSOID_BESSEL = CoordSysFactory.getDefaultCoordSysFactory().getEllipsoid("epsg", "7004");
	
	/**
	 * Supplies only the first estimate in the JGD2000-to-Tokyo direction; the grid rounds refine
	 * it.
	 */
	private final static IGeographicTransformFactory BURSA_WOLFE_MOLODENSKY_TRANSFORM_FACTORY = new BursaWolfe_MolodenskyTransformFactory();
	
	/**
	 * Points for which this rectangle's contains(x, y) is false are rejected before any mesh code
	 * is computed.
	 */
	private final static DoubleRect JAPAN_BOUNDS = new DoubleRect(120., 20., 154., 46.);
	/**
	 * Classpath resource read by MeshCacheImpl; when it is absent, isSuitable reports false for
	 * every pair.
	 */
	private final static String DATUM_FILE = "data/jgd2000.data";
	
	/**
	 * Shared by every transform this factory creates; filled lazily in newInstance unless it is
	 * passed to the package-private constructor.
	 */
	private IMeshCache m_meshCache;
	private CACHE_STATE m_meshCacheState = CACHE_STATE.NOT_LOADED;
	private final Lock m_lock = new ReentrantLock();
	
	public JGD2000TransformFactory(){
		if(!CoordTransformFactoryUtilities.hasFileInClasspath(DATUM_FILE)){
			m_meshCacheState = CACHE_STATE.FILES_MISSING;
		}
	}
	
	/**
	 * Takes a ready cache and marks it loaded, so neither the classpath check nor the resource
	 * read happens.
	 */
	JGD2000TransformFactory(IMeshCache cache){
		m_meshCache = cache;
		m_meshCacheState = CACHE_STATE.LOADED;
	}

	@Override
	public void dispose() {}

	/**
	 * Accepts only JGD2000 paired with Tokyo, in either order; with the data file missing it
	 * refuses every pair without inspecting either.
	 */
	@Override
	public boolean isSuitable(final GeodeticDatumOperation geodeticDatumOperation1, final GeodeticDatumOperation geodeticDatumOperation2)
	{
		if(m_meshCacheState == CACHE_STATE.FILES_MISSING){
			return false;
		}else{
			boolean isCoordSysAppropriate = false;
			
			if (isJGD2000(geodeticDatumOperation1) && isOldTokyo(geodeticDatumOperation2))
				isCoordSysAppropriate=true;
			
			else if (isOldTokyo(geodeticDatumOperation1) && isJGD2000(geodeticDatumOperation2))
				isCoordSysAppropriate=true;
			
			return isCoordSysAppropriate;			
		}
	}

	@Override
	public IGeographicTransform newInstance(	final GeodeticDatumOperation source, 
												final GeodeticDatumOperation destination )
	{
		// The lock makes concurrent first calls load the resource only once; any loading failure,
		// including a bad version, is rethrown unchecked and leaves the state NOT_LOADED, so a
		// later call tries again.
		m_lock.lock();
		try{
			if(m_meshCacheState == CACHE_STATE.NOT_LOADED){
				m_meshCache = new MeshCacheImpl(this.getClass().getClassLoader().getResourceAsStream(DATUM_FILE));
				m_meshCacheState = CACHE_STATE.LOADED;
			}
		}catch (Exception e) {
			throw new RuntimeException(e);
		}finally{
			m_lock.unlock();
		}

		return new JGD2000Transform(source, destination, m_meshCache);
	}
	

	/**
	 * JGD2000 means a GRS80- or WGS84-equivalent ellipsoid with all six shift and rotation
	 * parameters exactly zero.
	 */
	private static boolean isJGD2000(final GeodeticDatumOperation datumOperation)
	{
		return
			(	datumOperation.getGeodeticDatum().getEllipsoid().equivalent(ELLIPSOID_GRS80) ||
				datumOperation.getGeodeticDatum().getEllipsoid().equivalent(ELLIPSOID_WGS84)
			) &&
			datumOperation.getShiftX() == 0.0 &&
			datumOperation.getRotateX() == 0.0 &&
			datumOperation.getShiftY() == 0.0 &&
			datumOperation.getRotateY() == 0.0 &&
			datumOperation.getShiftZ() == 0.0 &&
			datumOperation.getRotateZ() == 0.0;
	}
	
	/**
	 * Tokyo is matched only by a Bessel-equivalent ellipsoid, shifts of exactly -128, 481 and 664,
	 * and zero rotations; a parameter set differing even slightly is not matched.
	 */
	private static boolean isOldTokyo(final GeodeticDatumOperation datumOperation)
	{
		return
			datumOperation.getGeodeticDatum().getEllipsoid().equivalent(ELLIPSOID_BESSEL) &&
			datumOperation.getShiftX() == -128.0 &&
			datumOperation.getShiftY() == 481.0 &&
			datumOperation.getShiftZ() == 664.0 &&
			datumOperation.getRotateX() == 0.0 &&
			datumOperation.getRotateY() == 0.0 &&
			datumOperation.getRotateZ() == 0.0;
	}
	
	
	/**
	 * Holds the shared cache and a direction fixed at construction; it keeps no mutable state
	 * between transform calls.
	 */
	private static class JGD2000Transform implements IGeographicTransform{
		
		private final IMeshCache m_meshCache;
		private final GeodeticDatumOperation m_source; 
		private final GeodeticDatumOperation m_destination;
		private final boolean m_JGD2000ToOldTokyo;
	
		public JGD2000Transform(final GeodeticDatumOperation source, final GeodeticDatumOperation destination ,final IMeshCache meshCache) {
			super();
			
			m_source=source;
			m_destination=destination;
			
			// Any pair other than JGD2000 to Tokyo, including one isSuitable would reject, runs
			// the Tokyo-to-JGD2000 grid step.
			m_JGD2000ToOldTokyo = isJGD2000(source) && isOldTokyo(destination);
			
			m_meshCache = meshCache;
		}

		@Override
		public GeodeticDatumOperation getSource() {
			return m_source;
		}
		
		@Override
		public GeodeticDatumOperation getDestination() {
			return m_destination;
		}

		@Override
		public boolean transform(final DirectPosition source, final DirectPosition destination) {
			// The result is false when the point lies outside the bounds, a corner shift is
			// missing, or the reverse iteration does not settle.
			if (source==destination)	throw new IllegalStateException("Source and destination may not be the same reference.");
			
			boolean success;
			if (m_JGD2000ToOldTokyo){
				success = JGD2000ToOldTokyo(source, destination);
			}else{
				success = OldTokyoToJGD2000(source, destination);
			}
			return success;
		}
	
	// convert JGD2000 to Old Tokyo, using Bursa-Wolfe-Molodensky transform
	// followed by a round of iteration to reverse the OldTokyoToJGD2000() transform 
	private boolean JGD2000ToOldTokyo(final DirectPosition source, final DirectPosition destination)
	{
		DirectPosition tempPnt = new DirectPosition();
		// The original JGD2000 coordinates are saved before destination is written, because each
		// round compares the forward image of the estimate against them.
		double xSrc = source.getX(), ySrc = source.getY();

		// Writes a first Tokyo estimate into destination for the grid rounds below to refine.
		JGD2000TransformFactory.BURSA_WOLFE_MOLODENSKY_TRANSFORM_FACTORY.newInstance(m_source, m_destination).transform(source, destination);
		
		boolean bDone = false;
		// Each round maps the current Tokyo estimate forward to JGD2000 and adds the miss to the
		// estimate; if the forward image lands 0.00002 degrees short in longitude, 0.00002 is
		// added to the estimate's longitude. The loop stops once both misses are within 1e-9
		// degrees or after ten rounds. If the tenth round still corrects an axis, the method
		// reports false while destination holds the latest estimate.
		for (int i = 0; !bDone && i < 10; i++)
		{
			if(!OldTokyoToJGD2000(destination, tempPnt)){
				return false;
			}
			double Xdiff = xSrc - tempPnt.getX(), Ydiff = ySrc - tempPnt.getY();
			bDone=true;
			if (Math.abs(Xdiff) > 1e-9)
			{
				destination.setX(destination.getX() + Xdiff);
				bDone=false;
			}
			
			if (Math.abs(Ydiff) > 1e-9)
			{
				destination.setY(destination.getY() + Ydiff);
				bDone=false;
			}
		}
		return bDone;
	}
	
	private boolean OldTokyoToJGD2000(final DirectPosition source, final DirectPosition destination)
	{
		double x = source.getX();
		double y = source.getY();
		
		if(!JAPAN_BOUNDS.contains(x, y))
			return false;
				
		MeshInfo meshInfo = LL2MeshCodes(x, y);
		// The four shifts return in lower-left, lower-right, upper-right, upper-left order,
		// matching the corner order of the mesh codes.
		DirectPosition[] shiftPoints = GetShiftsFromMeshCodes( meshInfo.getMeshCode() );
		if(shiftPoints == null){
			return false;
		}
				
		DirectPosition LLShift0 = new DirectPosition(), LLShift1 = new DirectPosition(), LLShift = new DirectPosition();
		
		// X axis (longitude)
		LLShift0.setX( ( shiftPoints[1].getX() * meshInfo.getModLon() ) + ( ( 1.0 - meshInfo.getModLon() ) * shiftPoints[0].getX() ) );
		// LLShift0 blends the two lower corners and LLShift1 the two upper ones by modLon, then
		// LLShift blends those by modLat; with modLon 0.25 and modLat 0.875 the result is 0.875 ×
		// (0.25 s2 + 0.75 s3) + 0.125 × (0.25 s1 + 0.75 s0).
		LLShift1.setX( ( shiftPoints[2].getX() * meshInfo.getModLon() ) + ( ( 1.0 - meshInfo.getModLon() ) * shiftPoints[3].getX() ) );
		LLShift.setX( ( LLShift1.getX() * meshInfo.getModLat() ) + ( ( 1.0 - meshInfo.getModLat() ) * LLShift0.getX() ) );
		// Shifts are in arc seconds, so dividing by 3600 turns them into degrees before adding.
		destination.setX(x + LLShift.getX() / 3600.);
		
		// Y axis (latitude)
		LLShift0.setY( ( shiftPoints[1].getY() * meshInfo.getModLon() ) + ( ( 1.0 - meshInfo.getModLon() ) * shiftPoints[0].getY() ) );
		// Latitude uses the same weights on the Y components of the same four shifts.
		LLShift1.setY( ( shiftPoints[2].getY() * meshInfo.getModLon() ) + ( ( 1.0 - meshInfo.getModLon() ) * shiftPoints[3].getY() ) );
		LLShift.setY( ( LLShift1.getY() * meshInfo.getModLat()) + ( ( 1.0 - meshInfo.getModLat() ) * LLShift0.getY() ) );
		destination.setY(y + LLShift.getY() / 3600.);

		return true;
	}

	/**
	 * Cells are 1/1.5 degree of latitude by 1 degree of longitude, split 8 by 8 and then 10 by 10,
	 * which gives 30-second by 45-second tertiary cells. For example, x = 139.765625 and y =
	 * 35.640625 give latitude parts 53, 3, 6 and longitude parts 39, 6, 1, so the lower-left code
	 * is 53393661, with modLat 0.875 and modLon 0.25.
	 */
	private static MeshInfo LL2MeshCodes(final double x, // longitude
			                             final double y // latitude
				                        )
	{
		//PURPOSE:		To find the mesh codes of the four corners of the cell containing the
		//				given point, and the point's fractional position within that cell.
	
		long[]		lat1		=	new long[4];
		long[]		lon1		=	new long[4];
		long[]		lat2		=	new long[4];
		long[]		lon2		=	new long[4];
		long[]		lat3		=	new long[4];
		long[]		lon3		=	new long[4];
		long[]		latlon1		=	new long[4];
		long[]		latlon2		=	new long[4];
		long[]		latlon3		=	new long[4];
		double		modLat, modLon;
		long[]		normPts;
	
		//	Primary, secondary and tertiary mesh parts of the lower-left corner.
		lat1[0] = (long)(1.5 * y);
		// lon1 counts whole degrees east of 100; each smaller part is the truncated remainder
		// scaled by 8 and then by 10.
		lon1[0] = (long)(x - 100.0);
		lat2[0] = (long)(8.0 * (1.5 * y - (double)lat1[0]));
		lon2[0] = (long)(8.0 * (x - (double)(lon1[0] + 100)));
		lat3[0] = (long)(10.0 * (12.0 * y - 8.0 * (double)lat1[0] - (double)lat2[0]));	
		lon3[0] = (long)(10.0 * (8.0 * (x - (double)(lon1[0] + 100)) - (double)lon2[0]));	

		//	Carry overflowing parts into the next larger part.
		normPts = NormalizeMeshCodeParts(lon1[0], lon2[0], lon3[0], lat1[0], lat2[0], lat3[0]);
		lon1[0] = normPts[0];
		lon2[0] = normPts[1];
		lon3[0] = normPts[2];
		lat1[0] = normPts[3];
		lat2[0] = normPts[4];
		lat3[0] = normPts[5];
		
		// latlon1 packs four digits, latitude before longitude, and latlon2 and latlon3 two digits
		// each, so the full code is latlon1 × 10000 + latlon2 × 100 + latlon3.
		latlon1[0] = lat1[0] * 100 + lon1[0];
		latlon2[0] = lat2[0] * 10 + lon2[0];
		latlon3[0] = lat3[0] * 10 + lon3[0];

		//	Fractional position of the point within the smallest mesh cell.
		modLat = 120 * y - 80 * lat1[0] - 10 * lat2[0] - lat3[0];
		// Both fractions are in tertiary-cell units; modLat 0.875 in the example puts the point
		// seven-eighths of the way to the cell's northern edge.
		modLon = 8 * 10 * (x - (double)(100 + lon1[0])) - 10 * lon2[0] - lon3[0];

		//	 Four-mesh grid: index 0 is the lower-left corner, 1 the lower right,
		//	 2 the upper right and 3 the upper left.

	    for (int i = 1; i < 4; i++)
			{
			// Copy alternate coordinate data.
			lat1[i]=lat1[0];
			lon1[i]=lon1[0];
			lat2[i]=lat2[0];
			lon2[i]=lon2[0];
			lat3[i]=lat3[0];
			lon3[i]=lon3[0];
			latlon1[i]=latlon1[0];
			latlon2[i]=latlon2[0];
			latlon3[i]=latlon3[0];
			}
	
	    //	 Move the upper corners one cell north.
	    if (modLat != 0) 
			{
			// When modLat is zero the upper corners keep the lower codes, whose weight is then
			// zero anyway, so a point on a cell's southern edge needs no shift from the row above;
			// modLon works the same way for the right corners.
			lat3[2]++;
			lat3[3]++;
			}
	
	    //	 Move the right corners one cell east.
	    if (modLon != 0)
			{
			lon3[1]++;
			lon3[2]++;
			}
	
	    //	 Re-calc mesh codes.
		for (int i = 1; i < 4; i++)
		{
			// Incrementing can produce a tertiary part of 10, e.g. lat3 9 becomes 10 and is
			// carried into lat2.
			normPts = NormalizeMeshCodeParts(lon1[i], lon2[i], lon3[i], lat1[i], lat2[i], lat3[i]);
			lon1[i] = normPts[0];
			lon2[i] = normPts[1];
			lon3[i] = normPts[2];
			lat1[i] = normPts[3];
			lat2[i] = normPts[4];
			lat3[i] = normPts[5];
			
			latlon1[i] = lat1[i] * 100 + lon1[i];
			latlon2[i] = lat2[i] * 10 + lon2[i];
			latlon3[i] = lat3[i] * 10 + lon3[i];
		}
	
		// Populate the meshcode 
		long [] meshCode = new long[4];
		
		for (int i = 0; i < 4; i++)
		{
			// The example's corners come out as 53393661, 53393662, 53393672 and 53393671.
			meshCode[i] = latlon1[i] * 10000 + latlon2[i] * 100 + latlon3[i];
		}
		
		return new MeshInfo(modLat, modLon, meshCode);
	}	// end LL2MeshCodes

	/**
	 * Carries a single overflow per axis: a tertiary part of exactly 10 becomes 0 and increments
	 * the secondary part, and a secondary part then equal to 8 becomes 0 and increments the
	 * primary part. Returns lon1, lon2, lon3, lat1, lat2, lat3 in that order.
	 */
	private static long[] NormalizeMeshCodeParts(final long pLon1, final long pLon2, final long pLon3, final long pLat1, final long pLat2, final long pLat3 ){
			
		long tmpLon1 = pLon1;
		long tmpLon2 = pLon2;
		long tmpLon3 = pLon3;
		long tmpLat1 = pLat1;
		long tmpLat2 = pLat2;
		long tmpLat3 = pLat3;
		
		if( 10 == tmpLat3 ){
			tmpLat2 += 1;
			tmpLat3 = 0;
			
			if( 8 == tmpLat2 ){
				tmpLat1 += 1;
				tmpLat2 = 0;
			}
		}
		if( 10 == tmpLon3 ){
			tmpLon2 += 1;
			tmpLon3 = 0;
			
			if( 8 == tmpLon2 ){
				tmpLon1 += 1;
				tmpLon2 = 0;
			}
		}
		return new long[]{tmpLon1, tmpLon2, tmpLon3, tmpLat1,tmpLat2,tmpLat3};
	}
	
	private DirectPosition[] GetShiftsFromMeshCodes(final long[] meshCodes)
	{
		/*
		Looks up the longitude/latitude shifts for each of the four corner mesh codes.
		Returns null if any of them is not in the mesh cache.
		*/
		DirectPosition [] result = new DirectPosition[4];
		
		for (int i = 0; i < 4; i++)
		{
			// The codes are narrowed to int for the cache; an eight-digit code such as 53393661 is
			// well within int range.
			DirectPosition shiftDP = m_meshCache.get((int)meshCodes[i]);
			if(shiftDP == null){
				return null;
			}
			result[i] = shiftDP;
		}
		
		return result;
	}
			
		/**
		 * Carries the two cell fractions and the four corner codes, ordered lower-left,
		 * lower-right, upper-right, upper-left.
		 */
		private static class MeshInfo{
			
			private final double m_modLat;
			private final double m_modLon;
			
			private final long [] m_meshCode;

			public MeshInfo(final double modLat, final double modLon, final long [] meshCode) {
				super();
				m_modLat = modLat;
				m_modLon = modLon;
				m_meshCode = meshCode;
			}

			public double getModLat() {
				return m_modLat;
			}

			public double getModLon() {
				return m_modLon;
			}
			
			public long [] getMeshCode(){
				return m_meshCode;
			}
			
			
		}
			
	}
}
