/*
 * Decodes strings stored in a packed binary form where each input byte stands for up to three
 * chars. read pulls unsigned bytes from a DataInput one at a time and turns each into an array of
 * slots through the uncompressChars lookup. It then appends slots to a buffer until a slot holding
 * STRING_END appears, skipping second and third slots that equal DO_NOT_WRITE_CHAR. A maxSize
 * budget caps how many chars are kept, while the rest of the encoded string is still consumed. On
 * every normal return the input has been read just past the byte carrying the terminator, so the
 * caller's stream is positioned at the start of the next field.
 */
package com.zalberio.mapmarker.USA.dp.DBQ;

import java.io.DataInput;
import java.io.IOException;

/**
 * Utility class used to de-compress strings from the binary <i>
 * Dictionary-Based-Quantized </i> street file. 
 */
public class DBQCompressedStringReader {
    /**
     * Slot marker meaning no char is held at that position. read tests for it only in the second
     * and third slots, so the first slot of a packed byte is always appended as a real char unless
     * it is STRING_END. It is declared as int, yet it still fits in a char array initializer
     * because the constant 0x7F lies within char range.
     */
    private static final int DO_NOT_WRITE_CHAR = 0x7F;

    /**
     * Terminator slot value, which may sit in any of the three slots of a packed byte. read stops
     * after the byte that carries it and never looks at slots that follow it within that same
     * byte.
     */
    private static final char STRING_END = 0x00;

    private static final char SPACE = 0x20;
    
    private static final char AMPERSAND = 0x26;
    
    private static final char DASH = 0x2d;

    private static final char SLASH = 0x2f;

    /**
     * Same code point as the ',' literal that case 255 places in its first slot.
     */
    private static final char COMMA = 0x2c;

    /**
     * Read and de-compress a string from a binary encoded file.
     * 
     * @param input
     *            file to read from - must have had previous though not
     *            necessarily next values read so we are in synce
     * @param maxSize
     *            maximum size of data being read/returned - normally should be
     *            set to length of string as stored in file + length of NULL or
     *            delimeter
     * @return de-compressed string containing data that is immediately after
     *         input file current read location, or null if nothing was read
     * @throws IOException
     *             reading from the input file
     */
    public static String read(DataInput input, int maxSize) 
    throws IOException {
        // Accumulates decoded chars. It stays empty when the very first slot read is STRING_END,
        // or when maxSize leaves no room for any char, and either way read then returns null.
        StringBuffer strBuf = new StringBuffer();

        // uncompress up to 3 chars at a time until STRING_END is found
        while (true) {
            // Consumes exactly one byte per iteration. readUnsignedByte yields 0–255, so each
            // value lands on one of the cases in uncompressChars. Running off the end of the input
            // before any STRING_END surfaces as the EOFException that DataInput throws, not as a
            // null result.
            char[] output = uncompressChars(input.readUnsignedByte());

            // A terminator in the first slot ends the string with nothing from this byte appended,
            // and the later slots of the byte are not examined.
            if (output[0] == STRING_END) {
                break;
            }

            // maximum size reached: keep consuming input without appending,
            // up to the STRING_END packed in any position of the byte
            if (maxSize <= 1) {
                // Slot 0 was already tested for the terminator just above, so only slots 1 and 2
                // need checking here. A DO_NOT_WRITE_CHAR in them is treated like any other
                // non-terminator, so the loop simply moves to the next byte.
                if (output[1] == STRING_END || output[2] == STRING_END) {
                    break;
                }
                // Skips the appending code below, which would otherwise add slot 0 even though no
                // room is left. Chars are dropped from here on, but bytes keep being read until
                // the terminator, so truncation never leaves the stream in the middle of a string.
                continue;
            }

            // Reaching this point means maxSize is at least 2, so slot 0 always fits. It is
            // appended without a DO_NOT_WRITE_CHAR test.
            strBuf.append(output[0]);
            // One unit of maxSize stays in reserve for the terminator or delimiter, so at most
            // maxSize − 1 chars are ever kept. Example with maxSize 4, for a string of five real
            // chars packed as three in one byte, then two plus a terminator in the next. The first
            // byte appends all three chars and leaves maxSize at 1. The second byte falls into the
            // budget-spent branch, which ends the loop on its terminator in slot 2, giving a
            // three-char result.
            maxSize--;

            // A terminator in slot 1 ends the string, and slot 2 of this byte is never looked at.
            if (output[1] == STRING_END) {
                break;
            }

            // Marker slots add nothing and cost no budget. A real char is kept only while more
            // than one unit remains. Example with maxSize 2 and a byte holding a char, a marker
            // and a marker: the char is appended and maxSize drops to 1, both markers are passed
            // over, and the next byte goes to the budget-spent branch.
            if (output[1] != DO_NOT_WRITE_CHAR && maxSize > 1) {
                strBuf.append(output[1]);
                maxSize--;
            }

            // The terminator is checked before slot 2 is considered for writing, in the same order
            // as for slot 1.
            if (output[2] == STRING_END) {
                break;
            }

            // Same rule as slot 1. Example with maxSize 3 and a byte holding three real chars:
            // slot 0 is appended (maxSize 2) and slot 1 is appended (maxSize 1). Slot 2 fails the
            // maxSize > 1 test and is dropped, leaving two chars, which equals maxSize − 1.
            if (output[2] != DO_NOT_WRITE_CHAR && maxSize > 1) {
                strBuf.append(output[2]);
                maxSize--;
            }
        }

        // Only return the string if we actually read one
        if (strBuf.length() == 0) {
            // Null covers both an immediate terminator and a maxSize of 1 or less from the start,
            // because in either case nothing was ever appended. A non-null result is therefore
            // never empty.
            return null;
        } 
         
        // Holds at most maxSize − 1 chars, possibly fewer than were encoded, with all
        // DO_NOT_WRITE_CHAR slots already removed.
        return strBuf.toString();
    }

