/*
 * Builds fixed tables of TypeMask values, each filed in a DataFileMasks under a key made of a byte
 * and a short, for three kinds of data file. Each of the three static builders starts from an
 * empty DataFileMasks. For each key it creates a new TypeMask, fills some of its per-type hash
 * fields from binary digit strings through TypeMask.convertBinaryStringToHash, and registers it
 * with setIndexedTypeMask. The builders share no state and need no call order, since each call
 * builds and returns its own DataFileMasks. The geo-info table uses byte 4 only, the post-info
 * table byte 5 only, and the street table bytes 0, 1 and 2.
 */
package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.TypeMask;

/**
 * Has no fields and only static package-private builders, so code in the same package calls them
 * directly and nothing needs an instance of this class.
 */
class FIN_DataFileMasksProvider {

    /**
     * Returns masks for keys (4,1) through (4,21), each with a string hash and eight of them also
     * with byte and long hashes. Those eight keys are 2, 7, 8, 12, 13, 15, 17 and 19, and their
     * byte and long strings are the same each time. A change meant for all of them therefore has
     * to be made at each of those eight places.
     */
    static DataFileMasks buildGeoInfoDataFileMasks() {
        // A new container on each call, so a caller that alters the result does not affect what a
        // later call returns.
        DataFileMasks dataFileMasks = new DataFileMasks();
        // One local is reused for every key, and its null start is overwritten before first use.
        // Assigning a new TypeMask before each group keeps one key's setters from reaching a mask
        // already registered under an earlier key.
        TypeMask typeMask = null;

        typeMask = new TypeMask();
        // Only the string hash is set for this key; the other hash kinds are left as a new
        // TypeMask holds them.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010000000111"));
        // The casts make the arguments byte and short values instead of int literals; key (4,1).
        dataFileMasks.setIndexedTypeMask(((byte) 4), ((short) 1), typeMask);

        // Key (4,2) has the string digits of (4,1) plus the fourth digit from the right, and adds
        // byte and long hashes that (4,1) lacks.
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010000001111"));
        dataFileMasks.setIndexedTypeMask(((byte) 4), ((short) 2), typeMask);

        typeMask = new TypeMask();
        // Key (4,3) repeats the string mask of (4,2) without byte and long hashes, so these two
        // keys differ only in those two fields.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010000001111"));
        dataFileMasks.setIndexedTypeMask(((byte) 4), ((short) 3), typeMask);

        typeMask = new TypeMask();
        // Key (4,4) sets only the three rightmost string digits, the fewest in this table. Key
        // (4,7) uses the same string with byte and long hashes added.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
        dataFileMasks.setIndexedTypeMask(((byte) 4), ((short) 4), typeMask);

        typeMask = new TypeMask();
        // Key (4,5) shares its string mask with (4,8), which also carries byte and long hashes.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000110001001111"));
        dataFileMasks.setIndexedTypeMask(((byte) 4), ((short) 5), typeMask);

        typeMask = new TypeMask();
        // Key (4,6) is the string mask of (4,5) with the fourth digit from the right cleared: the
        // last four digits go from 1111 to 0111. The same one-digit difference separates (4,1)
        // from (4,2), (4,10) from (4,11) and (4,16) from (4,17).
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000110001000111"));
        dataFileMasks.setIndexedTypeMask(((byte) 4), ((short) 6), typeMask);

        typeMask = new TypeMask();
        // Key (4,7) pairs the string mask of (4,4) with the shared byte and long strings.
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
        dataFileMasks.setIndexedTypeMask(((byte) 4), ((short) 7), typeMask);

        typeMask = new TypeMask();
        // Key (4,8) pairs the string mask of (4,5) with the shared byte and long strings.
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000110001001111"));
        dataFileMasks.setIndexedTypeMask(((byte) 4), ((short) 8), typeMask);

        typeMask = new TypeMask();
        // Key (4,9) shares its string mask with (4,13), which adds byte and long hashes.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000100001000111"));
        dataFileMasks.setIndexedTypeMask(((byte) 4), ((short) 9), typeMask);

        typeMask = new TypeMask();
        // Key (4,10); (4,11) is this mask with the fourth digit from the right set, and (4,12)
        // repeats (4,11) with byte and long hashes.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010001000111"));
        dataFileMasks.setIndexedTypeMask(((byte) 4), ((short) 10), typeMask);

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010001001111"));
        dataFileMasks.setIndexedTypeMask(((byte) 4), ((short) 11), typeMask);

        typeMask = new TypeMask();
        // Key (4,12): same string as (4,11), plus the shared byte and long strings.
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010001001111"));
        dataFileMasks.setIndexedTypeMask(((byte) 4), ((short) 12), typeMask);

        typeMask = new TypeMask();
        // Key (4,13): same string as (4,9), plus the shared byte and long strings.
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000100001000111"));
        dataFileMasks.setIndexedTypeMask(((byte) 4), ((short) 13), typeMask);

        typeMask = new TypeMask();
        // Key (4,14) shares its string mask with (4,15), which adds byte and long hashes.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000001000111"));
        dataFileMasks.setIndexedTypeMask(((byte) 4), ((short) 14), typeMask);

        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000001000111"));
        dataFileMasks.setIndexedTypeMask(((byte) 4), ((short) 15), typeMask);

        typeMask = new TypeMask();
        // Key (4,16); (4,17) adds the fourth digit from the right together with byte and long
        // hashes, and (4,18) keeps (4,17)'s string without them.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000011001000111"));
        dataFileMasks.setIndexedTypeMask(((byte) 4), ((short) 16), typeMask);

        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000011001001111"));
        dataFileMasks.setIndexedTypeMask(((byte) 4), ((short) 17), typeMask);

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000011001001111"));
        dataFileMasks.setIndexedTypeMask(((byte) 4), ((short) 18), typeMask);

        typeMask = new TypeMask();
        // Key (4,19) has the same string as (4,20), but only (4,19) adds byte and long hashes.
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000001001000111"));
        dataFileMasks.setIndexedTypeMask(((byte) 4), ((short) 19), typeMask);

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000001001000111"));
        dataFileMasks.setIndexedTypeMask(((byte) 4), ((short) 20), typeMask);

        typeMask = new TypeMask();
        // Key (4,21), the last geo key, has the widest run of set digits on the left of the string
        // masks in this table.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000111001000111"));
        dataFileMasks.setIndexedTypeMask(((byte) 4), ((short) 21), typeMask);

        // Holds 21 keys under byte 4, shorts 1 through 21 with no gaps or repeats.
        return dataFileMasks;
    }

