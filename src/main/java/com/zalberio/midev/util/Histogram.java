package com.zalberio.midev.util;

/**
 * Histogram structure.
 * Computes and maintains a histogram of floating point values based on the supplied min and max. Currently values are
 * stored in 1000 bins. Usage...
 * <ol>
 * <li>Create a new Histogram specifying the min and max value of the range to be histogrammed.</li>
 * <li>Add values one at a time into the histogram bins until all values have been processed. Values outside the range
 * are ignored.</li>
 * <li>Calls to getValueAtPercent(percentage) return the approximate value such that percentage % of the values fall
 * below it.</li>
 * </ol>
 * Notes:
 * <ul>
 * <li>No checking is made that the min is smaller than the max.</li>
 * <li>If min and max are equal then all values will always fall into the first bin and the value at all percentages
 * will be the same.</li>
 * </ul>
 *
 */
public final class Histogram {
    private static final int BIN_COUNT = 1000;

    /**
     * Construct a new Histogram for the range min..max.
     */
    public Histogram(final double min, final double max) {
        m_min = min;
        m_max = max;
        m_count = 0;
        m_bins = new int[BIN_COUNT];
        // This holds bins per unit of value, not the width of a bin. With min 0 and max 10 it is
        // 100. When min equals max it is infinite, and add() avoids using it.
        m_binWidth = (double) BIN_COUNT / (m_max - m_min);
    }

    /**
     * Get the min value for this histogram.
     */
    public double getMin() {
        return m_min;
    }

    /**
     * Get the max value for this histogram.
     */
    public double getMax() {
        return m_max;
    }

    /**
     * Add a value to the histogram.
     */
    public void add(double value) {
        int bin;
        if (Double.compare(m_min, m_max) == 0) {
            bin = 0;
        } else {
            // A value equal to max yields 1000 and is rejected, so max itself is never counted.
            // The cast truncates toward zero, so a raw bin above -1 becomes 0 and the value is
            // counted.
            bin = (int) ((value - m_min) * m_binWidth);
            if (bin < 0 || bin >= BIN_COUNT) {
                return; // value is out of range do not histogram
            }
            // Raw bins 0 and 1 both land in bin 0, and each higher raw bin n lands in n - 1.
            if (bin > 0) {
                bin--;
            }
        }
        m_bins[bin]++;
        m_count++;
    }

    /**
     * Get the number of values in the histogram.
     */
    public int size() {
        return m_count;
    }

    /**
     * Get the number of values in a histogram bin.
     */
    public int get(int index) {
        return m_bins[index];
    }

    /**
     * Gets the approximate value such that percentage % of the values fall below it.
     */
    public double getValueAtPercent(double percentage) {
        // Target count to pass. For example, 200 values at 50 percent gives 100. With no values,
        // the loop is skipped and min is returned.
        int cumulative = (int) (m_count * percentage / 100.0);
        int bin = 0;
        while (bin < BIN_COUNT && cumulative > 0) {
            cumulative -= m_bins[bin];
            bin++;
        }
        // Overshooting the target means the last bin crossed contains it, so step back to that
        // bin.
        if (cumulative < 0) {
            bin--;
        }
        if (bin > 0) {
            bin++;
        }
        // Maps a bin index back to a value. With min 0, max 10 and bin 500, the result is 5.0.
        return (bin * (m_max - m_min) / BIN_COUNT) + m_min;
    }

    private double m_min;
    private double m_max;
    private int m_count;
    private int[] m_bins;
    private double m_binWidth;
}
