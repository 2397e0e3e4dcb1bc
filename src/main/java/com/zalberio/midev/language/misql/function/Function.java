/*
 * Defines a fixed set of named SQL functions as public constants, each pairing a function name
 * string with the FunctionSignature objects accepted for it. Every signature comes from a static
 * factory on the expression class that implements that call. Either one signature is wrapped in a
 * new array, or a whole array is returned by a plural factory. Overloaded functions such as Day,
 * Min or Mode collect several signatures, and two grid constants are built from a name alone. The
 * constants are built in textual order during class initialization, and both constructors only
 * forward to AbstractFunction.
 */
package com.zalberio.midev.language.misql.function;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.function.aggregation.AggregateBufferFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.AggregateConvexHullFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.AggregateEnvelopeFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.AggregateIntersectionFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.AggregateUnionFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.AvgFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.BinaryIndividualFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.BooleanIndividualFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.ByteIndividualFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.CharacterIndividualFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.CountFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.DateIndividualFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.DateTimeIndividualFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.DateTimezoneIndividualFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.DoubleIndividualFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.FeatureGeometryIndividualFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.FeatureIndividualFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.FloatIndividualFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.IntegerIndividualFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.LongIntegerIndividualFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.MISameFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.MajorityFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.MaxFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.MedianFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.MinFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.ModeFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.ProportionAvgFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.ProportionSumFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.ProportionWtAvgFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.RasterImageIndividualFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.ShortIntegerIndividualFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.StdDevFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.StringIndividualFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.StyleIndividualFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.SumFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.TimeIndividualFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.TimespanIndividualFunctionExpression;
import com.zalberio.midev.language.misql.function.aggregation.WtAvgFunctionExpression;
import com.zalberio.midev.language.misql.function.conversion.AsciiFunctionExpression;
import com.zalberio.midev.language.misql.function.conversion.CharFunctionExpression;
import com.zalberio.midev.language.misql.function.conversion.DateTimeToStringFunctionExpression;
import com.zalberio.midev.language.misql.function.conversion.DateToNumberFunctionExpression;
import com.zalberio.midev.language.misql.function.conversion.DateToStringFunctionExpression;
import com.zalberio.midev.language.misql.function.conversion.NumberToDateFunctionExpression;
import com.zalberio.midev.language.misql.function.conversion.NumberToStringFunctionExpression;
import com.zalberio.midev.language.misql.function.conversion.StringToDateFunctionExpression;
import com.zalberio.midev.language.misql.function.conversion.StringToDateTimeFunctionExpression;
import com.zalberio.midev.language.misql.function.conversion.StringToNumberFunctionExpression;
import com.zalberio.midev.language.misql.function.conversion.StringToTimeFunctionExpression;
import com.zalberio.midev.language.misql.function.conversion.TimeToStringFunctionExpression;
import com.zalberio.midev.language.misql.function.date.CurrentDateFunctionExpression;
import com.zalberio.midev.language.misql.function.date.CurrentTimeFunctionExpression;
import com.zalberio.midev.language.misql.function.date.DayForDateFunctionExpression;
import com.zalberio.midev.language.misql.function.date.DayForDateTimeFunctionExpression;
import com.zalberio.midev.language.misql.function.date.DayForDateTimeZoneFunctionExpression;
import com.zalberio.midev.language.misql.function.date.HourFunctionExpression;
import com.zalberio.midev.language.misql.function.date.MinuteFunctionExpression;
import com.zalberio.midev.language.misql.function.date.MonthForDateFunctionExpression;
import com.zalberio.midev.language.misql.function.date.MonthForDateTimeFunctionExpression;
import com.zalberio.midev.language.misql.function.date.MonthForDateTimeZoneFunctionExpression;
import com.zalberio.midev.language.misql.function.date.SecondFunctionExpression;
import com.zalberio.midev.language.misql.function.date.WeekdayForDateFunctionExpression;
import com.zalberio.midev.language.misql.function.date.WeekdayForDateTimeFunctionExpression;
import com.zalberio.midev.language.misql.function.date.WeekdayForDateTimeZoneFunctionExpression;
import com.zalberio.midev.language.misql.function.date.YearForDateFunctionExpression;
import com.zalberio.midev.language.misql.function.date.YearForDateTimeFunctionExpression;
import com.zalberio.midev.language.misql.function.date.YearForDateTimeZoneFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.AreaFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.BufferFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.CentroidDistanceFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.CentroidFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.CentroidWithinFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.CentroidXFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.CentroidYFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.ContainsCentroidFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.ContainsFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.ConvexHullFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.DifferenceFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.DistanceFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.EnvelopeFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.EnvelopesIntersectFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.FromGeoJSONFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.FromKMLFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.FromWKTFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.GeometryTypeFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.IntersectionFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.IntersectsFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.LengthFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.MIBoxFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.MILineFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.MIPointFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.MIPolygonFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.MaxXFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.MaxYFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.MinXFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.MinYFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.PerimeterFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.ToGeoJSONFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.ToKMLFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.ToWKTFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.TransformFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.UnionFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.WithinFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.XFunctionExpression;
import com.zalberio.midev.language.misql.function.geometry.YFunctionExpression;
import com.zalberio.midev.language.misql.function.grid.GridValueAtFunctionExpression;
import com.zalberio.midev.language.misql.function.grid.GridValueAtPixelFunctionExpression;
import com.zalberio.midev.language.misql.function.math.AbsFunctionExpression;
import com.zalberio.midev.language.misql.function.math.AcosFunctionExpression;
import com.zalberio.midev.language.misql.function.math.AsinFunctionExpression;
import com.zalberio.midev.language.misql.function.math.AtanFunctionExpression;
import com.zalberio.midev.language.misql.function.math.AtnFunctionExpression;
import com.zalberio.midev.language.misql.function.math.CeilFunctionExpression;
import com.zalberio.midev.language.misql.function.math.CosFunctionExpression;
import com.zalberio.midev.language.misql.function.math.ExpFunctionExpression;
import com.zalberio.midev.language.misql.function.math.FloorFunctionExpression;
import com.zalberio.midev.language.misql.function.math.LogFunctionExpression;
import com.zalberio.midev.language.misql.function.math.ModFunctionExpression;
import com.zalberio.midev.language.misql.function.math.RoundFunctionExpression;
import com.zalberio.midev.language.misql.function.math.SignFunctionExpression;
import com.zalberio.midev.language.misql.function.math.SinFunctionExpression;
import com.zalberio.midev.language.misql.function.math.SqrtFunctionExpression;
import com.zalberio.midev.language.misql.function.math.TanFunctionExpression;
import com.zalberio.midev.language.misql.function.math.TruncFunctionExpression;
import com.zalberio.midev.language.misql.function.miscellaneous.EngineVersionFunctionExpression;
import com.zalberio.midev.language.misql.function.miscellaneous.SQLVersionFunctionExpression;
import com.zalberio.midev.language.misql.function.raster.ImageFileFunctionExpression;
import com.zalberio.midev.language.misql.function.raster.ImagePixelHeightFunctionExpression;
import com.zalberio.midev.language.misql.function.raster.ImagePixelWidthFunctionExpression;
import com.zalberio.midev.language.misql.function.string.CharLengthFunctionExpression;
import com.zalberio.midev.language.misql.function.string.InStrFunctionExpression;
import com.zalberio.midev.language.misql.function.string.LTrimFunctionExpression;
import com.zalberio.midev.language.misql.function.string.LeftFunctionExpression;
import com.zalberio.midev.language.misql.function.string.LowerFunctionExpression;
import com.zalberio.midev.language.misql.function.string.RTrimFunctionExpression;
import com.zalberio.midev.language.misql.function.string.RightFunctionExpression;
import com.zalberio.midev.language.misql.function.string.SpaceFunctionExpression;
import com.zalberio.midev.language.misql.function.string.SubstringFunctionExpression;
import com.zalberio.midev.language.misql.function.string.TrimFunctionExpression;
import com.zalberio.midev.language.misql.function.string.UpperFunctionExpression;

