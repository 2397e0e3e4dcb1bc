/*
 * Carries extra street details needed to rebuild GNAF addresses: an original main address, street
 * type, suffix, type abbreviation and four boolean flags. It also packs these details into a
 * compact byte array. Setters fill the fields, and getSpecialHandlingRequired reports whether
 * anything is set; encode refuses to run when nothing is. encode writes one flag byte followed by
 * the strings that are present, and decode reads them back in the same order, so the two methods
 * must change together. equals and hashCode both cover all eight fields.
 */
package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * GNAFStreetInfo holds some additional information about
 * a street record that helps us reconstruct GNAF addresses.
 */
public class GNAFStreetInfo{
    /**
     * Bit masks for the leading flag byte. HAS_MAIN_ADDRESS, HAS_TYPE, HAS_SUFFIX and TYPE_ABBREV
     * mark which strings follow, and the other four carry the booleans directly. All eight fit in
     * one byte, with GENERIC_2_NOT_SUFFIX using the top bit (128).
     */
    private static final int HAS_MAIN_ADDRESS =           1;
    private static final int HAS_TYPE =                   1<<1;
    private static final int HAS_SUFFIX =                 1<<2;
    private static final int TYPE_ATTACHED =              1<<3;
    private static final int DIR_ATTACHED =               1<<4;
    private static final int TYPE_ABBREV =                1<<5;
    private static final int TYPE_IS_SUFFIX =             1<<6;
    private static final int GENERIC_2_NOT_SUFFIX =       1<<7;
    private String m_originalMainAddress;
    private boolean m_bStreetTypeAttached;
    private String m_streetType;
    private boolean m_bPostDirectionalAttached;
    private String m_streetSuffix;
    private boolean m_bTypeIsSuffix;
    private boolean m_bGenericField2NotSuffix;
    private String m_streetTypeAbbreviation;

    public GNAFStreetInfo(){

    }

    public void setOriginalMainAddress(String mainAddress){
        m_originalMainAddress = mainAddress;
    }
    public String getOriginalMainAddress(){
        return m_originalMainAddress;
    }

    /**
     * The flag setters can only turn a flag on; only decode can turn one off again.
     */
    public void setStreetTypeAttached(){
        m_bStreetTypeAttached = true;
    }
    public boolean getStreetTypeAttached(){
        return m_bStreetTypeAttached;
    }

    public void setStreetType(String streetType){
        m_streetType = streetType;
    }
    public String getStreetType(){
        return m_streetType;
    }

    public void setPostDirectionalAttached(){
        m_bPostDirectionalAttached = true;
    }
    public boolean getPostDirectionalAttached(){
        return m_bPostDirectionalAttached;
    }

    public void setStreetSuffix(String suffix){
        m_streetSuffix = suffix;
    }
    public String getStreetSuffix(){
        return m_streetSuffix;
    }

    public void setTypeIsSuffix(){
        m_bTypeIsSuffix = true;
    }
    public boolean getTypeIsSuffix(){
        return m_bTypeIsSuffix;
    }

    public void setGenericField2NotSuffix(){
        m_bGenericField2NotSuffix = true;
    }
    public boolean getGenericField2NotSuffix(){
        return m_bGenericField2NotSuffix;
    }

    public void setStreetTypeAbbreviation(String streetTypeAbbreviation){
        m_streetTypeAbbreviation = streetTypeAbbreviation;
    }
    public String getStreetTypeAbbreviation(){
        return m_streetTypeAbbreviation;
    }

    /**
     * True when any flag is on or any string field is non-empty. When this is false the object
     * carries no extra information, and encode rejects it.
     */
    public boolean getSpecialHandlingRequired(){
        return m_bPostDirectionalAttached ||
                m_bStreetTypeAttached ||
                !StringUtilities.isEmpty(m_originalMainAddress) ||
                !StringUtilities.isEmpty(m_streetSuffix) ||
                !StringUtilities.isEmpty(m_streetType) ||
                !StringUtilities.isEmpty(m_streetTypeAbbreviation) ||
                m_bTypeIsSuffix ||
                m_bGenericField2NotSuffix;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GNAFStreetInfo that = (GNAFStreetInfo) o;

        if (m_bGenericField2NotSuffix != that.m_bGenericField2NotSuffix) return false;
        if (m_bPostDirectionalAttached != that.m_bPostDirectionalAttached) return false;
        if (m_bStreetTypeAttached != that.m_bStreetTypeAttached) return false;
        if (m_bTypeIsSuffix != that.m_bTypeIsSuffix) return false;
        if (!StringUtilities.equalStrings(m_originalMainAddress,that.m_originalMainAddress)) return false;
        if (!StringUtilities.equalStrings(m_streetSuffix,that.m_streetSuffix)) return false;
        if (!StringUtilities.equalStrings(m_streetType,that.m_streetType)) return false;
        if (!StringUtilities.equalStrings(m_streetTypeAbbreviation,that.m_streetTypeAbbreviation)) return false;

        return true;
    }

