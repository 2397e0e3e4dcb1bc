package com.zalberio.midev.io;

import com.zalberio.midev.util.PublicAPI;

import java.util.HashMap;
import java.util.Map;

// CHECKSTYLE:OFF MultipleStringLiterals
/**
 * Defines the characterset encoding for text objects such as text styles and feature attributes.
 */
@PublicAPI
public final class CharSet
{
	/**
	 * Must be declared before the constants, because static fields initialize in textual order and
	 * each constructor registers itself here. Keys are lowercase MapInfo names plus the "ansi"
	 * alias.
	 */
	private static final Map<String, CharSet> CHARSETS = new HashMap<String, CharSet>();

	//ASCII
	public final static CharSet NEUTRAL =           new CharSet( 0, "Neutral"               , "ASCII"           , "US-ASCII"    );
	//ISO Latin 1 (west europ)
	public final static CharSet ISO8859_1 =         new CharSet( 1, "ISO8859_1"             , "ISO8859_1"       , "ISO8859-1"   );
	//ISO Latin 2 (east europ)
	public final static CharSet ISO8859_2 =         new CharSet( 2, "ISO8859_2"             , "ISO8859_2"       , "ISO8859-2"   );
	//%% ISO Latin 3 (south europ)
	public final static CharSet ISO8859_3 =         new CharSet( 3, "ISO8859_3"             , "ISO8859_3"       , "ISO8859-3"   );
	//%% ISO Latin 4 (north europ)
	public final static CharSet ISO8859_4 =         new CharSet( 4, "ISO8859_4"             , "ISO8859_4"       , "ISO8859-4"   );
	//%% ISO Latin-Cyrillic
	public final static CharSet ISO8859_5 =         new CharSet( 5, "ISO8859_5"             , "ISO8859_5"       , "ISO8859-5"   );
	//%% ISO Latin-Arabic
	public final static CharSet ISO8859_6 =         new CharSet( 6, "ISO8859_6"             , "ISO8859_6"       , "ISO8859-6"   );
	//%% ISO Latin-Greek
	public final static CharSet ISO8859_7 =         new CharSet( 7, "ISO8859_7"             , "ISO8859_7"       , "ISO8859-7"   );
	//%% ISO Latin-Hebrew
	public final static CharSet ISO8859_8 =         new CharSet( 8, "ISO8859_8"             , "ISO8859_8"       , "ISO8859-8"   );
	//%% ISO Latin-5 
	public final static CharSet ISO8859_9 =         new CharSet( 9, "ISO8859_9"             , "ISO8859_9"       , "ISO8859-9"   );
	//Windows untagged latin
	public final static CharSet WLATIN1 =           new CharSet(10, "WindowsLatin1"         , "Cp1252"          , "windows-1252");
	/**
	 * Each row holds a code, a MapInfo name, a java.io name and a java.nio name; an empty string
	 * means there is no such name. Codes must stay unique, because getCharSet(int) returns the
	 * first match. MapInfo names must stay unique, because a duplicate key would overwrite the
	 * earlier entry and make that constant unreachable.
	 */
	public final static CharSet WLATIN2 =           new CharSet(11, "WindowsLatin2"         , "Cp1250"          , "windows-1250");
	public final static CharSet WARABIC =           new CharSet(12, "WindowsArabic"         , "Cp1256"          , "windows-1256");
	public final static CharSet WCYRILLIC =         new CharSet(13, "WindowsCyrillic"       , "Cp1251"          , "windows-1251");
	public final static CharSet WGREEK =            new CharSet(14, "WindowsGreek"          , "Cp1253"          , "windows-1253");
	public final static CharSet WHEBREW =           new CharSet(15, "WindowsHebrew"         , "Cp1255"          , "windows-1255");
	public final static CharSet WTURKISH =          new CharSet(16, "WindowsTurkish"        , "Cp1254"          , "windows-1254");
	public final static CharSet WTCHINESE =         new CharSet(17, "WindowsTradChinese"    , "MS950"           , "windows-950" );
	public final static CharSet WSCHINESE =         new CharSet(18, "WindowsSimpChinese"    , "MS936"           , "windows-936" );
	public final static CharSet WJAPANESE =         new CharSet(19, "WindowsJapanese"       , "MS932"           , "windows-31j" );
	public final static CharSet WKOREAN =           new CharSet(20, "WindowsKorean"         , "MS949"           , "windows-949" );
	public final static CharSet MROMAN =            new CharSet(21, "MacRoman"              , "MacRoman"        , ""            );
	public final static CharSet MARABIC =           new CharSet(22, "MacArabic"             , "MacArabic"       , ""            );
	public final static CharSet MGREEK =            new CharSet(23, "MacGreek"              , "MacGreek"        , ""            );
	public final static CharSet MHEBREW =           new CharSet(24, "MacHebrew"             , "MacHebrew"       , ""            );
	public final static CharSet MCENTEURO =         new CharSet(25, "MacCentralEuropean"    , "MacCentralEuropean", ""          );
	public final static CharSet MCROATIAN =         new CharSet(26, "MacCroatian"           , "MacCroatian"     , ""            );
	public final static CharSet MCYRILLIC =         new CharSet(27, "MacCyrillic"           , "MacCyrillic"     , ""            );
	public final static CharSet MICELANDIC =        new CharSet(28, "MacIcelandic"          , "MacIceland"      , ""            );
	public final static CharSet MTHAI =             new CharSet(29, "MacThai"               , "MacThai"         , ""            );
	public final static CharSet MTURKISH =          new CharSet(30, "MacTurkish"            , "MacTurkish"      , ""            );
	public final static CharSet MTCHINESE =         new CharSet(31, "MacTradChinese"        , "Big5"            , "Big5"        );
	public final static CharSet MJAPANESE =         new CharSet(32, "MacJapanese"           , "SJIS"            , "Shift_JIS"   );
	public final static CharSet MKOREAN =           new CharSet(33, "MacKorean"             , "EUC_KR"          , "EUC-KR"      );
	public final static CharSet CP437 =             new CharSet(34, "CodePage437"           , "Cp437"           , ""            );
	public final static CharSet CP850 =             new CharSet(35, "CodePage850"           , "Cp850"           , ""            );
	public final static CharSet CP852 =             new CharSet(36, "CodePage852"           , "Cp852"           , ""            );
	public final static CharSet CP857 =             new CharSet(37, "CodePage857"           , "Cp857"           , ""            );
	public final static CharSet CP860 =             new CharSet(38, "CodePage860"           , "Cp860"           , ""            );
	public final static CharSet CP861 =             new CharSet(39, "CodePage861"           , "Cp861"           , ""            );
	public final static CharSet CP863 =             new CharSet(40, "CodePage863"           , "Cp863"           , ""            );
	public final static CharSet CP865 =             new CharSet(41, "CodePage865"           , "Cp865"           , ""            );
	public final static CharSet CP855 =             new CharSet(42, "CodePage855"           , "Cp855"           , ""            );
	public final static CharSet CP864 =             new CharSet(43, "CodePage864"           , "Cp864"           , ""            );
	public final static CharSet CP869 =             new CharSet(44, "CodePage869"           , "Cp869"           , ""            );
	public final static CharSet LICS =              new CharSet(45, "LICS"                  , ""                , ""            );
	public final static CharSet LMBCS =             new CharSet(46, "LMBCS"                 , ""                , ""            );
	public final static CharSet LMBCS1 =            new CharSet(47, "LMBCS1"                , ""                , ""            );
	public final static CharSet LMBCS2 =            new CharSet(48, "LMBCS2"                , ""                , ""            );
	public final static CharSet MSCHINESE =         new CharSet(49, "MacSimpChinese"        , "EUC_CN"          , "EUC-CN"      );
	public final static CharSet UTCHINESE =         new CharSet(50, "?PackedEUCTradChinese" , "EUC_TW"          , "EUC-TW"      );
	/**
	 * EUC-CN is shared by MSCHINESE and USCHINESE, and EUC-KR by MKOREAN and UKOREAN.
	 * valueOfNIOName may return either one of each pair.
	 */
	public final static CharSet USCHINESE =         new CharSet(51, "?PackedEUCSimpChinese" , "EUC_CN"          , "EUC-CN"      );
	public final static CharSet UJAPANESE =         new CharSet(52, "PackedEUCJapanese"     , "EUC_JP"          , "EUC-JP"      );
	public final static CharSet UKOREAN =           new CharSet(53, "?PackedEUCKorean"      , "EUC_KR"          , "EUC-KR"      );
	public final static CharSet WTHAI =             new CharSet(54, "WindowsThai"           , "MS874"           , "windows-874" );
	public final static CharSet WBALTICRIM =        new CharSet(55, "WindowsBalticRim"      , "Cp1257"          , "windows-1257");
	public final static CharSet WVIETNAMESE =       new CharSet(56, "WindowsVietnamese"     , "Cp1258"          , "windows-1258");
	public final static CharSet UTF_8 =             new CharSet(57, "UTF-8"                 , "UTF-8"           , "UTF-8"       );
	/**
	 * Its MapInfo name is empty, so getCharSet("") returns this constant.
	 */
	public final static CharSet UTF_16 =            new CharSet(58, ""                      , "UTF-16"          , "UTF-16"      );

