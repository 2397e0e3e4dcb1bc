package com.zalberio.midev.tabledepot;

import com.zalberio.midev.language.misql.MISqlSearch;

/**
 * The part of a depot query that runs on one registered table: the table's name and the search
 * sent to it.
 */
public final class TableSearch {

    private final String m_tableName;
    private final MISqlSearch m_search;

    public TableSearch(String tableName, MISqlSearch search) {
        m_tableName = tableName;
        m_search = search;
    }

    public String getTableName() {
        return m_tableName;
    }

    public MISqlSearch getSearch() {
        return m_search;
    }

    @Override
    public String toString() {
        return m_tableName + ": " + m_search;
    }
}
