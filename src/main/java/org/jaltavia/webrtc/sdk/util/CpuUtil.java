/*
 * Measures CPU and memory usage for this process and the whole device as integer percentages. On
 * API 26 and above, getAppCpuUsage and getSystemCpuUsage return values cached by queryCpuUsage,
 * which parses one run of top for this pid and rates device load by current core clock speeds
 * against each core's minimum and maximum. Those getters return 0 until queryCpuUsage has run.
 * Below API 26 they read /proc/stat and /proc/<pid>/stat through shared static file handles and
 * report the change since the previous call, so each first call returns 0. Memory usage compares
 * ActivityManager's available memory with MemTotal from /proc/meminfo.
 */
package org.jaltavia.webrtc.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.math.BigDecimal;

import org.jaltavia.webrtc.sdk.BRTCUtils;
import org.jaltavia.webrtc.sdk.bean.BRTCCoreLogLevel;
import org.jaltavia.webrtc.sdk.bean.BRTCCoreLogModuleTag;

public class CpuUtil {

    private static final String TAG = "CpuUtil";

    private CpuUtil(){
        throw new IllegalStateException("CpuUtil class");
    }

    /**
     * Opened lazily and kept open; each read first seeks back to the start, and the /proc/stat
     * handle is shared by the app and system samplers.
     */
    public static RandomAccessFile mProcStatFile;
    public static RandomAccessFile mAppStatFile;
    public static RandomAccessFile memInfoFile;
    /**
     * Previous samples used for deltas; null until the first sample, and read and written only
     * under lock.
     */
    public static Long mLastCpuTime;
    public static Long mLastAppCpuTime;
    public static Long mLastSysCpuTime;
    public static Long mLastSysIdleTime;

    /**
     * Total RAM in bytes; 0 means not yet read or the read failed, so getMemUsage tries again on
     * its next call.
     */
    public static long totalMemory;

    /**
     * Set only by queryCpuUsage; both stay 0 until it runs.
     */
    public static int appCpuForHigh;
    public static int sysCpuForHigh;
    public static Object lock = new Object();


