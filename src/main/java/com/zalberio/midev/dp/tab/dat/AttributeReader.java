package com.zalberio.midev.dp.tab.dat;

import com.zalberio.midev.dp.tab.tab.DBType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.util.StringUtilities;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Static methods for reading attributes from {@link ByteBuffer}s.
 *
 * SDK internal use only. Clients should use IDataSourceTable instead.
 *
 */
final class AttributeReader {

	/**
	 * Only static methods; not instantiable.
	 */
	private AttributeReader() {
	}

	/**
	 * Read attribute value of the supplied attribute type from the {@link ByteBuffer}.
	 *
	 * @param buf        the {@link ByteBuffer} to read the value from
	 * @param attrDef the {@link IAttributeDefinition} used determine the value format
	 * @param attr       the {@link IAttributeValue} to populate; may be null, if so a new
	 *                   attribute value instance is returned
	 * @param dbType     the type of the underlying database file (NATIVE or DBF)
	 * @param encoding   the encoding to use decoding string data
	 * @return the populated {@link IAttributeValue}, if <code>attr</code> is {@code null}, a new
	 * attribute value instance is returned, otherwise the supplied attribute is
	 * updated and returned
	 * @throws IllegalArgumentException if the attribute type is not supported
	 */
	public static IAttributeValue read(final ByteBuffer buf, final IAttributeDefinition attrDef, IAttributeValue attr,
			final DBType dbType, final String encoding) {

		if (attr == null) {
			attr = new AllType();
		}

		switch (attrDef.getDataType()) {

		case BOOLEAN:
			byte b = buf.get();
			// Single byte: 0x01 or 'Y', 'y', 'T', 't' is true. Anything else, including 'N', 'F'
			// or a space, is false.
			attr.setBoolean(b == 0x01 || b == 'Y' || b == 'y' || b == 'T' || b == 't');
			break;

		case SHORT_INTEGER:
			attr.setShort(buf.getShort());
			break;

		case INTEGER:
			attr.setInt(buf.getInt());
			break;

		case DOUBLE:
			attr.setDouble(buf.getDouble());
			break;

		case STRING:
			String val;
			switch (dbType) {
			case NATIVE:
				val = readNativeString(buf, attrDef.getWidth(), encoding);
				break;
			case DBF:
				val = readDBFString(buf, attrDef.getWidth(), encoding);
				break;
			default:
				throw new IllegalArgumentException();
			}
			attr.setString(val);
			break;

		case DBASE_DECIMAL:
			// The value is stored as ASCII text of the column width. A field that is blank or
			// starts with a zero byte parses as "" and is read as 0, as the column cannot be null.
			val = getString(buf, attrDef.getWidth()).trim();  
			double dval = val.isEmpty() ? 0 : Double.parseDouble(val);  
			attr.setDouble(dval);
			break;

		case DATE:
			int year, month, day;
			switch (dbType) {
			case NATIVE:
				// The native layout is a 2-byte year, then a 1-byte month and a 1-byte day (4
				// bytes). The DBF layout is 8 ASCII digits in year, month, day order.
				year = buf.getShort();
				month = buf.get();
				day = buf.get();
				break;
			case DBF:
				year = parseDatePart(getString(buf, 4));
				month = parseDatePart(getString(buf, 2));
				day = parseDatePart(getString(buf, 2));
				break;
			default:
				throw new IllegalArgumentException();
			}
			// A zero in any part marks an empty date, read as null.
			if (year == 0 || month == 0 || day == 0) {
				attr.setNull();
			} else {
				attr.setDate(new MIDate(year, month, day));
			}
			break;

		case DATE_TIME:
			// Always read in the native layout whatever dbType is: 2 + 1 + 1 + 4 = 8 bytes.
			year = buf.getShort();
			month = buf.get();
			day = buf.get();
			int time = buf.getInt();
			// Null only when a date part is zero and the time is also -1.
			if ((year == 0 || month == 0 || day == 0) && time == -1) {
				attr.setNull();
			} else {
				attr.setDateTime(new MIDateTime(
						new MIDate(year, month, day),
						new MITime(time)));
			}
			break;

		case TIME:
			int msOfDay = buf.getInt();
			// -1 milliseconds marks a null time.
			if (msOfDay == -1) {
				attr.setNull();
			} else {
				attr.setTime(new MITime(msOfDay));
			}
			break;

		case LONG_INTEGER:
			attr.setLong(buf.getLong());
			break;

		default:
			throw new IllegalArgumentException("Unsupported data attrDef: " + attrDef);
		}
		return attr;
	}

	private static int parseDatePart(final String s) {
		String t = s.trim();
		return t.isEmpty() ? 0 : Integer.parseInt(t);
	}

	private static String readNativeString(ByteBuffer buf, final int length, final String encoding) {
		if (length == 0) {
			return "";
		}
		// All width bytes are consumed, so the buffer stays at the next field even when the text
		// ends early.
		byte bytes[] = new byte[length];
		buf.get(bytes);
		int termIndex = 0;
		// The text ends at the first zero byte, or at the full width if there is none.
		while (termIndex < length && bytes[termIndex] != 0) {
			termIndex++;
		}

		String result;
		if (termIndex == 0) {
			result = "";
		} else if (encoding == null) {
			result = new String(bytes, 0, termIndex);
		} else {
			try {
				result = new String(bytes, 0, termIndex, encoding);
			} catch (UnsupportedEncodingException ex) {
				// An unknown encoding name falls back to the platform default charset.
				result = new String(bytes, 0, termIndex); // Default encoding
			}
		}
		return result;
	}

	private static String readDBFString(final ByteBuffer buf, final int length, final String encoding) {
		if (length == 0) {
			return "";
		}
		byte bytes[] = new byte[length];
		buf.get(bytes);
		String result;
		if (encoding == null) {
			result = new String(bytes);
		} else {
			try {
				result = new String(bytes, encoding);
			} catch (UnsupportedEncodingException ex) {
				result = new String(bytes); // Default encoding
			}
		}
		// DBF text is padded to the column width, so trailing padding is trimmed. Zero bytes are
		// kept.
		return StringUtilities.trimEnd(result);
	}

	/**
	 * Maps each byte to one char. Reading stops at the first zero byte, leaving the buffer before
	 * the end of the field.
	 */
	private static String getString(final ByteBuffer buf, final int length) {
		if (length == 0) {
			return "";
		}
		StringBuilder result = new StringBuilder(length);
		for (int n = 0; n < length; ++n) {
			byte b = buf.get();
			if (b == 0) {
				break;
			}
			result.append((char) b);
		}
		return result.toString();
	}
}
