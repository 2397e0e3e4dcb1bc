/*
 * Stand-in for com.zalberio.dp.mrsid.MrSIDException of the native MrSID reader (not available).
 */
package com.zalberio.dp.mrsid;

public class MrSIDException extends Exception {

    public MrSIDException(String message) {
        super(message);
    }
}