/**
 * The Function class contains the constants that can be used to
 * create ValueExpressions which represent SQL function calls.
 */
@SuppressWarnings({"SameReturnValue"})
public class Function extends AbstractFunction
{
   // the math functions

   /**
    * The ABS function.
    */
   public static final Function ABS = new Function("Abs",
                                   new FunctionSignature[] {AbsFunctionExpression.getMapInfoSQLFunctionSignature()});

   // Like ABS, Sin takes exactly one signature, obtained from the singular factory on its
   // expression class and wrapped in a one-element array; the trigonometric entries that follow
   // use the same shape.
   public static final Function SIN = new Function("Sin",
                                   new FunctionSignature[] {SinFunctionExpression.getMapInfoSQLFunctionSignature()});

   // Each array literal in these declarations is a new array built for this constant alone, so Cos
   // shares no array object with Sin or any other entry.
   public static final Function COS = new Function("Cos",
                                   new FunctionSignature[] {CosFunctionExpression.getMapInfoSQLFunctionSignature()});

   // Asin and Acos are separate constants backed by separate expression classes, so changing the
   // signature of one leaves the other unchanged.
   public static final Function ASIN = new Function("Asin",
                                   new FunctionSignature[] {AsinFunctionExpression.getMapInfoSQLFunctionSignature()});

   // Calling the factory here makes AcosFunctionExpression initialize when Function itself is
   // first initialized; an exception thrown there surfaces as an initialization error of Function,
   // and no constant in this class becomes usable.
   public static final Function ACOS = new Function("Acos",
                                   new FunctionSignature[] {AcosFunctionExpression.getMapInfoSQLFunctionSignature()});

   // Atn and Atan below are registered as two distinct constants, each backed by its own
   // expression class and its own signature, so both names exist side by side.
   public static final Function ATN = new Function("Atn",
                                   new FunctionSignature[] {AtnFunctionExpression.getMapInfoSQLFunctionSignature()});

   public static final Function ATAN = new Function("Atan",
                                   new FunctionSignature[] {AtanFunctionExpression.getMapInfoSQLFunctionSignature()});

   // Exp registers a single signature; to let it accept another argument form, add a further
   // element to this array, as Day and Min do, rather than a second constant.
   public static final Function EXP = new Function("Exp",
                                   new FunctionSignature[] {ExpFunctionExpression.getMapInfoSQLFunctionSignature()});