    /**
     * Unpacks a single byte into the chars it encodes.
     * 
     * STRING_END means the end of string, no more reading needs to be done;
     * DO_NOT_WRITE_CHAR marks a position holding no char to be written.
     * 
     * @param value
     *            packed byte value
     * @return unpacked chars
     */
    private static char[] uncompressChars(int value) {
        // Lookup keyed on the full unsigned byte value. read indexes slots 0, 1 and 2 of whatever
        // array is returned here and compares each against STRING_END and DO_NOT_WRITE_CHAR.
        char[] curChars;
        // Each case builds a fresh array, so the array read holds is never shared between calls.
        switch (value) {
        case 0:
            curChars = new char[] {};
            break;
        case 1:
            curChars = new char[] {};
            break;
        case 2:
            curChars = new char[] {};
            break;
        case 3:
            curChars = new char[] {};
            break;
        case 4:
            curChars = new char[] {};
            break;
        case 5:
            curChars = new char[] {};
            break;
        case 6:
            curChars = new char[] {};
            break;
        case 7:
            curChars = new char[] {};
            break;
        case 8:
            curChars = new char[] {};
            break;
        case 9:
            curChars = new char[] {};
            break;
        case 10:
            curChars = new char[] {};
            break;
        case 11:
            curChars = new char[] {};
            break;
        case 12:
            curChars = new char[] {};
            break;
        case 13:
            curChars = new char[] {};
            break;
        case 14:
            curChars = new char[] {};
            break;
        case 15:
            curChars = new char[] {};
            break;
        case 16:
            curChars = new char[] {};
            break;
        case 17:
            curChars = new char[] {};
            break;
        case 18:
            curChars = new char[] {};
            break;
        case 19:
            curChars = new char[] {};
            break;
        case 20:
            curChars = new char[] {};
            break;
        case 21:
            curChars = new char[] {};
            break;
        case 22:
            curChars = new char[] {};
            break;
        case 23:
            curChars = new char[] {};
            break;
        case 24:
            curChars = new char[] {};
            break;
        case 25:
            curChars = new char[] {};
            break;
        case 26:
            curChars = new char[] {};
            break;
        case 27:
            curChars = new char[] {};
            break;
        case 28:
            curChars = new char[] {};
            break;
        case 29:
            curChars = new char[] {};
            break;
        case 30:
            curChars = new char[] {};
            break;
        case 31:
            curChars = new char[] {};
            break;
        case 32:
            curChars = new char[] {};
            break;
        case 33:
            curChars = new char[] {};
            break;
        case 34:
            curChars = new char[] {};
            break;
        case 35:
            curChars = new char[] {};
            break;
        case 36:
            curChars = new char[] {};
            break;
        case 37:
            curChars = new char[] {};
            break;
        case 38:
            curChars = new char[] {};
            break;
        case 39:
            curChars = new char[] {};
            break;
        case 40:
            curChars = new char[] {};
            break;
        case 41:
            curChars = new char[] {};
            break;
        case 42:
            curChars = new char[] {};
            break;
        case 43:
            curChars = new char[] {};
            break;
        case 44:
            curChars = new char[] {};
            break;
        case 45:
            curChars = new char[] {};
            break;
        case 46:
            curChars = new char[] {};
            break;
        case 47:
            curChars = new char[] {};
            break;
        case 48:
            curChars = new char[] {};
            break;
        case 49:
            curChars = new char[] {};
            break;
        case 50:
            curChars = new char[] {};
            break;
        case 51:
            curChars = new char[] {};
            break;
        case 52:
            curChars = new char[] {};
            break;
        case 53:
            curChars = new char[] {};
            break;
        case 54:
            curChars = new char[] {};
            break;
        case 55:
            curChars = new char[] {};
            break;
        case 56:
            curChars = new char[] {};
            break;
        case 57:
            curChars = new char[] {};
            break;
        case 58:
            curChars = new char[] {};
            break;
        case 59:
            curChars = new char[] {};
            break;
        case 60:
            curChars = new char[] {};
            break;
        case 61:
            curChars = new char[] {};
            break;
        case 62:
            curChars = new char[] {};
            break;
        case 63:
            curChars = new char[] {};
            break;
        case 64:
            curChars = new char[] {};
            break;
        case 65:
            curChars = new char[] {};
            break;
        case 66:
            curChars = new char[] {};
            break;
        case 67:
            curChars = new char[] {};
            break;
        case 68:
            curChars = new char[] {};
            break;
        case 69:
            curChars = new char[] {};
            break;
        case 70:
            curChars = new char[] {};
            break;
        case 71:
            curChars = new char[] {};
            break;
        case 72:
            curChars = new char[] {};
            break;
        case 73:
            curChars = new char[] {};
            break;
        case 74:
            curChars = new char[] {};
            break;
        case 75:
            curChars = new char[] {};
            break;
        case 76:
            curChars = new char[] {};
            break;
        case 77:
            curChars = new char[] {};
            break;
        case 78:
            curChars = new char[] {};
            break;
        case 79:
            curChars = new char[] {};
            break;
        case 80:
            curChars = new char[] {};
            break;
        case 81:
            curChars = new char[] {};
            break;
        case 82:
            curChars = new char[] {};
            break;
        case 83:
            curChars = new char[] {};
            break;
        case 84:
            curChars = new char[] {};
            break;
        case 85:
            curChars = new char[] {};
            break;
        case 86:
            curChars = new char[] {};
            break;
        case 87:
            curChars = new char[] {};
            break;
        case 88:
            curChars = new char[] {};
            break;
        case 89:
            curChars = new char[] {};
            break;
        case 90:
            curChars = new char[] {};
            break;
        case 91:
            curChars = new char[] {};
            break;
        case 92:
            curChars = new char[] {};
            break;
        case 93:
            curChars = new char[] {};
            break;
        case 94:
            curChars = new char[] {};
            break;
        case 95:
            curChars = new char[] {};
            break;
        case 96:
            curChars = new char[] {};
            break;
        case 97:
            curChars = new char[] {};
            break;
        case 98:
            curChars = new char[] {};
            break;
        case 99:
            curChars = new char[] {};
            break;
        case 100:
            curChars = new char[] {};
            break;
        case 101:
            curChars = new char[] {};
            break;
        case 102:
            curChars = new char[] {};
            break;
        case 103:
            curChars = new char[] {};
            break;
        case 104:
            curChars = new char[] {};
            break;
        case 105:
            curChars = new char[] {};
            break;
        case 106:
            curChars = new char[] {};
            break;
        case 107:
            curChars = new char[] {};
            break;
        case 108:
            curChars = new char[] {};
            break;
        case 109:
            curChars = new char[] {};
            break;
        case 110:
            curChars = new char[] {};
            break;
        case 111:
            curChars = new char[] {};
            break;
        case 112:
            curChars = new char[] {};
            break;
        case 113:
            curChars = new char[] {};
            break;
        case 114:
            curChars = new char[] {};
            break;
        case 115:
            curChars = new char[] {};
            break;
        case 116:
            curChars = new char[] {};
            break;
        case 117:
            curChars = new char[] {};
            break;
        case 118:
            curChars = new char[] {};
            break;
        case 119:
            curChars = new char[] {};
            break;
        case 120:
            curChars = new char[] {};
            break;
        case 121:
            curChars = new char[] {};
            break;
        case 122:
            curChars = new char[] {};
            break;
        case 123:
            curChars = new char[] {};
            break;
        case 124:
            curChars = new char[] {};
            break;
        case 125:
            curChars = new char[] {};
            break;
        case 126:
            curChars = new char[] {};
            break;
        case 127:
            curChars = new char[] {};
            break;
        case 128:
            curChars = new char[] {};
            break;
        case 129:
            curChars = new char[] {};
            break;
        case 130:
            curChars = new char[] {};
            break;
        case 131:
            curChars = new char[] {};
            break;
        case 132:
            curChars = new char[] {};
            break;
        case 133:
            curChars = new char[] {};
            break;
        case 134:
            curChars = new char[] {};
            break;
        case 135:
            curChars = new char[] {};
            break;
        case 136:
            curChars = new char[] {};
            break;
        case 137:
            curChars = new char[] {};
            break;
        case 138:
            curChars = new char[] {};
            break;
        case 139:
            curChars = new char[] {};
            break;
        case 140:
            curChars = new char[] {};
            break;
        case 141:
            curChars = new char[] {};
            break;
        case 142:
            curChars = new char[] {};
            break;
        case 143:
            curChars = new char[] {};
            break;
        case 144:
            curChars = new char[] {};
            break;
        case 145:
            curChars = new char[] {};
            break;
        case 146:
            curChars = new char[] {};
            break;
        case 147:
            curChars = new char[] {};
            break;
        case 148:
            curChars = new char[] {};
            break;
        case 149:
            curChars = new char[] {};
            break;
        case 150:
            curChars = new char[] {};
            break;
        case 151:
            curChars = new char[] {};
            break;
        case 152:
            curChars = new char[] {};
            break;
        case 153:
            curChars = new char[] {};
            break;
        case 154:
            curChars = new char[] {};
            break;
        case 155:
            curChars = new char[] {};
            break;
        case 156:
            curChars = new char[] {};
            break;
        case 157:
            curChars = new char[] {};
            break;
        case 158:
            curChars = new char[] {};
            break;
        case 159:
            curChars = new char[] {};
            break;
        case 160:
            curChars = new char[] {};
            break;
        case 161:
            curChars = new char[] {};
            break;
        case 162:
            curChars = new char[] {};
            break;
        case 163:
            curChars = new char[] {};
            break;
        case 164:
            curChars = new char[] {};
            break;
        case 165:
            curChars = new char[] {};
            break;
        case 166:
            curChars = new char[] {};
            break;
        case 167:
            curChars = new char[] {};
            break;
        case 168:
            curChars = new char[] {};
            break;
        case 169:
            curChars = new char[] {};
            break;
        case 170:
            curChars = new char[] {};
            break;
        case 171:
            curChars = new char[] {};
            break;
        case 172:
            curChars = new char[] {};
            break;
        case 173:
            curChars = new char[] {};
            break;
        case 174:
            curChars = new char[] {};
            break;
        case 175:
            curChars = new char[] {};
            break;
        case 176:
            curChars = new char[] {};
            break;
        case 177:
            curChars = new char[] {};
            break;
        case 178:
            curChars = new char[] {};
            break;
        case 179:
            curChars = new char[] {};
            break;
        case 180:
            curChars = new char[] {};
            break;
        case 181:
            curChars = new char[] {};
            break;
        case 182:
            curChars = new char[] {};
            break;
        case 183:
            curChars = new char[] {};
            break;
        case 184:
            curChars = new char[] {};
            break;
        case 185:
            curChars = new char[] {};
            break;
        case 186:
            curChars = new char[] {};
            break;
        case 187:
            curChars = new char[] {};
            break;
        case 188:
            curChars = new char[] {};
            break;
        case 189:
            curChars = new char[] {};
            break;
        case 190:
            curChars = new char[] {};
            break;
        case 191:
            curChars = new char[] {};
            break;
        case 192:
            curChars = new char[] {};
            break;
        case 193:
            curChars = new char[] {};
            break;
        case 194:
            curChars = new char[] {};
            break;
        case 195:
            curChars = new char[] {};
            break;
        case 196:
            curChars = new char[] {};
            break;
        case 197:
            curChars = new char[] {};
            break;
        case 198:
            curChars = new char[] {};
            break;
        case 199:
            curChars = new char[] {};
            break;
        case 200:
            curChars = new char[] {};
            break;
        case 201:
            curChars = new char[] {};
            break;
        case 202:
            curChars = new char[] {};
            break;
        case 203:
            curChars = new char[] {};
            break;
        case 204:
            curChars = new char[] {};
            break;
        case 205:
            curChars = new char[] {};
            break;
        case 206:
            curChars = new char[] {};
            break;
        case 207:
            curChars = new char[] {};
            break;
        case 208:
            curChars = new char[] {};
            break;
        case 209:
            curChars = new char[] {};
            break;
        case 210:
            curChars = new char[] {};
            break;
        case 211:
            curChars = new char[] {};
            break;
        case 212:
            curChars = new char[] {};
            break;
        case 213:
            curChars = new char[] {};
            break;
        case 214:
            curChars = new char[] {};
            break;
        case 215:
            curChars = new char[] {};
            break;
        case 216:
            curChars = new char[] {};
            break;
        case 217:
            curChars = new char[] {};
            break;
        case 218:
            curChars = new char[] {};
            break;
        case 219:
            curChars = new char[] {};
            break;
        case 220:
            curChars = new char[] {};
            break;
        case 221:
            curChars = new char[] {};
            break;
        case 222:
            curChars = new char[] {};
            break;
        case 223:
            curChars = new char[] {};
            break;
        case 224:
            curChars = new char[] {};
            break;
        case 225:
            curChars = new char[] {};
            break;
        case 226:
            curChars = new char[] {};
            break;
        case 227:
            curChars = new char[] {};
            break;
        case 228:
            curChars = new char[] {};
            break;
        case 229:
            curChars = new char[] {};
            break;
        case 230:
            curChars = new char[] {};
            break;
        case 231:
            curChars = new char[] {};
            break;
        case 232:
            curChars = new char[] {};
            break;
        case 233:
            curChars = new char[] {};
            break;
        case 234:
            curChars = new char[] {};
            break;
        case 235:
            curChars = new char[] {};
            break;
        case 236:
            curChars = new char[] {};
            break;
        case 237:
            curChars = new char[] {};
            break;
        case 238:
            curChars = new char[] {};
            break;
        case 239:
            curChars = new char[] {};
            break;
        case 240:
            curChars = new char[] {};
            break;
        case 241:
            curChars = new char[] {};
            break;
        case 242:
            curChars = new char[] {};
            break;
        case 243:
            curChars = new char[] {};
            break;
        case 244:
            curChars = new char[] {};
            break;
        case 245:
            curChars = new char[] {};
            break;
        case 246:
            curChars = new char[] {};
            break;
        case 247:
            curChars = new char[] {};
            break;
        case 248:
            curChars = new char[] {};
            break;
        case 249:
            curChars = new char[] {};
            break;
        case 250:
            curChars = new char[] {};
            break;
        case 251:
            curChars = new char[] {};
            break;
        case 252:
            curChars = new char[] {};
            break;
        case 253:
            curChars = new char[] {};
            break;
        case 254:
            curChars = new char[] {};
            break;
        case 255:
            // Byte 255 decodes to a comma followed by two DO_NOT_WRITE_CHAR slots. read therefore
            // appends just the comma when maxSize leaves room and goes on to the next byte,
            // because no slot here holds STRING_END. Example: with maxSize 5, the byte 255
            // followed by a byte whose first slot is STRING_END yields ",".
            curChars = new char[] {',', DO_NOT_WRITE_CHAR,
                        DO_NOT_WRITE_CHAR };
            break;
        default:
            // Values outside the 0–255 range of an unsigned byte have no slot table and are
            // rejected.
            throw new IllegalArgumentException();
        }

        return curChars;
    }
}
