/*
 * Runs an operation-command script on selected cluster hosts in the background and reports each
 * host's outcome. executeScriptTask hands the work to a Spring thread pool. That task first stores
 * a PROCESSING record and resolves the target hosts from the host list. It then drops unreachable
 * hosts, dispatches the script over SSH as user omm, and polls flag files until every host
 * finishes or ten minutes pass, storing COMPLETE or FAILED. queryResult returns that stored status
 * and, once it is no longer PROCESSING, scans the per-task result directory to build per-host exit
 * code and output maps. Both paths depend on the same layout of task directory, hostname
 * subdirectory, flag files and stdout/stderr files.
 */
package com.huawei.bigdata.executor.service;

import com.google.common.base.Joiner;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.distribution.channel.util.NetworkChecker;
import com.huawei.bigdata.distribution.model.MasterNode;
import com.huawei.bigdata.executor.dao.OperationCmdDao;
import com.huawei.bigdata.executor.domain.OperationCmdBean;
import com.huawei.bigdata.executor.domain.OperationCmdNodeBean;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.report.FiMngSourceClient;
import com.huawei.bigdata.executor.service.beans.Node;
import com.huawei.bigdata.executor.service.beans.NodeOperationResultBean;
import com.huawei.bigdata.executor.service.beans.OperationResultResponse;
import com.huawei.bigdata.executor.service.clustersetup.OperationRequest;
import com.huawei.bigdata.executor.service.clustersetup.ServerInfo;
import com.huawei.bigdata.executor.service.firequest.Instance;
import com.huawei.bigdata.executor.service.step.utils.NodeUtil;
import com.huawei.bigdata.executor.service.step.utils.SshExecuteUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

/**
 * IOperationCmdService implements
 */
@Service
public class OperationCmdServiceImpl implements IOperationCmdService {
    private static final Logger LOG = LoggerFactory.getLogger(OperationCmdServiceImpl.class);

    /**
     * Resolved once when the bean is instantiated, then handed to the SSH step executor on every
     * dispatch.
     */
    ApplicationContext cxt = SpringContextHolder.getApplicationContext();

    /**
     * Byte limit for stdout/stderr files read back by readFileOutPut; larger files are deleted and
     * replaced by an error JSON. The property overrides the 2048 default.
     */
    @Value("${max.stdout.file.size:2048}")
    private int STDOUT_SIZE = 2048;

    /**
     * Reported as the string "0" or "1" in the exitCode field of query results.
     */
    private static final int SUCCEED_EXIT_CODE = 0;

    private static final int FAILED_EXIT_CODE = 1;

    /**
     * Format arguments are taskId, hostname and flag file name, giving the same path scanResultDir
     * builds with File.separator.
     */
    private static final String PATH = Constant.OPERATION_CMD_EXECUTE_DIR + "/%s/%s/%s";

    /**
     * Ten minutes in milliseconds (600000); with the 3000 ms sleep below, polling makes roughly
     * 200 rounds at most.
     */
    private static final long CHECK_OPERATION_CMD_RESULT_TIMEOUT = 10 * 60 * 1000;

    private static final long CHECK_OPERATION_CMD_RESULT_SLEEP_TIME = 3000;

    private static final int MAX_NETWORK_CHECK_SIZE = 100;

    /**
     * execute ScriptTask Pool
     */
    @Autowired
    ThreadPoolTaskExecutor operationCmdSubmitPool;

