package com.zalberio.tab;

import java.util.HashMap;
import java.util.Iterator;

/**
 * contain the list of possible character/text encoding scheme.
 */
public class TabCharSet {

    /**
     * Must stay declared before the constants. Static initializers run in textual order and each
     * constructor call registers itself here, so the map has to exist first.
     */
    private static final HashMap byLowerName = new HashMap();

    /**
     * The arguments are the MapInfo code, the MapInfo name (the lookup key, lowercased), the Java
     * IO encoding name and the Java NIO charset name. Some entries give an empty string for an
     * encoding name.
     */
    public static final TabCharSet NEUTRAL = new TabCharSet(0, "Neutral", "ASCII", "US-ASCII");

    // ISO-8859
    public static final TabCharSet ISO8859_1 = new TabCharSet(1, "ISO8859_1", "ISO8859_1", "ISO8859-1");
    public static final TabCharSet ISO8859_2 = new TabCharSet(2, "ISO8859_2", "ISO8859_2", "ISO8859-2");
    public static final TabCharSet ISO8859_3 = new TabCharSet(3, "ISO8859_3", "ISO8859_3", "ISO8859-3");
    public static final TabCharSet ISO8859_4 = new TabCharSet(4, "ISO8859_4", "ISO8859_4", "ISO8859-4");
    public static final TabCharSet ISO8859_5 = new TabCharSet(5, "ISO8859_5", "ISO8859_5", "ISO8859-5");
    public static final TabCharSet ISO8859_6 = new TabCharSet(6, "ISO8859_6", "ISO8859_6", "ISO8859-6");
    public static final TabCharSet ISO8859_7 = new TabCharSet(7, "ISO8859_7", "ISO8859_7", "ISO8859-7");
    public static final TabCharSet ISO8859_8 = new TabCharSet(8, "ISO8859_8", "ISO8859_8", "ISO8859-8");
    public static final TabCharSet ISO8859_9 = new TabCharSet(9, "ISO8859_9", "ISO8859_9", "ISO8859-9");

    // Windows
    public static final TabCharSet WLATIN1 = new TabCharSet(10, "WindowsLatin1", "Cp1252", "windows-1252");
    public static final TabCharSet WLATIN2 = new TabCharSet(11, "WindowsLatin2", "Cp1250", "windows-1250");
    public static final TabCharSet WARABIC = new TabCharSet(12, "WindowsArabic", "Cp1256", "windows-1256");
    public static final TabCharSet WCYRILLIC = new TabCharSet(13, "WindowsCyrillic", "Cp1251", "");
    public static final TabCharSet WGREEK = new TabCharSet(14, "WindowsGreek", "Cp1253", "windows-1253");
    public static final TabCharSet WHEBREW = new TabCharSet(15, "WindowsHebrew", "Cp1255", "windows-1255");
    public static final TabCharSet WTURKISH = new TabCharSet(16, "WindowsTurkish", "Cp1254", "windows-1254");
    public static final TabCharSet WTCHINESE = new TabCharSet(17, "WindowsTradChinese", "MS950", "windows-950");
    public static final TabCharSet WSCHINESE = new TabCharSet(18, "WindowsSimpChinese", "MS936", "windows-936");
    public static final TabCharSet WJAPANESE = new TabCharSet(19, "WindowsJapanese", "MS932", "windows-31j");
    public static final TabCharSet WKOREAN   = new TabCharSet(20, "WindowsKorean", "MS949", "windows-949");


    // Mac
    public static final TabCharSet MROMAN = new TabCharSet(21, "MacRoman", "MacRoman", "");
    public static final TabCharSet MARABIC = new TabCharSet(22, "MacArabic", "MacArabic", "");
    public static final TabCharSet MGREEK = new TabCharSet(23, "MacGreek", "MacGreek", "");
    public static final TabCharSet MHEBREW = new TabCharSet(24, "MacHebrew", "MacHebrew", "");
    public static final TabCharSet MCENTEURO = new TabCharSet(25, "MacCentralEuropean", "MacCentralEuropean", "");
    public static final TabCharSet MCROATIAN = new TabCharSet(26, "MacCroatian", "MacCroatian", "");
    public static final TabCharSet MCYRILLIC = new TabCharSet(27, "MacCyrillic", "MacCyrillic", "");
    public static final TabCharSet MICELANDIC = new TabCharSet(28, "MacIcelandic", "MacIceland", "");
    public static final TabCharSet MTHAI = new TabCharSet(29, "MacThai", "MacThai", "");
    public static final TabCharSet MTURKISH = new TabCharSet(30, "MacTurkish", "MacTurkish", "");
    public static final TabCharSet MTCHINESE = new TabCharSet(31, "MacTradChinese", "Big5", "Big5");
    public static final TabCharSet MJAPANESE = new TabCharSet(32, "MacJapanese", "SJIS", "Shift_JIS");
    public static final TabCharSet MKOREAN = new TabCharSet(33, "MacKorean", "EUC_KR", "EUC-KR");