    /**
     * Combines the same eight fields as equals using the usual multiply-by-31 scheme, with 0 for a
     * null string. The GNAF street record comparator uses this value to order streets whose
     * rebuilt text is equal, so changing the formula changes that sort order.
     */
    public int hashCode() {
        int result;
        result = (m_originalMainAddress != null ? m_originalMainAddress.hashCode() : 0);
        result = 31 * result + (m_bStreetTypeAttached ? 1 : 0);
        result = 31 * result + (m_streetType != null ? m_streetType.hashCode() : 0);
        result = 31 * result + (m_bPostDirectionalAttached ? 1 : 0);
        result = 31 * result + (m_streetSuffix != null ? m_streetSuffix.hashCode() : 0);
        result = 31 * result + (m_bTypeIsSuffix ? 1 : 0);
        result = 31 * result + (m_bGenericField2NotSuffix ? 1 : 0);
        result = 31 * result + (m_streetTypeAbbreviation != null ? m_streetTypeAbbreviation.hashCode() : 0);
        return result;
    }

    public byte[] encode() throws IOException {
        // Ensures that the output always has at least one flag bit set.
        if (!getSpecialHandlingRequired()){
            throw new IllegalStateException();
        }
        // Example: street type "ST" with the type attached gives bits 2|8 = 10. The output is the
        // byte 10, then writeUTF's two-byte length 2, then the two bytes of "ST": five bytes in
        // all.
        int encodeBits = 0;
        if (!StringUtilities.isEmpty(m_originalMainAddress)){
            encodeBits |= HAS_MAIN_ADDRESS;
        }
        if (!StringUtilities.isEmpty(m_streetType)){
            encodeBits |= HAS_TYPE;
        }
        if (!StringUtilities.isEmpty(m_streetSuffix)){
            encodeBits |= HAS_SUFFIX;
        }
        if (m_bStreetTypeAttached){
            encodeBits |= TYPE_ATTACHED;
        }
        if (m_bPostDirectionalAttached){
            encodeBits |= DIR_ATTACHED;
        }
        if (!StringUtilities.isEmpty(m_streetTypeAbbreviation)){
            encodeBits |= TYPE_ABBREV;
        }
        if (m_bTypeIsSuffix){
            encodeBits |= TYPE_IS_SUFFIX;
        }
        if (m_bGenericField2NotSuffix){
            encodeBits |= GENERIC_2_NOT_SUFFIX;
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream outputSteam = new DataOutputStream(stream);
        // writeByte keeps only the low eight bits, which is enough to hold all eight masks.
        outputSteam.writeByte(encodeBits);
        // Strings are written in a fixed order (main address, type, suffix, abbreviation) that
        // decode must mirror. Empty strings get no bit and are not written, so they come back from
        // decode as absent.
        if (bitSet(encodeBits,HAS_MAIN_ADDRESS)){
            outputSteam.writeUTF(m_originalMainAddress);
        }

        if (bitSet(encodeBits,HAS_TYPE)){
            outputSteam.writeUTF(m_streetType);
        }

        if (bitSet(encodeBits,HAS_SUFFIX)){
            outputSteam.writeUTF(m_streetSuffix);
        }

        if (bitSet(encodeBits,TYPE_ABBREV)){
            outputSteam.writeUTF(m_streetTypeAbbreviation);
        }
        return stream.toByteArray();
    }

    public void decode(byte[] data) throws IOException {
        // Rejects null or empty input because at least the flag byte is required. Truncated input
        // instead surfaces as an IOException from the reads below.
        if (data == null || data.length == 0){
            throw new IllegalArgumentException();
        }
        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));


        // Reads the flag byte as a value from 0 to 255, so a set top bit gives 128.
        int encodeBits = stream.readUnsignedByte();

        // String fields whose bit is clear are left untouched, so decoding into an object that
        // already holds values keeps those values.
        if (bitSet(encodeBits,HAS_MAIN_ADDRESS)){
            m_originalMainAddress = stream.readUTF();
        }

        if (bitSet(encodeBits,HAS_TYPE)){
            m_streetType = stream.readUTF();
        }

        if (bitSet(encodeBits,HAS_SUFFIX)){
            m_streetSuffix = stream.readUTF();
        }

        if (bitSet(encodeBits,TYPE_ABBREV)){
            m_streetTypeAbbreviation = stream.readUTF();
        }

        // Unlike the strings, the four flags are always overwritten from the flag byte.
        m_bStreetTypeAttached = bitSet(encodeBits,TYPE_ATTACHED);
        m_bPostDirectionalAttached = bitSet(encodeBits,DIR_ATTACHED);
        m_bTypeIsSuffix = bitSet(encodeBits,TYPE_IS_SUFFIX);
        m_bGenericField2NotSuffix = bitSet(encodeBits,GENERIC_2_NOT_SUFFIX);
    }

    /**
     * True if any bit of comparison is also set in value; every caller passes a single-bit mask.
     */
    private boolean bitSet(int value,int comparison){
        return (value & comparison) != 0;
    }

}
