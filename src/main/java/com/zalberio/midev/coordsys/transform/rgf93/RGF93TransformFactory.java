/*
 * Converts positions between the datums that isNTF and isRGF93 recognise by ellipsoid and exact
 * shift values, using a correction grid read from a classpath file when the factory is built. For
 * Rgf93ToNtf, it finds the point's grid cell and bilinearly interpolates three translations from
 * the cell's four corner records. It then runs a Bursa-Wolfe/Molodensky transform that uses those
 * translations. The opposite direction starts from a plain Bursa-Wolfe/Molodensky estimate and
 * refines it by running Rgf93ToNtf and adding the residual back. dispose drops the grid, after
 * which isSuitable reports false.
 */
package com.zalberio.midev.coordsys.transform.rgf93;

import com.zalberio.midev.coordsys.Ellipsoid;
import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.transform.BursaWolfe_MolodenskyTransformFactory;
import com.zalberio.midev.coordsys.transform.IGeographicTransform;
import com.zalberio.midev.coordsys.transform.IGeographicTransformFactory;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.IOException;

/**
 * The 'transform factory' for the RGF93 transformation.
 */
public class RGF93TransformFactory implements IGeographicTransformFactory
{
    private static final Ellipsoid ELLIPSOID_CLARKE80_IGN =
            CoordSysFactory.getDefaultCoordSysFactory().getEllipsoid("epsg", "7011");
    private static final Ellipsoid ELLIPSOID_GRS80 =
            CoordSysFactory.getDefaultCoordSysFactory().getEllipsoid("epsg", "7019");
    private static final Ellipsoid ELLIPSOID_WGS84 =
            CoordSysFactory.getDefaultCoordSysFactory().getEllipsoid("epsg", "7030");

    private static final IGeographicTransformFactory BURSA_WOLFE_MOLODENSKY_TRANSFORM_FACTORY =
            new BursaWolfe_MolodenskyTransformFactory();

    /**
     * Null after dispose, which makes isSuitable false; transforms made earlier keep their own
     * reference to the grid.
     */
    private Rgf93File m_file;

