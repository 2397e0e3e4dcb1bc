/*
 * Pairs a source and a destination datum operation with the names of the grid shift files for
 * converting between them. getFiles returns the same array that was passed in, with no copy.
 */
package com.zalberio.midev.coordsys.transform.ntv2;

import com.zalberio.midev.coordsys.GeodeticDatumOperation;

/**
 * A collection of details for a possible datum conversion.
 */
class DatumConversion {
    private final GeodeticDatumOperation m_src;
    private final GeodeticDatumOperation m_dest;
    private final String[] m_files;


    public DatumConversion(GeodeticDatumOperation src, GeodeticDatumOperation dest, String... files) {
        m_src = src;
        m_dest = dest;
        m_files = files;
    }

    public GeodeticDatumOperation getSource() {
        return m_src;
    }

    public GeodeticDatumOperation getDestination() {
        return m_dest;
    }

    public String[] getFiles() {
        return m_files;
    }
}
