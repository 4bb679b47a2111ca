package com.huawei.bigdata.executor;

/**
 * The main class of the MapReduce job that JobManagementTest submits: it runs until YARN kills
 * its launcher.
 */
public final class SleepMain {
    private SleepMain() {
    }

    public static void main(String[] args) throws InterruptedException {
        Thread.sleep(120_000L);
    }
}
