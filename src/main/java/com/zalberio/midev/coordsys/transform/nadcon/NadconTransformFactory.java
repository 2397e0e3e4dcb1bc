package com.zalberio.midev.coordsys.transform.nadcon;

import com.zalberio.midev.coordsys.CoordSysRuntimeException;
import com.zalberio.midev.coordsys.Ellipsoid;
import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.transform.IGeographicTransform;
import com.zalberio.midev.coordsys.transform.IGeographicTransformFactory;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.IOException;

/**
 * An {@link IGeographicTransformFactory} that converts between NAD 27 and NAD 83.
 */
public class NadconTransformFactory implements IGeographicTransformFactory {

    /**
     * The reference ellipsoids.
     */
    private static final Ellipsoid ELLIPSOID_CLARKE66 = CoordSysFactory.getDefaultCoordSysFactory().getEllipsoid("mapinfo", "ellipsoid7");
    private static final Ellipsoid ELLIPSOID_MOD_CLARKE66 = CoordSysFactory.getDefaultCoordSysFactory().getEllipsoid("mapinfo", "ellipsoid8");
    private static final Ellipsoid ELLIPSOID_GRS80 = CoordSysFactory.getDefaultCoordSysFactory().getEllipsoid("mapinfo", "ellipsoid0");

    /**
     * Basic constructor.
     */
    public NadconTransformFactory() throws IOException {
    }

    /**
     * Every region's .los/.las pair is read fully into memory when the factory is built, and a
     * resource that can't be read throws CoordSysRuntimeException from the constructor. Array
     * order matters because findGrid uses the first region whose bounds contain the point.
     */
    private RegionInfo[] m_regionsInfo = new RegionInfo[] {
        new RegionInfo("data/conus"),
        new RegionInfo("data/hawaii"),
        new RegionInfo("data/prvi"),
        new RegionInfo("data/stlrnc"),
        new RegionInfo("data/stgeorge"),
        new RegionInfo("data/stpaul"),
        new RegionInfo("data/alaska")
    };

    // disposable
    @Override
    public void dispose() {
        // After dispose, isSuitable always returns false, so newInstance throws. Transforms
        // created earlier keep their own Region objects and still work.
        m_regionsInfo = null;
    }

