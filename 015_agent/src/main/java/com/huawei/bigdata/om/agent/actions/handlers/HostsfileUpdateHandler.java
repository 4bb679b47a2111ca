/*
 * Handles a hosts-update action by rebuilding the system hosts file and an agent host list from
 * the action's script arguments, and by cleaning SSH keys of deleted nodes. handle splits the
 * arguments into current and deleted node lists and runs the key-cleanup script for the deleted
 * ones. writeHost then builds two temporary files. The hosts temp file holds the existing hosts
 * lines minus any whose IP is updated or deleted, followed by the updated entries. The agent temp
 * file holds the current entries with "@" turned into spaces. Only the hosts temp file is passed
 * to the update script; exit code 0 clears the cached cluster IPs and makes the action succeed.
 */
package com.huawei.bigdata.om.agent.actions.handlers;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.agent.actions.ActionHandler;
import com.huawei.bigdata.om.agent.actions.ActionUtils;
import com.huawei.bigdata.om.agent.scriptexecutor.ScriptExecutorFactory;
import com.huawei.bigdata.om.agent.services.ClusterIpInfo;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;
import com.huawei.bigdata.om.controller.api.common.actions.ActionType;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Spring injects both fields below; handle must not run before injection, since both scripts are
 * launched through scriptExecutorFactory with a timeout read from conf.
 */
public class HostsfileUpdateHandler implements ActionHandler {

    private static final Logger LOG = LoggerFactory.getLogger(HostsfileUpdateHandler.class);

    /**
     * Opening a FileOutputStream truncates this file, so each run replaces it entirely rather than
     * appending.
     */
    private static final String HOST_INI_TMP_PATH =
            String.format(Locale.ENGLISH, "%s/etc/agent/hosts.ini.tmp", EnvUtil.getNodeAgentHome());

    private static final String ETC_HOST_TMP_PATH =
            String.format(Locale.ENGLISH, "%s/etc/agent/hosts.tmp", EnvUtil.getNodeAgentHome());

    /**
     * Both script paths are relative and are resolved against EnvUtil.getOMAgentHome(), while the
     * temp files above sit under EnvUtil.getNodeAgentHome().
     */
    private static final String UPDATE_HOSTS_SCRIPT = "nodeagent/bin/updateHosts.sh";
    private static final String CLEAN_HOST_SSH_KEY_SCRIPT = "nodeagent/bin/clean-ssh-key.sh";

    @Autowired(required = true)
    private ScriptExecutorFactory scriptExecutorFactory;

    @Autowired(required = true)
    private Configuration conf;

    @Override
    public ActionResult handle(Action action) {
        LOG.info("start to exec hostfile update action :{}", action);
        ActionUtils.validateActionType(action, ActionType.HOSTS_UPDATE);
        // A null argument list raises IllegalArgumentException, while an empty one is answered
        // below with a failed result.
        Preconditions.checkArgument(action.getScriptArgs() != null,
                "The Script Create action doesnot have a scripArgs.");
        List<String> hostsInfo = action.getScriptArgs();
        if (CollectionUtils.isEmpty(hostsInfo)) {
            LOG.error("update info: hostsInfo is null, file: /etc/hosts or agent/hosts.ini");
            return new ActionResult().setActionID(action.getId()).setSuccess(false);
        }

        // Index 0 holds current nodes and index 1 deleted nodes; both lists exist even when no
        // argument is valid, so the get calls cannot go out of range.
        List<List<String>> allNodesInfo = calculateNodesInfo(action.getScriptArgs());
        // Key cleanup runs before any file is written, and its outcome never changes the action
        // result.
        cleanSshKey(allNodesInfo.get(1));

        return new ActionResult().setActionID(action.getId())
                .setSuccess(writeHost(allNodesInfo.get(0).toArray(new String[0]),
                        allNodesInfo.get(1).toArray(new String[0])));
    }

