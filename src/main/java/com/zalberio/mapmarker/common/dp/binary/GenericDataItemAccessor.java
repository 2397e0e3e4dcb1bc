package com.zalberio.mapmarker.common.dp.binary;

import java.util.NoSuchElementException;

/**
 * <p>
 * This class does conversions from the internal peristence enumerations
 * that can represent nulls to the external representations. This is used by the
 * code localized for the binary datafile format. A missing value yields the
 * type's default value.
 * </p>
 */
public final class GenericDataItemAccessor {

    /**
     * Every method follows one pattern. A NoSuchElementException from the item becomes the type's
     * default value, and MMJETypeArraySizeExceededException is wrapped in LocalizationException.
     * Callers can therefore read optional fields without testing for them first. A null item is
     * not handled and throws NullPointerException.
     */
    private GenericDataItemAccessor() {
    }

    /**
     * Returns a boolean value for the specified GenericDataItem field.
     * 
     * @param localizedFlag
     *                - Multiple different boolean values
     * @return boolean value extracted from the GenericDataItem related to the
     *         data type id given.
     * @exception LocalizationException
     *                    thrown when the type array size is exceeded.
     */
    public static boolean getDataBool(int localizedFlag, GenericDataItem item) throws LocalizationException {

        // A missing field reads as false, the same as a stored false. Callers that must tell the
        // two apart need a separate check on the item.
        boolean returnBool = false;

        try {
            returnBool = item.getBoolean(localizedFlag);
        }
        catch (NoSuchElementException nsee) {
            // no item, return default
        }
        catch (MMJETypeArraySizeExceededException mmjetaseee) {
            // Only the size overflow is wrapped. Other runtime exceptions from the item pass
            // through unchanged.
            throw new LocalizationException(mmjetaseee);
        }

        return returnBool;
    }

    /**
     * Returns a byte value for the specified GenericDataItem field.
     * 
     * @param localizedFlag
     *            - Multiple different byte values.
     * @return The extracted byte value for the specified data type id.
     * @throws LocalizationException
     *             If the type array size is exceeded.
     */
    public static byte getDataByte(int localizedFlag, GenericDataItem item) throws LocalizationException {
        // A missing field reads as 0, the same as a stored 0.
        byte returnByte = 0;

        try {
            returnByte = item.getByte(localizedFlag);
        }
        catch (NoSuchElementException nsee) {
            // no item, return default
        }
        catch (MMJETypeArraySizeExceededException mmjetaseee) {
            throw new LocalizationException(mmjetaseee);
        }

        return returnByte;
    }

    /**
     * Returns a char value for the specified GenericDataItem field.
     * 
     * @param localizedFlag
     *            - Multiple different char values.
     * @return The extracted char value for the specified data type id.
     * @throws LocalizationException
     *             If the type array size is exceeded.
     */
    public static char getDataChar(int localizedFlag, GenericDataItem item) throws LocalizationException {
        // A missing field reads as the NUL character '\0'.
        char returnChar = '\0';

        try {
            returnChar = item.getChar(localizedFlag);
        }
        catch (NoSuchElementException nsee) {
            // no item, return default
        }
        catch (MMJETypeArraySizeExceededException mmjetaseee) {
            throw new LocalizationException(mmjetaseee);
        }

        return returnChar;
    }

    /**
     * Returns a double value for the specified GenericDataItem field.
     * @param localizedFlag
     *            - Multiple different double values.
     * @return The extracted double value for the specified data type id.
     * @throws LocalizationException
     *             If the type array size is exceeded.
     */
    public static double getDataDouble(int localizedFlag, GenericDataItem item) throws LocalizationException {
        // A missing field reads as 0.0, the same as a stored zero.
        double returnDouble = 0;

        try {
            returnDouble = item.getDouble(localizedFlag);
        }
        catch (NoSuchElementException nsee) {
            // no item, return default
        }
        catch (MMJETypeArraySizeExceededException mmjetaseee) {
            throw new LocalizationException(mmjetaseee);
        }

        return returnDouble;
    }

    /**
     * Returns a float value for the specified GenericDataItem field.
     * 
     * @param localizedFlag
     *            - Multiple different float values.
     * @return The extracted float value for the specified data type id.
     * @throws LocalizationException
     *             If the type array size is exceeded.
     */
    public static float getDataFloat(int localizedFlag, GenericDataItem item) throws LocalizationException {
        // A missing field reads as 0.0f.
        float returnFloat = 0;

        try {
            returnFloat = item.getFloat(localizedFlag);
        }
        catch (NoSuchElementException nsee) {
            // no item, return default
        }
        catch (MMJETypeArraySizeExceededException mmjetaseee) {
            throw new LocalizationException(mmjetaseee);
        }

        return returnFloat;
    }

    /**
     * Returns an int value for the specified GenericDataItem field.
     * @param localizedFlag
     *            - Multiple different int values.
     * @return The extracted int value for the specified data type id.
     * @throws LocalizationException
     *             If the type array size is exceeded.
     */
    public static int getDataInt(int localizedFlag, GenericDataItem item) throws LocalizationException {
        // A missing field reads as 0, the same as a stored 0.
        int returnInt = 0;

        try {
            returnInt = item.getInt(localizedFlag);
        }
        catch (NoSuchElementException nsee) {
            // no item, return default
        }
        catch (MMJETypeArraySizeExceededException mmjetaseee) {
            throw new LocalizationException(mmjetaseee);
        }

        return returnInt;
    }

