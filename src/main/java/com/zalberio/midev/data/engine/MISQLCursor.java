package com.zalberio.midev.data.engine;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.feature.impl.TransientFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.FeatureUtilities;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.ExpressionType;
import com.zalberio.midev.language.misql.FeatureAttributeExpression;
import com.zalberio.midev.language.misql.FeatureKeyExpression;
import com.zalberio.midev.language.misql.IAggregatingExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.MISqlSearch;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.CursorSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Wraps another cursor and applies an MISQL select list and where clause to it. Each feature
 * returned is a transient feature holding only the projected columns. If any projected column is
 * aggregating, the whole input collapses into one result row.
 */
public final class MISQLCursor implements ICursor {
   private final CursorSupport m_cursorSupport;

   private final ICursor m_cursor;
   private final List<ColumnSpecification> m_projectionList;      // Columns
   private final IExpression m_filter;

   private final FeatureExpressionBindings m_bindings;

   private final IFeatureMetadata m_featureMetadata;

   /**
    * True when any top-level select column is AGGREGATING. That switches next() to consume the
    * entire underlying cursor and makes the cursor non-scrollable.
    */
   private final boolean m_bAggregatingSearch;

   // keeps index of features we have returned to the client.
   private int m_featureIdx;

   // field represents the current feature exposed to the client.
   // it has a custom set of attributes projected from the "base" feature.
   private IFeature m_customFeature;


   // bool that indicates whether we can return the current feature without scanning to the next
   // feature to see if qualifies or not. we eagerly scan forward, and when we do, indicate
   // this field that we can immediately return the feature from the associated call to
   // get next, and don't need to need to scan forward to the next feature.
   private boolean m_bCheckHasNext = true;

   // flag used in aggregating (non-group by) search
   // we only return a tuple of {0,null} when we scan over all tuples and all of them fail the filter
   // if we find at least one row that should be accumulated, we don't return the {0,null} result at end.
   private boolean m_bSomeFeaturesFound = false;

   /**
    * Set once the single {0,null} row for an all-filtered (or empty) input has been handed out, so
    * hasNext() stops offering it.
    */
   private boolean m_bEmptyAggregationDone = false;

   // field represents the current feature in the underlying data store
   // it is used to pass intermediate values from get next to get prev.
   private IFeature m_baseFeature = null;

   /**
    * Reusable result holder for the where clause. It is only allocated when a filter exists, and
    * every use is guarded by m_filter != null.
    */
   private AllType m_evaluateResult;

   public MISQLCursor(ICursor cursor, MISqlSearch refiningSearch) {
      m_bindings = new FeatureExpressionBindings();

      ArgumentValidator.assertNotNullReference("cursor", cursor);
      ArgumentValidator.assertNotNullReference("refiningSearch", refiningSearch);

      // An already disposed source cannot be wrapped; there would be nothing to read attribute
      // definitions from.
      if (cursor.isDisposed()) {
         throw new IllegalStateException();
      }

      this.m_cursorSupport = new CursorSupport(this);
      this.m_cursor = cursor;
      m_projectionList = refiningSearch.getSelectList();
      m_filter = refiningSearch.getWhereClause();
      if (m_filter != null) {
         m_evaluateResult = new AllType();
      }

      m_bAggregatingSearch = validateAggregatingSearch(m_projectionList);

      // Must run after m_cursor is assigned, because it looks up attribute indexes in the
      // underlying cursor. It throws if a projected or filtered attribute is absent there.
      establishBindings();

      m_featureMetadata = new FeatureMetadata(MISqlUtilities.toAttributeDefinitionCollection(m_projectionList));
   }

   public AttributeDefinitionCollection getAttributeDefinitions() {
      m_cursorSupport.assertNotDisposed();
      return m_featureMetadata.getAttributeDefinitions();
   }

   public boolean isScrollable() {
      m_cursorSupport.assertNotDisposed();
      // An aggregating search yields at most one row built from all input, so stepping backwards
      // has no meaning.
      return !m_bAggregatingSearch && this.m_cursor.isScrollable();
   }

