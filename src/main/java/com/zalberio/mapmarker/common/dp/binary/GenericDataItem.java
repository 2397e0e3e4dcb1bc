package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.utils.DataInputUtilities;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.NoSuchElementException;

/**
 * A class used for storing data items indexed by their integer identity.
 */
public class GenericDataItem implements InternalCandidateConstants {
	// Explicit types - No autoboxing.
	private boolean[] booleans;
	/**
	 * Each value array has MAX_INDEX slots and stays null until its type is first put or read. A
	 * slot counts as holding a value only while its bit in the matching hash is set.
	 */
	private byte[] bytes;
	private char[] chars;
	private double[] doubles;
	private float[] floats;
	private int[] ints;
	private long[] longs;
	private short[] shorts;
	private String[] strings;
	private byte[][] blobs;
	/**
	 * Unsigned bytes are held in shorts and unsigned shorts in ints, so values up to 255 and 65535
	 * stay positive.
	 */
	private short[] unsignedBytes;
	private int[] unsignedShorts;

	// Custom data type(s)
	private IDataItem[][] customDatums;

	// Hashs for each type, fast method of checking for data elements
	private long boolHash;
	private long byteHash;
	private long charHash;
	private long doubleHash;
	private long floatHash;
	private long intHash;
	private long longHash;
	private long shortHash;
	private long stringHash;
	private long blobHash;
	private long unsignedByteHash;
	private long unsignedShortHash;

	// Hash(s) for custom type(s)
	private long[] customDatumHashes;

    private ICustomDataHandler customDataHandler;

    // The max number of elements allowed in a DataItem (for any type).
    private static final int MAX_INDEX = 63;

    public static final int MAX_UNSIGNED_BYTE = 0xff;
    public static final int MAX_UNSIGNED_SHORT = 0xffff;


    /**
     * Creates a new DI.
     */
    public GenericDataItem()
    {
        // Without a handler the item can neither hold nor read custom data.
        this(null);
    }

    /**
	 * Creates a new DI.
	 * @param customDataHandler the custom data handler.
	 */
	public GenericDataItem(ICustomDataHandler customDataHandler)
	{
		super();
        this.customDataHandler = customDataHandler;
	}

	/**
	 * Overridden toString method.
	 * @return a String representation of the data object.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(100);
		if (booleans != null) {
			sb.append("Bools:");
			sb.append(booleans.toString());
		}
		if (bytes != null) {
			sb.append("Bytes:");
			sb.append(bytes.toString());
		}
		if(chars != null){
			sb.append("Chars:");
			sb.append(chars.toString());
		}
		if (doubles != null) {
			sb.append("Doubles:");
			sb.append(doubles.toString());
		}
		if (floats != null) {
			sb.append("m_floats:");
			sb.append(floats.toString());
		}
		if (ints != null) {
			sb.append("ints:");
			sb.append(ints.toString());
		}
		if (longs != null) {
			sb.append("m_longs:");
			sb.append(longs.toString());
		}
		if (shorts != null) {
			sb.append("m_shorts:");
			sb.append(shorts.toString());
		}
		if (strings != null) {
			sb.append("m_strings:");
			sb.append(strings.toString());
		}
		if (blobs != null) {
			sb.append("m_blobs:");
			sb.append(blobs.toString());
		}
		if (unsignedBytes != null) {
			sb.append("m_unsignedBytes:");
			sb.append(unsignedBytes.toString());
		}
		if (unsignedShorts != null) {
			sb.append("m_unsignedShorts:");
			sb.append(unsignedShorts.toString());
		}

		if (customDatums != null) {
			sb.append("m_customDatums:");
			// When allocated, the custom array always has exactly three slots, so indexes 0 to 2
			// cover it.
			for (byte i = 0; i <= 2; i++) {
				if (customDatums[i] != null) {
					sb.append("CustomType " + i + ":");
					sb.append(customDatums[i].toString());
				}
			}
		}

		return sb.toString();
	}

	/* ********************************** hasXXX ******************************************** */

	/**
	 * Returns true if there is a boolean value associated with given id.
	 * @param id the id.
	 * @return true if there is a boolean value associated with given id.
	 */
	public boolean hasBoolean(int id) {
		// There is no range check here. Java uses only the low six bits of a long shift count, so
		// id 64 tests the same bit as id 0, and id -1 tests bit 63, which put never sets.
		return (1L << id & boolHash) != 0L;
	}

	/**
	 * Returns true if there is a m_byte associated with given id.
	 * @param id the id.
	 * @return true if there is a m_byte associated with given id.
	 */
	public boolean hasByte(int id) {
		return (1L << id & byteHash) != 0L;
	}

	/**
     * Returns true if there is a char associated with given id.
     * @param id the id.
     * @return true if there is a char associated with given id.
     */
    public boolean hasChar(int id) {
        return (1L << id & charHash) != 0L;
    }

	/**
	 * Returns true if there is a double associated with given id.
	 * @param id the id.
	 * @return true if there is a double associated with given id.
	 */
	public boolean hasDouble(int id) {
		return (1L << id & doubleHash) != 0L;
	}

	/**
	 * Returns true if there is a float associated with given id.
	 * @param id the id.
	 * @return true if there is a float associated with given id.
	 */
	public boolean hasFloat(int id) {
		return (1L << id & floatHash) != 0L;
	}

	/**
	 * Returns true if there is an integer associated with given id.
	 * @param id the id.
	 * @return true if there is an integer associated with given id.
	 */
	public boolean hasInteger(int id) {
		return (1L << id & intHash) != 0L;
	}

	/**
	 * Returns true if there is a long associated with given id.
	 * @param id the id.
	 * @return true if there is a long associated with given id.
	 */
	public boolean hasLong(int id) {
		return (1L << id & longHash) != 0L;
	}

	/**
	 * Returns true if there is a m_short associated with given id.
	 * @param id the id.
	 * @return true if there is a m_short associated with given id.
	 */
	public boolean hasShort(int id) {
		return (1L << id & shortHash) != 0L;
	}

