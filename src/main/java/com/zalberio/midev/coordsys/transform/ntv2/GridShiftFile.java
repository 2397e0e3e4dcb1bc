package com.zalberio.midev.coordsys.transform.ntv2;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.io.LittleEndianDataInputStream;

import gnu.trove.map.TIntObjectMap;
import gnu.trove.map.hash.TIntObjectHashMap;

import java.io.DataInput;
import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;

/**
 * An NTv2 grid shift file reader.
 */
final class GridShiftFile implements IGrid {
    static final int NTV2_REC_LEN = 8;

    private final NTV2SubgridInfo[] m_subGridInfoList;

    private final String m_fileName;

    private final GridShiftCache m_cache = new GridShiftCache();


    /**
     * Only headers are read here; grid records are skipped and loaded later on demand.
     */
    GridShiftFile( String fileName ) throws IOException {
        m_fileName = fileName;
        LittleEndianDataInputStream dataInput = new LittleEndianDataInputStream(getClass().getClassLoader().getResourceAsStream(fileName));
        m_subGridInfoList = createSubGridInfoList(dataInput);
        dataInput.close();
    }


    /**
     * @see IGrid#convert(DirectPosition, DirectPosition)
     */
    @Override
    public DirectPosition convert(DirectPosition src, DirectPosition dest) throws IOException {
        // Throws unless some hierarchy rooted at a top-level subgrid contains src. contains may
        // still be true for a point that only a nested subgrid covers.
        int indSubGrid = findSubGrid(src);
        if (indSubGrid < 0) {
            throw new IllegalArgumentException("Grid shift file doesn't contain " + src);
        }
        convertUsingSubGrid(src, dest, indSubGrid);
        return dest;
    }


    /**
     * Find the subgrid which should be used to convert {@code src}. This subgrid must be part of the subgrid
     * hierarchy. Need to traverse this hierarchy to find a leaf subgrid.
     *
     * @return the leaf subgrid used to convert {@code src} or {@code -1} if no subgrid hierarchy in the file
     *         applies.
     */
    private int findSubGrid( DirectPosition dp ) {
        // Starts at the top-level subgrids (parent "NONE") and descends while a child contains the
        // point, so the result is the deepest match.
        int rc = findSubGridWithParent( dp, "NONE");

        while (true) {
            if (rc >= 0) {
                int temp = findSubGridWithParent(dp, m_subGridInfoList[rc].name);
                if (temp >= 0) {
                    rc = temp;
                }
                else {
                    break;
                }
            }
            else {
                break;
            }
        }

        return rc;
    }


    /**
     * Find a subgrid with the given parent that contains {@code dp}, preferring the one where {@code dp} lies
     * nearest the lower right.
     *
     * @param dp        location to map.
     * @param parent    name of the parent subgrid.
     *
     * @return the subgrid used to convert {@code dp} or {@code -1} if none of the subgrids match {@code dp}.
     */
    private int findSubGridWithParent( DirectPosition dp, String parent ) {
        int rc = -1;
        int flag = 0;

        for (int i = 0; i < m_subGridInfoList.length; i++) {
            if (parent.equals(m_subGridInfoList[i].parent)) {
                if (pointWithinSubGrid(dp,m_subGridInfoList[i])) {

                    int tempRc = i;
                    int tempFlag;
                    // Flags rank where the point lies: 4 on both the w_long and n_lat edges, 3 on
                    // w_long only, 2 on n_lat only, and 1 on neither. Lower values are preferred.
                    if ((dp.getX() == m_subGridInfoList[i].w_long) && (dp.getY() == m_subGridInfoList[i].n_lat)) {
                        tempFlag = 4; // Upper left
                    }
                    else if (dp.getX() == m_subGridInfoList[i].w_long) {
                        tempFlag = 3; // Upper right
                    }
                    else if (dp.getY() == m_subGridInfoList[i].n_lat) {
                        tempFlag = 2; // Lower left
                    }
                    else {
                        tempFlag = 1; // Lower right
                    }

                    // The first match is kept unless a later one has a smaller flag.
                    if (rc == -1) {
                        // this is the first valid subgrid found. Save reference and flag
                        rc = tempRc;
                        flag = tempFlag;
                    }
                    else if (tempFlag < flag) {
                        // tempFlag is nearer to lower right than flag is, so change rc.
                        rc = tempRc;
                        flag = tempFlag; // these values are needed for tie breaking in the future.
                    }
                    // if two have the same flag value, the first one reached in the loop is kept.
                }
            }
        }

        return rc;
    }


