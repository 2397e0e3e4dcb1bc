package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.ICandidateRangeIterator;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;
import com.zalberio.unit.Distance;
import com.zalberio.util.DoublePoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Local Address that also stores boolean flags spcifying whether the address was from a user dictionary, a precision
 * value indicating the relative dimensionality of the address, and an internal value (not set by user inteface), a
 * distance between the request and this candidate.
 */
public class ReverseGeocodeCandidateAddress extends AddressImpl implements IResponseCandidate {

    /**
     * Formatted street address of this candidate.
     */
    private String m_formattedStreetAddress;

    /**
     * Formatted location address of this candidate.
     */
    private String m_formattedLocationAddress;

    /**
     * Candidate ranges associated with this address.
     */
    private List<CandidateRange> m_candidateRangeList;

    /**
     * Flag indicating whether the candidate ranges are sorted.
     */
    private boolean m_bCandidateRangesSorted;

    /**
     * Value representing the number of candidate ranges to be returned (value specified as maxRangeUnits).
     */
    private int m_numberOfReturnableRanges;

    /**
     * Flag specifying if the candidate is from a user dictionary.
     */
    private boolean m_bFromUserDictionary;

    /**
     * The number of the configured dictionary this candidate was returned from.
     */
    private int m_dictionaryNumber;

    /**
     * The location of the address.
     */
    private DirectPosition m_location;

    /**
     * The location precision, one of the values defined in IResponseCandidate.
     */
    private int m_locationPrecision;

    /**
     * The coordinate system of the location.
     */
    private String m_coordSysString;

    /**
     * Distance between the search centre point and this object.
     */
    private com.zalberio.midev.unit.Length m_distance;

    /**
     * Distance in old format that will be lazy-calced from the new format.
     */
    private com.zalberio.unit.Distance m_distanceOldFormat = null;

    /**
     * 
     * @param source
     *            The source address.
     * @param configuredDictionaryNumber
     *            The number of the configured dictionary from which to search.
     * @param distance
     *            The distance from the point that was reverse geocoded.
     * @throws IllegalArgumentException
     *             If source or distance is null or configuredDictionaryNumber is less than 1.
     */
    public ReverseGeocodeCandidateAddress(Address source, int configuredDictionaryNumber, com.zalberio.unit.Distance distance) {
        // The delegation must be the first statement. The old-format field is assigned only after
        // it returns, so getDistance() returns this value instead of converting m_distance back.
        this(source, configuredDictionaryNumber, MidevConversionUtils.convertToLength(distance));

        // keep the old one in-memory to avoid creating new every time
        m_distanceOldFormat = new Distance(distance);
    }

    /**
     * 
     * @param source
     *            The source address.
     * @param configuredDictionaryNumber
     *            The number of the configured dictionary from which to search.
     * @param distance
     *            The distance in midev units from the point that was reverse geocoded.
     * @throws IllegalArgumentException
     *             If source or distance is null or configuredDictionaryNumber is less than 1.
     */
    public ReverseGeocodeCandidateAddress(Address source, int configuredDictionaryNumber, com.zalberio.midev.unit.Length distance) {
        super(source);
        // The smallest accepted dictionary number is 1. Zero or a negative number throws, as does
        // a null source or distance.
        if ((configuredDictionaryNumber < 1) || (source == null) || (distance == null)) {
            throw new IllegalArgumentException();
        }

        this.m_dictionaryNumber = configuredDictionaryNumber;
        // A new Length is built from the value and unit, so the stored distance is a separate
        // object from the caller's Length.
        m_distance = new com.zalberio.midev.unit.Length(distance.getValue(), distance.getUnit());
        // The initial capacity is 2, and the list grows as ranges are added.
        m_candidateRangeList = new ArrayList<CandidateRange>(2);
        m_location = new DirectPosition();
        // A new candidate has a default position and reports no coordinates until setLocation and
        // setLocationPrecision are called.
        m_locationPrecision = IResponseCandidate.NO_COORDINATES_AVAILABLE;
        // EPSG:4326 is the WGS 84 longitude/latitude system. It stays the default unless
        // setCoordSysString replaces it.
        m_coordSysString = "epsg:4326";
    }

    /**
     * @return Returns the formattedStreetAddress.
     */
    @Override
    public String getFormattedStreetAddress() {
        return m_formattedStreetAddress;
    }

    /**
     * Sets the formatted street address
     */
    public void setFormattedStreetAddress(String formattedStreetAddress) {
        m_formattedStreetAddress = formattedStreetAddress;
    }

    /**
     * @return Returns the formattedLocationAddress.
     */
    @Override
    public String getFormattedLocationAddress() {
        return m_formattedLocationAddress;
    }

    /**
     * @param formattedLocationAddress
     *            The formattedLocationAddress to set.
     */
    public void setFormattedLocationAddress(String formattedLocationAddress) {
        m_formattedLocationAddress = formattedLocationAddress;
    }

