/*
 * Turns the rows of a base cursor into aggregate rows, and exposes them through the same
 * forward-only cursor interface. The constructor resolves each select-list entry and registers one
 * accumulator per attribute and class. It fixes the projection and the layout of the result
 * columns, and prefetches the first base row. Each next() call resets the accumulators and copies
 * the current group key. It then feeds base rows to the accumulators until the key changes or the
 * base runs out, and writes the results into one reused transient feature. Without group-by
 * attributes, every base row collapses into a single result row.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.data.DataAccessRuntimeException;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.RemoveAttributeDefinitionFilter;
import com.zalberio.midev.feature.accumulate.CountAccumulator;
import com.zalberio.midev.feature.accumulate.CountDistinctAccumulator;
import com.zalberio.midev.feature.accumulate.DateTimeAccumulator;
import com.zalberio.midev.feature.accumulate.EnvelopeAccumulator;
import com.zalberio.midev.feature.accumulate.ISingleInputAccumulator;
import com.zalberio.midev.feature.accumulate.MajorityAccumulator;
import com.zalberio.midev.feature.accumulate.MedianAccumulator;
import com.zalberio.midev.feature.accumulate.ModeAccumulator;
import com.zalberio.midev.feature.accumulate.NumericAccumulator;
import com.zalberio.midev.feature.accumulate.SameAccumulator;
import com.zalberio.midev.feature.accumulate.StandardDeviationAccumulator;
import com.zalberio.midev.feature.accumulate.StringAccumulator;
import com.zalberio.midev.feature.accumulate.UnionAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.feature.impl.TransientFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;
import com.zalberio.midev.feature.util.FeatureAttributeValue;
import com.zalberio.midev.feature.util.MappedFeature;
import com.zalberio.midev.feature.util.MappedFeatureMetadata;
import com.zalberio.midev.language.aggregation.AggregatingOperation;
import com.zalberio.midev.language.aggregation.AggregatingQueryAttribute;
import com.zalberio.midev.language.aggregation.AggregatingSearch;
import com.zalberio.midev.language.aggregation.AggregatingSelectList;
import com.zalberio.midev.language.filter.SelectList;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.AttributeDefinitionFilterUtilities;
import com.zalberio.midev.util.AttributeDefinitionUtilities;
import com.zalberio.midev.util.CursorSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Pull results from a base cursor, group them optionally, run the results through 
 * post processing (aggregation) and make it look like the result comes from a cursor.
 */
public class AggregatingFilterSearchCursor implements ICursor{

    /**
     * Source of the attribute definitions that select-list names are resolved against; the
     * projection indices come from the base cursor instead.
     */
    final private IDataSourceTable m_table;
    
    final private ICursor m_baseCursor;

    /**
     * Select-list order sets the column order of the result: each entry adds exactly one result
     * definition, in turn, and setAggregateResults and copyGroupKey walk the same order.
     */
    final private AggregatingSelectList m_aggSelectList;
    
    final private AttributeDefinitionCollection m_resultAttrDefs;

    // maintain a projection of attribute names to use to retrieve values from the base cursor's data
    private final Set<String> m_projection = new HashSet<String>();
    
    // maintain an array of the corresponding projection attribute indices to use for faster performance
    private final int[] m_projectionIndex;

    // maintain a collection of attribute accumulators, keyed on the attribute name
    private final Map<String, Map<Class, ISingleInputAccumulator>> m_attributeAccumulators = new HashMap<String, Map<Class, ISingleInputAccumulator>>();
    
    // transient feature and attribute value to hold the results of a single aggregation cycle
    final private TransientFeature m_transientFeature;
    /**
     * Reused writer over m_transientFeature; it is repositioned to each result column before every
     * write.
     */
    final private FeatureAttributeValue m_transientFeatureAV;
    
    final private CursorSupport m_cursorSupport;
    
    /**
     * Names of the GROUP_BY entries in select-list order; when this is empty, the whole base
     * cursor is aggregated as one group.
     */
    final private SelectList m_groupByAttributes = new SelectList();
    /**
     * Mapped view of the current prefetched row, showing only the group-by columns; next()
     * replaces it each time a new row is fetched.
     */
    private MappedFeature m_baseFeatureGroup;
    /**
     * Owned copy of the key of the group being aggregated; it stays stable while
     * m_baseFeatureGroup moves on, so it can be compared against each new row.
     */
    private Feature m_featureGroup;
    private FeatureAttributeValue m_featureGroupAV;
    