   public boolean hasPrevious() {
      m_cursorSupport.assertNotDisposed();
      // m_featureIdx counts features handed to the caller, so hasPrevious() is false before the
      // first next() and after rewind().
      return m_featureIdx > 0;
   }

   public IFeature previous() {
      m_cursorSupport.assertNotDisposed();

      if (!isScrollable()) throw new UnsupportedOperationException();
      if (!hasPrevious()) throw new NoSuchElementException();

      if (!m_bCheckHasNext) {
         // Step the source back over the cached look-ahead feature, which was never returned.
         m_cursor.previous();
      }
      fetchPrev();
      // The cached look-ahead from hasNext() no longer matches the position, so the next hasNext()
      // must scan again.
      m_bCheckHasNext = true;

      return(m_customFeature);
   }

   public boolean isRewindable() {
      m_cursorSupport.assertNotDisposed();
      return this.m_cursor.isRewindable();
   }

   public void rewind() {
      m_cursorSupport.assertNotDisposed();
      if (!isRewindable()) throw new UnsupportedOperationException();
      this.m_cursor.rewind();
      // Clears the look-ahead and the empty-aggregate flag so iteration can start over from the
      // source's first feature.
      m_featureIdx = 0;
      m_bCheckHasNext = true;
      m_bEmptyAggregationDone = false;
   }

   public IFeature next() {
      m_cursorSupport.assertNotDisposed();

      if (!hasNext()) throw new NoSuchElementException();

      m_featureIdx++; // first time through increments to 1.

      if (m_bAggregatingSearch) {
         // no feature passed the filter: aggregate over an empty base feature
         if (!m_bSomeFeaturesFound && !m_bEmptyAggregationDone) {
            m_bEmptyAggregationDone = true;
            m_bCheckHasNext = true;
            // There is no qualifying base feature to project from, so an empty feature with the
            // source's schema stands in. Non-aggregate columns are evaluated against it.
            m_baseFeature = new Feature(new FeatureMetadata(m_cursor.getAttributeDefinitions()));
         }

         /*--------------------------------------------------------------
         || aggregates must iterate over the collection
         -------------------------------------------------------------*/
         initializeAccumulators();

         /*--------------------------------------------------------------
         || get the custom feature to hold intermediate aggregates, accumulate,
         || then destroy the accumulators
         -------------------------------------------------------------*/
         m_customFeature = getCustomFeature();
         // The first pass accumulates the feature already cached by the hasNext() call at the top
         // of next(). Each later pass fetches another qualifying feature, until the source is
         // exhausted.
         while (hasNext()) {
            accumulate();
            m_bCheckHasNext = true;
         }
         // Aggregate columns were left unset by getCustomFeature(); they are filled in here from
         // the accumulated state.
         updateCustomFeatureAggregates();
      } else {
         m_customFeature = getCustomFeature();
         // do after getCustomFeature in case that throws an exception. may never get set.
         m_bCheckHasNext = true;
      }

      return(m_customFeature);
   }

   public void dispose() {
      m_cursorSupport.setDisposed(true);
      // This cursor owns the wrapped one; disposing either path disposes the source too.
      m_cursor.dispose();
   }

   public boolean isTransient() {
      m_cursorSupport.assertNotDisposed();
      return(true);
   }

   public boolean hasNext() {
      m_cursorSupport.assertNotDisposed();
      // A feature found by an earlier hasNext() is still cached in m_baseFeature and has not been
      // returned yet.
      if (!m_bCheckHasNext) return(true);
      // For an aggregating search with no qualifying rows, this answers true exactly once so that
      // a single empty aggregate row is produced. Example: 10 source rows, all failing the filter,
      // give one result row.
      boolean hasNext = fetchNext() || (m_bAggregatingSearch && !m_bSomeFeaturesFound && !m_bEmptyAggregationDone);
      if (hasNext) m_bCheckHasNext = false;
      return(hasNext);
   }

   public boolean isDisposed() {
      return(m_cursorSupport.isDisposed());
   }

   public void remove() {
      m_cursorSupport.assertNotDisposed();
      throw new UnsupportedOperationException();
   }

