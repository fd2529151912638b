/*
 * Formats a thread as Thread: followed by its name, or as Thread:Null when given null.
 */
package com.cylavia.core.utils.error;

/**
 * @description 线程格式化
 */
public class ErrorThreadFormatter implements ErrorLogFormatter<Thread> {
    @Override
    public String format(Thread data) {
        if (data == null) {
            return "Thread:Null";
        } else {
            return "Thread:" + data.getName();
        }
    }
}
