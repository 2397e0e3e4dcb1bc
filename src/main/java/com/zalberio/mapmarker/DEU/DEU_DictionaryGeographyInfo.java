package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.CHE.CHE_DictionaryGeographyInfo;

/**
 * The geography information of a DEU dictionary: the same flags (streets, centroids, AP data) as
 * the CHE one.
 */
public class DEU_DictionaryGeographyInfo extends CHE_DictionaryGeographyInfo {
}