   // Moves the cursor to and caches the next feature that sastifies the filter
   // expression and returns true if one if available and false otherwise.
   private boolean fetchNext() {
      boolean bFound = false;
      // A filter result that is null counts as not passing, just like false.
      while (!bFound && m_cursor.hasNext()) {
         m_baseFeature = m_cursor.next();
         m_bindings.bind(m_baseFeature);
         if (m_filter != null) {
            m_filter.evaluate(m_evaluateResult);
            bFound = (!m_evaluateResult.isNull() && m_evaluateResult.getBoolean());
         } else {
            bFound = true;
         }
         m_bindings.unbind();
      }
      m_bSomeFeaturesFound = m_bSomeFeaturesFound || bFound; // once true, always true
      return (bFound);
   }

   // Moves the cursor back to and caches the previous feature that sastifies the filter
   // expression.
   private void fetchPrev() {
      // When the source is exhausted, m_baseFeature is the last row read, which may have failed
      // the filter. Walk the source back until it sits on the last passing row before stepping to
      // the previous one.
      if (m_filter != null && !m_cursor.hasNext()) {
         // The last feature in the underlying table may have been filtered out and doesn't
         // exist so rewind to the "hasNext" feature (the last in the filter set)
         m_bindings.bind(m_baseFeature);
         m_filter.evaluate(m_evaluateResult);
         while (m_evaluateResult.isNull() || !m_evaluateResult.getBoolean()) {
            m_bindings.unbind();
            m_baseFeature = m_cursor.previous();
            m_bindings.bind(m_baseFeature);
            m_filter.evaluate(m_evaluateResult);
         }
         m_bindings.unbind();
      }
      // Without a filter every source row qualifies, so one step back is enough. With a filter,
      // keep stepping back past rows that evaluate to null or false.
      if (m_filter == null) {
         m_baseFeature = m_cursor.previous();
      } else {
         boolean bFound = false;
         while (!bFound) {
            m_baseFeature = m_cursor.previous();
            m_bindings.bind(m_baseFeature);
            m_filter.evaluate(m_evaluateResult);
            bFound = !m_evaluateResult.isNull() && m_evaluateResult.getBoolean();
            m_bindings.unbind();
         }
      }
      // Kept in step with next(), which increments before building the feature.
      m_featureIdx--;
      m_customFeature = getCustomFeature();
   }

   /*-----------------------------------------------------------------------------
   |
   |  A "binding" is established for each FeatureAttributeExpression in the
   |  projection list. It associates the FeatureAttributeExpression with the
   |  index of the underlying attribute. Feature key and feature index
   |  expressions are bound as well.
   |
   --------------------------------------------------------------------------*/
   private void bindExpression(IExpression expression)
   {
      if (expression instanceof FeatureAttributeExpression) {
         FeatureAttributeExpression fae = (FeatureAttributeExpression)expression;
         String attributeName = fae.getAttributeDefinition().getName();
         // The binding maps the expression to the attribute's position in the source schema.
         int index = m_cursor.getAttributeDefinitions().indexOf(attributeName);
         // A projected or filtered attribute must exist in the underlying cursor's schema.
         if (index < 0)
            throw new IllegalStateException();
         m_bindings.add(fae, index);
      } else if (expression instanceof FeatureKeyExpression) {
         m_bindings.add((FeatureKeyExpression)expression);
      } else if (expression instanceof FeatureIndexExpression) {
         m_bindings.add((FeatureIndexExpression)expression);
      } else {
         // Other expressions are not bound themselves; their children are searched for attribute,
         // key and index expressions. Children of a bound expression are not visited.
         for (int i = 0; i < expression.getChildren().size(); ++i) {
            bindExpression(expression.getChildren().get(i));
         }
      }
   }

   private void establishBindings() {
      for (ColumnSpecification projectionExpression : m_projectionList) {
         bindExpression(projectionExpression.getExpression());
      }
      if (m_filter != null) {
         bindExpression(m_filter);
      }
   }

