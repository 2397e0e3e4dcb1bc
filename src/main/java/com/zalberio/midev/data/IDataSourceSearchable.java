package com.zalberio.midev.data;

import com.zalberio.midev.language.BoundParameter;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.misql.TableSpecificationList;
import com.zalberio.midev.util.PublicAPI;

import java.util.List;
import java.util.Map;

/**
 * A data source that runs a search over several of its tables itself, such as a join inside one
 * database.
 */
@PublicAPI
public interface IDataSourceSearchable extends IDataSource
{
    /**
     * @param search the search, over the tables of this data source
     * @param tableSpecifications the tables of the FROM clause
     * @param parameters the values bound to the search's parameters
     * @param cursorProperties the properties requested of the cursor, or null
     * @param tables the tables searched, in FROM order
     * @param tableMap the base table of each table name or alias of the FROM clause
     * @return the features found
     * @throws UnsupportedOperationException if the data source cannot run this search
     */
    ICursor search(ISearch search, TableSpecificationList tableSpecifications, List<BoundParameter> parameters,
                   Map<CursorProperties, Object> cursorProperties, List<ITable> tables,
                   Map<String, IDataSourceTable> tableMap);

    /**
     * @param capabilities the filter capabilities that all the tables share
     * @return what of them a search over several tables of this data source supports
     */
    ILanguageCapabilities modifyFilterCapabilities(ILanguageCapabilities capabilities);
}
