/*
 * Static helpers for parsed MISQL searches: they check that a search's expressions are resolved,
 * resolve a search against a table's attributes, primary key and bound parameters, expand "*"
 * select items, turn order-by aliases into column positions, and build the attribute definitions
 * that describe one result row. The class keeps no state and each method works only on its
 * arguments. resolveSearch returns a new search but updates the original's OrderBySpecification
 * objects in place, and replaceAliases also edits order-by entries in place.
 * toAttributeDefinitionCollection depends on createInUseNames to reject duplicate aliases before
 * any definition is built.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.data.DataAccessRuntimeException;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.language.BoundParameter;
import com.zalberio.midev.language.NamingUtility;
import com.zalberio.midev.language.misql.BoundParameterResolver;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.ColumnSpecificationResolver;
import com.zalberio.midev.language.misql.ExpressionFactory;
import com.zalberio.midev.language.misql.ExpressionResolver;
import com.zalberio.midev.language.misql.FeatureAttributeExpression;
import com.zalberio.midev.language.misql.FeatureAttributeResolver;
import com.zalberio.midev.language.misql.FeatureKeyExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.IResolver;
import com.zalberio.midev.language.misql.IdentifierExpression;
import com.zalberio.midev.language.misql.MISqlSearch;
import com.zalberio.midev.language.misql.OrderBySpecification;
import com.zalberio.midev.language.misql.PrimaryKeyColumnResolver;
import com.zalberio.midev.language.misql.PseudocolumnResolver;
import com.zalberio.midev.language.misql.literal.AbstractLiteralExpression;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Cannot be instantiated; every member is static.
 */
public final class MISqlUtilities {
   private MISqlUtilities() {
   }

   /**
    * Throws DataAccessRuntimeException on the first unresolved expression found in the select
    * list, where clause, order by or group by; absent clauses are skipped, but a null search fails
    * the argument check first. Limit and offset are not examined here.
    */
   public static void assertResolved(MISqlSearch search) {
      ArgumentValidator.assertNotNullReference("search", search);

      assertColumnSpecificationsResolved(search.getSelectList());
      assertResolved(search.getWhereClause());
      assertOrderBySpecificationsResolved(search.getOrderBy());
      assertExpressionsResolved(search.getGroupBy());
   }

   /**
    * A null select list is accepted and treated as empty.
    */
   public static void assertColumnSpecificationsResolved(List<ColumnSpecification> selectList) {
      if (selectList != null) {
         for (ColumnSpecification columnSpecification : selectList) {
            assertResolved(columnSpecification.getExpression());
         }
      }
   }

   public static void assertExpressionsResolved(List<? extends IExpression> groupBy) {
      if (groupBy != null) {
         for (IExpression expression : groupBy) {
            assertResolved(expression);
         }
      }
   }

   public static void assertOrderBySpecificationsResolved(List<OrderBySpecification> orderBy) {
      if (orderBy != null) {
         for (OrderBySpecification orderBySpecification : orderBy) {
            assertResolved(orderBySpecification.getExpression());
         }
      }
   }

   /**
    * A null expression passes, so a search with no where clause still counts as resolved.
    */
   public static void assertResolved(IExpression expression) {
      if (expression != null) {
         if (!expression.isResolved()) {
            throw new DataAccessRuntimeException("DataEx_UnresolvedExpression");
         }
      }
   }

