/*
 * Holds the statistics of a Presto statement as Jackson reads them from JSON, with each
 * @JsonProperty binding one JSON key to the field of the same name. Every counter is kept as a
 * String, so a caller must parse a value such as "1024" before doing any arithmetic on it. Only
 * state is converted into a PrestoJobStatus. The getters and setters read and replace fields with
 * no checks, and toString reports just completedSplits and state.
 */
package com.huawei.bigdata.executor.model.presto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bigdata.common.constant.PrestoJobStatus;

public class StatementStats {
    /**
     * A JSON number such as 42 is stored here as the text "42", and no range check applies because
     * nothing in this class parses it.
     */
    @JsonProperty("completedSplits")
    private String completedSplits;
    @JsonProperty("cpuTimeMillis")
    private String cpuTimeMillis;
    @JsonProperty("elapsedTimeMillis")
    private String elapsedTimeMillis;
    @JsonProperty("nodes")
    private String nodes;
    /**
     * Because it is text, a byte count too large for an int or a long still deserializes without
     * error.
     */
    @JsonProperty("peakMemoryBytes")
    private String peakMemoryBytes;
    @JsonProperty("processedBytes")
    private String processedBytes;
    @JsonProperty("processedRows")
    private String processedRows;
    @JsonProperty("queued")
    private String queued;
    @JsonProperty("queuedSplits")
    private String queuedSplits;
    /**
     * Time values are also kept as text, so comparing two of them as strings orders them by their
     * characters, not by their size ("900" sorts after "1200").
     */
    @JsonProperty("queuedTimeMillis")
    private String queuedTimeMillis;
    @JsonProperty("runningSplits")
    private String runningSplits;
    @JsonProperty("scheduled")
    private String scheduled;
    @JsonProperty("spilledBytes")
    private String spilledBytes;
    /**
     * Unlike the other fifteen fields, this one is turned into a PrestoJobStatus during
     * deserialization, so status checks can use that type directly instead of matching text.
     */
    @JsonProperty("state")
    private PrestoJobStatus state;
    @JsonProperty("totalSplits")
    private String totalSplits;
    @JsonProperty("wallTimeMillis")
    private String wallTimeMillis;

    public String getCompletedSplits() {
        return completedSplits;
    }

    public void setCompletedSplits(String completedSplits) {
        this.completedSplits = completedSplits;
    }

    public String getCpuTimeMillis() {
        return cpuTimeMillis;
    }

    public void setCpuTimeMillis(String cpuTimeMillis) {
        this.cpuTimeMillis = cpuTimeMillis;
    }

    public String getElapsedTimeMillis() {
        return elapsedTimeMillis;
    }

    public void setElapsedTimeMillis(String elapsedTimeMillis) {
        this.elapsedTimeMillis = elapsedTimeMillis;
    }

    public String getNodes() {
        return nodes;
    }

    public void setNodes(String nodes) {
        this.nodes = nodes;
    }

    public String getPeakMemoryBytes() {
        return peakMemoryBytes;
    }

    public void setPeakMemoryBytes(String peakMemoryBytes) {
        this.peakMemoryBytes = peakMemoryBytes;
    }

    public String getProcessedBytes() {
        return processedBytes;
    }

    public void setProcessedBytes(String processedBytes) {
        this.processedBytes = processedBytes;
    }

    public String getProcessedRows() {
        return processedRows;
    }

    public void setProcessedRows(String processedRows) {
        this.processedRows = processedRows;
    }

    public String getQueued() {
        return queued;
    }

    public void setQueued(String queued) {
        this.queued = queued;
    }

    public String getQueuedSplits() {
        return queuedSplits;
    }

    public void setQueuedSplits(String queuedSplits) {
        this.queuedSplits = queuedSplits;
    }

    public String getQueuedTimeMillis() {
        return queuedTimeMillis;
    }

    public void setQueuedTimeMillis(String queuedTimeMillis) {
        this.queuedTimeMillis = queuedTimeMillis;
    }

    public String getRunningSplits() {
        return runningSplits;
    }

    public void setRunningSplits(String runningSplits) {
        this.runningSplits = runningSplits;
    }

    public String getScheduled() {
        return scheduled;
    }

    public void setScheduled(String scheduled) {
        this.scheduled = scheduled;
    }

    public String getSpilledBytes() {
        return spilledBytes;
    }

    public void setSpilledBytes(String spilledBytes) {
        this.spilledBytes = spilledBytes;
    }

    public PrestoJobStatus getState() {
        return state;
    }

    /**
     * The value is not checked, so null is accepted and toString then prints "state:null".
     */
    public void setState(PrestoJobStatus state) {
        this.state = state;
    }

    public String getTotalSplits() {
        return totalSplits;
    }

    public void setTotalSplits(String totalSplits) {
        this.totalSplits = totalSplits;
    }

    public String getWallTimeMillis() {
        return wallTimeMillis;
    }

    public void setWallTimeMillis(String wallTimeMillis) {
        this.wallTimeMillis = wallTimeMillis;
    }

    @Override
    public String toString() {
        // Only two of the sixteen fields are printed, and unset ones appear as null, for example
        // "{ completedSplits:null, state:null }".
        return "{ "
                + "completedSplits:" + completedSplits
                + ", " + "state:" + state
                + " }";
    }
}
