package com.huawei.bigdata.om.controller.agent.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Command;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.CommandResponse;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.api.model.Node;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Action channel handler interface to decide which kind of action channel is used to
 * execute the commands present in action
 *
 */
interface ActionChannelHandler<T> {
    /**
     * Execute commands based on the action channel specified with the default timeout and number of retry configured
     *
     * @param commands commands to execute
     * @param params action channel parameters
     * @param on on clause having details of machine on which commands need to be executed
     * @param response node setup response where response of each command need to be populated
     * @return action response
     */
    public CommandResponse execute(List<Command> commands,
            Map<QName, String> params,
            T on, NodeSetupResponse response);

    /**
     * Execute commands based on the action channel specified with the given timeout period
     *
     * @param commands commands to execute
     * @param on on clause having details of machine on which commands need to be executed
     * @param response node setup response where response of each command need to be populated
     * @param timeOutInMillis timeout in milli seconds
     * @return action response
     */
    public CommandResponse execute(List<Command> commands,
            T on, NodeSetupResponse response, int timeOutInMillis);

    /**
     * Targets a concrete Node instead of the type parameter, and takes channel parameters, a
     * timeout in milliseconds and the log collection flag. Unlike the fullest overload below, it
     * has no retry count.
     */
    public CommandResponse execute(List<Command> commands,
                                   Map<QName, String> params, Node node, NodeSetupResponse response, int timeOutInMillis,boolean collectLog);

    /**
     * Stores a node-level parameter under a QName key.
     */
    void putNodeParam(QName key,String value);

    /**
     * String-keyed counterpart of the QName variant above.
     */
    void putNodeParam(String key,String value);

    /**
     * Execute commands based on the action channel specified with the given timeout period and number of retry
     *
     * @param commands commands to execute
     * @param params action channel parameters
     * @param on on clause having details of machine on which commands need to be executed
     * @param response node setup response where response of each command need to be populated
     * @param retry number of times the command should be executed
     * @param timeOutInMillis timeout in milli seconds
     * @param collectLog whether logs should be collected
     * @return action response
     */
    public CommandResponse execute(List<Command> commands,
            Map<QName, String> params,
            T on,
            NodeSetupResponse response,
            int timeOutInMillis,
            int retry,
            boolean collectLog);
}
