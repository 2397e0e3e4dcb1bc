package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.common.AbstractDictionaryGeographyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Geography of a world dictionary, which lists no streets or centroids.
 */
public class XWG_DictionaryGeographyInfo extends AbstractDictionaryGeographyInfo {

    public List getInfos(){
        return new ArrayList();
    }

}