    /**
     * Counts result rows returned by next().
     */
    private int m_cursorIdx;
    
    /**
     * One row of look-ahead: the next base row not yet accumulated, or null once the base is
     * exhausted; hasNext() is defined by it.
     */
    private IFeature m_prefetch;

    /**
     * True only when the base was empty and had no group-by, so the placeholder in m_prefetch must
     * yield one result row without being accumulated.
     */
    private boolean m_bProxy =false;
    
    AggregatingFilterSearchCursor(IDataSourceTable table, ICursor cursor, AggregatingSearch refiningSearch){
        ArgumentValidator.assertNotNullReference("table", table); //$NON-NLS-1$
        ArgumentValidator.assertNotNullReference("cursor", cursor); //$NON-NLS-1$
        ArgumentValidator.assertNotNullReference("refiningSearch", refiningSearch); //$NON-NLS-1$
        
        // An already disposed base cursor cannot be read, so construction fails at once instead of
        // on the first fetch.
        if(cursor.isDisposed()){
            throw new DataAccessRuntimeException("DataEx_CursorDisposed"); //$NON-NLS-1$
        }
        m_table = table;
        m_baseCursor = cursor;
        m_cursorSupport = new CursorSupport(this);
        m_aggSelectList = refiningSearch.getSelectList();
        List<IAttributeDefinition> resultAttributeDefinitions = new ArrayList<IAttributeDefinition>();
        
        // add the wildcard definition first
        m_projection.add(AttributeDefinitionUtilities.WILDCARD_ATTRIBUTE_DEFINITION.getName());
        
        // assemble the projection from available metadata and prepare accumulators
        for(AggregatingQueryAttribute attr : m_aggSelectList){
        	// The alias, when given and non-empty, names the result column; otherwise the source
        	// attribute name is kept.
        	String attrName = attr.getAttributeName();
            String newAttrName = attr.getAlias();
            if(newAttrName == null || newAttrName.length() == 0)
                newAttrName = attrName;
            // "*" resolves to the wildcard definition; any other name must exist in the table
            // metadata, or construction fails with an unknown-name error.
            IAttributeDefinition attrDef = getAggregatedAttributeDefinition(attrName);
            if(attrDef == null)
                throw new DataAccessRuntimeException("DataEx_UnknownAttributeName", new Object[]{attrName}); //$NON-NLS-1$
            AggregatingOperation attrOp = attr.getAggregatingOperation();
            // Group-by columns get no accumulator; their values are copied from the current group
            // key by copyGroupKey.
            if(attrOp == AggregatingOperation.GROUP_BY){
                m_groupByAttributes.add(attrName);
                resultAttributeDefinitions.add(AttributeDefinitionFactory.createAttributeDefinition(attrDef, newAttrName));
			}else{
				// NONE still adds a result column below but registers no accumulator, and
				// setAggregateResults does not write it.
				if (AggregatingOperation.NONE != attrOp) {
					// HashSet lookup is case-sensitive, so the case-insensitive helper keeps names
					// that differ only in case from being added twice.
					if (!contains(attrName, m_projection))
						m_projection.add(attrName);
					// Several operations on the same attribute can share one accumulator; for
					// example SUM(pop) and AVG(pop) both read a single NumericAccumulator under
					// "pop".
					setAttributeAccumulator(attrDef, attrOp);
				}
				resultAttributeDefinitions.add(AttributeDefinitionUtilities.createAttributeDefinitionForAggregate(attrOp,
						attrDef, newAttrName));
            }
        }

        // create an indexing array for faster data retrieval from the projection attributes
        m_projectionIndex = new int[m_projection.size()];
        // The index array pairs with m_projection by iteration position, and accumulate walks the
        // set in the same way, so the set must not change after this loop. The wildcard gets -1
        // because it never reads a base column.
        int idx = 0;
        for (String attributeName : m_projection) {
        	if (attributeName.equalsIgnoreCase(AttributeDefinitionUtilities.WILDCARD_ATTRIBUTE_DEFINITION.getName()))
                m_projectionIndex[idx] = -1;
        	else
        		m_projectionIndex[idx] = m_baseCursor.getAttributeDefinitions().indexOf(attributeName);
        	idx++;
		}
        
        // create a transient feature to hold the results of the miniature aggregation queries
        m_resultAttrDefs = new AttributeDefinitionCollection(resultAttributeDefinitions);
        // One transient feature is built here and overwritten by every next() call, so callers see
        // a different value once they advance.
        IFeatureMetadata fm = new FeatureMetadata(m_resultAttrDefs);
        m_transientFeature = new TransientFeature(new Feature(fm));
        m_transientFeatureAV = new FeatureAttributeValue(m_transientFeature, 0);
        
        // Prefetching one row lets hasNext() answer without side effects, and gives the first
        // group its key.
        if (m_baseCursor.hasNext()){
        	m_prefetch = m_baseCursor.next();
       	
        	if(hasGroupBy()){
        		// The filter is built from the group-by names and the base definitions, so the
        		// mapped metadata exposes only the group-by columns; copyGroupKey reads them from
        		// position 0 upward.
        		RemoveAttributeDefinitionFilter filter = AttributeDefinitionFilterUtilities.createRemoveAttributeDefinitionFilter(m_groupByAttributes, cursor.getAttributeDefinitions(), true);
        		MappedFeatureMetadata groupByMetadata = new MappedFeatureMetadata(filter, m_prefetch.getMetadata());            	
        		m_baseFeatureGroup = new MappedFeature(groupByMetadata, m_prefetch);
        		// m_featureGroup shares the mapped metadata, which next() casts back to
        		// MappedFeatureMetadata to map each newly fetched row the same way.
        		m_featureGroup = new Feature(groupByMetadata);
        		m_featureGroupAV = new FeatureAttributeValue();
        	}
        } else {
        	if (hasGroupBy()){
        		//if the base cursor doesn't have features and the aggregation query
        		//has a group by, we can do nothing but dispose the base cursor and 
        		//won't create a copy of the metadata of the base cursor.
        		m_baseCursor.dispose();
            } else {
            	//if the base cursor doesn't have features and the aggregation query  does not have group by.
                //we need to create a proxy to overcome the limitation                
                m_prefetch = new Feature(new FeatureMetadata(m_baseCursor.getAttributeDefinitions()));
                m_bProxy=true;
            }
        }
    }
    
