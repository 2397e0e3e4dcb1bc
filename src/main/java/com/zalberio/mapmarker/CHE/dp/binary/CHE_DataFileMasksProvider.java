/*
 * Builds fixed tables of TypeMask objects, one DataFileMasks per kind of data file, from
 * binary-digit string literals. Each of the four static builders creates a new DataFileMasks and
 * then repeats one step per entry: it makes a fresh TypeMask, passes one or more literals through
 * TypeMask.convertBinaryStringToHash into that mask's typed setters, and hands the mask to
 * setIndexedTypeMask with a (byte group, short index) pair. No state is shared between calls and
 * no call order is required, because every call rebuilds its table from scratch and returns it.
 * The street and AP street builders fill groups 0, 1 and 2, the geo info builder fills group 4 and
 * the post info builder fills group 5.
 */
package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.TypeMask;

/**
 * Has no fields and only static methods, so nothing here needs an instance and no builder depends
 * on another having run first. The class itself is package-private, so its name can be used only
 * inside com.zalberio.mapmarker.CHE.dp.binary.
 */
class CHE_DataFileMasksProvider {

    /**
     * Build the masks for an AP Street data file.
     *
     * @return DataFileMasks for an AP Street data file.
     */
    public static DataFileMasks getAPStreetMasks() {
        // A new DataFileMasks is created on every call, so two callers never receive the same
        // table object. Every entry below is added to this one object before it is returned, and
        // nothing is cached between calls.
        DataFileMasks masks = new DataFileMasks();

        // Group 0 runs from index 1 to 51 here, and each of its entries sets only the string hash.
        // Before each entry a new TypeMask is created and the variable is rebound to it. Without
        // that, the setters for the next entry would change an object that was already handed to
        // setIndexedTypeMask for an earlier index.
        TypeMask typeMask = new TypeMask();
        // convertBinaryStringToHash turns the digit string into the value that the setter takes.
        // The same conversion is used for every hash kind in this file, so any change to the input
        // format it accepts affects every literal in all four builders.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000110001000"));
        // Java does not narrow int literals passed as method arguments, so the byte and short
        // casts are what let these constants reach the group and index parameters. The trailing
        // comment writes the pair as group, 0, index, and that middle 0 is not passed to the call.
        masks.setIndexedTypeMask((byte) 0, (short) 1, typeMask);//0,0,1

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000010001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 2, typeMask);//0,0,2

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000010000000000000000000000000000011001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 3, typeMask);//0,0,3

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000010011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 4, typeMask);//0,0,4

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000011001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 5, typeMask);//0,0,5

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000110011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 6, typeMask);//0,0,6


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000010000000000000000000000000000010001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 7, typeMask);//0,0,7

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000011011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 8, typeMask);//0,0,8




        // Indices 1 through 12 of this group use exactly the same literals, at the same indices,
        // as buildStreetDataFileMasks. Neither method reads the other, so a change to one of these
        // shared literals has to be made in both places if both tables are to keep it.
        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000010000000000000000000000000011001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 9, typeMask);//0,0,9

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000010100000000000000000000000000011011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 10, typeMask);//0,0,10

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000100000000000000000000000000011011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 11, typeMask);//0,0,11

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000010000000000000000000000000000010011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 12, typeMask);//0,0,12



        // From index 13 on, the two street tables diverge. The literal registered here at 13 is
        // the one that buildStreetDataFileMasks registers at 15, and indices 14 and 15 here carry
        // that method's literals for 13 and 14.
        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000010000000000000000000000000000011011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 13, typeMask);//0,0,13

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000100000000000000000000000000011001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 14, typeMask);//0,0,14


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000010000000000000000000000000010001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 15, typeMask);//0,0,15


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000100000000000000000000000000010011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 16, typeMask);//0,0,16

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000010100000000000000000000000000010011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 17, typeMask);//0,0,17


        // Indices 18 and 19 here hold, in swapped order, the literals that
        // buildStreetDataFileMasks registers at 19 and 18. A group 0 index therefore cannot be
        // carried from one table to the other without checking the literal.
        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000010000000000000000000000000011011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 18, typeMask);//0,0,18


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000010000000000000000000000000010011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 19, typeMask);//0,0,19

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000110000000000000000000000000000011001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 20, typeMask);//0,0,20


        // Indices 21 and 22 here carry the literals that buildStreetDataFileMasks places at 23 and
        // 21. They are another example of the same mask sitting at different indices in the two
        // group 0 tables.
        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000010011001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 21, typeMask);//0,0,21


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000100000000000000000000000000000010001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 22, typeMask);//0,0,22

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000010010000000000000000000000000011001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 23, typeMask);//0,0,23

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000100100000000000000000000000000011001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 24, typeMask);//0,0,24


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000010010001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 25, typeMask); //0,0,25

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000010100000000000000000000000000011001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 26, typeMask); //0,0,26


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000110000000000000000000000000010011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 27, typeMask); //0,0,27


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000110000000000000000000000000000010001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 28, typeMask);//0,0,28

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000100000000000000000000000000000011001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 29, typeMask);//0,0,29


        // The literal at index 30 matches the one at index 30 of buildStreetDataFileMasks, even
        // though several of the indices in between do not line up.
        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000010000000000000000000000000011001010"));
        masks.setIndexedTypeMask((byte) 0, (short) 30, typeMask);//0,0,30


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000110000000000000000000000000011011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 31, typeMask);//0,0,31


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000010000000000000000000000010010001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 32, typeMask);//0,0,32

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000011001010"));
        masks.setIndexedTypeMask((byte) 0, (short) 33, typeMask);//0,0,33

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000010010000000000000000000000000011011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 34, typeMask);//0,0,34

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000010100000000000000000000000000010001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 35, typeMask);//0,0,35

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000100000000000000000000000000000010011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 36, typeMask);//0,0,36


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000110000000000000000000000000000011011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 37, typeMask);//0,0,37

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000011011010"));
        masks.setIndexedTypeMask((byte) 0, (short) 38, typeMask);//0,0,38


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000100000000000000000000000000010001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 39, typeMask);//0,0,39

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000110100000000000000000000000000011011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 40, typeMask);//0,0,40


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000110000000000000000000000000000010011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 41, typeMask);//0,0,41

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000010110001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 42, typeMask);//0,0,42

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000100100000000000000000000000000010011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 43, typeMask);//0,0,43

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000100000000000000000000000010010011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 44, typeMask);//0,0,44

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000110000000000000000000000000011001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 45, typeMask);//0,0,45



        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000100000000000000000000000000000011011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 46, typeMask);//0,0,46


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000110100000000000000000000000000010011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 47, typeMask);//0,0,47


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000100000000000000000000000010011011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 48, typeMask);//0,0,48

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000010011011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 49, typeMask);//0,0,49


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000010000000000000000000000000010001100"));
        masks.setIndexedTypeMask((byte) 0, (short) 50, typeMask);//0,0,50


        // Index 51 is the last group 0 entry here. The group 0 of buildStreetDataFileMasks stops
        // at 49, so the two tables do not cover the same index range in this group.
        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000100100000000000000000000000000011011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 51, typeMask); //0,0,51

        // Group 1 has five entries, and each sets several hash kinds on one mask. Indices 1, 2 and
        // 5 set long, short, string and blob hashes. Indices 3 and 4 leave the long hash unset.
        // Index 5 sets the unsigned short hash where the other four set the unsigned byte hash.
        // Any hash kind that an entry does not set keeps whatever a newly constructed TypeMask
        // starts with.
        typeMask = new TypeMask();
        // The long, blob and unsigned byte hashes of this entry share one literal, and the same
        // short literal recurs at every index of this group. Only the string literal changes
        // between index 1 and index 2.
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100000000000000"));
        typeMask.setBlobHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        masks.setIndexedTypeMask((byte) 1, (short) 1, typeMask);//1,0,1

        typeMask = new TypeMask();
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101100000000000000"));
        typeMask.setBlobHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        masks.setIndexedTypeMask((byte) 1, (short) 2, typeMask);//1,0,2

        // This entry has no setLongHash call, and neither does index 4, unlike indices 1, 2 and 5
        // of this group. The remaining setters follow the same order as at index 1.
        typeMask = new TypeMask();
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000111100000000000000"));
        typeMask.setBlobHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        masks.setIndexedTypeMask((byte) 1, (short) 3, typeMask);//1,0,3

        typeMask = new TypeMask();
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000011100000000000000"));
        typeMask.setBlobHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        masks.setIndexedTypeMask((byte) 1, (short) 4, typeMask);//1,0,4

        // Index 5 calls setUnsignedShortHash instead of setUnsignedByteHash and is the only entry
        // of group 1 in this method to do so. Its other literals match those of index 1.
        typeMask = new TypeMask();
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100000000000000"));
        typeMask.setBlobHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        masks.setIndexedTypeMask((byte) 1, (short) 5, typeMask);//1,0,5


        // Group 2 has three entries. All three set the byte and long hashes from the same two
        // literals and differ only in the third setter: the unsigned byte hash at index 1, the
        // string hash at 2 and the unsigned short hash at 3.
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001111"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000010000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
        masks.setIndexedTypeMask((byte) 2, (short) 1, typeMask);//2, 0, 1

        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001111"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000010000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 2, (short) 2, typeMask);//2, 0, 2

        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001111"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000010000"));
        typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
        masks.setIndexedTypeMask((byte) 2, (short) 3, typeMask);//2, 0, 3

        // By this point setIndexedTypeMask has been called 59 times, each with a distinct pair: 51
        // calls in group 0, 5 in group 1 and 3 in group 2.
        return masks;
    }

    /**
     * Builds the group 4 table alone, with indices 1 to 20, on a new DataFileMasks for each call.
     * Indices 1, 6, 12 and 19 set byte, long and string hashes, and all four use the same byte
     * literal and the same long literal. Every other index sets only the string hash. Each of
     * those four entries has a string-only twin with the same string literal: index 4 for 1, 9 for
     * 6, 15 for 12 and 20 for 19. Being package-private and static, the method can be called only
     * from within this package and needs no instance.
     */
    static DataFileMasks buildGeoInfoDataFileMasks() {

        DataFileMasks masks = new DataFileMasks();
        TypeMask typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001111"));
        masks.setIndexedTypeMask((byte) 4, (short) 1, typeMask);//4,0,1

        // Index 2 calls only setStringHash, so its byte and long hashes stay as a fresh TypeMask
        // leaves them. That is what separates a string-only entry from entries such as index 1.
        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010000001111"));
        masks.setIndexedTypeMask((byte) 4, (short) 2, typeMask);//4,0,2

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
        masks.setIndexedTypeMask((byte) 4, (short) 3, typeMask);//4,0,3

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001111"));
        masks.setIndexedTypeMask((byte) 4, (short) 4, typeMask);//4,0,4



        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010000000111"));
        masks.setIndexedTypeMask((byte) 4, (short) 5, typeMask);//4,0,5

        // Index 6 repeats the byte and long literals of index 1 with a different string literal.
        // Index 9 below repeats this string literal without the byte and long hashes.
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000001000001111"));
        masks.setIndexedTypeMask((byte) 4, (short) 6, typeMask); //4,0,6

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000110000001111"));
        masks.setIndexedTypeMask((byte) 4, (short) 7, typeMask);//4,0,7

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000100000000111"));
        masks.setIndexedTypeMask((byte) 4, (short) 8, typeMask);//4,0,8

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000001000001111"));
        masks.setIndexedTypeMask((byte) 4, (short) 9, typeMask);//4,0,9

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000110000000111"));
        masks.setIndexedTypeMask((byte) 4, (short) 10, typeMask);//4,0,10

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000011000001111"));
        masks.setIndexedTypeMask((byte) 4, (short) 11, typeMask);//4,0,11


        // Index 12 again sets byte, long and string hashes. Index 15 carries the same string
        // literal but sets only that hash.
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000100000001111"));
        masks.setIndexedTypeMask((byte) 4, (short) 12, typeMask);//4,0,12


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000011000000111"));
        masks.setIndexedTypeMask((byte) 4, (short) 13, typeMask);//4,0,13

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000001000000111"));
        masks.setIndexedTypeMask((byte) 4, (short) 14, typeMask);//4,0,14

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000100000001111"));
        masks.setIndexedTypeMask((byte) 4, (short) 15, typeMask);//4,0,15

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000111000001111"));
        masks.setIndexedTypeMask((byte) 4, (short) 16, typeMask);//4,0,16

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000111000000111"));
        masks.setIndexedTypeMask((byte) 4, (short) 17, typeMask);//4,0,17

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000101000000111"));
        masks.setIndexedTypeMask((byte) 4, (short) 18, typeMask);//4,0,18


        // Index 19 is the last entry of this group that sets byte and long hashes, using the same
        // two literals as indices 1, 6 and 12.
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000101000001111"));
        masks.setIndexedTypeMask((byte) 4, (short) 19, typeMask);//4,0,19

        // Index 20 has the same string literal as index 19 but makes no byte or long call, so the
        // two entries differ only in those hash kinds.
        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000101000001111"));
        masks.setIndexedTypeMask((byte) 4, (short) 20, typeMask);//4,0,20

        // Twenty calls, one per index from 1 to 20 in group 4, have been made on masks before it
        // is returned.
        return masks;
    }

    /**
     * Builds a one-entry table for group 5, index 1, with byte, long and string hashes set. The
     * byte and long literals are the same as those used at geo info indices 1, 6, 12 and 19, and
     * only the string literal is specific to this entry. A new DataFileMasks is returned on each
     * call.
     */
    static DataFileMasks buildPostInfoDataFileMasks() {

        DataFileMasks masks = new DataFileMasks();
        TypeMask typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000101"));
        masks.setIndexedTypeMask((byte) 5, (short) 1, typeMask);//5,0,1

        return masks;
    }

    /**
     * Builds the street table on a new DataFileMasks. Group 0 has indices 1 to 49 with string
     * hashes only. Group 1 has indices 1 to 33, each setting int, long, short and string hashes
     * plus unsigned byte or unsigned short hashes. Group 2 has indices 1 to 8, all built on one
     * shared byte literal. Group 0 shares its first twelve entries with getAPStreetMasks but
     * differs after that, and groups 1 and 2 follow a different setter pattern than that method
     * uses.
     */
    static DataFileMasks buildStreetDataFileMasks() {
        DataFileMasks masks = new DataFileMasks();

        // As in the other builders, a fresh TypeMask is created before each registration. This
        // keeps the setters for one index away from a mask already passed on for an earlier index.
        TypeMask typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000110001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 1, typeMask);//0,0,1

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000010001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 2, typeMask);//0,0,2

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000010000000000000000000000000000011001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 3, typeMask);//0,0,3

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000010011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 4, typeMask);//0,0,4

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000011001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 5, typeMask);//0,0,5

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000110011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 6, typeMask);//0,0,6


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000010000000000000000000000000000010001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 7, typeMask);//0,0,7

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000011011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 8, typeMask);//0,0,8




        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000010000000000000000000000000011001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 9, typeMask);//0,0,9

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000010100000000000000000000000000011011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 10, typeMask);//0,0,10

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000100000000000000000000000000011011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 11, typeMask);//0,0,11

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000010000000000000000000000000000010011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 12, typeMask);//0,0,12



        // From index 13 the order departs from getAPStreetMasks. This literal is the one
        // registered there at index 14, and the next one (index 14 here) is registered there at
        // index 15.
        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000100000000000000000000000000011001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 13, typeMask);//0,0,13

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000010000000000000000000000000010001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 14, typeMask);//0,0,14


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000010000000000000000000000000000011011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 15, typeMask);//0,0,15


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000100000000000000000000000000010011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 16, typeMask);//0,0,16

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000010100000000000000000000000000010011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 17, typeMask);//0,0,17




        // Indices 18 and 19 here hold the literals that getAPStreetMasks registers at 19 and 18,
        // in swapped order.
        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000010000000000000000000000000010011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 18, typeMask);//0,0,18


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000010000000000000000000000000011011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 19, typeMask);//0,0,19

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000110000000000000000000000000000011001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 20, typeMask);//0,0,20


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000100000000000000000000000000000010001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 21, typeMask);//0,0,21




        // Index 22 here has the same literal as index 25 of getAPStreetMasks, another case where
        // the shared mask sits at a different index.
        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000010010001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 22, typeMask);//0,0,22

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000010011001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 23, typeMask);//0,0,23

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000010010000000000000000000000000011001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 24, typeMask);//0,0,24


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000110000000000000000000000000000010001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 25, typeMask); //0,0,25

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000100100000000000000000000000000011001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 26, typeMask); //0,0,26

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000010010000000000000000000000000011011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 27, typeMask); //0,0,27


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000110000000000000000000000000010011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 28, typeMask);//0,0,28

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000100000000000000000000000000000011001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 29, typeMask);//0,0,29




        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000010000000000000000000000000011001010"));
        masks.setIndexedTypeMask((byte) 0, (short) 30, typeMask);//0,0,30


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000010000000000000000000000010010001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 31, typeMask);//0,0,31


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000110000000000000000000000000011011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 32, typeMask);//0,0,32

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000110000000000000000000000000000011011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 33, typeMask);//0,0,33

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000011001010"));
        masks.setIndexedTypeMask((byte) 0, (short) 34, typeMask);//0,0,34

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000010110001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 35, typeMask);//0,0,35

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000100000000000000000000000000010001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 36, typeMask);//0,0,36

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000110000000000000000000000000000010011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 37, typeMask);//0,0,37

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000010000000000000000000000010011001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 38, typeMask);//0,0,38

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000100000000000000000000000000000010011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 39, typeMask);//0,0,39


        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000110100000000000000000000000000011011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 40, typeMask);//0,0,40

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000110010000000000000000000000000011001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 41, typeMask);//0,0,41

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000010100000000000000000000000000010001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 42, typeMask);//0,0,42

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000110000000000000000000000010010011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 43, typeMask);//0,0,43

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000110000000000000000000000000011001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 44, typeMask);//0,0,44

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000100100000000000000000000000000010011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 45, typeMask);//0,0,45

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000010001100"));
        masks.setIndexedTypeMask((byte) 0, (short) 46, typeMask);//0,0,46

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000011011010"));
        masks.setIndexedTypeMask((byte) 0, (short) 47, typeMask);//0,0,47

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000010100000000000000000000000000011001000"));
        masks.setIndexedTypeMask((byte) 0, (short) 48, typeMask);//0,0,48

        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000010011011000"));
        masks.setIndexedTypeMask((byte) 0, (short) 49, typeMask);//0,0,49


        // Group 1 in this method has 33 entries. Unlike group 1 of getAPStreetMasks, every entry
        // sets an int hash and none sets a blob hash. The int literal is the same at every index.
        // The long hash uses one of two literals, the short hash uses one of two, and the unsigned
        // byte literal varies from entry to entry.
        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 1, typeMask);//1,0,1


        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        masks.setIndexedTypeMask((byte) 1, (short) 2, typeMask);//1,0,2

        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101100000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 3, typeMask);//1,0,3

        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101100000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        masks.setIndexedTypeMask((byte) 1, (short) 4, typeMask);//1,0,4

        // Indices 5, 6, 25 and 27 are the only entries of this group that use the second long
        // literal. All the other indices use the literal seen at indices 1 to 4.
        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101100000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 5, typeMask);//1,0,5

        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101100000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        masks.setIndexedTypeMask((byte) 1, (short) 6, typeMask);//1,0,6


        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001000000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 7, typeMask);//1,0,7

        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001000000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        masks.setIndexedTypeMask((byte) 1, (short) 8, typeMask);//1,0,8

        // Index 9 uses the second of the two short literals. Indices 13, 19, 21, 25, 27, 28, 31
        // and 32 use it as well, and the rest of the group uses the first.
        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000011000000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        masks.setIndexedTypeMask((byte) 1, (short) 9, typeMask);//1,0,9

        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000101010000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        masks.setIndexedTypeMask((byte) 1, (short) 10, typeMask);//1,0,10


        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000001010100000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        masks.setIndexedTypeMask((byte) 1, (short) 11, typeMask);//1,0,11

        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101000000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 12, typeMask);//1,0,12

        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000011000000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 13, typeMask);//1,0,13

        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101000000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        masks.setIndexedTypeMask((byte) 1, (short) 14, typeMask);//1,0,14


        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000001010100000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 15, typeMask);//1,0,15

        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000101010000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 16, typeMask);//1,0,16


        // Index 17 sets the unsigned short hash and no unsigned byte hash, and it is the only
        // entry of this group to do so.
        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100000000000000"));
        typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        masks.setIndexedTypeMask((byte) 1, (short) 17, typeMask);//1,0,17


        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000101010100000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        masks.setIndexedTypeMask((byte) 1, (short) 18, typeMask);//1,0,18


        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000011000000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101100000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        masks.setIndexedTypeMask((byte) 1, (short) 19, typeMask);//1,0,19



        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010101010000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        masks.setIndexedTypeMask((byte) 1, (short) 20, typeMask);//1,0,20


        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000011000000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101100000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 21, typeMask);//1,0,21


        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010101010000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 22, typeMask);//1,0,22


        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010101000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        masks.setIndexedTypeMask((byte) 1, (short) 23, typeMask);//1,0,23


        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000101010000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        masks.setIndexedTypeMask((byte) 1, (short) 24, typeMask);//1,0,24


        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000011000000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101100000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 25, typeMask);//1,0,25

        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000101010100000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 26, typeMask);//1,0,26


        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000011000000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101100000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        masks.setIndexedTypeMask((byte) 1, (short) 27, typeMask);//1,0,27


        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000011000000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101000000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 28, typeMask);//1,0,28


        // Index 29 is the only entry of this group that sets both an unsigned byte hash and an
        // unsigned short hash, each with its own literal.
        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        masks.setIndexedTypeMask((byte) 1, (short) 29, typeMask);//1,0,29


        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000101010000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 30, typeMask);//1,0,30


        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000011000000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001000000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 31, typeMask);//1,0,31


        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000011000000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101000000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        masks.setIndexedTypeMask((byte) 1, (short) 32, typeMask);//1,0,32


        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010101000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 33, typeMask);//1,0,33







        // Group 2 here has eight entries. All of them share one byte literal, which differs from
        // the byte literal of group 2 in getAPStreetMasks, and none of them sets a long hash. They
        // differ only in which of the blob, unsigned byte and unsigned short hashes they set and
        // with which literals.
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
        masks.setIndexedTypeMask((byte) 2, (short) 1, typeMask);//2, 0, 1

        // Index 2 adds a blob hash to exactly what index 1 sets. Indices 3 and 4 pair up the same
        // way: index 4 adds the blob hash to what index 3 sets.
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
        typeMask.setBlobHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
        masks.setIndexedTypeMask((byte) 2, (short) 2, typeMask);//2, 0, 2


        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
        typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
        masks.setIndexedTypeMask((byte) 2, (short) 3, typeMask);//2, 0, 3


        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
        typeMask.setBlobHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
        masks.setIndexedTypeMask((byte) 2, (short) 4, typeMask);//2, 0, 4

        // Index 8 matches index 5 without the blob hash, and index 7 matches index 6 with a blob
        // hash added. The unsigned byte and unsigned short literals are swapped between the pair 5
        // and 8 and the pair 6 and 7.
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
        typeMask.setBlobHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
        typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        masks.setIndexedTypeMask((byte) 2, (short) 5, typeMask);//2, 0, 5

        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
        masks.setIndexedTypeMask((byte) 2, (short) 6, typeMask);//2, 0, 6

        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
        typeMask.setBlobHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
        masks.setIndexedTypeMask((byte) 2, (short) 7, typeMask);//2, 0, 7

        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
        typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        masks.setIndexedTypeMask((byte) 2, (short) 8, typeMask);//2, 0, 8

        // By this point setIndexedTypeMask has been called 90 times, each with a distinct pair: 49
        // calls in group 0, 33 in group 1 and 8 in group 2.
        return masks;
    }
}
