/*
 * Receives command output one line at a time, then a single finish call with the exit code.
 */
package com.huawei.bigdata.executor.service;

public interface ConsoleTailerListener {

    void handle(String line);

    Object finished(int exitCode);

}
