package com.zalberio.tab.io.dat;

import com.zalberio.dp.Attribute;
import com.zalberio.tab.ColumnDefinition;
import com.zalberio.tab.TABRuntimeException;
import com.zalberio.tab.TabCharSet;
import com.zalberio.midev.util.MathUtil;
import com.zalberio.util.io.MIByteBuffer;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;

/**
 * An index key: the encoded bytes of a column value together with the
 * record number of the record it belongs to. The bytes are encoded so that
 * they can be ordered by a byte-wise comparison.
 */
public class IndexKey {
	
	/** The bytes representing the index key value. */
	private byte[] bytes;

	/** The entry's record number. */
	private int recordNum;
	
	
	/**
	 * Used to encode text keys and to decode them in getValue; it also takes part in equals.
	 */
	private TabCharSet charset;
	
	
	/**
	 * Construct an IndexKey of the given length, reading its bytes and
	 * record number from the buffer.
	 */
	IndexKey( MIByteBuffer bb, int length, TabCharSet charset ) {
		// The length fixes how many key bytes are read; a 4-byte record number follows them in the
		// buffer.
		bytes = new byte[ length ];
		this.charset = charset;
		readFrom( bb );
	}
	
	/** Construct a blank key with the given length and charset */
	IndexKey( int length, TabCharSet charset ) {
		bytes = new byte[ length ];
		this.charset = charset;
	}

	/** Construct an IndexKey with the given settings. */
	IndexKey( byte[] bytes, int num, TabCharSet charset ) {
		this.bytes = bytes;
		this.recordNum = num;
		this.charset = charset;
	}

	/** 
	 * Construct an IndexKey from an Attribute, record number, and 
	 * ColumnDefinition. The TabCharSet charset is used to translate 
	 * textual index keys appropriately  
	 */
	public IndexKey(Attribute attr, int recordNumber, ColumnDefinition column, TabCharSet charset) {
		this(attr, column, charset);
		this.recordNum = recordNumber;
	}
	
