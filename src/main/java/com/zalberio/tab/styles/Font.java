package com.zalberio.tab.styles;

import com.zalberio.util.io.MIByteBuffer;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Font is used to hold the attributes of a font.
 *
 */
public final class Font extends StyleBase implements Serializable {

    /**
     * MapInfo Arrows font
     */
    public static final Font MAPINFO_ARROWS = new Font("MapInfo Arrows");
    /**
     * MapInfo Cartographic font
     */
    public static final Font MAPINFO_CARTOGRAPHIC = new Font("MapInfo Cartographic");
    /**
     * MapInfo Miscellaneous font
     */
    public static final Font MAPINFO_MISCELLANEOUS = new Font("MapInfo Miscellaneous");
    /**
     * MapInfo Oil&Gas font
     */
    public static final Font MAPINFO_OILANDGAS = new Font("MapInfo Oil&Gas");
    /**
     * MapInfo Real Estate font
     */
    public static final Font MAPINFO_REALESTATE = new Font("MapInfo Real Estate");
    /**
     * MapInfo Symbols font
     */
    public static final Font MAPINFO_SYMBOLS = new Font("MapInfo Symbols");
    /**
     * MapInfo Transportation font
     */
    public static final Font MAPINFO_TRANSPORTATION = new Font("MapInfo Transportation");
    /**
     * MapInfo Weather font
     */
    public static final Font MAPINFO_WEATHER = new Font("MapInfo Weather");
    /**
     * MapInfo 3.0 Compatible font
     */
    public static final Font MAPINFO_30COMPATIBLE = new Font("MapInfo 3.0 Compatible");
    /**
     * default font constant
     */
    public static final Font DEFAULT_FONT = MAPINFO_30COMPATIBLE;

    /**
     * Source of the zero bytes that pad the name out to its fixed 32-byte field in write().
     */
    private static final byte[] padding = new byte[32];
    static {
        Arrays.fill(padding, (byte)0);
    }

    private String name;

    /**
     * Creates a font with the supplied name.
     * <p>
     *
     * @param name to be used for this font.
     *
     * @exception IllegalArgumentException if name length is greater than 32 characters.
     */
    public Font(String name) {
        // 32 is the width of the name field in the saved record. A null name is accepted and is
        // saved as an empty field.
        if ( name != null && name.length() > 32 ) throw new IllegalArgumentException("Fonts with names longer then 32 characters cannot be saved to a tab file.");
        this.name = name;
    }

    /**
     * Creates a font using the values suppled from another font.
     * 
     */
    public Font( Font original ){
        // Copies only the name. The new font's use count starts at zero.
        this( original.name );
    }

    public Font()
    {
        // Copies DEFAULT_FONT's name, "MapInfo 3.0 Compatible", into a new object.
        this(DEFAULT_FONT);
    }

    /**
     * Copy the values from another font.
     */
    void copyFrom( Font fontTemplate ){
        name = fontTemplate.name;
    }

    /**
     * Set the font name.
     */
    void setName(String name) {
        this.name = name;
    }

    /**
     * Fonts are only equal if they have the same use count and the same name.
     * To compare the names only use the equivalent method.
     * <p>
     *
     * @param o the font to compare against.
     *
     * @return true if fonts have the same use count and name.
     */
    public boolean equals(Object o) {
        if ( !super.equals(o) ) return false;
        if ( !(o instanceof Font) ) return false;
        return equivalent((Font)o);
    }

    public int hashCode() {
        // Unlike equals(), the use count is left out, so fonts that are equal by equals() always
        // share a hash.
        return (name == null) ? 0 : name.hashCode();
    }

    /**
     * Returns the type identifier for this style. It is guaranteed that
     * the type will be different from the other known types of Style.
     * Each type uniquely determines the type of Style Object. Therefore
     * a cast to the appropriate Class is safe.
     *
     * @return the style type
     */
    public final int getType() {
        return Style.TYPE_FONT;
    }

    /**
     * Returns the name given to this style.
     * <p>
     *
     * @return name of this style
     */
    public String getName() {
        return name;
    }

    public final int getByteSize() {
        // The 4-byte use count plus the 32-byte name field: 36 bytes.
        return Integer.SIZE / 8 + 32 * Byte.SIZE / 8;
    }

    public final void read(MIByteBuffer buffer){
        setUseCount( buffer.getInt() );
        byte[] bufBytes = new byte[32];
        buffer.get(bufBytes);
        int iName = 0;
        // The name ends at the first zero byte or after 32 bytes. An all-zero field gives an empty
        // string, never null, so a null name comes back as "" after a write and read.
        for ( iName = 0; iName < 32 && bufBytes[iName] != 0; ++iName) {}
        // Decoded with the platform default charset, the same one getBytes() uses in write().
        name = new String(bufBytes, 0, iName);
    }

    public final void write(MIByteBuffer buffer) {
        buffer.putInt( getUseCount() );
        int bytesWritten = 0;
        // A null or empty name writes no name bytes, and the padding call then fills all 32.
        if ( name != null && name.length() > 0 ){
            byte[] bytes = name.getBytes();
            bytesWritten = Math.min(bytes.length, 32);
            buffer.put( bytes, 0, bytesWritten );
        }
        // Pads to 32 bytes in total. For example, "MapInfo Arrows" is 14 bytes followed by 18
        // zeros.
        buffer.put(padding, 0, 32 - bytesWritten);
    }

    /**
     * Returns true if this this font and the supplied font are equal. This method
     * determines the equivalence of fonts by comparing the names of the fonts.
     * <p>
     *
     * @param f the font to compare against.
     *
     * @return true if the fonts are equivalent.
     */
    public boolean equivalent( Font f ){
        if (f == null) return(false);
        if (name == null) return (f.name == null);
        return name.equals(f.name);
    }

}
