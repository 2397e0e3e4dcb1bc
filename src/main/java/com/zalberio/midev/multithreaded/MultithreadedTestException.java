/*
 * Checked exception used across the producer, executor and consumer interfaces to report failure;
 * its four constructors simply forward to the matching Exception constructors.
 */
package com.zalberio.midev.multithreaded;

public class MultithreadedTestException extends Exception {

  public MultithreadedTestException() {
    super();
  }

  public MultithreadedTestException(final String message, final Throwable cause) {
    super(message, cause);
  }

  public MultithreadedTestException(final String message) {
    super(message);
  }

  public MultithreadedTestException(final Throwable cause) {
    super(cause);
  }

}
