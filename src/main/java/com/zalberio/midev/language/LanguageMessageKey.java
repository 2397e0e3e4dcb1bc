/*
 * Defines the resource keys for this library's error messages as string constants, and every value
 * carries the prefix "LanguageEx_". The constants are grouped by concern: capabilities and unknown
 * types, arguments, evaluation, identifier resolution, date and time parsing, number formats,
 * MISql parsing, geometry parsing and ORDER BY offsets. Callers pass a key as the messageKey of
 * LanguageRuntimeException; for example, ValueValidator passes NULL_VALUE together with a name.
 */
package com.zalberio.midev.language;

/**
 * All message keys for the <b>Language</b> library
 */
public class LanguageMessageKey {

	/**
	 * Keys for unsupported capabilities, filter, search or command types not recognised, and
	 * children that are not allowed.
	 */
	public static final String LanguageCapabilityUnsupported = "LanguageEx_LanguageCapabilityUnsupported";
	public static final String UnknownFilterType = "LanguageEx_UnknownFilterType";
	public static final String UnknownSearchType = "LanguageEx_UnknownSearchType";
	public static final String UnknownCommandType = "LanguageEx_UnknownCommandType";
	public static final String ChildrenNotAllowed = "LanguageEx_ChildrenNotAllowed";
	
	/**
	 * Keys for argument checks: how many arguments, their types, their ranges, defaults and
	 * arguments that are absent.
	 */
	public static final String InvalidNumberOfArguments = "LanguageEx_InvalidNumberOfArguments";
	public static final String InvalidArgumentTypeWithName = "LanguageEx_InvalidArgumentTypeWithName";
	public static final String InvalidArgumentType = "LanguageEx_InvalidArgumentType";
	public static final String ArgumentOutOfRange = "LanguageEx_ArgumentOutOfRange";
	public static final String ArgumentHasNoDefault = "LanguageEx_ArgumentHasNoDefault";
	public static final String MissingArgument = "LanguageEx_MissingArgument";
	
	public static final String EvaluationError = "LanguageEx_EvaluationError";
	
	/**
	 * Keys for identifier resolution that fails or is ambiguous, and for columns that are bound
	 * twice or not bound.
	 */
	public static final String IdentifierResolveFailure = "LanguageEx_IdentifierResolveFailure";
	public static final String IdentifierResolveAmbiguity = "LanguageEx_IdentifierResolveAmbiguity";
	public static final String ColumnAlreadyBound = "LanguageEx_ColumnAlreadyBound";
	public static final String ColumnNotBound = "LanguageEx_ColumnNotBound";
	public static final String UnknownAttributeType = "LanguageEx_UnknownAttributeType";
	
	/**
	 * Keys for date, time and date-time text that could not be parsed.
	 */
	public static final String CouldNotParseDate = "LanguageEx_CouldNotParseDate";
	public static final String CouldNotParseTime = "LanguageEx_CouldNotParseTime";
	public static final String CouldNotParseDateTime = "LanguageEx_CouldNotParseDateTime";
	
	/**
	 * Keys for number-format errors; several of them concern scientific notation.
	 */
	public static final String InvalidDecimal = "LanguageEx_InvalidDecimal";
	public static final String InvalidDecimalScientific = "LanguageEx_InvalidDecimalScientific";
	public static final String InvalidGroupingScientific = "LanguageEx_InvalidGroupingScientific";
	public static final String InvalidCurrency = "LanguageEx_InvalidCurrency";
	public static final String InvalidScientific = "LanguageEx_InvalidScientific";
	public static final String InvalidSignScientific = "LanguageEx_InvalidSignScientific";
	public static final String InvalidCurrencyLocation = "LanguageEx_InvalidCurrencyLocation";
	
	/**
	 * Keys for MISql expression parsing: logical operators, escape characters, parameter values
	 * and general syntax.
	 */
	public static final String CouldNotParseMISqlExpression = "LanguageEx_CouldNotParseMISqlExpression";
	public static final String InvalidLogicalOperator = "LanguageEx_InvalidLogicalOperator";
	public static final String ExpectLogicalOperator = "LanguageEx_ExpectLogicalOperator";
	public static final String InvalidEscapeCharacter = "LanguageEx_InvalidEscapeCharacter";
	public static final String MissingParameterValue = "LanguageEx_MissingParameterValue";
	public static final String MISqlSyntaxError = "LanguageEx_MISqlSyntaxError";
		
	/**
	 * These two names are upper case, but their values use the same prefix; ValueValidator throws
	 * NULL_VALUE when value.isNull() is true.
	 */
	public static final String UNSUPPORTED_FILTER_CAPABILITY = "LanguageEx_UnsupportedFilterCapability";
	public static final String NULL_VALUE = "LanguageEx_NullValue"; 

	/**
	 * Keys for geometry text parsing: unbalanced parentheses, data outside them, no data, and
	 * point coordinates that are unpaired, too few or invalid.
	 */
	public static final String GeometryParseError_UnclosedParenthesis = "LanguageEx_GeometryParseError_UnclosedParenthesis";
	public static final String GeometryParseError_DataOutsideParenthesis = "LanguageEx_GeometryParseError_DataOutsideParenthesis";
	public static final String GeometryParseError_ExtraCloseParenthesis = "LanguageEx_GeometryParseError_ExtraCloseParenthesis";
	public static final String GeometryParseError_NoDataFound = "LanguageEx_GeometryParseError_NoDataFound";
	public static final String GeometryParseError_UnpairedPointData = "LanguageEx_GeometryParseError_UnpairedPointData";
	public static final String GeometryParseError_InsufficientPointData = "LanguageEx_GeometryParseError_InsufficientPointData";
	public static final String GeometryParseError_InvalidPointValue = "LanguageEx_GeometryParseError_InvalidPointValue";
	public static final String FunctionNotSupportedForGridFormat = "LanguageEx_FunctionNotSupportedForGridFormat";
	
	public static final String InvalidOrderByOffset = "LanguageEx_InvalidOrderByOffset";
}