	/** 
	 * Construct an IndexKey from an Attribute and ColumnDefinition. 
	 * The TabCharSet charset is used to translate textual index keys 
	 * appropriately  
	 */
	IndexKey(
		Attribute attribute, 
		ColumnDefinition column, 
		TabCharSet charset 
	) {
		this.charset = charset;
				
		int type = column.getType();
		
		switch (type) {
			
			/**
			 * This block converts a character-based value to upper-case
			 * ASCII and encodes it using the java nio charset corresponding
			 * to the key's TabCharSet.
			 */ 
			case ColumnDefinition.TYPE_CHAR : {
				// The declared width of the text column.
				int length = column.getPrecision()[0];
	
				/** 
				 * A null Attribute is encoded as an empty string, so a key
				 * of the column's length is still written.
				 */
				String base;
				if (attribute != null) {
					base = toUpperAscii( attribute.getString().trim() );
				} else {
					base = "";
				}
				
				byte[] data;
				try {
					// If the charset's encoding name is not supported, the platform default
					// encoding is used instead.
					data = base.getBytes( charset.getJavaNIOEncoding() );
				} catch (UnsupportedEncodingException e) {
					data = base.getBytes();
				}

				/**
				 * A char index key can be no longer than 128 bytes 
				 * even if the column precision is larger.
				 */
				bytes = new byte[ Math.min(length, 128) ];
				// Short values leave trailing zero bytes and long ones are cut off, so every text
				// key is exactly min(precision, 128) bytes. For example, "ab" in a 10-byte key
				// gives 'A', 'B' and then 8 zero bytes.
				int size = Math.min( data.length, bytes.length );
				System.arraycopy( data, 0, bytes, 0, size );
				break;
			} 
			case ColumnDefinition.TYPE_FLOAT :
			case ColumnDefinition.TYPE_DECIMAL :
			{
				double val;
				
				if (attribute == null) {
					val = 0.0;
				} else {
					val = attribute.getDouble();
				}
				
				// Type 1 is rounded before encoding with step 10^-precision[1]; a scale of 2
				// passes 0.01.
				if ( type == ColumnDefinition.TYPE_DECIMAL ) {
					val = MathUtil.round( 
							val, Math.pow( 10, -column.getPrecision()[1] )
					);
				}
				
				long rawBits = Double.doubleToLongBits( val );
				
				// Convert signed double to unsigned long
				if ((rawBits & 0x8000000000000000L) == 0L) {
					rawBits ^= 0x8000000000000000L;
				} else {
					rawBits ^= 0xFFFFFFFFFFFFFFFFL;
				}
				
				encodeLong(rawBits, 8);
				break;
			}
				
			case ColumnDefinition.TYPE_INT: {
				long val;
				
				if (attribute == null) {
					val = 0;
				} else {
					// Convert signed to unsigned int
					val = attribute.getInt() ^ 0x80000000;
				}

				encodeLong(val, 4);
				break;
			}

			case ColumnDefinition.TYPE_SMALLINT: {
				long val;
				
				if (attribute == null) {
					val = 0;
				} else {
					// Convert signed to unsigned short
					val = attribute.getShort() ^ 0x8000;
				}

				encodeLong(val, 2);
				break;
			}
			
			case ColumnDefinition.TYPE_LOGICAL: {
				bytes = new byte[2];
				// The first byte is always 0x80. The second is 1 for true and 0 for false or null.
				bytes[0] = (byte) 0x80;
				
				if (attribute == null) {
					bytes[1] = 0;
				} else {
					bytes[1] = (byte)( attribute.getBoolean() ? 1 : 0 );
				}
				break;
			}
			case ColumnDefinition.TYPE_DATE: {
				bytes = new byte[4];

				if (attribute == null || Attribute.DATE_NULL_VALUE.equals(attribute.getDate())) {
					// A null or empty date gives four zero bytes, so it sorts before every date
					// whose year is above zero.
					Arrays.fill(bytes, (byte)0);
				} else {
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(0L);					
					cal.setTime(attribute.getDate());
				
					// The layout is the year as two big-endian bytes, then the month as 1 to 12,
					// then the day, so byte order equals date order. Fields come from the
					// default-time-zone Calendar.
					int year = cal.get(Calendar.YEAR);
					bytes[0] = (byte)(year>>8);
					bytes[1] = (byte)(year);
					bytes[2] = (byte)(cal.get(Calendar.MONTH)+1);
					bytes[3] = (byte)(cal.get(Calendar.DAY_OF_MONTH));
				}
				break;
			}
			default:
				// Only column types 0 to 6 can be indexed.
				throw new TABRuntimeException("Unsupported index column type");
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("[INDKey: bytes=");
		for (int i = 0; i < bytes.length; i++) {
			sb.append(Integer.toHexString(bytes[i]) + "  ");
		}
		sb.append(", num=" + recordNum);
		sb.append(", charset=" + charset);
		return sb.toString();
	}
	
	/**
	 * Encodes the lowest length bytes of val as big-endian bytes in
	 * this.bytes[], suitable for use in lexicographic ordering.
	 */
	private void encodeLong(long val, int length) {
		// This replaces the key array. Bytes of val above length are dropped; for example,
		// 0x12345678 with length 2 gives 0x56 0x78.
		bytes = new byte[length];
		
		for (int i = 0; i < length; i++) {
			bytes[i] = (byte)( val >> (8 * ((length-1) - i)) );
		}
	}
	
	/**
	 * Set the bytes of the IndexKey.
	 */
	public void setBytes(byte[] bytes) {
		// The array is stored as given, not copied.
		this.bytes = bytes;
	}

	/** Write the IndexKey to a MIByteBuffer. */
	void writeTo( MIByteBuffer bb ) {
		// On-disk layout: the key bytes, then a 4-byte record number.
		bb.put( bytes );
		bb.putInt( recordNum );
	}
	
	/** Read the key bytes and record number from a MIByteBuffer. */
	void readFrom( MIByteBuffer bb ) {
		// Fills the existing array, so its length must already equal the stored key length.
		bb.get( bytes );
		recordNum = bb.getInt();
	}
	
	/** Returns the IndexKey's record number. */
	int getRecordNum() {
		return recordNum;
	}
	
	/** Returns the record key's bytes. */
	byte[] getBytes() {
		return bytes;
	}

	/**
	 * Convert String s to upper-case ASCII. Lower-case ASCII letters and
	 * common accented Latin letters are mapped to their unaccented
	 * upper-case form; all other characters are left unchanged.
	 */
	private static String toUpperAscii(String s) {
	
		// Each char maps to at most one char, so the length never changes. Ligatures and 'Æ', 'Œ',
		// 'ß' collapse to a single letter. Upper-case ASCII and unlisted characters pass through
		// unchanged.
		char[] cs = s.toCharArray();
		
		for (int i = 0; i < cs.length; i++) {
			switch (cs[i]) {
				case 'a':
				case 'À':
				case 'Á':
				case 'Â':
				case 'Ã':
				case 'Ä':
				case 'Å':
				case 'Æ':
				case 'à':
				case 'á':
				case 'â':
				case 'ã':
				case 'ä':
				case 'å':
				case 'æ':
				case 'Ă':
				case 'ă':
				case 'Ą':
				case 'ą':
					cs[i] = 'A';
					break;
				case 'b':
					cs[i] = 'B';
					break;
				case 'c':
				case 'ç':
				case 'Ç':
				case 'ć':
				case 'č':
				case 'Ć':
				case 'Č':
					cs[i] = 'C';
					break;
				case 'd':
				case 'ď':
				case 'Ð':
				case 'ð':
				case 'đ':
				case 'Ď':
				case 'Đ':
					cs[i] = 'D';
					break;
				case 'e':
				case 'È':
				case 'É':
				case 'Ê':
				case 'Ë':
				case 'è':
				case 'é':
				case 'ê':
				case 'ë':
				case 'ę':
				case 'Ę':
				case 'ě':
				case 'Ě':
					cs[i] = 'E';
					break;
				case 'f':
				case 'ƒ':
				case 'ﬁ': // small fi ligature
				case 'ﬂ': // small fl ligature
					cs[i] = 'F';
					break;
				case 'g':
					cs[i] = 'G';
					break;
				case 'h':
					cs[i] = 'H';
					break;
				case 'i':
				case 'Ì':
				case 'Í':
				case 'Î':
				case 'Ï':
				case 'ì':
				case 'í':
				case 'î':
				case 'ï':
					cs[i] = 'I';
					break;
				case 'j':
					cs[i] = 'J';
					break;
				case 'k':
					cs[i] = 'K';
					break;
				case 'l':
				case 'ĺ':
				case 'Ĺ':
				case 'Ľ':
				case 'ľ':
				case 'Ł':
				case 'ł':
					cs[i] = 'L';
					break;
				case 'm':
					cs[i] = 'M';
					break;
				case 'n':
				case 'Ñ':
				case 'ñ':
				case 'ń':
				case 'ň':
				case 'Ń':
				case 'Ň':
					cs[i] = 'N';
					break;
				case 'o':
				case 'Ò':
				case 'Ó':
				case 'Ô':
				case 'Õ':
				case 'Ö':
				case 'Ø':
				case 'ò':
				case 'ó':
				case 'ô':
				case 'õ':
				case 'ö':
				case 'ø':
				case 'ő':
				case 'Ő':
				case 'Œ':
				case 'œ':
					cs[i] = 'O';
					break;
				case 'p':
					cs[i] = 'P';
					break;
				case 'q':
					cs[i] = 'Q';
					break;
				case 'r':
				case 'ŕ':
				case 'Ŕ':
				case 'ř':
				case 'Ř':
					cs[i] = 'R';
					break;
				case 's':
				case 'ß':
				case 'ś':
				case 'Ś':
				case 'Ş':
				case 'ş':
				case 'Š':
				case 'š':
					cs[i] = 'S';
					break;
				case 't':
				case 'þ':
				case 'Þ':
				case 'ţ':
				case 'Ţ':
				case 'ť':
				case 'Ť':
					cs[i] = 'T';
					break;
				case 'u':
				case 'Ù':
				case 'Ú':
				case 'Û':
				case 'Ü':
				case 'ù':
				case 'ú':
				case 'û':
				case 'ü':
				case 'ů':
				case 'Ů':
				case 'ű':
				case 'Ű':
					cs[i] = 'U';
					break;
				case 'v':
					cs[i] = 'V';
					break;
				case 'w':
					cs[i] = 'W';
					break;
				case 'x':
					cs[i] = 'X';
					break;
				case 'y':
				case 'Ý':
				case 'ý':
				case 'ÿ':
				case 'Ÿ':
					cs[i] = 'Y';
					break;
				case 'ź':
				case 'Ź':
				case 'z':
				case 'Ž':   // Windows-1252 code 0x8E 
				case 'ž':   // Windows-1252 code 0x9E 
				case 'Ż':
				case 'ż':
					cs[i] = 'Z';
					break;
			}
		}
		return new String(cs);
	}

	public boolean equals( Object obj ) {
		if ( obj == this ) {
			return true;
		} else if ( ! ( obj instanceof IndexKey ) ) {
			return false;
		}
		IndexKey other = (IndexKey) obj;
		// Two keys are equal only if they have the same record, the same charset and the same
		// bytes.
		return (
				recordNum == other.recordNum &&
				charset.equals( other.charset ) &&
				java.util.Arrays.equals( bytes, other.bytes ) 
		);
	}
	
	public String getValue() {
		try {
			// All key bytes are decoded as text whatever the column type, and zero padding stays
			// in the result.
			return new String(bytes, charset.getJavaNIOEncoding()) + ": " + recordNum;
		} catch (UnsupportedEncodingException e) {
			return new String(bytes) + ": " + recordNum;
		}
	}
}
