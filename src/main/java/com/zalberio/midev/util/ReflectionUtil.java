package com.zalberio.midev.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A collection of utility methods which perform operations on classes, methods
 * not available through simple API method calls.
 */
public final class ReflectionUtil {

    /**
     * Invokes an instance method which is available only at runtime (i.e. A
     * method that is only defined on a concrete implementation of a hidden
     * interface). This method relies on the method args to determine the
     * method's argument signature. For methods absolutely without parameters,
     * or where there are ambiguous matches to be considered due to the
     * inheritance model it is better to call one of the other invokeHidden
     * methods.
     * 
     * @param objectWithHiddenMethod
     *            Instance of the object on which the method invoke on.
     * @param hiddenMethodName
     *            Name of the hidden method to call.
     * @param hiddenMethodArgs
     *            [optional] Passed arguments being passed to the hidden method.
     *            If no arguments need to be passed to the hidden method simply
     *            pass in an empty array. However, it is better practice to call
     *            the getMethod, set Accessible and invoke individually in this
     *            case.
     * @return Object object returned from the called hidden method.
     */
    public static Object invokeHiddenInstanceMethod(
            Object objectWithHiddenMethod, String hiddenMethodName,
            Object... hiddenMethodArgs) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {

        // determine the class types for each arg for matching
        Class[] argTypes = new Class[hiddenMethodArgs.length];

        // get the actual class for each argument passed in
        for (int i = 0; i < hiddenMethodArgs.length; i++) {

            // Types come from the runtime classes, and getDeclaredMethod matches parameter types
            // exactly. A method declared with int or a supertype is not found for an Integer or
            // subclass argument. A null argument throws NullPointerException here.
            argTypes[i] = hiddenMethodArgs[i].getClass();
        }

        return invokeHiddenInstanceMethod(objectWithHiddenMethod,
                hiddenMethodName, hiddenMethodArgs, argTypes);
    }

    /**
     * Invokes an instance method instance which is available only at runtime
     * (i.e. A method that is only defined on a concrete implementation of a
     * hidden interface).
     * 
     * @param objectWithHiddenMethod
     *            Instance of the object on which the method invoke on.
     * @param hiddenMethodName
     *            Name of the hidden method to call
     * @param hiddenMethodArgs
     *            [optional] Array of the arguments that are passed to the hidden
     *            method. If no arguments need to be passed to the hidden method
     *            simply pass in an empty array
     * @param hiddenMethodArgTypes
     *            Array of the argument types that are passed to the hidden
     *            method.
     * @return Object object returned from the called hidden method.
     */
    public static Object invokeHiddenInstanceMethod(
            Object objectWithHiddenMethod, String hiddenMethodName,
            Object[] hiddenMethodArgs, Class[] hiddenMethodArgTypes)
            throws NoSuchMethodException, IllegalAccessException,
            InvocationTargetException {
        // create hidden method for the object
        Method hiddenMethod = objectWithHiddenMethod.getClass()
                .getDeclaredMethod(hiddenMethodName, hiddenMethodArgTypes);
        // getDeclaredMethod searches only the runtime class itself, not its superclasses, so an
        // inherited method gives NoSuchMethodException. setAccessible allows private and
        // package-private methods to be called.
        hiddenMethod.setAccessible(true);

        // An exception thrown by the target method arrives wrapped in InvocationTargetException. A
        // primitive return value comes back boxed.
        return hiddenMethod.invoke(objectWithHiddenMethod, hiddenMethodArgs);
    }

    /**
     * Returns a hidden field value that is only available at runtime.
     * 
     * @param objectWithHiddenField
     *            Instance of the object that has the field on which the method
     *            value method operates.
     * @param hiddenFieldName
     *            Name of the hidden field to be returned.
     * @return Object value of the specified field.
     */
    public static Object getHiddenInstanceFieldValue(
            Object objectWithHiddenField, String hiddenFieldName)
            throws NoSuchFieldException, IllegalAccessException {

        // Only fields declared on the runtime class itself are found, not inherited ones.
        Field hiddenField = objectWithHiddenField.getClass().getDeclaredField(
                hiddenFieldName);

        // Lets private fields be read. A primitive field value is returned boxed.
        hiddenField.setAccessible(true);

        return hiddenField.get(objectWithHiddenField);
    }

}