	/**
	 * Returns true if there is a string associated with given id.
	 * @param id the id.
	 * @return true if there is a string associated with given id.
	 */
	public boolean hasString(int id) {
		return (1L << id & stringHash) != 0L;
	}

	/**
	 * Returns true if there is a blob associated with given id.
	 * @param id the id.
	 * @return true if there is a blob associated with given id.
	 */
	public boolean hasBlob(int id) {
		return (1L << id & blobHash) != 0L;
	}

	/**
	 * Returns true if there is an unsigned byte associated with given id.
	 * @param id the id.
	 * @return true if there is an unsigned byte associated with given id.
	 */
	public boolean hasUnsignedByte(int id) {
		return (1L << id & unsignedByteHash) != 0L;
	}

	/**
	 * Returns true if there is an unsigned short associated with given id.
	 * @param id the id.
	 * @return true if there is an unsigned short associated with given id.
	 */
	public boolean hasUnsignedShort(int id) {
		return (1L << id & unsignedShortHash) != 0L;
	}

	/**
	 * Returns true if there is a m_customData (of the specified type) associated with
	 * the given id.
	 * @param customType the data item type.
	 * @param id the id.
	 * @return true if there is a m_customData (of the specified type)
	 *         associated with the given id.
	 * @throws InvalidCustomDataTypeException if the data item type is not supported.
	 */
	public boolean hasCustomData(byte customType, int id)
			throws InvalidCustomDataTypeException {
		// For a supported type with nothing stored yet, the hashes array is still null and the
		// answer is false.
		if (isSupportedCustomType(customType)) {
			if(customDatumHashes != null) {
				return (1L << id & customDatumHashes[customType]) != 0L;
			} else {
				return false;
			}
		} else {
			throw new InvalidCustomDataTypeException("Invalid custom data type: "
					+ customType);
		}
	}

	/* ********************************** putXXX ******************************************** */

	/**
	 * Puts a boolean associated with given id.
	 * @param id the id.
	 * @param b the boolean.
	 * @exception MMJETypeArraySizeExceededException if the id exceeds the size of
	 * the internal array
	 */
	public void putBoolean(int id, boolean b) throws MMJETypeArraySizeExceededException {
		// The id is checked before allocation, so an out-of-range id leaves the item untouched. A
		// negative id passes this check, but the array store below then throws before the presence
		// bit is set.
		if (id >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
        }

        if (booleans == null) {
			booleans = new boolean[MAX_INDEX];
		}
		booleans[id] = b;
		// The presence bit, not the array slot, decides whether a value exists. A second put on
		// the same id overwrites the earlier value.
		boolHash |= 1L << id;
	}

	/**
	 * Puts a byte associated with given id.
	 * @param id the id.
	 * @param b the byte.
	 * @exception MMJETypeArraySizeExceededException if the id exceeds the size of
	 * the internal array
	 */
	public void putByte(int id, byte b) throws MMJETypeArraySizeExceededException {
		if (id >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
        }

		if (bytes == null) {
			bytes = new byte[MAX_INDEX];
		}
		bytes[id] = b;
		byteHash |= 1L << id;
	}

	/**
	 * Puts a char associated with given id.
	 * @param id the id.
	 * @param c the char.
	 * @exception MMJETypeArraySizeExceededException if the id exceeds the size of the internal array.
	 */
	public void putChar(int id, char c) throws MMJETypeArraySizeExceededException {
		if (id >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
        }

        if(chars == null){
			chars = new char[MAX_INDEX];
		}
		chars[id] = c;
		charHash |= 1L << id;
	}

	/**
	 * Puts a double associated with given id.
	 * @param id the id.
	 * @param d the double.
	 * @exception MMJETypeArraySizeExceededException if the id exceeds the size of
	 * the internal array
	 */
	public void putDouble(int id, double d) throws MMJETypeArraySizeExceededException {
		if (id >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
        }

		if (doubles == null) {
			doubles = new double[MAX_INDEX];
		}
		doubles[id] = d;
		doubleHash |= 1L << id;
	}

	/**
	 * Puts a float associated with given id.
	 * @param id the id.
	 * @param f the float.
	 * @exception MMJETypeArraySizeExceededException if the id exceeds the size of
	 * the internal array
	 */
	public void putFloat(int id, float f) throws MMJETypeArraySizeExceededException {
		if (id >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
        }

		if (floats == null) {
			floats = new float[MAX_INDEX];
		}

		floats[id] = f;
		floatHash |= 1L << id;
	}

	/**
	 * Puts an int associated with given id.
	 * @param id the id.
	 * @param i the int.
	 * @exception MMJETypeArraySizeExceededException if the id exceeds the size of
	 * the internal array.
	 */
	public void putInt(int id, int i)
	throws MMJETypeArraySizeExceededException {
		if (id >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
        }

        if (ints == null) {
			ints = new int[MAX_INDEX];
		}
		ints[id] = i;
		intHash |= 1L << id;
	}

	/**
	 * Puts a long associated with given id.
	 * @param id the id.
	 * @param l the long.
	 * @exception MMJETypeArraySizeExceededException if the id exceeds the size of
	 * the internal array
	 */
	public void putLong(int id, long l) throws MMJETypeArraySizeExceededException {
		if (id >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
        }

		if (longs == null) {
			longs = new long[MAX_INDEX];
		}
		longs[id] = l;
		longHash |= 1L << id;
	}

	/**
	 * Puts a short associated with given id.
	 * @param id the id.
	 * @param s the short.
	 * @exception MMJETypeArraySizeExceededException if the id exceeds the size of
	 * the internal array
	 */
	public void putShort(int id, short s) throws MMJETypeArraySizeExceededException {
		if (id >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
        }

        if (shorts == null) {
			shorts = new short[MAX_INDEX];
		}
		shorts[id] = s;
		shortHash |= 1L << id;
	}

	/**
	 * Puts a string associated with given id.
	 * @param id the id.
	 * @param s the string.
	 * @exception MMJETypeArraySizeExceededException if the id exceeds the size of the internal array
	 */
	public void putString(int id, String s) throws MMJETypeArraySizeExceededException {
		if (id >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
        }

		if (strings == null) {
			strings = new String[MAX_INDEX];
		}
		strings[id] = s;
		stringHash |= 1L << id;
	}

