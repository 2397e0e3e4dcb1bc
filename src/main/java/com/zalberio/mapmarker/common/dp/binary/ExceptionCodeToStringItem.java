package com.zalberio.mapmarker.common.dp.binary;

/**
 * <p>
 * This encapsulation represents a particular exception code and an associated
 * reason.
 * </p>
 */
public class ExceptionCodeToStringItem {

    /**
     * Only the code takes part in equality. The description string is ignored.
     */
    private int code;

    private String string;

    /**
     * Constructs an instance of ExceptionCodeToStringItem.
     * 
     * @param code
     *                of the exception.
     * @param string
     *                description of the error.
     */
    public ExceptionCodeToStringItem(int code, String string) {
        this.code = code;
        this.string = string;
    }

    /**
     * Call this to find out what exception code this item represents.
     * 
     * @return exception code.
     */
    public int getCode() {
        return this.code;
    }

    /**
     * Call this to find out what exception reason this item represents.
     * 
     * @return reason code.
     */
    public String getString() {
        return this.string;
    }

    /**
     * The object and ExceptionCodeToStringItem represent the same exception
     * code.
     * 
     * @param that
     *                ExceptionCodeToStringItem to check if the same code
     *                exists.
     * @return true if the code is the same.
     */
    public boolean equals(Object that) {
        ExceptionCodeToStringItem other = (ExceptionCodeToStringItem) that;
        return this.code == other.code;
    }

    /**
     * Hash code consistent with equals; only the code is used.
     * 
     * @return hash code of this item.
     */
    public int hashCode() {
        return this.code;
    }

    /**
     * The specified exception code is the same as the exception code this item
     * represents.
     * 
     * @param otherNum
     *                integer code to compare to the existing item.
     * @return true if there is a code match,
     */
    public boolean equals(int otherNum) {
        // This is an overload chosen at compile time for int arguments. Collections always call
        // equals(Object) instead.
        return this.code == otherNum;
    }

}
