package com.zalberio.midev.dp.tab.map;

/**
 * The kinds of geometry records in a map file, with their type code and the fixed size of their
 * record in a geometry block (type byte and id included). Short forms store coordinates as 16-bit
 * offsets from the block's base point, long forms as 32-bit integers.
 */
public enum MapGeometryType {
    TYPE_NULL                 (0, 0),
    TYPE_SHORT_V3_POINT       (1, 10),
    TYPE_LONG_V3_POINT        (2, 14),
    TYPE_SHORT_LINE           (4, 14),
    TYPE_LONG_LINE            (5, 22),
    TYPE_SHORT_V2_PLINE       (7, 34),
    TYPE_LONG_V2_PLINE        (8, 38),
    TYPE_SHORT_ARC            (10, 26),
    TYPE_LONG_ARC             (11, 42),
    TYPE_SHORT_V410_REGION    (13, 37),
    TYPE_LONG_V410_REGION     (14, 41),
    TYPE_SHORT_TEXT           (16, 39),
    TYPE_LONG_TEXT            (17, 53),
    TYPE_SHORT_RECT           (19, 15),
    TYPE_LONG_RECT            (20, 23),
    TYPE_SHORT_ROUNDRECT      (22, 19),
    TYPE_LONG_ROUNDRECT       (23, 31),
    TYPE_SHORT_ELLIPSE        (25, 15),
    TYPE_LONG_ELLIPSE         (26, 23),
    TYPE_SHORT_V410_PLINE     (37, 36),
    TYPE_LONG_V410_PLINE      (38, 40),
    TYPE_SHORT_POINT          (40, 22),
    TYPE_LONG_POINT           (41, 26),
    TYPE_SHORT_EFFPOINT       (43, 13),
    TYPE_LONG_EFFPOINT        (44, 17),
    TYPE_SHORT_V780_REGION    (46, 37),
    TYPE_LONG_V780_REGION     (47, 41),
    TYPE_SHORT_V780_PLINE     (49, 36),
    TYPE_LONG_V780_PLINE      (50, 40),
    TYPE_SHORT_V780_MPOINT    (52, 50),
    TYPE_LONG_V780_MPOINT     (53, 54),
    TYPE_SHORT_V780_COLLECTION(55, 61),
    TYPE_LONG_V780_COLLECTION (56, 61),
    TYPE_SHORT_REGION         (57, 72),
    TYPE_LONG_REGION          (58, 76),
    TYPE_SHORT_PLINE          (60, 71),
    TYPE_LONG_PLINE           (61, 75),
    TYPE_SHORT_MPOINT         (63, 83),
    TYPE_LONG_MPOINT          (64, 87),
    TYPE_SHORT_COLLECTION     (66, 66),
    TYPE_LONG_COLLECTION      (67, 66);

    private static final MapGeometryType[] m_byCode = new MapGeometryType[68];
    static {
        for (MapGeometryType type : values()) {
            m_byCode[type.m_code] = type;
        }
    }

    private final int m_code;
    private final int m_size;

    private MapGeometryType(int code, int size) {
        m_code = code;
        m_size = size;
    }

    /**
     * @param code the type byte of a geometry record
     * @return the type, or null for a code this reader does not know
     */
    public static MapGeometryType parse(int code) {
        if (code < 0 || code >= m_byCode.length) {
            return null;
        }
        return m_byCode[code];
    }

    public int getCode() {
        return m_code;
    }

    /**
     * @return the size in bytes of a record of this type in a geometry block
     */
    public int getSize() {
        return m_size;
    }
}
