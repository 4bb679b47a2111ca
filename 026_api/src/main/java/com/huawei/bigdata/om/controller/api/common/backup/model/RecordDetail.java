package com.huawei.bigdata.om.controller.api.common.backup.model;

import java.io.Serializable;

/**
 * The detail text of a backup or recovery record, one line per entry: a data category opens a
 * section ("name:"), and info, warning and error lines carry their level in front.
 */
public class RecordDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private final StringBuilder detail = new StringBuilder();

    public RecordDetail() {
    }

    /**
     * A detail that starts with the text kept before, as read back from the store.
     */
    public RecordDetail(String text) {
        detail.append(text);
    }

    public synchronized void appendLevel1(String categoryName) {
        appendLine(categoryName + ":");
    }

    public synchronized void appendDetail(String text) {
        appendLine(text);
    }

    public synchronized void appendInfo(String text) {
        appendLine("[INFO] " + text);
    }

    public synchronized void appendWarn(String text) {
        appendLine("[WARN] " + text);
    }

    public synchronized void appendError(String text) {
        appendLine("[ERROR] " + text);
    }

    public synchronized String getDetail() {
        return detail.toString();
    }

    private void appendLine(String line) {
        if (detail.length() > 0) {
            detail.append('\n');
        }
        detail.append(line);
    }
}
