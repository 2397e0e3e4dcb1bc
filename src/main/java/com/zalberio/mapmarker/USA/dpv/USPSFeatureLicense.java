package com.zalberio.mapmarker.USA.dpv;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * USPSFeatureLicense is used to read and write the DPV license to disk.
 * As well, it provides for the reading and writing of the encrypted
 * system key.  A USPSFeatureLicense object represents the data inside
 * the dpv.cdx file.
 */
final class USPSFeatureLicense {

    // DPV Status
    static final byte DPV_NONE       = 0;
    static final byte DPV_OK         = 1;
    static final byte DPV_STRIKE     = 2;
    static final byte DPV_CONTINUE   = 3;
    static final byte DPV_DEAD       = 4;
    static final byte DPV_RESSURRECT = 5;

    // LACSLink Status
    static final byte LACSLINK_OK         = 0;
    static final byte LACSLINK_STRIKE     = 1;
    static final byte LACSLINK_CONTINUE   = 2;
    static final byte LACSLINK_DEAD       = 3;
    static final byte LACSLINK_RESSURRECT = 4;

    // dpv.cdx file info
    private static final int FILE_SIZE = 4096;

    private static final int dataExpLoc    = 1344 - 4;
    private static final int dpvStatusLoc  = 2042 - 4;
    private static final int dpvExpLoc     = 623 - 4;
    private static final int fpLoc         = 3121 - 4;
    private static final int FP_REC_LEN    = 19;

    private static final String dpvFile    = "dpv.cdx";

    // Unlocking messages
    private static final String KEY_NULL        = "Authorization Key is null, cannot enable.";
    private static final String KEY_INVALID     = "Invalid Authorization Key, cannot enable.";
    private static final String KEY_EXPIRED     = "Authorization Key has expired." +
        "  Please contact MapInfo Customer Support to obtain a new Authorization Key.";
    private static final String CASS_EXPIRED    = "CASS data has expired." +
        "  Please contact MapInfo Customer Support to obtain new CASS data.";
    private static final String BAD_STATUS      = "Incorrect DPV Status.  Cannot enable.";
    private static final String UNLOCKING_SUCCESSFUL = "Enable successful.";


    // Members to read and write to disk
    private long dataExpTime;
    private long dpvExpTime;
    private byte dpvStatus;
    private byte lacsLinkStatus;
    private boolean lacsLinkDataUsable;
    private byte[] fpEmdp;

    // Encoding tables for the authorization and system keys
    private static char[] lows = {'B','8','C','7','S','2','V','K','J','3','G','T','F','M','6','W',
                                  'N','A','1','E','9','P','Y','R','4','H','Q','U','0','Z','5','X'};

    private static char[] highs = {'A','M','8','V','C','Y','6','1','9','Z','G','R','J','5','U','P',
                                   'S','B','4','7','T','E','0','H','3','K','W','F','N','2','X','Q'};


    private static char[] lower = {'7','P','J','1','U','A','G','9','E','6','K','V','C','3','M','X',
                                   'Q','Y','2','D','0','F','R','5','8','W','H','S','N','Z','4','T'};

    private static char[] upper = {'9','U','P','F','1','J','D','3','G','0','C','V','8','S','4','E',
                                   '7','M','2','Z','Y','H','X','K','N','A','W','Q','6','T','5','R'};


    /**
     * Standard accessors.
     */
    long getDataExpTime() {
        return this.dataExpTime;
    }

    void setDataExpTime(long dataExpTime) {
        this.dataExpTime = dataExpTime;
    }

    long getDpvExpTime() {
        return this.dpvExpTime;
    }

    void setDpvExpTime(long dpvExpTime) {
        this.dpvExpTime = dpvExpTime;
    }

    byte getDpvStatus() {
        return this.dpvStatus;
    }

    void setDpvStatus(byte dpvStatus) {
        this.dpvStatus = dpvStatus;
    }

    byte getLacsLinkStatus() {
        return this.lacsLinkStatus;
    }

    void setLacsLinkStatus(byte lacsLinkStatus) {
        this.lacsLinkStatus = lacsLinkStatus;
    }

