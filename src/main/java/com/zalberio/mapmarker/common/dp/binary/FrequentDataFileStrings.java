package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;

/**
 * FrequentDataFileStrings is the structure that stores commonly used Strings in
 * the sub data file objects (GenericStreet, etc.). These Strings are read from
 * and written to the data file.
 */
public class FrequentDataFileStrings {

    /**
     * The first index is the string type constant and the second is the string's position. A null
     * inner array means there are no strings of that type.
     */
    private String[][] strings;

    /**
     * Per type, a map from each string to its position, built on the first getStringNumber call
     * for that type.
     */
    private HashMap[] stringIndexes;

    public static final int MAX_BYTE_VALUE_INDEX = 255;

    public static final int MAX_SHORT_VALUE_INDEX = 65535;

    public static final int STRING_NOT_FOUND = -1;

    // Frequent Streets Strings
    public static final int STREET_DATA_MAINADDRESS_STRINGS = 0;

    public static final int STREET_DATA_STREET_TYPE_STRINGS = 1;

    // .tab dependencies (corresponds to offsets in bnd file)
    public static final int GEOINFO_DATA_AREANAME1_STRINGS = 0;

    public static final int GEOINFO_DATA_AREANAME2_STRINGS = 1;

    public static final int GEOINFO_DATA_AREANAME3_STRINGS = 2;

    public static final int GEOINFO_DATA_AREANAME4_STRINGS = 3;

    /**
     * Constructs an instance of FrequentDataFileStrings. The internal arrays
     * and HashMaps are not initialized until necessary.
     */
    public FrequentDataFileStrings() {
        strings = null;
        stringIndexes = null;
    }

    /**
     * Constructs an instance of FrequentDataFileStrings given an existing
     * instance.
     * 
     * @param original
     *                existing FrequentDataFileStrings instance
     */
    public FrequentDataFileStrings(FrequentDataFileStrings original) {
        this();
        copy(original);
    }

    /**
     * Constructs an instance of FrequentDataFileStrings informing the class
     * what maximum size the internal arrays need to be.
     * 
     * @param sizeArray
     *                sizes of internal String array
     */
    public FrequentDataFileStrings(int[] sizeArray) {

        // The constants are used as indexes, so the outer array needs the largest one plus 1; for
        // example, {0, 1} gives 2 slots. An empty sizeArray gives -1 + 1 = 0 slots.
        int maxArraySize = findMaxValue(sizeArray);
        strings = new String[maxArraySize + 1][];

        stringIndexes = new HashMap[maxArraySize + 1];
    }

    /**
     * Add an array of Strings to the data file structure identfied by the
     * indexed type provided.
     * 
     * @param stringType
     *                indexed type location being populated
     * @param stringArray
     *                array of Strings to add to the data file structure within
     *                the object
     */
    public void addTypeStrings(int stringType, String[] stringArray) {
        // Stores the caller's array itself. The outer array must already exist, from the int[]
        // constructor, read() or copy(); the default constructor leaves it null.
        strings[stringType] = stringArray;
        if (stringIndexes != null && stringType < stringIndexes.length) {
            stringIndexes[stringType] = null;
        }
    }

    /**
     * Retrieves the frequent String based on the String array type (e.g.,
     * STREET_DATA_MAINADDRESS_STRINGS, STREET_DATA_STREET_TYPE_STRINGS,
     * GEOINFO_DATA_AREANAME1_STRINGS, etc.) and its index within the array.
     * 
     * @param stringType
     *                type of String array being obtained
     * @param valuePoint
     *                numerical index of the String within the array
     * @return String based upon the array type and position given
     */
    public String getFrequentString(int stringType, int valuePoint) {

        if (strings == null || stringType >= strings.length) {
            return null;
        }

        String[] stringArray = strings[stringType];

        // Unknown types and positions past the end give null rather than an exception.
        if (stringArray != null && valuePoint < stringArray.length) {
            return stringArray[valuePoint];
        }
        return null;
    }

