/*
 * Starts, stops or restarts role instances. createHandlerPipeline checks the actionType parameter,
 * lower-cases it and writes it back. It then queues a verify step followed by start, stop, or
 * stop-then-start tasks. initClusterId finds the cluster id from the first source present: an
 * explicit clusterId, the node list in node mode, or an action list.
 * processCommandDescriptionLocale maps the same action type to a description key, with a generic
 * fallback.
 */
package com.huawei.bigdata.om.controller.operation.command;

import com.google.common.collect.ImmutableSet;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.operation.Command;
import com.huawei.bigdata.om.controller.operation.CommandHandlerPipeline;
import com.huawei.bigdata.om.controller.operation.CommandParams;
import com.huawei.bigdata.om.controller.operation.annotation.CommandMeta;
import com.huawei.bigdata.om.controller.operation.commandtask.roleinsope.RoleInsOpeStartCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.roleinsope.RoleInsOpeStopCommandTask;
import com.huawei.bigdata.om.controller.operation.commandtask.roleinsope.RoleInsOpeVerifyCommandTask;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * 对角色实例进行启停操作
 */
@Scope("prototype")
@CommandMeta(stepFixed = true,
        isAbort = true,
        commandOptionType = CommandOptionType.LIFECYCLE)
public class RoleInstanceOpeCommand implements Command {
    private static final Logger log = LoggerFactory.getLogger(RoleInstanceOpeCommand.class);
    /**
     * These are the accepted action types, all in lower case. Callers lower-case the input before
     * checking membership, so "Restart" matches.
     */
    private static final Set<String> ACTIONS = ImmutableSet.of("start",
            "stop", "restart");

    /**
     * The cluster helper is injected. Only initClusterId uses it, to enrich nodes and derive a
     * cluster id.
     */
    @Autowired
    private ClusterUtil clusterUtil;

    public RoleInstanceOpeCommand() {
    }

    @Override
    public void createHandlerPipeline(final CommandParams commandParams, final CommandHandlerPipeline handlerPipeline) {
        Optional<String> optional = commandParams.getOptParam("actionType", String.class);
        String actionType;
        // actionType is assigned only when the optional is present, because the || short-circuits.
        // A missing value and an unknown one such as "pause" both throw the same exception. "STOP"
        // becomes "stop" and passes.
        if (!optional.isPresent() || !ACTIONS.contains(actionType = optional.get().toLowerCase())) {
            throw new IllegalArgumentException("operation type is null");
        }
        // The normalised value is written back under the same key, so the parameter holds
        // "restart" even if the caller sent "RESTART".
        commandParams.addParam("actionType", actionType);
        //  校验
        handlerPipeline.addPipeline("RESID_OM_STEPCOMMON_0001", RoleInsOpeVerifyCommandTask.class);
        // The check above limits actionType to the three accepted values, so default handles only
        // "restart". It queues stop before start.
        switch (actionType) {
            case "start":
                //  启动角色实例
                handlerPipeline.addPipeline("RESID_OM_ROLEINSTANCE_0001", RoleInsOpeStartCommandTask.class);
                break;
            case "stop":
                //  停止角色实例
                handlerPipeline.addPipeline("RESID_OM_ROLEINSTANCE_0002", RoleInsOpeStopCommandTask.class);
                break;
            default:
                //  重启角色实例
                handlerPipeline.addPipeline("RESID_OM_ROLEINSTANCE_0002", RoleInsOpeStopCommandTask.class)
                        .addPipeline("RESID_OM_ROLEINSTANCE_0001", RoleInsOpeStartCommandTask.class);
                break;
        }
    }

    @Override
    public int initClusterId(final CommandParams commandParams) {
        // An explicit clusterId takes precedence over both the node model and the action list.
        if (commandParams.containsKey("clusterId")) {
            return commandParams.getParam("clusterId", Integer.class);
        }
        // model may be null. Calling equalsIgnoreCase on the literal returns false for null, so
        // the code falls through to the actionList check.
        String model = commandParams.getParam("model", String.class);
        //  节点模式，从节点相关信息中获取集群ID
        if ("node".equalsIgnoreCase(model)) {
            Optional<List<Node>> optional = commandParams.getOptListParam("nodes", Node.class);
            if (!optional.isPresent() || CollectionUtils.isEmpty(optional.get())) {
                // Node mode requires a non-empty node list. An absent list and an empty list both
                // throw.
                throw new IllegalArgumentException("nodes is null");
            }
            // The node list is passed to addFullInfoToNode before getClusterId reads
            // node.getClusterId() through the lambda.
            clusterUtil.addFullInfoToNode(optional.get());
            // The lambda adds each node's cluster id to the set that getClusterId passes in.
            return clusterUtil.getClusterId(optional.get(), (clusterIdSet, node) -> {
                clusterIdSet.add(node.getClusterId());
            });
        }

        // Without clusterId and outside node mode, the id comes from the action list.
        if (commandParams.containsKey("actionList")) {
            return clusterUtil.getClusterId(commandParams.getListParam("actionList", Action.class));
        }
        // This is reached when there is no clusterId, the model is not node mode, and no
        // actionList is present.
        throw new IllegalArgumentException("actionList is null");
    }

    @Override
    public String processCommandDescriptionLocale(CommandParams commandParams) {
        Optional<String> optional = commandParams.getOptParam("actionType", String.class);
        // A missing or unrecognised action type falls back to the generic description key instead
        // of throwing, unlike createHandlerPipeline.
        if (!optional.isPresent() || !ACTIONS.contains(optional.get().toLowerCase())) {
            return "RESID_OM_COMMAND_DESCRIPTION_0014";
        }

        // The check above limits the value to start, stop or restart in any letter case.
        // Upper-casing maps each to its case, so default only repeats the fallback key.
        switch (StringUtils.upperCase(optional.get())) {
            case "START":
                return "RESID_OM_COMMAND_DESCRIPTION_0071";
            case "STOP":
                return "RESID_OM_COMMAND_DESCRIPTION_0072";
            case "RESTART":
                return "RESID_OM_COMMAND_DESCRIPTION_0073";
            default:
                return "RESID_OM_COMMAND_DESCRIPTION_0014";
        }
    }
}