    /**
     * Adds a candidate to the candidate range list.
     * 
     * @pre range != null.
     */
    public void addCandidateRange(CandidateRange range) {
        // Any addition invalidates the sort, so the next rangeIterator() sorts the list again.
        m_bCandidateRangesSorted = false;
        m_candidateRangeList.add(range);
    }

    /**
     * Sets the number of ranges to be returned; -1 means all.
     */
    public void setNumberOfReturnableRanges(int size) {
        m_numberOfReturnableRanges = size;
    }

    /**
     * Gets the number of Ranges found. To get the number that should be returned (depending on max range units
     * selected), please see <code>getNumberOfCandidateRanges</code>.
     * 
     * @return Number or ranges found.
     */
    @Override
    public int getNumberOfCandidateRangesFound() {
        return m_candidateRangeList.size();
    }

    /**
     * Gets the number of ranges to be returned, limited by the number of ranges found.
     * 
     * @return Number of ranges to be returned.
     */
    @Override
    public int getNumberOfCandidateRanges() {
        int candidateRangeListSize = m_candidateRangeList.size();
        // A negative value or one above the number found yields the number found. For example,
        // with 5 ranges found, 3 gives 3, and both -1 and 7 give 5. The field starts at 0, so 0 is
        // returned until it is set.
        if (m_numberOfReturnableRanges < 0 || m_numberOfReturnableRanges > candidateRangeListSize) {
            return candidateRangeListSize;
        }
        return m_numberOfReturnableRanges;
    }

    /**
     * @see java.lang.Comparable
     */
    private void sortCandidateRanges() {
        // An empty list is only marked sorted.
        if (m_candidateRangeList.isEmpty()) {
            m_bCandidateRangesSorted = true;
            return;
        }

        // This sorts the list in place by CandidateRange's natural ordering, so CandidateRange
        // must be Comparable.
        Collections.sort(m_candidateRangeList);
        m_bCandidateRangesSorted = true;
    }

    /**
     * Returns an ICandidateRangeIterator over the sorted candidate ranges.
     * 
     * @return an iterator for the m_candidateRangeList.
     */
    @Override
    public ICandidateRangeIterator rangeIterator() {
        if (!m_bCandidateRangesSorted) {
            sortCandidateRanges();
        }
        // The limit is read now, so a later setNumberOfReturnableRanges does not affect this
        // iterator. It walks the live ArrayList, so adding a range while iterating makes next()
        // throw ConcurrentModificationException.
        return new CandidateRangeIterator(m_numberOfReturnableRanges, m_candidateRangeList.iterator());
    }

    /**
     * Marks this candidate as coming from a user dictionary.
     */
    public void setFromUserDictionary() {
        // There is no setter back to false. Once set, the candidate stays marked as coming from a
        // user dictionary.
        this.m_bFromUserDictionary = true;
    }

    /**
     * @return Returns the fromUserDictionary.
     */
    @Override
    public boolean fromUserDictionary() {
        return m_bFromUserDictionary;
    }

    /**
     * Sets the number of the configured dictionary from which this candidate was retrieved.
     * 
     * @param number
     *            The number to set.
     * @throws IllegalArgumentException
     *             If number < 1.
     */
    public void setConfiguredDictionaryNumber(int number) {
        if (number < 1) {
            throw new IllegalArgumentException();
        }
        this.m_dictionaryNumber = number;
    }

    /**
     * Gets the number of the configured dictionary from which this candidate was retrieved.
     * 
     * @see #fromUserDictionary()
     */
    @Override
    public int getConfiguredDictionaryNumber() {
        return m_dictionaryNumber;
    }

    /**
     * Sets the location of this candidate.
     * 
     * @throws IllegalArgumentException
     *             If p is null.
     */
    public void setLocation(com.zalberio.util.DoublePoint p) {
        if (p != null) {
            // Only x and y are taken from the point.
            m_location = new DirectPosition(p.x, p.y);
        } else {
            throw new IllegalArgumentException("Cannot set location to null");
        }
    }

    /**
     * Sets the location of this candidate to a copy of the given position.
     * 
     * @throws IllegalArgumentException
     *             If p is null.
     */
    public void setLocation(com.zalberio.midev.geometry.DirectPosition p) {
        if (p != null) {
            m_location = new DirectPosition(p);
        } else {
            throw new IllegalArgumentException("Cannot set location to null");
        }
    }

    /**
     * Each call returns a new DoublePoint, so changing it does not move this candidate.
     */
    @Override
    public DoublePoint getLocation() {
        // Always create a new object for the user.
        return new DoublePoint(m_location.getX(), m_location.getY());
    }

    /**
     * @see com.zalberio.mapmarker.user.IResponseCandidate#getLocationPoint()
     */
    @Override
    public com.zalberio.midev.geometry.DirectPosition getLocationPoint() {
        // This returns the stored DirectPosition itself, not a copy, so changes made through it
        // alter this candidate's location.
        return m_location;
    }