   private IFeature getCustomFeature() {
      // The result carries the base feature's key but only the projected columns.
      IFeature result = new TransientFeature(new Feature(m_featureMetadata, m_baseFeature.getKey()));
      m_bindings.bind(m_baseFeature);
      int idx = 0;
      AllType tmp = new AllType();
      for (ColumnSpecification projection : m_projectionList) {
         IExpression expr = projection.getExpression();
         // Aggregating columns are skipped here and filled by updateCustomFeatureAggregates(). idx
         // still advances so each attribute index matches the column's position in the select
         // list.
         if (expr.getExpressionType() != ExpressionType.AGGREGATING) {
            expr.evaluate(tmp);
            FeatureUtilities.copyAttribute(tmp, result, idx, false);
            tmp.setNull();
         }
         idx++;
      }
      m_bindings.unbind();
      return (result);
   }

   /*----------------------------------------------------------------------
   |  validateAggregatingSearch()
   |  determines whether the search is aggregating
   +---------------------------------------------------------------------*/
   private static boolean validateAggregatingSearch(List<ColumnSpecification> projectionList) {
      for (ColumnSpecification projection : projectionList) {
         IExpression expr = projection.getExpression();
         if (expr.getExpressionType() == ExpressionType.AGGREGATING) {
            return (true);
         }
      }
      return false;
   }

   /*----------------------------------------------------------------------------
   |  initializeAccumulators()
   |  prepares for computing any aggregate functions
   |  based on the collection's data
   +---------------------------------------------------------------------------*/
   private void initializeAccumulators() {
      for (ColumnSpecification projection : m_projectionList) {
         initializeAccumulators(projection.getExpression());
      }
   }

   private void initializeAccumulators(IExpression expression) {

      // Every node is visited, including children of aggregating expressions, so nested aggregates
      // are initialised too.
      if (expression.getExpressionType() == ExpressionType.AGGREGATING && expression instanceof IAggregatingExpression) {
         ((IAggregatingExpression)expression).initializeAccumulators();
      }

      for (IExpression expr : expression.getChildren()) {
         initializeAccumulators(expr);
      }
   }

   /*----------------------------------------------------------------------------
   |  accumulate()
   |  computes any aggregate functions
   |  based on the collection's data
   +---------------------------------------------------------------------------*/
   private void accumulate() {
      m_bindings.bind(m_baseFeature);
      for (ColumnSpecification projection : m_projectionList) {
         accumulate(projection.getExpression());
      }
      m_bindings.unbind();
   }

   private void accumulate(IExpression expression) {
      AllType at = new AllType();

      if (expression.getExpressionType() == ExpressionType.AGGREGATING && expression instanceof IAggregatingExpression) {
         ((IAggregatingExpression)expression).accumulate(at);
      }

      for (IExpression expr : expression.getChildren()) {
         accumulate(expr);
      }
   }

   /*----------------------------------------------------------------------------
   |  updateCustomFeatureAggregates()
   |  adds computed aggregates to the current feature
   |  based on the collection's cached state
   |  destroys the accumulators
   +---------------------------------------------------------------------------*/
   private void updateCustomFeatureAggregates() {
      int idx = 0;
      AllType tmp = new AllType();
      for (ColumnSpecification projection : m_projectionList) {
         IExpression expr = projection.getExpression();
         // The aggregate is evaluated before its accumulators are destroyed. The tree walk below
         // is breadth-first.
         if (expr.getExpressionType() == ExpressionType.AGGREGATING) {
            expr.evaluate(tmp);
            FeatureUtilities.copyAttribute(tmp, m_customFeature, idx, false);
            List<IExpression> process = new ArrayList<IExpression>();
            process.add(expr);
            while (!process.isEmpty()) {
               IExpression dependentExpr = process.remove(0);
               // Descent stops at an aggregating expression. Its destroyAccumulators() is called,
               // but its children are not queued.
               if (dependentExpr instanceof IAggregatingExpression) {
                  ((IAggregatingExpression) dependentExpr).destroyAccumulators();
               } else {
                  int numChildren = dependentExpr.getChildren().size();
                  if (numChildren > 0) {
                     for (int child = 0; child < numChildren; child++) {
                        process.add(dependentExpr.getChildren().get(child));
                     }
                  }
               }
            }
         }
         idx++;
      }
   }

}