    boolean isLacsLinkDataUsable() {
        return this.lacsLinkDataUsable;
    }

    void setLacsLinkDataUsable(boolean lacsLinkDataUsable) {
        this.lacsLinkDataUsable = lacsLinkDataUsable;
    }

    byte[] getFpEmdp() {
        return fpEmdp;
    }

    void setFpEmdp(byte[] fpEmdp) {
        this.fpEmdp = fpEmdp;
    }

    /**
     * Reads the CASS license from disk.  If a license was accessed, a
     * USPSFeatureLicense object is created and returned (null is returned
     * if the license was not read successfully).
     * @param directory The directory where the dpv.cdx file resides.
     * @return The USPSFeatureLicense representing the CASS license obtained
     *         from disk.
     */
    static USPSFeatureLicense read(String directory) {
        USPSFeatureLicense uspsFeatureLicense = new USPSFeatureLicense();

        String filePath = appendToPath(directory, dpvFile);
        File file = new File(filePath);
        if (file.exists() == false) {
            return null;
        }

        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            byte[] bytes = new byte[FILE_SIZE];
            randomAccessFile.read(bytes);
            ByteBuffer byteBuffer = ByteBuffer.allocate(FILE_SIZE);
            byteBuffer.put(bytes);

            // get expiration times
            uspsFeatureLicense.setDataExpTime(byteBuffer.getLong(dataExpLoc));
            uspsFeatureLicense.setDpvExpTime(byteBuffer.getLong(dpvExpLoc));


            // get combined statuses
            byte dpvStatus = byteBuffer.get(dpvStatusLoc);
            uspsFeatureLicense.setDpvStatus(getDpvInternalStatus(dpvStatus));
            uspsFeatureLicense.setLacsLinkStatus(getLacsLinkInternalStatus(dpvStatus));
            uspsFeatureLicense.setLacsLinkDataUsable(getLacsLinkDataStatus(dpvStatus));


            // get FP
            byte[] emdpBytes = new byte[FP_REC_LEN];
            byteBuffer.position(fpLoc);
            byteBuffer.get(emdpBytes);
            uspsFeatureLicense.setFpEmdp(emdpBytes);

        } catch (IOException e) {
            e.printStackTrace();
            uspsFeatureLicense = null;
        } finally {
            if (randomAccessFile != null)
                try {
                    randomAccessFile.close();
                } catch (IOException e1) {
                }
        }

