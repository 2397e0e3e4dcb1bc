package com.zalberio.midev.coordsys.transform.nadcon;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One NADCON region: views over its .los (longitude shift) and .las (latitude shift) grids. Each
 * grid file holds a header record and then one record per row: four bytes followed by a little
 * endian float shift, in arc seconds, per column. All records are (columns + 1) * 4 bytes long.
 */
class Region {
    private final ByteBuffer m_los;
    private final ByteBuffer m_las;
    private final RegionInfo.Header m_header;

    Region(ByteBuffer los, ByteBuffer las, RegionInfo.Header header) {
        // duplicate() does not carry the byte order over
        m_los = los.order(ByteOrder.LITTLE_ENDIAN);
        m_las = las.order(ByteOrder.LITTLE_ENDIAN);
        m_header = header;
    }

    RegionInfo.Header getHeader() {
        return m_header;
    }

    /**
     * Fills the record with the bilinear coefficients of the cell whose lower left node is at
     * byte offset in both grids: with the shifts v00 there, v10 east, v01 north and v11 north east,
     * A = v00, B = v10 - v00, C = v01 - v00 and D = v11 - v10 - v01 + v00.
     */
    void getRecord(int offset, Record record) throws IOException {
        int rowLength = (m_header.getNumCols() + 1) * 4;
        try {
            float[] los = read(m_los, offset, rowLength);
            float[] las = read(m_las, offset, rowLength);
            record.m_losA = los[0];
            record.m_losB = los[1] - los[0];
            record.m_losC = los[2] - los[0];
            record.m_losD = los[3] - los[1] - los[2] + los[0];
            record.m_lasA = las[0];
            record.m_lasB = las[1] - las[0];
            record.m_lasC = las[2] - las[0];
            record.m_lasD = las[3] - las[1] - las[2] + las[0];
        } catch (IndexOutOfBoundsException e) {
            throw new IOException("NADCON cell outside the grid at offset " + offset, e);
        } catch (BufferUnderflowException e) {
            throw new IOException("NADCON grid truncated at offset " + offset, e);
        }
    }

    private static float[] read(ByteBuffer buf, int offset, int rowLength) {
        return new float[] {buf.getFloat(offset), buf.getFloat(offset + 4),
            buf.getFloat(offset + rowLength), buf.getFloat(offset + rowLength + 4)};
    }

    /**
     * The bilinear coefficients of one cell, in arc seconds, for longitude and latitude.
     */
    static class Record {
        double m_losA;
        double m_losB;
        double m_losC;
        double m_losD;
        double m_lasA;
        double m_lasB;
        double m_lasC;
        double m_lasD;
    }
}
