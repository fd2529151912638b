package com.cylavia.core.utils.error;

/**
 * 错误日志配置: the settings that ErrorLogManager holds and hands to every ErrorLogPrinter.
 */
public class ErrorLogConfig {
}