   // The name string is handed to the superclass exactly as written, so "Log" keeps its
   // capitalisation, as do the mixed-case names throughout this class.
   public static final Function LOG = new Function("Log",
                                   new FunctionSignature[] {LogFunctionExpression.getMapInfoSQLFunctionSignature()});

   // Sqrt's signature is fetched when Function is initialized, not when the function is first
   // used, because every static final field initializer runs during class initialization.
   public static final Function SQRT = new Function("Sqrt",
                                   new FunctionSignature[] {SqrtFunctionExpression.getMapInfoSQLFunctionSignature()});

   // Tan sits after Sqrt rather than with Sin and Cos; field order only decides the order in which
   // these static initializers run.
   public static final Function TAN = new Function("Tan",
                                   new FunctionSignature[] {TanFunctionExpression.getMapInfoSQLFunctionSignature()});

   // Every constant in the math section draws its signature from the math package, and Sign
   // follows that pattern with one signature.
   public static final Function SIGN = new Function("Sign",
                                   new FunctionSignature[] {SignFunctionExpression.getMapInfoSQLFunctionSignature()});

   // Ceil, Floor and Trunc each get their own expression class and their own one-element array;
   // none reuses another's signature.
   public static final Function CEIL = new Function("Ceil",
                                   new FunctionSignature[] {CeilFunctionExpression.getMapInfoSQLFunctionSignature()});

   public static final Function FLOOR = new Function("Floor",
                                   new FunctionSignature[] {FloorFunctionExpression.getMapInfoSQLFunctionSignature()});

   public static final Function TRUNC = new Function("Trunc",
                                   new FunctionSignature[] {TruncFunctionExpression.getMapInfoSQLFunctionSignature()});

   // Mod's signature is whatever ModFunctionExpression reports, so the number and types of its
   // arguments are fixed there, not in this declaration.
   public static final Function MOD = new Function("Mod",
                                   new FunctionSignature[] {ModFunctionExpression.getMapInfoSQLFunctionSignature()});

   // Round's argument list is likewise defined wholly by RoundFunctionExpression's factory; this
   // line only attaches that one signature to the name.
   public static final Function ROUND = new Function("Round",
                                   new FunctionSignature[] {RoundFunctionExpression.getMapInfoSQLFunctionSignature()});

   // the date and time functions

   public static final Function CURRENT_DATE = new Function("Current_Date",
                                   new FunctionSignature[] {CurrentDateFunctionExpression.getMapInfoSQLFunctionSignature()});

   // Current_Time registers the one signature from CurrentTimeFunctionExpression, and the
   // underscore form of the name is passed verbatim, matching Current_Date above.
   public static final Function CURRENT_TIME = new Function("Current_Time",
                                   new FunctionSignature[] {CurrentTimeFunctionExpression.getMapInfoSQLFunctionSignature()});

   // Day is overloaded with three signatures, taken in order from DayForDateFunctionExpression,
   // DayForDateTimeFunctionExpression and DayForDateTimeZoneFunctionExpression. Supporting another
   // variant means appending its signature to this array.
   public static final Function DAY = new Function("Day",
                                   new FunctionSignature[] {DayForDateFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                                                  DayForDateTimeFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                                                  DayForDateTimeZoneFunctionExpression.getMapInfoSQLFunctionSignature()
                                                          });

   // Month mirrors Day: the same three-way split into Date, DateTime and DateTimeZone expression
   // classes, listed in the same order.
   public static final Function MONTH = new Function("Month",
                                   new FunctionSignature[] {MonthForDateFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                                                  MonthForDateTimeFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                                                  MonthForDateTimeZoneFunctionExpression.getMapInfoSQLFunctionSignature()
                                                          });

   // Year repeats the three-variant layout; if a new variant is added to one date-part function,
   // the other three arrays need the same addition to stay parallel.
   public static final Function YEAR = new Function("Year",
                                   new FunctionSignature[] {YearForDateFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                                                  YearForDateTimeFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                                                  YearForDateTimeZoneFunctionExpression.getMapInfoSQLFunctionSignature()
                                                          });

   // Weekday completes the four date-part functions built from three per-variant classes each, so
   // Day, Month, Year and Weekday hold twelve signatures in total.
   public static final Function WEEKDAY = new Function("Weekday",
                                   new FunctionSignature[] {WeekdayForDateFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                                                  WeekdayForDateTimeFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                                                  WeekdayForDateTimeZoneFunctionExpression.getMapInfoSQLFunctionSignature()
                                                          });

   // Hour differs from the date parts above because its expression class returns the whole
   // signature array through the plural factory, so how many overloads it has is decided there,
   // not here.
   public static final Function HOUR = new Function("Hour",
                                   HourFunctionExpression.getMapInfoSQLFunctionSignatures());

   // Minute uses the same plural factory, and the returned array is passed straight to the
   // constructor without being wrapped here.
   public static final Function MINUTE = new Function("Minute",
                                   MinuteFunctionExpression.getMapInfoSQLFunctionSignatures());

   // Second completes the time-part trio that take a prebuilt array, so adding an overload for it
   // is a change to SecondFunctionExpression rather than to this line.
   public static final Function SECOND = new Function("Second",
                                   SecondFunctionExpression.getMapInfoSQLFunctionSignatures());

   // the string functions

   public static final Function CHAR_LENGTH = new Function("Char_Length",
                                   new FunctionSignature[] {CharLengthFunctionExpression.getMapInfoSQLFunctionSignature()});