    // IBM Code Pages
    public static final TabCharSet CP437 = new TabCharSet(34, "CodePage437", "Cp437", "");
    public static final TabCharSet CP850 = new TabCharSet(35, "CodePage850", "Cp850", "");
    public static final TabCharSet CP852 = new TabCharSet(36, "CodePage852", "Cp852", "");
    public static final TabCharSet CP857 = new TabCharSet(37, "CodePage857", "Cp857", "");
    public static final TabCharSet CP860 = new TabCharSet(38, "CodePage860", "Cp860", "");
    public static final TabCharSet CP861 = new TabCharSet(39, "CodePage861", "Cp861", "");
    public static final TabCharSet CP863 = new TabCharSet(40, "CodePage863", "Cp863", "");
    public static final TabCharSet CP865 = new TabCharSet(41, "CodePage865", "Cp865", "");
    public static final TabCharSet CP855 = new TabCharSet(42, "CodePage855", "Cp855", "");
    public static final TabCharSet CP864 = new TabCharSet(43, "CodePage864", "Cp864", "");
    public static final TabCharSet CP869 = new TabCharSet(44, "CodePage869", "Cp869", "");

    // LICS and LMBCS
    public static final TabCharSet LICS = new TabCharSet(45, "LICS", "", "");
    public static final TabCharSet LMBCS = new TabCharSet(46, "LMBCS", "", "");
    public static final TabCharSet LMBCS1 = new TabCharSet(47, "LMBCS1", "", "");
    public static final TabCharSet LMBCS2 = new TabCharSet(48, "LMBCS2", "", "");

    //More standard Mac charsets
    public static final TabCharSet MSCHINESE    = new TabCharSet(49, "MacSimpChinese", "EUC_CN", "EUC-CN");

    // Packed EUC (Extended Unix Code)
    public static final TabCharSet UTCHINESE    = new TabCharSet(50, "?PackedEUCTradChinese", "EUC_TW", "EUC-TW");
    /**
     * Encoding names may repeat across entries (EUC_CN here and at code 49). Only MapInfo names
     * and codes need to stay unique, since they are the lookup keys.
     */
    public static final TabCharSet USCHINESE    = new TabCharSet(51, "?PackedEUCSimpChinese", "EUC_CN", "EUC-CN");
    public static final TabCharSet UJAPANESE    = new TabCharSet(52, "PackedEUCJapanese", "EUC_JP", "EUC-JP");
    public static final TabCharSet UKOREAN      = new TabCharSet(53, "?PackedEUCKorean", "EUC_KR", "EUC-KR");

    //Additional Windows charsets
    public static final TabCharSet WTHAI = new TabCharSet(54, "WindowsThai", "MS874", "windows-874");
    public static final TabCharSet WBALTICRIM = new TabCharSet(55, "WindowsBalticRim", "Cp1257", "windows-1257");
    public static final TabCharSet WVIETNAMESE = new TabCharSet(56, "WindowsVietnamese", "Cp1258", "windows-1258");

    // Additional Character Set Aliases

    public static final TabCharSet windowsLatin1 = WLATIN1;

    /**
     * The constructor is private, so the constants are the only instances. Each registers under
     * its lowercased MapInfo name, and a second constant with the same name would replace the
     * first in the map.
     */
    private TabCharSet(int code, String mapinfoName, String ioName, String nioName) {
        this.code = code;
        this.mapInfoName = mapinfoName;
        this.ioEncoding = ioName;
        this.nioEncoding = nioName;
        byLowerName.put(mapInfoName.toLowerCase(), this);
    }

    /**
     * Gets a TabCharSet by its MapInfo name, ignoring case.
     *
     * @param name The mapinfo name used to look up the charset
     * @return The charset with that name, or null if there is none
     */
    public static final TabCharSet getCharSet (String name) {
        // The lookup lowercases the name, so a null name throws NullPointerException.
        return (TabCharSet) byLowerName.get(name.toLowerCase());
    }

    /**
     * Gets a TabCharSet by its internal MapInfo code.
     *
     * @param code The mapinfo code used to look up the charset
     * @return The charset from the code, or windowsLatin1 if there is none
     */
    public static final TabCharSet getCharSet(int code) {
        // Unknown codes fall back to Windows Latin 1, since windowsLatin1 is the same instance as
        // WLATIN1. The scan runs in hash order, which is sound because every code is used once.
        TabCharSet realCode = windowsLatin1;
        for (Iterator iter = byLowerName.values().iterator(); iter.hasNext();) {
            TabCharSet step = (TabCharSet) iter.next();
            if (step.getCode() == code) {
                realCode = step;
                break;
            }
        }
        return realCode;
    }

    /**
     * These fields follow the constructor in the source, but their initializers run before the
     * constructor body, so the nulls never overwrite the assigned values.
     */
    private int code;
    private String mapInfoName = null;
    private String ioEncoding = null;
    private String nioEncoding = null;

    /** Gets the internal MapInfo Code for this charset.
     * @return the integer code representing this character set in MapInfo
     */
    public int getCode() {
        return code;
    }

    /** Gets the MapInfo name for this charset.
     * @return the name of this charset
     */
    public String getName() {
        return mapInfoName;
    }

    /** Gets the Java IO Encoding String that this character set maps to.
     * @return the Java IO Encoding String that this character set maps to
     */
    public String getJavaIOEncoding() {
        return ioEncoding;
    }

    /** Gets the Java NIO Encoding String that this character set maps to.
     * @return the Java NIO Encoding String that this character set maps to
     */
    public String getJavaNIOEncoding() {
        return nioEncoding;
    }

    /** tests to see is two charsets are equal.
     * @param src the charset to compare against this charset for equality
     * @return true if the source charset has the same code as this one
     */
    public boolean equals(TabCharSet src) {
        // This overloads equals(Object) rather than overriding it, so collections still compare by
        // identity. As each code has one instance, the two agree for these constants. A null src
        // throws.
        return this.code == src.code;
    }

}
