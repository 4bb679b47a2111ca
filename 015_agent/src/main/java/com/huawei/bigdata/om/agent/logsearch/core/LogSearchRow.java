package com.huawei.bigdata.om.agent.logsearch.core;

import java.util.Objects;

/**
 * Identifies one log entry found by a search: the file and the number of its head line.
 */
public class LogSearchRow {
    private final int lineNumber;

    private final String logFile;

    public LogSearchRow(int lineNumber, String logFile) {
        this.lineNumber = lineNumber;
        this.logFile = logFile;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LogSearchRow)) {
            return false;
        }
        LogSearchRow other = (LogSearchRow) obj;
        return lineNumber == other.lineNumber && Objects.equals(logFile, other.logFile);
    }

    @Override
    public int hashCode() {
        return Objects.hash(lineNumber, logFile);
    }
}
