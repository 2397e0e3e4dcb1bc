package com.zalberio.midev.data;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

/**
 * The page of a result that a pageable cursor returns: pages hold pageSize features, and page 1
 * is the first.
 */
@PublicAPI
public final class PageInfo
{
    private final int m_pageNumber;
    private final int m_pageSize;

    public PageInfo(final int pageNumber, final int pageSize)
    {
        ArgumentValidator.assertNotOutOfRangeMinimum("pageNumber", pageNumber, 1);
        ArgumentValidator.assertNotOutOfRangeMinimum("pageSize", pageSize, 1);
        m_pageNumber = pageNumber;
        m_pageSize = pageSize;
    }

    public int getPageNumber()
    {
        return m_pageNumber;
    }

    public int getPageSize()
    {
        return m_pageSize;
    }
}