	/**
	 * Puts a blob associated with given id.
	 * @param id the id.
	 * @param blob the blob.
	 * @exception MMJETypeArraySizeExceededException if the id exceeds the size of
	 * the internal array
	 */
	public void putBlob(int id, byte[] blob) throws MMJETypeArraySizeExceededException {
		if (id >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
        }

        if (blobs == null) {
			blobs = new byte[MAX_INDEX][];
		}
		blobs[id] = blob;
		blobHash |= 1L << id;
	}

	/**
	 * Puts an unsigned byte associated with given id.
	 * @param id the id.
	 * @param s the unsigned byte (maximum is 255).
	 * @exception MMJETypeArraySizeExceededException if the id exceeds the size of
	 * the internal array
	 */
	public void putUnsignedByte(int id, short s) throws MMJETypeArraySizeExceededException {
		if (id >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
        }

		if (unsignedBytes == null) {
			unsignedBytes = new short[MAX_INDEX];
		}
		unsignedBytes[id] = s;
		unsignedByteHash |= 1L << id;
	}

	/**
	 * Puts a unsigned short associated with given id.
	 * @param id the id.
	 * @param i the unsigned short (maximum is 65535).
	 * @exception MMJETypeArraySizeExceededException if the id exceeds the size of
	 * the internal array
	 */
	public void putUnsignedShort(int id, int i) throws MMJETypeArraySizeExceededException {
		if (id >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
        }

		if (unsignedShorts == null) {
			unsignedShorts = new int[MAX_INDEX];
		}
		unsignedShorts[id] = i;
		unsignedShortHash |= 1L << id;
	}

	/**
       * Puts a m_customData (for the specified type) associated with given id.
       * @param customType the data item type.
	 * @param id the id.
	 * @param customData the custom data item.
       * @throws InvalidCustomDataTypeException if the data item type is not supported.
       * @throws MMJETypeArraySizeExceededException if the id exceeds the size of
       * the internal array.
       */
    public void putCustomData(byte customType, int id, IDataItem customData)
    throws InvalidCustomDataTypeException, MMJETypeArraySizeExceededException
    {
        if (isSupportedCustomType(customType)) {
            if (id >= MAX_INDEX) {
                throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
            }

            if(customDatums == null) {
               // The outer arrays are fixed at three types. Each per-type array below is allocated
               // only on the first put for that type.
               customDatums = new IDataItem[3][];
			}

            if(customDatumHashes == null) {
				customDatumHashes = new long[3];
			}

            if (customDatums[customType] == null) {
				customDatums[customType] = new IDataItem[MAX_INDEX];
			}

            customDatums[customType][id] = customData;

			customDatumHashes[customType] |= 1L << id;
        } else {
            throw new InvalidCustomDataTypeException("Invalid custom data type: " + customType);
        }
    }

	/* ********************************** getXXX ******************************************** */

	/**
	 * Retrieves a boolean  stored at given id. If there is no boolean associate with
	 * given id a NoSuchElementException is thrown.
	 * @param id the id.
	 * @return the boolean stored.
	 * @exception NoSuchElementException if id does not exist in the data item
	 * @exception MMJETypeArraySizeExceededException if the id exceeds the size of the internal array
	 */
	public boolean getBoolean(int id) throws MMJETypeArraySizeExceededException {
		if (id >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
        }

        // The null check covers an item that never held this type. Once a bit is set, the array
        // has been allocated, either by put or by read.
        if(booleans == null || !hasBoolean(id)) {
			throw new NoSuchElementException("Invalid mask index: " + id);
		} else {
			return booleans[id];
		}
	}

	/**
	 * Retrieves a byte stored at given id. If there is no byte associate with
	 * given id a NoSuchElementException is thrown.
	 * @param id the id.
	 * @return the byte stored.
     * @exception MMJETypeArraySizeExceededException if the id exceeds the size of the internal array
	 */
	public byte getByte(int id) throws MMJETypeArraySizeExceededException {
		if (id >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
        }

        if(bytes == null || !hasByte(id)) {
			throw new NoSuchElementException("Invalid mask index: " + id);
		} else {
			return bytes[id];
		}
	}

	/**
	 * Retrieves a char stored at given id. If there is no char associated with
	 * given id a NoSuchElementException is thrown.
	 * @param id the id.
	 * @return the char stored.
	 * @throws MMJETypeArraySizeExceededException if the id exceeds the size of the internal array
	 */
	public char getChar(int id)  throws MMJETypeArraySizeExceededException {
		if (id >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
        }

        if(chars == null || !hasChar(id)) {
			throw new NoSuchElementException("Invalid mask index: " + id);
		} else {
			return chars[id];
		}
	}

	/**
	 * Retrieves a double  stored at given id. If there is no double associate with
	 * given id a NoSuchElementException is thrown.
	 * @param id the id.
	 * @return the double stored.
	 * @exception MMJETypeArraySizeExceededException if the id exceeds the size of the internal array
	 */
	public double getDouble(int id) throws MMJETypeArraySizeExceededException {
		if (id >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
        }

        if(doubles == null || !hasDouble(id)) {
			throw new NoSuchElementException("Invalid mask index: "+ id);
		} else {
			return doubles[id];
		}
	}

	/**
	 * Retrieves a float stored at given id. If there is no float associate with
	 * given id a NoSuchElementException is thrown.
	 * @param id the id.
	 * @return the float stored.
	 * @exception MMJETypeArraySizeExceededException if the id exceeds the size of the internal array
	 */
	public float getFloat(int id) throws MMJETypeArraySizeExceededException {
		if (id >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
        }

        if(floats == null || !hasFloat(id)){
			throw new NoSuchElementException("Invalid mask index: "+ id);
		} else {
			return floats[id];
		}
	}

	/**
	 * Retrieves an int stored at given id. If there is no int associate with
	 * given id a NoSuchElementException is thrown.
	 * @param id the id.
	 * @return the int stored.
	 * @exception MMJETypeArraySizeExceededException if the id exceeds the size of the internal array
	 */
	public int getInt(int id) throws MMJETypeArraySizeExceededException {
		if (id >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
        }

        if(ints == null || !hasInteger(id)) {
			throw new NoSuchElementException("Invalid mask index: "+ id);
		} else {
			return ints[id];
		}
	}