    /**
     * Returns the result columns built in the constructor, not the base cursor's columns.
     */
    public AttributeDefinitionCollection getAttributeDefinitions(){
        m_cursorSupport.assertNotDisposed();
        return m_resultAttrDefs;
    }

    public boolean isScrollable(){
        m_cursorSupport.assertNotDisposed();
        return false;
    }

    public boolean hasPrevious(){
        m_cursorSupport.assertNotDisposed();
        // Reports true only after at least two rows have been returned, even though previous()
        // always throws.
        return m_cursorIdx > 1;
    }

    public IFeature previous(){
        m_cursorSupport.assertNotDisposed();
        throw new UnsupportedOperationException();
    }

    public boolean isRewindable(){
        m_cursorSupport.assertNotDisposed();
        return false;
    }

    public void rewind(){
        m_cursorSupport.assertNotDisposed();
        throw new UnsupportedOperationException();
    }

    /**
     * Each call returns one group: for base keys A, A, B, the first call accumulates both A rows
     * and stops with B prefetched; the second accumulates B, finds the base exhausted and leaves
     * hasNext() false.
     */
    public IFeature next(){
        m_cursorSupport.assertHasNext();
        
        // make sure that all accumulators have been reinitialized
        reinitializeAccumulators();
        
        // Must run before the loop: at this point m_baseFeatureGroup still maps the group's first
        // row, which was left prefetched by the previous call or the constructor.
        copyGroupKey();
        
        boolean isEqual = true;
        // we will aggregate data as long as there is data to be aggregated and the feature group has not changed
        while(m_prefetch != null && isEqual){ 
        	// The proxy placeholder is skipped, so accumulators stay in their reset state and
        	// yield the empty-input results.
        	if ( !m_bProxy && isEqual)
        		accumulate(m_prefetch);
        	
            // A row that starts a new group stays in m_prefetch unaccumulated; the next call's
            // loop accumulates it first.
            if (m_baseCursor.hasNext()) {
            	m_prefetch = m_baseCursor.next();
            	// Without group-by, m_featureGroup is null and isEqual stays true, so the loop
            	// drains the whole base into one row.
            	if(m_featureGroup!=null){
            		m_baseFeatureGroup = new MappedFeature((MappedFeatureMetadata)m_featureGroup.getMetadata(),m_prefetch);
            		isEqual = Compare.Compare(m_featureGroup, m_baseFeatureGroup)==CompareResult.EQUAL;
            	}
            } else {
            	// The base is disposed as soon as it runs out, without waiting for this cursor's
            	// dispose().
            	m_prefetch = null;
            	m_baseCursor.dispose();
            }
        }
        
        // retrieve the results of the cycle, populate the transient feature
        setAggregateResults();
        m_cursorIdx++;
        
        return m_transientFeature;
    }

