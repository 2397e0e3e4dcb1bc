/*
 * Decodes one packed ZIP+4 centroid record from a binary stream as deltas against the record
 * before it. A three-byte code is read first, and a tag is taken from it for each field in turn;
 * the tag either is a small delta itself or says how many more bytes to read. Records must be
 * decoded in stream order, passing each result back in as the base for the next.
 */
package com.zalberio.mapmarker.USA.dp.fast;

import java.io.DataInput;
import java.io.IOException;

/**
 * This class is responsible for reading Zip4Centroid from a stream. 
 */
public class Zip4CentroidDataReader {
    /**
     * Builds a new result and leaves lastCentroid unchanged. The fields must be decoded in exactly
     * this order, because each delta reader takes its extra bytes from input as it is called.
     */
    public static Zip4CentroidInfo readZip4Centroid(Zip4CentroidInfo lastCentroid, DataInput input) throws IOException {
        // Note lastCentroid isn't modified...
        Zip4CentroidInfo result = new Zip4CentroidInfo();

        // Read the 24 bit sub-Codes...
        int subCode = readZip4CentroidCode(input);

        // The second argument of each extract and strip pair equals the number of tags the
        // matching reader accepts, here four for readDiffDelta; a tag outside that range throws
        // IllegalArgumentException.
        int highLowValue = DataUtilities.extractSubCode(subCode, 4);
        subCode = DataUtilities.stripSubCode(subCode, 4);
        // The low zip4 is based on the previous record's high zip4, not on its low.
        result.setLowZip4(lastCentroid.getHighZip4() + readDiffDelta(highLowValue, input));

        highLowValue = DataUtilities.extractSubCode(subCode, 5);
        subCode = DataUtilities.stripSubCode(subCode, 5);
        // High is relative to the low just set: with a low of 100, tag 3 followed by a byte of 10
        // gives a high of 110.
        result.setHighZip4(result.getLowZip4() + readHighLowDelta(highLowValue, input));

        highLowValue = DataUtilities.extractSubCode(subCode, 3);
        subCode = DataUtilities.stripSubCode(subCode, 3);
        result.setCountyFIPS(lastCentroid.getCountyFIPS() + readCountyFIPSDelta(highLowValue, input));

        highLowValue = DataUtilities.extractSubCode(subCode, 8);
        subCode = DataUtilities.stripSubCode(subCode, 8);
        result.setCensusTract(lastCentroid.getCensusTract() + readTractDelta(highLowValue, input));

        highLowValue = DataUtilities.extractSubCode(subCode, 7);
        subCode = DataUtilities.stripSubCode(subCode, 7);
        result.setCensusBlock(lastCentroid.getCensusBlock() + readBlockDelta(highLowValue, input));

        highLowValue = DataUtilities.extractSubCode(subCode, 8);
        subCode = DataUtilities.stripSubCode(subCode, 8);
        result.setLatitudeOffset(lastCentroid.getLatitudeOffset() + readCoordDelta(highLowValue, input));

        highLowValue = DataUtilities.extractSubCode(subCode, 8);
        subCode = DataUtilities.stripSubCode(subCode, 8);
        result.setLongitudeOffset(lastCentroid.getLongitudeOffset() + readCoordDelta(highLowValue, input));

        highLowValue = DataUtilities.extractSubCode(subCode, 4);
        // Precision is not a delta and reads no stream bytes; tag 2 stores 3.
        result.setPrecision(decodePrecision(highLowValue));

        return result;
    }

    private static int readZip4CentroidCode(DataInput input) throws IOException {
        return DataUtilities.readThreeByteValue(input, false);
    }

    /**
     * Tags 0 to 2 are the delta itself and read nothing; the other tags read unsigned values, so
     * high is never below low.
     */
    private static int readHighLowDelta(int tVal, DataInput input) throws IOException {
        switch (tVal) {
            case 0:
            case 1:
            case 2:
                return tVal;
            case 3:
                return input.readUnsignedByte();
            case 4:
                return input.readUnsignedShort();
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * The gap is at least one for the inline tags: a previous high of 200 with tag 0 gives a low
     * of 201.
     */
    private static int readDiffDelta(int tVal, DataInput input) throws IOException {
        switch (tVal) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return input.readUnsignedByte();
            case 3:
                return input.readUnsignedShort();
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Tags 0 to 4 map to deltas -2 to 2, so tag 3 gives +1; larger moves read a signed byte, short
     * or int.
     */
    private static int readCoordDelta(int tVal, DataInput input) throws IOException {
        switch (tVal) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return tVal - 2;
            case 5:
                return input.readByte();
            case 6:
                return input.readShort();
            case 7:
                return input.readInt();
            default:
                throw new IllegalArgumentException();
        }
    }

    private static int decodePrecision(int tVal) {
        switch (tVal) {
            case 0:
                return 5;
            case 1:
                return 4;
            case 2:
                return 3;
            case 3:
                return 0;
            default:
                throw new IllegalArgumentException();
        }
    }

    private static int readCountyFIPSDelta(int tVal, DataInput input)
            throws IOException {
        switch (tVal) {
            case 0:
                return 0;
            case 1:
                return input.readByte();
            case 2:
                return input.readShort();
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Tags 1 to 4 give +1, -1, +2 and -2; tag 7 reads a signed three-byte value instead of a
     * short.
     */
    private static int readTractDelta(int tVal, DataInput input) throws IOException {
        switch (tVal) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return -1;
            case 3:
                return 2;
            case 4:
                return -2;
            case 5:
                return input.readByte();
            case 6:
                return input.readShort();
            case 7:
                return DataUtilities.readThreeByteValue(input, true);
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Same scheme as the tract reader but with no three-byte tag, so the delta fits a signed
     * short.
     */
    private static int readBlockDelta(int tVal, DataInput input)
            throws IOException {
        switch (tVal) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return -1;
            case 3:
                return 2;
            case 4:
                return -2;
            case 5:
                return input.readByte();
            case 6:
                return input.readShort();
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Packs eight tag values with their ranges through appendSubCode and prints the result in
     * decimal and hexadecimal.
     */
    public static void main(String[] args) {
        int number = 0;

        number = DataUtilities.appendSubCode(0, 4, 5);
        number = DataUtilities.appendSubCode(number, 3, 4);
        number = DataUtilities.appendSubCode(number, 7, 8);
        number = DataUtilities.appendSubCode(number, 7, 8);

        number = DataUtilities.appendSubCode(number, 3, 4);
        number = DataUtilities.appendSubCode(number, 2, 3);
        number = DataUtilities.appendSubCode(number, 7, 8);
        number = DataUtilities.appendSubCode(number, 5, 6);

        System.out.println(number);
        System.out.println(Integer.toHexString(number));
    }
}
