/*
 * Keeps one process-wide holder of an error log configuration and a changeable list of printers.
 * init must run before getInstance, which returns null until then. Each init call replaces the
 * previous instance along with its printers.
 */
package com.cylavia.core.utils.error;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @description 错误日志管理器
 */
public class ErrorLogManager {

    private static ErrorLogManager instance;


    private ErrorLogConfig config;
    private List<ErrorLogPrinter> printers = new ArrayList<>();


    private ErrorLogManager(ErrorLogConfig config, ErrorLogPrinter[] printers) {
        this.config = config;
        // The varargs array is copied into a new ArrayList so printers can later be added or
        // removed.
        this.printers.addAll(Arrays.asList(printers));
    }

    /**
     * 初始化错误日志记录器
     *
     * @param config   配置参数
     * @param printers 日志打印机
     */
    public static void init(ErrorLogConfig config, ErrorLogPrinter... printers) {
        instance = new ErrorLogManager(config, printers);
    }

    public static ErrorLogManager getInstance() { return instance; }

    public ErrorLogConfig getConfig() {
        return config;
    }

    public List<ErrorLogPrinter> getPrinters() {
        // Returns the live list, so changes made by callers alter the manager's printers directly.
        return printers;
    }

    /**
     * 添加打印机
     * @param printer 新的打印机
     */
    public void addPrinter(ErrorLogPrinter printer) {
        printers.add(printer);
    }

    /**
     * 删除打印机
     * @param printer 打印机
     */
    public void removePrinter(ErrorLogPrinter printer) {
        printers.remove(printer);
    }


}
