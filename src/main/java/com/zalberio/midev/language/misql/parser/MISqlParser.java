package com.zalberio.midev.language.misql.parser;

import com.zalberio.midev.language.BoundParameter;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.ExpressionFactory;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.IParserOutputNode;
import com.zalberio.midev.language.misql.ListQualifier;
import com.zalberio.midev.language.misql.MISqlSearch;
import com.zalberio.midev.language.misql.OrderBySpecification;
import com.zalberio.midev.language.misql.ParserOutputAllColumns;
import com.zalberio.midev.language.misql.ParserOutputBoolean;
import com.zalberio.midev.language.misql.ParserOutputChar;
import com.zalberio.midev.language.misql.ParserOutputColumn;
import com.zalberio.midev.language.misql.ParserOutputExpression;
import com.zalberio.midev.language.misql.ParserOutputExpressionList;
import com.zalberio.midev.language.misql.ParserOutputFunction;
import com.zalberio.midev.language.misql.ParserOutputNull;
import com.zalberio.midev.language.misql.ParserOutputNumber;
import com.zalberio.midev.language.misql.ParserOutputOperator;
import com.zalberio.midev.language.misql.ParserOutputParameter;
import com.zalberio.midev.language.misql.ParserOutputQuery;
import com.zalberio.midev.language.misql.ParserOutputString;
import com.zalberio.midev.language.misql.ParserOutputTable;
import com.zalberio.midev.language.misql.TableSpecification;
import com.zalberio.midev.language.misql.TableSpecificationList;
import com.zalberio.midev.util.OrderByDirection;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.validator.GenericValidator;

/**
 * Walks the tree of tokens produced by MISqlParserImpl.
 * Produces IExpression trees, that can be processed in MISqlSearch object.
 *
 */

public final class MISqlParser {	// wrapper class for javacc generated class MISqlParserImpl
	/**
	 * The same charset name is used to encode the query text and to tell the parser how to decode
	 * it, so the two must always match.
	 */
	private static final String UTF_8 = "UTF-8";

	private MISqlParserImpl m_parser;

	private MISqlParser(final MISqlParserImpl parser) {
		m_parser = parser;
	}

	/**
	 * Parses the given string representing an MI SQL query.
	 * 
	 * @param misql String representing the MI SQL query.
	 * @return an instance of MISqlParser consisting of the different clauses that
	 * 			make up such queries
	 * @throws LanguageRuntimeException if the MI SQL query contains a syntax error
	 */
	public static MISqlParser parseQuery(final String misql) {
		InputStream sql = null;
		try {
			sql = new ByteArrayInputStream(misql.getBytes(UTF_8));
		}
		catch(UnsupportedEncodingException ex) {
			// UTF-8 is always supported
		}
		MISqlParserImpl parser = new MISqlParserImpl(sql, UTF_8);

		try {
			parser.parseMISQLQuery();
		}
		catch(ParseException ex) {
			// Syntax errors reach the caller as LanguageRuntimeException, with the parser's
			// message as the argument.
			throw new LanguageRuntimeException("LanguageEx_MISqlSyntaxError", ex,ex.getMessage());
		}

		return new MISqlParser(parser);
	}

	/**
	 * Builds an IExpression from a string representing a boolean expression.
	 * @param expression the boolean expression to parse
	 * @return a Boolean Expression
	 * @throws LanguageRuntimeException for malformed queries
	 */
	public static IExpression parseExpression(final String expression) {
		InputStream sql = null;
		try {
			sql = new ByteArrayInputStream(expression.getBytes(UTF_8));
		}
		catch(UnsupportedEncodingException ex) {
			// UTF-8 is always supported
		}
		MISqlParserImpl parser = new MISqlParserImpl(sql, UTF_8);

		try {
			// This uses the WHERE-clause production, so it accepts a bare condition rather than a
			// full query.
			return iExpressionFromParserOutputExpression((ParserOutputExpression)parser.parseWhereClause());
		}
		catch(ParseException ex) {
			throw new LanguageRuntimeException("LanguageEx_MISqlSyntaxError",ex.getMessage());
		}
	}

