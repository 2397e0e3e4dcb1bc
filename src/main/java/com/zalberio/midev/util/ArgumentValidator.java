package com.zalberio.midev.util;

import java.util.Collection;
import java.util.Map;

/**
 * Helper class for common input-argument validation. All methods are static. Simply statically import this class'
 * static methods as needed.
 */
public final class ArgumentValidator {

    /**
     * Private default Constructor Implies non-instantiability
     */
    private ArgumentValidator() {
    }

    /**
     * Asserts that the passed collection object reference is not empty
     * 
     * @param variableName The name of the variable that is to be asserted
     * @param variableValue The reference to the variable that is to be asserted
     */
    public static void assertNotEmpty(final String variableName, final Collection variableValue) {
        // Check for a legal collection-object reference
        assertNotNullReference(variableName, variableValue);

        // Make sure the collection isn't empty
        if (variableValue.isEmpty()) {
            // Maps, collections and varargs arrays all report an empty value with
            // EMPTY_COLLECTION, with the variable name as {0}.
            throw new MapInfoRuntimeException(CommonMessageKey.EMPTY_COLLECTION, variableName);
        }
    }

    /**
     * Asserts that the passed map object reference is not empty
     * 
     * @param variableName The name of the variable that is to be asserted
     * @param variableValue The reference to the variable that is to be asserted
     */
    public static void assertNotEmpty(final String variableName, final Map variableValue) {
        // Check for a legal map-object reference
        assertNotNullReference(variableName, variableValue);

        // Make sure the map isn't empty
        if (variableValue.isEmpty()) {
            throw new MapInfoRuntimeException(CommonMessageKey.EMPTY_COLLECTION, variableName);
        }
    }

    /**
     * Asserts that the passed variable argument object reference is not empty
     * 
     * @param variableName The name of the variable that is to be asserted
     * @param variable The reference to the variable that is to be asserted
     */
    public static void assertNotEmpty(final String variableName, final Object... variable) {
        // Check for a legal variable-object reference
        assertNotNullReference(variableName, variable);

        // Make sure the variable argument isn't empty
        if (variable.length == 0) {
            // A null array is reported as NULL_PARAMETER before this check. Calling with no values
            // after the name always fails here.
            throw new MapInfoRuntimeException(CommonMessageKey.EMPTY_COLLECTION, variableName);
        }
    }

    /**
     * Asserts that the passed string-object reference is neither null nor empty
     * 
     * @param variableName The name of the variable that is to be asserted
     * @param variableValue The reference to the variable that is to be asserted
     */
    public static void assertNotEmptyString(final String variableName, final String variableValue) {
        // Check for a legal string-object reference
        assertNotNullReference(variableName, variableValue);

        // Make sure the string isn't empty
        if (variableValue.length() == 0) {
            // Only the length is checked, so a string of blanks passes. A null string is reported
            // as NULL_PARAMETER, not EMPTY_STRING.
            throw new MapInfoRuntimeException(CommonMessageKey.EMPTY_STRING, variableName);
        }
    }

    /**
     * Asserts that the passed object reference is not null
     * 
     * @param variableName The name of the variable that is to be asserted
     * @param variableObject The reference to the variable that is to be asserted
     */
    public static void assertNotNullReference(final String variableName, final Object variableObject) {
        if (variableObject == null) {
            // Every other check here calls this one first, so a null value always gives
            // NULL_PARAMETER, whatever else the check is for.
            throw new MapInfoRuntimeException(CommonMessageKey.NULL_PARAMETER, variableName);
        }
    }

    /**
     * Asserts that the passed object reference is an instance of the expected type
     * 
     * @param variableName The name of the variable that is to be asserted
     * @param variableObject The reference to the variable that is to be asserted
     * @param expectedType The expected class type of the variable that is to be asserted
     */
    public static void assertExpectedType(final String variableName, final Object variableObject,
                                          final Class expectedType) {
        // Retrieve the actual variable .class object
        assertNotNullReference(variableName, variableObject);
        // expectedType must not be null. Subclasses and implementing classes of expectedType pass.
        final Class variableClass = variableObject.getClass();

        // Check that the actual variableclass is a type of expectedType
        if (!expectedType.isAssignableFrom(variableClass)) {
            // {1} is the Class's toString(), for example "class java.lang.String".
            throw new MapInfoRuntimeException(CommonMessageKey.INVALID_EXPECTED_TYPE, variableName,
                                              expectedType.toString());
        }
    }

