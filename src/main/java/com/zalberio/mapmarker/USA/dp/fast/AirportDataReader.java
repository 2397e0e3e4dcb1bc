package com.zalberio.mapmarker.USA.dp.fast;

import com.zalberio.mapmarker.USA.USA_CandidateConstants;
import com.zalberio.mapmarker.USA.dp.binary.USA_CompressedString;
import com.zalberio.mapmarker.USA.dp.binary.USA_StringCompressor;

import java.io.DataInput;
import java.io.IOException;

/**
 * The <code>AirportDataReader</code> class reads in airport records from the
 * data stored in a dictionary file generated using the MapMarker data
 * compiler.
 */
public class AirportDataReader {

    /**
     * Reads an airport record from a data dictionary file. The file pointer
     * should be placed at the start of the record before calling this method.
     *
     * @param in    the data source.
     * @return      the airport record that was read.
     * @exception       IOException if a problem occurs reading the data.
     */
    public static AirportInfo read(DataInput in) throws IOException {
        // Reads one record in the file's fixed order: three compressed strings, the X and Y
        // coordinates, a four byte packed code, and then the optional values that the packed code
        // says are present. Every step consumes bytes, so no read may be moved or skipped.
        AirportInfo airport = new AirportInfo();
        airport.setName(readString(in));
        airport.setLocationID(readString(in));
        airport.setOwner(readString(in));
        readCoords(airport, in);
        // The packed code holds thirteen small sub-codes. Each extract is followed by a strip with
        // the same count, and the stripped value feeds the next extract. The order and counts here
        // must match how the data compiler packed the code, and a wrong count corrupts every
        // sub-code after it.
        int airportCode = readAirportCode(in);
        // Each count equals the number of values the matching decoder accepts. For example, use
        // takes 2 (0 or 1), elevation takes 3 (0 to 2) and service level takes 9 (0 to 8).
        int code = DataUtilities.extractSubCode(airportCode, 2);
        airportCode = DataUtilities.stripSubCode(airportCode, 2);
        int elevationCode = DataUtilities.extractSubCode(airportCode, 3);
        airportCode = DataUtilities.stripSubCode(airportCode, 3);
        int congestionLevelCode = DataUtilities.extractSubCode(airportCode, 5);
        airportCode = DataUtilities.stripSubCode(airportCode, 5);
        int serviceLevelCode = DataUtilities.extractSubCode(airportCode, 9);
        airportCode = DataUtilities.stripSubCode(airportCode, 9);
        int lrgCertEnplanementsCode = DataUtilities.extractSubCode(airportCode, 5);
        airportCode = DataUtilities.stripSubCode(airportCode, 5);
        int commEnplanementsCode = DataUtilities.extractSubCode(airportCode, 4);
        airportCode = DataUtilities.stripSubCode(airportCode, 4);
        int airTaxiEnplanementsCode = DataUtilities.extractSubCode(airportCode, 4);
        airportCode = DataUtilities.stripSubCode(airportCode, 4);
        int foreignEnplanementsCode = DataUtilities.extractSubCode(airportCode, 4);
        airportCode = DataUtilities.stripSubCode(airportCode, 4);
        int inTranEnplanementsCode = DataUtilities.extractSubCode(airportCode, 4);
        airportCode = DataUtilities.stripSubCode(airportCode, 4);
        int hubSizeCode = DataUtilities.extractSubCode(airportCode, 6);
        airportCode = DataUtilities.stripSubCode(airportCode, 6);
        int towerTypeCode = DataUtilities.extractSubCode(airportCode, 9);
        airportCode = DataUtilities.stripSubCode(airportCode, 9);
        int FIPSCode = DataUtilities.extractSubCode(airportCode, 2);
        airportCode = DataUtilities.stripSubCode(airportCode, 2);
        int IDCode = DataUtilities.extractSubCode(airportCode, 2);
        airportCode = DataUtilities.stripSubCode(airportCode, 2);
        // The last sub-code needs no strip, since nothing is extracted after it.
        int recNoCode = DataUtilities.extractSubCode(airportCode, 2);
        // The decoders that take the data source read the trailing optional bytes. Their call
        // order is the byte order of the record: elevation, the five enplanement counts, FIPS, ID,
        // then RecNo. The use, congestion, service level, hub size and tower type decoders read
        // nothing from the stream.
        airport.setUsePrivate(decodeUse(code));
        airport.setElevation(decodeElevation(elevationCode, in));
        airport.setCongestionLevel(decodeCongestionLevel(congestionLevelCode));
        airport.setServiceLevel(decodeServiceLevel(serviceLevelCode));
        airport.setLrgCertEnp(decodeLrgCertEnp(lrgCertEnplanementsCode,in));
        airport.setCommEnp(decodeCommEnp(commEnplanementsCode,in));
        airport.setAirTaxiEnp(decodeAirTaxiEnp(airTaxiEnplanementsCode,in));
        airport.setForeignEnp(decodeForeignEnp(foreignEnplanementsCode,in));
        airport.setInTranEnp(decodeInTranEnp(inTranEnplanementsCode,in));
        airport.setHubSize(decodeHubSize(hubSizeCode));
        airport.setTowerType(decodeTowerType(towerTypeCode));
        airport.setFIPS(decodeFIPS(FIPSCode,in));
        // Must follow setFIPS. The state index is the FIPS code divided by 1000, so 48201 gives
        // index 48. A quotient past the end of STATE_ABBREVIATIONS throws
        // ArrayIndexOutOfBoundsException.
        airport.setState(USA_CandidateConstants.STATE_ABBREVIATIONS[airport.getFIPS()/1000]);
        airport.setID(decodeID(IDCode,in));
        airport.setRecNo(decodeRecNo(recNoCode,in));
        return(airport);
    }
    /**
     * Reads the airport's airport code from the dictionary file at the current
     * file pointer. The file pointer is left at the position just after the
     * four byte value that makes up the airport's airport code when this method
     * returns.
     *
     * @param in        the data source.
     * @return      the airport code read from the data source.
     * @exception   IOException thrown if a problem occurs reading the data.
     */
    private static int readAirportCode(DataInput in) throws IOException {
        // DataInput reads the four bytes big-endian as a signed int.
        return(in.readInt());
    }
    /**
     * Reads a variable length string from the dictionary file. The file pointer
     * is left at the position just after the var string when this method
     * returns.
     *
     * @param in        the data source.
     * @return      the string that was read from the file.
     * @exception   IOException thrown if a problem occurs reading the data.
     */
    private static String readString(DataInput in) throws IOException {
        // Consumes the whole compressed form, so the next read starts after it whatever the
        // uncompressed length is.
        USA_CompressedString compressedString = new USA_CompressedString();
        compressedString.read(in);
        return(USA_StringCompressor.uncompress(compressedString));
    }
    /**
     * Reads the coordinates from the dictionary file at the current file
     * location. The file pointer is left at the position just after the
     * coordinates when this method returns.
     *
     * @param airport   the airport record to receive the coordinates.
     * @param in        the data source.
     * @exception       IOException thrown if a problem occurs reading the data.
     */
    private static void readCoords(AirportInfo airport, DataInput in) throws IOException {
        // X is stored before Y. The raw integers are scaled to float by the metadata factors in
        // AirportFetcher.
        airport.setX(in.readInt());
        airport.setY(in.readInt());
    }
    /**
     * Decodes the use code from an airport's airport code.
     *
     * @param code      the airport's encoded use code.
     * @return      true if the airport is private for use. False, if public use.
     */
    private static boolean decodeUse(int code) {
        boolean usePrivate;
        switch(code) {
            case(0):
                usePrivate = true;
                break;
            case(1):
                usePrivate = false;
                break;
            default:
                // An unknown code means the record and the packing order are out of step.
                // IllegalArgumentException is unchecked, so it passes through callers that only
                // catch IOException.
                throw new IllegalArgumentException();
        }
        return(usePrivate);
    }
    /**
     * Decodes the elevation of an airport from its airport code encoded
     * elevation code. Note that the value is multiplied by -1 if the elevation
     * code indicates that the elevation was negative, so the result should be
     * treated as a signed number.
     *
     * @param code      the encoded elevation code.
     * @param in        the data source.
     * @return      the airport's elevation.
     * @exception   IOException thrown if a problem occurs reading the data.
     */
    private static int decodeElevation(int code, DataInput in) throws IOException  {
        int elevation;
        switch(code) {
            case(0):
                // Negative elevations use one byte only, so they range from -255 to 0. For
                // example, byte 10 gives -10.
                elevation = -in.readUnsignedByte();
                break;
            case(1):
                elevation = in.readUnsignedByte();
                break;
            case(2):
                // Positive elevations above 255 take two bytes, up to 65535.
                elevation = in.readUnsignedShort();
                break;
            default:
                throw new IllegalArgumentException();
        }
        return(elevation);
    }
    /**
     * Decodes the congestion level code of an airport.
     *
     * @param code      the airport's encoded congestion level code.
     * @return      the code decoded to an unencoded congestion level code letter.
     */
    private static char decodeCongestionLevel(int code) {
        char congestionLevel;
        switch(code) {
            case(0):
                // Code 0 means no congestion level and gives the character with value 0, not a
                // letter.
                congestionLevel = (char)0;
                break;
            case(1):
                congestionLevel = 'M';
                break;
            case(2):
                congestionLevel = 'O';
                break;
            case(3):
                congestionLevel = 'S';
                break;
            case(4):
                congestionLevel = 'U';
                break;
            default:
                throw new IllegalArgumentException();
        }
        return(congestionLevel);
    }
    /**
     * Decodes the service level of an airport from the airport's airport code
     * encoded service level.
     *
     * @param code      the airport's encoded service level code.
     * @return      the decoded service level code.
     */
    private static String decodeServiceLevel(int code) {
        String serviceLevel;
        switch(code) {
            case(0):
                // Code 0 yields null, which is passed on unchanged as the service level.
                serviceLevel = null;
                break;
            case(1):
                serviceLevel = "CM";
                break;
            case(2):
                serviceLevel = "CR";
                break;
            case(3):
                serviceLevel = "GA";
                break;
            case(4):
                serviceLevel = "GC";
                break;
            case(5):
                serviceLevel = "GP";
                break;
            case(6):
                serviceLevel = "PR";
                break;
            case(7):
                serviceLevel = "RL";
                break;
            case(8):
                serviceLevel = "RP";
                break;
            default:
                throw new IllegalArgumentException();
        }
        return(serviceLevel);
    }
    /**
     * Decodes the number of Lrg_Cert enplanements at an airport from the
     * airport's airport code encoded value.
     *
     * @param code      the airport's encoded Lrg_Cert enplanements code.
     * @param in        the source of the data.
     * @return      the decoded Lrg_Cert enplanements value.
     * @exception   IOException thrown if a problem occurs reading the data.
     */
    private static int decodeLrgCertEnp(int code, DataInput in) throws IOException {
        int lrgCertEnp;
        switch(code) {
            case(0):
                // Code 0 means a count of zero that is stored with no bytes, so nothing is read.
                lrgCertEnp = 0;
                break;
            case(1):
                lrgCertEnp = in.readUnsignedByte();
                break;
            case(2):
                lrgCertEnp = in.readUnsignedShort();
                break;
            case(3):
                lrgCertEnp = DataUtilities.readThreeByteValue(in, false);
                break;
            case(4):
                // Only this count allows a four byte value, which is why its sub-code count in
                // read is 5 against 4 for the other enplanement counts. readInt is signed, so a
                // stored value of 2^31 or more comes back negative.
                lrgCertEnp = in.readInt();
                break;
            default:
                throw new IllegalArgumentException();
        }
        return(lrgCertEnp);
    }
    /**
     * Decodes the number of Comm enplanements at an airport from the
     * airport's airport code encoded value.
     *
     * @param code      the airport's encoded Comm enplanements code.
     * @param in        the source of the data.
     * @return      the decoded Comm enplanements value.
     * @exception   IOException thrown if a problem occurs reading the data.
     */
    private static int decodeCommEnp(int code, DataInput in) throws IOException {
        int commEnp;
        switch(code) {
            case(0):
                commEnp = 0;
                break;
            case(1):
                commEnp = in.readUnsignedByte();
                break;
            case(2):
                commEnp = in.readUnsignedShort();
                break;
            case(3):
                commEnp = DataUtilities.readThreeByteValue(in, false);
                break;
            // The other enplanement decoders stop at code 3 and reject code 4.
            default:
                throw new IllegalArgumentException();
        }
        return(commEnp);
    }
    /**
     * Decodes the number of AirTaxi enplanements at an airport from the
     * airport's airport code encoded value.
     *
     * @param code      the airport's encoded AirTaxi enplanements code.
     * @param in        the source of the data.
     * @return      the decoded AirTaxi enplanements value.
     * @exception   IOException thrown if a problem occurs reading the data.
     */
    private static int decodeAirTaxiEnp(int code, DataInput in) throws IOException {
        int airTaxiEnp;
        switch(code) {
            case(0):
                airTaxiEnp = 0;
                break;
            case(1):
                airTaxiEnp = in.readUnsignedByte();
                break;
            case(2):
                airTaxiEnp = in.readUnsignedShort();
                break;
            case(3):
                airTaxiEnp = DataUtilities.readThreeByteValue(in, false);
                break;
            default:
                throw new IllegalArgumentException();
        }
        return(airTaxiEnp);
    }
    /**
     * Decodes the number of Foreign enplanements at an airport from the
     * airport's airport code encoded value.
     *
     * @param code      the airport's encoded Foreign enplanements code.
     * @param in        the source of the data.
     * @return      the decoded Foreign enplanements value.
     * @exception   IOException thrown if a problem occurs reading the data.
     */
    private static int decodeForeignEnp(int code, DataInput in) throws IOException {
        int foreignEnp;
        switch(code) {
            case(0):
                foreignEnp = 0;
                break;
            case(1):
                foreignEnp = in.readUnsignedByte();
                break;
            case(2):
                foreignEnp = in.readUnsignedShort();
                break;
            case(3):
                foreignEnp = DataUtilities.readThreeByteValue(in, false);
                break;
            default:
                throw new IllegalArgumentException();
        }
        return(foreignEnp);
    }
    /**
     * Decodes the number of InTran enplanements at an airport from the
     * airport's airport code encoded value.
     *
     * @param code      the airport's encoded InTran enplanements code.
     * @param in        the source of the data.
     * @return      the decoded InTran enplanements value.
     * @exception   IOException thrown if a problem occurs reading the data.
     */
    private static int decodeInTranEnp(int code, DataInput in) throws IOException {
        int InTranEnp;
        switch(code) {
            case(0):
                InTranEnp = 0;
                break;
            case(1):
                InTranEnp = in.readUnsignedByte();
                break;
            case(2):
                InTranEnp = in.readUnsignedShort();
                break;
            case(3):
                InTranEnp = DataUtilities.readThreeByteValue(in, false);
                break;
            default:
                throw new IllegalArgumentException();
        }
        return(InTranEnp);
    }
    /**
     * Decodes the Hub Size code of an airport.
     *
     * @param code      the airport's encoded Hub Size code.
     * @return      the code decoded to an unencoded Hub Size code letter.
     */
    private static char decodeHubSize(int code) {
        char hubSize;
        switch(code) {
            case(0):
                hubSize = (char)0;
                break;
            case(1):
                hubSize = 'G';
                break;
            case(2):
                hubSize = 'L';
                break;
            case(3):
                hubSize = 'M';
                break;
            case(4):
                hubSize = 'N';
                break;
            case(5):
                hubSize = 'S';
                break;
            default:
                throw new IllegalArgumentException();
        }
        return(hubSize);
    }
    /**
     * Decodes the Tower Type code of an airport.
     *
     * @param code      the airport's encoded Tower Type code.
     * @return      the code decoded to an unencoded Tower Type code letter.
     */
    private static char decodeTowerType(int code) {
        char towerType;
        switch(code) {
            case(8):
                // Code 8 means no tower type and gives the character with value 0.
                towerType = (char)0;
                break;
            default:
                // Codes 0 to 7 become the digit characters '0' to '7', so 5 gives '5'. No code is
                // rejected here, and any other value also maps to code plus '0'.
                towerType = (char)(code + '0');
        }
        return(towerType);
    }
    /**
     * Decodes the FIPS code from the airport's airport code and the data
     * source.
     *
     * @param code      the airport's encoded State & County code.
     * @param in        the data source.
     * @return          the airport's state and county FIPS code.
     * @exception       IOException if a problem occurs reading the data.
     */
    private static int decodeFIPS(int code, DataInput in) throws IOException  {
        int FIPS;
        switch(code) {
            case(0):
                // Two bytes hold FIPS values up to 65535. Larger values need code 1.
                FIPS = in.readUnsignedShort();
                break;
            case(1):
                FIPS = DataUtilities.readThreeByteValue(in, false);
                break;
            default:
                throw new IllegalArgumentException();
        }
        return(FIPS);
    }
    /**
     * Decodes the airport ID code from the airport's airport code and the data
     * source.
     *
     * @param code      the airport's encoded ID code.
     * @param in        the data source.
     * @return          the airport's ID code.
     * @exception       IOException if a problem occurs reading the data.
     */
    private static int decodeID(int code, DataInput in) throws IOException  {
        int ID;
        switch(code) {
            case(0):
                // Values below 256 take one byte and larger ones take two, up to 65535.
                ID = in.readUnsignedByte();
                break;
            case(1):
                ID = in.readUnsignedShort();
                break;
            default:
                throw new IllegalArgumentException();
        }
        return(ID);
    }
    /**
     * Decodes the coded RecNo from the airport's airport code
     * and the data source.
     *
     * @param code      the airport's encoded RecNo.
     * @param in        the data source.
     * @return          the airport's RecNo value.
     * @exception       IOException if a problem occurs reading the data.
     */
    private static int decodeRecNo(int code, DataInput in) throws IOException  {
        int recNo;
        switch(code) {
            case(0):
                // Same one-or-two byte scheme as decodeID.
                recNo = in.readUnsignedByte();
                break;
            case(1):
                recNo = in.readUnsignedShort();
                break;
            default:
                throw new IllegalArgumentException();
        }
        return(recNo);
    }
}