	/**
	 * The information computed by the SELECT clause of the SQL query
	 * @return list of column specifications
	 */
	public List<ColumnSpecification> getSelectClause() {
		// Every getter converts the parser output again, so each call returns new expression
		// objects.
		return listColumnSpecFromParserOutputExpressionList((ParserOutputExpressionList)m_parser.getSelectClause());
	}

	/**
	 * The information computed by the LIMIT clause of the SQL query,
	 * or null if no LIMIT clause is specified
	 * @return the expression of the LIMIT clause
	 */
	public IExpression getLimitClause() {
		// A missing LIMIT arrives as null, matches no branch in the converter, and so comes back
		// as null.
		return iExpressionFromParserOutputExpression((ParserOutputNumber)m_parser.getLimitClause());
	}

	/**
	 * The information computed by the OFFSET clause of the SQL query,
	 * or null if no OFFSET clause is specified
	 * @return the expression of the OFFSET clause
	 */
	public IExpression getOffsetClause() {
		return iExpressionFromParserOutputExpression((ParserOutputNumber)m_parser.getOffsetClause());
	}

	/**
	 * The information computed by the FROM clause of the SQL query
	 * @return list of table names
	 */
	public TableSpecificationList getFromClause() {
		return listTableSpecFromParserOutputExpressionList((ParserOutputExpressionList)m_parser.getFromClause());
	}

	/**
	 * The information computed by the WHERE clause of the SQL query,
	 * or null if no WHERE clause is specified.
	 * @return The Boolean Expression calculated by the WHERE clause
	 */
	public IExpression getWhereClause() {
		return iExpressionFromParserOutputExpression((ParserOutputExpression)m_parser.getWhereClause());
	}

	/**
	 * list of terms on which the result will be Grouped By in the resulting data rowset.
	 * @return List of terms for the Group By clause or null if no Group By clause is specified
	 */

	public List<IExpression> getGroupByClause()	{
		return listIExpressionFromParserOutputExpressionList((ParserOutputExpressionList)m_parser.getGroupByClause());
	}

	/**
	 * list of terms on which the result will be Ordered By in the resulting data rowset.
	 * @return List of terms for the Order By clause or null if no Order By clause is specified
	 */

	public List<OrderBySpecification> getOrderByClause() {
		return listOrderBySpecFromParserOutputExpressionList((ParserOutputExpressionList)m_parser.getOrderByClause());
	}

	/**
	 * Returns a Misql search object build from the misql query with no bound parameters
	 * @param misql
	 * @return A Search object where all parameters are unbound.
	 */
	public static MISqlSearch getSearch(final String misql) {
		MISqlParser parser = MISqlParser.parseQuery(misql);
		return MISqlSearch.search(
				parser.getSelectClause(),
				parser.getWhereClause(),
				parser.getOrderByClause(),
				parser.getGroupByClause(),
				null,
				parser.getLimitClause(),
				parser.getOffsetClause()
				);
	}
	
	public MISqlSearch getSearch() {
		// The cast is needed to pick the List overload. A bare null would be ambiguous with the
		// static getSearch(String).
		return getSearch((List<BoundParameter>) null);
	}

	public MISqlSearch getSearch(List<BoundParameter> boundParameters) {
		return MISqlSearch.search(
				getSelectClause(),
				getWhereClause(),
				getOrderByClause(),
				getGroupByClause(),
				boundParameters,
				getLimitClause(),
				getOffsetClause()
				);
	}
	//conversion utility functions

	private static IExpression buildExpression(final String op, final IExpression ... operands) {
		// Null operands are skipped, so a missing operand leaves fewer children rather than a null
		// child.
		IExpression expr = ExpressionFactory.createIdentifierExpression(op);
		for(IExpression operand: operands) {
			if(operand != null) {
				expr.getChildren().add(operand);
			}
		}
		return expr;
	}

