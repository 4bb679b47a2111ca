/*
 * Runs the node-agent upgrade once the Spring context refreshes under the upgrade profile. It
 * reads the optional node list, then builds one set of task parameters that every node shares. It
 * calls the node-setup service for each chosen node in turn and collects a result line per node in
 * memory. The output file is written only after the loop. An IOException from reading the list or
 * writing the file is therefore only logged, and no output file is left behind.
 */
package com.huawei.bigdata.om.controller.controllerupgrade;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupProperties;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.bootstrap.ControllerService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.nodesetup.ConfigureNodeTask;
import com.huawei.bigdata.om.controller.util.Constant;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Profile;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

/**
 * The upgrade run of ControllerService -upgrade (profile controller-upgrade-mode). Once the context
 * has rebuilt the persisted state, it submits the POST_SUBMIT_UPGRADE node-setup task to the agent
 * of every registered node (or of the nodes whose IP addresses nodeagent.upgrade.selectedNodeFile
 * lists, one a line), over SSH as nodeagent.upgrade.user with nodeagent.upgrade.password, the
 * operation type (upgrade or rollback) as the task's OPERATION_TYPE, and writes one line per node,
 * "IP SUCCESS" or "IP FAILURE reason", to nodeagent.upgrade.outputFile.
 */
@Component
@Profile(ControllerService.PROFILE_UPGRADE_MODE)
public class NodeAgentUpgradeRunner implements ApplicationListener<ContextRefreshedEvent> {

    private static final Logger LOG = LoggerFactory.getLogger(NodeAgentUpgradeRunner.class);

    private static final QName OPERATION_TYPE = new QName("OPERATION_TYPE");

    @Autowired
    private NodeSetupServiceImpl nodeSetupService;

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        // Only IOException is caught here. A runtime failure outside the per-node try reaches the
        // event publisher.
        try {
            upgrade();
        } catch (IOException e) {
            LOG.error("Failed to upgrade the node agents.", e);
        }
    }

    /**
     * Upgrades the selected agents and writes the output file.
     */
    public void upgrade() throws IOException {
        String selectedNodeFile = System.getProperty(ControllerService.PROPERTY_UPGRADE_SELECTED_NODE_FILE);
        // Null means no filter, so every node is upgraded. A file that exists but holds only blank
        // lines gives an empty list, so no node matches.
        List<String> selected = null;
        if (StringUtils.isNotEmpty(selectedNodeFile)) {
            selected = new ArrayList<>();
            for (String line : Files.readAllLines(Paths.get(selectedNodeFile), StandardCharsets.UTF_8)) {
                if (StringUtils.isNotBlank(line)) {
                    // Lines are trimmed because matching against getHostIP is exact string
                    // equality.
                    selected.add(line.trim());
                }
            }
        }
        // The parameters are built once and passed unchanged for every node.
        NodeSetupProperties properties = new NodeSetupProperties();
        properties.addTaskParam(Task.Id.POST_SUBMIT_UPGRADE, Constant.SSH_USER,
            System.getProperty(ControllerService.PROPERTY_UPGRADE_USER));
        // Only the password falls back to an empty string when its property is unset. The user and
        // operation type are passed as null in that case.
        properties.addTaskParam(Task.Id.POST_SUBMIT_UPGRADE, Constant.SSH_PASSWORD,
            System.getProperty(ControllerService.PROPERTY_UPGRADE_PASSWORD, ""));
        properties.addTaskParam(Task.Id.POST_SUBMIT_UPGRADE, OPERATION_TYPE,
            System.getProperty(ControllerService.PROPERTY_UPGRADE_OPERATION_TYPE));

        StringBuilder output = new StringBuilder();
        // Iterates a snapshot, so nodes registered or removed during the run do not affect the
        // loop.
        for (ManagedNode node : new ArrayList<>(ManagedNode.getAllNodes())) {
            if (selected != null && !selected.contains(node.getHostIP())) {
                continue;
            }
            LOG.info("Upgrading the node agent of {}.", node.getHostIP());
            String result;
            try {
                NodeSetupResponse response = nodeSetupService.postSubmitUpgradeExecute(ConfigureNodeTask.convert(node),
                    properties);
                // SUCCESS requires a last command response that reports success. Otherwise the
                // line is "FAILURE " plus the trimmed stderr. With no response at all it ends in
                // just "FAILURE ", with a trailing space.
                result = response.getLastCommandResponse() != null && response.getLastCommandResponse().isSuccess()
                    ? "SUCCESS" : "FAILURE " + (response.getLastCommandResponse() == null ? ""
                        : StringUtils.trimToEmpty(response.getLastCommandResponse().getStdErr()));
            } catch (RuntimeException e) {
                LOG.error("Failed to upgrade the node agent of {}.", node.getHostIP(), e);
                // One node's runtime failure is recorded and the loop moves on. A null message
                // gives "FAILURE null".
                result = "FAILURE " + e.getMessage();
            }
            output.append(node.getHostIP()).append(' ').append(result).append(System.lineSeparator());
        }
        // Files.write creates or truncates the file, so earlier results are replaced. When no node
        // matched, the file is empty.
        Files.write(Paths.get(System.getProperty(ControllerService.PROPERTY_UPGRADE_OUTPUT_FILE)),
            output.toString().getBytes(StandardCharsets.UTF_8));
        LOG.info("Node agent upgrade finished:{}{}", System.lineSeparator(), output);
    }
}
