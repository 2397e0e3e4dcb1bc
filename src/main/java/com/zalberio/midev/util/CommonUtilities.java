package com.zalberio.midev.util;

public final class CommonUtilities
{

    private CommonUtilities()
    {
        // not instantiable
    }

    /**
     * Creates a null-safe copy of the given object. If the passed object is null then this method return a null
     * reference, else if returns a copy of the passed object.
     * 
     * @param <T> the return type.
     * @param copiable the object to copy.
     * @return a copy of the passed copiable.
     */
    public static <T> T nullSafeGetCopy(final ICopiable<T> copiable)
    {
        // A null input returns null without calling getCopy(); otherwise the result is whatever
        // getCopy() returns.
        if (copiable == null)
        {
            return null;
        }
        else
        {
            return copiable.getCopy();
        }
    }

}
