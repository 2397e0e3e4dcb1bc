package com.zalberio.mapmarker.IND.address;

import com.zalberio.mapmarker.cgge.address.AddressNumber;

/**
 * A house number found in India input text, with the start and end (exclusive) of its
 * characters in that text.
 */
public class IND_AddressNumber extends AddressNumber
{
    public int[] startEndInx;

    public IND_AddressNumber(int number1, int number2, int start, int end)
    {
        super(number1, number2);
        startEndInx = new int[] {start, end};
    }
}
