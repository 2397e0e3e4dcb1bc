/*
 * Enumerates the strings between a low and a high address number that differ in a single character
 * position, stepping that character from low's value up to high's. The constructor finds the
 * position and sets the current character one below low's, and hasNext and next then advance it.
 * Every result copies the rest of low unchanged, so the string length is taken from low.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.USA.dp.fast.CharacterArrayUtilities;

public class StringAddressNumberIterator {
    
    private char m_low[];
    private char m_high[];
    private int m_length;
    private int m_varyingIndex;
    private char m_lastChar;
    
    
    public StringAddressNumberIterator(String low, String high) {
        m_low = low.toCharArray();
        m_high = high.toCharArray();
        m_length = m_low.length;
        m_varyingIndex = CharacterArrayUtilities.findFirstChangedChar(m_low, m_high);
        // Starting one below lets the first next() call return low itself; for ADA to AFA, with
        // position 1, the results are ADA, AEA and AFA.
        m_lastChar = (char)(m_low[m_varyingIndex] - 1);
    }
    
    
    public boolean hasNext() {
        return m_lastChar < m_high[m_varyingIndex];
    }
    
    
    /**
     * This does not check hasNext, so callers must, because further calls keep producing
     * characters past high's.
     */
    public Object next() {
        StringBuffer buffer = new StringBuffer();
        m_lastChar++;
        if (m_varyingIndex == 0) {
            buffer.append(m_lastChar);
            if (m_length > 1) {
                buffer.append(String.valueOf(m_low, 1, m_length - 1));
            }
        } else if (m_varyingIndex == m_length - 1) {
            buffer.append(String.valueOf(m_low, 0, m_varyingIndex));
            buffer.append(m_lastChar);
        } else {
            buffer.append(String.valueOf(m_low, 0, m_varyingIndex));
            buffer.append(m_lastChar);
            buffer.append(String.valueOf(m_low, m_varyingIndex + 1, m_length - m_varyingIndex - 1));
        }
        return buffer.toString();
    }
    
    
    /**
     * Returns true only when the first and the last changed positions reported for low and high
     * are the same position, which means a single position varies. main prints an error line
     * instead of values for any pair that fails this check.
     */
    public boolean isValid() {
        return CharacterArrayUtilities.findFirstChangedChar(m_low, m_high) == 
               CharacterArrayUtilities.findLastChangedChar(m_low, m_high);
    }
    
    
    public static void main(String[] args) {
        String[] testCases = {
            "A","B",
            "AA", "AC",
            "AA", "CA",
            "ADA", "AFA",
            "ADDA", "AFFA",
            "ADDFA", "ADDIA",
        };
        
        for (int i = 0; i < testCases.length; i+= 2) {
            StringAddressNumberIterator iterator = 
                new StringAddressNumberIterator(testCases[i], testCases[i + 1]);
            if (iterator.isValid()) {
                while (iterator.hasNext()) {
                    System.out.println("\t" + iterator.next());
                }
            } else {
                System.err.println("Invalid iterator for: " + 
                                   testCases[i] + " - " +
                                   testCases[i + 1]);
            }
        }
    }
}
