package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.PageInfo;

/**
 * Returns one page of the features of a cursor: page n (counted from 1) of size s holds the
 * features after the first (n - 1) * s, at most s of them.
 */
public final class PaginationCursor extends DelegatingCursor
{
    public PaginationCursor(ICursor cursor, PageInfo pageInfo)
    {
        super(page(cursor, pageInfo));
    }

    private static ICursor page(final ICursor cursor, final PageInfo pageInfo)
    {
        ArgumentValidator.assertNotNullReference("pageInfo", pageInfo);
        final int pageSize = pageInfo.getPageSize();
        final int offset = (pageInfo.getPageNumber() - 1) * pageSize;
        return new LimitCursor(new OffsetCursor(cursor, offset), pageSize);
    }
}
