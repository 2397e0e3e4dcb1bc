package com.zalberio.mapmarker.common.dp.binary;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Counts how often each mask is used, kept separately for numbered masks and custom ones, and
 * writes a text report to the file <prefix>.sts.
 */
public class DataFileStatistics {

    /**
     * A row is allocated on the first logMask call for its type.
     */
    private TypeMaskStats[][] statsByType = new TypeMaskStats[DataFileMasks.MAX_TYPES][];

    private List[] customStatsByType = new ArrayList[DataFileMasks.MAX_TYPES];

    /**
     * Incremented once per custom log, so it equals the sum of the counts held in
     * customStatsByType for that type.
     */
    private int[] customCounts = new int[DataFileMasks.MAX_TYPES];

    private String[] maskLabels = new String[DataFileMasks.MAX_TYPES];

    /**
     * Shared instance, created lazily by getStatisticsInstance.
     */
    private static DataFileStatistics instance;

    private String miscStat;

    /*
     * Because these are per Classloader, not per VM, these are in the generic
     * category, rather than Street or Address specific.
     */
    protected DataFileStatistics() {
        maskLabels[DataFileMasks.MASK_TYPE_GEOINFO] = "GeoInfo";
        maskLabels[DataFileMasks.MASK_TYPE_POSTINFO] = "PostInfo";
        maskLabels[DataFileMasks.MASK_TYPE_STREET] = "Street";
        maskLabels[DataFileMasks.MASK_TYPE_SEGMENT] = "Segment";
        maskLabels[DataFileMasks.MASK_TYPE_RANGE] = "Range";
        maskLabels[DataFileMasks.MASK_TYPE_RANGE_UNIT] = "RangeUnit";

    }

    /**
     * Retrieves a shared instance of the DataFileStatistics object.
     * 
     * @return this DataFileStatistics shared instance
     */
    public static DataFileStatistics getStatisticsInstance() {
        if (instance == null) {
            instance = new DataFileStatistics();
        }

        return instance;
    }

    /**
     * This is used to reset statistics tracking for the application. It creates
     * a new DataFileStatistics to reset all values.
     * 
     */
    public static void resetStatistics() {

        // This replaces the shared instance. Anyone still holding the old reference keeps logging
        // into the discarded object.
        instance = new DataFileStatistics();
    }

    /**
     * Sets the label for the given DataFileMasks.MASK_TYPE_ constants
     * 
     * @param maskType
     *                the mask type to set the label for
     * @param label
     *                the label to associate with that mask type
     */
    public void setMaskLabel(byte maskType, String label) {
        maskLabels[maskType] = label;
    }

    /**
     * Logs the given TypeMask and index for future report generation
     * 
     * @param maskType
     *                the mask type to log.
     * @param theTypeMask
     *                TypeMask to log.
     * @param maskIndex
     *                numerical index of the given TypeMask being logged
     */
    public void logMask(byte maskType, TypeMask theTypeMask, short maskIndex) {

        // Number 0 means the mask has no table entry, so these masks are grouped by equals()
        // rather than by number.
        if (maskIndex == DataFileMasks.CUSTOM_RECORD) {
            customCounts[maskType]++;

            // we now check if any previous instance exists
            // of the mask being tracked as custom, and add
            // the count to the previously tracked one if so.

            if (customStatsByType[maskType] == null) {
                customStatsByType[maskType] = new ArrayList();
            }

            // Linear scan, whose cost grows with the number of distinct custom masks of this type.
            Iterator statsitr = customStatsByType[maskType].iterator();
            TypeMaskStats currentStat = null;

            while (statsitr.hasNext()) {
                currentStat = (TypeMaskStats) statsitr.next();

                if (currentStat.getTypeMask().equals(theTypeMask)) {
                    // found match, just increment count
                    currentStat.incrementMask();
                    return;

                } else {
                    continue;
                }

            } // while more tracked statistics

            // if we get to here, it wasnt already tracked, add this one.
            currentStat = new TypeMaskStats();
            currentStat.setTypeMask(theTypeMask);
            currentStat.incrementMask();

            customStatsByType[maskType].add(currentStat);

            return;
        }

        if (statsByType[maskType] == null) {
            // The + 1 lets mask numbers 1 to 255 be used as indexes directly. Slot 0 stays empty
            // because number 0 goes to the custom list.
            statsByType[maskType] = new TypeMaskStats[DataFileMasks.MAX_MASKS_PER_TYPE + 1];
        }

        // The first mask logged at a number labels that entry. Later masks at the same number only
        // bump its count.
        if (statsByType[maskType][maskIndex] == null) {
            statsByType[maskType][maskIndex] = new TypeMaskStats();

            statsByType[maskType][maskIndex].setTypeMask(theTypeMask);
        }

        statsByType[maskType][maskIndex].incrementMask();

    }

