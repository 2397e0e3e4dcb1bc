package com.zalberio.midev.coordsys.transform.ntv2;

import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.transform.CoordTransformFactoryUtilities;
import com.zalberio.midev.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * NTV2 configuration.
 */
public class NTV2Configuration
{
    private final List<DatumConversion> m_conversionList = new ArrayList<DatumConversion>();

    /**
     * Adds NTV2 configuration.
     *
     * @param source      The source datum operation.
     * @param destination The destination datum operation.
     * @param files       The names of the corresponding grid files (relative to the classpath).
     */
    public void add(final GeodeticDatumOperation source, final GeodeticDatumOperation destination,
                    final String... files)
    {
        // A missing grid file is only logged. The pair is still registered, so the failure shows
        // up later, when the grid is opened.
        for (final String file : files)
        {
            if (!CoordTransformFactoryUtilities.hasFileInClasspath(file))
                Log.getInstance(NTV2Configuration.class).info("Unable to load NTV2 data file: " + file);
        }
        m_conversionList.add(new DatumConversion(source, destination, files));
    }

    /*
     * Gets the number of elements in the list.
     */
    public int size()
    {
        return m_conversionList.size();
    }

    /*
     * Gets the operation for the source and destination datum.
     */
    public DatumConversion getDatumConversion(final GeodeticDatumOperation source,
                                              final GeodeticDatumOperation destination)
    {
        for (final DatumConversion dc : m_conversionList)
        {
            // Matching works in both directions, so a pair registered as A to B also serves B to
            // A. The first registered match wins.
            if ((dc.getSource().equivalent(source) && dc.getDestination().equivalent(destination)) ||
                (dc.getSource().equivalent(destination) && dc.getDestination().equivalent(source)))
                return dc;
        }
        // Null means no registered pair covers these datums.
        return null;
    }
}
