package com.zalberio.mapmarker.autosuggest.api;

import com.zalberio.midev.geometry.DirectPosition;

import java.util.List;
import java.util.Map;

/**
 * One suggestion. Methods taking a boolean return the preferred name when it is true and the
 * matched (possibly alternate) name otherwise.
 */
public interface ISuggestedCandidate
{
    String getFormattedString();

    String getFormattedString(boolean preferred);

    String getFormattedStreetAddress();

    String getFormattedLocationAddress();

    String getFormattedLocationAddress(boolean preferred);

    String getCountry();

    String getName();

    String getAddressNumber();

    String getPostCode();

    String getAreaName1();

    String getAreaName1(boolean preferred);

    String getAreaName2();

    String getAreaName2(boolean preferred);

    String getAreaName3();

    String getAreaName3(boolean preferred);

    String getAreaName4();

    String getAreaName4(boolean preferred);

    String getCategory();

    String getSubCategory();

    String getBrandName();

    int getType();

    boolean isFromUserDictionary();

    DirectPosition getLocationPoint();

    /** Distance from the origin in getDistanceUnits(), or -1 without an origin. */
    double getDistance();

    IAutoSuggestConstraints.DistanceUnits getDistanceUnits();

    /** Field name to field key of each matched field. */
    Map<String, Integer> getMatchedFields();

    /** Field name to the matched characters of that field. */
    Map<String, String> getMatchedFieldCharacters();

    Map<String, String> getAdditionalFields();

    int getRangeCount();

    ISuggestedCandidateRange getSuggestedRange(int index);

    List<ISuggestedCandidateRange> getSuggestedRangeList();
}