    /**
     * write the accumulated statistics to disk with filename specified by
     * logFilePrefix
     * 
     * @param logFilePrefix
     *                identifies primary filename used for outputting log later
     *                on.
     */
    public void outputStatistics(String logFilePrefix) {

        if (logFilePrefix == null) {
            return;
        }

        StringBuffer buf = new StringBuffer();

        String typeName;
        TypeMaskStats[] typeStats;
        List tmpCustomStats;
        long deliverableTotal = 0;

        for (int i = 0; i < statsByType.length; i++) {
            // if custom label exists, use it, otherwise a generic
            // "MaskType: n" label is used. This makes the code independent
            // of what types are in the DataFileMasks implementation if desired.

            typeName = maskLabels[i];
            if (typeName == null) {
                typeName = "MaskType: " + i;
            }

            deliverableTotal = 0;

            typeStats = statsByType[i];
            if (typeStats != null) {

                buf.append(typeName + "\n");

                // Starts at 1 because slot 0 is never filled.
                for (int j = 1; j < typeStats.length; j++) {
                    if (typeStats[j] == null) {
                        continue;
                    }

                    deliverableTotal += typeStats[j].getMaskCount();

                    buf.append("\tIndex: " + j + " Count: " + (typeStats[j].getMaskCount()) + " "
                            + typeStats[j].getTypeMask().toString() + "\n");

                } // for each type mask in type map

            } // if some types of this Type1 were tracked

            tmpCustomStats = customStatsByType[i];
            if (tmpCustomStats != null) {
                buf.append("Custom " + typeName + " \n");
                buf.append("Total Custom " + typeName + ": " + customCounts[i] + ".\n");

                // Sorts the stored list in place by TypeMaskStats natural ordering, so the list
                // stays sorted afterwards.
                Collections.sort(customStatsByType[i]);

                TypeMaskStats tmpStat;

                for (int k = 0, size = customStatsByType[i].size(); k < size; k++) {

                    tmpStat = (TypeMaskStats) customStatsByType[i].get(k);

                    deliverableTotal += tmpStat.getMaskCount();

                    buf.append(tmpStat.toString());
                }

            } // if there are custom stats for this type too.

            // A type with nothing logged gets no total line.
            if (deliverableTotal != 0) {
                buf.append("\t\t\tTotal " + typeName + ": " + deliverableTotal + ".\n\n");
            }

        } // for each type1 exception (e.g. street, segment range, unit)

        if (miscStat != null) {
            buf.append(miscStat);
        }

        /*
         * Write out buffer to disk.
         */
        try {

            // If the file cannot be opened, no report is written and no error is raised.
            PrintStream stats = new PrintStream(new FileOutputStream(logFilePrefix + ".sts"));
            stats.print(buf.toString());
            stats.close();

        } catch (IOException e) {
            // ignoring issue.
        }

    }

    /**
     * Add a misc stat string entry to be placed with even dumping. Usefult for
     * including local information, such as the record key which can't be in the
     * datafileobjects (to keep datafile small)
     * 
     * @param aStat
     *                String entry for miscellaneous stats to log in disk file.
     */
    public void addMiscStatString(String aStat) {
        // This replaces any earlier string, so only the last one appears in the report.
        miscStat = aStat;
    }

}
