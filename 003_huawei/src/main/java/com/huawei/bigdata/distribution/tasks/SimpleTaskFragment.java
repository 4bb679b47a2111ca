/*
 * Runs a task's actions in order against one node and returns an ActionResponse describing how far
 * it got. Each action gets its own channel handler, which receives any override parameters as
 * qualified names before executing, and the loop stops at the first command response that is not
 * successful. Exceptions are turned into a command response marked unsuccessful and incomplete.
 */
package com.huawei.bigdata.distribution.tasks;

import com.huawei.bigdata.distribution.channel.ActionChannelFactory;
import com.huawei.bigdata.distribution.channel.ActionChannelHandler;
import com.huawei.bigdata.distribution.model.Node;
import com.huawei.bigdata.distribution.reader.ActionResponse;
import com.huawei.bigdata.distribution.reader.CommandResponse;
import com.huawei.bigdata.distribution.reader.model.Action;
import com.huawei.bigdata.distribution.reader.model.Command;
import com.huawei.bigdata.distribution.reader.model.Task;
import com.huawei.bigdata.distribution.util.Constant;
import com.huawei.hadoop.om.rest.exception.NetWorkAbnormalException;

import java.util.Map;
import java.util.concurrent.Callable;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope makes the factory create a new fragment, with its own node, task and parameters,
 * on every request.
 */
@Component
@Scope("prototype")
class SimpleTaskFragment implements Callable<ActionResponse> {

    private static final Logger LOG = LoggerFactory.getLogger(SimpleTask.class);

    private Node node;
    private Task task;
    private Map<String, String> params;

    /**
     * The values come from the explicit constructor arguments passed to getBean by
     * MethodLevelInstanceFactory.
     */
    @Autowired
    public SimpleTaskFragment(Node node, Task task, Map<String, String> params) {
        this.node = node;
        this.task = task;
        this.params = params;
    }

    /**
     * call task
     *
     * @return response of the last executed action
     */
    @Override
    public ActionResponse call() {

        ActionResponse resp = new ActionResponse();
        resp.setNode(node);
        try {
            for (Action a : task.getActions()) {
                // Recorded before executing, so that if the handler throws, the response still
                // names the action that was running.
                resp.setLastAction(a);
                ActionChannelHandler<Node> h = ActionChannelFactory.produceActionChannel(a);
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        h.putNodeParam(new QName(entry.getKey()), entry.getValue());
                    }
                }
                resp.setLastCommandResponse(h.execute(a, node, resp));
                // Breaking here leaves the failed command response as the last one, so later
                // actions are skipped and the caller sees that failure.
                if (!resp.getLastCommandResponse().isSuccess()) break;
            }
            LOG.debug("Task execution in cloud complete for {} with result {}", node.getId(),
                    resp.getLastCommandResponse().isSuccess());
            return resp;
        } catch (NetWorkAbnormalException e) {
            LOG.error("Task execution failed", e);
            // No command has responded yet, for example when the first action throws, so a
            // placeholder built from an empty Command is created to hold the failure flags.
            if (null == resp.getLastCommandResponse()) {
                resp.setLastCommandResponse(CommandResponse.init(new Command()));
            }
            resp.getLastCommandResponse().setSuccess(Boolean.FALSE);
            resp.getLastCommandResponse().setCompleted(Boolean.FALSE);
            // Only network faults set this exit code; other failures keep whatever exit code the
            // last response had.
            resp.getLastCommandResponse().setExitCode(Constant.ALARM_CAUSE_SSH_CONNECTION_FAULT);
        } catch (Throwable e) {  // intend to catch all defensively
            LOG.error("Task execution failed", e);
            if (null == resp.getLastCommandResponse()) {
                resp.setLastCommandResponse(CommandResponse.init(new Command()));
            }
            resp.getLastCommandResponse().setSuccess(Boolean.FALSE);
            resp.getLastCommandResponse().setCompleted(Boolean.FALSE);
        }
        return resp;
    }
}