    /**
     * Returns a table with the single key (5,1), holding byte, long and string hashes. Its byte
     * and long strings match the ones used for the geo-info keys, while its string mask sets only
     * the rightmost digit.
     */
    static DataFileMasks buildPostInfoDataFileMasks() {
        DataFileMasks dataFileMasks = new DataFileMasks();
        TypeMask typeMask = null;

        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        // Byte 5 appears only in this builder, so this key does not collide with any key of the
        // other two tables.
        dataFileMasks.setIndexedTypeMask(((byte) 5), ((short) 1), typeMask);

        return dataFileMasks;
    }

    /**
     * Returns masks for three key groups. Byte 0 with shorts 1 to 27 sets only string hashes. Byte
     * 1 with shorts 1 to 5 mixes int, long, short, string, unsigned byte and unsigned short
     * hashes. Byte 2 with shorts 1 to 4 sets a byte hash plus unsigned byte and/or unsigned short
     * hashes. No key repeats, so how setIndexedTypeMask treats a second registration for the same
     * key never comes up here.
     */
    static DataFileMasks buildStreetDataFileMasks() {
        DataFileMasks dataFileMasks = new DataFileMasks();
        TypeMask typeMask = null;

        typeMask = new TypeMask();
        // Byte-0 string masks are built from a right-hand group of digits and, in some keys, one
        // or two digits far to the left. Key (0,1) sets the two digits ending in seven zeros.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000110000000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 1), typeMask);

        typeMask = new TypeMask();
        // Key (0,2) adds one more right-hand digit to (0,1): the tail changes from 110000000 to
        // 110001000.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000110001000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 2), typeMask);

        typeMask = new TypeMask();
        // Key (0,3) keeps only the leftmost of the two digits of (0,1).
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010000000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 3), typeMask);

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000110010000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 4), typeMask);

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000110011000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 5), typeMask);

        typeMask = new TypeMask();
        // Key (0,6) is (0,2) plus a single far-left digit. Keys 12, 14, 16, 22 and 25 use that
        // same far-left digit.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000001000000000000000000000000000000110001000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 6), typeMask);

        typeMask = new TypeMask();
        // Key (0,7) uses a second far-left digit, two places to the right of the one in (0,6),
        // with the tail 110010000 of (0,4).
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000100000000000000000000000000000000110010000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 7), typeMask);

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000100000000000000000000000000000000110011000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 8), typeMask);

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010010000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 9), typeMask);

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000100000000000000000000000000000000110001000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 10), typeMask);

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010011000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 11), typeMask);

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000001000000000000000000000000000000110000000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 12), typeMask);

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000100000000000000000000000000000000110000000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 13), typeMask);

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000001000000000000000000000000000000010000000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 14), typeMask);

        typeMask = new TypeMask();
        // Key (0,15) is (0,2) with one extra digit further left in the right-hand group. The same
        // extra digit recurs in keys 18, 23, 26 and 27.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010110001000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 15), typeMask);

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000001000000000000000000000000000000010001000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 16), typeMask);

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010001000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 17), typeMask);

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010110000000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 18), typeMask);

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000100000000000000000000000000000000010000000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 19), typeMask);

        typeMask = new TypeMask();
        // Key (0,20) combines both far-left digits, those of (0,6) and (0,7), with the tail
        // 110001000 of (0,2). Key (0,24) does the same with the tail 110011000 of (0,5).
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000101000000000000000000000000000000110001000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 20), typeMask);

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000100000000000000000000000000000000010001000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 21), typeMask);

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000001000000000000000000000000000000110011000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 22), typeMask);

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000100000000000000000000000000000010010001000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 23), typeMask);

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000101000000000000000000000000000000110011000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 24), typeMask);

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000001000000000000000000000000000000010011000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 25), typeMask);

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010110011000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 26), typeMask);

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000100000000000000000000000000000010110001000"));
        dataFileMasks.setIndexedTypeMask(((byte) 0), ((short) 27), typeMask);

        typeMask = new TypeMask();
        // Key (1,1): the int hash sets one far-left digit plus the two rightmost digits. The long
        // and string strings here are the same for (1,1) through (1,5).
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        dataFileMasks.setIndexedTypeMask(((byte) 1), ((short) 1), typeMask);

        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        // Key (1,2) moves that far-left digit out of the int hash into a short hash, leaving the
        // int hash with only its two rightmost digits. Key (1,4) does the same relative to (1,3).
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        dataFileMasks.setIndexedTypeMask(((byte) 1), ((short) 2), typeMask);

        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100000000000000"));
        // Key (1,3) equals (1,1) except that its unsigned byte hash drops the rightmost digit,
        // going from 11 to 10.
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        dataFileMasks.setIndexedTypeMask(((byte) 1), ((short) 3), typeMask);

        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        dataFileMasks.setIndexedTypeMask(((byte) 1), ((short) 4), typeMask);

        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100000000000000"));
        // Key (1,5) has the int hash of (1,1) and splits the two low unsigned digits: the
        // rightmost stays in the unsigned byte hash and the next moves to a new unsigned short
        // hash.
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        dataFileMasks.setIndexedTypeMask(((byte) 1), ((short) 5), typeMask);

        typeMask = new TypeMask();
        // Byte-2 keys each set the three rightmost byte-hash digits. Only the second and third
        // digits from the right are also assigned to the unsigned byte or unsigned short hash, and
        // the four keys cover the four ways to place them.
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
        dataFileMasks.setIndexedTypeMask(((byte) 2), ((short) 1), typeMask);

        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
        // Key (2,2) moves both digits of (2,1) from the unsigned byte hash to the unsigned short
        // hash.
        typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
        dataFileMasks.setIndexedTypeMask(((byte) 2), ((short) 2), typeMask);

        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
        // Key (2,3) puts the second digit in the unsigned byte hash and the third in the unsigned
        // short hash. Key (2,4) swaps them.
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
        dataFileMasks.setIndexedTypeMask(((byte) 2), ((short) 3), typeMask);

        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
        typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        dataFileMasks.setIndexedTypeMask(((byte) 2), ((short) 4), typeMask);

        // Holds 36 keys: 27 under byte 0, 5 under byte 1 and 4 under byte 2.
        return dataFileMasks;
    }
}
