/*
 * Reaches the YARN ResourceManager in two ways: REST calls on a base URL, and a YarnClient from
 * YarnClientManager run under the AuthService UGI. reload parses the configured address into one
 * or two static clients, a primary and, when a second master is given, a standby. getInstance
 * builds them lazily and, with two masters, checks the primary on every call, returning the
 * standby when the check fails. The REST getters turn the JSON map from `get` into beans.
 * killJobByApplicationId can switch its own host between the two masters and retry once.
 */
package com.huawei.bigdata.executor.report;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.JobException;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.report.beans.AppAttemptResponse;
import com.huawei.bigdata.executor.report.beans.ApplicationResponse;
import com.huawei.bigdata.job.global.YarnClientManager;
import com.huawei.bigdata.job.security.AuthService;

import io.netty.util.NetUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.hadoop.yarn.api.protocolrecords.GetApplicationsRequest;
import org.apache.hadoop.yarn.api.records.ApplicationId;
import org.apache.hadoop.yarn.api.records.ApplicationReport;
import org.apache.hadoop.yarn.exceptions.YarnException;
import org.apache.hadoop.yarn.util.ConverterUtils;
import org.apache.hadoop.yarn.util.Records;
import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

public final class HadoopRestClient extends RestClient {
    private static final Logger LOG = LoggerFactory.getLogger(HadoopRestClient.class);
    /**
     * Hosts parsed by reload and shared by both instances; killJobByApplicationId compares
     * currentHost with master1 to decide which one to switch to.
     */
    private static String master1;
    private static String master2;
    private String portNum;
    /**
     * Per-instance host that starts as the constructor's host and is changed only by the standby
     * retry in killJobByApplicationId.
     */
    private String currentHost; //记录当前正在使用的host
    /**
     * Set on every reload; instance2 is set only when the address has two segments.
     */
    private static volatile HadoopRestClient instance; // primary
    private static volatile HadoopRestClient instance2; // second
    /**
     * Only reload writes this flag, and it only ever sets it to true.
     */
    private static boolean isSingleMaster = false;
    /**
     * Wait in seconds for getJob's YARN query; 30 until reload reads job.query.request.timeout,
     * with 30 as that key's default.
     */
    private static int jobQueryRequestTimeout = 30;



    /**
     * Double-checked lazy build under the class lock; the volatile fields make a finished reload
     * visible to threads that skip the lock.
     */
    public static HadoopRestClient getInstance() {
        if (instance == null) {
            synchronized (HadoopRestClient.class) {
                if (instance == null) {
                    reload();
                }
            }
        }

        if (isSingleMaster) {
            LOG.debug("use uri : {}", instance.getBaseUrl());
            return instance;
        }

        // With two masters, each call sends a status request to the primary; instance2 is returned
        // without being checked itself.
        if (!instance.isActive()) {
            LOG.debug("use uri : {}", instance2.getBaseUrl());
            return instance2;
        } else {
            LOG.debug("use uri : {}", instance.getBaseUrl());
            return instance;
        }
    }