    /**
     * Unknown id yields FAILED with PARAMETER_ILLEGAL, and a running task yields PROCESSING with
     * no results. Otherwise each scanned host directory becomes a map; any exception becomes
     * FAILED with UNKNOWN_ERROR and the exception message.
     */
    @Override
    public OperationResultResponse queryResult(String id) {
        List<Map<String, String>> nodeResult = new ArrayList<>();
        OperationResultResponse response = new OperationResultResponse();
        try {
            OperationCmdBean cmdBean = OperationCmdDao.getInstance().queryOperationCmd(id);
            if (cmdBean == null) {
                response.setStatus(OperationResultResponse.State.FAILED);
                response.setErrorCode(ErrorCodeWizard.Common.PARAMETER_ILLEGAL.getErrCode());
                response.setErrorMsg(ErrorCodeWizard.Common.PARAMETER_ILLEGAL.getErrDesc());
                return response;
            }
            // Checked before scanning so that flag files written while the task is still running
            // are not reported as a final result.
            if (OperationResultResponse.State.PROCESSING.name().equals(cmdBean.getStatus())) {
                response.setStatus(OperationResultResponse.State.PROCESSING);
                return response;
            }
            List<Node> nodeList = FiMngSourceClient.getAllHosts("");
            Map<String, String> hostNameIpMapping = convert2HostNameIpMapping(nodeList);
            List<NodeOperationResultBean> nodeOperationResultBeans = scanResultDir(hostNameIpMapping, id);
            for (NodeOperationResultBean node : nodeOperationResultBeans) {
                Map<String, String> map = new HashMap<>();
                map.put("exitCode", node.getExitCode());
                map.put("output", node.getOutput());
                // The "id" key carries the host IP, or an empty string when the directory's
                // hostname is not in the current host list.
                map.put("id", node.getIp());
                map.put("type", "node");
                nodeResult.add(map);
            }
            response.setResult(nodeResult);
            // valueOf throws IllegalArgumentException for a stored status outside State; the catch
            // below then reports FAILED.
            response.setStatus(OperationResultResponse.State.valueOf(cmdBean.getStatus()));
        } catch (Exception e) {
            LOG.error("execute operationCmd script failed ", e);
            response.setErrorCode(ErrorCodeWizard.Common.UNKNOWN_ERROR.getErrCode());
            response.setErrorMsg("query result failed ,please check result:" + e.getMessage());
            response.setStatus(OperationResultResponse.State.FAILED);
        }
        return response;
    }


    /**
     * Returns as soon as the task is queued; the caller learns the outcome later through
     * queryResult with the same taskId.
     */
    @Override
    public void executeScriptTask(OperationRequest operationRequest, String taskId, String fileName) {
        operationCmdSubmitPool.submit(new SubmitOperationTask(operationRequest, taskId, fileName));
    }

    /**
     * Inner, non-static class so run can call the enclosing instance's executeScript with the
     * arguments captured at submit time.
     */
    class SubmitOperationTask implements Runnable {
        OperationRequest operationRequest;
        String taskId;
        String fileName;

        public SubmitOperationTask(OperationRequest operationRequest, String taskId, String fileName) {
            this.operationRequest = operationRequest;
            this.taskId = taskId;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            executeScript(operationRequest, taskId, fileName);
        }

    }

    /**
     * executeScript
     *
     * @param operationRequest scripts execute request info
     * @param taskId taskId
     * @param fileName fileName
     */
    private void executeScript(OperationRequest operationRequest, String taskId, String fileName) {
        // Inserted as PROCESSING first so queryResult reports PROCESSING while the script runs; an
        // insert failure is only logged and the bean is still used for the final update.
        OperationCmdBean ocBean = dataOperationCmd(operationRequest, taskId);
        List<Instance> nodeLists = getInstanceList(operationRequest);
        // Taken before the network check below, so hosts removed as unreachable still count in the
        // size comparison and are reported as not scheduled.
        List<String> ipLists = getNodeIpList(nodeLists);
        // Null when no manager has haStatus "master"; getManagementIp then throws inside the try,
        // and the task is stored as FAILED.
        MasterNode masterInfo = getMasterNodeInfo();
        String param = "";
        if (operationRequest.getParams() != null) {
            // Only the parameter values are kept, joined by one space in the map's iteration
            // order; for values "a" and "b" the script receives "a b".
            param = operationRequest.getParams().values().stream().map(String::toString).collect(Collectors.joining(" "));
        }
        Map<String, String> params = new HashMap<>();
        // Mutates nodeLists in place, so SSH dispatch and result polling only target hosts that
        // passed the reachability check.
        checkNodeNetWord(nodeLists);
        try {
            params.put("ACTIVE_IP", masterInfo.getManagementIp());
            params.put("TASK_ID", taskId);
            params.put("OPERATION_CMD_SCRIPT", fileName);
            params.put("CMD_PARAMETERS", param);
            // The returned strings are compared against the host IPs below; a count mismatch means
            // some hosts never received the script.
            List<String> successNodes = SshExecuteUtil.executeSimpleTask(nodeLists, "operationCmdTask", "OPERATION CMD SCRIPT",
                    params, "omm", "", cxt);

            boolean isSuccess = true;
            // Example: 5 hosts requested, 1 unreachable, 4 dispatched gives sizes 5 and 4. The
            // missing IP is logged and the task ends FAILED even if all 4 succeed.
            if (ipLists.size() != successNodes.size()) {
                ipLists.removeAll(successNodes);
                String msg = String.format(Locale.getDefault(),
                        "Failed to schedule operation cmd script to nodes:[%s]", Joiner.on(",").join(ipLists));
                LOG.error(msg);
                isSuccess = false;
            }
            // Polling runs even when scheduling already failed, so this call can block up to ten
            // minutes before the status is written.
            boolean opCmdResult = checkOperationCmdExeResult(taskId, nodeLists);
            if (isSuccess && opCmdResult) {
                ocBean.setStatus(OperationResultResponse.State.COMPLETE.name());
            } else {
                ocBean.setStatus(OperationResultResponse.State.FAILED.name());
            }
            updateOperationCmd(taskId, ocBean);
        } catch (Exception e) {
            LOG.error("execute operationCmd script failed ", e);
            ocBean.setStatus(OperationResultResponse.State.FAILED.name());
            // The update can itself fail here; that failure is only logged, leaving the stored row
            // as last written.
            try {
                updateOperationCmd(taskId, ocBean);
            } catch (SQLException | IOException ex) {
                LOG.error("update operationCmd status failed ", ex);
            }
        }
    }

