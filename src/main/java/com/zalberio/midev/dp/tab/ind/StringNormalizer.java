package com.zalberio.midev.dp.tab.ind;

import com.zalberio.midev.data.DataAccessRuntimeException;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;
import com.zalberio.midev.io.CharSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

/**
 * This class implements string normalization based on a NormalizationTable object.
 */
final class StringNormalizer {
    /**
     * Built only by the constructor, which throws rather than keep a null table.
     */
    private NormalizationTable m_normalizationTable;
    private CharSet m_charset;
    private Charset m_nioCharset;
    private CharsetEncoder m_encoder;
    private CharsetDecoder m_decoder;
    private CharBuffer m_chbuf;
    private ByteBuffer m_bytebuf;

    /**
     * If a normalization table is to be used, create with this constructor
     * 
     * @param charset The character set of the character data
     * @param normalizationTableCode The integer code of the NormalizationTable.
     * @throws DataAccessRuntimeException if no normalization table exists for the given code
     */
    public StringNormalizer(CharSet charset, int normalizationTableCode) {
        m_normalizationTable = NormalizationTableFactory.getNormalizationTable(normalizationTableCode);
        if (m_normalizationTable == null) {
            throw new DataAccessRuntimeException("DataEx_UnsupportedNormalizationTable", new Object[]{Integer.toString(normalizationTableCode)});
        }
        m_charset = charset;
        m_nioCharset = null;
        try {
            // The NIO encoding name is tried first and the IO name is the fallback. If the
            // fallback name also fails, Charset.forName throws out of the constructor.
            m_nioCharset = Charset.forName(m_charset.getJavaNIOEncoding());
        } catch (IllegalCharsetNameException e1) {
            m_nioCharset = Charset.forName(m_charset.getJavaIOEncoding());
        } catch (UnsupportedCharsetException e) {
            m_nioCharset = Charset.forName(m_charset.getJavaIOEncoding());
        }

        // reusable encoder, decoder and buffers for single character conversion
        m_encoder = m_nioCharset.newEncoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
        m_decoder = m_nioCharset.newDecoder();
        // These buffers are reused by every convert call, so one instance must not be shared by
        // threads converting at the same time.
        m_chbuf = CharBuffer.allocate(1);
        m_bytebuf = ByteBuffer.allocate(8);
        // Little-endian order makes putShort in convert write the low byte at index 0, which is
        // the byte the decoder reads.
        m_bytebuf.order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * If a normalization table is to be used, create with this constructor
     * 
     * @param charsetCode The code of the character set of the character data
     * @param normalizationTableCode The integer code of the NormalizationTable.
     */
    public StringNormalizer(int charsetCode, int normalizationTableCode) {
        this(CharSet.getCharSet(charsetCode), normalizationTableCode);
    }

    /**
     * Get the character set
     * 
     * @return The character set
     */
    public CharSet getCharSet() {
        return m_charset;
    }

    /**
     * Get the normalization table
     * 
     * @return The normalization table
     */
    NormalizationTable getNormalizationTable() {
        return m_normalizationTable;
    }

    /**
     * Get the CRC code for the corresponding NormalizationTable
     * 
     * @return The CRC code that identifies the corresponding NormalizationTable
     */
    public int getCrcCode() {
        return m_normalizationTable.getCrcCode();
    }

    /**
     * Normalize a string character by character using the normalization table.
     * 
     * @param inputString The raw string to normalize.
     * @return The given string normalized by this normalization table
     */
    public String normalizeString(String inputString) {
        if (m_normalizationTable == null) {
            return inputString;
        }
        // An empty input returns an empty string. A null input throws NullPointerException at
        // length().
        StringBuilder newString = new StringBuilder();
        int strLength = inputString.length();
        int charCount;
        // The loop steps by charCount, so a surrogate pair is copied unchanged and never split
        // into two convert calls.
        for (int i = 0; i < strLength; i += charCount) {
            int codePoint = inputString.codePointAt(i);
            charCount = Character.charCount(codePoint); // the number of chars used by this code point
            if (charCount == 1) { // this code point is a single char. so we deal with it
                newString.append(convert((char)codePoint));
            } 
            else {
            //we don't normalize multi-char code points for the time being 
            newString.appendCodePoint(codePoint);
            }
        }        
        return newString.toString();
    }

    /**
     * Compare two strings after normalizing both of them.
     * 
     * @param string1 The first string of the comparison.
     * @param string2 The second string of the comparison.
     * @return The result of comparing the normalized strings.
     */
    public CompareResult compareStrings(String string1, String string2) {
        // Strings that differ only in characters the table maps to the same value compare as
        // equal.
        string1 = normalizeString(string1);
        string2 = normalizeString(string2);
        return Compare.Compare(string1, string2);
    }

    /**
     * Convert a character using the normalization table
     * 
     * @param ch The original character
     * 
     * @return The normalized value of the character or the original if there is no conversion
     */
    private char convert(char ch) {
        // Rewinding resets the position only; the limit stays at 1, so exactly one char is
        // encoded.
        m_chbuf.rewind(); 
        m_chbuf.put(ch);
        m_chbuf.rewind();

        m_bytebuf.rewind();
        CoderResult result = m_encoder.encode(m_chbuf, m_bytebuf, true);
        
        if (result == CoderResult.UNDERFLOW) {
          // Only chars that encode to a single byte are looked up; multi-byte encodings pass
          // through unchanged.
          if (m_bytebuf.position() > 1) {
             return ch; // this is a multiple byte character which will require an explicit table look up.
          }
          m_bytebuf.rewind();
          // The mask gives the unsigned byte value 0..255 instead of a negative byte.
          short b = (short) (m_bytebuf.get(0) & 0xff);
           
          // Byte values at or beyond the table size have no entry and are returned unchanged.
          if (b >= NormalizationTable.NORMALIZATION_TABLE_DATA_SIZE) {
            return ch;            
          }
           
          b = (short) m_normalizationTable.normalizeValue(b);
          // A normalized value of 0x41 writes the bytes 41 00, so index 0 holds the single-byte
          // code.
          m_bytebuf.putShort(b);  
          m_bytebuf.rewind();
          
          m_chbuf.rewind();
          m_decoder.decode(m_bytebuf, m_chbuf, true);
          // The decode result is not checked. If nothing is decoded, index 0 still holds ch from
          // the put above.
          return m_chbuf.get(0);
        }
        else {
          // Any result other than UNDERFLOW returns the char unchanged.
          return ch;
        }
    }
}
