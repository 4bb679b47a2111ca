/*
 * Holds the parameters for a log collection request: the target nodes, a per-key log path map, the
 * names of the target logs, and two numeric values.
 */
package com.huawei.bigdata.executor.service.clustersetup;

import java.util.List;
import java.util.Map;

/**
 * Property names come from the accessor names, so the keys are "duringtime", "dateTime",
 * "nodelist", "logpath" and "targetlogs". Unlike its neighbours, this class carries no
 * ignoreUnknown annotation.
 */
public class LogCollectTemplate {
    /**
     * Boxed types let each of these values be null when it is not supplied.
     */
    private Integer duringtime;

    private Long dateTime;

    private List<Node> nodelist;

    private Map<String, String> logpath;

    private List<String> targetlogs;

    public Integer getDuringtime() {
        return duringtime;
    }

    public void setDuringtime(Integer duringtime) {
        this.duringtime = duringtime;
    }

    public Long getDateTime() {
        return dateTime;
    }

    public void setDateTime(Long dateTime) {
        this.dateTime = dateTime;
    }

    public List<Node> getNodelist() {
        return nodelist;
    }

    public void setNodelist(List<Node> nodelist) {
        this.nodelist = nodelist;
    }

    public Map<String, String> getLogpath() {
        return logpath;
    }

    public void setLogpath(Map<String, String> logpath) {
        this.logpath = logpath;
    }

    public List<String> getTargetlogs() {
        return targetlogs;
    }

    public void setTargetlogs(List<String> targetlogs) {
        this.targetlogs = targetlogs;
    }
}