   // Upper and Lower each register one signature, and they differ only in the name string passed
   // and the expression class consulted.
   public static final Function UPPER = new Function("Upper",
                                   new FunctionSignature[] {UpperFunctionExpression.getMapInfoSQLFunctionSignature()});

   public static final Function LOWER = new Function("Lower",
                                   new FunctionSignature[] {LowerFunctionExpression.getMapInfoSQLFunctionSignature()});

   // Left and Right are paired like Upper and Lower, each with a single signature whose parameters
   // are set by its own expression class.
   public static final Function LEFT = new Function("Left",
                                   new FunctionSignature[] {LeftFunctionExpression.getMapInfoSQLFunctionSignature()});

   public static final Function RIGHT = new Function("Right",
                                   new FunctionSignature[] {RightFunctionExpression.getMapInfoSQLFunctionSignature()});

   // The name is passed as "SubString", with a capital S in the middle, even though the constant
   // is SUBSTRING and the class is SubstringFunctionExpression; this string, not the field name,
   // is what reaches the superclass.
   public static final Function SUBSTRING = new Function("SubString",
                                   new FunctionSignature[] {SubstringFunctionExpression.getMapInfoSQLFunctionSignature()});

   // LTrim, RTrim and Trim are three separate functions with three separate expression classes,
   // not one function with three overloads.
   public static final Function LTRIM = new Function("LTrim",
                                   new FunctionSignature[] {LTrimFunctionExpression.getMapInfoSQLFunctionSignature()});

   public static final Function RTRIM = new Function("RTrim",
                                   new FunctionSignature[] {RTrimFunctionExpression.getMapInfoSQLFunctionSignature()});

   public static final Function TRIM = new Function("Trim",
                                   new FunctionSignature[] {TrimFunctionExpression.getMapInfoSQLFunctionSignature()});

   // Space is grouped with the string functions here, but grouping in this class is only by
   // comment and has no effect on the constants.
   public static final Function SPACE = new Function("Space",
                                   new FunctionSignature[] {SpaceFunctionExpression.getMapInfoSQLFunctionSignature()});

   // InStr keeps its mixed-case name "InStr" exactly as written, in the same style as "LTrim" and
   // "RTrim".
   public static final Function INSTR = new Function("InStr",
                                   new FunctionSignature[] {InStrFunctionExpression.getMapInfoSQLFunctionSignature()});

   // Char is listed with the string functions, but its expression class is imported from the
   // conversion package, so its implementation lives with the conversion functions.
   public static final Function CHAR = new Function("Char",
                                   new FunctionSignature[] {CharFunctionExpression.getMapInfoSQLFunctionSignature()});

   // Ascii likewise draws its signature from the conversion package; moving either constant
   // between comment sections changes nothing at run time.
   public static final Function ASCII = new Function("Ascii",
                                   new FunctionSignature[] {AsciiFunctionExpression.getMapInfoSQLFunctionSignature()});

   // the conversion functions

   public static final Function DATE_TO_STRING = new Function("DateToString",
                                   DateToStringFunctionExpression.getMapInfoSQLFunctionSignatures());

   // DateToString above takes a whole array from its plural factory, but TimeToString wraps one
   // signature, so only DateToString can gain overloads without this class changing.
   public static final Function TIME_TO_STRING = new Function("TimeToString",
                                   new FunctionSignature[] {TimeToStringFunctionExpression.getMapInfoSQLFunctionSignature()});

   // DateTimeToString has its own expression class and single signature, separate from both
   // DateToString and TimeToString.
   public static final Function DATETIME_TO_STRING = new Function("DateTimeToString",
                                   new FunctionSignature[] {DateTimeToStringFunctionExpression.getMapInfoSQLFunctionSignature()});

   public static final Function NUMBER_TO_STRING = new Function("NumberToString",
                                   new FunctionSignature[] {NumberToStringFunctionExpression.getMapInfoSQLFunctionSignature()});

   // DateToNumber is the other conversion that takes its signatures as an array from a plural
   // factory, so its overload count is set by DateToNumberFunctionExpression.
   public static final Function DATE_TO_NUMBER = new Function("DateToNumber",
                                   DateToNumberFunctionExpression.getMapInfoSQLFunctionSignatures());

   // StringToNumber and NumberToDate each wrap one signature from their own class in the
   // conversion package, as do the three StringTo conversions that follow.
   public static final Function STRING_TO_NUMBER = new Function("StringToNumber",
                                   new FunctionSignature[] {StringToNumberFunctionExpression.getMapInfoSQLFunctionSignature()});

   public static final Function NUMBER_TO_DATE = new Function("NumberToDate",
                                   new FunctionSignature[] {NumberToDateFunctionExpression.getMapInfoSQLFunctionSignature()});

   public static final Function STRING_TO_DATE = new Function("StringToDate",
                                   new FunctionSignature[] {StringToDateFunctionExpression.getMapInfoSQLFunctionSignature()});

   public static final Function STRING_TO_TIME = new Function("StringToTime",
                                   new FunctionSignature[] {StringToTimeFunctionExpression.getMapInfoSQLFunctionSignature()});

