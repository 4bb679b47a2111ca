package com.huawei.bigdata.om.agent.logsearch.core;

import com.huawei.bigdata.om.agent.logsearch.model.LogicLine;

/**
 * LogSearchEngine passes its LogStash as this listener.
 */
public interface ILogSearchListener {
    /**
     * Log search feedback listener.
     *
     * @param taskId task id.
     * @param logLine logic line.
     */
    public void feedback(String taskId, LogicLine logLine);
}
