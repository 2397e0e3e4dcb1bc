package com.zalberio.mapmarker.USA;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * This class contains information for a street data set.
 */
public class USA_StreetDataGeographyInfo extends USA_DataGeographyInfo {

    /**
     * A TreeSet keeps the file names sorted and drops duplicates, so each file is listed once, in
     * order.
     */
    private Collection m_streetFiles = new TreeSet();


    public USA_StreetDataGeographyInfo(String directory) {
        super(directory);
    }

    public void addStreetFile(String streetFile) {
        m_streetFiles.add(streetFile);
    }

    /**
     * Get the description for the street data files contained in this object.
     * @return a string with a description of the files.
     */
    public String getInfoDescription() {
        // With files "a" and "b" this gives "STREET: <base> :\ta\tb"; with none, the " :" is left
        // off.
        StringBuffer info = new StringBuffer("STREET: ");
        info.append(super.getInfoDescription());
        if (!m_streetFiles.isEmpty()) {
            info.append(" :");
            final Iterator itr = m_streetFiles.iterator();
            while (itr.hasNext()) {
                String file = (String) itr.next();

                info.append("\t");
                info.append(file);
            }
        }
        return info.toString();
    }


}
