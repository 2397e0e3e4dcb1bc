package com.zalberio.midev.feature.util;

/**
 * Null-tolerant helpers shared by the comparators.
 */
public final class ComparatorSupport 
{
    public final static ComparatorSupport INSTANCE = new ComparatorSupport();

    private ComparatorSupport() {}

    /**
     * Returns true if both values are the same reference, or both are non-null and actual equals expected.
     * @param expected the expected value.
     * @param actual the actual value.
     * @return true if the values are equal; otherwise, false.
     */
    public static boolean equals( Object expected, Object actual ) 
    {
        if ( isSame( expected, actual ) ) return true;

        if ( !bothAreNotNull( expected, actual ) ) return false;

        // The actual value's equals decides the result.
        return actual.equals( expected );
    }

    public static boolean equalsIgnoreCase( String expected, String actual )
    {
        // && binds tighter than ||, so this means the same reference, or both non-null and equal
        // ignoring case.
        return ComparatorSupport.isSame( expected, actual ) 
                || ComparatorSupport.bothAreNotNull( expected, actual ) 
                   && (  actual.equalsIgnoreCase( expected ) );
    }

    public static boolean isSame( Object expected, Object actual )
    {
        return expected == actual;
    }

    public static boolean bothAreNotNull( Object expected, Object actual )
    {
        return expected != null && actual != null;
    }


}