	/**
	 * Branch order matters. "in" must be tested before the general operator branch, because an
	 * unquantified IN would otherwise be built as a plain operator. Returns null for null input or
	 * an unrecognised node type.
	 */
	private static IExpression iExpressionFromParserOutputExpression(final ParserOutputExpression ipon) {
		if(ipon instanceof ParserOutputNumber) {
			String s = ipon.getExpression();
			// Numbers take the narrowest fitting type: "42" becomes int, "3000000000" becomes
			// long, and "1.5" becomes double.
			if(GenericValidator.isInt(s)) {
				int iVal = Integer.parseInt(s);
				return ExpressionFactory.createLiteralValueExpression(iVal);
			}
			if(GenericValidator.isLong(s)) {
				long iVal = Long.parseLong(s);
				return ExpressionFactory.createLiteralValueExpression(iVal);
			}
			double dVal = Double.parseDouble(s);
			return ExpressionFactory.createLiteralValueExpression(dVal);
		}
		else if(ipon instanceof ParserOutputString) {
			String s = ipon.getExpression();
			return ExpressionFactory.createLiteralValueExpression(s);
		}
		else if(ipon instanceof ParserOutputChar) {
			// The char literal is expected to hold at least one character; only the first one is
			// used.
			char c = ipon.getExpression().charAt(0);
			return ExpressionFactory.createLiteralValueExpression(c);
		}
		else if(ipon instanceof ParserOutputBoolean) {
			String s = ipon.getExpression();
			// Any text other than "true", in any case, becomes false.
			if(s.equalsIgnoreCase("true")) {
				return ExpressionFactory.createLiteralValueExpression(true);
			}
			else {
				return ExpressionFactory.createLiteralValueExpression(false);
			}
		}
		else if(ipon instanceof ParserOutputNull) {
			return ExpressionFactory.createNullValueExpression();
		}
		else if(ipon instanceof ParserOutputColumn) {
			// Columns, "all columns" and parameters become childless identifier expressions named
			// by their text.
			return buildExpression(ipon.getExpression());
		}
		else if (ipon instanceof ParserOutputOperator && ipon.getExpression().equalsIgnoreCase("in")) {
			IExpression iexpr0 = iExpressionFromParserOutputExpression((ParserOutputExpression)ipon.getChildren().get(0));
			IExpression listExpr;
			listExpr = ExpressionFactory.createListExpression();
			IParserOutputNode ipon1 = ipon.getChildren().get(1);
			// Only explicit value lists are accepted after IN.
			if(ipon1 instanceof ParserOutputQuery) {
				// sub-queries are not supported
				throw new LanguageRuntimeException("LanguageEx_MISqlSyntaxError");
			}
			for(IExpression iexpri: listIExpressionFromParserOutputExpressionList((ParserOutputExpressionList)ipon1)) {
				listExpr.getChildren().add(iexpri);
			}
			return buildExpression(ipon.getExpression(), iexpr0,listExpr);
		}
		else if ( ipon instanceof ParserOutputOperator
				&& ( ((ParserOutputOperator)ipon).getQuantifier() == null )
		) {
			IExpression expr = ExpressionFactory.createIdentifierExpression(ipon.getExpression());
			for(IParserOutputNode iponi: ipon.getChildren()) {
				expr.getChildren().add(iExpressionFromParserOutputExpression((ParserOutputExpression)iponi));
			}
			return expr;
		}
		else if(ipon instanceof ParserOutputOperator) {
			IExpression iexpr0 = iExpressionFromParserOutputExpression((ParserOutputExpression)ipon.getChildren().get(0));
			IExpression listExpr;
			// Any quantifier other than "any" is treated as ALL.
			if(((ParserOutputOperator)ipon).getQuantifier().equalsIgnoreCase("any")) {
				listExpr = ExpressionFactory.createQualifiedListExpression(ListQualifier.ANY);
			}
			else {
				listExpr = ExpressionFactory.createQualifiedListExpression(ListQualifier.ALL);
			}
			IParserOutputNode ipon1 = ipon.getChildren().get(1);
			for(IExpression iexpri: listIExpressionFromParserOutputExpressionList((ParserOutputExpressionList)ipon1)) {
				listExpr.getChildren().add(iexpri);
			}
			// special case: = any is built as an "in" expression
			if(ipon.getExpression().equals("=")
					&& ((ParserOutputOperator)ipon).getQuantifier().equalsIgnoreCase("any"))
				return buildExpression("in", iexpr0, listExpr);
			else
				return buildExpression(ipon.getExpression(), iexpr0,listExpr);
		}
		else if(ipon instanceof ParserOutputFunction) {
			IExpression expr = ExpressionFactory.createIdentifierExpression(ipon.getExpression());
			for(IParserOutputNode iponi: ipon.getChildren()) {
				expr.getChildren().add(iExpressionFromParserOutputExpression((ParserOutputExpression)iponi));
			}
			return expr;
		}
		else if(ipon instanceof ParserOutputAllColumns) {
			return buildExpression(ipon.getExpression());
		}
		else if(ipon instanceof ParserOutputParameter) {
			return ExpressionFactory.createIdentifierExpression(ipon.getExpression());
		}
		return null;
	}


