/*
 * Holds one char, set only by the constructor.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

class SimpleTreeValue
{
    private char value;

    public SimpleTreeValue(char value)
    {
        this.value = value;
    }

    public char getValue()
    {
        return value;
    }
}