    private HashMap buildStringIndex(String[] stringArray) {

        HashMap indexMap = new HashMap();

        for (int i = 0; i < stringArray.length; i++) {
            if (stringArray[i] == null) {
                continue;
            }

            // If a string occurs twice, the higher position wins because put overwrites.
            indexMap.put(stringArray[i], new Integer(i));
        }

        return indexMap;
    }

    /**
     * Retrieves the location of the String being requested within the String
     * array given.
     * 
     * @param stringArrayNumber
     *                type of String array to be searched.
     * @param testString
     *                String being requested from the String array
     * @return numerical value at which the given String was found in the array,
     *         otherwise -1 if not found.
     */
    public int getStringNumber(int stringArrayNumber, String testString) {

        if (strings == null || stringArrayNumber >= strings.length) {
            return STRING_NOT_FOUND;
        }

        String[] stringArray = strings[stringArrayNumber];
        if (stringArray == null) {
            return STRING_NOT_FOUND;
        }

        // the index cache is not created by read() or copy(), so create it lazily
        if (stringIndexes == null || stringIndexes.length != strings.length) {
            // Recreated whenever strings has been replaced by an array of a different length.
            stringIndexes = new HashMap[strings.length];
        }

        if (stringIndexes[stringArrayNumber] == null) {
            stringIndexes[stringArrayNumber] = buildStringIndex(stringArray);
        }

        Integer index = (Integer) stringIndexes[stringArrayNumber].get(testString);

        if (index != null) {
            return index.intValue();
        }
        else {

            return STRING_NOT_FOUND;
        }

    }

    /**
     * Retrieves the byte value converted into the integer value that it equates
     * to within the array structure.
     * 
     * @param byteValue
     *                value to convert to an index based array value
     * @return integer value of the byte positioned within the array.
     */
    public final static int convertByteToIndex(byte byteValue) {
        if (byteValue < 0) {
            // Inverse of convertIndexToByte: bytes 0 to 127 stand for themselves, and -1 to -128
            // stand for 128 to 255. For example, -73 gives 73 + 127 = 200.
            return byteValue * -1 + 127;
        }
        else {
            return byteValue;
        }
    }

    /**
     * Retrieves the short value converted into the integer value that it
     * equates to within the array structure.
     * 
     * @param shortValue
     *                value to convert to an index based array value
     * @return integer value of the short positioned within the array.
     */
    public final static int convertShortToIndex(short shortValue) {
        if (shortValue < 0) {
            // Same scheme for shorts, where -1 to -32768 stand for 32768 to 65535. For example,
            // -7233 gives 7233 + 32767 = 40000.
            return shortValue * -1 + Short.MAX_VALUE;
        }
        else {
            return shortValue;
        }
    }

    /**
     * Retrieves the byte that the given index value equates to.
     * 
     * @param indexValue
     *                value to convert to a byte value
     * @return byte primitive value.
     */
    public final static byte convertIndexToByte(int indexValue) {
        // An index outside 0 to 255 ends the whole process with exit status 1.
        if (indexValue > MAX_BYTE_VALUE_INDEX || indexValue < 0) {
            System.err.println("ERROR: Index out of range.  Index Value: " + indexValue + ".");
            System.exit(1);
        }

        if (indexValue > MAX_BYTE_VALUE_INDEX / 2) {
            // 255 / 2 is 127 in integer division, so 128 to 255 become -1 to -128. For example,
            // 200 gives -(200 - 127) = -73.
            return (byte) (-1 * (indexValue - (MAX_BYTE_VALUE_INDEX / 2)));
        }
        else {
            return (byte) indexValue;
        }
    }

    /**
     * Retrieves the short that the given index value equates to.
     * 
     * @param indexValue
     *                value to convert to a short value
     * @return short primitive value.
     */
    public final static short convertIndexToShort(int indexValue) {
        // An index outside 0 to 65535 ends the whole process with exit status 1.
        if (indexValue > MAX_SHORT_VALUE_INDEX || indexValue < 0) {
            System.err.println("ERROR: Index out of range.  Index Value: " + indexValue + ".");
            System.exit(1);
        }

        if (indexValue > MAX_SHORT_VALUE_INDEX / 2) {
            // 65535 / 2 is 32767, so 32768 to 65535 become -1 to -32768. For example, 40000 gives
            // -(40000 - 32767) = -7233.
            return (short) (-1 * (indexValue - (MAX_SHORT_VALUE_INDEX / 2)));
        }
        else {
            return (short) indexValue;
        }
    }