	/**
	 * Same instance as WLATIN1, so == between the two holds.
	 */
	public final static CharSet windowsLatin1 = WLATIN1;
	
	private final int m_code;
    private final String m_mapinfo;
    private final String m_io;
    private final String m_nio;

	/**
	 * Private, so only the constants above exist and identity comparison works for CharSet values.
	 */
	private CharSet(int code, String mapinfoName, String ioName, String nioName)
    {
    	// CHECKSTYLE:OFF MagicNumber
        m_code = code;
        m_mapinfo = mapinfoName;
        m_io = ioName;
        m_nio = nioName;
        // CHECKSTYLE:ON MagicNumber
        CHARSETS.put(m_mapinfo.toLowerCase(), CharSet.this);
    }

	/**
	 * Follows the constants in the source, so it runs after them and windowsLatin1 is already set.
	 * "ansi" then maps to the same object as "windowslatin1".
	 */
	static
	{
		// used by text styles to determine the character set
		CHARSETS.put("ansi", windowsLatin1);
	}

	/**
	 * Converts a mapinfo charset name to the corresponding CharSet
	 * 
	 * @param name the  mapinfo charset name
	 * @return the charset corresponding to the name
	 */
    public static CharSet getCharSet(String name)
    {
        // Case-insensitive. Returns null for an unknown name; a null name throws
        // NullPointerException.
        return CHARSETS.get(name.toLowerCase());
    }

