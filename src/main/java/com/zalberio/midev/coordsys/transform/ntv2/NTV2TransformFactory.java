/*
 * Shifts geographic positions between datum pairs using NTV2 grid files named in an
 * NTV2Configuration. newInstance finds the pair's DatumConversion in either order and loads its
 * grid from one file or several. Each loaded grid is cached per conversion, and the last one used
 * is kept for a quick repeat request. The returned transform applies the grid directly when the
 * requested source matches the conversion's source. Otherwise it inverts the grid, starting from a
 * Bursa-Wolfe/Molodensky estimate and correcting it with forward passes. The no-argument
 * constructor builds a default configuration from data files found on the classpath, and that
 * configuration is null when none are present.
 */
package com.zalberio.midev.coordsys.transform.ntv2;

import com.zalberio.midev.coordsys.CoordSysRuntimeException;
import com.zalberio.midev.coordsys.GeodeticDatum;
import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.PrimeMeridian;
import com.zalberio.midev.coordsys.parser.LegacyEllipsoidParser;
import com.zalberio.midev.coordsys.parser.LegacyGeodeticDatumParser;
import com.zalberio.midev.coordsys.transform.BursaWolfe_MolodenskyTransformFactory;
import com.zalberio.midev.coordsys.transform.CoordTransformFactoryUtilities;
import com.zalberio.midev.coordsys.transform.IGeographicTransform;
import com.zalberio.midev.coordsys.transform.IGeographicTransformFactory;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The 'transform factory' for NTV2 transformations.
 */
public class NTV2TransformFactory implements IGeographicTransformFactory
{

    private static final Log LOG = Log.getInstance(NTV2TransformFactory.class);

    private static final IGeographicTransformFactory BURSA_WOLFE_MOLODENSKY_TRANSFORM_FACTORY =
            new BursaWolfe_MolodenskyTransformFactory();

    private final NTV2Configuration m_config;
    /**
     * Grids loaded so far, keyed by the conversion they serve, so a grid file is read only once
     * per conversion until dispose empties the map.
     */
    private final Map<DatumConversion, IGrid> m_gridCache = new ConcurrentHashMap<DatumConversion, IGrid>();

    /**
     * Last grid handed out and its conversion. Both are read and written only inside the
     * synchronized newInstance, so a repeat request for the same conversion skips the map lookup.
     */
    private IGrid m_currentGrid = null;
    private DatumConversion m_currentDatumConversion;

    /**
     * Constructs an NTV2TransformFactory object.
     *
     * @param config The configuration needed for the provider to run.
     */
    public NTV2TransformFactory(final NTV2Configuration config)
    {
        m_config = config;
    }

