package com.huawei.bigdata.distribution.tasks;

import com.huawei.bigdata.distribution.model.Node;
import com.huawei.bigdata.distribution.reader.ActionResponse;
import com.huawei.bigdata.distribution.reader.model.Task;

import java.io.UnsupportedEncodingException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A SimpleTask that also gives each node its own decoded log path as a parameter.
 */
public class SimpleTask4LogCollect extends SimpleTask {

    private static final Logger LOG = LoggerFactory.getLogger(SimpleTask4LogCollect.class);
    /**
     * Keyed by host name; each value is a Base64-encoded UTF-8 path. Must be set before
     * getExecutable runs.
     */
    private Map<String, String> logPaths;

    /**
     * constructor
     *
     * @param task the task to be executed
     */
    public SimpleTask4LogCollect(Task task) {
        super(task);
    }

    /**
     * constructor
     *
     * @param confPath path of the task configuration
     * @param taskId id of the task in the configuration
     */
    public SimpleTask4LogCollect(String confPath, String taskId) {
        super(confPath, taskId);
    }

    /**
     * Creates the fragment with the node's decoded log path added to the parameters
     */
    @Override
    Callable<ActionResponse> getExecutable(Node node) {
        // Copies the params so the per-node path never lands in the map the other nodes share.
        Map<String, String> curParams = new HashMap<>();
        if (this.params != null) {
            curParams.putAll(this.params);
        }
        try {
            // A host with no entry gives a NullPointerException, which this method does not catch.
            byte[] bytes = logPaths.get(node.getHostName()).getBytes("UTF-8");
            byte[] decode = Base64.getDecoder().decode(bytes);
            // The path is wrapped in double quotes, so /var/log/a b is passed as "/var/log/a b".
            curParams.put("OBS_LOGPATH", "\"" + new String(decode, "UTF-8") + "\"");
        } catch (UnsupportedEncodingException e) {
            LOG.error("", e);
        }
        // Drops "AccessKeyId=" and the 20 characters after it from the logged text only; the
        // params passed on are unchanged.
        LOG.info("LogCollect parameters: {}", curParams.toString().replaceAll("AccessKeyId=.{20}", ""));
        return factory.produce(SimpleTaskFragment.class,new Object[]{node, task, curParams});
    }

    /**
     * set logPath
     *
     * @param logPaths
     */
    public void setLogPaths(Map<String, String> logPaths) {
        this.logPaths = logPaths;
    }
}