    /**
     * Asserts that the passed value is not less than minimum. Otherwise throws MapInfoRuntimeException with
     * corresponding exception message.
     * 
     * @param variableName The name of the variable that is to be asserted
     * @param variableValue The value of the variable that is to be asserted
     * @param minimum The minimum acceptable value for thatvariable object argument value
     */
    public static void assertNotOutOfRangeMinimum(final String variableName, final double variableValue,
                                                  final double minimum) {
        // Arguments are name, bound, value, matching VALUE_GE's {0}, {1}, {2}. Every comparison
        // with NaN is false, so NaN passes this check and the other bound checks.
        if (variableValue < minimum) {
            throw new MapInfoRuntimeException(CommonMessageKey.VALUE_GE, variableName, minimum, variableValue);
        }
    }

    /**
     * Asserts that the passed value is strictly greater than the minimum. Otherwise throws MapInfoRuntimeException with
     * corresponding exception message.
     * 
     * @param variableName The name of the variable that is to be asserted
     * @param variableValue The value of the variable that is to be asserted
     * @param minimum The minimum acceptable value for that variable object argument value
     */
    public static void assertNotOutOfRangeStrictMinimum(final String variableName, final double variableValue,
                                                        final double minimum) {
        // A value equal to the minimum fails here; with minimum 0, the value 0.0 is rejected.
        if (variableValue <= minimum) {
            throw new MapInfoRuntimeException(CommonMessageKey.VALUE_GT, variableName, minimum, variableValue);
        }
    }

    /**
     * Asserts that the passed value is not greater than maximum. Otherwise throws MapInfoRuntimeException with
     * corresponding exception message.
     * 
     * @param variableName The name of the variable that is to be asserted
     * @param variableValue The value of the variable that is to be asserted
     * @param maximum The maximum acceptable value for that variable object argument value
     */
    public static void assertNotOutOfRangeMaximum(final String variableName, final double variableValue,
                                                  final double maximum) {
        // A value equal to the maximum passes; only values above it fail.
        if (variableValue > maximum) {
            throw new MapInfoRuntimeException(CommonMessageKey.VALUE_LE, variableName, maximum, variableValue);
        }
    }

    /**
     * Asserts that the passed value is strictly less than maximum. Otherwise throws MapInfoRuntimeException with
     * corresponding exception message.
     * 
     * @param variableName The name of the variable that is to be asserted
     * @param variableValue The value of the variable that is to be asserted
     * @param maximum The maximum acceptable value for that variable object argument value
     */
    public static void assertNotOutOfRangeStrictMaximum(final String variableName, final double variableValue,
                                                        final double maximum) {
        // A value equal to the maximum fails here.
        if (variableValue >= maximum) {
            throw new MapInfoRuntimeException(CommonMessageKey.VALUE_LT, variableName, maximum, variableValue);
        }
    }

    /**
     * Asserts that the passed value is within a range.Otherwise throws MapInfoRuntimeException with corresponding
     * exception message.
     * 
     * @param variableName The name of the variable that is to be asserted
     * @param variableValue The value of the variable that is to be asserted
     * @param minimum The minimum acceptable value for that variable object argument value
     * @param maximum The maximum acceptable value for that variable object argument value
     */
    public static void assertNotOutOfRange(final String variableName, final double variableValue, final double minimum,
                                           final double maximum) {
        // Ensure that the value is within bounds
        if (variableValue < minimum || variableValue > maximum) {
            // Throw the out-of-range error
            throw new MapInfoRuntimeException(CommonMessageKey.INVALID_RANGE_INCLUSIVE, variableName, minimum, maximum);
        }
    }

    /**
     * Asserts that the passed value is strictly within a range.Otherwise throws MapInfoRuntimeException with
     * corresponding exception message.
     * 
     * @param variableName The name of the variable that is to be asserted
     * @param variableValue The value of the variable that is to be asserted
     * @param minimum The minimum acceptable value for that variable object argument value(not included)
     * @param maximum The maximum acceptable value for that variable object argument value(not included)
     */
    public static void assertNotOutOfRangeStrict(final String variableName, final double variableValue,
                                                 final double minimum, final double maximum) {
        // Ensure that the value is strictly within bounds
        if (variableValue <= minimum || variableValue >= maximum) {
            // Throw the out-of-range error
            throw new MapInfoRuntimeException(CommonMessageKey.INVALID_RANGE_EXCLUSIVE, variableName, minimum, maximum);
        }
    }

    /**
     * Checks whether some of the collection's elements are equal to 'null'.
     * 
     * @param variableName The name of the variable that is to be asserted
     * @param variableValue The value of the variable that is to be asserted
     */
    public static void assertCollectionNullValues(final String variableName, final Collection variableValue) {
        // Check for a legal collection-object reference
        assertNotNullReference(variableName, variableValue);

        // An empty collection passes. Per the Collection contract, collections that do not allow
        // nulls may throw NullPointerException from contains(null) instead of returning false.
        if (variableValue.contains(null)) {
            throw new MapInfoRuntimeException(CommonMessageKey.INVALID_NULL_OR_EMPTY, variableName);
        }
    }

}
