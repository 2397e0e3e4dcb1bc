/*
 * Drives MI SQL from text through the JavaCC parser and the ExpressionResolver to evaluation.
 * Queries are checked clause by clause through the parser's getters, whose toString forms show the
 * parsed tree. Single expressions go through run, which resolves them, verifies their semantics
 * and evaluates them into a new AllType. Aggregates are driven by hand in a fixed order:
 * initializeAccumulators, then accumulate once per row, then evaluate.
 */
package com.zalberio.midev.language.misql.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.BoundParameter;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.BoundParameterResolver;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.ExpressionFactory;
import com.zalberio.midev.language.misql.ExpressionResolver;
import com.zalberio.midev.language.misql.IAggregatingExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.IResolver;
import com.zalberio.midev.language.misql.OrderBySpecification;
import com.zalberio.midev.language.misql.TableSpecificationList;
import com.zalberio.midev.util.OrderByDirection;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Parses MI SQL with the JavaCC parser and runs the resolved expressions.
 */
public class MISqlParserTest {

    @Test
    public void parsesEveryClauseOfAQuery() {
        MISqlParser parser = MISqlParser.parseQuery(
            "select Name, Count(*) as N from Customers c, \"Order Lines\""
            + " where c.Amount >= 10 and not City in ('X', 'Y')"
            + " group by Name order by N desc, Name Limit 5 Offset 2");

        List<ColumnSpecification> select = parser.getSelectClause();
        assertEquals("Name", select.get(0).getExpression().toString());
        assertEquals("Count(*)", select.get(1).getExpression().toString());
        assertEquals("N", select.get(1).getAlias());

        TableSpecificationList from = parser.getFromClause();
        assertEquals("Customers", from.get(0).getTable());
        assertEquals("c", from.get(0).getAlias());
        // The double-quoted table name comes back without its quotes and keeps its space.
        assertEquals("Order Lines", from.get(1).getTable());

        // The where tree prints as operator(operands). The and sits at the top above the >= and
        // the not, and the not wraps the whole in test.
        assertEquals("and(>=(c.Amount,10),not(in(City,('X','Y'))))", parser.getWhereClause().toString());
        assertEquals("[Name]", parser.getGroupByClause().toString());

        List<OrderBySpecification> orderBy = parser.getOrderByClause();
        assertEquals(OrderByDirection.DESCENDING, orderBy.get(0).getDirection());
        // Name is given no direction, so it defaults to ascending.
        assertEquals(OrderByDirection.ASCENDING, orderBy.get(1).getDirection());
        assertEquals("5", parser.getLimitClause().toString());
        assertEquals("2", parser.getOffsetClause().toString());
    }

    @Test
    public void syntaxErrorGivesParseException() {
        try {
            MISqlParser.parseQuery("select from Customers");
            fail("no syntax error");
        }
        catch (LanguageRuntimeException ex) {
            // Parser errors arrive wrapped: the LanguageRuntimeException carries the JavaCC
            // ParseException as its cause.
            assertTrue(ex.getCause() instanceof ParseException);
        }
    }

    @Test
    public void subqueryInListIsRejected() {
        try {
            // Both calls sit inside the try, so the test passes whichever of them raises the
            // syntax-error code.
            MISqlParser.parseQuery("select a from t where a in (select b from u)").getWhereClause();
            fail("sub-query accepted");
        }
        catch (LanguageRuntimeException ex) {
            assertEquals("LanguageEx_MISqlSyntaxError", ex.getCode());
        }
    }

    @Test
    public void runsFunctionsOfEachFamily() {
        // Abs(-2) is 2, and the expected total of 7 means Round(7.3, 5) yields 5 here.
        assertEquals(7.0, run("Abs(-2) + Round(7.3, 5)").getDouble(), 0);
        assertEquals("ABC", run("Upper(Left('abcdef', 3))").getString());
        assertEquals(2024, run("Year(StringToDate('2024-03-05', 'yyyy-MM-dd'))").getInt());
        // The & operator joins strings: a space followed by the four-digit year.
        assertEquals(" 2024", run("' ' & DateToString(StringToDate('2024-03-05', 'yyyy-MM-dd'), 'yyyy')").getString());
        // Mod(17, 5) is 2, so the product is 2.0.
        assertEquals(2.0, run("Mod(17, 5) * 1.0").getDouble(), 0);
        // The box runs from y 2 to y 4, so its Y centroid is (2 + 4) / 2 = 3.
        assertEquals(3.0, run("MI_CentroidY(MI_Box(1, 2, 3, 4, 'epsg:4326'))").getDouble(), 0);
        String point = "{\"type\":\"Point\",\"coordinates\":[1.5,2.5]}";
        // Round trip: GeoJSON text becomes a geometry and must come back as the identical string.
        assertEquals(point, run("ToGeoJSON(FromGeoJSON('" + point + "'))").getString());
    }

    @Test
    public void numberToStringFormatsAFractionBelowOneTenth() {
        // The formatted result keeps a leading space and has no zero before the point.
        assertEquals(" .05", run("NumberToString(0.05, '9.99')").getString());
    }

    @Test
    public void charLengthCountsEveryCharacterOfAString() {
        assertEquals(5, run("Char_Length('HELLO')").getInt());
    }