    /**
     * Do 4-point bilinear interpolation to convert a single point using a subgrid.
     *
     * @param pSrc  point to convert.
     * @param pDest populated with the converted value.
     * @param index subgrid to use for conversion.
     *
     * @return {@code pDest}.
     */
    public DirectPosition convertUsingSubGrid(DirectPosition pSrc, DirectPosition pDest, int index) throws IOException {
        // A point outside the subgrid leaves pDest untouched, and pDest is returned as is.
        if (pointWithinSubGrid(pSrc, m_subGridInfoList[index])) {
            // Rows count north from s_lat and columns count west from e_long, since longitude here
            // grows from e_long to w_long.
            int row_index = (int)((pSrc.getY() - m_subGridInfoList[index].s_lat) / m_subGridInfoList[index].lat_inc);
            int column_index = (int)((pSrc.getX() - m_subGridInfoList[index].e_long) / m_subGridInfoList[index].long_inc);

            // determine the shift values from file
            // *_LR means lower right

            //compute offset into records of first record using row and column index
            //compute number of grid points per row based on long and inc. 
            int grid_points_per_row = (int)((m_subGridInfoList[index].w_long - m_subGridInfoList[index].e_long) / m_subGridInfoList[index].long_inc) + 1;
            // For example, w_long - e_long = 10 with long_inc 0.5 gives 21 points per row, so row
            // 2, column 3 is record 2 * 21 + 3 = 45.
            int record_index_LR = row_index * grid_points_per_row + column_index;
            // On the w_long or n_lat edge the neighbour would lie outside the grid, so the same
            // record is reused. The fraction toward that neighbour is zero there.
            int record_index_LL = pSrc.getX() < m_subGridInfoList[index].w_long ? record_index_LR + 1 : record_index_LR;
            int record_index_UR = pSrc.getY() < m_subGridInfoList[index].n_lat ? record_index_LR + grid_points_per_row : record_index_LR;
            int record_index_UL = pSrc.getX() < m_subGridInfoList[index].w_long ? record_index_UR + 1 : record_index_UR;

            interpolate(pSrc, pDest, index, record_index_LR, record_index_LL, record_index_UR, record_index_UL, row_index, column_index);
		}
        return pDest;
    }


    /**
     * Do the actual bilinear interpolation to convert a single point using a subgrid.
     *
     * @param src   point to convert.
     * @param dest  populated with the converted value.
     * @param index subgrid index (used for access to header).
     * @param lr    record to use as lower right during interpolation.
     * @param ll    record to use as lower left during interpolation.
     * @param ur    record to use as upper right during interpolation.
     * @param ul    record to use as upper left during interpolation.
     * @param row		row in which lr is found
     * @param column    column in which lr is found
     *
     * @throws IOException if the data can't be read.
     */
    private void interpolate(DirectPosition src, DirectPosition dest, int index, int lr, int ll, int ur, int ul, int row,int column) throws IOException {
        // x and y are the fractions of a cell from the lr node toward ll and ur.
        double longA = m_subGridInfoList[index].e_long + column * m_subGridInfoList[index].long_inc;
        double latA = m_subGridInfoList[index].s_lat + row * m_subGridInfoList[index].lat_inc;
        double x = (src.getX() - longA) / m_subGridInfoList[index].long_inc;
        double y = (src.getY() - latA) / m_subGridInfoList[index].lat_inc;

        TIntObjectMap<DirectPosition> shiftMap = getShiftValues(index, new int[] {lr,ll,ur,ul});
        DirectPosition ShiftA = shiftMap.get(lr);
        DirectPosition ShiftB = shiftMap.get(ll);
        DirectPosition ShiftC = shiftMap.get(ur);
        DirectPosition ShiftD = shiftMap.get(ul);

        // This is a bilinear blend of the four shifts, with A = lr, B = ll, C = ur and D = ul,
        // added to the source coordinates.
        dest.setX(src.getX() + ShiftA.getX() + (ShiftB.getX() - ShiftA.getX()) * x + (ShiftC.getX() - ShiftA.getX()) * y + (ShiftA.getX() - ShiftB.getX() - ShiftC.getX() + ShiftD.getX()) * x * y);
        dest.setY(src.getY() + ShiftA.getY() + (ShiftB.getY() - ShiftA.getY()) * x + (ShiftC.getY() - ShiftA.getY()) * y + (ShiftA.getY() - ShiftB.getY() - ShiftC.getY() + ShiftD.getY()) * x * y);
    }