    /**
     * Returns the first line parsed as a long, or 0 for a missing file, an empty line or
     * non-numeric text.
     */
    public static long readFile(String fileName) {
        long result = 0;
        RandomAccessFile reader;
        String line;
        try {
            reader = new RandomAccessFile(fileName, "r");
            line = reader.readLine();
            reader.close();
            if (line != null && !line.isEmpty()) {
                result = Long.parseLong(line.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sums minimum, maximum and current clock speeds over all cores, then places the current sum
     * within the range. With two cores at min 300000 and max 2000000 running at 1000000 and
     * 1300000, the sums are 600000, 4000000 and 2300000, so the result is 1700000*100/3400000 =
     * 50. Unreadable cores count as 0.
     */
    public static int querySystemCpuUsageByFreq() {
        int appCpuCoreCount;
        appCpuCoreCount = Runtime.getRuntime().availableProcessors();
        long cpuMax = 0;
        long cpuMin = 0;
        long cpuUse = 0;
        for (int i = 0; i < appCpuCoreCount; i++) {
            cpuMax += (readFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq"));
            cpuMin += (readFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_min_freq"));
        }
        for (int i = 0; i < appCpuCoreCount; i++) {
            cpuUse += (readFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_cur_freq"));
        }
        long cpuUsage = cpuMax - cpuMin;
        // Returns 0 when the range is empty or the current sum falls outside it, so the result
        // stays within 0 to 100.
        if (cpuUsage > 0 && cpuUse - cpuMin >= 0 && cpuMax - cpuUse >= 0) {
            return (int) (((cpuUse - cpuMin) * 100.0F) / (cpuMax - cpuMin));
        } else {
            return 0;
        }
    }

    /**
     * Turns a non-numeric token into 0 instead of throwing.
     */
    private static float parseCpuByString(String tok) {
        float cpu;
        try {
            cpu = Float.parseFloat(tok);
        } catch (NumberFormatException e) {
            cpu = 0;
        }
        return cpu;
    }

    /**
     * Only logs whether this device can supply clock speeds and top output; it changes no state.
     */
    public static void testQuery() {
        int appCpuCoreCount = Runtime.getRuntime().availableProcessors();
        long cpuMax = 0;
        long cpuMin = 0;
        for (int i = 0; i < appCpuCoreCount; i++) {
            cpuMax += readFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            cpuMin += readFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_min_freq");
        }
        // Clock-speed support needs both sums above zero and a positive range, the same condition
        // querySystemCpuUsageByFreq needs to return a nonzero value.
        if (cpuMax != 0 && cpuMin != 0 && (cpuMax - cpuMin) > 0) {
            BRTCUtils.reportAndLogout2(TAG, BRTCCoreLogLevel.INFO, BRTCCoreLogModuleTag.LM_LOCAL, "Current device(cores:" + appCpuCoreCount + ") support query CPU frequency");
        } else {
            BRTCUtils.reportAndLogout2(TAG, BRTCCoreLogLevel.WARNING, BRTCCoreLogModuleTag.LM_LOCAL, "WARNING: Current device(cores:" + appCpuCoreCount + ") does not support query CPU frequency");
        }
        Process process;
        try {
            process = Runtime.getRuntime().exec("top -n 1");
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            // One line of top output is enough to count as support.
            if (reader.readLine() != null) {
                BRTCUtils.reportAndLogout2(TAG, BRTCCoreLogLevel.INFO, BRTCCoreLogModuleTag.LM_LOCAL, "Current device support query CPU usage by top command");
            }
            process.destroy();
        } catch (Exception e) {
            BRTCUtils.reportAndLogout2(TAG, BRTCCoreLogLevel.WARNING, BRTCCoreLogModuleTag.LM_LOCAL, "WARNING: Current device does not support query CPU usage by top command");
            Thread.currentThread().interrupt();
        }
    }

    // Parses the output of "top -n 1" and picks this process's CPU column
    private static int queryAppCpuUsageByTopCommand() {
        // Starts at 1, and any matched row is raised to at least 1, so the method never returns
        // less than 1, even when no row for this pid is found.
        int result = 1;
        Process process;
        try {
            process = Runtime.getRuntime().exec("top -n 1");
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String line;
            int processorCount = Runtime.getRuntime().availableProcessors();
            // Upper limit of 100 per core; with 8 cores it is 800.
            int maxCpuUsage = 100 * processorCount;
            int appCpuColumnIndex = -1;

            while ((line = reader.readLine()) != null) {
                if (TextUtils.isEmpty(line)) {
                    Thread.sleep(1);
                    continue;
                }
                // Any line containing "CPU" counts as a header and resets the column index, so
                // rows seen before a header are skipped.
                int temp = getCPUIndex(line);
                if (temp != -1) {
                    appCpuColumnIndex = temp;
                }
                if (appCpuColumnIndex == -1) {
                    Thread.sleep(1);
                    continue;
                }
                // Leading spaces are stripped so the split gives no empty first token and the pid
                // lands at index 0.
                line = line.replaceFirst("^\\s+", "");
                String[] cpuInArr = line.split("\\s+");
                if (cpuInArr.length <= appCpuColumnIndex) {
                    Thread.sleep(1);
                    continue;
                }
                String cpuUsageStr = cpuInArr[appCpuColumnIndex];
                // A trailing percent sign is removed, so "12.5%" becomes "12.5".
                if (cpuUsageStr.endsWith("%")) {
                    cpuUsageStr = cpuUsageStr.substring(0, cpuUsageStr.lastIndexOf('%'));
                }
                // Accepts plain integers and decimals such as "7" or "12.5"; dashes, letters and
                // signed values skip the row.
                if (!cpuUsageStr.matches("^(([1-9]\\d*\\.?\\d+)|(0\\.\\d*[1-9])|(\\d+))$")) {
                    Thread.sleep(1);
                    continue;
                }
                // Matches the pid against the row's first column.
                if (cpuInArr[0].equals(String.valueOf(android.os.Process.myPid()))) {
                    // top reports per-core percentages, so the value is divided by the core count;
                    // with 8 cores, "200" becomes 25.
                    int tempCpuUsage = Math.round(Float.parseFloat(cpuUsageStr) / processorCount);
                    // Values at or above the limit keep the earlier result, and a later matching
                    // row replaces an earlier one.
                    if (tempCpuUsage < maxCpuUsage) {
                        result = tempCpuUsage;
                    }
                    result = Math.max(1, result);
                }
            }
            process.destroy();
        } catch (Exception e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Starts top and reads its whole output, so the call blocks until top ends; the cached values
     * are what the API 26+ getters return.
     */
    public static void queryCpuUsage() {
        appCpuForHigh = queryAppCpuUsageByTopCommand();
        sysCpuForHigh = querySystemCpuUsageByFreq();
    }

    public static int getAppCpuUsageForHigherVersion() {
        return appCpuForHigh;
    }

    /**
     * Returns -1 for any unparsable text, and callers treat -1 as failure, so a real value of -1
     * cannot be told apart from a failure.
     */
    private static long parseStrToLong(String str) {
        long ret = -1;
        try {
            ret = Long.parseLong(str);
        } catch (NumberFormatException e) {
        }
        return ret;
    }

    /**
     * Gives this process's share of all CPU time since the previous call, as a percentage of every
     * core together.
     */
    public static int getAppCpuUsageForLowerVersion() {
        int cpuUsage = 0;
        try {
            if (mProcStatFile == null) {
                mProcStatFile = new RandomAccessFile("/proc/stat", "r");
            }
            if (mAppStatFile == null) {
                mAppStatFile = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r");
            }
            mProcStatFile.seek(0L);
            mAppStatFile.seek(0L);
            String procStatString = mProcStatFile.readLine();
            String appStatString = mAppStatFile.readLine();
            if (procStatString == null || procStatString.isEmpty() ||
                    appStatString == null || appStatString.isEmpty()) {
                return cpuUsage;
            }
            // The aggregate line of /proc/stat puts two spaces after "cpu", so splitting on single
            // spaces leaves index 1 empty and the counters start at index 2.
            String[] procStats = procStatString.split(" ");
            String[] appStats = appStatString.split(" ");
            long cpuTime = 0;
            // Sums every counter on the line; one non-numeric token makes the call return 0.
            for (int i = 2; i < procStats.length; i++) {
                long a = parseStrToLong(procStats[i]);
                if (-1 == a) {
                    return 0;
                }
                cpuTime += a;
            }

            long userTime = 0;
            long systemTime = 0;
            // Indexes 13 and 14 hold the process's user and kernel ticks, fields 14 and 15 of
            // /proc/<pid>/stat; a shorter line leaves both at 0.
            if (appStats.length >= 15) {
                userTime = Long.parseLong(appStats[13]);
                systemTime = Long.parseLong(appStats[14]);
            }

            if (-1 == userTime || -1 == systemTime) {
                return 0;
            }
            long appTime = userTime + systemTime;
            // Uses the same lock as the system sampler, since both keep baselines in shared static
            // fields.
            synchronized (lock) {
                // The first call only records a baseline and returns 0.
                if (mLastCpuTime == null && mLastAppCpuTime == null) {
                    mLastCpuTime = cpuTime;
                    mLastAppCpuTime = appTime;
                    return 0;
                }
                // If total time rose by 400 ticks and the app's by 20, the result is 20*100/400 =
                // 5; if total time has not advanced, the result stays 0 and only the baseline is
                // updated.
                if (cpuTime - mLastCpuTime > 0) {
                    cpuUsage = (int) ((appTime - mLastAppCpuTime) * 100L / (cpuTime
                            - mLastCpuTime));
                }
                mLastCpuTime = cpuTime;
                mLastAppCpuTime = appTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpuUsage;
    }

    /**
     * Returns the index of the "CPU" column in a top header line, or -1.
     */
    private static int getCPUIndex(String line) {
        // Returns the first whitespace-split token that contains "CPU", such as "%CPU" or "CPU%";
        // leading spaces give an empty token at index 0.
        if (line.contains("CPU")) {
            String[] titles = line.split("\\s+");
            for (int i = 0; i < titles.length; i++) {
                if (titles[i].contains("CPU")) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * API 26 and above uses the value cached by queryCpuUsage; older versions take a fresh /proc
     * delta.
     */
    public static int getAppCpuUsage() {
        return Build.VERSION.SDK_INT >= 26 ? getAppCpuUsageForHigherVersion() : getAppCpuUsageForLowerVersion();
    }

    public static int getSystemCpuUsage() {
        return Build.VERSION.SDK_INT >= 26 ? getSysCpuUsageForHigherVersion() : getSysCpuUsageForLowerVersion();
    }

    /**
     * Rates device load as the change in busy time over the change in total time, using the first
     * seven counters of /proc/stat.
     */
    public static int getSysCpuUsageForLowerVersion() {
        int sysCpuUsage = 0;
        try {
            if (mProcStatFile == null) {
                mProcStatFile = new RandomAccessFile("/proc/stat", "r");
            }
            mProcStatFile.seek(0L);
            String procStatString = mProcStatFile.readLine();
            if (procStatString == null || procStatString.isEmpty()) {
                return sysCpuUsage;
            }
            String[] procStats = procStatString.split(" ");
            // Needs indexes 2 to 8, the user, nice, system, idle, iowait, irq and softirq
            // counters; a shorter line returns 0.
            if (procStats.length < 9) {
                return sysCpuUsage;
            }
            Long cpuTime = Long.parseLong(procStats[2]) + Long.parseLong(procStats[3]) + Long.parseLong(procStats[4]) + Long.parseLong(procStats[5])
                    + Long.parseLong(procStats[6]) + Long.parseLong(procStats[7]) + Long.parseLong(procStats[8]);

            // Index 5 is the idle counter, so busy time is the total minus this value.
            Long idleTime = Long.parseLong(procStats[5]);

            synchronized (lock) {
                // As in the app sampler, the first call only stores a baseline and returns 0.
                if (mLastSysCpuTime == null && mLastSysIdleTime == null) {
                    mLastSysCpuTime = cpuTime;
                    mLastSysIdleTime = idleTime;
                    return 0;
                }
                // Skipping a zero change avoids dividing by zero; if the total rose by 1000 and
                // idle by 700, the result is 300*100/1000 = 30.
                if (cpuTime - mLastSysCpuTime != 0) {
                    sysCpuUsage = (int) ((cpuTime - idleTime - (mLastSysCpuTime - mLastSysIdleTime)) * 100L / (cpuTime
                            - mLastSysCpuTime));
                }
                mLastSysCpuTime = cpuTime;
                mLastSysIdleTime = idleTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sysCpuUsage;
    }

    public static int getSysCpuUsageForHigherVersion() {
        return sysCpuForHigh;
    }

    /**
     * Divides through BigDecimal built from decimal strings, with rounding mode 4 being half-up at
     * the given scale; div(1, 3, 2) gives 0.33. A negative scale throws IllegalArgumentException,
     * and v2 of 0 throws ArithmeticException.
     */
    public static double div(double v1, double v2, int scale) {
        double result;
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        result = b1.divide(b2, scale, 4).doubleValue();
        return result;
    }

    /**
     * Returns the share of RAM in use, cut to a whole percent; a null context returns 0.
     */
    public static int getMemUsage(Context context) {
        if (context == null) {
            return 0;
        }
        double result = 0;
        long availMem = getAvailableMemory(context);
        if (0 == totalMemory) {
            totalMemory = getTotalMemory();
        }
        if (0 != totalMemory) {
            // percentage of total memory in use
            result = div((totalMemory - availMem) * 100.0, totalMemory, 2);
        }
        return (int) result;
    }

    private static long getAvailableMemory(Context context) {
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            // With no ActivityManager, the MemoryInfo keeps its default availMem of 0.
            if (am != null) {
                am.getMemoryInfo(mi);
            }
            return mi.availMem;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Reads only the first line of /proc/meminfo and requires it to contain MemTotal; any failure
     * returns 0.
     */
    private static long getTotalMemory() {
        String str1 = "/proc/meminfo";
        String str2;
        int ram = 0;
        try {
            if (memInfoFile == null) {
                memInfoFile = new RandomAccessFile(str1, "r");
            } else {
                memInfoFile.seek(0L);
            }
            str2 = memInfoFile.readLine();
            int startIndex = str2.indexOf("MemTotal:");
            if (startIndex < 0) {
                return 0;
            }
            // Keeps only the digits, so "MemTotal:  3809408 kB" gives 3809408, which is multiplied
            // by 1024 into bytes on return.
            ram = Integer.parseInt(str2.substring(startIndex).replaceAll("\\D+", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ram * 1024L;
    }
}