	private List<ColumnSpecification> listColumnSpecFromParserOutputExpressionList(final ParserOutputExpressionList ipon) {
		List<ColumnSpecification> lcs = new ArrayList<ColumnSpecification>();
		List<IParserOutputNode> iponl = ipon.getChildren();
		for(IParserOutputNode iponi: iponl) {
			final ColumnSpecification column = new ColumnSpecification(iExpressionFromParserOutputExpression((ParserOutputExpression)iponi));
			column.setAlias(((ParserOutputExpression)iponi).getAlias());
			lcs.add(column);
		}
		return lcs;
	}

	private TableSpecificationList listTableSpecFromParserOutputExpressionList(final ParserOutputExpressionList ipon) {
		List<TableSpecification> lts = new ArrayList<TableSpecification>();
		List<IParserOutputNode> iponl = ipon.getChildren();
		for(IParserOutputNode iponi: iponl) {
			// Every FROM entry is expected to be a ParserOutputTable.
			final String alias = ((ParserOutputTable)iponi).getAlias();
			final TableSpecification table = new TableSpecification(((ParserOutputExpression)iponi).getExpression(),alias);
			lts.add(table);
		}
		return new TableSpecificationList(lts);
	}

	private static List<IExpression> listIExpressionFromParserOutputExpressionList(final ParserOutputExpressionList ipon) {
		// A null list gives null rather than an empty list, so an absent GROUP BY is reported as
		// null.
		if(ipon == null) {
			return null;
		}
		List<IExpression> lie = new ArrayList<IExpression>();
		List<IParserOutputNode> iponl = ipon.getChildren();
		for(IParserOutputNode iponi: iponl) {
			lie.add(iExpressionFromParserOutputExpression((ParserOutputExpression)iponi));
		}
		return lie;
	}

	private List<OrderBySpecification> listOrderBySpecFromParserOutputExpressionList(final ParserOutputExpressionList ipon) {
		if(ipon == null) {
			return null;
		}
		List<OrderBySpecification> lobs = new ArrayList<OrderBySpecification>();
		List<IParserOutputNode> iponl = ipon.getChildren();
		for(IParserOutputNode iponi: iponl) {
			final OrderBySpecification orderBy = new OrderBySpecification(iExpressionFromParserOutputExpression((ParserOutputExpression)iponi));
			String s = ((ParserOutputExpression)iponi).getOrderByDirection();
			// Only "desc", in any case, sorts descending. Anything else, including "asc", sorts
			// ascending. The direction string must not be null.
			if(s.equalsIgnoreCase("desc"))
				orderBy.setDirection(OrderByDirection.DESCENDING);
			else
				orderBy.setDirection(OrderByDirection.ASCENDING);
			lobs.add(orderBy);
		}
		return lobs;
	}

}
