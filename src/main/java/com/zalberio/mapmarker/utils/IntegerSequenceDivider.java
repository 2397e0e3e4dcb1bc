package com.zalberio.mapmarker.utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 *
 * IntegerSequenceDivider allows the complex division of an
 * integer sequence. An integer sequence is a range of integers from
 * (start) to (end).  An IntegerSequenceDivider splits the original
 * sequence into sub-sequences (segments) by removing a range segment from
 * the original sequence.
 *
 * The remaining segments can be retrieved in the form of an ArrayList.
 * The ArrayList contains a list of IntegerSegments with
 * a start point and an end point.
 *
 * The division can also be restricted to breaking the original range
 * of integers into even and/or odd sequences.
 *
 */
public class IntegerSequenceDivider {
    /**
     * Holds IntegerSegment objects, unordered until getRemainingRanges sorts them.
     */
    protected ArrayList m_segments;
    /**
     * ODDEVEN_BOTH, ODDEVEN_ODD or ODDEVEN_EVEN. Any other value makes getNextInSequence and
     * getPrevInSequence step by 2.
     */
    protected int m_oddEvenBoth;

    /* classification of overlaps */
    final static int OVERLAP_NONE = 0;
    /**
     * Results of IntegerSegment.classifyOverlap, describing how the removed range meets one
     * segment.
     */
    final static int OVERLAP_TRIM_START = 1;
    final static int OVERLAP_TRIM_END = 2;
    final static int OVERLAP_SPLIT = 3;
    final static int OVERLAP_FULL = 4;

    /** Specifies only odd sequences should be returned */
    public static final int ODDEVEN_ODD = 1;
    /** Specifies only even sequences should be returned */
    public static final int ODDEVEN_EVEN = 2;
    /** Specifies both odd and even sequences should be returned */
    public static final int ODDEVEN_BOTH = 0;

    /**
     *  Constructs a new IntegerSequenceDivider
     * @param start The start point for the sequence.
     * @param end The end point for the sequence.
     * @param oddeven Set to ODDEVEN_ODD, ODDEVEN_EVEN, ODDEVEN_BOTH to split
     * the original range in even or odd sub-sequences.
     */
    public IntegerSequenceDivider(int start, int end, int oddeven) {
        // The original start and end are kept as given, even if they do not match the chosen
        // parity.
        m_oddEvenBoth = oddeven;
        m_segments = new ArrayList();
        // IntegerSegment swaps start and end when they are given in reverse.
        IntegerSegment segment = new IntegerSegment(start, end);
        m_segments.add(segment);
    }

    /**
     *  Removes a range of integers from the sequence specified by this
     * IntegerSequenceDivider object.
     * @param start The start of the range of integers to remove.
     * @param end The end of the range of integers to remove.
     * @return true if any segment was changed.
     */

    public boolean removeRange(int start, int end) {
        if (m_segments.isEmpty()) {
            return false;
        }
        boolean changed = false;

        // A reversed start and end are swapped here as well.
        IntegerSegment segment_sub = new IntegerSegment(start, end);

        int segment_end;

        int num_segments = m_segments.size();
        segment_end = num_segments - 1;

        // Walks backwards so that remove(i) does not shift unvisited segments, and segments
        // appended by a split are not visited again.
        for (int i = segment_end; i >= 0; --i) {

            IntegerSegment segment = (IntegerSegment) m_segments.get(i);
            switch (segment.classifyOverlap(segment_sub)) {
                case OVERLAP_FULL:
                    //complete erasure
                    changed = true;
                    m_segments.remove(i);
                    break;
                case OVERLAP_NONE:
                    //nothing needs to change
                    break;
                case OVERLAP_TRIM_START:       // fill from start to segment start
                    changed = true;
                    // The new start is the first sequence number past the removed end. In odd
                    // mode, removing 1..4 from 1..9 leaves 5..9.
                    segment.setStart(getNextInSequence(segment_sub.getEnd()));
                    break;
                case OVERLAP_TRIM_END:
                    changed = true;
                    // The new end is the last sequence number before the removed start.
                    segment.setEnd(getPrevInSequence(segment_sub.getStart()));       // fill from segment end to end
                    break;
                case OVERLAP_SPLIT:
                    {
                        // The left part stays in this segment, and the right part is appended as a
                        // new one. In both mode, removing 4..6 from 1..10 leaves 1..3 and 7..10.
                        int backup_end = segment.getEnd();
                        changed = true;
                        segment.setEnd(getPrevInSequence(segment_sub.getStart()));
                        int new_end = getNextInSequence(segment_sub.getEnd());
                        // The right part is added only if it can still hold a sequence number.
                        if (isValidSegment(new_end, backup_end)) {
                            IntegerSegment seg2 = new IntegerSegment(new_end, backup_end);
                            m_segments.add(seg2);
                        }
                    }
                    break;
                default:
                    break;

            }
        }
        return changed;

    }