   // StringToDateTime closes the conversion section, and of its ten constants only DateToString
   // and DateToNumber use plural factories.
   public static final Function STRING_TO_DATETIME = new Function("StringToDateTime",
                                   new FunctionSignature[] {StringToDateTimeFunctionExpression.getMapInfoSQLFunctionSignature()});

   // the MI_functions

   public static final Function MI_AREA = new Function("MI_Area",
                                   AreaFunctionExpression.getMapInfoSQLFunctionSignatures());

   // Like MI_Area above, MI_Perimeter takes its signature array from the plural factory, which
   // leaves the choice of accepted argument forms to PerimeterFunctionExpression.
   public static final Function MI_PERIMETER = new Function("MI_Perimeter",
                                   PerimeterFunctionExpression.getMapInfoSQLFunctionSignatures());

   // MI_Length is a separate function from MI_Perimeter, each with its own expression class and
   // signature array.
   public static final Function MI_LENGTH = new Function("MI_Length",
                                   LengthFunctionExpression.getMapInfoSQLFunctionSignatures());

   // MI_CentroidDistance and MI_Distance further down are separate functions with separate
   // expression classes and separate signature arrays.
   public static final Function MI_CENTROID_DISTANCE = new Function("MI_CentroidDistance",
                                   CentroidDistanceFunctionExpression.getMapInfoSQLFunctionSignatures());

   // MI_GeometryType is one of the MI_ functions that wrap a single signature rather than taking
   // an array, so it has exactly one signature here.
   public static final Function MI_GEOMETRY_TYPE = new Function("MI_GeometryType",
                                   new FunctionSignature[] {GeometryTypeFunctionExpression.getMapInfoSQLFunctionSignature()});

   // MI_CentroidX and MI_CentroidY are parallel entries fed by separate expression classes, so
   // aligning their overloads means editing both classes.
   public static final Function MI_CENTROIDX = new Function("MI_CentroidX",
                                   CentroidXFunctionExpression.getMapInfoSQLFunctionSignatures());

   public static final Function MI_CENTROIDY = new Function("MI_CentroidY",
                                   CentroidYFunctionExpression.getMapInfoSQLFunctionSignatures());

   // MI_Centroid is distinct from the X and Y variants above, and all three take their arrays from
   // plural factories.
   public static final Function MI_CENTROID = new Function("MI_Centroid",
                                   CentroidFunctionExpression.getMapInfoSQLFunctionSignatures());

   // MI_Distance takes a full array from DistanceFunctionExpression, independently of the
   // MI_CentroidDistance array above.
   public static final Function MI_DISTANCE = new Function("MI_Distance",
                                   DistanceFunctionExpression.getMapInfoSQLFunctionSignatures());

   // MI_Envelope here and MI_AggregateEnvelope in the aggregate section use different expression
   // classes, so the plain and aggregate forms are registered under two names.
   public static final Function MI_ENVELOPE = new Function("MI_Envelope",
                                   EnvelopeFunctionExpression.getMapInfoSQLFunctionSignatures());

   // MI_Buffer likewise has a separate aggregate counterpart, MI_AggregateBuffer, built from its
   // own class further down.
   public static final Function MI_BUFFER = new Function("MI_Buffer",
                                   BufferFunctionExpression.getMapInfoSQLFunctionSignatures());

   // MI_Union, MI_Intersection and MI_Difference each take their array from their own plural
   // factory; the first two have aggregate counterparts below, and MI_Difference has none in this
   // class.
   public static final Function MI_UNION = new Function("MI_Union",
                                   UnionFunctionExpression.getMapInfoSQLFunctionSignatures());

   public static final Function MI_INTERSECTION = new Function("MI_Intersection",
                                   IntersectionFunctionExpression.getMapInfoSQLFunctionSignatures());

   public static final Function MI_DIFFERENCE = new Function("MI_Difference",
                                   DifferenceFunctionExpression.getMapInfoSQLFunctionSignatures());

   // MI_ConvexHull pairs with MI_AggregateConvexHull below, one of five plain and aggregate pairs
   // declared in this class.
   public static final Function MI_CONVEXHULL = new Function("MI_ConvexHull",
                                   ConvexHullFunctionExpression.getMapInfoSQLFunctionSignatures());

   // MI_Transform wraps a single signature, so unlike MI_ConvexHull just above it cannot gain an
   // overload without changing this line.
   public static final Function MI_TRANSFORM = new Function("MI_Transform",
                                   new FunctionSignature[] {TransformFunctionExpression.getMapInfoSQLFunctionSignature()});

   // MI_Point, MI_Box, MI_Line and MI_Polygon each wrap one signature from
   // MIPointFunctionExpression and its three MI-prefixed siblings.
   public static final Function MI_POINT = new Function("MI_Point",
                                   new FunctionSignature[] {MIPointFunctionExpression.getMapInfoSQLFunctionSignature()});

   public static final Function MI_BOX = new Function("MI_Box",
                                   new FunctionSignature[] {MIBoxFunctionExpression.getMapInfoSQLFunctionSignature()});

   public static final Function MI_LINE = new Function("MI_Line",
                                   new FunctionSignature[] {MILineFunctionExpression.getMapInfoSQLFunctionSignature()});

   public static final Function MI_POLYGON = new Function("MI_Polygon",
                                   new FunctionSignature[] {MIPolygonFunctionExpression.getMapInfoSQLFunctionSignature()});

