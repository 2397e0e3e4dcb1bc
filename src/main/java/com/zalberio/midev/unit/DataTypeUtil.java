package com.zalberio.midev.unit;

import com.zalberio.midev.util.ArgumentValidator;

import java.util.EnumMap;

/**
 * A class that provides several utility method for the <code>DataType</code> class.
 */
public class DataTypeUtil {
    /**
     * The stored codes are lowercase, and INTEGER's code is "int", not "integer". No two entries
     * share a code, so the scan order below cannot change the result.
     */
    private static final EnumMap<DataType, DataTypeInfo> m_dataTypeMap =
        new EnumMap<DataType, DataTypeInfo>(DataType.class);

    static {
        m_dataTypeMap.put(DataType.BOOLEAN, new DataTypeInfo("boolean"));
        m_dataTypeMap.put(DataType.BYTE, new DataTypeInfo("byte"));
        m_dataTypeMap.put(DataType.DATE, new DataTypeInfo("date"));
        m_dataTypeMap.put(DataType.DECIMAL, new DataTypeInfo("decimal"));
        m_dataTypeMap.put(DataType.DOUBLE, new DataTypeInfo("double"));
        m_dataTypeMap.put(DataType.FLOAT, new DataTypeInfo("float"));
        m_dataTypeMap.put(DataType.INTEGER, new DataTypeInfo("int"));
        m_dataTypeMap.put(DataType.SHORT, new DataTypeInfo("short"));
        m_dataTypeMap.put(DataType.STRING, new DataTypeInfo("string"));
        m_dataTypeMap.put(DataType.CHAR, new DataTypeInfo("char"));
    }

    private DataTypeUtil() {
    }

    /**
     * Returns the <code>DataType</code> associated with a given MapInfo data type code.
     *
     * @param code A <code>String</code> containing the MapInfo data type code
     * @return A <code>DataType</code> instance or <code>null</code> if there is no match
     *         for the given code
     */
    public static DataType getFromMapInfoCode(String code) {
        // Keep only the type name, dropping anything after the first space
        code = code.trim().toLowerCase().replaceAll("\\s+", " ");
        // A null code throws NullPointerException from trim above; it is not checked first.
        int index = code.indexOf(' ');
        if (index != -1) {
            // For example, "Char 20" lowercases to "char 20" and is cut to "char". "decimal(10,2)"
            // contains no space, so it is kept whole, matches no entry and returns null.
            code = code.substring(0, index);
        }

        for (DataType dataType : m_dataTypeMap.keySet()) {
            if (code.equals(m_dataTypeMap.get(dataType).m_mapInfoCode)) {
                return dataType;
            }
        }
        return null;
    }

    /**
     * Returns the MapInfo data type code associated with a specified <code>DataType</code>
     * instance. MapInfo data type codes are language independent.
     *
     * @param dataType a <code>DataType</code> instance
     * @return A <code>String</code> containing the MapInfo data type code
     */
    public static String getMapInfoCode(DataType dataType) {
        ArgumentValidator.assertNotNullReference("dataType", dataType);

        return m_dataTypeMap.get(dataType).m_mapInfoCode;
    }

    private static class DataTypeInfo {
        private final String m_mapInfoCode;

        public DataTypeInfo(String mapInfoCode) {
            m_mapInfoCode = mapInfoCode;
        }
    }
}
