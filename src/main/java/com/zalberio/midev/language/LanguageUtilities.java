package com.zalberio.midev.language;

import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.QueryAttribute;
import com.zalberio.midev.language.filter.SelectList;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.ExpressionFactory;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.IdentifierExpression;
import com.zalberio.midev.language.misql.MISqlSearch;
import com.zalberio.midev.language.misql.OrderBySpecification;
import com.zalberio.midev.util.OrderByDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains utility methods to facilitate the creation Language objects programmatically.
 * 
 */
public final class LanguageUtilities {

    /**
     * Holds only static helpers, so it cannot be instantiated.
     */
    private LanguageUtilities() { }

    /*
     * Create SearchItems (columns) from a SelectList
     */
    /**
     * Creates a list of {@link ColumnSpecification}s from a {@link SelectList}
     * 
     * @param selectList
     * @return list of {@link ColumnSpecification}s
     */
    public static List<ColumnSpecification> getColumnSpecificationList(
            final SelectList selectList) {

        // selectList must not be null, since size() is called on it. The order of the attributes
        // is kept in the result.
        List<ColumnSpecification> columns = new ArrayList<ColumnSpecification>(
                selectList.size());
        for (QueryAttribute attr : selectList) {
            // Each attribute name becomes an identifier expression, and its alias goes onto the
            // column.
            columns.add(new ColumnSpecification(new IdentifierExpression(attr
                    .getAttributeName()), attr.getAlias()));
        }
        return columns;


    }

    /*
     * Create an ISearch from Lists of parts (column, where clause, order by, group by)
     */
    /**
     * Create an {@link ISearch} from Lists of parts (column, WHERE clause, ORDER BY clause, GROUP BY clause)
     * 
     * @param selectList
     * @param whereClause
     * @param orderByList
     * @param groupByList
     * @return MISqlSearch
     */
    public static ISearch buildSearch(final List<ColumnSpecification> selectList,
            final IExpression whereClause, final List<OrderBySpecification> orderByList,
            final List<? extends IExpression> groupByList) {

        // Passes the parts straight to MISqlSearch.search with no checks or copying here.
        return MISqlSearch.search(selectList, whereClause, orderByList, groupByList);
    }

	/*
	 * Create ColumnSpecification
	 */
    public static ColumnSpecification getColumnSpecification(final String name){
    	return new ColumnSpecification(new IdentifierExpression(name));
    }
    
    
    /**
     * Creates a list holding a single count(*) {@link ColumnSpecification}
     */
    public static List<ColumnSpecification> getCountStarColumnSpecificationList() {
    	// count(*) is built as an identifier named Count that has "*" as its only child.
    	// getChildren() must therefore return a list that can be changed.
    	IExpression expStar = ExpressionFactory.createIdentifierExpression("*");
    	IExpression expCountStar = ExpressionFactory.createIdentifierExpression("Count");
    	expCountStar.getChildren().add(expStar);
    	List<ColumnSpecification> columns = new ArrayList<ColumnSpecification>(1);
        columns.add(new ColumnSpecification(expCountStar));
    	
    	return columns;
    }
    
    /*
     * Create an ISearch using filter parts
     */

    /**
     * Build an {@link ISearch} using filter parts
     * 
     * @param selectList
     * @param filter
     * @param orderByAttribute
     * @param orderByDirection
     * @return an {@link ISearch} (a {@link FilterSearch}) using the given parts
     */
    public static ISearch buildFilterSearch(final SelectList selectList, final IFilter filter,
            final String orderByAttribute, final OrderByDirection orderByDirection) {
    	
    	FilterSearch search;
        // With no select list, a search of all attributes is used. The order direction is applied
        // only when an order attribute is also given, so a direction on its own is dropped.
        if (selectList == null) {
			search = FilterSearch.searchALL();
			search.setFilter(filter);
			if (orderByAttribute != null) {
				search.setOrderBy(orderByAttribute);
				if (orderByDirection != null) {
					search.setOrderByDirection(orderByDirection);
				}
			}
		} else {
			// Both order-by values are passed as given here, including null.
			search = new FilterSearch(selectList, filter, orderByAttribute, orderByDirection,
					null, null);
		}
        
        return search;
    }

}
