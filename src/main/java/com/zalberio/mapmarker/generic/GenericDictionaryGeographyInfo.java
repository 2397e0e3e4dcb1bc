/*
 * Holds street and centroid entries and reports both kinds as present. getInfos sorts m_streets in
 * place, so its elements must be mutually comparable. It then returns a new list with the streets
 * first and the centroids after them in TreeSet order.
 */
package com.zalberio.mapmarker.generic;

import com.zalberio.mapmarker.common.AbstractDictionaryGeographyInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class GenericDictionaryGeographyInfo extends AbstractDictionaryGeographyInfo {
    private List m_streets = new ArrayList();
    private Collection m_centroids = new TreeSet();

    public List getInfos() {
        ArrayList infos = new ArrayList();
        Collections.sort(m_streets);
        infos.addAll(m_streets);
        infos.addAll(m_centroids);
        return infos;
    }

    public boolean hasStreets() {
        return true;
    }

    public boolean hasCentroids() {
        return true;
    }
}