    private List<List<String>> calculateNodesInfo(List<String> hostInfo) {
        List<List<String>> nodesInfo = new ArrayList<List<String>>();
        List<String> currentNodes = new ArrayList<String>();
        List<String> deletedNodes = new ArrayList<String>();

        for (String info : hostInfo) {
            // "CURRENT##" splits to one part because String.split drops trailing empty strings,
            // and "a##b##c" splits to three; both are logged and skipped.
            String[] infos = info.split("##");
            if (infos == null || infos.length != 2) {
                LOG.error("Invalid nodes info:{}", info);
                continue;
            }
            if (StringUtils.equals(infos[0], "CURRENT")) {
                currentNodes = Arrays.asList(infos[1].split(","));
            } else if (StringUtils.equals(infos[0], "DELETED")) {
                deletedNodes = Arrays.asList(infos[1].split(","));
            } else {
                LOG.error("Invalid nodes info:{}", info);
            }
        }

        nodesInfo.add(currentNodes);
        nodesInfo.add(deletedNodes);

        return nodesInfo;
    }

    private boolean writeHost(final String[] hostsInfo, final String[] deletedHosts) {
        LOG.info("start updating agent/host.ini, etc/hosts");
        boolean writeResult = false;
        // All six streams are closed in reverse order when the block exits, which flushes and
        // releases both temp files before the result is returned.
        try (FileOutputStream fisAgentHost = new FileOutputStream(HOST_INI_TMP_PATH);
                OutputStreamWriter oswAgentHost = new OutputStreamWriter(fisAgentHost, StandardCharsets.UTF_8);
                BufferedWriter bwAgentHost = new BufferedWriter(oswAgentHost);
                FileOutputStream fisEtcHost = new FileOutputStream(ETC_HOST_TMP_PATH);
                OutputStreamWriter oswEtcHost = new OutputStreamWriter(fisEtcHost, StandardCharsets.UTF_8);
                BufferedWriter bwEtcHost = new BufferedWriter(oswEtcHost)) {
            // The hosts temp file comes first; if reading the hosts file throws
            // UncheckedIOException, the agent file and the script are skipped and the result stays
            // false.
            writeEtcHostTmp(bwEtcHost, hostsInfo, deletedHosts);
            writeAgentHostsTmp(bwAgentHost, hostsInfo);
            // The script runs only after writeEtcHostTmp has flushed its writer, so it sees the
            // complete merged file.
            writeResult = writeHostsFlie(ETC_HOST_TMP_PATH);
            // clear cluster ips if write succeed.
            if (writeResult) {
                ClusterIpInfo.clearClusterIps();
            }
        } catch (Exception e) {
            LOG.error("Writing hosts failed.", e);
        }
        return writeResult;
    }

    private void writeEtcHostTmp(BufferedWriter bwEtcHost, final String[] hostsInfo, final String[] deletedHosts) {
        try {
            for (String host : mergeOriginAndUpdateHost(readEtcHosts(), hostsInfo, deletedHosts)) {
                bwEtcHost.write(host);
                bwEtcHost.newLine();
            }
            bwEtcHost.flush();
        } catch (IOException e) {
            LOG.error("write etc/host failed. ", e);
            throw new UncheckedIOException(e);
        }
    }

    // drops origin lines whose ip is updated or deleted, then appends the updated entries
    private List<String> mergeOriginAndUpdateHost(List<String> originHosts, final String[] updateHosts,
            final String[] deletedHosts) {
        Map<String, String> update = convertToMap(updateHosts);
        Set<String> deleted = convertDeletedHosts(deletedHosts);
        Iterator<String> its = originHosts.iterator();
        String host = null;
        String[] hosts = null;
        String expandHost = null;
        while (its.hasNext()) {
            host = its.next();
            hosts = host.replaceAll("\t", " ").split(" +", -1);
            host = StringUtils.trim(hosts[0]);
            try {
                // Normalizing makes textual variants comparable, e.g. "::1" becomes
                // "0:0:0:0:0:0:0:1". A non-literal field triggers a name lookup. An empty first
                // field yields the loopback address. On failure the raw text is compared instead.
                expandHost = InetAddress.getByName(host).getHostAddress();
            } catch (UnknownHostException e) {
                LOG.warn("Failed to normalize ip addr. IP: {}.", host, e);
                expandHost = host;
            }
            // The comparison is exact string equality against the trimmed keys, which are not
            // normalized. An update or delete therefore matches only when written in the same form
            // getHostAddress returns.
            if (update.containsKey(expandHost) || deleted.contains(expandHost)) {
                its.remove();
                continue;
            }
        }
        // Updated entries are appended in HashMap iteration order, not argument order.
        originHosts.addAll(update.values());
        return originHosts;
    }