   /*-------------------------------------------------------------------------+
   |  resolveSearch()
   |
   |  Resolves all expressions in the search (select list, where clause,
   |  order by, group by, limit and offset) against the specified attributes,
   |  primary key metadata and bound parameters, and returns a new search.
   +------------------------------------------------------------------------*/
   public static MISqlSearch resolveSearch(AttributeDefinitionCollection attributes,
                                           PrimaryKeyMetadata primaryKeyMetadata,
                                           MISqlSearch search,
                                           List<BoundParameter> parameters) {
      // Resolvers are added in a fixed order: attribute names, then primary key columns when
      // metadata is given, then pseudocolumns, then the search's own parameters and finally the
      // caller's parameters.
      List<IResolver> resolverList = new ArrayList<IResolver>();
      resolverList.add(new FeatureAttributeResolver(attributes));
      if (primaryKeyMetadata != null) {
         resolverList.add(new PrimaryKeyColumnResolver(primaryKeyMetadata));
      }
      resolverList.add(new PseudocolumnResolver(attributes, primaryKeyMetadata));

      // Each parameter source gets its own resolver, and a null or empty list adds none.
      if (search.getParameters() != null && !search.getParameters().isEmpty()) {
         resolverList.add(new BoundParameterResolver(search.getParameters()));
      }

      if (!CollectionUtils.isEmpty(parameters)) {
         resolverList.add(new BoundParameterResolver(parameters));
      }

      ExpressionResolver resolver = new ExpressionResolver(resolverList);
      ColumnSpecificationResolver colResolver = new ColumnSpecificationResolver(resolver);

      // Unlike assertResolved, this needs a non-null select list; resolved columns go into a new
      // list of the same size and order.
      List<ColumnSpecification> columnList = new ArrayList<ColumnSpecification>(search.getSelectList().size());
      for (ColumnSpecification spec : search.getSelectList()) {
         columnList.add(colResolver.resolve(spec));
      }

      IExpression whereClause = search.getWhereClause();
      if (whereClause != null) {
         whereClause = resolver.resolve(whereClause);
      }

      // Order-by entries are changed on the original objects and handed on to the new search; when
      // the resolver returns null the old expression is kept.
      List<OrderBySpecification> orderByList = search.getOrderBy();
      if (orderByList != null) {
         for (OrderBySpecification orderByAttribute : orderByList) {
            IExpression exp = resolver.resolve(orderByAttribute.getExpression());
            if (exp != null) {
               orderByAttribute.setExpression(exp);
            }
         }
      }

      // Group-by is rebuilt as a new list, dropping any expression that resolves to null; a null
      // group-by stays null instead of becoming empty.
      List<IExpression> groupByList = null;
      if (search.getGroupBy() != null) {
         groupByList = new ArrayList<IExpression>();
         for (IExpression exp : search.getGroupBy()) {
            IExpression newExp = resolver.resolve(exp);
            if (newExp != null) {
               groupByList.add(newExp);
            }
         }
      }

      IExpression limit = search.getLimit();
      if (limit != null) {
         limit = resolver.resolve(limit);
      }

      IExpression offset = search.getOffset();
      if (offset != null) {
         offset = resolver.resolve(offset);
      }

      // The new search shares the original search's parameter list.
      return MISqlSearch.search(columnList, whereClause, orderByList, groupByList, search.getParameters(), limit, offset);
   }

   /**
    * True only for an IdentifierExpression with no children whose text is "*", compared ignoring
    * case.
    */
   public static boolean isWildcard(ColumnSpecification colSpec) {
      return colSpec.getExpression() instanceof IdentifierExpression
             && colSpec.getExpression().getChildren().isEmpty()
        && ((IdentifierExpression)colSpec.getExpression()).getIdentifier().equalsIgnoreCase("*");
   }

   /*----------------------------------------------------------------------------
   |  hasWildcards()
   |  static function that returns true if there is a wildcard in the attribute list
   +---------------------------------------------------------------------------*/
   public static boolean hasWildcards(List<ColumnSpecification> selectList) {
      // Returns on the first wildcard found; an empty list gives false.
      for (ColumnSpecification attribute : selectList) {
         if (isWildcard(attribute)) {
            return (true);
         }
      }
      return false;
   }

   /*----------------------------------------------------------------------------
   |  expandWildcardAttribute()
   |  static util function that returns  expand wildcard into the list of attribute
   |  expression
   +---------------------------------------------------------------------------*/
   public static List<ColumnSpecification> expandWildcardAttribute(List<ColumnSpecification> selectList,
                                                                   AttributeDefinitionCollection attributeDefinitions) {
      // Non-wildcard items keep their place and each wildcard is replaced by one column per
      // attribute, so [a, *, b] over attributes {x, y} becomes [a, x, y, b].
      List<ColumnSpecification> attributeList = new ArrayList<ColumnSpecification>();
      for (ColumnSpecification attribute : selectList) {
         if (isWildcard(attribute)) {
            attributeList.addAll(expandWildcardAttribute(attribute, attributeDefinitions));
         } else {
            attributeList.add(attribute);
         }
      }
      return attributeList;
   }