   // MI_X and MI_Y wrap one signature each, whereas MI_CentroidX and MI_CentroidY above take
   // arrays, and the two pairs are independent of each other.
   public static final Function MI_X = new Function("MI_X",
                                   new FunctionSignature[] {XFunctionExpression.getMapInfoSQLFunctionSignature()});

   public static final Function MI_Y = new Function("MI_Y",
                                   new FunctionSignature[] {YFunctionExpression.getMapInfoSQLFunctionSignature()});

   // MI_MinX, MI_MinY, MI_MaxX and MI_MaxY all take arrays from plural factories, so their
   // overloads live in those four expression classes.
   public static final Function MI_MINX = new Function("MI_MinX",
                                   MinXFunctionExpression.getMapInfoSQLFunctionSignatures());

   public static final Function MI_MINY = new Function("MI_MinY",
                                   MinYFunctionExpression.getMapInfoSQLFunctionSignatures());

   public static final Function MI_MAXX = new Function("MI_MaxX",
                                   MaxXFunctionExpression.getMapInfoSQLFunctionSignatures());

   public static final Function MI_MAXY = new Function("MI_MaxY",
                                   MaxYFunctionExpression.getMapInfoSQLFunctionSignatures());

   // MI_Within and MI_Contains are separate entries with their own arrays, and nothing here
   // derives one from the other.
   public static final Function MI_WITHIN = new Function("MI_Within",
                                   WithinFunctionExpression.getMapInfoSQLFunctionSignatures());

   public static final Function MI_CONTAINS = new Function("MI_Contains",
                                   ContainsFunctionExpression.getMapInfoSQLFunctionSignatures());

   // MI_Intersects is distinct from MI_Intersection above, with a different name, a different
   // expression class and different signatures.
   public static final Function MI_INTERSECTS = new Function("MI_Intersects",
                                   IntersectsFunctionExpression.getMapInfoSQLFunctionSignatures());

   // MI_CentroidWithin and MI_ContainsCentroid follow the Within and Contains pairing, each with
   // its own signature array.
   public static final Function MI_CENTROID_WITHIN = new Function("MI_CentroidWithin",
                                   CentroidWithinFunctionExpression.getMapInfoSQLFunctionSignatures());

   public static final Function MI_CONTAINS_CENTROID = new Function("MI_ContainsCentroid",
                                   ContainsCentroidFunctionExpression.getMapInfoSQLFunctionSignatures());

   // MI_EnvelopesIntersect ends a run of ten constants, from MI_MinX on, that all take
   // plural-factory arrays. Every entry after it, up to the aggregates, either wraps one signature
   // or, for the two grid value bounds, passes none.
   public static final Function MI_ENVELOPES_INTERSECT = new Function("MI_EnvelopesIntersect",
                                   EnvelopesIntersectFunctionExpression.getMapInfoSQLFunctionSignatures());

   // FromWKT and ToWKT form a pair with one signature each, and their names carry no MI_ prefix,
   // unlike most functions in this section.
   public static final Function FROM_WKT = new Function("FromWKT",
                                   new FunctionSignature[] {FromWKTFunctionExpression.getMapInfoSQLFunctionSignature()});

   public static final Function TO_WKT = new Function("ToWKT",
                                   new FunctionSignature[] {ToWKTFunctionExpression.getMapInfoSQLFunctionSignature()});

   // MI_ImageFile and the two pixel-size functions draw on the raster package, each contributing
   // one signature.
   public static final Function MI_IMAGE_FILE = new Function("MI_ImageFile",
                                   new FunctionSignature[] {ImageFileFunctionExpression.getMapInfoSQLFunctionSignature()});

   public static final Function MI_IMAGE_PIXEL_WIDTH = new Function("MI_ImagePixelWidth",
                                   new FunctionSignature[] {ImagePixelWidthFunctionExpression.getMapInfoSQLFunctionSignature()});

   public static final Function MI_IMAGE_PIXEL_HEIGHT = new Function("MI_ImagePixelHeight",
                                   new FunctionSignature[] {ImagePixelHeightFunctionExpression.getMapInfoSQLFunctionSignature()});

   // MI_GridValueAt and MI_GridValueAtPixel come from the grid package, one signature each.
   public static final Function MI_GRID_VALUE_AT = new Function("MI_GridValueAt",
                                   new FunctionSignature[] {GridValueAtFunctionExpression.getMapInfoSQLFunctionSignature()});

   public static final Function MI_GRID_VALUE_AT_PIXEL = new Function("MI_GridValueAtPixel",
                                   new FunctionSignature[] {GridValueAtPixelFunctionExpression.getMapInfoSQLFunctionSignature()});

   // Built with the name-only constructor, so no signature array is passed, and what this constant
   // reports about signatures is left to AbstractFunction's single-argument constructor.
   public static final Function MI_GRID_MIN_VALUE = new Function("MI_GridMinValue");

   // MI_GridMaxValue is the second of only two constants created without signatures; giving it
   // signatures means switching it to the two-argument constructor, as every other constant in
   // this class uses.
   public static final Function MI_GRID_MAX_VALUE = new Function("MI_GridMaxValue");

