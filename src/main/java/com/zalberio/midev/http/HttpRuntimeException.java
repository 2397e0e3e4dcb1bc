/*
 * Unchecked exception for the HTTP package, built from a message key with an optional cause and
 * optional format arguments. All four constructors pass these straight to
 * AbstractMapInfoRuntimeException, and getResourceBundleChain supplies one chain, created when the
 * class loads from the HTTP and Common bundle base names in that order.
 */
package com.zalberio.midev.http;

import com.zalberio.midev.util.AbstractMapInfoRuntimeException;
import com.zalberio.midev.util.ResourceBundleChain;
import com.zalberio.midev.util.ResourceBundleChainFactory;

public class HttpRuntimeException extends AbstractMapInfoRuntimeException {

  static final ResourceBundleChain HTTP_RESOURCE_BUNDLE_CHAIN = ResourceBundleChainFactory
      .getResourceBundleChain("com.zalberio.midev.http.HTTP",
          "com.zalberio.midev.util.Common");

  public HttpRuntimeException(String messageKey) {
    super(messageKey);
  }

  public HttpRuntimeException(String messageKey, Throwable cause) {
    super(messageKey, cause);
  }

  public HttpRuntimeException(String messageKey, Object... msgArgs) {
    super(messageKey, msgArgs);
  }

  public HttpRuntimeException(String messageKey, Throwable cause,
      Object... msgArgs) {
    super(messageKey, cause, msgArgs);
  }

  /**
   * Every instance returns the same static chain.
   */
  protected ResourceBundleChain getResourceBundleChain() {
    return HTTP_RESOURCE_BUNDLE_CHAIN;
  }

}
