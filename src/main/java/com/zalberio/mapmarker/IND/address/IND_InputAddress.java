package com.zalberio.mapmarker.IND.address;

import com.zalberio.mapmarker.cgge.address.InputAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * India input address: the input fields and the probable POI names the parser split off a
 * single line.
 */
public class IND_InputAddress extends InputAddress
{
    private final List<String> m_probablePOIs = new ArrayList<String>();

    public IND_InputAddress(InputAddress inputAddress)
    {
        super(inputAddress);
    }

    public void addProbablePOIsToContainer(String[] probablePOIs)
    {
        m_probablePOIs.addAll(Arrays.asList(probablePOIs));
    }

    public List<String> getProbablePOIContainer()
    {
        return m_probablePOIs;
    }
}