	/**
	 * Retrieves a long stored at given id. If there is no long associate with
	 * given id a NoSuchElementException is thrown.
	 * @param id the id.
	 * @return the long stored.
	 * @exception MMJETypeArraySizeExceededException if the id exceeds the size of the internal array
	 */
	public long getLong(int id) throws MMJETypeArraySizeExceededException {
		if (id >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
        }

        if(longs == null || !hasLong(id)) {
			throw new NoSuchElementException("Invalid mask index: "+ id);
		} else {
			return longs[id];
		}
	}

	/**
	 * Retrieves a short stored at given id. If there is no short associate with
	 * given id a NoSuchElementException is thrown.
	 * @param id the id.
	 * @return the short stored.
	 * @exception MMJETypeArraySizeExceededException if the id exceeds the size of the internal array
	 */
	public short getShort(int id) throws MMJETypeArraySizeExceededException {
		if (id >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
        }

        if(shorts == null || !hasShort(id)) {
			throw new NoSuchElementException("Invalid mask index: "+ id);
		} else {
			return shorts[id];
		}
	}

	/**
	 * Retrieves a string stored at given id. If there is no string associate with
	 * given id a NoSuchElementException is thrown.
	 * @param id the id.
	 * @return the string stored.
	 * @exception MMJETypeArraySizeExceededException if the id exceeds the size of the internal array
	 */
	public String getString(int id) throws MMJETypeArraySizeExceededException {
		if (id >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
        }

        if(strings == null || !hasString(id)) {
			throw new NoSuchElementException("Invalid mask index: "+ id);
		} else {
			return strings[id];
		}
	}

	/**
	 * Retrieves a blob  stored at given id. If there is no blob associate with
	 * given id a NoSuchElementException is thrown.
	 * @param id the id.
	 * @return the blob stored.
	 * @exception MMJETypeArraySizeExceededException if the id exceeds the size of the internal array
	 */
	public byte[] getBlob(int id) throws MMJETypeArraySizeExceededException {
		if (id >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
        }

        if(blobs == null || !hasBlob(id)) {
			throw new NoSuchElementException("Invalid mask index: "+ id);
		} else {
			return blobs[id];
		}
	}

    /**
	 * Retrieves an unsigned byte stored at given id. If there is no unsigned
	 * byte associate with given id a NoSuchElementException is thrown.
	 * @param id the id.
	 * @return the unsigned byte stored.
	 * @exception MMJETypeArraySizeExceededException if the id exceeds the size
	 * of the internal array.
	 */
	public short getUnsignedByte(int id) throws MMJETypeArraySizeExceededException {
		if (id >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
        }

        if(unsignedBytes == null || !hasUnsignedByte(id)) {
			throw new NoSuchElementException("Invalid mask index: "+ id);
		} else {
			return unsignedBytes[id];
		}
	}

	/**
	 * Retrieves an unsigned short  stored at given id. If there is no unsigned
	 * short associate with given id a NoSuchElementException is thrown.
	 * @param id the id.
	 * @return the unsigned short stored.
     * @exception MMJETypeArraySizeExceededException if the id exceeds the size
     * of the internal array.
	 */
	public int getUnsignedShort(int id) throws MMJETypeArraySizeExceededException {
		if (id >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
        }

        if(unsignedShorts == null || !hasUnsignedShort(id)) {
			throw new NoSuchElementException("Invalid mask index: "+ id);
		} else {
			return unsignedShorts[id];
		}
	}

    /**
     * Retrieves a m_customData type stored at given id. If there is no
     * m_customData of the specified type associated with given id a
     * NoSuchElementException is thrown.
     * @param customType the data item type.
     * @param id the id.
     * @return the m_customData stored.
     * @throws InvalidCustomDataTypeException if the data item type is not supported.
     * @throws MMJETypeArraySizeExceededException if the id exceeds the size of
     * the internal array.
     */
    public IDataItem getCustomData(byte customType, int id)
        throws InvalidCustomDataTypeException, MMJETypeArraySizeExceededException
    {
        // The type is validated before the id, so an unsupported type reports
        // InvalidCustomDataTypeException even when the id is also out of range.
        if (isSupportedCustomType(customType)) {
            if (id >= MAX_INDEX) {
                throw new MMJETypeArraySizeExceededException("Invalid mask index: " + id);
            }

            if(customDatums == null || !hasCustomData(customType, id)) {
			    throw new NoSuchElementException("Invalid mask index: "+ id);
		    } else {
                return customDatums[customType][id];
            }
        } else {
           throw new InvalidCustomDataTypeException("Invalid custom data type: " + customType);
        }
    }

    /* **************** remove XXX ****************/

    /**
     * Clears the bit at the given index in the hash. The sign bit is always cleared as well.
     * @param index the index of the bit to clear.
     * @param hash the hash to clear the bit in.
     * @return the hash with the bit cleared.
     */
    private long clearBit( int index, long hash )
    {
        // The mask keeps every bit except the sign bit and the given one; for index 3 it is
        // 0x7FFFFFFFFFFFFFF7. Callers reject index 63 and above, and put never sets bit 63, so
        // also clearing the sign bit loses nothing.
        return hash & ( 0x7fffffffffffffffL ^ 1L << index );
    }

    /**
     * Removes and returns the boolean stored at the given index.
     * @param index the index.
     * @return the boolean stored at the given index.
     * @throws NoSuchElementException if the internal array is null, or there is no boolean stored at the index
     * @exception MMJETypeArraySizeExceededException if the id exceeds the size of the internal array
     */
    protected boolean removeBoolean(int index) throws MMJETypeArraySizeExceededException
    {
    	if (index >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + index);
        }

    	if(booleans == null || !hasBoolean(index))
    		throw new NoSuchElementException("Invalid mask index: " + index);