   // MI_EngineVersion and MI_SQLVersion come from the miscellaneous package and wrap one signature
   // each.
   public static final Function MI_ENGINE_VERSION = new Function("MI_EngineVersion",
                                   new FunctionSignature[] {EngineVersionFunctionExpression.getMapInfoSQLFunctionSignature()});

   public static final Function MI_SQL_VERSION = new Function("MI_SQLVersion",
                                   new FunctionSignature[] {SQLVersionFunctionExpression.getMapInfoSQLFunctionSignature()});

   // FromKML and ToKML, like the WKT pair, omit the MI_ prefix and register one signature each.
   public static final Function FROM_KML = new Function("FromKML",
                                   new FunctionSignature[] { FromKMLFunctionExpression.getMapInfoSQLFunctionSignature() });

   public static final Function TO_KML = new Function("ToKML",
                                   new FunctionSignature[] { ToKMLFunctionExpression.getMapInfoSQLFunctionSignature() });

   // FromGeoJSON and ToGeoJSON complete three format pairs (WKT, KML and GeoJSON), six
   // single-signature constants in all.
   public static final Function FROM_GEOJSON = new Function("FromGeoJSON",
									new FunctionSignature[] { FromGeoJSONFunctionExpression.getMapInfoSQLFunctionSignature() });
   
   public static final Function TO_GEOJSON = new Function("ToGeoJSON",
                                   new FunctionSignature[] { ToGeoJSONFunctionExpression.getMapInfoSQLFunctionSignature() });
	// the aggregate functions

   public static final Function COUNT = new Function("Count",
                                   new FunctionSignature[] {CountFunctionExpression.getMapInfoSQLFunctionSignature()});

   // ProportionSum, ProportionAvg and ProportionWtAvg take arrays from plural factories, unlike
   // Sum, Avg and WtAvg, which wrap one signature each, so the proportion forms can carry several
   // overloads without changes here.
   public static final Function PROPORTION_SUM = new Function("ProportionSum",
                                   ProportionSumFunctionExpression.getMapInfoSQLFunctionSignatures());

   public static final Function PROPORTION_AVG = new Function("ProportionAvg",
                                   ProportionAvgFunctionExpression.getMapInfoSQLFunctionSignatures());

   public static final Function PROPORTION_WTAVG = new Function("ProportionWtAvg",
                                   ProportionWtAvgFunctionExpression.getMapInfoSQLFunctionSignatures());