    /**
     * Constructs an RGF93TransformFactory.
     *
     * @throws IOException if the grid file cannot be read
     */
    public RGF93TransformFactory() throws IOException
    {
        // A read failure propagates as IOException, so the factory cannot be built without this
        // file.
        m_file = Rgf93File.read("data/gr3df97a.bin");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zalberio.midev.coordsys.transform.IGeographicTransformFactory#dispose()
     */
    @Override
    public void dispose()
    {
        m_file = null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zalberio.midev.coordsys.transform.IGeographicTransformFactory#isSuitable(com.zalberio.midev.coordsys.GeodeticDatumOperation,
     * com.zalberio.midev.coordsys.GeodeticDatumOperation)
     */
    @Override
    public boolean isSuitable(final GeodeticDatumOperation source, final GeodeticDatumOperation destination)
    {
        boolean isCoordSysAppropriate = false;

        // Either order qualifies; the direction is decided again when a transform is created.
        if (isRGF93(source) && isNTF(destination))
            isCoordSysAppropriate = true;
        else if (isNTF(source) && isRGF93(destination))
            isCoordSysAppropriate = true;

        return (m_file != null && isCoordSysAppropriate);
    }

    /**
     * Requires zero translations on either of two ellipsoid constants; rotations are not examined
     * here.
     */
    private static boolean isRGF93(final GeodeticDatumOperation datum)
    {
        return (datum.getGeodeticDatum().getEllipsoid().equivalent(ELLIPSOID_GRS80) ||
            datum.getGeodeticDatum().getEllipsoid().equivalent(ELLIPSOID_WGS84)) &&
            datum.getShiftX() == 0.0 && datum.getShiftX() == 0.0 &&
            datum.getShiftY() == 0.0 && datum.getShiftY() == 0.0 &&
            datum.getShiftZ() == 0.0 && datum.getShiftZ() == 0.0;
    }

    /**
     * Translations must equal -168, -60 and 320 exactly and all rotations must be zero; any other
     * value, however close, fails the match.
     */
    private static boolean isNTF(final GeodeticDatumOperation cs)
    {
        return cs.getGeodeticDatum().getEllipsoid().equivalent(ELLIPSOID_CLARKE80_IGN) &&
            cs.getShiftX() == -168 && cs.getShiftY() == -60 && cs.getShiftZ() == 320 &&
            cs.getRotateX() == 0 && cs.getRotateY() == 0 && cs.getRotateZ() == 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zalberio.midev.coordsys.transform.IGeographicTransformFactory#newInstance(com.zalberio.midev.coordsys.GeodeticDatumOperation,
     * com.zalberio.midev.coordsys.GeodeticDatumOperation)
     */
    @Override
    public IGeographicTransform newInstance(final GeodeticDatumOperation source, final GeodeticDatumOperation destination)
    {
        // isSuitable is not rechecked here. A pair that is not NTF-to-RGF93 gets the RGF93-to-NTF
        // branch.
        return new RGF93Transform(source, destination, m_file);
    }

    /**
     * Corner column and row indices of one grid cell; a max equals its min when the point lies on
     * that edge of the grid.
     */
    private static class IRect
    {
        public int xmin;
        public int xmax;
        public int ymin;
        public int ymax;
    }

    private static class RGF93Transform implements IGeographicTransform
    {
        private final GeodeticDatumOperation m_source;
        private final GeodeticDatumOperation m_destination;
        private final boolean m_NTFToRGF93;
        private final Rgf93File m_file;

        public RGF93Transform(final GeodeticDatumOperation source, final GeodeticDatumOperation destination, final Rgf93File file)
        {
            m_source = source;
            m_destination = destination;
            // False covers every pair except NTF source with RGF93 destination, so transform then
            // runs Rgf93ToNtf.
            m_NTFToRGF93 = (isNTF(source) && isRGF93(destination));
            m_file = file;
        }

        @Override
        public GeodeticDatumOperation getSource()
        {
            return m_source;
        }

        @Override
        public GeodeticDatumOperation getDestination()
        {
            return m_destination;
        }

        /**
         * Whichever side is NTF supplies the datum, rotations and scale for the custom operation
         * built in Rgf93ToNtf.
         */
        private GeodeticDatumOperation getNTFCoordSys()
        {
            if (m_NTFToRGF93)
                return m_source;

            return m_destination;
        }

        /*
         * (non-Javadoc)
         *
         * @see IGeographicTransform#transform(DirectPosition,
         * DirectPosition)
         */
        @Override
        public boolean transform(final DirectPosition source, final DirectPosition destination)
        {
            if (source == destination)
                throw new IllegalStateException("Source and destination may not be the same reference.");

            boolean success;
            if (m_NTFToRGF93)
                success = NtfToRgf93(source, destination);
            else
                success = Rgf93ToNtf(source, destination);

            return success;
        }

        /**
         * Inverts Rgf93ToNtf by iteration: it seeds destination with a plain
         * Bursa-Wolfe/Molodensky transform, then up to 10 times maps the estimate back and adds
         * the per-axis difference from the original source. Both residuals must be within 1e-9. It
         * returns false when a point leaves the grid or the rounds run out.
         */
        private boolean NtfToRgf93(final DirectPosition source, final DirectPosition destination)
        {
            final DirectPosition tempPnt = new DirectPosition();
            double xSrc, ySrc;

            xSrc = source.getX();
            ySrc = source.getY();

            BURSA_WOLFE_MOLODENSKY_TRANSFORM_FACTORY.newInstance(m_source, m_destination)
                    .transform(source, destination);

            // iterate
            boolean bDone = false;
            for (int i = 0; !bDone && i < 10; i++)
            {
                if (!Rgf93ToNtf(destination, tempPnt))
                    return false;

                double Xdiff, Ydiff;
                Xdiff = xSrc - tempPnt.getX();
                Ydiff = ySrc - tempPnt.getY();

                bDone = true;
                if (Math.abs(Xdiff) > 1.e-9)
                {
                    destination.setX(destination.getX() + Xdiff);
                    bDone = false;
                }
                if (Math.abs(Ydiff) > 1.e-9)
                {
                    destination.setY(destination.getY() + Ydiff);
                    bDone = false;
                }
            }

            return bDone;
        }

        /**
         * Returns false, leaving destination untouched, when the point is outside the grid or any
         * corner record cannot be fetched.
         */
        private boolean Rgf93ToNtf(final DirectPosition source, final DirectPosition destination)
        {
            final IRect grid = new IRect();
            boolean rc;

            rc = RGF93GetGridIndexes(source, grid);
            if (rc)
            {
                Rgf93FileRecord t1;
                Rgf93FileRecord t2;
                Rgf93FileRecord t3;
                Rgf93FileRecord t4;

                t1 = RGF93GetShiftVector(grid.xmin, grid.ymin);
                t2 = RGF93GetShiftVector(grid.xmin, grid.ymax);
                t3 = RGF93GetShiftVector(grid.xmax, grid.ymin);
                t4 = RGF93GetShiftVector(grid.xmax, grid.ymax);

                rc = (t1 != null && t2 != null && t3 != null && t4 != null);
                if (rc)
                {
                    final Rgf93FileHeader header = m_file.getHeader();
                    double x, y;
                    double tx, ty, tz;

                    // Offset from the cell's lower-left corner, then scaled to a 0..1 fraction.
                    // With minX -5.5 and step 0.1, x = -4.27 gives xmin 12 and corner -4.3, so the
                    // offset is 0.03 and the fraction 0.3.
                    x = source.getX() -
                            (header.getBounds().getMinX() + header.getStepLongitude() * grid.xmin);
                    y = source.getY() -
                            (header.getBounds().getMinY() + header.getStepLatitude() * grid.ymin);

                    x = x / header.getStepLongitude();
                    y = y / header.getStepLatitude();

                    // Bilinear weights: t1 is the (xmin, ymin) corner, t2 (xmin, ymax), t3 (xmax,
                    // ymin) and t4 (xmax, ymax). At fraction (0, 0) only t1 counts, and the four
                    // weights always sum to 1.
                    tx =
                            (1 - x) * (1 - y) * t1.getTx() + (1 - x) * y * t2.getTx() + x *
                                    (1 - y) * t3.getTx() + x * y * t4.getTx();
                    ty =
                            (1 - x) * (1 - y) * t1.getTy() + (1 - x) * y * t2.getTy() + x *
                                    (1 - y) * t3.getTy() + x * y * t4.getTy();
                    tz =
                            (1 - x) * (1 - y) * t1.getTz() + (1 - x) * y * t2.getTz() + x *
                                    (1 - y) * t3.getTz() + x * y * t4.getTz();

                    final GeodeticDatumOperation fromCsys;
                    final GeodeticDatumOperation ntfCsys;
                    final GeodeticDatumOperation customNtfCSys;

                    // Fixed operation from the default factory, looked up on each call; it serves
                    // as the from-side of the final transform.
                    fromCsys =
                            CoordSysFactory.getDefaultCoordSysFactory().getGeodeticDatumOperation("epsg", "1188");

                    ntfCsys = getNTFCoordSys();
                    // Same datum, rotations and scale as the NTF side, with its translations
                    // replaced by the interpolated values for this point.
                    customNtfCSys =
                            new GeodeticDatumOperation(
                                    null, null, ntfCsys.getGeodeticDatum(), tx, ty, tz,
                                    ntfCsys.getRotateX(), ntfCsys.getRotateY(), ntfCsys.getRotateZ(),
                                    ntfCsys.getScaleAdjust());

                    BURSA_WOLFE_MOLODENSKY_TRANSFORM_FACTORY.newInstance(fromCsys, customNtfCSys)
                            .transform(source, destination);
                }
            }

            return rc;
        }

        private boolean RGF93PointInsideGrid(final DirectPosition pnt)
        {
            return (m_file.getHeader().getBounds().contains(pnt.getX(), pnt.getY(), true));
        }

        private boolean RGF93GetGridIndexes(final DirectPosition pntSrc, final IRect rectGrid)
        {
            if (RGF93PointInsideGrid(pntSrc))
            {
                final Rgf93FileHeader header = m_file.getHeader();

                // Casting to int truncates toward zero, which equals floor here because the point
                // is already inside the bounds.
                rectGrid.xmin =
                        (int) ((pntSrc.getX() - header.getBounds().getMinX()) / header.getStepLongitude());
                rectGrid.ymin =
                        (int) ((pntSrc.getY() - header.getBounds().getMinY()) / header.getStepLatitude());

                // On the max edge xmin is already the last index: width 2.0 with step 0.1 gives
                // xmin 20, and 21 would fall outside. The cell is therefore collapsed to a single
                // column, and the min edge is treated the same way.
                if (pntSrc.getX() == header.getBounds().getMinX() ||
                        pntSrc.getX() == header.getBounds().getMaxX())
                    rectGrid.xmax = rectGrid.xmin;
                else
                    rectGrid.xmax = 1 + rectGrid.xmin;

                if (pntSrc.getY() == header.getBounds().getMinY() ||
                        pntSrc.getY() == header.getBounds().getMaxY())
                    rectGrid.ymax = rectGrid.ymin;
                else
                    rectGrid.ymax = 1 + rectGrid.ymin;

                return true;
            }
            return false;
        }

        /**
         * Records are stored column by column, with maxYIndex + 1 records per x column. With
         * maxYIndex 30, cell (2, 5) maps to 31 * 2 + 5 = 67. Indices outside the grid give -1.
         */
        private int RGF93GetRecordIndex(final int x, final int y)
        {
            final Rgf93FileHeader header = m_file.getHeader();
            final int maxXIndex = (int) (header.getBounds().width() / header.getStepLongitude());
            final int maxYIndex = (int) (header.getBounds().height() / header.getStepLatitude());

            if (x < 0 || x > maxXIndex || y < 0 || y > maxYIndex)
                return -1;

            return (1 + maxYIndex) * x + y;
        }

        private Rgf93FileRecord RGF93GetShiftVector(final int x, final int y)
        {
            Rgf93FileRecord record = null;
            final int index = RGF93GetRecordIndex(x, y);
            // A negative index yields null, which makes Rgf93ToNtf report failure.
            if (index >= 0)
                record = m_file.getRecord(index);
            return record;
        }
    }
}
