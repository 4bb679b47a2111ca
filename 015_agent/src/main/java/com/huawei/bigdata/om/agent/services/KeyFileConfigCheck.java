/*
 * Supplies the argument array for a key-file configuration check script. The array holds the
 * script path under the agent's bin/autocheck folder, a comma-separated list of installed roles
 * with their install homes, and the path of the etc/agent/autocheck/fileconfig list. The role list
 * comes from the node context's installed processes and always ends with the agent's own entry,
 * which is marked OMS on OMS nodes. Every path is built from the nodeagent.home system property.
 */
package com.huawei.bigdata.om.agent.services;

import com.huawei.bigdata.om.controller.api.common.process.Process;

import java.io.File;
import java.util.Map;
import java.util.Map.Entry;

import org.springframework.stereotype.Service;

@Service
public class KeyFileConfigCheck extends KeyFileCheck {
    private static final String AGENT_CONFIG_FOLDERNAME = "autocheck";

    private static final String AGENT_BIN_FOLDNAME = "bin";

    private static final String INSTALL_HOME_SEPERATOR = ":";

    private static final String PROCESS_SEPERATOR = ",";

    private static final String AGENT_ROLE = "NodeAgent";

    private static final String OMS_ROLE = "OMS";

    /**
     * The elements are in the order script, instance list, config list. The instance list is a
     * single argument even though it holds several entries.
     */
    @Override
    protected String[] getExecCommand() {
        String checkCommand = System.getProperty("nodeagent.home") + "/"
                 + AGENT_BIN_FOLDNAME + "/"
                 + AGENT_CONFIG_FOLDERNAME + "/"
                 + "check_file_config.sh";
        String checkFile = System.getProperty("nodeagent.home") + "/"
                 + "etc/agent" + "/"
                 + AGENT_CONFIG_FOLDERNAME + "/"
                 + "fileconfig";
        return new String[] {checkCommand, getInstalledInstance(), checkFile};
    }

    private String getInstalledInstance() {
        Map<String, Process> installedProcesses = nodeContext.getInstalledProcesses();
        StringBuffer sb = new StringBuffer();
        // Each process adds name:home followed by a comma. For example, proc1 at /opt/p1 gives
        // "proc1:/opt/p1,". The trailing comma separates the last process from the agent entry
        // appended afterwards.
        for (Entry<String, Process> process : installedProcesses.entrySet()) {
            sb.append(process.getValue().getName())
                          .append(INSTALL_HOME_SEPERATOR)
                          .append(process.getValue().getInstallationHome())
                          .append(PROCESS_SEPERATOR);
        }
        return addOMSRole(sb.toString());
    }

    private String addOMSRole(String allInstance)
    {
        // With no installed processes, the result is just the agent entry, such as
        // "NodeAgent:<home>/bin/autocheck", or "NodeAgentOMS:<home>/bin/autocheck" on an OMS node.
        allInstance += AGENT_ROLE;
        if (isOMSNode()) {
            allInstance += OMS_ROLE;
        }
        allInstance += INSTALL_HOME_SEPERATOR +
                       getAgentBinPath();
        return allInstance;
    }

    protected String getAgentBinPath() {
        return System.getProperty("nodeagent.home") + File.separator +
               AGENT_BIN_FOLDNAME + File.separator +
               AGENT_CONFIG_FOLDERNAME;
    }

}