    /**
     * Retrieves the remaining sequence ranges after an undesired range of
     * integers has been removed.  If no range of integers has been removed
     * this ArrayList will contain one Segment starting and ending with the
     * start and end ranges respectively.
     * @return An ArrayList of IntegerSegments with start and end points,
     * sorted by start and then by end point.
     */
    public ArrayList getRemainingRanges() {
        // Sorts the internal list in place and returns it, so changes the caller makes to the list
        // change this divider.
        if (m_segments.size() > 1) {
            Collections.sort(m_segments);
        }
        return m_segments;
    }

    protected int getNextInSequence(int num) {
        // In odd mode an even number steps 1 and an odd number steps 2: 4 gives 5, and 5 gives 7.
        // Even mode works the same way for even numbers; both mode always steps 1.
        if (m_oddEvenBoth == ODDEVEN_BOTH) {
            return num + 1;
        }
        else if (m_oddEvenBoth == ODDEVEN_ODD && num % 2 == 0) {
            return num + 1;
        }
        else if (m_oddEvenBoth == ODDEVEN_EVEN && num % 2 == 1) {
            return num + 1;
        }
        else {
            return num + 2;

        }
    }

    protected int getPrevInSequence(int num) {
        // Mirror of getNextInSequence: in odd mode 6 gives 5, and 5 gives 3.
        if (m_oddEvenBoth == ODDEVEN_BOTH) {
            return num - 1;
        }
        else if (m_oddEvenBoth == ODDEVEN_ODD && num % 2 == 0) {
            return num - 1;
        }
        else if (m_oddEvenBoth == ODDEVEN_EVEN && num % 2 == 1) {
            return num - 1;
        }
        else {
            return num - 2;

        }
    }

    /** The goal here is to prevent segments that are entirely unreachable by the
     * given sequence.  For instance, odd numbers from 42 to 42 are impossible.
     */
    protected boolean isValidSegment(int new_start, int end_val) {
        if (new_start > end_val) {
            return false;
        }
        else if (end_val == new_start && ((m_oddEvenBoth == ODDEVEN_ODD && new_start % 2 == 0)
                || (m_oddEvenBoth == ODDEVEN_EVEN && new_start % 2 != 0))) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * An IntegerSegment class is set of numbers constitute a range,
     * starting from (start) and ending at (end).
     */
    public class IntegerSegment implements Comparable {
        /**
         * Constructs IntegerSegment from the given start and end point.
         * @param start the start point to use
         * @param end the end point to use
         */
        public IntegerSegment(int start, int end) {
            // After construction, start <= end always holds.
            if (start > end) {
                int temp = start;
                start = end;
                end = temp;
            }

            setStart(start);
            setEnd(end);
        }


        //classify how (other) overlaps (this).
        int classifyOverlap(IntegerSegment other) {
            // Returns 0, the same value as OVERLAP_NONE, when other lies entirely before this
            // segment.
            if (other.getEnd() < this.getStart()) {
                return 0;
            }
            else if (other.getStart() > this.getEnd()) {
                return OVERLAP_NONE;
            }
            else if (other.getStart() <= this.getStart()) {
                if (other.getEnd() < this.getEnd()) {
                    return OVERLAP_TRIM_START;
                }
                else {
                    return OVERLAP_FULL;
                }
            }
            else {
                // If other starts inside this segment, it trims the end when it reaches this end
                // and splits the segment in two otherwise.
                if (other.getEnd() >= this.getEnd()) {
                    return OVERLAP_TRIM_END;
                }
                else {
                    return OVERLAP_SPLIT;
                }
            }
        }


        /**
         *  Returns the start point for this IntegerSegment.
         * @return the start point for this IntegerSegment.
         */
        public int getStart() {
            return (m_start);
        }

        protected void setStart(int start) {
            m_start = start;
        }

        /**
         *  Returns the end point for this IntegerSegment.
         * @return the end point for this IntegerSegment.
         */
        public int getEnd() {
            return (m_end);
        }

        protected void setEnd(int end) {
            m_end = end;
        }


        /**
         *  Compares this IntegerSegment to the specified Object and
         * returns an integer indicating the type of ordering.  If the specified
         * Object is equal to this IntegerSegment, a 0 is returned. Greater
         * than and lesser than is determined by the start and end points of
         * each object.
         * @param obj the IntegerSegment to be compared.
         * @return a negative integer, zero, or a positive integer as this object
         * is less than, equal to, or greater than the specified object.
         */
        public int compareTo(Object obj) {
            // Throws ClassCastException for anything that is not an IntegerSegment. Segments order
            // by start, then by end.
            IntegerSegment is = (IntegerSegment) obj;
            if (getStart() < is.getStart()) {
                return -1;
            }
            else if (getStart() > is.getStart()) {
                return 1;
            }

            if (getEnd() < is.getEnd()) {
                return -1;
            }
            else if (getEnd() > is.getEnd()) {
                return 1;
            }

            return 0;
        }

        private int m_start;
        private int m_end;

    }

}