    private Set<String> convertDeletedHosts(final String[] deletedHosts) {
        // Blank entries are dropped and duplicates collapse into one.
        Set<String> deletedIps =
                Stream.of(deletedHosts).filter(StringUtils::isNotBlank).collect(Collectors.toSet());
        return deletedIps;
    }

    private Map<String, String> convertToMap(final String[] updateHosts) {
        Map<String, String> hostsMap = new HashMap<>();
        Stream.of(updateHosts).filter(StringUtils::isNotBlank)
                .map(host -> host.split("@", -1))
                .filter(hosts -> hosts.length == 3)
                .forEach(hosts -> {
                    String s = hostsMap.put(StringUtils.trim(hosts[0]),
                            String.format(Locale.ENGLISH, "%s %s %s.", StringUtils.trim(hosts[0]),
                                    StringUtils.trim(hosts[1]), StringUtils.trim(hosts[1])));
                });
        return hostsMap;
    }


    /**
     * This reads with the platform default charset. If the file is missing or unreadable, an
     * UncheckedIOException is thrown and nothing is merged. A LinkedList keeps iterator removal in
     * the merge cheap.
     */
    private List<String> readEtcHosts() {
        List<String> etcHosts = new LinkedList<>();
        String line = null;
        try (FileInputStream fis = new FileInputStream("/etc/hosts");
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(isr);) {
            line = br.readLine();
            while (line != null) {
                etcHosts.add(line);
                line = br.readLine();
            }
        } catch (FileNotFoundException e) {
            LOG.error("read /etc/hosts error. FileNotFoundException: ", e);
            throw new UncheckedIOException(e);
        } catch (IOException e) {
            LOG.error("read /etc/hosts error. IOException: ", e);
            throw new UncheckedIOException(e);
        }
        return etcHosts;
    }

    /**
     * With a null or empty array nothing is written, leaving the truncated temp file empty. An
     * IOException here is only logged, so writeHost still goes on to run the update script.
     */
    private void writeAgentHostsTmp(BufferedWriter bw, final String[] hostsInfo) {
        if (ArrayUtils.isEmpty(hostsInfo)) {
            return;
        }
        try {
            for (String info : hostsInfo) {
                if (StringUtils.isNotBlank(info)) {
                    bw.write(replaceHost(info));
                    bw.newLine();
                }
            }
            bw.flush();
        } catch (IOException e) {
            LOG.error("write agent hosts failed.", e);
        }
    }

    private String replaceHost(String host) {
        return StringUtils.replace(host, "@", " ");
    }

    /**
     * Success is decided only by exit code 0. The timeout is read from configuration and defaults
     * to 900000 when unset.
     */
    private boolean writeHostsFlie(String newHostsFile) {
        String[] command = {EnvUtil.getOMAgentHome() + File.separator + UPDATE_HOSTS_SCRIPT,
                newHostsFile};
        ScriptExecutionResult result =
                scriptExecutorFactory.getCommandHandler().execute(command,
                        conf.getInt("om.nodeagent.script.execution.timeout", 900000),
                        null, true);
        if (0 != result.getExitCode()) {
            LOG.error("Writing hosts failed, error info: {}, output: {}",
                    result.getErrMsg(), result.getOutput());
            return false;
        }

        LOG.info("Write hosts successfully");
        return true;
    }

    /**
     * The list is joined with commas into one script argument, e.g. [a, b] becomes "a,b". An empty
     * list joins to "" and the script is not run.
     */
    private void cleanSshKey(List<String> deletedHosts) {
        String deletedHostsStr = StringUtils.join(deletedHosts.toArray(), ",");
        LOG.info("Ssh public key need to be cleaned in nodes [{}].", deletedHostsStr);
        if (StringUtils.isEmpty(deletedHostsStr)) {
            LOG.warn("Deleted host str is empty, don't clean ssh key.");
            return;
        }
        String[] command = {EnvUtil.getOMAgentHome() + File.separator + CLEAN_HOST_SSH_KEY_SCRIPT,
                deletedHostsStr};
        ScriptExecutionResult result =
                scriptExecutorFactory.getCommandHandler().execute(command,
                        conf.getInt("om.nodeagent.script.execution.timeout", 900000),
                        null, true);
        if (0 != result.getExitCode()) {
            LOG.error("Clean ssh public key failed, error info: {}, output: {}",
                    result.getErrMsg(), result.getOutput());
            return;
        }

        LOG.info("Clean ssh public key successfully");
    }
}
