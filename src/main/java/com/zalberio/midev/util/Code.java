package com.zalberio.midev.util;

import java.io.Serializable;

/**
 * Equality and hashing ignore case, because both parts are lowercased in the constructor.
 */
@PublicAPI
public final class Code implements Serializable {

    /**
     * The code identifies a particular element in the codespace
     * An example is EPSG:4710
     * Codes are case-insensitive.
     * Internally they're set to lowercase.
     * @param codeSpace  not null and not 0 length
     * @param code not null, and not 0 length
     */
    public Code(final String codeSpace, final String code) {
        ArgumentValidator.assertNotEmptyString("codeSpace", codeSpace);
        ArgumentValidator.assertNotEmptyString("code", code);
        // Lowercasing here is what lets "EPSG:4326" and "epsg:4326" compare equal and hash alike.
        m_codeSpace = codeSpace.toLowerCase();
        m_code = code.toLowerCase();
    }

    /**
     *
     * @return the codeSpace, always lowercase
     */
    public String getCodeSpace() { return m_codeSpace; }

    /**
     *
     * @return the code, always lowercase
     */
    public String getCode() { return m_code; }

    /**
     *
     * @param codeSpaceAndCode (CodeSpace:Code format)
     * @return the parsed Code
     */
    public static Code parse(final String codeSpaceAndCode) {
        ArgumentValidator.assertNotNullReference("codeSpaceAndCode", codeSpaceAndCode);
        // Splits at the first colon only. "EPSG:4326" gives codespace "epsg" and code "4326";
        // "a:b:c" gives codespace "a" and code "b:c". ":4326" or "EPSG:" fails in the constructor
        // with EMPTY_STRING.
        final int index = codeSpaceAndCode.indexOf(':');
        if (index == -1)
        {
            throw new MapInfoRuntimeException(CommonMessageKey.INVALID_CODE, codeSpaceAndCode);
        }
        return new Code(codeSpaceAndCode.substring(0, index),
                                      codeSpaceAndCode.substring(index + 1));
    }

    /**
     * @return (CodeSpace:Code)
    */
    @Override
    public String toString() {
        return m_codeSpace + ":" + m_code;
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Code tCodeSpaceEnum = (Code) o;

        if (!m_code.equals(tCodeSpaceEnum.m_code)) return false;
        if (!m_codeSpace.equals(tCodeSpaceEnum.m_codeSpace)) return false;

        return true;
    }

    /**
     * @inheritDoc
     */
    @Override
    public int hashCode() {
        int result = m_codeSpace.hashCode();
        // Combines both parts so that codes which differ only in codespace hash differently.
        result = 29 * result + m_code.hashCode();
        return result;
    }

    private final String m_codeSpace;
    private final String m_code;

}
