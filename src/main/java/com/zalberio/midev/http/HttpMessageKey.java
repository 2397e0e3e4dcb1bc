/*
 * Holds the message key used for an invalid HTTP method error.
 */
package com.zalberio.midev.http;

public final class HttpMessageKey {
  public static final String INVALID_HTTP_METHOD = "HTTP_InvalidHttpMethod";
}
