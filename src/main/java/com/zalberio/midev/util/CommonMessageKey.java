package com.zalberio.midev.util;

/**
 * Each value is the property key looked up in the resource bundles, so changing a string breaks
 * message lookup while renaming a constant does not. Brackets and parentheses in values such as
 * the INVALID_RANGE keys are part of the key. The VALUE_GT/GE/LT/LE keys take name, bound, value
 * as arguments. The INVALID_RANGE keys take name, min, max; the offending value is not passed.
 */
public class CommonMessageKey {
    /**
     * FileUtilities passes the file's path as the argument. openRandomAccessFile passes the cause
     * first and then the File.
     */
    public static final String FILE_NOT_FOUND = "ComEx_FileNotFound";
    public static final String ERROR_READING_FILE = "ComEx_FileReading";
    public static final String ERROR_WRITING_FILE = "ComEx_FileWriting";
    public static final String ERROR_FILE_CLOSED = "ComEx_FileClosed";
    public static final String ERROR_READING_FROM_STREAM = "ComEx_StreamReading";
    public static final String ERROR_WRITING_TO_STREAM = "ComEx_StreamWriting";
    public static final String ERROR_CLOSING_STREAM = "ComEx_StreamClosing";
    public static final String ERROR_FLUSHING_STREAM = "ComEx_StreamFlushing";
    public static final String INVALID_ENCODING = "ComEx_InvalidEncoding";
    public static final String TAB_PARSE_ERROR = "ComEx_ParseError";
    public static final String SHAPE_COORD_PARSE_ERROR = "ComEx_ShapeCoordSysParseError";
    public static final String INVALID_XML = "ComEx_InvalidXML";
    public static final String ERROR_GETTING_VERSION = "ComEx_GettingVersion";
    public static final String ERROR_PARSING_XML1 = "ComEx_ParsingXML1";
    public static final String ERROR_PARSING_XML2 = "ComEx_ParsingXML2";
    public static final String ERROR_TRANSFORMING_XML = "ComEx_TransformingXML";

    /**
     * Only the value is looked up, so the constant name and the property name may differ.
     */
    public static final String INVALID_LOCALE_NAME = "ComEx_InvalidLocalName";
    public static final String INVALID_NAMESPACE_URI = "ComEx_InvalidNamespaceURI";
    public static final String READER_NOT_AT_ELEMENT_START = "ComEx_ReaderNotAtElementStart";
    public static final String READER_NOT_AT_ELEMENT_END = "ComEx_ReaderNotAtElementEnd";
    public static final String INVALID_ELEMENT = "ComEx_InvalidElement";
    public static final String MISSING_REQUIRED_ATTRIBUTE = "ComEx_MissingRequiredAttribute";
    public static final String INVALID_CODE_SPACE_DEFINITION1 = "ComEx_InvalidCodespaceDefinition1";
    public static final String INVALID_CODE_SPACE_DEFINITION2 = "ComEx_InvalidCodespaceDefinition2";
    public static final String CANNOT_ENCODE = "ComEx_CannotEncode";
    public static final String INVALID_XML_SPACE = "ComEx_InvalidXmlSpace";
    public static final String MISSING_NAMESPACE_FOR_PREFIX = "ComEx_MissingNamespaceForPrefix";
    public static final String MISSING_ELEMENT = "ComEx_MissingElement";

    public static final String EMPTY_MESSAGE = "ComEx_EmptyMessage";
    public static final String UNKNOWN_ERROR = "ComEx_UnknownError";
    public static final String UNKNOWN_THING = "ComEx_Unknown_Thing";
    
    /** Argument cannot be null. 
    * Parameter {0} is the name of the null argument.
    */
    public static final String NULL_PARAMETER = "ComEx_NullParameter";
    
    /** Argument cannot be null or empty. 
     * Parameter {0} is the name of the invalid argument.
     */
    public static final String INVALID_NULL_OR_EMPTY = "ComEx_InvalidNullOrEmpty";
   
    /** Argument not in [min . . max] range.
    * Parameter {0} is the name of the invalid argument,
    * parameters {1} and {2} indicate the acceptable value range.
    */
   public static final String INVALID_RANGE_INCLUSIVE = "ComEx_InvalidRange[]";
   
    /** Argument not in (min . . max] range.
    * Parameter {0} is the name of the invalid argument,
    * parameters {1} and {2} indicate the acceptable value range.
    */
   public static final String INVALID_RANGE_EXCLUSIVE_INCLUSIVE = "ComEx_InvalidRange(]";

   /** Argument not in [min . . max) range.
    * Parameter {0} is the name of the invalid argument,
    * parameters {1} and {2} indicate the acceptable value range.
    */
   public static final String INVALID_RANGE_INCLUSIVE_EXCLUSIVE = "ComEx_InvalidRange[)";
   