    /**
     * A Cartesian buffer of 1 km reaches 1000 map units on each side of the point, so its envelope
     * is 2000 wide, within a tolerance of 1.
     */
    @Test
    public void bufferMeasuresWithTheGivenCalculationType() {
        // At 60 degrees north 1 km measured on the plane spans 1 km of web mercator, not about 2 km.
        assertEquals(2000.0, run("MI_Buffer(MI_Point(0, 8399737.89, 'epsg:3857'), 1, 'km', 'Cartesian', 48)")
            .getFeatureGeometry().getEnvelope().getExtentX(), 1.0);
    }

    @Test
    public void runsPredicatesAndOperators() {
        // All three parts must hold: 'Apple' matches A%, 3 lies between 1 and 5, and 2 is in the
        // list.
        assertTrue(run("'Apple' like 'A%' and 3 between 1 and 5 and 2 in (1, 2)").getBoolean());
        // 4 > all (1, 5) is false because of 5, so the not makes it true; 4 > any (1, 5) holds
        // through 1.
        assertTrue(run("not 4 > all (1, 5) and 4 > any (1, 5)").getBoolean());
        // Each Java \\ is one backslash, which serves as the escape character. The first like
        // matches the underscore literally, while the second fails because its _ is escaped, so
        // the and is false.
        assertFalse(run("'a_c' like 'a\\_c' escape '\\' and 'abc' like 'a\\_c' escape '\\'").getBoolean());
        assertTrue(run("null is null and 1 is not null").getBoolean());
        assertTrue(run("MI_Point(1, 2, 'epsg:4326') Within MI_Box(0, 0, 3, 4, 'epsg:4326')").getBoolean());
    }

    @Test
    public void differenceOfANullGeometryIsNull() {
        assertTrue(run("MI_Difference(null, MI_Box(0, 0, 1, 1, 'epsg:4326'))").isNull());
    }

    @Test
    public void intersectionOfANullGeometryIsNull() {
        // A null operand on either side gives a null result rather than an exception.
        assertTrue(run("MI_Intersection(null, MI_Box(0, 0, 1, 1, 'epsg:4326'))").isNull());
        assertTrue(run("MI_Intersection(MI_Box(0, 0, 1, 1, 'epsg:4326'), null)").isNull());
    }

    @Test
    public void unionOfANullGeometryIsNull() {
        assertTrue(run("MI_Union(null, MI_Box(0, 0, 1, 1, 'epsg:4326'))").isNull());
        assertTrue(run("MI_Union(MI_Box(0, 0, 1, 1, 'epsg:4326'), null)").isNull());
    }

    @Test
    public void aggregatesAccumulateEachRow() {
        // @amount is bound to 2.5 and resolved by BoundParameterResolver, so every accumulate adds
        // 2.5 regardless of what the row holds.
        BoundParameter amount = new BoundParameter("@amount", ExpressionFactory.createLiteralValueExpression(2.5));
        ExpressionResolver resolver = new ExpressionResolver(
            Collections.<IResolver>singletonList(new BoundParameterResolver(Collections.singletonList(amount))));
        List<ColumnSpecification> select =
            MISqlParser.parseQuery("select Count(*), Sum(@amount), Max(@amount) from t").getSelectClause();
        // Over three rows: Count is 3, Sum is 3 x 2.5 = 7.5, and Max is 2.5.
        double[] expected = {3, 7.5, 2.5};
        for (int i = 0; i < expected.length; i++) {
            // Resolving an aggregate call yields an IAggregatingExpression; any other result makes
            // the cast throw.
            IAggregatingExpression aggregate = (IAggregatingExpression) resolver.resolve(select.get(i).getExpression());
            aggregate.initializeAccumulators();
            for (int row = 0; row < 3; row++) {
                // Each call passes a new, empty AllType, and the accumulated value comes from
                // @amount rather than from that row.
                aggregate.accumulate(new AllType());
            }
            AllType result = new AllType();
            aggregate.evaluate(result);
            assertEquals(expected[i], result.getDouble(), 0);
        }
    }

    @Test
    public void geometryAggregatesOfNoRowsAreNull() {
        String[] aggregates = {"MI_AggregateBuffer(MI_Point(0, 0, 'epsg:3857'), 1, 'm', 'Cartesian', 48)",
            "MI_AggregateConvexHull(MI_Point(0, 0, 'epsg:3857'))",
            "MI_AggregateEnvelope(MI_Point(0, 0, 'epsg:3857'))"};
        for (String expression : aggregates) {
            IAggregatingExpression aggregate = (IAggregatingExpression) new ExpressionResolver().resolve(
                MISqlParser.parseQuery("select " + expression + " from t").getSelectClause().get(0).getExpression());
            // The accumulators are initialized but nothing is accumulated, so evaluate sees zero
            // rows and must report null.
            aggregate.initializeAccumulators();
            AllType result = new AllType();
            aggregate.evaluate(result);
            assertTrue(expression, result.isNull());
        }
    }

    /**
     * Parses the text as a lone expression and resolves it with a default ExpressionResolver. It
     * then verifies semantics before evaluating, and returns the filled AllType for the caller to
     * read with the getter that matches the expected type.
     */
    private static AllType run(String expression) {
        IExpression resolved = new ExpressionResolver().resolve(MISqlParser.parseExpression(expression));
        resolved.verifySemantics();
        AllType result = new AllType();
        resolved.evaluate(result);
        return result;
    }
}
