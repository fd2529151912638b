package com.cylavia.core.utils.error;

/**
 * Converts one value of type T into a String; the implementations here render stack traces and
 * threads.
 */
public interface ErrorLogFormatter<T> {

    String format(T data);
}
