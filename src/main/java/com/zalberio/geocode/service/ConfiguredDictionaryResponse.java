/*
 * Response bean holding a list of dictionaries. The list is null until set, and only code in this
 * package can set it, because the setter is package-private.
 */
package com.zalberio.geocode.service;

import com.google.common.base.Objects;
import com.zalberio.geocode.api.Dictionary;

import java.util.List;

public class ConfiguredDictionaryResponse {
    private List<Dictionary> dictionaryList;

    public List<Dictionary> getDictionaryList() {
        return dictionaryList;
    }

    void setDictionaryList(List<Dictionary> dictionaryList) {
        this.dictionaryList = dictionaryList;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("dictionaryList", dictionaryList).toString();
    }
}
