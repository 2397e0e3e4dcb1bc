/*
 * Reports a string that failed to parse as a style expression, under the INVALID_STYLE_EXPRESSION
 * message key with the expression as argument, optionally with the cause.
 */
package com.zalberio.midev.style.mapbasic;

import com.zalberio.midev.style.StyleMessageKey;
import com.zalberio.midev.style.StyleRuntimeException;
import com.zalberio.midev.util.PublicAPI;

/**
 * Thrown when a string is not a valid style expression.
 */
@PublicAPI
public class InvalidStyleExpressionException extends StyleRuntimeException {

    public InvalidStyleExpressionException(String expression) {
        // The expression is wrapped in a one-element array, so it is passed as the single message
        // argument.
        super(StyleMessageKey.INVALID_STYLE_EXPRESSION, new Object[] {expression});
    }

    public InvalidStyleExpressionException(String expression, Throwable cause) {
        super(StyleMessageKey.INVALID_STYLE_EXPRESSION, cause, expression);
    }
}