    /**
     * Rebuilds the static clients from the "#"-separated address. Example: "hostA#hostB:9000"
     * splits into ["hostA", "hostB:9000"], giving master1 "hostA", master2 "hostB" and port "9000"
     * for both clients; "hostA:9000" alone takes the single-master branch with master1 "hostA".
     */
    public static void reload() {
        String yarnAdder = FIClient.getFiClient().getYarnReamerAdder();
        String[] tmps = yarnAdder.split("#");

        Boolean isSecurityMode = FiMngClient.getInstance().isSecurityMode();
        // In this branch the first segment is used whole as the host, and only the second segment
        // carries the port.
        if (tmps.length >= 2) {
            // An IPv6 literal is wrapped in brackets, as it must be inside a URL authority.
            master1 = NetUtil.isValidIpV6Address(tmps[0]) ? "[" + tmps[0] + "]" : tmps[0];

            // Splitting on the last colon keeps IPv6 hosts whole: "fe80::1:9000" gives host
            // "fe80::1" and port "9000".
            String ipTmp = StringUtils.substringBeforeLast(tmps[1], ":");
            master2 = NetUtil.isValidIpV6Address(ipTmp) ? "[" + ipTmp + "]" : ipTmp;

            String port = StringUtils.substringAfterLast(tmps[1], ":");
            instance2 = new HadoopRestClient(master2, port, isSecurityMode);
            instance = new HadoopRestClient(master1, port, isSecurityMode);
        } else if (tmps.length < 2) {
            // With one master, master2 and instance2 keep whatever values they held before.
            isSingleMaster = true;
            String ipTmp = StringUtils.substringBeforeLast(tmps[0], ":");
            master1 = NetUtil.isValidIpV6Address(ipTmp) ? "[" + ipTmp + "]" : ipTmp;
            String port = StringUtils.substringAfterLast(tmps[0], ":");
            instance = new HadoopRestClient(master1, port, isSecurityMode);
        }
        LOG.info("The master1 ip is : {},master2 ip is : {}", master1, master2);
        jobQueryRequestTimeout = ServiceBrokerConfig.getInstance().getConfig("job.query.request.timeout",
                30);
        LOG.info("jobQueryRequestTimeout is {}.", jobQueryRequestTimeout);
    }

    /**
     * The scheme follows security mode: https when it is on, http when it is off; host must
     * already be bracketed if it is IPv6.
     */
    private HadoopRestClient(String host, String port, Boolean isSecurityMode) {
        super();
        this.currentHost = host;
        this.portNum = port;

        if (isSecurityMode) {
            this.setBaseUrl(String.format(Locale.getDefault(), "https://%s:%s", host, port));
        } else {
            this.setBaseUrl(String.format(Locale.getDefault(), "http://%s:%s", host, port));
        }
    }

    /**
     * True only when the cluster info endpoint answers 200; any other status from getStatusCode
     * counts as inactive.
     */
    public boolean isActive() {//yarn
        String subPath = "/ws/v1/cluster";

        if (FiMngClient.getInstance().isSecurityMode()) {
            // In security mode every REST path here carries mode=monitoring; "?" starts it unless
            // a query string is already present.
            subPath += "?mode=monitoring";
        }

        LOG.debug("isActive url: {}{}", getBaseUrl(), subPath);
        int ret = getStatusCode(subPath);
        LOG.debug("status code:" + ret);
        if (ret == HttpStatus.OK.value()) {
            return true;
        } else {
            LOG.error("this uri is not active,we should use another one!");
            return false;
        }
    }