	@Override
	public boolean isSuitable(GeodeticDatumOperation geodeticDatumOperation1,
			GeodeticDatumOperation geodeticDatumOperation2) {
		boolean isCoordSysAppropriate = false;
		
		// Either direction is accepted; NadconTransform later picks the direction using the same
		// two predicates.
		if (isNAD27(geodeticDatumOperation1) && isNAD83(geodeticDatumOperation2)) {
			isCoordSysAppropriate = true;
		}
		else if (isNAD83(geodeticDatumOperation1) && isNAD27(geodeticDatumOperation2)) {
			isCoordSysAppropriate = true;
		}
		
		if (m_regionsInfo != null && isCoordSysAppropriate) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * NAD 27 is recognised by a Clarke 1866 or modified Clarke 1866 ellipsoid together with shifts
	 * inside fixed windows: X in [-20, 20], Y in [100, 170] and Z in [160, 210], all bounds
	 * inclusive.
	 */
	private static boolean isNAD27(GeodeticDatumOperation datumOperation) {
		return(
				(	datumOperation.getGeodeticDatum().getEllipsoid().equivalent(ELLIPSOID_CLARKE66) || 
					datumOperation.getGeodeticDatum().getEllipsoid().equivalent(ELLIPSOID_MOD_CLARKE66)
				)
				&&
				(
					datumOperation.getShiftX() >= -20.0 && datumOperation.getShiftX() <= 20.0 &&
					datumOperation.getShiftY() >= 100.0 && datumOperation.getShiftY() <= 170.0 &&
					datumOperation.getShiftZ() >= 160.0 && datumOperation.getShiftZ() <= 210.0
				)
			);
	}

	/**
	 * NAD 83 requires an ellipsoid equivalent to GRS 80 and all three shifts exactly zero.
	 */
	private static boolean isNAD83(GeodeticDatumOperation datumOperation) {
		
		return datumOperation.getGeodeticDatum().getEllipsoid().equivalent(ELLIPSOID_GRS80) &&
						datumOperation.getShiftX() == 0.0 && datumOperation.getShiftX() == 0.0 &&
						datumOperation.getShiftY() == 0.0 && datumOperation.getShiftY() == 0.0 &&
						datumOperation.getShiftZ() == 0.0 && datumOperation.getShiftZ() == 0.0;
	}

	/**
	 * Returns an instance that changes the underlying datum without changing the coordinate
	 * system type.
     *
	 * @param source the initial geodetic datum operation information.
	 * @param destination the requested geodetic datum operation information.
	 * @throws CoordSysRuntimeException if {@code source} and {@code destination} aren't suitable.
	 * @return a new {@link IGeographicTransform} - never null
	 * @see #isSuitable(GeodeticDatumOperation, GeodeticDatumOperation)
	 */
	@Override
	public IGeographicTransform newInstance(GeodeticDatumOperation source, GeodeticDatumOperation destination) {
		if (!isSuitable(source, destination)) {
			throw new CoordSysRuntimeException("CsysEx_UnsuitableCoordSys"); //$NON-NLS-1$
		}
		
		//duplicate m_regionsInfo into m_regions for this instance of transform.
		Region[] m_regions = new Region[m_regionsInfo.length];
        // Each transform gets its own Region views over the shared file buffers, so reads by one
        // transform don't move another's buffer positions.
        for (int n = 0; n < m_regions.length; n++) {
            m_regions[n] = m_regionsInfo[n].getRegion();
        }

		return new NadconTransform(m_regions, source, destination);
	}

	
	
	
	/**
     * An {@link IGeographicTransform} implementation that uses Nadcon <tt>.los</tt> and
     * <tt>.las</tt> files.
	 */
	private static class NadconTransform implements IGeographicTransform {
		private final Region[] m_regions;
		private final GeodeticDatumOperation m_source;
        private final GeodeticDatumOperation m_destination;
		private final boolean m_83to27;
		// Region found by the last grid lookup; the m_prev* fields identify the record currently
		// held in m_record so it is only re-read when the cell changes.
		private Region m_curRegion;
        private Region m_prevRegion;
        private int m_prevRow;
        private int m_prevCol;
        private Region.Record m_record = new Region.Record();
        /**
         * These scratch positions and the record fields are overwritten on every call without
         * synchronization.
         */
        private DirectPosition m_temp = new DirectPosition();
        private DirectPosition m_grid = new DirectPosition();
		
		/**
		 * Main constructor.
		 */
		public NadconTransform( Region[] regions, GeodeticDatumOperation source, GeodeticDatumOperation destination) {
			m_regions = regions;
			m_source = source;
	        m_destination = destination;
	        // Decided once here. Any suitable pair that is not 83-to-27 is handled as 27-to-83.
	        m_83to27 = isNAD83(source) && isNAD27(destination);
		}
				
		
		/** 
		 * @see com.zalberio.midev.coordsys.transform.IGeographicTransform#getSource()
		 */
		@Override
		public GeodeticDatumOperation getSource() {
			return m_source;
		}

		/** 
		 * @see com.zalberio.midev.coordsys.transform.IGeographicTransform#getDestination()
		 */
		@Override
		public GeodeticDatumOperation getDestination() {
            return m_destination;
		}

		/**
		 * @see IGeographicTransform#transform(DirectPosition, DirectPosition)
		 */
		@Override
		public boolean transform(DirectPosition source, DirectPosition destination) {
            if (source == destination) throw new IllegalStateException("Source and destination may not be the same reference.");
            
            try {
                boolean success;
                if (m_83to27) {
                    success = transformNAD83ToNAD27(source, destination);
                } else {
                    success = transformNAD27ToNAD83(source, destination);
                }
                return success;
            }
            catch (IOException e) {
                // I/O failures while reading grid records surface as an unchecked
                // CoordSysRuntimeException.
                throw new CoordSysRuntimeException("ComEx_FileReading");
            }
		}

        /**
         * Finds the grid and grid position - the integer part of {@link #m_grid} values is the row/column, the
         * fractional part is the fraction between cells.
         * @return {@code false} if the {@code x}/{@code y} pair is not within any of the defined regions.
         */
        private boolean findGrid( double x, double y) {
            // Grid bounds use negative (west) longitudes, so positive values are wrapped; for
            // example, 190 becomes -170.
            if (x > 0.0) x -= 360.0;

            // Scan the bounds to find the region and get the index into the correct region
            for (Region m_region : m_regions) {
                if (m_region.getHeader().getBounds().contains(x, y, false)) {
                    m_curRegion = m_region;
                    // The position is 1-based and in cell units. For example, a point 2.5 cells
                    // east of minX gives 3.5.
                    m_grid.setXY((x - m_curRegion.getHeader().getBounds().getMinX()) / m_curRegion.getHeader().getCellSizeX() + 1.0,
                                 (y - m_curRegion.getHeader().getBounds().getMinY()) / m_curRegion.getHeader().getCellSizeY() + 1.0);
                    return true;
                }
            }

            return false;
        }

		
        private boolean transformNAD27ToNAD83( DirectPosition source, DirectPosition destination) throws IOException {
            double x = source.getX(); // in degrees, negative for west, positive for east
            double y = source.getY(); // in degrees, negative for south, positive for north

            // Find the region and grid location
            if (!findGrid(x, y)) {
            	// When the point is outside every region, destination is left unchanged.
            	return false;
            }

            int row = (int)m_grid.getY();
            int col = (int)m_grid.getX();

            // The record is only re-read when the cell changes, so consecutive points in one cell
            // reuse m_record.
            if (m_curRegion != m_prevRegion || row != m_prevRow || col != m_prevCol) {
                // Read the shifts (i.e. the bilinear coeff)
                m_prevRegion = null;
                // For example, row 2, column 3 in a grid of 100 columns gives (2 * 101 + 3) * 4 =
                // 820.
                int offset = (row * (m_curRegion.getHeader().getNumCols() + 1) + col) * 4;
                // m_prevRegion was cleared above, so if this read throws, the next call re-reads
                // rather than trusting a partly filled m_record.
                m_curRegion.getRecord(offset, m_record);
                m_prevRegion = m_curRegion;
                m_prevRow = row;
                m_prevCol = col;
            }
            
            // Bilinear interpolation to find the shift
            m_grid.setXY(m_grid.getX() - col, m_grid.getY() - row);
            // Shifts are in arc-seconds and are divided by 3600 to get degrees. The longitude
            // shift is subtracted and the latitude shift is added.
            destination.setXY(x - (m_record.m_losA + m_record.m_losB * m_grid.getX() + m_record.m_losC * m_grid.getY() + m_record.m_losD * m_grid.getX() * m_grid.getY()) / 3600.0,
                              y + (m_record.m_lasA + m_record.m_lasB * m_grid.getX() + m_record.m_lasC * m_grid.getY() + m_record.m_lasD * m_grid.getX() * m_grid.getY()) / 3600.0);

            return true;
        }


        private boolean transformNAD83ToNAD27( DirectPosition source, DirectPosition destination) throws IOException {
            double x = source.getX(); // in degrees, negative for west, positive for east
            double y = source.getY(); // in degrees, negative for south, positive for north
            
            // Iterate the forward NAD 27 to NAD 83 transformation, correcting the approximation
            // until it is within the tolerance or the iteration limit is reached.

            destination.setXY( x, y);
            
            boolean bDone = false;
            // The NAD 83 input is the first NAD 27 guess. Each pass runs it forward and moves the
            // guess by the residual, for at most 10 passes and a tolerance of 1.0E-9 degrees.
            for (int i = 0;!bDone && i < 10; i++) {
            	if(!transformNAD27ToNAD83(destination, m_temp)) {
            		// A guess that falls outside every region ends the search with false.
            		return false;
            	}
            	
                double Xdiff = x - m_temp.getX();
                double Ydiff = y - m_temp.getY();

                bDone = true;
                if (Math.abs(Xdiff) > 1.0E-9) {
                    destination.setX(destination.getX() + Xdiff);
                    bDone = false;
                }
                if (Math.abs(Ydiff) > 1.0E-9) {
                    destination.setY(destination.getY() + Ydiff);
                    bDone = false;
                }
            }

            // Returns false after 10 passes without convergence; destination still holds the last
            // guess.
            return bDone;
        }

	}

	
}
