package com.cylavia.core.utils.error;

/**
 * Outputs one message with its level and tag, given the shared configuration.
 */
public interface ErrorLogPrinter {


    void print(ErrorLogConfig config, int level, String tag, String message);


}