    /**
     * Returns null when the response map is empty or has no "app" key; otherwise the "app" value
     * is written back to JSON and bound to ApplicationResponse.
     */
    public ApplicationResponse getApplicationById(String applicationId)
            throws JsonGenerationException, JsonMappingException, IllegalAccessException, InvocationTargetException,
            NoSuchMethodException, IOException {
        String subPath = "/ws/v1/cluster/apps/" + applicationId;

        if (FiMngClient.getInstance().isSecurityMode()) {
            subPath += "?mode=monitoring";
        }

        String jsonString = null;
        Object getString = null;

        LOG.debug("get job info : {}{}", getBaseUrl(), subPath);

        Map res = get(subPath, Map.class, (Map<String, String>) null, null);
        if (!res.isEmpty()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(res.toString());
            }

            getString = res.get("app");

            if (getString != null) {
                jsonString = JsonUtils.toJsonString(getString);
                return JsonUtils.toJavaBean(jsonString, ApplicationResponse.class);
            } else {
                LOG.error("get job info failed");
                return null;
            }
        } else {
            LOG.error("get job info failed");
            return null;
        }
    }

    /**
     * Three outcomes: a non-empty list, null when the response or its apps.app node is missing, or
     * JobException when that node gives an empty list.
     */
    public List<ApplicationResponse> getApplicationByTag(String tag)
            throws JsonGenerationException, JsonMappingException, IllegalAccessException, InvocationTargetException,
            NoSuchMethodException, IOException, JobException {

        String subPath = "/ws/v1/cluster/apps?applicationTags=" + tag;

        if (FiMngClient.getInstance().isSecurityMode()) {
            // "&" rather than "?" because applicationTags already opened the query string.
            subPath += "&mode=monitoring";
        }

        String jsonString = null;
        Map<String, String> getApplications = null;

        LOG.debug("get job info : {}{}", getBaseUrl(), subPath);
        Map<String, Map<String, String>> res = get(subPath, Map.class, (Map<String, String>) null, null);
        if (!res.isEmpty()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(res.toString());
            }

            getApplications = res.get("apps");

            // The applications sit two levels deep, under "apps" and then "app".
            if (null != getApplications && null != getApplications.get("app")) {
                jsonString = JsonUtils.toJsonString(getApplications.get("app"));
                List<ApplicationResponse> list = JsonUtils.toJavaBeanList(jsonString,
                        new TypeReference<List<ApplicationResponse>>() {
                        });
                // An empty list is treated as the job not existing on YARN and throws, unlike a
                // missing node, which returns null.
                if (null != list && list.size() != 0) {
                    return list;
                } else {
                    LOG.error("Failed to get job on yarn.");
                    throw new JobException(ErrorCodeWizard.JobManagement.JOB_APPLICATION_NOT_EXIST);
                }
            } else {
                LOG.error("get job " + tag + " info failed");
                return null;
            }
        } else {
            LOG.error("get job " + tag + " info failed");
            return null;
        }
    }

    /**
     * Same result shape as getApplicationByTag, read from appAttempts.appAttempt for one
     * application's attempts.
     */
    public List<AppAttemptResponse> getAppAttemptById(String jobId)
            throws JsonGenerationException, JsonMappingException, IllegalAccessException, InvocationTargetException,
            NoSuchMethodException, IOException, JobException {
        String subPath = String.format(Locale.getDefault(), "/ws/v1/cluster/apps/%s/appattempts", jobId);

        if (FiMngClient.getInstance().isSecurityMode()) {
            subPath += "?mode=monitoring";
        }

        String jsonString = null;
        Map<String, String> getApplications = null;

        LOG.debug("get job info : {}{}", getBaseUrl(), subPath);
        Map<String, Map<String, String>> res = get(subPath, Map.class, (Map<String, String>) null, null);
        if (!res.isEmpty()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(res.toString());
            }

            getApplications = res.get("appAttempts");

            if (null != getApplications && null != getApplications.get("appAttempt")) {
                jsonString = JsonUtils.toJsonString(getApplications.get("appAttempt"));
                List<AppAttemptResponse> list = JsonUtils.toJavaBeanList(jsonString,
                        new TypeReference<List<AppAttemptResponse>>() {
                        });
                if (null != list && list.size() != 0) {
                    return list;
                } else {
                    LOG.error("Failed to get job on yarn.");
                    throw new JobException(ErrorCodeWizard.JobManagement.JOB_APPLICATION_NOT_EXIST);
                }
            } else {
                LOG.error("get job attempt " + jobId + " info failed");
                return null;
            }

        } else {
            LOG.debug("get job attempt " + jobId + " info failed");
            return null;
        }
    }

    /**
     * Asks the RM to move the application to KILLED with a JSON PUT to its state resource and
     * returns the raw response text, or null if `put` gives null.
     */
    public String killJobByApplicationId( String applicationId )
            throws JsonGenerationException, JsonMappingException, IllegalAccessException, InvocationTargetException,
            NoSuchMethodException, IOException {
        LOG.info("Start to kill job, applicationid : {}", applicationId);

        Map<String, String> headers = new HashMap();
        headers.put("Content-Type", "application/json");

        Map<String, String> body = new HashMap();
        body.put("state", "KILLED");

        String result = put(String.format(Locale.getDefault(), "/ws/v1/cluster/apps/%s/state", applicationId), String.class, headers, body);
        // A reply containing "This is standby RM" means this host is not serving; the instance
        // swaps currentHost to the other master, rebuilds its base URL with the same port, and
        // retries once. The change persists for later calls on this instance, and the retry's
        // result is returned whatever it contains.
        if (result != null && result.contains("This is standby RM")) {
            if (currentHost.contentEquals(master1)) {
                currentHost = master2;
            } else {
                currentHost = master1;
            }
            LOG.info("This is standby RM,switch to:{}", currentHost);
            if (FiMngClient.getInstance().isSecurityMode()) {
                this.setBaseUrl(String.format(Locale.getDefault(), "https://%s:%s", currentHost, portNum));
            } else {
                this.setBaseUrl(String.format(Locale.getDefault(), "http://%s:%s", currentHost, portNum));
            }
            result = put(String.format(Locale.getDefault(), "/ws/v1/cluster/apps/%s/state", applicationId), String.class, headers, body);
        }

        LOG.info("Success to kill job, the api result : {}", result);

        return result;
  }

    /**
     * Kills through the YarnClient API rather than REST; the id string is parsed into an
     * ApplicationId first.
     */
    public void killApplicationById(String appId) throws YarnException, IOException, JobException {
        final ApplicationId applicationId = ConverterUtils.toApplicationId(appId);
        YarnClientManager.doWithYarnClient(yarnClient -> yarnClient.killApplication(applicationId));
        LOG.info("-----------------kill finished--------------------------" + applicationId.toString());
    }

    /**
     * Wraps killApplicationById in doAs so the YARN call runs as the AuthService user; exceptions
     * from it propagate to the caller.
     */
    public void killJob(final String appId) throws Exception {
        UserGroupInformation ugi = AuthService.getUgi();
        ugi.doAs(new PrivilegedExceptionAction<Void>() {
            @Override
            public Void run() throws Exception {
                killApplicationById(appId);
                return null;
            }
        });
    }

    /**
     * Runs the tag query as the AuthService user on a separate thread and waits at most
     * jobQueryRequestTimeout seconds. Returns null when the wait times out or fails, including
     * when the YARN call itself throws, as that error is logged and rethrown inside.
     */
    public List<ApplicationReport> getJob(final Set<String> appTags) throws Exception{
        // A new executor per call lets the timed wait below abandon a YARN query that hangs.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Future<List<ApplicationReport>> future = executorService.submit(new Callable<List<ApplicationReport>>() {
            @Override
            public List<ApplicationReport> call() throws Exception {
                List<ApplicationReport> result = null;
                UserGroupInformation ugi = AuthService.getUgi();
                // The UGI is fetched and applied inside the worker thread, where the YARN call
                // actually runs.
                result = ugi.doAs((PrivilegedExceptionAction<List<ApplicationReport>>) () -> {
                    List<ApplicationReport> result1 = new ArrayList<>();
                    try {
                        GetApplicationsRequest request = Records.newRecord(GetApplicationsRequest.class);
                        // YARN returns only applications matching the given tags.
                        request.setApplicationTags(appTags);
                        result1 = YarnClientManager.callWithYarnClient(yarnClient -> yarnClient.getApplications(request));
                    }catch (Exception e1){
                        LOG.error("yarnClient get Job details failed.",e1);
                        throw e1;
                    }
                    return result1;
                });
                return result;
            }
        });
        List<ApplicationReport> applications = null;
        try {
            // A timeout, interruption or ExecutionException is logged here and leaves applications
            // null.
            applications =  future.get(jobQueryRequestTimeout, TimeUnit.SECONDS);
        } catch (Exception e) {
            LOG.error("", e);
        } finally {
            // Runs after success too; cancel(true) interrupts the worker only if it is still
            // running, and shutdown lets the executor's thread end.
            future.cancel(true);
            executorService.shutdown();
        }
        return applications;
    }
}