    /**
     * Retrieves the shift values for a given set of records for a subgrid.
     *
     * @param subGrid	    index into the subgrid header array representing the subgrid to use.
     * @param record_ind_list   List of record indices to retrieve shift values for.
     * @return  Map of record indices to shift values.
     * @throws IOException if the data can't be read.
     */
    private TIntObjectMap<DirectPosition> getShiftValues( int subGrid, int[] record_ind_list ) throws IOException {
        TIntObjectMap<DirectPosition> result = new TIntObjectHashMap<DirectPosition>(record_ind_list.length);

        // Sorting makes file offsets ascend, so skipBytes only moves forward. A repeated index is
        // found in the cache after its first read.
        Arrays.sort(record_ind_list);
        // Counts the bytes already consumed from the stream opened below.
        int position = 0;
        LittleEndianDataInputStream dataInput = null;
        try {
            for (int record_ind : record_ind_list) {
                // The lock is held per record, so two threads may both miss and read the same
                // record. The later add then replaces the entry with the same values.
                synchronized (m_cache) {
                    DirectPosition shift = m_cache.get(subGrid, record_ind);
                    if (shift == null) {
                        // Open file
                        if (dataInput == null) {
                            // The stream is opened only when a record is missing from the cache.
                            // It is closed in finally, and closeQuietly accepts null.
                            dataInput = new LittleEndianDataInputStream(getClass().getClassLoader().getResourceAsStream(m_fileName));
                        }

                        // Read record
                        final int offset = (int)m_subGridInfoList[subGrid].lOffset + record_ind * 16;
                        dataInput.skipBytes(offset - position);
                        NTV2Record record = NTV2Record.read(dataInput);
                        shift = new DirectPosition(record.long_shift, record.lat_shift);
                        m_cache.add(subGrid, record_ind, shift);
                        position = offset + 16;
                    }
                    result.put(record_ind,shift);
                }
            }
        } finally {
            IOUtils.closeQuietly(dataInput);
        }

        return result;
    }


    /**
     * @see IGrid#contains(DirectPosition)
     */
    @Override
    public boolean contains( DirectPosition dp ) {
        // True if a subgrid at any nesting level contains the point.
        for (NTV2SubgridInfo subGrid : m_subGridInfoList) {
            if (pointWithinSubGrid(dp, subGrid)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Check whether {@code dp} is within the boundary of {@code subGrid}.
     *
     * @return {@code true} if {@code dp} is within the boundary of {@code subGrid}.
     */
    private static boolean pointWithinSubGrid( DirectPosition dp, NTV2SubgridInfo subGrid ) {
        // All four edges are inclusive.
        return (dp.getX() >= subGrid.e_long) && (dp.getX() <= subGrid.w_long) &&
               (dp.getY() >= subGrid.s_lat) && (dp.getY() <= subGrid.n_lat);
    }


    private static NTV2SubgridInfo[] createSubGridInfoList( DataInput in ) throws IOException {
        NTV2OverviewHeader overviewHeader = NTV2OverviewHeader.read(in);
        NTV2SubgridInfo[] result = new NTV2SubgridInfo[overviewHeader.num_file];

        // The overview header takes 176 bytes, each subgrid header another 176, then gs_count
        // records of 16 bytes. offset ends at each subgrid's first record, so the first subgrid's
        // data starts at 352.
        long offset = 176L;
        for (int n = 0; n < result.length; n++) {
            NTV2SubgridHeader subGridHeader = NTV2SubgridHeader.read(in);
            offset += 176L;
            result[n] = convert(subGridHeader, offset);
            in.skipBytes(subGridHeader.gs_count * 16);
            offset += (long) (subGridHeader.gs_count * 16);
        }
        return result;
    }


    private static NTV2SubgridInfo convert(NTV2SubgridHeader subGridHeader, long offset) {
        NTV2SubgridInfo result = new NTV2SubgridInfo();
        result.name = subGridHeader.sub_name;
        result.parent = subGridHeader.parent;
        result.s_lat = subGridHeader.s_lat;
        result.n_lat = subGridHeader.n_lat;
        result.e_long = subGridHeader.e_long;
        result.w_long = subGridHeader.w_long;
        result.lat_inc = subGridHeader.lat_inc;
        result.long_inc = subGridHeader.long_inc;
        result.lOffset = offset;
        return result;
    }


    static String readChars( DataInput in, int length ) throws IOException {
        StringBuilder result = new StringBuilder(length);
        for (int n = 0; n < length; n++) {
            // Reads one byte per character, and surrounding whitespace is trimmed.
            result.append((char)in.readByte());
        }
        return result.toString().trim();
    }

}