    /**
     * The flag is set first, and the base is disposed only if still open, so repeated calls and a
     * base already disposed in next() both work.
     */
    public void dispose(){
        m_cursorSupport.setDisposed(true);
        if(m_baseCursor != null && !m_baseCursor.isDisposed()){
            m_baseCursor.dispose();
        }
    }

    public boolean isDisposed(){
        return m_cursorSupport.isDisposed();
    }

    public void remove(){
        m_cursorSupport.assertNotDisposed();
        throw new UnsupportedOperationException();
    }

    public boolean isTransient(){
        m_cursorSupport.assertNotDisposed();
        return true;
    }

    public boolean hasNext(){
        m_cursorSupport.assertNotDisposed();
    	// True while a row is prefetched; in proxy mode this covers the single placeholder row.
    	return m_prefetch != null;
    }

    /**
     * The operations are checked in a set order. COUNT_DISTINCT, MODE, MAJORITY and SAME are
     * checked before the wildcard and type tests, so they register for any attribute, including
     * "*". Each accumulator class is created at most once per attribute, and a later operation
     * reuses it.
     */
    private void setAttributeAccumulator(IAttributeDefinition attributeDefinition, AggregatingOperation op){
    	String attrName = attributeDefinition.getName();
    	AttributeType attrType = attributeDefinition.getDataType();
        // Accumulators are keyed by the definition's name from the table metadata, and accumulate
        // looks them up by projection name.
        Map<Class, ISingleInputAccumulator> accumulators = m_attributeAccumulators.get(attrName);
        if(accumulators == null) {
        	accumulators = new HashMap<Class, ISingleInputAccumulator>();
        	m_attributeAccumulators.put(attrName, accumulators);
        }
        
        // all attribute data types can accumulate the distinct values  
        if(op == AggregatingOperation.COUNT_DISTINCT){
        	if (accumulators.get(CountDistinctAccumulator.class) == null)
        		accumulators.put(CountDistinctAccumulator.class, new CountDistinctAccumulator());
            return;
        }
        
        if (op == AggregatingOperation.MODE) {
        	if (accumulators.get(ModeAccumulator.class) == null)
        		accumulators.put(ModeAccumulator.class, new ModeAccumulator());
            return;
        }
        
        if (op == AggregatingOperation.MAJORITY) {
        	if (accumulators.get(MajorityAccumulator.class) == null)
        		accumulators.put(MajorityAccumulator.class, new MajorityAccumulator());
            return;
        }
        
        if (op == AggregatingOperation.SAME) {
        	if (accumulators.get(SameAccumulator.class) == null)
        		accumulators.put(SameAccumulator.class, new SameAccumulator());
            return;
        }
        
        // The wildcard is compared by identity, which works because
        // getAggregatedAttributeDefinition always returns this same instance for "*".
        if(attributeDefinition == AttributeDefinitionUtilities.WILDCARD_ATTRIBUTE_DEFINITION){
        	// the only thing you can do with a wild card is count.
        	if(op == AggregatingOperation.COUNT_ALL){
        		if (accumulators.get(CountAccumulator.class) == null)
        			accumulators.put(CountAccumulator.class, new CountAccumulator());
                return;
            }else{
                throw new DataAccessRuntimeException("DataEx_WildcardAggregationUnsupported"); //$NON-NLS-1$
            }
        }
        
        // Numeric attributes use dedicated classes for STDDEV and MEDIAN; every other operation
        // shares one NumericAccumulator, which setAggregateResults reads for MIN, MAX, SUM, AVG
        // and COUNT_ALL.
        if(attrType.isNumeric()){

            if(op == AggregatingOperation.STDDEV){
            	if (accumulators.get(StandardDeviationAccumulator.class) == null)
            		accumulators.put(StandardDeviationAccumulator.class, new StandardDeviationAccumulator());
            } else if(op == AggregatingOperation.MEDIAN){
            	if (accumulators.get(MedianAccumulator.class) == null)
            		accumulators.put(MedianAccumulator.class, new MedianAccumulator());
            } else {
            	if (accumulators.get(NumericAccumulator.class) == null)
            		accumulators.put(NumericAccumulator.class, new NumericAccumulator());
            }
            return;
        }
        
        // For non-numeric types the accumulator follows the data type; for geometry it follows the
        // operation. Combinations with no case here register nothing.
        switch(attrType){
        case STRING:
        	if (accumulators.get(StringAccumulator.class) == null)
        		accumulators.put(StringAccumulator.class, new StringAccumulator());
            break;
        case DATE:
        case DATE_TIME:
        case DATE_TIME_ZONE:
        case TIME:
        case TIMESPAN:
        	if (accumulators.get(DateTimeAccumulator.class) == null)
        		accumulators.put(DateTimeAccumulator.class, new DateTimeAccumulator());
            break;
        case FEATURE_GEOMETRY:
            switch(op){
                case MBR:
                	if (accumulators.get(EnvelopeAccumulator.class) == null)
                		accumulators.put(EnvelopeAccumulator.class, new EnvelopeAccumulator());
                    break;
                case UNION:
                	if (accumulators.get(UnionAccumulator.class) == null)
                		accumulators.put(UnionAccumulator.class, new UnionAccumulator());
                    break;
                case COUNT_ALL:
                	if (accumulators.get(CountAccumulator.class) == null)
                		accumulators.put(CountAccumulator.class, new CountAccumulator());
                    break;
            }
            break;
            default:
                switch(op){
                case COUNT_ALL:
                	if (accumulators.get(CountAccumulator.class) == null)
                		accumulators.put(CountAccumulator.class, new CountAccumulator());
                    break;
                }
                break;
        }
    }