    	// Only the presence bit is cleared. The slot keeps its value until overwritten, but has
    	// and get treat it as absent from here on.
    	boolHash = clearBit(index, boolHash);
    	return booleans[index];
    }

    /**
     * Removes and returns the byte item stored at the given index.
     * @param index
     * @return the byte item stored at the given index.
     * @throws NoSuchElementException if the internal array is null, or there is no byte stored at the index.
     * @exception MMJETypeArraySizeExceededException if the id exceeds the size of the internal array.
     */
    public byte removeByte(int index) throws MMJETypeArraySizeExceededException {
    	if (index >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + index);
        }

    	if(bytes == null || !hasByte(index))
    		throw new NoSuchElementException("Invalid mask index: " + index);

    	byteHash = clearBit( index, byteHash );
    	return bytes[index];
    }

    /**
     * Removes and returns the char item stored at the given index.
     * @param index
     * @return the char item stored at the given index.
     * @throws NoSuchElementException if the internal array is null, or there is no char stored at the index.
     * @exception MMJETypeArraySizeExceededException if the id exceeds the size of the internal array.
     */
    public char removeChar(int index) throws MMJETypeArraySizeExceededException {
    	if (index >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + index);
        }

    	if(chars == null || !hasChar(index))
            throw new NoSuchElementException("Invalid mask index: " + index);

    	charHash = clearBit( index, charHash );
    	return chars[index];
    }

    /**
     * Removes and returns the double item stored at the given index.
     * @param index
     * @return the double item stored at the given index.
     * @throws NoSuchElementException if the internal array is null, or there is no double stored at the index.
     * @exception MMJETypeArraySizeExceededException if the id exceeds the size of the internal array.
     */
    public double removeDouble(int index) throws MMJETypeArraySizeExceededException {
    	if (index >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + index);
        }

    	if(doubles == null || !hasDouble(index))
            throw new NoSuchElementException("Invalid mask index: " + index);

    	doubleHash = clearBit( index, doubleHash );
    	return doubles[index];
    }

    /**
     * Removes and returns the float item stored at the given index.
     * @param index
     * @return the float item stored at the given index.
     * @throws NoSuchElementException if the internal array is null, or there is no float stored at the index.
     * @exception MMJETypeArraySizeExceededException if the id exceeds the size of the internal array.
     */
    public float removeFloat(int index) throws MMJETypeArraySizeExceededException {
    	if (index >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + index);
        }

    	if(floats == null || !hasFloat(index))
            throw new NoSuchElementException("Invalid mask index: " + index);

    	floatHash = clearBit( index, floatHash );
    	return floats[index];
    }

    /**
     * Removes and returns the int item stored at the given index.
     * @param index
     * @return the int item stored at the given index.
     * @throws NoSuchElementException if the internal array is null, or there is no int stored at the index.
     * @exception MMJETypeArraySizeExceededException if the id exceeds the size of the internal array.
     */
    public int removeInt(int index) throws MMJETypeArraySizeExceededException {
    	if (index >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + index);
        }

    	if(ints == null || !hasInteger(index))
            throw new NoSuchElementException("Invalid mask index: " + index);

    	intHash = clearBit( index, intHash );
    	return ints[index];
    }

    /**
     * Removes and returns the long item stored at the given index.
     * @param index
     * @return the long item stored at the given index.
     * @throws NoSuchElementException if the internal array is null, or there is no long stored at the index.
     * @exception MMJETypeArraySizeExceededException if the id exceeds the size of the internal array.
     */
    public long removeLong(int index) throws MMJETypeArraySizeExceededException {
    	if (index >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + index);
        }

    	if(longs == null || !hasLong(index))
    		throw new NoSuchElementException("Invalid mask index: " + index);

    	longHash = clearBit( index, longHash );
    	return longs[index];
    }

    /**
     * Removes and returns the short item stored at the given index.
     * @param index
     * @return the short item stored at the given index.
     * @throws NoSuchElementException if the internal array is null, or there is no short stored at the index.
     * @exception MMJETypeArraySizeExceededException if the id exceeds the size of the internal array.
     */
    public short removeShort(int index) throws MMJETypeArraySizeExceededException {
    	if (index >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + index);
        }

    	if(shorts == null || !hasShort(index))
            throw new NoSuchElementException("Invalid mask index: " + index);

    	shortHash = clearBit( index, shortHash );
    	return shorts[index];
    }

    /**
     * Removes and returns the String item stored at the given index.
     * @param index
     * @return the String item stored at the given index.
     * @throws NoSuchElementException if the internal array is null, or there is no String stored at the index.
     * @exception MMJETypeArraySizeExceededException if the id exceeds the size of the internal array.
     */
    public String removeString(int index) throws MMJETypeArraySizeExceededException {
    	if (index >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + index);
        }

    	if(strings == null || !hasString(index))
            throw new NoSuchElementException("Invalid mask index: " + index);

    	// The String stays referenced by the array until a later put or read overwrites the slot.
    	stringHash = clearBit( index, stringHash );
    	return strings[index];
    }

    /**
     * Removes and returns the blob item stored at the given index.
     * @param index
     * @return the blob item stored at the given index.
     * @throws NoSuchElementException if the internal array is null, or there is no blob stored at the index.
     * @exception MMJETypeArraySizeExceededException if the id exceeds the size of the internal array.
     */
    public byte[] removeBlob(int index) throws MMJETypeArraySizeExceededException {
    	if (index >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + index);
        }

    	if(blobs == null || !hasBlob(index))
            throw new NoSuchElementException("Invalid mask index: " + index);

    	blobHash = clearBit( index, blobHash );
    	return blobs[index];
    }

    /**
     * Removes and returns the unsigned byte item stored at the given index.
     * @param index
     * @return the unsigned byte item stored at the given index.
     * @throws NoSuchElementException if the internal array is null, or there is no unsigned byte stored at the index.
     * @exception MMJETypeArraySizeExceededException if the id exceeds the size of the internal array.
     */
    public short removeUnsignedByte(int index) throws MMJETypeArraySizeExceededException {
    	if (index >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + index);
        }

    	if(unsignedBytes == null || !hasUnsignedByte(index))
            throw new NoSuchElementException("Invalid mask index: " + index);

    	unsignedByteHash = clearBit( index, unsignedByteHash );
    	return unsignedBytes[index];
    }

    /**
     * Removes and returns the unsigned short item stored at the given index.
     * @param index
     * @return the unsigned short item stored at the given index.
     * @throws NoSuchElementException if the internal array is null, or there is no unsigned short stored at the index.
     * @exception MMJETypeArraySizeExceededException if the id exceeds the size of the internal array.
     */
    public int removeUnsignedShort(int index) throws MMJETypeArraySizeExceededException {
    	if (index >= MAX_INDEX) {
            throw new MMJETypeArraySizeExceededException("Invalid mask index: " + index);
        }

    	if(unsignedShorts == null || !hasUnsignedShort(index))
            throw new NoSuchElementException("Invalid mask index: " + index);

    	unsignedShortHash = clearBit( index, unsignedShortHash );
    	return unsignedShorts[index];
    }

    /**
     * Removes and returns the custom item stored at the given index.
     * @param customType
     * @param index
     * @return the custom item stored at the given index.
     * @throws NoSuchElementException if the internal array is null, or there is no custom item stored at the index.
     * @throws InvalidCustomDataTypeException if the custom type is not supported
     * @exception MMJETypeArraySizeExceededException if the id exceeds the size of the internal array.
     */
    public IDataItem removeCustomData(byte customType, int index)
        throws InvalidCustomDataTypeException, MMJETypeArraySizeExceededException
    {
        if (isSupportedCustomType(customType)) {
        	if (index >= MAX_INDEX) {
                throw new MMJETypeArraySizeExceededException("Invalid mask index: " + index);
            }

        	if(customDatums == null || !hasCustomData(customType, index))
                throw new NoSuchElementException("Invalid mask index: " + index);

        	// The custom item stays referenced by the array until the slot is overwritten; only
        	// its presence bit is cleared.
        	customDatumHashes[customType] = clearBit( index, customDatumHashes[customType] );
        	return customDatums[customType][index];
        } else {
           throw new InvalidCustomDataTypeException("Invalid custom data type: " + customType);
        }
    }

	/**
	 * Checks if the customType is supported by this <code>GenericDataItem</code>
	 * @param customType the data item type to check.
	 * @return true if the data item type is supported.
	 */
    private boolean isSupportedCustomType( byte customType )
    {
        // A null handler makes every custom type unsupported, so the custom accessors then throw
        // InvalidCustomDataTypeException.
        if( customDataHandler != null &&
            customType >= 0 && customType < customDataHandler.getNumberOfSupportedTypes())
        	return true;
        return false;
    }

	/**
     * Reads a data item from the definition given.
     * @param di the data input stream to read from.
     * @param typeMask the type hashes mask.
     * @throws IOException if an I/O error occurs.
     * @throws MMJEDataCorruptedException if the data to read is potentially corrupt
     */
    protected void read(DataInput di, TypeMask typeMask)
        throws IOException, MMJEDataCorruptedException
    {
		// A null mask means the stream carries the mask ahead of the values, as write produces
		// with writeMask true. A caller that passes a mask must already have consumed it from the
		// stream.
		if (typeMask == null) {
			typeMask = new TypeMask();
			typeMask.read(di);
		}

		// The hashes are replaced wholesale from the mask. Anything previously put on this item no
		// longer counts as present unless the mask lists it.
		boolHash         = typeMask.getBoolHash();
		byteHash         = typeMask.getByteHash();
		charHash         = typeMask.getCharHash();
		doubleHash       = typeMask.getDoubleHash();
		floatHash        = typeMask.getFloatHash();
		intHash          = typeMask.getIntHash();
		longHash         = typeMask.getLongHash();
		shortHash        = typeMask.getShortHash();
		stringHash       = typeMask.getStringHash();
		blobHash         = typeMask.getBlobHash();
	    unsignedByteHash = typeMask.getUnsignedByteHash();
	    unsignedShortHash= typeMask.getUnsignedShortHash();
	    customDatumHashes=  typeMask.getCustomDatumHashes();

		// All fixed-width values come from this one buffer. They are consumed in the order below
		// at these widths: boolean, byte and unsigned byte take 1 byte; char, short and unsigned
		// short take 2; float and int take 4; double and long take 8. The buffer length must equal
		// their sum. For example, two booleans, one int and one double need 2 + 4 + 8 = 14 bytes.
		// Strings, blobs and custom data come after this block in the stream and are read directly
		// from di.
		byte[] buffer = DataInputUtilities.readByteArray(di, typeMask.getHashKeyCount());
		int position = 0;

		// The type order here must match the order in write: boolean, byte, char, double, float,
		// int, long, short, unsigned byte, unsigned short, then strings, blobs and custom data.
		// Reordering either side shifts every later value.
		if (boolHash != 0) {
			byte[] hashArray = typeMask.getBoolHashBits();
			booleans = new boolean[MAX_INDEX];
			for(int i = 0; i < hashArray.length; i++) {
				// Any non-zero byte reads as true, which matches writeBoolean writing 1 or 0.
				booleans[hashArray[i]] = (buffer[position++] != 0);
			}
		}
		if (byteHash != 0) {
			byte[] hashArray = typeMask.getByteHashBits();
			bytes = new byte[MAX_INDEX];
			for(int i = 0; i < hashArray.length; i++) {
				bytes[hashArray[i]] = buffer[position++];
			}
		}
		if (charHash != 0) {
			byte[] hashArray = typeMask.getCharHashBits();
			chars = new char[MAX_INDEX];
			for(int i = 0; i < hashArray.length; i++) {
				// Each char takes two bytes of the buffer, matching writeChar in write.
				chars[hashArray[i]] = DataInputUtilities.getCharFromByteArray(position,buffer);
				position += 2;
			}
		}
		if (doubleHash != 0) {
			byte[] hashArray = typeMask.getDoubleHashBits();
			doubles = new double[MAX_INDEX];
			for(int i = 0; i < hashArray.length; i++) {
				doubles[hashArray[i]] = DataInputUtilities.getDoubleFromByteArray(position,buffer);
				position += 8;
			}
		}
		if (floatHash != 0) {
			byte[] hashArray = typeMask.getFloatHashBits();
			floats = new float[MAX_INDEX];
			for(int i = 0; i < hashArray.length; i++) {
				floats[hashArray[i]] = DataInputUtilities.getFloatFromByteArray(position,buffer);
				position += 4;
			}
		}
		if (intHash != 0) {
			byte[] hashArray = typeMask.getIntHashBits();
			ints = new int[MAX_INDEX];
			for(int i = 0; i < hashArray.length; i++) {
				ints[hashArray[i]] = DataInputUtilities.getIntFromByteArray(position,buffer);
				position += 4;
			}
		}
		if (longHash != 0) {
			byte[] hashArray = typeMask.getLongHashBits();
			longs = new long[MAX_INDEX];
			for(int i = 0; i < hashArray.length; i++) {
				longs[hashArray[i]] = DataInputUtilities.getLongFromByteArray(position,buffer);
				position += 8;
			}
		}
		if (shortHash != 0) {
			byte[] hashArray = typeMask.getShortHashBits();
			shorts = new short[MAX_INDEX];
			for(int i = 0; i < hashArray.length; i++) {
				shorts[hashArray[i]] = DataInputUtilities.getShortFromByteArray(position,buffer);
				position += 2;
			}
		}
		if (unsignedByteHash != 0) {
			byte[] hashArray = typeMask.getUnsignedByteHashArray();
			unsignedBytes = new short[MAX_INDEX];
			// A byte counter is enough as long as the list holds fewer than 128 entries.
			for(byte i = 0; i < hashArray.length; i++) {
				unsignedBytes[hashArray[i]] = DataInputUtilities.getUnsignedByteFromByteArray(position,buffer);
				position ++;
			}
		}
		if (unsignedShortHash != 0) {
			byte[] hashArray = typeMask.getUnsignedShortHashArray();
			unsignedShorts = new int[MAX_INDEX];
			for(byte i = 0; i < hashArray.length; i++) {
				unsignedShorts[hashArray[i]] = DataInputUtilities.getUnsignedShortFromByteArray(position,buffer);
				position += 2;
			}
		}
		// strings
		if (stringHash != 0) {
			byte[] hashArray = typeMask.getStringHashBits();
			// An already allocated strings array is reused. Slots not listed in this mask may keep
			// earlier values, but their presence bits were cleared when the hashes were loaded
			// above.
			if(hashArray.length != 0 && strings == null) {
				strings = new String[MAX_INDEX];
			}
			for(int i = 0; i < hashArray.length; i++)
				strings[hashArray[i]] = di.readUTF();
		}
		// blobs
		if (blobHash != 0) {
			byte[] hashArray = typeMask.getBlobHashBits();
			// Blobs follow the same reuse rule as strings: unlisted slots are unreachable because
			// their bits are clear.
			if(hashArray.length != 0 && blobs == null) {
				blobs = new byte[MAX_INDEX][];
			}
			for(int i = 0; i < hashArray.length; i++) {
				int size = di.readInt();
				// A negative length cannot come from write, which records blob.length, so it is
				// reported as corruption instead of being passed on.
				if (size < 0) {
					throw new MMJEDataCorruptedException("Invalid blob size: " + size);
				}
				blobs[hashArray[i]] = readBlob(di, size);
			}
		}

		// custom data
		if (customDatumHashes != null) {
            // Custom entries can only be rebuilt through the handler, so custom hashes in the
            // stream on an item built without one are treated as corruption.
            if (customDataHandler == null) {
                throw new MMJEDataCorruptedException("Unable to read custom data.");
            }

            // Custom data read here replaces any held before; earlier entries are dropped.
            customDatums = new IDataItem[3][];

            for (byte currentType = 0; currentType < customDataHandler.getNumberOfSupportedTypes(); currentType++) {
                // A type with a zero hash has no entries in the stream and is skipped, mirroring
                // write.
                if (customDatumHashes[currentType] != 0L) {
                    byte[] hashArray = typeMask.getCustomDatumHashArray(currentType);
                    if (hashArray.length > 0 && customDatums[currentType] == null) {
                        customDatums[currentType] = new IDataItem[MAX_INDEX];
                    }
                    for (byte i = 0; i < hashArray.length; i++) {

                        // Each entry gets a fresh instance from the handler, which then reads its
                        // own bytes. A null instance means the handler cannot build this type.
                        IDataItem di2 = customDataHandler.getCustomDataInstance(currentType);
						if (di2 == null) {
							throw new MMJEDataCorruptedException("Unable to read custom data.");
						}

						di2.read(di);
						customDatums[currentType][hashArray[i]] = di2;
                    }
                }
            }
        }
    }

	/**
	 * Reads a blob of the given size, growing the result only as data actually arrives.
	 * @param di the data input stream to read from.
	 * @param size the number of bytes to read.
	 * @return the bytes read.
	 * @throws IOException if an I/O error occurs.
	 * @throws MMJEDataCorruptedException if the data to read is potentially corrupt
	 */
	private static byte[] readBlob(DataInput di, int size)
		throws IOException, MMJEDataCorruptedException
	{
		// Blobs up to one chunk are read in a single step. Larger sizes are read in 8192-byte
		// pieces, so memory grows only as bytes actually arrive rather than allocating the
		// declared size before any of it is read. A size of 20000 is read as 8192 + 8192 + 3616.
		final int chunk = 8192;
		if (size <= chunk) {
			return DataInputUtilities.readByteArray(di, size);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
		byte[] part = new byte[chunk];
		int remaining = size;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk);
			// readFully fails with EOFException if the stream ends before n bytes, so a declared
			// size larger than the remaining data never yields a short blob.
			di.readFully(part, 0, n);
			out.write(part, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Gets the <code>typeMask</code> for this <code>GenericDataItem</code>.
	 * @return the <code>typeMask</code> for this <code>GenericDataItem</code>.
	 */
	protected TypeMask getMask()
	{
        // Builds the mask from the current presence bits of every type, so it lists exactly the
        // slots that hold values.
        TypeMask typeMask = new TypeMask();
        typeMask.setBoolHash(boolHash);
        typeMask.setByteHash(byteHash);
        typeMask.setCharHash(charHash);
        typeMask.setDoubleHash(doubleHash);
        typeMask.setFloatHash(floatHash);
        typeMask.setIntHash(intHash);
        typeMask.setLongHash(longHash);
        typeMask.setShortHash(shortHash);
        typeMask.setStringHash(stringHash);
        typeMask.setBlobHash(blobHash);
        typeMask.setUnsignedByteHash(unsignedByteHash);
        typeMask.setUnsignedShortHash(unsignedShortHash);
        typeMask.setCustomDatumsHash(customDatumHashes);
        return typeMask;
    }

	/**
     * Writes a data item out given a type mask and a data output.
	 * @param dataOutput the data output stream.
	 * @param typeMask the type hashes mask.
	 * @param writeMask true if the hashes should be written, false otherwise
	 * @throws IOException if an I/O error occurs.
	 * @throws MMJEDataCorruptedException if an unsupported custom type is encountered
	 */
	protected void write(DataOutput dataOutput, TypeMask typeMask, boolean writeMask)
	throws IOException, MMJEDataCorruptedException {
		// With writeMask false, only the values are written, and the reader must then be given the
		// same mask.
		if(writeMask)
			typeMask.write(dataOutput);

		// The mask passed in decides which slots are written, so every slot it lists must hold a
		// value in this item's arrays. write(DataOutput) builds the mask with getMask, so there
		// the two always agree.
		byte[] hashArray = typeMask.getBoolHashBits();

		if (hashArray != null) {
			for (int i = 0; i < hashArray.length; i++) {
				dataOutput.writeBoolean(booleans[hashArray[i]]);
			}
		}

		hashArray = typeMask.getByteHashBits();

		if (hashArray != null) {
			for (int i = 0; i < hashArray.length; i++) {
				dataOutput.writeByte(bytes[hashArray[i]]);
			}
		}

        hashArray = typeMask.getCharHashBits();

		if (hashArray != null) {
			for (int i = 0; i < hashArray.length; i++) {
				dataOutput.writeChar(chars[hashArray[i]]);
			}
		}

		hashArray = typeMask.getDoubleHashBits();

		if (hashArray != null) {
			for (int i = 0; i < hashArray.length; i++) {
				dataOutput.writeDouble(doubles[hashArray[i]]);
			}
		}

		hashArray = typeMask.getFloatHashBits();

		if (hashArray != null) {
			for (int i = 0; i < hashArray.length; i++) {
				dataOutput.writeFloat(floats[hashArray[i]]);
			}
		}

		hashArray = typeMask.getIntHashBits();

		if (hashArray != null) {
			for (int i = 0; i < hashArray.length; i++) {
				dataOutput.writeInt(ints[hashArray[i]]);
			}
		}

		hashArray = typeMask.getLongHashBits();

		if (hashArray != null) {
			for (int i = 0; i < hashArray.length; i++) {
				dataOutput.writeLong(longs[hashArray[i]]);
			}
		}

		hashArray = typeMask.getShortHashBits();

		if (hashArray != null) {
			for (int i = 0; i < hashArray.length; i++) {
				dataOutput.writeShort(shorts[hashArray[i]]);
			}
		}
		hashArray = typeMask.getUnsignedByteHashArray();

		if (hashArray != null) {
			for (byte i = 0; i < hashArray.length; i++) {
				// writeByte keeps only the low eight bits, and putUnsignedByte does no range
				// check. Values must stay within 0 to 255 (MAX_UNSIGNED_BYTE); 256 would be
				// written as 0.
				dataOutput.writeByte(unsignedBytes[hashArray[i]]);
			}
		}

		hashArray = typeMask.getUnsignedShortHashArray();

		if (hashArray != null) {
			for (byte i = 0; i < hashArray.length; i++) {
				// writeShort keeps only the low sixteen bits. Values must stay within 0 to 65535
				// (MAX_UNSIGNED_SHORT); 65536 would be written as 0.
				dataOutput.writeShort(unsignedShorts[hashArray[i]]);
			}
		}
		// Strings.
		hashArray = typeMask.getStringHashBits();

	    if (hashArray != null) {
	        for (int i = 0; i < hashArray.length; i++) {
	            // writeUTF stores a two-byte length prefix and fails with UTFDataFormatException
	            // when the encoded string exceeds 65535 bytes.
	            dataOutput.writeUTF(strings[hashArray[i]]);
	        }
	    }
	    // Blobs.
	    hashArray = typeMask.getBlobHashBits();

	    if (hashArray != null) {
	        for (int i = 0; i < hashArray.length; i++) {
	            byte[] blob = blobs[hashArray[i]];
	            // This length prefix is what read checks for a negative value and passes to
	            // readBlob; the blob's bytes follow it directly.
	            dataOutput.writeInt(blob.length);
	            for (int j = 0; j < blob.length; j++)
	                dataOutput.writeByte(blob[j]);
	        }
	    }
	    // Custom datums
		if(customDatums != null) {
			// customDatums is only allocated when a handler is present, since both putCustomData
			// and read require one. The handler is therefore non-null here.
			for(byte currentType = 0; currentType < customDataHandler.getNumberOfSupportedTypes(); currentType++) {
				hashArray = typeMask.getCustomDatumHashArray(currentType);

				// A type with no entries writes nothing, which matches the zero-hash skip in read.
				if (hashArray != null)  {
					for (byte i = 0; i < hashArray.length; i++) {
						customDatums[currentType][hashArray[i]].write(dataOutput);

					}
				}
			}
		}
	}

	/**
	 * Writes this <code>DataItem</code> to the given <code>DataOutput</code>.
	 * @param out the <code>DataOutput</code> to write to.
	 * @exception IOException if there is a problem writing the item to out.
     * @exception MMJEDataCorruptedException if an unsupported custom type is encountered.
     */
    protected void write(DataOutput out)
	throws IOException, MMJEDataCorruptedException {
		// The mask comes from this item's own hashes and is written ahead of the values, which is
		// the layout read expects when given a null mask.
		this.write(out, this.getMask(), true);
	}
}
