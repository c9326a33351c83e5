package com.flurry.org.apache.avro.reflect;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the Nullable marker that the Flurry library bundles: marks a value that may be null.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Nullable {
}
