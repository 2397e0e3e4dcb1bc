/*
 * Contract for detecting an equi-join, rewriting its plan, building its cursor and naming each
 * cursor's join attribute; EquiJoinCursorProcessor implements it with a merge over two ordered
 * cursors.
 */
package com.zalberio.midev.tabledepot;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.language.misql.MISqlSearch;
import com.zalberio.midev.language.misql.TableSpecificationList;

public interface IEquiJoinCursorProcessor {
    boolean isEquiJoin(MISqlSearch finalSearch, TableSpecificationList fromClause);

    ICursor createEquiJoinCursor(ICursor cursor1, ICursor cursor2, String joinAttribute1, String joinAttribute2);

    JoinExecutionPlan updateJoinExecutionPlan(JoinExecutionPlan joinExecutionPlan);

    String getJoinAttribute(JoinExecutionPlan executionPlan, ICursor cursor);
}