    /**
     * Called at the start of every next(), so each group starts from an empty state.
     */
    private void reinitializeAccumulators(){
        for(Map<Class, ISingleInputAccumulator> accumulatorMap : m_attributeAccumulators.values()){
        	for(ISingleInputAccumulator accumulator : accumulatorMap.values())
        		accumulator.initialize();
        }
    }
    
    /**
     * Feeds one base row to every registered accumulator. Each value is read once per projected
     * attribute into a shared AllType and passed to all accumulators of that attribute.
     */
    private void accumulate(IFeature feature){
        final AllType at = new AllType();
        int idx = 0;
        for(final String attrName : m_projection){
            Map<Class, ISingleInputAccumulator> accumulators = m_attributeAccumulators.get(attrName);
            if(accumulators != null && !accumulators.isEmpty()){
         		// Clearing first means the wildcard starts from null, and a stale value from the
         		// previous attribute can never reach an accumulator.
         		at.setNull();
        		boolean bIsWildcard = attrName.equalsIgnoreCase(AttributeDefinitionUtilities.WILDCARD_ATTRIBUTE_DEFINITION.getName());
        		if (!bIsWildcard){
        			// m_projectionIndex[idx] pairs with the current projection name because both
        			// follow the same set iteration order.
        			at.setFromFeature(feature, m_projectionIndex[idx], false);
        		}
        		for (final ISingleInputAccumulator accumulator : accumulators.values()){
        			// The wildcard has no column value: a count receives 1 per row, a distinct
        			// count receives the whole feature, and any other class registered under "*"
        			// throws here.
        			if (bIsWildcard){
        				final Class accumClass = accumulator.getClass();
        				if(accumClass == CountAccumulator.class){
        					at.setInt(1);
        				}
        				else if(accumClass == CountDistinctAccumulator.class){
        					at.setFeature(feature);
        				}else{
        					throw new DataAccessRuntimeException("DataEx_WildcardAggregationUnsupported"); //$NON-NLS-1$
        				}
        			}          			
        			accumulator.accumulate(at);
        		}
            }
            idx++;
        }
    }
    