    /**
     * Returns a long value for the specified GenericDataItem field.
     * @param localizedFlag
     *            - Multiple different long values.
     * @return The extracted long value for the specified data type id.
     * @throws LocalizationException
     *             If the type array size is exceeded.
     */
    public static long getDataLong(int localizedFlag, GenericDataItem item) throws LocalizationException {
        // A missing field reads as 0L.
        long returnLong = 0;

        try {
            returnLong = item.getLong(localizedFlag);
        }
        catch (NoSuchElementException nsee) {
            // no item, return default
        }
        catch (MMJETypeArraySizeExceededException mmjetaseee) {
            throw new LocalizationException(mmjetaseee);
        }

        return returnLong;
    }

    /**
     * Returns a short value for the specified GenericDataItem field.
     * @param localizedFlag
     *            - Multiple different short values.
     * @return The extracted short value for the specified data type id.
     * @throws LocalizationException
     *             If the type array size is exceeded.
     */
    public static short getDataShort(int localizedFlag, GenericDataItem item) throws LocalizationException {
        // A missing field reads as 0.
        short returnShort = 0;

        try {
            returnShort = item.getShort(localizedFlag);
        }
        catch (NoSuchElementException nsee) {
            // no item, return default
        }
        catch (MMJETypeArraySizeExceededException mmjetaseee) {
            throw new LocalizationException(mmjetaseee);
        }

        return returnShort;
    }

    /**
     * Returns a String value for the specified GenericDataItem field.
     * @param localizedFlag
     *            - Multiple different String values.
     * @return The extracted String value for the specified data type id.
     * @throws LocalizationException
     *             If the type array size is exceeded.
     */
    public static String getDataString(int localizedFlag, GenericDataItem item) throws LocalizationException {
        // Unlike the primitive getters, a missing field reads as null, so callers must check for
        // null before use.
        String returnString = null;

        try {
            returnString = item.getString(localizedFlag);
        }
        catch (NoSuchElementException nsee) {
            // no item, return null
        }
        catch (MMJETypeArraySizeExceededException mmjetaseee) {
            throw new LocalizationException(mmjetaseee);
        }

        return returnString;
    }

    /**
     * Returns the blob of the specified GenericDataItem field, or null when the item has none.
     */
    public static byte[] getDataBlob(int localizedFlag, GenericDataItem item) throws LocalizationException {
        try {
            return item.getBlob(localizedFlag);
        }
        catch (NoSuchElementException nsee) {
            return null;
        }
        catch (MMJETypeArraySizeExceededException mmjetaseee) {
            throw new LocalizationException(mmjetaseee);
        }
    }

    /**
     * Returns an unsigned byte value for the specified GenericDataItem field.
     * @param localizedFlag
     *            - Multiple different unsigned byte values.
     * @return The extracted unsigned byte value for the specified data type id.
     * @throws LocalizationException
     *             If the type array size is exceeded.
     */
    public static short getDataUnsignedByte(int localizedFlag, GenericDataItem item) throws LocalizationException {

        // Returned as a short so the full range of 0 to 255 fits. A missing field reads as 0.
        short returnShort = 0;

        try {
            returnShort = item.getUnsignedByte(localizedFlag);
        }
        catch (NoSuchElementException nsee) {
            // no item, return default
        }
        catch (MMJETypeArraySizeExceededException mmjetaseee) {
            throw new LocalizationException(mmjetaseee);
        }

        return returnShort;
    }

    /**
     * Returns an unsigned short value for the specified GenericDataItem field.
     * @param localizedFlag
     *            - Multiple different unsigned short values.
     * @return The extracted unsigned short value for the specified data type
     *         id.
     * @throws LocalizationException
     *             If the type array size is exceeded.
     */
    public static int getDataUnsignedShort(int localizedFlag, GenericDataItem item) throws LocalizationException {
        // Returned as an int so the full range of 0 to 65535 fits. A missing field reads as 0.
        int returnInt = 0;

        try {
            returnInt = item.getUnsignedShort(localizedFlag);
        }
        catch (NoSuchElementException nsee) {
            // no item, return default
        }
        catch (MMJETypeArraySizeExceededException mmjetaseee) {
            throw new LocalizationException(mmjetaseee);
        }

        return returnInt;
    }

    /**
     * Returns an IDataItem with the specified type and specified index.
     * @param type - The custom data type.
     * @param index - The index of the custom data.
     * @return The extracted IDataItem for the specified data type id and index.
     * @throws LocalizationException
     *             If the type array size is exceeded or the custom data type
     *             is invalid.
     */
    public static IDataItem getDataCustomItem(byte type, int index, GenericDataItem item) throws LocalizationException {
        // Missing custom data reads as null.
        IDataItem returnCustom = null;

        try {
            returnCustom = item.getCustomData(type, index);
        }
        catch (NoSuchElementException nsee) {
            // no item, return null
        }
        catch (MMJETypeArraySizeExceededException mmjetaseee) {
            throw new LocalizationException(mmjetaseee);
        }
        catch (InvalidCustomDataTypeException icdte) {
            // An invalid custom data type is also reported as LocalizationException, so callers
            // handle a single exception type.
            throw new LocalizationException(icdte);
        }

        return returnCustom;
    }
}