    /**
     * Writes the FrequentDataFileStrings structure to the DataOutput specified.
     * 
     * @param out
     *                DataOutput to write FrequentDataFileStrings entries to.
     * @throws IOException
     *                 thrown if problem writing FrequentDataFileStrings entry.
     */
    public void write(DataOutput out) throws IOException {

        // write number of string arrays contained in structure
        int outerArrayLength = 0;

        if (strings != null) {
            outerArrayLength = strings.length;
        }

        // Layout is the outer count, then for each type an int length followed by that many UTF
        // strings.
        out.writeInt(outerArrayLength);

        // for each array written
        for (int i = 0; i < outerArrayLength; i++) {

            int innerArrayLength = 0;

            // A null inner array is written as length 0 and read back as null, so an empty array
            // also comes back as null.
            if (strings[i] != null) {
                innerArrayLength = strings[i].length;
            }

            out.writeInt(innerArrayLength); // length of array

            for (int j = 0; j < innerArrayLength; j++) {
                // writeUTF cannot write null, so every element of a written array must be
                // non-null.
                out.writeUTF(strings[i][j]);
            }

        } // for i

    }

    /**
     * Reads the FrequentDataFileStrings structure from a DataInput when loading
     * a binary data file.
     * 
     * @param in
     *                DataInput to read FrequentDataFileStrings entries from.
     * @throws IOException
     *                 thrown if problem reading FrequentDataFileStrings entry.
     */
    public void read(DataInput in) throws IOException {

        int outerArrayLength = in.readInt();

        if (outerArrayLength == 0) {
            // A zero count returns before touching strings, so the previous contents are kept.
            return;
        }

        stringIndexes = null;
        strings = new String[outerArrayLength][];

        for (int i = 0; i < outerArrayLength; i++) {
            int innerArrayLength = in.readInt();

            if (innerArrayLength == 0) {
                strings[i] = null;
            }
            else {
                strings[i] = new String[innerArrayLength];

                for (int j = 0; j < innerArrayLength; j++) {
                    strings[i][j] = in.readUTF();
                }
            } // else not empty
        } // for i
    }

    /**
     * Populates the contents of the FrequentDataFileStrings instance with the
     * contents of the source instance.
     * 
     * @param source
     *                FrequentDataFileStrings instance to obtain values from
     *                this object.
     */
    public void copy(FrequentDataFileStrings source) {

        stringIndexes = null;

        if (source == null) {
            strings = null;
            return;
        }

        int outerArrayLength = 0;

        if (source.strings != null) {
            outerArrayLength = source.strings.length;

            // New arrays are made at both levels, but the String objects themselves are shared.
            // stringIndexes is cleared so it is rebuilt on demand.
            strings = new String[outerArrayLength][];

            for (int i = 0; i < outerArrayLength; i++) {

                int innerArrayLength = 0;

                if (source.strings[i] != null) {
                    innerArrayLength = source.strings[i].length;
                    strings[i] = new String[innerArrayLength];

                    for (int j = 0; j < innerArrayLength; j++) {
                        strings[i][j] = source.strings[i][j];
                    }
                }
                else {
                    strings[i] = null;
                }

            } // for i
        }
        else {
            strings = null;
        }
    }

    private int findMaxValue(int[] numbers) {
        // Starting at -1 makes an empty array yield -1, which becomes a zero-length table after
        // the + 1.
        int maxvalue = -1;
        for (int i = 0; i < numbers.length; i++) {
            if (numbers[i] > maxvalue) {
                maxvalue = numbers[i];
            }
        }
        return maxvalue;
    }

}