    /**
     * Writes one value per aggregate column of the select list into the transient feature. idx
     * tracks the select-list position, which is also the result column index. GROUP_BY and NONE
     * positions are skipped and only advance idx.
     */
    private void setAggregateResults(){
    	final AllType result = new AllType();
    	int idx = 0;    	
    	for (final AggregatingQueryAttribute attr : m_aggSelectList) {
    		AggregatingOperation op = attr.getAggregatingOperation();
    		if(op != AggregatingOperation.GROUP_BY && op != AggregatingOperation.NONE){
    			// Reset per column, so when an accumulator reports isNull the column is written as
    			// null rather than keeping the previous column's value.
    			result.setNull();
    			Map<Class, ISingleInputAccumulator> accumulators = m_attributeAccumulators.get(attr.getAttributeName());
                // The definition is resolved again here to choose the same branch that
                // setAttributeAccumulator used, so the expected accumulator class is present.
                IAttributeDefinition attrDef = getAggregatedAttributeDefinition(attr.getAttributeName());
                AttributeType attrType = attrDef.getDataType();
                if (op == AggregatingOperation.COUNT_DISTINCT) {
                	ISingleInputAccumulator accumulator = accumulators.get(CountDistinctAccumulator.class);
                	CountDistinctAccumulator cda = (CountDistinctAccumulator) accumulator;
                	cda.getDistinctCount(result);	
                } else if (op == AggregatingOperation.MODE) {
                	ISingleInputAccumulator accumulator = accumulators.get(ModeAccumulator.class);
                	ModeAccumulator acc = (ModeAccumulator) accumulator;
                	if (!acc.isNull()){
                		acc.getMode(result);
                	}
                } else if (op == AggregatingOperation.MAJORITY) {
                	ISingleInputAccumulator accumulator = accumulators.get(MajorityAccumulator.class);
                	MajorityAccumulator acc = (MajorityAccumulator) accumulator;
                	if (!acc.isNull()){
                		acc.getMajority(result);
                	}
                } else if (op == AggregatingOperation.SAME) {
                	ISingleInputAccumulator accumulator = accumulators.get(SameAccumulator.class);
                	SameAccumulator acc = (SameAccumulator) accumulator;
                	if (!acc.isNull()){
                		acc.getSame(result);
                	}
                } else {
	    			if(attrDef == AttributeDefinitionUtilities.WILDCARD_ATTRIBUTE_DEFINITION){
	                    switch(op){
	                        case COUNT_ALL:
	                        	ISingleInputAccumulator accumulator = accumulators.get(CountAccumulator.class);
	                        	CountAccumulator ca = (CountAccumulator)accumulator;
	                        	ca.getCount(result);
	                            break;
	                    }
	    			}else if(attrType.isNumeric()){
	                    if(op == AggregatingOperation.STDDEV){
	                    	ISingleInputAccumulator accumulator = accumulators.get(StandardDeviationAccumulator.class);
		                	StandardDeviationAccumulator acc = (StandardDeviationAccumulator) accumulator;
	                    	if (!acc.isNull())
	                    		acc.getStdDev(result);
	                    } else if(op == AggregatingOperation.MEDIAN) {
                        	ISingleInputAccumulator accumulator = accumulators.get(MedianAccumulator.class);
		                	MedianAccumulator acc = (MedianAccumulator) accumulator;
	                    	if (!acc.isNull())
	                    		acc.getMedian(result);
	                    } else {
                        	ISingleInputAccumulator accumulator = accumulators.get(NumericAccumulator.class);
		                	NumericAccumulator na = (NumericAccumulator) accumulator;
	                        // COUNT_ALL is read even when the accumulator is null, so a count is
	                        // still produced when a group has no values.
	                        if(op == AggregatingOperation.COUNT_ALL)
	                            na.getCount(result);
	                        else if (!na.isNull()){
	                            switch (op) {
	                                case MIN: na.getMin(result); break;
	                                case MAX: na.getMax(result); break;
	                                case SUM: na.getSum(result); break;
	                                case AVG: na.getAvg(result); break;
	                            }
	                        }
	                    }
                	}else{
                        // Non-numeric types are read from the class chosen by type in
                        // setAttributeAccumulator; for geometry the operation picks between
                        // envelope, union and count.
                        switch(attrType){
                            case STRING:
                            	ISingleInputAccumulator accumulator = accumulators.get(StringAccumulator.class);
                            	StringAccumulator sa = (StringAccumulator) accumulator;
                                if(op == AggregatingOperation.COUNT_ALL)
                                    sa.getCount(result);
                                else if (!sa.isNull()){
                                    switch (op) {
                                        case MIN: sa.getMin(result); break;
                                        case MAX: sa.getMax(result); break;                        
                                    }
                                }
                                break;
                            case DATE:
                            case DATE_TIME:
                            case DATE_TIME_ZONE:
                            case TIME:
                            case TIMESPAN:
                            	accumulator = accumulators.get(DateTimeAccumulator.class);
                            	DateTimeAccumulator dta = (DateTimeAccumulator) accumulator;
                                // COUNT_ALL is handled before the null check, so the same case
                                // inside the switch below is not reached.
                                if(op == AggregatingOperation.COUNT_ALL)
                                    dta.getCount(result);
                                else if (!dta.isNull()){
                                    switch (op) {
                                        case COUNT_ALL: dta.getCount(result); break;
                                        case MIN: dta.getMin(result); break;
                                        case MAX: dta.getMax(result); break;
                                    }
                                }
                                break;
                            case FEATURE_GEOMETRY:
                                switch(op){
                                    case MBR:
                                    	accumulator = accumulators.get(EnvelopeAccumulator.class);
                                    	EnvelopeAccumulator ea = (EnvelopeAccumulator) accumulator;
                                        if (!ea.isNull())
                                            ea.getEnvelope(result);
                                        break;
                                    case UNION:
                                    	accumulator = accumulators.get(UnionAccumulator.class);
                                    	UnionAccumulator ua = (UnionAccumulator) accumulator;
                                    	if (!ua.isNull())
                                    		ua.getResult(result);
                                        break;
                                    case COUNT_ALL:
                                    	accumulator = accumulators.get(CountAccumulator.class);
                                    	CountAccumulator ca = (CountAccumulator) accumulator;
                                        ca.getCount(result);
                                        break;
                                }
                                break;
                                default:
                                    switch(op){
                                    case COUNT_ALL:
                                    	accumulator = accumulators.get(CountAccumulator.class);
                                    	CountAccumulator ca = (CountAccumulator) accumulator;
                                        ca.getCount(result);
                                        break;
                                    }
                                    break;
                        }
                    }
                }
	            // The writer is repositioned to the select-list index, which matches the result
	            // column because each entry added exactly one definition in order.
	            m_transientFeatureAV.set(m_transientFeature, idx);         
	            m_transientFeatureAV.setValue(result, true);
            }
            idx++;
    	}
    }
    