   /** Argument not in (min . . max) strict range.
    * Parameter {0} is the name of the invalid argument,
    * parameters {1} and {2} indicate the acceptable value range.
    */
   public static final String INVALID_RANGE_EXCLUSIVE = "ComEx_InvalidRange()";
   
    /** Argument value must be greater than. 
    * Parameter {0} is the name of the invalid argument,
    * parameter {1} indicates the lower bound (not included),
    * parameter {2} is the invalid value 
    */
   public static final String VALUE_GT = "ComEx_Value_GreaterThan";

    /** Argument value must be greater than or equal. 
    * Parameter {0} is the name of the invalid argument,
    * parameter {1} indicates the lower bound,
    * parameter {2} is the invalid value 
    */
   public static final String VALUE_GE = "ComEx_Value_GreaterOrEqual";
   
    /** Argument value must be less than. 
    * Parameter {0} is the name of the invalid argument,
    * parameter {1} indicates the higher bound (not included),
    * parameter {2} is the invalid value 
    */
    public static final String VALUE_LT = "ComEx_Value_LessThan";
   
    /** Argument value must be less than or equal. 
    * Parameter {0} is the name of the invalid argument,
    * parameter {1} indicates the higher bound,
    * parameter {2} is the invalid value 
    */
    public static final String VALUE_LE = "ComEx_Value_LessOrEqual";
   
    
    /**
     * Keys from here on carry no documented argument list, so the number and order of arguments
     * must match the property text.
     */
    public static final String INVALID_ENUM_VALUE = "ComEx_InvalidEnumValue";
    public static final String NOT_NUMBER = "ComEx_NotANumber";
    public static final String NOT_EQUAL = "ComEx_NotEqual";
    /** Argument cannot be empty. */
    public static final String EMPTY_STRING  = "ComEx_EmptyString";
    /**
     * Takes the variable name and the expected Class's toString().
     */
    public static final String INVALID_EXPECTED_TYPE = "ComEx_InvalidExpectedType";
    /**
     * Code.parse passes the whole unparsed string as the only argument.
     */
    public static final String INVALID_CODE = "ComEx_InvalidCode";
    public static final String UNKNOWN_CODESPACE = "ComEx_UnknownCodespace";
    public static final String UNKNOWN_VALUE_IN_SWITCH = "ComEx_UnknownValueInSwitch";
    public static final String INVALID_DATE = "ComEx_InvalidDate";
    public static final String INVALID_DATE_TIME = "ComEx_InvalidDateTime";
    public static final String INVALID_DATE_TIME_ZONE = "ComEx_InvalidDateTimeZone";
    public static final String INVALID_AREA_UNIT = "ComEx_InvalidAreaUnit";
    public final static String POINT_LIST_NESTED_TOO_DEEP = "ComEx_PointListNestedTooDeep";
    /** {0} should have length {1} */
    public static final String INVALID_COEFFICIENT_ARRAY_LENGTH = "ComEx_InvalidCoefficientArrayLength";

    /**
     * This key uses the CsysEx_ prefix, so its text is looked up under that name.
     */
    public static final String NON_INVERTIBLE_AFFINE_TRANSFORM = "CsysEx_NonInvertibleAffineTransform";
    
    /**
     * Like every other key, this one names a property and is not itself the displayed text.
     */
    public static final String RESOURCE_CANNOT_BE_FOUND = "ComEx_ResourceCannotBeFoundFromJar";
    /**
     * Collection argument ({0}) cannot be empty.
     */
    public static final String EMPTY_COLLECTION = "ComEx_EmptyCollection";
    
    public static final String NOT_ENOUGH_COLOR_STOPS = "ComEx_NotEnoughColorStops";
    
    /**
     * Message key for error when an empty key is used
     */
    public static final String NOT_EMPTY_OR_NULL_KEY = "ComEx_EmptyOrNullKey";
    
    /**
     * Message key for error when an invalid/malformed key is used
     */
    public static final String INVALID_OR_MALFORMED_KEY = "ComEx_InvalidOrmalformedKey";
    
    /**
     * Message key for error when a key contains delimeters that are not allowed
     */
    public static final String KEY_CANNOT_CONTAIN_DELIMETERS = "ComEx_KeyCannotContainDelimeters";
    
    /**
     * Message key for error when a Metadata Node tries to delete itself
     */
    public static final String METADATA_NODE_CANNOT_DELETE_ITSELF = "ComEx_MetadataNodeCannotDeleteItself";
    
    public static final String ID_ALREADY_EXISTS = "ComEx_IDAlreadyExists"; 
}
