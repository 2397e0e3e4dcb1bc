/*
 * Stand-in for com.zalberio.dp.ecw.ECWException of the native ECW reader (not available).
 */
package com.zalberio.dp.ecw;

public class ECWException extends Exception {

    public ECWException(String message) {
        super(message);
    }
}