    /**
     * Sets the location precision. Values outside the known range are stored as NO_COORDINATES_AVAILABLE.
     * 
     * @see com.zalberio.mapmarker.user.IResponseCandidate
     */
    public void setLocationPrecision(int locationPrecision) {
        // The accepted range is 0 to 18. Any value outside it, such as -1 or 19, is stored as
        // NO_COORDINATES_AVAILABLE.
        if (locationPrecision >= IResponseCandidate.NO_COORDINATES_AVAILABLE && locationPrecision <= IResponseCandidate.ADDRESS_POINT_PROJECTED) {
            m_locationPrecision = locationPrecision;
        } else {
            m_locationPrecision = IResponseCandidate.NO_COORDINATES_AVAILABLE;
        }
    }

    /**
     * @see com.zalberio.mapmarker.user.IResponseCandidate#getLocationPrecision()
     */
    @Override
    public int getLocationPrecision() {
        return m_locationPrecision;
    }

    /**
     * Sets the coord sys string.
     * 
     * @throws IllegalArgumentException
     *             If coordSysString is null.
     */
    public void setCoordSysString(String coordSysString) {
        if (coordSysString != null) {
            m_coordSysString = coordSysString;
        } else {
            throw new IllegalArgumentException("Cannot set coordSysString to null");
        }
    }

    @Override
    public String getCoordSysString() {
        return m_coordSysString;
    }

    /**
     * Gets the distance from the search point, converted lazily to the old format.
     * 
     * @return distance from the search request.
     */
    public com.zalberio.unit.Distance getDistance() {
        // This runs only when the Length constructor was used. The converted value is cached for
        // later calls.
        if (m_distanceOldFormat == null) {
            m_distanceOldFormat = MidevConversionUtils.convertToDistance(this.m_distance);
        }

        return m_distanceOldFormat;
    }

    /**
     * @return Returns the distance.
     */
    public com.zalberio.midev.unit.Length getLength() {
        return m_distance;
    }

    /**
     * @return the precision code
     */
    public String getPrecisionCode() {
        // The code lives in the inherited additional-fields map under RESULT_CODE. A non-String
        // value stored under that key makes this cast throw ClassCastException.
        return (String) this.getAdditionalFields().get(IResponseCandidate.KEY_PRECISION_CODE);
    }

    /**
     * @param code
     *            The precision code to set
     */
    public void setPrecisionCode(String code) {
        this.getAdditionalFields().put(IResponseCandidate.KEY_PRECISION_CODE, code);
    }

    /**
     * Iterator that stops after a maximum number of candidate ranges.
     */
    private static class CandidateRangeIterator implements ICandidateRangeIterator {
        private final int m_max;
        /**
         * This counts the ranges already returned and starts at 0.
         */
        private int m_current;
        private final Iterator<CandidateRange> m_i;

        private CandidateRangeIterator(int max, Iterator<CandidateRange> i) {
            m_max = max;
            m_i = i;
        }

        @Override
        public boolean hasNext() {
            // max == -1 means all
            if (m_max != -1 && m_current >= m_max) {
                // The limit is reached even if the underlying list has more ranges.
                return false;
            }

            return m_i.hasNext();
        }

        @Override
        public CandidateRange next() {
            // max == -1 means all
            if (m_max != -1 && m_current >= m_max) {
                // Calling next() past the limit throws, matching hasNext() returning false.
                throw new NoSuchElementException();
            }

            m_current++;
            return m_i.next();
        }
    }

    /**
     * Returns a multi-line description of this candidate.
     * 
     * @return String
     * @see Object#toString()
     */
    @Override
    public String toString() {
        String lineSeparator = System.getProperty("line.separator");
        StringBuffer returnString = new StringBuffer(super.toString());
        returnString.append(lineSeparator);
        returnString.append("distance: ");
        // This may fill the cached old-format distance as a side effect.
        returnString.append(getDistance().toString());
        returnString.append(lineSeparator);
        returnString.append("formattedStreetAddress: ");
        returnString.append(getFormattedStreetAddress());
        returnString.append(lineSeparator);
        returnString.append("formattedLocationAddress: ");
        returnString.append(getFormattedLocationAddress());
        returnString.append(lineSeparator);
        returnString.append("fromUserDictionary: ");
        returnString.append(fromUserDictionary());
        returnString.append(lineSeparator);
        returnString.append("configuredDictionaryNumber: ");
        returnString.append(getConfiguredDictionaryNumber());
        returnString.append(lineSeparator);
        returnString.append("location: ");
        returnString.append(m_location);
        returnString.append(lineSeparator);
        returnString.append("locationPrecision: ");
        returnString.append(getLocationPrecision());
        returnString.append(lineSeparator);
        returnString.append("coordSysString: ");
        returnString.append(getCoordSysString());
        returnString.append(lineSeparator);
        returnString.append(lineSeparator);
        returnString.append("This candidate has ");
        // This is the returnable count, capped by the ranges found, not the number found.
        returnString.append(getNumberOfCandidateRanges());
        returnString.append(" CandidateRange(s).");
        returnString.append(lineSeparator);
        return returnString.toString();
    }

}