    /**
     * Returns the character set associated with a given mapinfo character set code.
     * 
     * @param id the character set code
     * @return the character set.
     * @exception CharSetRuntimeException Thrown if the code is invalid
     */
    public static CharSet getCharSet(int id)
    {
        // Linear scan over the map values. The "ansi" entry repeats WLATIN1, which is harmless
        // because both entries hold the same object.
        for (CharSet cs : CHARSETS.values())
		{
        	if(cs.getCode() == id)
        		return cs;
		}

        // Unknown codes throw instead of returning null, unlike the name lookups.
        throw new CharSetRuntimeException(CharSetMessageKey.UNKNOWN_CHARSET_ID, Integer.toString(id));
    }
    
    /**
     * Returns the CharSet whose nio name equals the given nio name, ignoring case
     * @param nioName the nio name of a CharSet
     * @return the CharSet whose nio name equals the given nio name, or null if none
     */
    public static CharSet valueOfNIOName(String nioName)
    {
    	// HashMap iteration order decides which match is returned when several rows share an NIO
    	// name, including the empty name. A null argument matches nothing and returns null.
    	for (Map.Entry<String, CharSet> entry : CHARSETS.entrySet())
		{
			if(entry.getValue().getJavaNIOEncoding().equalsIgnoreCase(nioName))
				return entry.getValue();
		}
    	
    	return null;
    }
    
    /**
     * Returns the code associated with a particular mapinfo character set.
     * 
     * @return the code
     */
    public int getCode()
    {
        // For the constants here the code runs from 0 to 58.
        return m_code;
    }
    
    /**
     * Returns the mapinfo name associated with a particular mapinfo character set. 
     * 
     * @return the mapinfo name 
     */
    public String getName()
    {
        return m_mapinfo;
    }

    /**
     * Returns the name used by Java i/o to specify charset encoding
     * related to the specified mapinfo character set. 
     * 
     * @return the java i/o charset name
     */
    public String getJavaIOEncoding()
    {
        // May be empty, as for LICS and the LMBCS sets.
        return m_io;
    }

    /**
     * Returns the name used by Java nio to specify charset encoding
     * related to the specified mapinfo character set.
     * 
     * @return the java nio charset name
     */
    public String getJavaNIOEncoding()
    {
        // Empty for most of the Mac and DOS code page sets.
        return m_nio;
    }
}
// CHECKSTYLE:ON MultipleStringLiterals