   public static List<ColumnSpecification> expandWildcardAttribute(ColumnSpecification wildCardAttribute,
                                                                   AttributeDefinitionCollection attributeDefinitions) {

      // Each attribute becomes an identifier expression holding its name, and every generated
      // column carries the wildcard's alias.
      List<ColumnSpecification> expandedList = new ArrayList<ColumnSpecification>();
      for (IAttributeDefinition attributeDefinition : attributeDefinitions) {
         IExpression expression = ExpressionFactory.createIdentifierExpression(attributeDefinition.getName());
         ColumnSpecification cs = new ColumnSpecification(expression, wildCardAttribute.getAlias());

         expandedList.add(cs);
      }
      return expandedList;
   }

   /**
    * Looks for an order by expression that is just an IdentifierExpression and therefore might
    * be a column name or an alias.  If it is an alias, then the column number will be inlined
    * instead of the alias.
    * @param search The search which may have aliases referenced in the order by expressions.
    */
   public static void replaceAliases(MISqlSearch search) {
      // The select list is only read when there is an order by, and it must then be non-null.
      List<OrderBySpecification> listOrderBySpec = search.getOrderBy();
      List<ColumnSpecification> listColSpec = search.getSelectList();

      if (listOrderBySpec != null) {
         for (OrderBySpecification orderBySpec : listOrderBySpec) {
            IExpression orderByExp = orderBySpec.getExpression();
            // Only bare identifiers are checked; the first select item whose alias matches
            // ignoring case wins, and the order-by becomes that item's 1-based position, so an
            // alias on the third select item becomes literal 3. Items with no alias never match
            // because equalsIgnoreCase returns false for null.
            if (orderByExp instanceof IdentifierExpression) {
               for (int iCol = 0; iCol < listColSpec.size(); iCol++) {
                  ColumnSpecification colSpec = listColSpec.get(iCol);
                  if (((IdentifierExpression)orderByExp).getIdentifier().equalsIgnoreCase(colSpec.getAlias())) {
                     orderBySpec.setExpression(ExpressionFactory.createLiteralValueExpression(iCol + 1));
                     break;
                  }
               }
            }
         }
      }

   }

