package com.zalberio.midev.data.engine;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.language.ISearch;

import java.util.Map;

/**
 * A search divided into the part the table runs (remote) and the part run in-process on the rows
 * it returns (local), with the cursor properties each side provides and the number of attributes
 * the remote search appends for the local part only.
 */
public final class SearchExecutionPlan {

    /**
     * SPLIT runs the remote search and refines its rows locally; DELEGATE hands the whole search to
     * the table.
     */
    public enum ExecutionStrategy {
        SPLIT,
        DELEGATE
    }

    private final ISearch m_localSearch;
    private final ISearch m_remoteSearch;
    private final Map<CursorProperties, Object> m_localCursorProperties;
    private final Map<CursorProperties, Object> m_remoteCursorProperties;
    private final int m_appended;

    public SearchExecutionPlan(final ISearch localSearch, final ISearch remoteSearch,
                               final Map<CursorProperties, Object> localCursorProperties,
                               final Map<CursorProperties, Object> remoteCursorProperties) {
        this(localSearch, remoteSearch, localCursorProperties, remoteCursorProperties, 0);
    }

    public SearchExecutionPlan(final ISearch localSearch, final ISearch remoteSearch,
                               final Map<CursorProperties, Object> localCursorProperties,
                               final Map<CursorProperties, Object> remoteCursorProperties, final int appended) {
        m_localSearch = localSearch;
        m_remoteSearch = remoteSearch;
        m_localCursorProperties = localCursorProperties;
        m_remoteCursorProperties = remoteCursorProperties;
        m_appended = appended;
    }

    /**
     * @return DELEGATE when nothing is left for the local side, else SPLIT.
     */
    public ExecutionStrategy getExecutionStrategy() {
        return m_localSearch == null ? ExecutionStrategy.DELEGATE : ExecutionStrategy.SPLIT;
    }

    public ISearch getLocalSearch() {
        return m_localSearch;
    }

    public ISearch getRemoteSearch() {
        return m_remoteSearch;
    }

    public Map<CursorProperties, Object> getLocalCursorProperties() {
        return m_localCursorProperties;
    }

    public Map<CursorProperties, Object> getRemoteCursorProperties() {
        return m_remoteCursorProperties;
    }

    public int getAppended() {
        return m_appended;
    }
}