    /**
     * Constructs an NTV2TransformFactory object with a default configuration.
     *
     * @see #loadNTV2()
     */
    public NTV2TransformFactory()
    {
        // loadNTV2 returns null when none of its data files are on the classpath; isSuitable then
        // answers false for every pair.
        this(loadNTV2());
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zalberio.midev.coordsys.transform.IGeographicTransformFactory#dispose()
     */
    @Override
    public void dispose()
    {
        // Only the map is emptied; the current-grid fields still hold the last grid, so a later
        // request for a different conversion reads its files again.
        m_gridCache.clear();
    }

    @Override
    public boolean isSuitable(final GeodeticDatumOperation source, final GeodeticDatumOperation destination)
    {
        // A null configuration means no data; the lookup also accepts the pair in reversed order.
        return (m_config != null && m_config.getDatumConversion(source, destination) != null);
    }

    @Override
    public synchronized IGeographicTransform newInstance(final GeodeticDatumOperation source,
                                                         final GeodeticDatumOperation destination)
    {
        // Because the lookup matches reversed pairs, the conversion found may have source and
        // destination swapped relative to this request; the direction flag below resolves that.
        DatumConversion datumConversion = m_config.getDatumConversion(source, destination);
        if (datumConversion == null)
            throw new CoordSysRuntimeException("CsysEx_InvalidDatumsForTransformation");

        IGrid grid;
        if (datumConversion.equals(m_currentDatumConversion))
        {
            grid = m_currentGrid;
        }
        else
        {
            grid = m_gridCache.get(datumConversion);
            if (grid == null)
            {
                try
                {
                    // A single name gives one GridShiftFile; two or more names, such as the paired
                    // england-wales and scotland files in the default setup, are combined into a
                    // GridShiftFiles.
                    if (datumConversion.getFiles().length == 1)
                        grid = new GridShiftFile(datumConversion.getFiles()[0]);
                    else
                        grid = new GridShiftFiles(datumConversion.getFiles());
                }
                catch (final IOException ex)
                {
                    // A read failure becomes an unchecked exception and nothing is cached, so the
                    // next request for this conversion tries the files again.
                    throw new CoordSysRuntimeException("ComEx_FileReading");
                }
                m_gridCache.put(datumConversion, grid);
            }
            m_currentGrid = grid;
            m_currentDatumConversion = datumConversion;
        }
        // The forward flag is true only when the requested source is equivalent to the
        // conversion's source; a reversed request gets the iterative inverse.
        return new NTV2Transform(
                source, destination, grid, source.equivalent(datumConversion.getSource()));
    }

    /**
     * Transform bound to one grid and one direction; it keeps no state that changes between calls.
     */
    private class NTV2Transform implements IGeographicTransform
    {

        private final GeodeticDatumOperation m_source;
        private final GeodeticDatumOperation m_destination;
        private final IGrid m_grid;
        private final boolean m_forward;

        public NTV2Transform(final GeodeticDatumOperation source, final GeodeticDatumOperation destination, final IGrid grid,
                             final boolean forward)
        {
            m_source = source;
            m_destination = destination;
            m_grid = grid;
            m_forward = forward;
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

        /*
         * (non-Javadoc)
         *
         * @see IGeographicTransform#transform(DirectPosition,
         * DirectPosition)
         */
        @Override
        public boolean transform(final DirectPosition source, final DirectPosition destination)
        {
            // This is thrown rather than reported as false, so callers must always pass two
            // distinct position objects.
            if (source == destination)
                throw new IllegalStateException("Source and destination may not be the same reference.");

            boolean success;
            if (m_forward)
                success = transformForward(source, destination);
            else
                success = transformReverse(source, destination);

            return success;
        }

        /**
         * Degrees become arc seconds with longitude negated to the grid's positive-west
         * convention: x = -75.5, y = 45.0 becomes (271800, 162000). The point is shifted and
         * converted back by the same factors. A point outside the grid returns false and leaves
         * destination unchanged.
         */
        private boolean transformForward(final DirectPosition source, final DirectPosition destination)
        {
            // get the lat/long in seconds
            final DirectPosition tmp = new DirectPosition(source.getX() * -3600.0, source.getY() * 3600.0);

            try
            {
                if (!m_grid.contains(tmp))
                    return false;
                // The grid reads and writes the same temporary position, so the caller's source is
                // never modified.
                m_grid.convert(tmp, tmp);
            }
            catch (final IOException ex)
            {
                throw new CoordSysRuntimeException("ComEx_FileReading");
            }

            // get the lat/long in decimal degrees
            destination.setXY(tmp.getX() / -3600.0, tmp.getY() / 3600.0);

            return true;
        }

        /**
         * Inverts the grid by fixed-point iteration. A Bursa-Wolfe/Molodensky estimate is written
         * to destination, shifted forward, and the difference from the original source is added
         * back on each axis. For example, if the forward shift lands 0.00002 degree east of source
         * x, destination x drops by 0.00002. At most 10 rounds run.
         */
        private boolean transformReverse(final DirectPosition source, final DirectPosition destination)
        {
            final DirectPosition tempPnt = new DirectPosition();
            double xSrc, ySrc;

            // Saved before destination is written, because every round compares against these
            // original values.
            xSrc = source.getX();
            ySrc = source.getY();

            // get an approximate inverse transformation using BursaWolfe/Molodensky
            BURSA_WOLFE_MOLODENSKY_TRANSFORM_FACTORY.newInstance(getSource(), getDestination())
                    .transform(source, destination);

            // iterate
            boolean bDone = false;
            for (int i = 0; !bDone && i < 10; i++)
            {
                // If any estimate falls outside the grid, the inverse fails at once and
                // destination holds a partial estimate.
                if (!transformForward(destination, tempPnt))
                    return false;

                double Xdiff, Ydiff;
                Xdiff = xSrc - tempPnt.getX();
                Ydiff = ySrc - tempPnt.getY();

                // An axis counts as converged when its residual is at most 1e-9 degrees; a
                // correction on either axis forces another round.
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

            // False when 10 rounds pass without both residuals falling within tolerance.
            return bDone;
        }
    }

    /*
     * A default set of NTV2 configuration.
     */
    private static NTV2Configuration loadNTV2()
    {
        final NTV2Configuration config = new NTV2Configuration();

        // Each block registers its pairs only when every file it names is on the classpath. Since
        // lookups match either order, one entry serves both directions of a pair.
        String f = "data/NTV2_0.GSB";
        String f2 = "data/MAY76V20.GSB";
        if (CoordTransformFactoryUtilities.hasFileInClasspath(f) && CoordTransformFactoryUtilities.hasFileInClasspath(f2))
        {
            // This source operation is built from an explicit ellipsoid and parameter list instead
            // of a parsed code, and it uses two grid files together.
            config.add(
                    new GeodeticDatumOperation(
                            null, null,
                            new GeodeticDatum(
                                    null, null,
                                    LegacyEllipsoidParser.parse(
                                            7), PrimeMeridian.GREENWICH),
                            -8.0, 150.5, 186.0,
                            17.0, 19.5, 8.0, 0.0),
                    LegacyGeodeticDatumParser.parse(74),
                    f, f2);
        }

        f = "data/A66_National.gsb";
        if (CoordTransformFactoryUtilities.hasFileInClasspath(f))
        {
            // Several source datums share this one file and destination; each add makes its own
            // DatumConversion entry.
            config.add(LegacyGeodeticDatumParser.parse(1007), LegacyGeodeticDatumParser.parse(116), f);
            config.add(LegacyGeodeticDatumParser.parse(1008), LegacyGeodeticDatumParser.parse(116), f);
            config.add(LegacyGeodeticDatumParser.parse(1009), LegacyGeodeticDatumParser.parse(116), f);
            config.add(LegacyGeodeticDatumParser.parse(12), LegacyGeodeticDatumParser.parse(116), f);
        }

        f = "data/National_84.gsb";
        if (CoordTransformFactoryUtilities.hasFileInClasspath(f))
        {
            config.add(LegacyGeodeticDatumParser.parse(1006), LegacyGeodeticDatumParser.parse(116), f);
            config.add(LegacyGeodeticDatumParser.parse(13), LegacyGeodeticDatumParser.parse(116), f);
        }

        f = "data/nzgd2kgrid0005.gsb";
        if (CoordTransformFactoryUtilities.hasFileInClasspath(f))
        {
            config.add(LegacyGeodeticDatumParser.parse(1010), LegacyGeodeticDatumParser.parse(117), f);
            config.add(LegacyGeodeticDatumParser.parse(31), LegacyGeodeticDatumParser.parse(117), f);
            // The same file is also registered against a second destination, so each source here
            // has two entries.
            config.add(LegacyGeodeticDatumParser.parse(1010), LegacyGeodeticDatumParser.parse(104), f);
            config.add(LegacyGeodeticDatumParser.parse(31), LegacyGeodeticDatumParser.parse(104), f);
        }

        f = "data/BETA2007.gsb";
        if (CoordTransformFactoryUtilities.hasFileInClasspath(f))
            config.add(LegacyGeodeticDatumParser.parse(1000), LegacyGeodeticDatumParser.parse(115), f);

        f = "data/england-wales.gsb";
        f2 = "data/scotland.gsb";
        if (CoordTransformFactoryUtilities.hasFileInClasspath(f) && CoordTransformFactoryUtilities.hasFileInClasspath(f2))
        {
            config.add(LegacyGeodeticDatumParser.parse(79), LegacyGeodeticDatumParser.parse(104), f, f2);
            config.add(LegacyGeodeticDatumParser.parse(79), LegacyGeodeticDatumParser.parse(115), f, f2);
        }

        f = "data/BALEARES.gsb";
        f2 = "data/PENINSULA.gsb";
        if (CoordTransformFactoryUtilities.hasFileInClasspath(f) && CoordTransformFactoryUtilities.hasFileInClasspath(f2))
        {
            config.add(LegacyGeodeticDatumParser.parse(28), LegacyGeodeticDatumParser.parse(115), f, f2);
            config.add(LegacyGeodeticDatumParser.parse(28), LegacyGeodeticDatumParser.parse(104), f, f2);
        }


        f = "data/CA61_003.GSB";
        if (CoordTransformFactoryUtilities.hasFileInClasspath(f))
        {
            config.add(LegacyGeodeticDatumParser.parse(24), LegacyGeodeticDatumParser.parse(104), f);
            config.add(LegacyGeodeticDatumParser.parse(24), LegacyGeodeticDatumParser.parse(160), f);
        }

        f = "data/SAD69_003.GSB";
        if (CoordTransformFactoryUtilities.hasFileInClasspath(f))
        {
            config.add(LegacyGeodeticDatumParser.parse(92), LegacyGeodeticDatumParser.parse(104), f);
            config.add(LegacyGeodeticDatumParser.parse(92), LegacyGeodeticDatumParser.parse(160), f);
        }

        // An empty configuration is turned into null, which the factory treats as having no
        // suitable pairs.
        if (config.size() == 0)
        {
            LOG.warn("Unable to load NTV2 data files.");
            return null;
        }
        return config;
    }
}
