package com.zalberio.midev.data.engine;

import com.zalberio.midev.language.filter.IFilter;

/**
 * A filter divided three ways: the part the table runs (remote), the part the in-process engine
 * runs as a filter (local), and the rest, evaluated on the client. Any part may be null.
 */
final class FilterExecutionPlan {

    private final IFilter m_localFilter;
    private final IFilter m_remoteFilter;
    private final IFilter m_clientSideFilter;

    FilterExecutionPlan(final IFilter localFilter, final IFilter remoteFilter, final IFilter clientSideFilter) {
        m_localFilter = localFilter;
        m_remoteFilter = remoteFilter;
        m_clientSideFilter = clientSideFilter;
    }

    IFilter getLocalFilter() {
        return m_localFilter;
    }

    IFilter getRemoteFilter() {
        return m_remoteFilter;
    }

    IFilter getClientSideFilter() {
        return m_clientSideFilter;
    }
}