    private boolean hasGroupBy(){
    	return !m_groupByAttributes.isEmpty();
    }
    
    /**
     * Only an exact "*" (compared ignoring case) maps to the shared wildcard instance; other names
     * are looked up in the table metadata and may yield null.
     */
    private IAttributeDefinition getAggregatedAttributeDefinition(String attrName){
    	return attrName.equalsIgnoreCase("*") ? AttributeDefinitionUtilities.WILDCARD_ATTRIBUTE_DEFINITION :
    				m_table.getMetadata().getAttributeDefinitions().get(attrName);
    }
    
    /**
     * Two steps, in this order. First the key of the current row is copied into the owned
     * m_featureGroup, so next() can compare later rows against it. Then each GROUP_BY select entry
     * in the transient feature gets the matching key column.
     */
    private void copyGroupKey(){
    	if(!hasGroupBy())
    		return;
    	int resultIdx = 0;
    	// Position i in the mapped view and in m_featureGroup is the i-th group-by column.
    	for(int i=0;i<m_groupByAttributes.size();i++){
    		m_featureGroupAV.set(m_featureGroup, i);
    		m_featureGroupAV.setFromFeature(m_baseFeatureGroup, i, false);
    	}
    	
    	// fsIdx counts only GROUP_BY entries and gives the key column, while resultIdx counts
    	// every entry and gives the result column; for select (region GROUP_BY, SUM pop, district
    	// GROUP_BY), key columns 0 and 1 go to result columns 0 and 2.
    	int fsIdx = 0;
    	for(final AggregatingQueryAttribute attr : m_aggSelectList){
    		if(attr.getAggregatingOperation()==AggregatingOperation.GROUP_BY){
    			m_transientFeatureAV.set(m_transientFeature, resultIdx);
    			m_transientFeatureAV.setFromFeature(m_featureGroup, fsIdx++, true);
    		}
    		resultIdx++;
    	}    	
    }
    
    /**
     * Membership test that ignores case, since HashSet.contains compares names exactly.
     */
    private static boolean contains(final String attributeName, final Set<String> projection) {
    	for (final String attributeName2 : projection)
			if (attributeName2.compareToIgnoreCase(attributeName) == 0)
				return true;
		return false;
	}
}
