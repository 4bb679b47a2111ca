/*
 * Carries out the install step that updates the Manager users executor and knox through the
 * Manager REST user-modify endpoint, guarded by install flag 9. execute(master2Ip) skips when the
 * flag is already 9 or more; otherwise it calls modifyExecutorAndKnox and writes flag 9 only when
 * both updates report completion. Each request's exceptions are logged rather than rethrown, so a
 * failed call appears as a null response and a false result.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.executor.report.FIClient;
import com.huawei.bigdata.executor.report.FiManagerLogin;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.hadoop.om.rest.operation.HttpManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigUserStep extends AbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(ConfigUserStep.class.getName());

    public ConfigUserStep(String name) {
        getStep().setName(name);
    }

    /**
     * Placeholder override that always returns false; callers use execute(master2Ip).
     */
    @Override
    public boolean execute() {
        // do nothing.
        return false;
    }

    public boolean execute(String master2Ip) {
        FiMngClient mngClient = FiMngClient.getInstance();
        int currentInstallFlag = mngClient.readInstallFlag();
        // This skip path returns true without calling updateStep.
        if (currentInstallFlag >= 9) {
            LOG.info("config executor and knox user has been done,Skip current step.");
            return true;
        }
        if (modifyExecutorAndKnox()) {
            // The flag is written before success is reported, so a rerun after this point skips
            // the step.
            writeInstallFlag(mngClient, master2Ip, 9);
            updateStep(Step.Status.SUCCESS, "config executor and knox user success");
            return true;
        }
        updateStep(Step.Status.FAILURE, "config executor and knox user failed");
        return false;
    }

    public boolean modifyExecutorAndKnox() {
        String webUrl = FIClient.getFiClient().getWebUrl();
        String executorRepose = null;
        try {
            // Only userName is filled in; every other field is fixed, putting the user in
            // supergroup with role Manager_administrator.
            String strJsonContentBase = "{\"userName\": \"%s\"," +
                    "\"userType\": \"1\"," +
                    "\"phoneNum\": \"\"," +
                    "\"email\": \"\"," +
                    "\"groupList\": [\"supergroup\"]," +
                    "\"roleList\": [\"Manager_administrator\"]," +
                    "\"description\": \"executor user\"," +
                    "\"primaryGroup\": \"supergroup\"," +
                    "\"defaultUser\": \"0\"}";
            String jsonContent = String.format(strJsonContentBase, "executor");
            // The endpoint path is appended directly to webUrl with no separator added.
            executorRepose = FiManagerLogin.callWithHttpClient(httpClient -> HttpManager.sendHttPostRequest(httpClient, webUrl + "access/user/users/modify.do", jsonContent));
        } catch (Exception e) {
            LOG.error("add user executor to supergroup failed, Exception:", e);
        }
        LOG.info("add user executor to supergroup response:{}", executorRepose);
        String knoxResponse = null;
        try {
            String strJsonContentBase = "{\"userName\": \"%s\"," +
                    "\"userType\": \"1\"," +
                    "\"phoneNum\": \"\"," +
                    "\"email\": \"\"," +
                    "\"groupList\": [\"supergroup\"]," +
                    "\"roleList\": [\"Manager_administrator\"]," +
                    "\"description\": \"executor user\"," +
                    "\"primaryGroup\": \"supergroup\"," +
                    "\"defaultUser\": \"0\"}";
            String jsonContent = String.format(strJsonContentBase, "knox");
            // This call passes an extra true to callWithHttpClient, which the executor call does
            // not.
            knoxResponse = FiManagerLogin.callWithHttpClient(httpClient -> HttpManager.sendHttPostRequest(httpClient, webUrl + "access/user/users/modify.do", jsonContent), true);
        } catch (Exception e) {
            LOG.error("add user knox to supergroup failed, Exception:", e);
        }
        LOG.info("add user knox to supergroup response:{}", knoxResponse);
        // Spaces are stripped before matching, so {"state": "COMPLETE"} passes. Both responses
        // must match; a null from a caught exception makes the result false.
        return null != executorRepose && executorRepose.replace(" ", "").contains("\"state\":\"COMPLETE\"") &&
                null != knoxResponse && knoxResponse.replace(" ", "").contains("\"state\":\"COMPLETE\"");
    }
}
