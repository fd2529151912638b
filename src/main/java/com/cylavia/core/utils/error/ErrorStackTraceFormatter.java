/*
 * Renders a stack trace as a tree-like text block headed by StackTrace:.
 */
package com.cylavia.core.utils.error;

/**
 * @description 错误堆栈处理器实现类
 */
public class ErrorStackTraceFormatter implements ErrorLogFormatter<StackTraceElement[]> {

    @Override
    public String format(StackTraceElement[] data) {
        if (data != null && data.length != 0) {
            StringBuilder builder = new StringBuilder(128);
            for (int i = 0; i < data.length; i++) {
                StackTraceElement trace = data[i];
                if (i == 0) {
                    builder.append("StackTrace:\n");
                }
                // Every frame but the last gets a ├ prefix and a trailing newline. The last gets └
                // and no newline, so two frames give three lines: the header, ├first and └second.
                if (i != data.length - 1) {
                    builder.append("├");
                    builder.append(trace.toString()).append("\n");
                } else {
                    builder.append("└");
                    builder.append(trace.toString());
                }
            }
            return builder.toString();
        } else {
            // Both null and empty arrays give this fixed marker.
            return "StackTrace:Null";
        }
    }

}