   // Min has six signatures built by one factory that takes an AttributeType: DOUBLE, DATE,
   // DATE_TIME, DATE_TIME_ZONE, TIME and TIMESPAN, in that order. Supporting another type means
   // one more call with that AttributeType, and Max and Median list the same six types in the same
   // order.
   public static final Function MIN = new Function("Min",
   		   new FunctionSignature[]{MinFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DOUBLE),
				   						MinFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DATE),
				   						MinFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DATE_TIME),
				   						MinFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DATE_TIME_ZONE),
				   						MinFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.TIME),
				   						MinFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.TIMESPAN)});

   // Max repeats Min's six AttributeType arguments in the same order, each call producing its own
   // signature from MaxFunctionExpression.
   public static final Function MAX = new Function("Max",
   		   new FunctionSignature[]{MaxFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DOUBLE),
   		  		   					MaxFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DATE),
   		  		   					MaxFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DATE_TIME),
   		  		   					MaxFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DATE_TIME_ZONE),
   		  		   					MaxFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.TIME),
   		  		   					MaxFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.TIMESPAN)});

   // Avg, StdDev and WtAvg wrap a single signature from a no-argument factory, so unlike Min and
   // Max they are not split by AttributeType here.
   public static final Function AVG = new Function("Avg",
                                   new FunctionSignature[] {AvgFunctionExpression.getMapInfoSQLFunctionSignature()});

   // StdDev wraps one signature and is not split by AttributeType the way Median is, although both
   // come from the aggregation package.
   public static final Function STDDEV = new Function("StdDev",
                                   new FunctionSignature[] {StdDevFunctionExpression.getMapInfoSQLFunctionSignature()});

   public static final Function WTAVG = new Function("WtAvg",
                                   new FunctionSignature[] {WtAvgFunctionExpression.getMapInfoSQLFunctionSignature()});

   // MI_AggregateIntersection and the other MI_Aggregate geometry functions take arrays from
   // plural factories, like their plain counterparts in the MI_ section.
   public static final Function MI_AGGREGATE_INTERSECTION = new Function("MI_AggregateIntersection",
                                   AggregateIntersectionFunctionExpression.getMapInfoSQLFunctionSignatures());

   public static final Function MI_AGGREGATE_UNION = new Function("MI_AggregateUnion",
                                   AggregateUnionFunctionExpression.getMapInfoSQLFunctionSignatures());


   public static final Function MI_AGGREGATE_BUFFER = new Function("MI_AggregateBuffer",
                                   AggregateBufferFunctionExpression.getMapInfoSQLFunctionSignatures());

   public static final Function MI_AGGREGATE_CONVEX_HULL = new Function("MI_AggregateConvexHull",
                                   AggregateConvexHullFunctionExpression.getMapInfoSQLFunctionSignatures());

   // MI_AggregateEnvelope is the last of the five MI_Aggregate geometry constants, all built from
   // plural factories.
   public static final Function MI_AGGREGATE_ENVELOPE = new Function("MI_AggregateEnvelope",
                                   AggregateEnvelopeFunctionExpression.getMapInfoSQLFunctionSignatures());

   // MI_AggregateIndividual gathers nineteen signatures, one from each
   // IndividualFunctionExpression class, from String through Feature. Min and Mode call one
   // factory with different AttributeType values, but here each kind has its own class, so
   // supporting another kind means adding a class and appending its signature.
   public static final Function MI_AGGREGATE_INDIVIDUAL = new Function("MI_AggregateIndividual",
                                   new FunctionSignature[] { StringIndividualFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                             BooleanIndividualFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                             IntegerIndividualFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                             ShortIntegerIndividualFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                             LongIntegerIndividualFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                             FloatIndividualFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                             DoubleIndividualFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                             BinaryIndividualFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                             CharacterIndividualFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                             ByteIndividualFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                             DateIndividualFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                             TimeIndividualFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                             DateTimeIndividualFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                             DateTimezoneIndividualFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                             TimespanIndividualFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                             FeatureGeometryIndividualFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                             StyleIndividualFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                             RasterImageIndividualFunctionExpression.getMapInfoSQLFunctionSignature(),
                                                             FeatureIndividualFunctionExpression.getMapInfoSQLFunctionSignature()
                                                          });

   // Sum wraps one signature from its no-argument factory, whereas ProportionSum above takes a
   // full array.
   public static final Function SUM = new Function("Sum",
                                   new FunctionSignature[] {SumFunctionExpression.getMapInfoSQLFunctionSignature()});

   // Median lists the same six AttributeType values as Min and Max, in the same order, so the
   // three are built from matching type lists.
   public static final Function MEDIAN = new Function("Median",
		   new FunctionSignature[]{MedianFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DOUBLE),
				   				   MedianFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DATE),
				   				   MedianFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DATE_TIME),
				   				   MedianFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DATE_TIME_ZONE),
				   				   MedianFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.TIME),
				   				   MedianFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.TIMESPAN)});

   // Mode builds fourteen signatures, one per AttributeType passed to ModeFunctionExpression's
   // factory. Beyond Min's six it adds STRING, DBASE_DECIMAL, FLOAT, BYTE, CHAR, INTEGER,
   // SHORT_INTEGER and LONG_INTEGER, and the array starts with STRING.
   public static final Function MODE = new Function("Mode",
		   new FunctionSignature[] {ModeFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.STRING),
                                    ModeFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DOUBLE),
                                    ModeFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DBASE_DECIMAL),
                                    ModeFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.FLOAT),
                                    ModeFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.BYTE),
                                    ModeFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.CHAR),
                                    ModeFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.INTEGER),
                                    ModeFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.SHORT_INTEGER),
                                    ModeFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.LONG_INTEGER),
                                    ModeFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DATE),
                                    ModeFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DATE_TIME),
                                    ModeFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DATE_TIME_ZONE),
                                    ModeFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.TIME),
                                    ModeFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.TIMESPAN)});

   // Majority builds twelve signatures, Mode's fourteen types minus DBASE_DECIMAL and BYTE, in a
   // different order. The type lists of Mode, Majority and Same are kept separately, so adding a
   // type to one does not add it to the others.
   public static final Function MAJORITY = new Function("Majority",
		   new FunctionSignature[] {MajorityFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.STRING),
										MajorityFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DOUBLE),
										MajorityFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DATE),
										MajorityFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DATE_TIME),
										MajorityFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DATE_TIME_ZONE),
										MajorityFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.TIME),
										MajorityFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.TIMESPAN),
										MajorityFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.CHAR),
										MajorityFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.FLOAT),
										MajorityFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.INTEGER),
										MajorityFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.LONG_INTEGER),
										MajorityFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.SHORT_INTEGER)});

   // Same builds thirteen signatures from MISameFunctionExpression: Mode's fourteen types without
   // BYTE, so unlike Majority it does include DBASE_DECIMAL.
   public static final Function SAME = new Function("Same",
		   new FunctionSignature[] {MISameFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.STRING),
									MISameFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DATE),
									MISameFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DATE_TIME),
									MISameFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DATE_TIME_ZONE),
									MISameFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.TIME),
									MISameFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.TIMESPAN),
									MISameFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DOUBLE),
									MISameFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.DBASE_DECIMAL),
									MISameFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.INTEGER),
									MISameFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.LONG_INTEGER),
									MISameFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.SHORT_INTEGER),
									MISameFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.FLOAT),
									MISameFunctionExpression.getMapInfoSQLFunctionSignature(AttributeType.CHAR)});

   /**
    * This constructor is used to create the constants of the Function
    * class
    * @param name the name of the function.
    */
   protected Function(String name)
   {
      // Forwards only the name, with no signature array; MI_GridMinValue and MI_GridMaxValue are
      // created this way. Because the constructor is protected, only subclasses or code in this
      // package can create further instances.
      super(name);
   }

   /**
    * This constructor is used to create the constants of the Function
    * class
    * @param name the name of the function.
    * @param possibleSignatures the possible signatures of the function.
    */
   protected Function(String name,
	   				  FunctionSignature[] possibleSignatures)
   {
      // Forwards the name and the array as received, with no check in this constructor. Every
      // constant above except the two grid value bounds comes through here, including those whose
      // array comes straight from a plural factory.
      super(name, possibleSignatures);
   }
}