    /**
     * Thread count is max(1, min(2 × cores, hosts)); for example, 8 cores and 30 hosts give 16
     * threads, and 0 hosts give 1. The latch waits at most 15 minutes. Hosts whose check has not
     * finished by then are absent from the collected list and are dropped by retainAll. shutdown
     * does not wait for running checks.
     */
    private void checkNodeNetWord(List<Instance> nodeLists) {
        LOG.debug("Start check node netWork, size:  " + nodeLists.size());
        int threadNum = Math.max(1, Math.min((Runtime.getRuntime().availableProcessors()) * 2, nodeLists.size()));
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(threadNum, threadNum, 0L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(20000));
        CountDownLatch countDownLatch = new CountDownLatch(nodeLists.size());
        // Copy-on-write list so pool threads can add reachable hosts concurrently without locking.
        List<Instance> copyOnWriteArrayList = new CopyOnWriteArrayList<>();
        for (Instance instance : nodeLists) {
            threadPoolExecutor.execute(() -> networkChecker(instance, countDownLatch, copyOnWriteArrayList));
        }
        try {
            countDownLatch.await(15, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            LOG.error("checkNodeNetWord InterruptedException {}", e);
        }
        threadPoolExecutor.shutdown();
        // Keeps only hosts recorded as reachable; the match depends on Instance equality.
        nodeLists.retainAll(copyOnWriteArrayList);
        LOG.debug("Check node netWork end, size:  " + nodeLists.size());
    }

    private void networkChecker(Instance instance, CountDownLatch
            downLatch, List<Instance> copyOnWriteArrayList) {
        // Adds only reachable hosts and counts the latch down after the check in both branches, so
        // the await ends early once every host is checked.
        if (!NetworkChecker.isNetworkOK(instance.getIp())) {
            LOG.error("connected node failed ,[ hostname:" + instance.getHostname() + " ip:" + instance.getIp() + "]");
        } else {
            copyOnWriteArrayList.add(instance);
        }
        downLatch.countDown();
    }

    /**
     * Never returns null: null or empty input gives an empty list.
     */
    private List<String> getNodeIpList(List<Instance> nodes) {
        List<String> nodeIpList = new ArrayList<>();
        if (nodes != null && !nodes.isEmpty()) {
            for (Instance node : nodes) {
                nodeIpList.add(node.getIp());
            }
            return nodeIpList;
        }
        return nodeIpList;
    }

    /**
     * data operationCmd
     *
     * @param operationRequest scripts execute request info
     * @param taskId taskId
     * @return OperationCmdBean
     */
    private OperationCmdBean dataOperationCmd(OperationRequest operationRequest, String taskId) {
        // Record id is the task id; completeTime is set now but overwritten by updateOperationCmd
        // when the task finishes.
        OperationCmdBean ocBean = new OperationCmdBean();
        ocBean.setId(taskId);
        ocBean.setVersion(operationRequest.getVersion());
        ocBean.setName(operationRequest.getName());
        ocBean.setStatus(OperationResultResponse.State.PROCESSING.name());
        ocBean.setType(operationRequest.getType());
        ocBean.setDurationPeriod(operationRequest.getDurationPeriod());
        ocBean.setResultKeepPeriod(operationRequest.getResultKeepPeriod());
        ocBean.setUpdateTime(System.currentTimeMillis());
        ocBean.setCreateTime(System.currentTimeMillis());
        ocBean.setCompleteTime(System.currentTimeMillis());
        try {
            OperationCmdDao.getInstance().addOperationCmd(ocBean);
        } catch (SQLException e) {
            LOG.error("insert data to operationCmd failed,SQLException:{}", e.getErrorCode());
        } catch (IOException e) {
            LOG.error("insert data to operationCmd failed,IOException: ", e);
        }
        return ocBean;
    }

    /**
     * data dataOperationCmdNode
     *
     * @param ipLists scripts execute request ip lists info
     * @param nodeLists  nodes list
     * @param taskId String
     * @param result String
     */
    private void dataOperationCmdNode(List<String> ipLists, List<ServerInfo> nodeLists, String taskId, String result) {
        // Each IP produces one row whose id is taskId_serverId and whose result path is the task
        // directory plus the hostname. An IP with no matching ServerInfo still inserts a row
        // holding only time, status and taskId. The first SQL or IO failure stops the remaining
        // inserts, because the try wraps the whole loop.
        if (ipLists.size() > 0) {
            try {
                for (String ip : ipLists) {
                    OperationCmdNodeBean bean = new OperationCmdNodeBean();
                    bean.setCreateTime(System.currentTimeMillis());
                    bean.setStatus(result);
                    bean.setTaskId(taskId);

                    for (ServerInfo node : nodeLists) {
                        if (ip.equalsIgnoreCase(node.getIp())) {
                            bean.setResult(
                                    Constant.OPERATION_CMD_EXECUTE_DIR + File.separator + taskId + File.separator
                                            + node.getHostname());
                            bean.setNodeId(node.getServerId());
                            bean.setNodeIp(ip);
                            bean.setId(taskId + "_" + node.getServerId());
                        }
                    }

                    OperationCmdDao.getInstance().addOperationCmdNode(bean);
                }

            } catch (SQLException e) {
                LOG.error("insert data to operationCmdNode failed,SQLException:{}", e.getErrorCode());
            } catch (IOException e) {
                LOG.error("insert data to operationCmdNode failed,IOException: ", e);
            }
        }
    }

    /**
     * A "cluster" request must list exactly as many servers as the host list holds, and then every
     * known host is targeted. A "node" request must list exactly one server, matched by
     * case-insensitive IP. Anything else yields an empty list; for example, a cluster request
     * naming 3 of 5 hosts targets nothing. Matching ServerInfo entries in the request get their
     * hostnames filled in as a side effect.
     */
    private List<Instance> getInstanceList(OperationRequest operationRequest) {
        List<Instance> ipLists = new ArrayList<>();
        List<Node> nodeLists = FiMngSourceClient.getAllHosts("");
        if ("cluster".equals(operationRequest.getType())
                && (operationRequest.getServerInfos().size() == nodeLists.size())) {
            for (Node node : nodeLists) {
                for (ServerInfo info : operationRequest.getServerInfos()) {
                    if (info.getIp().equalsIgnoreCase(node.getIpAddress())) {
                        info.setHostname(node.getHostName());
                    }
                }
                Instance instance = new Instance();
                instance.setIp(node.getIpAddress());
                instance.setHostname(node.getHostName());
                ipLists.add(instance);
            }
        } else if ("node".equals(operationRequest.getType()) && (operationRequest.getServerInfos().size() == 1)) {
            for (Node node : nodeLists) {
                if (node.getIpAddress().equalsIgnoreCase(operationRequest.getServerInfos().get(0).getIp())) {
                    Instance instance = new Instance();
                    instance.setIp(node.getIpAddress());
                    instance.setHostname(node.getHostName());
                    operationRequest.getServerInfos().get(0).setHostname(node.getHostName());
                    ipLists.add(instance);
                }
            }
        }
        return ipLists;
    }

    /**
     * Returns the first manager whose haStatus is "master", or null when none is.
     */
    private MasterNode getMasterNodeInfo() {
        List<MasterNode> managerLists = FiMngClient.getInstance().getManagerNodes();
        for (MasterNode node : managerLists) {
            if ("master".equals(node.getHaStatus())) {
                return node;
            }
        }
        return null;
    }

    /**
     * Hostname to IP; if two hosts share a hostname, the last one's IP wins.
     */
    private Map<String, String> convert2HostNameIpMapping(List<Node> nodeList) {
        Map<String, String> mapping = new HashMap<>();
        nodeList.forEach(node -> mapping.put(node.getHostName(), node.getIpAddress()));
        return mapping;
    }

    /**
     * A missing or unreadable task directory makes listFiles return null, which gives an empty
     * list. Each subdirectory is named by hostname and plain files are skipped. The success flag
     * is checked first, so a host with both flags counts as succeeded, and a host with neither
     * flag is omitted.
     */
    private List<NodeOperationResultBean> scanResultDir(Map<String, String> hostNameIpMapping, String taskId) {
        List<NodeOperationResultBean> nodeOperationResultBeans = new ArrayList<>();
        String resultDir = Constant.OPERATION_CMD_EXECUTE_DIR + File.separator + taskId;
        File dir = new File(resultDir);

        File[] files = dir.listFiles();

        if (files == null) {
            return nodeOperationResultBeans;
        }

        for (File file : files) {
            if (file.isFile()) {
                continue;
            }
            String dirName = file.getName();
            String successFile = resultDir + File.separator + dirName + File.separator + "execute_script_success";
            String stdOut = resultDir + File.separator + dirName + File.separator + "stdout";
            String failedFile = resultDir + File.separator + dirName + File.separator + "execute_script_fail";
            String stderr = resultDir + File.separator + dirName + File.separator + "stderr";
            if (existsFile(successFile)) {
                String stdOutContent = readFileOutPut(stdOut);
                NodeOperationResultBean nodeOperationResultBean = new NodeOperationResultBean();
                nodeOperationResultBean.setExitCode(String.valueOf(SUCCEED_EXIT_CODE));
                nodeOperationResultBean.setOutput(stdOutContent);
                nodeOperationResultBean.setIp(hostNameIpMapping.getOrDefault(dirName, ""));
                nodeOperationResultBeans.add(nodeOperationResultBean);
            } else if (existsFile(failedFile)) {
                String stdErrContent = readFileOutPut(stderr);
                NodeOperationResultBean nodeOperationResultBean = new NodeOperationResultBean();
                nodeOperationResultBean.setExitCode(String.valueOf(FAILED_EXIT_CODE));
                nodeOperationResultBean.setOutput(stdErrContent);
                nodeOperationResultBean.setIp(hostNameIpMapping.getOrDefault(dirName, ""));
                nodeOperationResultBeans.add(nodeOperationResultBean);
            }
        }
        return nodeOperationResultBeans;
    }

    /**
     * Returns "" for a missing file. Content is joined with newlines and trimmed; a read error
     * keeps whatever was read before it. Reading uses FileReader, so the platform default charset
     * applies.
     */
    private String readFileOutPut(String filePath) {
        StringBuilder builder = new StringBuilder();

        File file = new File(filePath);
        if (file.exists() && file.isFile()) {

            // Example: with the default 2048, a 3000-byte stdout is deleted and the caller
            // receives the LIMIT_RESULT_FILE_SIZE error JSON as output.
            if (file.length() > STDOUT_SIZE) {
                LOG.error("output file over " + STDOUT_SIZE + ", will attempt to delete it");
                if (!file.delete()) {
                    LOG.error("clear output file failed.");
                }
                builder.append("{\"errorCode\":\"")
                        .append(ErrorCodeWizard.ConfigurationOperation.LIMIT_RESULT_FILE_SIZE.getErrCode()).append("\",")
                        .append("\"errorDesc\":\"")
                        .append(ErrorCodeWizard.ConfigurationOperation.LIMIT_RESULT_FILE_SIZE.getErrDesc())
                        .append("\"}");
            } else {
                try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line).append("\n");
                    }
                } catch (IOException e) {
                    LOG.error("read std output file error", e);
                }
            }
        }

        return builder.toString().trim();
    }

    private boolean existsFile(String filePath) {
        return new File(filePath).exists();
    }

    /**
     * Each round rescans every host rather than only pending ones, checking the success flag
     * before the fail flag. The loop ends with true when all hosts have a flag and none failed,
     * and false when any failed. Removal from the pending list depends on Node equality.
     * InterruptedException from the sleep propagates, and executeScript then stores FAILED.
     */
    private boolean checkOperationCmdExeResult(String taskId, List<Instance> nodes)
            throws InterruptedException {
        List<com.huawei.bigdata.distribution.model.Node> nodeList = convertNode(nodes);
        List<com.huawei.bigdata.distribution.model.Node> noCompleteNodes = new ArrayList<>(nodeList);
        List<com.huawei.bigdata.distribution.model.Node> finalFailedNodes = new ArrayList<>();
        List<com.huawei.bigdata.distribution.model.Node> successNodes = new ArrayList<>();
        List<com.huawei.bigdata.distribution.model.Node> failedNodes = new ArrayList<>();
        long startTime = System.currentTimeMillis();
        while (true) {
            for (com.huawei.bigdata.distribution.model.Node  node : nodeList) {
                String succeedFlag = String.format(PATH, taskId, node.getHostName(), "execute_script_success");
                String failedFlag = String.format(PATH, taskId, node.getHostName(), "execute_script_fail");
                if (existsFile(succeedFlag)) {
                    successNodes.add(node);
                    continue;
                }
                if (existsFile(failedFlag)) {
                    failedNodes.add(node);
                }
            }

            noCompleteNodes.removeAll(successNodes);
            noCompleteNodes.removeAll(failedNodes);
            finalFailedNodes.addAll(failedNodes);
            if (noCompleteNodes.isEmpty()) {
                if (!finalFailedNodes.isEmpty()) {
                    String msg = String.format("Failed to execute operation cmd in nodes:[%s]",
                            NodeUtil.getNodeIpListAsStr(finalFailedNodes));
                    LOG.error(msg);
                    return false;
                }
                return true;
            }

            long endTime = System.currentTimeMillis();
            // Checked after a scan, so the final scan before giving up still counts; the message
            // reports the timeout in seconds (600).
            if (endTime - startTime >= CHECK_OPERATION_CMD_RESULT_TIMEOUT) {
                String msg = String.format(Locale.ROOT,
                        "Failed to execute operation cmd for timeout[%d] in nodes [%s]",
                        CHECK_OPERATION_CMD_RESULT_TIMEOUT / 1000L,
                        NodeUtil.getNodeIpListAsStr(noCompleteNodes));
                LOG.error(msg);
                return false;
            }

            Thread.sleep(CHECK_OPERATION_CMD_RESULT_SLEEP_TIME);
        }
    }

    /**
     * Uses the IP for both the second and third constructor arguments; the hostname is kept
     * because the flag-file paths are built from it.
     */
    private List<com.huawei.bigdata.distribution.model.Node> convertNode(
            List<Instance> nodes) {
        List<com.huawei.bigdata.distribution.model.Node> nodeList = new ArrayList<>();
        for (Instance node : nodes) {
            nodeList.add(new com.huawei.bigdata.distribution.model.Node("", node.getIp(), node.getIp(), node.getHostname()));
        }
        return nodeList;
    }

    /**
     * Stamps completion and update time and points resultDetail at the task's result directory,
     * which is the directory scanResultDir reads.
     */
    private static void updateOperationCmd(String taskId, OperationCmdBean ocBean) throws SQLException, IOException {
        ocBean.setCompleteTime(System.currentTimeMillis());
        ocBean.setUpdateTime(System.currentTimeMillis());
        ocBean.setResultDetail(Constant.OPERATION_CMD_EXECUTE_DIR + File.separator +  taskId);
        OperationCmdDao.getInstance().updateOperationCmd(ocBean);
    }
}
