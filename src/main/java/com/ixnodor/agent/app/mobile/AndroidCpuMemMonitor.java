package com.ixnodor.agent.app.mobile;

import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Samples the CPU use every few seconds into cpuUsedPercent (0 to 100), which crash and ANR
 * records carry. It reads the device totals of /proc/stat; where that file is closed to apps
 * (Android 8 and later) it takes this process's share of all cores instead.
 */
public class AndroidCpuMemMonitor extends Thread {
    public static final AtomicInteger cpuUsedPercent = new AtomicInteger(0);
    private static final long INTERVAL_MILLI = 5000;

    public AndroidCpuMemMonitor() {
        super("IxnodorCpuMonitor");
    }

    @Override
    public void run() {
        long[] lastStat = readProcStat();
        long lastCpu = Process.getElapsedCpuTime();
        long lastWall = System.nanoTime();
        while (true) {
            try {
                Thread.sleep(INTERVAL_MILLI);
            } catch (InterruptedException e) {
                return;
            }
            try {
                long[] stat = readProcStat();
                if (stat != null && lastStat != null) {
                    long total = stat[0] - lastStat[0];
                    long idle = stat[1] - lastStat[1];
                    if (total > 0) cpuUsedPercent.set(clamp((int) ((total - idle) * 100 / total)));
                } else {
                    long cpu = Process.getElapsedCpuTime();
                    long wall = System.nanoTime();
                    long wallMilli = (wall - lastWall) / 1000000L;
                    int cores = Runtime.getRuntime().availableProcessors();
                    if (wallMilli > 0 && cores > 0)
                        cpuUsedPercent.set(clamp((int) ((cpu - lastCpu) * 100 / (wallMilli * cores))));
                    lastCpu = cpu;
                    lastWall = wall;
                }
                lastStat = stat;
            } catch (Exception e) {
            }
        }
    }

    private static int clamp(int percent) {
        return percent < 0 ? 0 : (percent > 100 ? 100 : percent);
    }

    /**
     * {total, idle} jiffies of the "cpu" line, or null when the file cannot be read.
     */
    private static long[] readProcStat() {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/stat"));
            String line = br.readLine();
            if (line == null || !line.startsWith("cpu ")) return null;
            String[] parts = line.trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < parts.length; i++) total += Long.parseLong(parts[i]);
            // idle plus iowait
            long idle = Long.parseLong(parts[4]) + (parts.length > 5 ? Long.parseLong(parts[5]) : 0);
            return new long[]{total, idle};
        } catch (Exception e) {
            return null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
