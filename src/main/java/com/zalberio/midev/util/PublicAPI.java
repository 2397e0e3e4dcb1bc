package com.zalberio.midev.util;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type or member as part of the public API of the library.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface PublicAPI {
}