        return uspsFeatureLicense;
    }

    /**
     * Writes the CASS license to disk.
     * @param directory The directory where the dpv.cdx file is to reside.
     * @param uspsFeatureLicense The USPSFeatureLicense to be written to disk.
     */
    static void write(String directory, USPSFeatureLicense uspsFeatureLicense) {
        write(directory, uspsFeatureLicense, true);
    }

    /**
     * Writes the CASS license to disk.
     * @param directory The directory where the dpv.cdx file is to reside.
     * @param uspsFeatureLicense The USPSFeatureLicense to be written to disk.
     * @param requireExistingFile If this parameter is false, the write
     *        occures even if the file does not alread exist.  If true, the
     *        write fails if the file does not exist.
     */
    static void write(String directory,
                      USPSFeatureLicense uspsFeatureLicense,
                      boolean requireExistingFile) {

        ByteBuffer byteBuffer = ByteBuffer.allocate(FILE_SIZE);

        // put in random bytes
        byte[] randomBytes = new byte[FILE_SIZE];
        Random random = new Random();
        random.nextBytes(randomBytes);
        byteBuffer.put(randomBytes);

        // put expiration date
        byteBuffer.putLong(dpvExpLoc, uspsFeatureLicense.getDpvExpTime());
        byteBuffer.putLong(dataExpLoc, uspsFeatureLicense.getDataExpTime());

        // put DPV status and emdp if necessary
        byte dpvStatus = uspsFeatureLicense.getDpvStatus();


        //  join the lacs link and dpv statuses into 8 bits, then write to
        // the status location
        byte combinedStatus = buildCombinedStatus(dpvStatus,
                                                  uspsFeatureLicense.getLacsLinkStatus(),
                                                  !uspsFeatureLicense.isLacsLinkDataUsable());

        byteBuffer.put(dpvStatusLoc, combinedStatus);

        if (dpvStatus == USPSFeatureLicense.DPV_STRIKE
        ||  dpvStatus == USPSFeatureLicense.DPV_DEAD) {
            byteBuffer.position(fpLoc);
            byteBuffer.put(uspsFeatureLicense.getFpEmdp());
        }

        String filePath = appendToPath(directory, dpvFile);
        File file = new File(filePath);
        if (requireExistingFile == true && file.exists() == false) {
            return;
        }

        try {
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            raf.write(byteBuffer.array());
            raf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Obtains the system key for the current license on disk.
     * @param directory The directory where the dpv.cdx file resides.
     * @return The current, encrypted system key.
     */
    static String buildSystemKey(String directory) {
        return encryptLicense(read(directory));
    }

    /**
     * Encrypts a USPSFeatureLicense into the proper system key format.
     * @param uspsFeatureLicense The USPSFeatureLicense which holds the
     *        information to be encrypted.
     * @return The newly formatted system key.
     */
    private static String encryptLicense(USPSFeatureLicense uspsFeatureLicense) {
        if (uspsFeatureLicense == null) {
            return null;
        }

        Date dataExpDate = new Date(uspsFeatureLicense.getDataExpTime());
        Date currentDate = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");

        StringBuffer sb = new StringBuffer();
        sb.append(sdf.format(dataExpDate));

        byte dpvStatus = uspsFeatureLicense.getDpvStatus();
        byte lacsLinkStatus = uspsFeatureLicense.getLacsLinkStatus();

        boolean lacsDataUnusable = !(uspsFeatureLicense.isLacsLinkDataUsable());
        if (lacsDataUnusable) {
            lacsLinkStatus += 5;
        }

        sb.append(dpvStatus);
        sb.append(sdf.format(currentDate));
        sb.append(lacsLinkStatus);

        StringBuffer key = new StringBuffer(sb.toString());
        int one = Integer.parseInt(key.substring(0, 3));
        int two = Integer.parseInt(key.substring(3, 6));
        int three = Integer.parseInt(key.substring(6, 9));
        int four = Integer.parseInt(key.substring(9, 12));
        int five = Integer.parseInt(key.substring(12));

        sb = new StringBuffer();
        sb.append(encryptInt(one));
        sb.append(encryptInt(two));
        sb.append(encryptInt(three));
        sb.append(encryptInt(four));
        sb.append(encryptInt(five));

        // Check DPV status for fatal error
        if (uspsFeatureLicense.getDpvStatus() == DPV_STRIKE ||
            uspsFeatureLicense.getDpvStatus() == DPV_DEAD) {
            // Need to tack on the EMDP key
            sb.append(' ');
            sb.append(encryptEmdp(uspsFeatureLicense.getFpEmdp()));
        }

        return sb.toString();
    }

    /**
     * Encrypts the encrypted mail delivery point (emdp) to the proper system
     * key format.
     * @param fpEmdp The constructed EMDP from the dpv.cdx
     * @return The formatted EMDP which will be included in the system key.
     */
    private static String encryptEmdp(byte[] fpEmdp) {
        // Compute EMDP
        String fpEmdpString = new String(fpEmdp);

        if (fpEmdpString == null || fpEmdpString.length() != FP_REC_LEN) {
            return null;
        }

        StringBuffer sb = new StringBuffer(fpEmdpString);
        int endZeros = 0;
        int midZeros = 0;

        for (int i = 0; i < 3; i++) {
            if (sb.charAt(16 + i) == '0') {
                endZeros++;
            } else {
                break;
            }
        }

        for (int i = 0; i < 7; i++) {
            if (sb.charAt(9 + i) == '0') {
                midZeros++;
            } else {
                break;
            }
        }

        sb = new StringBuffer();
        sb.append(fpEmdpString.substring(0, 9));
        sb.append(fpEmdpString.substring(9 + midZeros, 16));
        sb.append(fpEmdpString.substring(16 + endZeros));

        StringBuffer str = new StringBuffer();
        str.append(encryptZeros(midZeros, endZeros));
        str.append(encryptInt(Integer.parseInt(sb.substring(0, 3))));
        str.append(encryptInt(Integer.parseInt(sb.substring(3, 6))));
        str.append(encryptInt(Integer.parseInt(sb.substring(6, 9))));

        int loc = 9;
        int length = sb.length() - 9;
        while (length >= 3) {
            str.append(encryptInt(Integer.parseInt(sb.substring(loc, loc + 3))));
            length = length - 3;
            loc = loc + 3;
        }

        if (length == 2) {
            str.append(encryptInt(Integer.parseInt(sb.substring(loc, loc + 2))));
        } else if (length == 1){
            str.append(sb.charAt(sb.length() - 1));
        }

        return str.toString();
    }


    /**
     * Replaces an integer value between 0 and 1023 with two alphanumeric
     * characters.  This is used in the creation of the system key.
     * @param value An integer between 0 and 1023.
     * @return A string of length two representing the number value.
     */
    private static String encryptInt(int value) {
        StringBuffer sb = new StringBuffer(2);
        int hi = value/32;
        int lo = value%32;
        sb.append(upper[hi]);
        sb.append(lower[lo]);
        return sb.toString();
    }

    /**
     * Replaces two numbers between 0 and 7 and 0 and 3 with a single
     * alphanumeric character.  This is used in the creation of the system
     * key.  If midZeros = 2 and endZeros = 1, the intermediate string would
     * be '12', which is then read as an octal number.
     * @param midZeros Number of zeros occuring 0 to 7 times
     * @param endZeros Number of zeros occuring 0 to 3 times
     * @return A single alphanumeric character that represents the numbers.
     */
    private static char encryptZeros(int midZeros, int endZeros) {
        String str = String.valueOf(midZeros + (10 * endZeros));
        int lo = Integer.parseInt(str, 8);
        return upper[lo];
    }

    /**
     * Unlocks the DPV license if the system and authorization keys are
     * correct.  If any information is incorrect, the appropriate response
     * message is returned.  On success the updated license is written back
     * to the dpv.cdx.
     * @param authKey The authorization key.
     * @param directory The directory where dpv.cdx resides.
     * @return A response message, indicating the status of the unlocking.
     *         If unlocking is successful, UNLOCKING_SUCCESSFUL will be
     *         returned.
     */
    static String unlock(String authKey,
                         String directory) {

        // Check authorization key for null
        if (authKey == null || authKey.length() == 0)  {
            return KEY_NULL;
        }

        // reconstruct license from auth key
        USPSFeatureLicense authLicense = mapinfoGetLicense(authKey);
        if (authLicense == null) {
            return KEY_INVALID;
        }

        // check license for expiration
        Date authDataExpDate = new Date(authLicense.getDataExpTime());
        Date authDpvExpDate = new Date(authLicense.getDpvExpTime());
        byte authDpvStatus = authLicense.getDpvStatus();

        long currentTime = System.currentTimeMillis();
        Date currentDate = new Date(currentTime);
        if (currentDate.after(authDataExpDate)) {
            return KEY_EXPIRED;
        }

        if (currentDate.after(authDpvExpDate)) {
            return CASS_EXPIRED;
        }

        // retrieve existing license
        USPSFeatureLicense uspsFeatureLicense = read(directory);
        byte systemDpvStatus = uspsFeatureLicense.getDpvStatus();

        // check that current dpv status and auth dpv status are correct
        if (authDpvStatus != systemDpvStatus) {
            if (authDpvStatus == DPV_OK) {
                if (systemDpvStatus != DPV_NONE) {
                    return BAD_STATUS;
                }
            } else if (authDpvStatus == DPV_CONTINUE) {
                if (systemDpvStatus != DPV_STRIKE) {
                    return BAD_STATUS;
                }
            } else if (authDpvStatus == DPV_RESSURRECT) {
                if (systemDpvStatus != DPV_DEAD) {
                    return BAD_STATUS;
                } else {
                    authDpvStatus = DPV_CONTINUE;
                }
            }
        }
        // written in at end...
        uspsFeatureLicense.setDpvStatus(authDpvStatus);
        uspsFeatureLicense.setDpvExpTime(authDpvExpDate.getTime());

        // check lacs link status
        byte authLacsStatus = authLicense.getLacsLinkStatus();
        byte systemLacsStatus = uspsFeatureLicense.getLacsLinkStatus();

        if (authLacsStatus != systemLacsStatus) {
            if (authLacsStatus == LACSLINK_CONTINUE) {
                if (systemLacsStatus != LACSLINK_STRIKE) {
                    return BAD_STATUS;
                }
            } else if (authLacsStatus == LACSLINK_RESSURRECT) {
                if (systemLacsStatus != LACSLINK_DEAD) {
                    return BAD_STATUS;
                } else {
                    authLacsStatus = LACSLINK_CONTINUE;
                }
            }
        }
        // written in at end...
        uspsFeatureLicense.setLacsLinkStatus(authLacsStatus);

        write(directory, uspsFeatureLicense);
        return UNLOCKING_SUCCESSFUL;
    }


    /**
     * Decrypts the authorization key into it's constituent values.
     * @param authKey The authorization key string.
     * @return A USPSFeatureLicense with all the values properly set from
     *        the decrypted authorization key.
     */
    private static USPSFeatureLicense mapinfoGetLicense(String authKey) {
        if (authKey.length() != 10) {
            return null;
        }

        USPSFeatureLicense uspsFeatureLicense = new USPSFeatureLicense();

        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");

        try {

            // decrypt the authorization key
            StringBuffer authNumber = new StringBuffer(authKey);

            int one = decryptPair(authNumber.substring(0, 2));
            int two = decryptPair(authNumber.substring(2, 4));
            int three = decryptPair(authNumber.substring(4, 6));
            int four = decryptPair(authNumber.substring(6, 8));
            int five = decryptPair(authNumber.substring(8, 10));

            StringBuffer authString = new StringBuffer();
            appendPadded(authString, one);
            appendPadded(authString, two);
            appendPadded(authString, three);
            appendPadded(authString, four);
            appendTwoPadded(authString, five);

            // payment date (good until)
            uspsFeatureLicense.setDataExpTime(sdf.parse(authString.substring(1, 7)).getTime());

            // dpv status
            uspsFeatureLicense.setDpvStatus(Byte.parseByte(authString.substring(0, 1)));

            // cass expired date (good until)
            uspsFeatureLicense.setDpvExpTime(sdf.parse(authString.substring(7, 13)).getTime());

            // lcs link status
            byte lacsLinkStatus = Byte.parseByte(authString.substring(13));
            if (lacsLinkStatus > 4) {
                uspsFeatureLicense.setLacsLinkDataUsable(false);
                lacsLinkStatus -= 5;
            } else {
                uspsFeatureLicense.setLacsLinkDataUsable(true);
            }

            uspsFeatureLicense.setLacsLinkStatus(lacsLinkStatus);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return uspsFeatureLicense;
    }


    /**
     * appends the value to a string buffer so it will be 3 digits long
     * for a later parse.
     * @param strBuf The license's constituent sytem key string buffer.
     * @param value A value to add to the buffer (if smaller than 100, it.
     *        must be padded with leading zeros.)
     */
    private static void appendPadded(StringBuffer strBuf, int value) {
        if (value == 0) {
            strBuf.append("000");
            return;
        }

        if (value < 10) {
            strBuf.append("00");
        } else if (value < 100) {
            strBuf.append("0");
        }
        strBuf.append(value);
    }

    /**
     * appends the value to a string buffer so it will be 2 digits long
     * for a later parse.
     * @param strBuf The license's constituent sytem key string buffer.
     * @param value A value to add to the buffer (if smaller than 10, it.
     *        must be padded with leading zeros.)
     */
    private static void appendTwoPadded(StringBuffer strBuf, int value) {
        if (value == 0) {
            strBuf.append("00");
            return;
        }

        if (value < 10) {
            strBuf.append("0");
        }
        strBuf.append(value);
    }

    /**
     * Translates two characters to a single decimal value between 0 and
     * 1023.  This is used in decrypting the authorization key.
     * @param str A length two character string representing a number between
     *        0 and 1023.
     * @return The numeric interpretation of the length two character string.
     */
    private static int decryptPair(String str) {
        char hi = str.charAt(0);
        char lo = str.charAt(1);

        int one = 0;
        int two = 0;

        for (int i = 0; i < 32; i++) {
            if (lows[i] == lo) {
                one = i;
                break;
            }
        }
        for (int i = 0; i < 32; i++) {
            if (highs[i] == hi) {
                two = i;
                break;
            }
        }

        return ((two * 32) + one);
    }


    private static final byte buildCombinedStatus(byte dpvStatus,
                                                  byte lacsLinkStatus,
                                                  boolean lacsUnusable) {

        byte[] statusBits = new byte[8];

        for (int i = 0; i < 8; i++) {
            statusBits[i] = '0';
        }

        if (lacsUnusable == true) {
            statusBits[4] = '1';
        }

        if (lacsLinkStatus > 3) {
            statusBits[1] = '1';
            lacsLinkStatus -= 4;
        }
        if (lacsLinkStatus > 1) {
            statusBits[2] = '1';
            lacsLinkStatus -= 2;
        }
        if (lacsLinkStatus == 1) {
            statusBits[3] = '1';
        }

        if (dpvStatus > 3) {
            statusBits[5] = '1';
            dpvStatus -= 4;
        }
        if (dpvStatus > 1) {
            statusBits[6] = '1';
            dpvStatus -= 2;
        }
        if (dpvStatus == 1) {
            statusBits[7] = '1';
        }

        return (byte)Integer.parseInt(new String(statusBits), 2);
    }



    /**
     * Extracts the LACSLink status from the combined status byte.
     * @param internalStatus An 8 bit status read from the dpv.cdx file.
     * @return The LACSLink status.
     */
    private static final byte getLacsLinkInternalStatus(byte internalStatus) {
        String binary = Integer.toBinaryString(internalStatus);
        StringBuffer sb = new StringBuffer(binary);
        sb.reverse();

        byte status = 0;

        int sbLen = sb.length();
        if (sbLen > 6 && sb.charAt(6) == '1') {
            status += 4;
        }
        if (sbLen > 5 && sb.charAt(5) == '1') {
            status += 2;
        }
        if (sbLen > 4 && sb.charAt(4) == '1') {
            status += 1;
        }

        return status;
    }

    /**
     * Extracts the DPV status from the combined status byte.
     * @param internalStatus An 8 bit status read from the dpv.cdx file.
     * @return The DPV status.
     */
    private static final byte getDpvInternalStatus(byte internalStatus) {
        String binary = Integer.toBinaryString(internalStatus);
        StringBuffer sb = new StringBuffer(binary);
        sb.reverse();

        byte status = 0;

        int sbLen = sb.length();
        if (sbLen > 2 && sb.charAt(2) == '1') {
            status += 4;
        }
        if (sbLen > 1 && sb.charAt(1) == '1') {
            status += 2;
        }
        if (sbLen != 0 && sb.charAt(0) == '1') {
            status += 1;
        }

        return status;
    }

    private static final boolean getLacsLinkDataStatus(byte internalStatus) {
        String binary = Integer.toBinaryString(internalStatus);
        StringBuffer sb = new StringBuffer(binary);
        sb.reverse();

        if (sb.length() > 3 && sb.charAt(3) == '1') {
            return false;
        }
        return true;
    }

    /**
     * Creates the full pathname for a file by appending the file name
     * to the directory name.
     * @param path The directory in which the file resides.
     * @param fileName The file in the directory.
     * @return The full system pathname to the dpv.cdx.
     */
    private static String appendToPath(String path, String fileName) {
        StringBuffer sb = new StringBuffer();
        if (path != null) {
            sb.append(path);
            if (path.endsWith(File.separator) == false) {
                sb.append(File.separatorChar);
            }
        }
        if (fileName != null) {
            sb.append(fileName);
        }
        return sb.toString();
    }
}