   public static AttributeDefinitionCollection toAttributeDefinitionCollection(List<ColumnSpecification> columns) {

      // Built first so duplicate aliases throw before any definition exists, and so generated
      // names below can avoid names already in use.
      NamingUtility namingUtility = createInUseNames(columns);

      // find the attributes effectively used
      List<IAttributeDefinition> attributes = new ArrayList<IAttributeDefinition>();
      // One definition is added per select item in select order, so attribute positions match the
      // projection list; the alias, when present, replaces the default name.
      for (ColumnSpecification projection : columns) {
         IExpression expression = projection.getExpression();
         if (expression instanceof FeatureAttributeExpression) {
            FeatureAttributeExpression fae = (FeatureAttributeExpression)expression;
            IAttributeDefinition tableFeatureAttributeDefinition = fae.getAttributeDefinition();
            IAttributeDefinition cursorFeatureAttributeDefinition;
            // Type, width and decimals are copied from the source table's definition.
            AttributeType dataType = tableFeatureAttributeDefinition.getDataType();
            String name = tableFeatureAttributeDefinition.getName();
            if (projection.getAlias() != null) {
               name = projection.getAlias();
            }
            switch (dataType) {
               // Geometry columns keep the source's default style and style attribute, but take
               // their spatial info from the expression's coordinate system.
               case FEATURE_GEOMETRY:
                  IGeometryAttributeDefinition gad = (IGeometryAttributeDefinition)tableFeatureAttributeDefinition;
               cursorFeatureAttributeDefinition = AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition(
                  name,
                  new SpatialInfo(expression.getValueCSys()),
                  true,
                  true,
                  gad.getDefaultStyle(),
                  gad.getDefaultStyleAttribute());
               break;
               default:
                  cursorFeatureAttributeDefinition = AttributeDefinitionFactory.createAttributeDefinition(name,
                          dataType,
                          true,
                          false,
                          tableFeatureAttributeDefinition.getWidth(),
                          tableFeatureAttributeDefinition.getDecimals(),
                          false,
                          null);
            }
            attributes.add(cursorFeatureAttributeDefinition);

         } else if (expression instanceof FeatureKeyExpression) {
            FeatureKeyExpression keyExpression = (FeatureKeyExpression)expression;
            attributes.add(createAttributeDefinition(keyExpression, projection.getAlias()));
         } else if (expression instanceof AbstractLiteralExpression) {
            // Without an alias, a literal is named from its text through the naming utility.
            AbstractLiteralExpression literalExpression = (AbstractLiteralExpression)expression;
            String name = projection.getAlias();
            if (name == null) {
               String expressionString = expression.toString();
               name = namingUtility.MakeFieldnameOKToUse(expressionString, expression.getValueType());
            }
            AttributeType dataType = literalExpression.getValueType();
            // Literal columns get width 128 and zero decimals unless the type is numeric, where
            // width becomes -1; a text literal gets width 128, a numeric literal -1.
            int width = 128;
            int decimals = 0;
            if (dataType.isNumeric()) {
               width = -1;
            }
            IAttributeDefinition attDef = AttributeDefinitionFactory.createAttributeDefinition(
               name,
               dataType,
               false,
               true,
               width,
               decimals,
               true,
               null);
            attributes.add(attDef);
         } else {
            // Any other expression, such as a computed or aggregating one, is named from its alias
            // or its text, and its type comes from the expression's value type.
            String name = projection.getAlias();
            if (name == null) {
               String expressionString = expression.toString();
               name = namingUtility.MakeFieldnameOKToUse(expressionString, expression.getValueType());
            }
            AttributeType type = expression.getValueType();
            // A geometry result gets spatial info from the expression's coordinate system; any
            // other type uses the expression's own value width and zero decimals.
            if (type == AttributeType.FEATURE_GEOMETRY) {
               attributes.add(AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition(name,
                  new SpatialInfo(expression.getValueCSys()), true, true));
            } else {
               attributes.add(AttributeDefinitionFactory.createAttributeDefinition(name,
                  type,
                  true,
                  false,
                  expression.getValueWidth(),
                  0,
                  true,
                  null));
            }
         }
      }
      return new AttributeDefinitionCollection(attributes);
   }

   /**
    * Uses the alias when given, otherwise the key expression's name; the width rule matches
    * literal columns, 128 for non-numeric types and -1 for numeric ones.
    */
   public static IAttributeDefinition createAttributeDefinition(FeatureKeyExpression keyExpression,
                                                                String alias) {
      String name = alias == null ? keyExpression.getName() : alias;
      AttributeType dataType = keyExpression.getValueType();
      int width = 128;
      int decimals = 0;
      if (dataType.isNumeric()) {
         width = -1;
      }
      return AttributeDefinitionFactory.createAttributeDefinition(name,
         dataType,
         false,
         true,
         width,
         decimals,
         true,
         null);
   }

   /**
    * Aliases are stored upper-cased, so "Name" and "NAME" collide and raise
    * DuplicatedAliasException. Only aliases are checked against names already recorded; unaliased
    * attribute columns just add their source name, and other unaliased expressions add nothing
    * here.
    */
   private static NamingUtility createInUseNames(List<ColumnSpecification> columns) {
      NamingUtility inUseNames = new NamingUtility();
      for (ColumnSpecification projection : columns) {
         IExpression expression = projection.getExpression();
         String clientAlias = projection.getAlias();
         if (clientAlias != null) {
            String clientAliasUpperCase = clientAlias.toUpperCase();
            if (inUseNames.contains(clientAliasUpperCase)) {
               throw new DuplicatedAliasException(clientAlias);
            }
            inUseNames.add(clientAliasUpperCase);
         } else if (expression instanceof FeatureAttributeExpression) {
            FeatureAttributeExpression column = (FeatureAttributeExpression)expression;
            IAttributeDefinition columnAttribute = column.getAttributeDefinition();
            inUseNames.add(columnAttribute.getName().toUpperCase());
         }
      }
      return inUseNames;
   }
}
