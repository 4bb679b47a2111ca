/*
 * Client for a cluster manager's web REST interface. The constructor builds the web and CAS login
 * URLs from the configured REST address, and requests go through
 * FiManagerLogin.callWithHttpClient; replies come back as raw strings, beans read from the reply's
 * resObj, or TaskResponse results. One process-wide instance sits in a volatile static field, and
 * reloadExecutorConfig replaces it whole. Many cluster calls first take a ReentrantLock through
 * getLock, which also requires that no install is running and that the install flag read from a
 * status file under the Tomcat root is 12 (6 for the install-time configuration read).
 * Long-running manager commands return a command id, which is polled through a progress endpoint
 * until it leaves IN_PROGRESS or a time budget runs out; the lock is released before those waits.
 * The class also sets up the executor user and its keytab, runs client-refresh scripts and tasks
 * on master nodes, and restarts Knox.
 */
package com.huawei.bigdata.executor.report;

import com.google.common.base.Strings;
import com.huawei.bigdata.common.constant.FiConstant;
import com.huawei.bigdata.common.constant.FiRestConstant;
import com.huawei.bigdata.common.constant.JobContants;
import com.huawei.bigdata.common.errorcode.ClusterActionType;
import com.huawei.bigdata.common.errorcode.ErrorCodeUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.QueryUserFailedException;
import com.huawei.bigdata.common.server.EncryptablePropertyPlaceholderConfigurer;
import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.executor.utils.APIUtil;
import com.huawei.bigdata.common.util.CommUtil;
import com.huawei.bigdata.distribution.util.CrypterUtil;
import com.huawei.bigdata.common.encrypt.EncryptUtils;
import com.huawei.bigdata.common.util.FiMngClientUtil;
import com.huawei.bigdata.common.util.FileUtil;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.common.util.LogInfoUtils;
import com.huawei.bigdata.common.util.RegexUtil;
import com.huawei.bigdata.distribution.model.MasterNode;
import com.huawei.bigdata.distribution.tasks.SimpleTask;
import com.huawei.bigdata.executor.bean.RequestType;
import com.huawei.bigdata.executor.config.ContextLifecycleListener;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.dao.OMMJdbcDaoSupport;
import com.huawei.bigdata.executor.dao.SparkSqlDao;
import com.huawei.bigdata.executor.domain.ClusterHealthStatusResponse;
import com.huawei.bigdata.executor.fibean.ClusterHealthStatus;
import com.huawei.bigdata.executor.fibean.ClusterOperationRequest;
import com.huawei.bigdata.executor.fibean.ClustersInfo;
import com.huawei.bigdata.executor.report.beans.NodesResponse;
import com.huawei.bigdata.executor.report.beans.OperateHostRequest;
import com.huawei.bigdata.executor.service.CmdExecutor;
import com.huawei.bigdata.executor.service.Destination;
import com.huawei.bigdata.executor.service.FiClusterTailerListener;
import com.huawei.bigdata.executor.service.LocalCmdExecutor;
import com.huawei.bigdata.executor.service.SSHCmdExecutor;
import com.huawei.bigdata.executor.service.TaskResponse;
import com.huawei.bigdata.executor.service.beans.APIAsyncResponse;
import com.huawei.bigdata.executor.service.beans.EntityHealthState;
import com.huawei.bigdata.executor.service.beans.ManagerNode;
import com.huawei.bigdata.executor.service.beans.ManagerNodesResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.beans.Response;
import com.huawei.bigdata.executor.service.beans.ficonfig.ComponentConfigurations;
import com.huawei.bigdata.executor.service.beans.ficonfig.ConfigurationsSummary;
import com.huawei.bigdata.executor.service.clustersetup.Node;
import com.huawei.bigdata.executor.service.firequest.ApiInstanceModel;
import com.huawei.bigdata.executor.service.firequest.ApiRoleModel;
import com.huawei.bigdata.executor.service.firequest.ApiServiceHostCreateRequest;
import com.huawei.bigdata.executor.service.firequest.ApiServiceModel;
import com.huawei.bigdata.executor.service.step.utils.CommonRedirectUtil;
import com.huawei.bigdata.executor.service.step.utils.NodeUtil;
import com.huawei.bigdata.job.global.ConfigurationManager;
import com.huawei.bigdata.job.global.FileSystemManager;
import com.huawei.bigdata.job.global.YarnClientManager;
import com.huawei.bigdata.job.security.AuthService;
import com.huawei.bigdata.om.common.login.exception.FirstTimeAccessException;
import com.huawei.bigdata.om.common.login.exception.InvalidInputParamException;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSInfo;
import com.huawei.hadoop.om.rest.exception.GetCasLoginPageException;
import com.huawei.hadoop.om.rest.exception.LoginCasServerException;
import com.huawei.hadoop.om.rest.exception.WebLoginCheckException;
import com.huawei.bigdata.om.common.login.exception.WrongUsernameOrPasswordException;
import com.huawei.hadoop.om.rest.login.CasLogin;
import com.huawei.hadoop.om.rest.operation.HttpDeleteWithBody;
import com.huawei.hadoop.om.rest.operation.HttpManager;
import com.huawei.hadoop.om.rest.operation.ResetPasswordAtFirstLogin;
import com.jcraft.jsch.JSchException;

import io.netty.util.NetUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.springframework.http.HttpHeaders;
import org.apache.http.entity.StringEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourcePool;
import com.huawei.bigdata.executor.service.beans.http.ClusterHttpStatusLine;
import com.huawei.bigdata.executor.service.beans.http.ClusterHttpResponse;
import com.huawei.bigdata.common.util.ShellUtil;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.type.TypeReference;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpMethod;
import org.springframework.util.ObjectUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Used as a singleton even though the constructor is public: the shared object is the one
 * getInstance returns, and reloadExecutorConfig swaps in a new one.
 */
public class FiMngClient implements FiConstant, FiRestConstant {

    private static final Logger LOG = LoggerFactory.getLogger(FiMngClient.class);

    /**
     * Created when the class loads, so its constructor reads ServiceBrokerConfig as it is at that
     * moment; volatile so that threads calling getInstance see the object installed by
     * reloadExecutorConfig.
     */
    private static volatile FiMngClient instance = new FiMngClient();

    /**
     * 集群错误码-7
     */
    public static final String EXIST_CLUSTER = "-7";

    /**
     * String.format fills the three %s with the user name, the password and its confirmation. The
     * user gets userType 1, compcommon as its only and primary group, and role
     * Manager_administrator.
     */
    private static final String FI_JSON_USER_ADD = "{\"userName\": \"%s\","
            + "\"userType\": \"1\",\"password\": \"%s\",\"confirmPassword\": \"%s\",\"phoneNum\": \"\","
            + "\"email\": \"\",\"groupList\": [\"compcommon\"],"
            + "\"roleList\": [\"Manager_administrator\"],\"description\": \"executor user\","
            + "\"primaryGroup\": \"compcommon\",\"defaultUser\": \"0\"}";

    /**
     * Filled lazily by getFiClusterId, and empty means not fetched yet; when getLock refuses, the
     * field stays empty so the next call tries again.
     */
    private volatile String fiClusterId = "";
    /**
     * Serializes the manager calls of this instance. It is taken only through getLock, and each
     * successful getLock must be paired with unlock in a finally block.
     */
    private Lock lock = new ReentrantLock();
    /**
     * While true, getLock refuses every caller, and getClusterState skips its started-state
     * shortcut.
     */
    private boolean isInstalling = false;
    /**
     * "0" means non-secure mode; any other value makes isSecurityMode true.
     */
    private String fiMode = "0";
    /**
     * "0" means off; any other value makes isEipEnabled true.
     */
    private String eipFeature = "0";
    /**
     * Manager web base ending in "/", set by the constructor. It stays empty when no REST address
     * is configured, and every request URL below is this prefix plus a path.
     */
    private String webUrl = "";
    /**
     * CAS login page used by loginAdmin; it follows the same rules as webUrl.
     */
    private String casUrl = "";
    /**
     * Cache for getTomcatRoot; empty until the first computation.
     */
    private String tomcatRoot = "";

    /**
     * Set from outside this class and read only by getClusterState.
     */
    private boolean isStarted = false;
    private String installErrDes = "";

    /**
     * Last value parsed from the status file by readInstallFlag. Once it reaches 12 it is kept,
     * and the file is no longer read.
     */
    private int installStatus = 0;

    /**
     * Returns the shared client and, as a side effect, writes "0" to the status flag file when
     * that file is missing, so readInstallFlag has a file to read. instance is set when the class
     * loads, so the null check only guards the file step.
     */
    public static FiMngClient getInstance() {
        if (instance != null) {
            String tomcatRoot = instance.getTomcatRoot();
            if (!FileUtil.isFileExist(tomcatRoot + "webapps/executor/WEB-INF/classes/status")) {
                LOG.info("writeInstallFlag: "
                        + FileUtil.writefile("0", tomcatRoot + "webapps/executor/WEB-INF/classes/status"));
            }
        }
        return instance;
    }

    /**
     * Rebuilds configuration-bound objects in a fixed order. ServiceBrokerConfig must come first,
     * because the new FiMngClient constructor reads the modes and the REST address from it.
     * Replacing instance drops the old client's cached cluster id, Tomcat root, install status and
     * lock; code still holding the old reference keeps using its old URLs.
     */
    public static void reloadExecutorConfig() {
        ServiceBrokerConfig.reloadConfig();
        ApplicationContext cxt = SpringContextHolder.getApplicationContext();
        // The client is looked up by bean name, so a missing bean, or a bean of another type,
        // makes this line throw.
        SparkRestClient sparkRestClient = (SparkRestClient) cxt.getBean("sparkRestClient");
        sparkRestClient.reloadConfig();

        EncryptablePropertyPlaceholderConfigurer.reloadConfig();
        SparkSqlDao.getInstance().reloadConfig();
        OMMJdbcDaoSupport.getInstance().reloadConfig();
        instance = new FiMngClient();

        HdfsRestClient.reload();
        HadoopRestClient.reload();
        ContextLifecycleListener.setReconfig(true);
    }

    /**
     * Called from the reconfiguration thread in refreshClient after reloadExecutorConfig, so
     * getInstance here returns the new client and the security check sees the reloaded mode.
     * Secure mode recreates the UGI through the authService bean; otherwise only the switch flags
     * of FileSystemManager and YarnClientManager are set.
     */
    private void recreateJobObj() {
        ConfigurationManager.reloadHadoopConf();
        if (FiMngClient.getInstance().isSecurityMode()) {
            AuthService authService = (AuthService) SpringContextHolder.getBean("authService");
            LOG.info("Begin to recreate ugi.");
            authService.recreateUgi();                  // recreate ugi
        } else {
            FileSystemManager.switchFileSystem();   // switch fileSystem flag
            YarnClientManager.switchYarnClient();   // switch YarnClient flag
            LOG.info("End to set switch flag of filesystem and yarn client.");
        }
    }

    /**
     * Reads the two modes and derives both URLs from the host part of the REST address. Ports
     * 28443 and 20009 are fixed, whatever port the configured address carries. FiManagerLogin is
     * initialized with the URLs even when they are left empty.
     */
    public FiMngClient() {
        fiMode = ServiceBrokerConfig.getInstance().getFiMode();
        eipFeature = ServiceBrokerConfig.getInstance().getFiEipFeature();

        String fiRestAddr = ServiceBrokerConfig.getInstance().getFiRestAddr();
        if (null != fiRestAddr) {
            String restIp = StringUtils.substringBeforeLast(fiRestAddr, ":");
            if (NetUtil.isValidIpV4Address(restIp)) {
                webUrl = String.format(Locale.getDefault(), "https://%s:28443/web/", restIp);
                casUrl = String.format(Locale.getDefault(), "https://%s:20009/cas/login", restIp);
            } else {
                StringBuffer restIpTmp = new StringBuffer();
                restIpTmp.append("[").append(restIp).append("]");
                webUrl = String.format(Locale.getDefault(), "https://%s:28443/web/", restIpTmp);
                casUrl = String.format(Locale.getDefault(), "https://%s:20009/cas/login", restIpTmp);
            }
            LOG.info("The webUrl is : {},casUrl is : {}", webUrl, casUrl);
        } else {
            LOG.error("fiRestAddr is null");
        }

        FiManagerLogin.getInstance().init(webUrl, casUrl);
    }

    public boolean isSecurityMode() {
        return !fiMode.contentEquals("0");
    }

    public boolean isEipEnabled() {
        return !eipFeature.contentEquals("0");
    }

    public boolean isInstalling() {
        return isInstalling;
    }

    public void setInstalling(boolean isIns) {
        this.isInstalling = isIns;
    }

    public boolean isStarted() {
        return isStarted;
    }

    public void setStarted(boolean started) {
        isStarted = started;
    }

    public String getInstallErrDes() {
        return installErrDes;
    }

    public void setInstallErrDes(String installErrDes) {
        this.installErrDes = installErrDes;
    }

    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }

    /**
     * Computed once per instance; an empty value means not yet computed. The first five characters
     * are removed as the "file:" prefix and the path is cut before "webapps". For example,
     * file:/opt/executor/webapps/executor/... gives /opt/executor/. If "webapps" is not found
     * after the prefix, the Tomcat root catalina.base (by default /opt/executor/) is used.
     */
    public final String getTomcatRoot() {
        if (tomcatRoot.isEmpty()) {
            // getResource("") resolves this class's package directory. A null URL leaves path
            // empty, so indexOf returns -1 and the default root is used.
            URL url = FiMngClient.class.getResource("");
            String path = "";
            if (url != null) {
                path = url.getPath();
            }

            int index = path.indexOf("webapps");
            // The match must lie past the five-character prefix, so a path with "webapps" at
            // position 5 or earlier also falls back to the default.
            if ((index > "file:".length())) {
                tomcatRoot = path.substring("file:".length(), index);
            } else {
                // 如果从路径获取失败，则返回默认值
                tomcatRoot = FiConstant.EXECUTOR_TOMCAT_ROOT_DEFAULT;
            }
        }
        return tomcatRoot;
    }


    /**
     * This keytab's existence is what processFiUser and securityModeSetFiUser test to decide
     * whether user setup has already run.
     */
    public String getUserKeyTabFilepath() {
        return getTomcatRoot() + "webapps/executor/WEB-INF/classes/user.keytab";
    }

    /**
     * Sets up the manager-side executor user in a fixed order. A non-empty password first replaces
     * the default admin password through the first-login reset. Then admin logs in with it, user
     * executor is added and its keytab unpacked into WEB-INF/classes, and finally FIClient adds
     * the Knox user and copies the krb5 configuration. An empty password skips the reset and logs
     * in with the empty string. The method returns false at the first step that fails.
     */
    public boolean handleFiUser(String fiPassword) {
        if (!fiPassword.isEmpty()) {
            boolean isSuccess = modifyAdminPasswordAtFirstLogin(fiPassword);
            if (!isSuccess) {
                LOG.error("modify Admin Password At First Login failed!");
                return false;
            }
        }

        HttpClient client = loginAdmin(fiPassword);
        if (null == client) {
            LOG.error("Login fi admin failed!");
            return false;
        }

        try {
            // addInnerUser returns true on failure, hence the test without negation. tomcatRoot is
            // read as a field, so it is set only if getTomcatRoot has already run on this
            // instance, as getInstance does.
            if (addInnerUser(
                client, "executor", tomcatRoot + "webapps/executor/WEB-INF/classes/")) {
                return false;
            }

            return FIClient.getFiClient().addKnoxUserAndCopyKrb5Conf(client);
        } finally {
            // The client from loginAdmin belongs to this method, and its connections are shut down
            // whatever the outcome.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Returns true when a step failed, and false when both the user creation and the keytab
     * download succeeded. The keytab is fetched with the given client, not the shared session.
     */
    public boolean addInnerUser(HttpClient client, String userName, String keytabPath) {
        boolean bSucc = addFiUser(client, userName);
        LOG.info("AddFiUser:{}", userName);
        if (!bSucc) {
            LOG.error("AddFiUser failed for {}!", userName);
            return true;
        }

        // download keytab file
        bSucc = downloadKeyTab(client, userName, keytabPath, false);
        if (!bSucc) {
            LOG.error("Download keytab file failed for {}!", userName);
            return true;
        }
        return false;
    }

    /**
     * Returns the negation of addFiUser, so true means the add failed. An existing user counts as
     * success in addFiUser and gives false here.
     */
    public boolean addFIUser(HttpClient client, String userName) {
        // 添加用户
        boolean bSucc = addFiUser(client, userName);
        LOG.info("AddFiUser for {} success? result is {}", userName, !bSucc);
        return !bSucc;
    }

    /**
     * Asks FIClient to generate a keytab and return its file name, then downloads it as a tar to a
     * temp file under FI_TMP_DIR, unpacks it into keytabPath and deletes the tar. With
     * useCustomizedHttpClient true, the download uses FiManagerLogin's session and ignores client,
     * which lets downloadKeyTabFile pass null. The returned value is the result of the unpack
     * step.
     */
    public boolean downloadKeyTab(HttpClient client, String userName, String keytabPath,
        boolean useCustomizedHttpClient) {
        String keytabFileName = (String) FIClient.getFiClient()
            .genUserKeytab(client, userName, useCustomizedHttpClient);
        LOG.info("genUserKeytab:{}", userName);
        if (null == keytabFileName || keytabFileName.isEmpty()) {
            LOG.error("genUserKeytab failed for {}!", userName);

            return false;
        }

        // A random UUID in the tar name keeps concurrent downloads from writing to the same temp
        // file.
        String tmpPath = String.format(Locale.getDefault(),
            JobContants.FI_TMP_DIR + "keytab_%s.tar", UUID.randomUUID().toString());
        String operationUrl = String.format(Locale.getDefault(),
            webUrl + "api/v2/permission/users/keytab/download?file_name=%s", keytabFileName);
        boolean bSucc;
        if (useCustomizedHttpClient) {
            bSucc = FiManagerLogin.callWithHttpClient(
                httpClient -> HttpManager.downLoadFile(httpClient, operationUrl, tmpPath));
        } else {
            bSucc = HttpManager.downLoadFile(client, operationUrl, tmpPath);
        }
        LOG.info("downUserKeytab:{}", userName);
        if (!bSucc) {
            LOG.error("downUserKeytab failed for {}!", userName);
            return false;
        }

        bSucc = FiMngClientUtil.unTarFile(tmpPath, keytabPath);
        LOG.info("tarUserKeytab:{}", userName);

        // The temp tar is deleted whether or not unpacking succeeded; a failed delete is only
        // logged.
        File keytabTmpFile = new File(tmpPath);
        if (keytabTmpFile.exists() && (!keytabTmpFile.delete())) {
            LOG.error("delete keytab temp file:{} failed,for:{}!", tmpPath, userName);
        }
        LOG.info("Tar keytab File for {} success? result is {}", userName, !bSucc);
        return bSucc;
    }

    /**
     * Logs in as admin through the CAS page. The listed login exceptions are logged and give null,
     * which handleFiUser treats as failure; any other exception propagates.
     */
    private HttpClient loginAdmin(String newFiAdminPassword) {
        try {
            HttpClient tmpHttpClient = CasLogin.usernamePasswordLogin(casUrl, webUrl, "admin",
                newFiAdminPassword);
            LOG.debug("Login FI, httpclient is: {}", tmpHttpClient);
            return tmpHttpClient;
        } catch (InvalidInputParamException | GetCasLoginPageException | LoginCasServerException
            | FirstTimeAccessException | WebLoginCheckException | WrongUsernameOrPasswordException e) {
            LOG.error(e.getMessage());
        }
        return null;
    }

    /**
     * Changes the admin password from FiMngClientUtil's default to newFiAdminPassword through the
     * first-login reset. Success is a substring test: any reply containing ":0" counts as success,
     * anything else as failure.
     */
    private boolean modifyAdminPasswordAtFirstLogin(String newFiAdminPassword) {
        try {
            LOG.info("Enter modifyPassword at first login!");
            
            ResetPasswordAtFirstLogin resetPasswordFirstLogin = new ResetPasswordAtFirstLogin();
            String response = resetPasswordFirstLogin.resetPasswordAtFirstLogin(webUrl, "admin",
                FiMngClientUtil.getFiDefaultPassword(), newFiAdminPassword, "");

            LOG.info("modifyPassword at first login response: {}", response);
            if (response.contains(":0")) {
                return true;
            }
            LOG.error("modifyPassword at first login failed!");
            return false;
        } catch (FirstTimeAccessException | InvalidInputParamException e1) {
            LOG.error("FirstTimeLoginException", CommUtil.filterSensitive(e1.getMessage()));
            return false;
        }

    }

    /**
     * Creates the user with the default password. Spaces are removed from the reply before
     * matching, so "state": "COMPLETE" and "The user already exists" are found in their spaceless
     * forms. An existing user, shown by errorCode -300 or that message, counts as success; an
     * empty reply or any other error gives false.
     */
    private boolean addFiUser(HttpClient client, String userName) {
        String jsonContent = String.format(Locale.getDefault(),
            FI_JSON_USER_ADD, userName, FiMngClientUtil.getFiDefaultPassword(),
            FiMngClientUtil.getFiDefaultPassword());
        String reponse = HttpManager.sendHttPostRequest(client, webUrl + "access/user/users.do", jsonContent);
        LOG.info("createFiUser reponse:{}", reponse);
        if (reponse.isEmpty()) {
            LOG.error("Add Fi User failed!");
            return false;
        }

        reponse = reponse.replace(" ", "");
        if (!reponse.contains("\"state\":\"COMPLETE\"")) {
            if (reponse.contains("\"errorCode\":-300") || reponse.contains("Theuseralreadyexists")) {
                LOG.info("The user already exists!");
            } else {
                LOG.error("Add Fi User failed!");
                return false;
            }
        }
        return true;
    }

    /**
     * 判断集群是否存在
     *
     * @return 存在返回true，否则false
     */
    public boolean isManagerClusterExist() {
        // Any exception is logged and rethrown unchanged, so the catch only adds logging.
        try {
            return FIClient.getFiClient()
                .isManagerClusterExist();
        } catch (Exception e) {
            LOG.error("Catched exception: {}", e);
            throw e;
        }
    }

    /**
     * 获取集群ID
     *
     * @return 集群ID
     */
    public String getFiClusterId() {
        // Fetched once from clusters.do and cached. The regex takes the text between ,"id": and
        // the next ,"name":, so a reply containing ,"id":3,"name":"c" caches "3". Because getLock
        // requires install flag 12, the id cannot be fetched before that value is reached, and ""
        // is returned.
        if (fiClusterId.isEmpty()) {
            if(!getLock()) {
                return "";
            }
            try {
                String operationUrl = webUrl + "clusters.do";
                String response = FiManagerLogin
                    .callWithHttpClient(httpClient -> HttpManager.sendHttpGetRequest(httpClient, operationUrl));
                LOG.debug("getFiClusterId : " + response);
                fiClusterId = RegexUtil
                    .getRegexString(response, ",\"id\":(.*?)(?=,\"name\":)");
            } finally {
                lock.unlock();
            }
        }
        return fiClusterId;
    }

    /**
     * Fetches health once, without the retries of doGetHealthStatus, and returns an empty
     * ClusterHealthStatus when the lock is refused. getFiClusterId takes and releases the lock on
     * its own before this method takes it. A parse failure propagates as IOException after the
     * finally has released the lock.
     */
    public ClusterHealthStatus getFIMHealthStatus() throws IOException {

        ClusterHealthStatus clusterHealthStatus = new ClusterHealthStatus();
        String clusterId = getFiClusterId();
        if (!getLock()) {
            return clusterHealthStatus;
        }
        try {
            String operationUrl = String.format(Locale.getDefault(),
                "%sclusters/%s/healthstatus.do", webUrl, clusterId);
            String response = FiManagerLogin.callWithHttpClient(
                httpClient -> HttpManager.sendHttpGetRequest(httpClient, operationUrl));

            clusterHealthStatus = getResponseBean(response, ClusterHealthStatus.class);
        } finally {
            lock.unlock();
        }

        return clusterHealthStatus;
    }

    /**
     * Apart from the health reply itself there are two outcomes. A started client that is not
     * installing gets "failed" without any request, and a refused lock gives state "". The lock is
     * held through all retries of doGetHealthStatus.
     */
    public ClusterHealthStatusResponse getClusterState() {
        // 服务已启动且不在安装中时，直接返回失败状态
        if (isStarted() && !isInstalling()) {
            ClusterHealthStatusResponse clusterHealthStatusResponse = new ClusterHealthStatusResponse();
            clusterHealthStatusResponse.setClusterState("failed");
            clusterHealthStatusResponse.addOpsInfo(false);
            return clusterHealthStatusResponse;
        }

        String clusterId = getFiClusterId();
        if (!getLock()) {
            ClusterHealthStatusResponse clusterHealthStatusResponse = new ClusterHealthStatusResponse();
            clusterHealthStatusResponse.setClusterState("");
            clusterHealthStatusResponse.addOpsInfo(false);
            return clusterHealthStatusResponse;
        }

        try {
            return doGetHealthStatus(clusterId);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 获取集群健康状态
     */
    private ClusterHealthStatusResponse doGetHealthStatus(String clusterId) {
        // time counts failed attempts. With the limit of 3, the reply is requested at most four
        // times, with three 500 ms pauses, before the state becomes "abnormal".
        int time = 0;
        // Becomes true after the first failed attempt and is passed to callWithHttpClient on every
        // later attempt.
        boolean needShutdownHttpClient = false;
        String operationUrl = String.format(Locale.getDefault(),
            "%sclusters/%s/healthstatus.do", webUrl, clusterId);
        ClusterHealthStatusResponse clusterHealthStatusResponse = new ClusterHealthStatusResponse();
        while (true) {
            String response = FiManagerLogin
                .callWithHttpClient(
                    httpClient -> HttpManager.sendHttpGetRequest(httpClient, operationUrl),
                    needShutdownHttpClient);
            LOG.info("health status:{}", response);
            try {
                // A parse exception keeps the bean from the previous pass, which is a new empty
                // bean on the first pass.
                clusterHealthStatusResponse = getResponseBean(response, ClusterHealthStatusResponse.class);
            } catch (Exception e) {
                LOG.error("Fail to get cluster heartbeat", e);
            }
            // A cluster in operation mode NODES_UPGRADE is reported at once, whatever its health
            // state.
            if ((null != clusterHealthStatusResponse) && ("NODES_UPGRADE".equals(
                clusterHealthStatusResponse.getClusterOperationMode()))) {
                clusterHealthStatusResponse.setClusterState("NODES_UPGRADE");
                return clusterHealthStatusResponse;
            }
            // Only GOOD or BAD counts as a definite answer, and both are reported as "running";
            // any other state, or a null bean, is retried.
            if ((null != clusterHealthStatusResponse) && (EntityHealthState.GOOD == clusterHealthStatusResponse
                .getState() || EntityHealthState.BAD == clusterHealthStatusResponse.getState())) {
                break;
            } else {
                needShutdownHttpClient = true;
                LOG.error("Failed to get Health Status for time {}, needShutdownHttpClient={}.", time,
                    needShutdownHttpClient);
                if (time < 3) {
                    time++;
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        LOG.error("", e);
                    }
                    continue;
                } else {
                    LOG.error("Failed to get Health Status for cluster: {}.", clusterId);
                    LOG.error("Failed to get health Status for 3 times, regard as ERROR.");
                    // After the last attempt a null bean is replaced, so the caller always gets an
                    // object with state "abnormal".
                    if (clusterHealthStatusResponse == null) {
                        clusterHealthStatusResponse = new ClusterHealthStatusResponse();
                        clusterHealthStatusResponse.addOpsInfo(false);
                    }
                    clusterHealthStatusResponse.setClusterState("abnormal");
                    return clusterHealthStatusResponse;
                }
            }
        }
        clusterHealthStatusResponse.setClusterState("running");
        return clusterHealthStatusResponse;
    }

    /**
     * Refuses at once, without waiting, when an install is running or the status flag differs from
     * the required value: 12 for normal calls, 6 when isInstallManager is true. Past those checks
     * it polls tryLock once a second until it succeeds, so it can block indefinitely while another
     * thread holds the lock. From that point it only returns true. Interrupts are logged and
     * polling continues.
     */
    private boolean getLock(boolean isInstallManager) {
        if (isInstalling()) {
            LOG.warn("cluster is installing.");
            return false;
        }

        int status = readInstallFlag();
        if (!isInstallManager) {
            if (status != 12) {
                return false;
            }
        } else {
            if (status != 6) {
                return false;
            }
        }

        boolean isLock;
        do {
            isLock = lock.tryLock();
            if (isLock) {
                break;
            } else {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    LOG.warn("Interrupted");
                }

            }
        } while (!isLock);
        return true;
    }

    /**
     * The cluster id is resolved before locking. getLock is tried a second time only when the
     * first attempt refuses, and since refusals come from the status checks without waiting, the
     * retry simply repeats those checks once. paramsJson is posted unchanged to the attach
     * endpoint, the raw reply is returned, and "" means the lock was refused.
     */
    public String scaleOutHost(String paramsJson) {
        String clusterId = getFiClusterId();
        if (!getLock() && !getLock()) {
            return "";
        }

        try {
            String operationUrl = String.format(Locale.getDefault(),
                "%sscale/cluster/%s/attach.do", webUrl, clusterId);
            LOG.info("Send request to FI to scale-out hosts, the url is " + operationUrl);
            return FiManagerLogin.callWithHttpClient(
                httpClient -> HttpManager.sendHttPostRequest(httpClient, operationUrl, paramsJson));
        } finally {
            lock.unlock();
        }
    }

    /**
     * Makes a single getLock attempt and returns the raw reply without waiting for the hosts to
     * start.
     */
    public String startUpHost(String paramsJson) {
        if (!getLock()) {
            return "";
        }

        try {
            String operationUrl = String.format(Locale.getDefault(),
                "%smaintain/start/host/hosts.do", webUrl);
            LOG.info("Send request to FI to start up hosts, the url is " + operationUrl);
            return FiManagerLogin.callWithHttpClient(
                httpClient -> HttpManager.sendHttPostRequest(httpClient, operationUrl, paramsJson));
        } finally {
            lock.unlock();
        }
    }

    /**
     * Normal calls require install flag 12.
     */
    private boolean getLock() {
        return getLock(false);
    }

    /**
     * Query values are inserted as given, without URL encoding, and lan is passed on as a request
     * header value. The reply goes through FiMngClientUtil.parse before it is logged and returned.
     */
    public String getClusterAlarm(String alarmType, String offset, String limit, String alarmLevel,
        String lan) {
        if (!getLock()) {
            return "";
        }

        try {
            String operationUrl = String.format(Locale.getDefault(),
                "%salarm/alarms.do?alarmType=%s&offset=%s&limit=%s&&alarmLevel=%s", webUrl, alarmType, offset, limit, alarmLevel);
            String reponse = FiManagerLogin.callWithHttpClient(
                httpClient -> HttpManager.sendHttpGetRequestWithHeader(httpClient, operationUrl, lan));
            reponse = FiMngClientUtil.parse(reponse);
            LOG.info("web alarm:{}", reponse);
            return reponse;
        } finally {
            lock.unlock();
        }
    }

    public String setupHost(String paramsJson) {
        if (!getLock() && !getLock()) {
            return "";
        }

        try {
            String operationUrl = String.format(Locale.getDefault(), "%ssetup/host.do",
                webUrl);
            LOG.debug(operationUrl);
            // Only a filtered form of paramsJson is logged; the unfiltered body is what gets
            // posted.
            LOG.debug("This is postjson: " + LogInfoUtils.filterSensitiveInfo(paramsJson));
            return FiManagerLogin.callWithHttpClient(
                httpClient -> HttpManager.sendHttPostRequest(httpClient, operationUrl, paramsJson));
        } finally {
            lock.unlock();
        }
    }

    /**
     * 通过Manager启动/停止hosts，并返回校验结果
     *
     * @param nodes         需要启动/停止的hosts
     * @param operationType "STOP"或者"START"
     * @return 校验结果
     */
    public TaskResponse operateHostAndWaitManagerVerifyFinish(final List<Node> nodes,
        final String operationType) {
        // If the lock is refused twice, the result is FAILED with POD_DEFAULT, and nothing is
        // sent.
        if (!getLock() && !getLock()) {
            return new TaskResponse().withState(TaskResponse.State.FAILED)
                .withErrorCode(ClusterActionType.INSTANCE_OPERATION, ErrorCodeWizard.Common.POD_DEFAULT)
                .withErrorDescription("Failed to get lock in executor");
        }

        String commandId = "-1";
        try {
            // 请求Manager停止/启动host
            String operationUrl = "";
            // Only the exact string "STOP" selects the stop endpoint; any other value, null
            // included, starts the hosts.
            if ("STOP".equals(operationType)) {
                operationUrl = String.format(Locale.getDefault(), "%smaintain/stop/host/hosts.do", webUrl);
            } else {
                operationUrl = String.format(Locale.getDefault(), "%smaintain/start/host/hosts.do", webUrl);
            }
            final OperateHostRequest request = new OperateHostRequest();
            request.setNodeList(nodes);
            final String url = operationUrl;
            final String jsonStr = JsonUtils.toJsonStringQuietly(request);
            String respStr = FiManagerLogin.callWithHttpClient(
                    httpClient -> HttpManager.sendHttPostRequest(httpClient, url, jsonStr));
            // 解析Manager启动/停止host的请求返回结果
            TaskResponse respObj = JsonUtils.toJavaBeanQuietly(respStr, TaskResponse.class);
            // A reply that does not bind to TaskResponse becomes FAILED with UNKNOWN_ERROR.
            if (respObj == null) {
                LOG.error(
                    "Get response with wrong json format in request to start host, from executor to manager, response: {}",
                    respStr);
                return new TaskResponse().withState(TaskResponse.State.FAILED)
                    .withErrorCode(ClusterActionType.INSTANCE_OPERATION,
                        ErrorCodeWizard.Common.UNKNOWN_ERROR)
                    .withErrorDescription("Get empty response when send start host request to manager");
            }
            // 如果请求host执行结果不为IN_PROGRESS，直接返回返回结果
            if (TaskResponse.State.IN_PROGRESS != respObj.getState()) {
                LOG.info("Get response with state not equal to IN_PROGRESS. response: {}", respStr);
                return respObj;
            }

            // host执行，获取commandId
            commandId = respObj.getId();
        } finally {
            // The lock is released before the wait that follows, so other callers are not blocked
            // for its up to 120000 ms; each poll in commonProgress takes the lock again.
            lock.unlock();
        }
        // 等待请求完成
        return waitManagerCommandVerifyFinish(ClusterActionType.INSTANCE_OPERATION,
            commandId,
            120000L);
    }

    /**
     * Only spaces are encoded, as %20, and other characters go into the query unchanged; for
     * example "dev user" is searched as userName=dev%20user. No lock is taken, so the install flag
     * does not matter here.
     */
    public String getUserByName(String userName) throws QueryUserFailedException {
        String user = userName;
        if (userName.contains(" ")) {
            user = userName.replace(" ", "%20");
        }
        String operationUrl = String.format(Locale.getDefault(),
            "%saccess/user/users/search.do?userName=%s", webUrl, user);
        String response = FiManagerLogin.callWithHttpClient(
            httpClient -> HttpManager.sendHttpGetRequest(httpClient, operationUrl));

        return response;
    }

    /**
     * No lock is taken. The result is null for an empty name or when the call throws; otherwise it
     * is the raw reply for clusters/<id>/services/<name>.do.
     */
    public String getServiceByName(String serviceName) {
        if (StringUtils.isEmpty(serviceName)) {
            LOG.error("serviceName is null.");
            return null;
        }

        String response = null;
        try {
            String clusterId = getFiClusterId();
            String subPath = "/clusters/%s/services/%s.do";
            String url = String.format(Locale.getDefault(), "%s" + subPath, webUrl, clusterId, serviceName);
            response = FiManagerLogin.callWithHttpClient(httpClient -> HttpManager.sendHttpGetRequest(httpClient, url));
        } catch (Exception e) {
            LOG.error("get serivce by name failed." + e);
        }

        return response;
    }


    /**
     * Posts operationType as the whole request body, without the lock; an exception gives null.
     */
    public String unLinkHcs(String operationType) {

        String response = null;
        try {
            String url = String.format(Locale.getDefault(), "%s%s", webUrl, "api/v2/oms/operations/link_hcs");
            response = FiManagerLogin.callWithHttpClient(httpClient -> HttpManager.sendHttPostRequest(httpClient, url, operationType));
        } catch (Exception e) {
            LOG.error("Unlink hcs error.", e);
        }

        return response;
    }

    /**
     * urlString is appended after metrics.do unchanged, so it carries its own query string; for
     * example "?a=1" gives monitor/<id>/metrics.do?a=1.
     */
    public String getMonitorDatas(String urlString) {
        String clusterId = getFiClusterId();
        if (!getLock() && !getLock()) {
            return "";
        }

        try {
            String operationUrl = String.format(Locale.getDefault(),
                "%smonitor/%s/metrics.do", webUrl, clusterId) + urlString;
            LOG.debug("get monitor metrics url:" + operationUrl);
            return FiManagerLogin
                .callWithHttpClient(
                    httpClient -> HttpManager.sendHttpGetRequest(httpClient, operationUrl));
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns the raw instances reply for one role of a service, or "" when both lock attempts are
     * refused.
     */
    public String getRoleInstance(String serviceName, String roleName) {
        String clusterId = getFiClusterId();
        if (!getLock() && !getLock()) {
            return "";
        }

        try {
            String operationUrl = String.format(Locale.getDefault(),
                "%sclusters/%s/services/%s/roles/%s/instances.do", webUrl, clusterId,
                serviceName, roleName);
            return FiManagerLogin
                .callWithHttpClient(
                    httpClient -> HttpManager.sendHttpGetRequest(httpClient, operationUrl));
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns the raw instances reply of a whole service, or "" when both lock attempts are
     * refused.
     */
    public String getServiceInstance(String serviceName) {
        String clusterId = getFiClusterId();
        if (!getLock() && !getLock()) {
            return "";
        }

        try {
            String operationUrl = String.format(Locale.getDefault(),
                "%sclusters/%s/services/%s/instances.do", webUrl, clusterId,
                serviceName);
            return FiManagerLogin
                .callWithHttpClient(
                    httpClient -> HttpManager.sendHttpGetRequest(httpClient, operationUrl));
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns the raw service list of the cluster, or "" when both lock attempts are refused.
     */
    public String getServices() {
        String clusterId = getFiClusterId();
        if (!getLock() && !getLock()) {
            return "";
        }

        try {
            String operationUrl = String
                .format(Locale.getDefault(), "%sclusters/%s/services.do", webUrl, clusterId);
            return FiManagerLogin
                .callWithHttpClient(
                    httpClient -> HttpManager.sendHttpGetRequest(httpClient, operationUrl));
        } finally {
            lock.unlock();
        }
    }

    /**
     * Posts paramsJson unchanged to the force-delete endpoint; unlike setupHost, the body is not
     * logged.
     */
    public String forceDeleteHost(String paramsJson) {
        if (!getLock() && !getLock()) {
            return "";
        }

        try {
            String operationUrl = String
                .format(Locale.getDefault(), "%ssetup/host/forcedelete.do", webUrl);
            LOG.debug(operationUrl);
            return FiManagerLogin.callWithHttpClient(
                httpClient -> HttpManager.sendHttPostRequest(httpClient, operationUrl, paramsJson));
        } finally {
            lock.unlock();
        }
    }

    /**
     * The only caller of getLock(true). It needs install flag 6 instead of 12, so it works while
     * the flag is 6, when normal calls are refused.
     */
    public ComponentConfigurations getInstallServiceConfigurations(String stackName, String serviceName,
        String stackMode) {
        boolean isInstallManager = true;
        if (!getLock(isInstallManager)) {
            LOG.warn("Can not obtain Fi Manager client lock.");
            return null;
        }

        ComponentConfigurations component;
        try {
            String operationUrl = String.format(Locale.getDefault(),
                "%sconfig/service/initial/%s/%s.do?stackModel=%s", webUrl,
                URLEncoder.encode(stackName, StandardCharsets.UTF_8.toString()),
                URLEncoder.encode(serviceName, StandardCharsets.UTF_8.toString()),
                URLEncoder.encode(stackMode, StandardCharsets.UTF_8.toString()));
            // URLEncoder turns a space into '+' and a literal '+' into %2B, so this replace only
            // affects encoded spaces; "Spark 2x" is sent as Spark%202x.
            operationUrl = operationUrl.replaceAll("\\+", "%20");
            LOG.info("Send request to FI to get service-configuration, the url is " + operationUrl);
            String url = operationUrl;
            String responseStr = FiManagerLogin
                .callWithHttpClient(
                    httpClient -> HttpManager.sendHttpGetRequest(httpClient, url));
            if (StringUtils.isEmpty(responseStr)) {
                LOG.error("stackName:{}, serviceName:{}, stackMode:"
                    + "{}, responseStr is :" + responseStr);
                return null;
            }
            try {
                // The reply's resObj is bound to ConfigurationsSummary and the entry for
                // serviceName is picked; any failure here gives null.
                ConfigurationsSummary configurationsSummary = getResponseBean(responseStr, ConfigurationsSummary.class);
                component = configurationsSummary.getComponent(serviceName);
            } catch (Exception e) {
                LOG.error("Failed to get service configurations.", e);
                return null;
            }
        } catch (UnsupportedEncodingException e) {
            LOG.error("", e);
            return null;
        } finally {
            lock.unlock();
        }

        return component;
    }

    /**
     * 获取RestAPI返回的JSON字符串中resObj对象，并构造为相关对象
     *
     * @param response 响应JSON字符串
     * @param tClass   resObj对象类型
     * @return resObj对象
     * @throws IOException 数据解析失败
     */
    public <T> T getResponseBean(String response, Class<T> tClass) throws IOException {
        // The reply is read as a generic map, its resObj is written back to JSON and bound to
        // tClass. For {"state":"COMPLETE","resObj":{"nodes":[...]}}, only {"nodes":[...]} is
        // bound.
        Map resMap = JsonUtils.toJavaBean(response, Map.class);
        String resObjStr = JsonUtils.toJsonString(resMap.get("resObj"));
        return JsonUtils.toJavaBean(resObjStr, tClass);
    }

    /**
     * Used by waitManagerCommandVerifyFinish for every poll, so each poll needs the lock and flag
     * 12; a refusal returns "", which fails to parse and is polled again. For example, jobid 42
     * with "true" gives common/progress/42.do?includeDetails=true, and an empty includeDetails
     * leaves off the query.
     */
    public String commonProgress(String jobid, String includeDetails) {
        if (!getLock()) {
            return "";
        }

        try {
            final String queryParam = StringUtils.isEmpty(includeDetails) ? ""
                : "?includeDetails=" + includeDetails;
            String operationUrl = String.format(Locale.getDefault(),
                "%scommon/progress/%s.do", webUrl, jobid) + queryParam;
            LOG.debug(operationUrl);
            return FiManagerLogin.callWithHttpClient(
                httpClient -> HttpManager.sendHttpGetRequest(httpClient, operationUrl));
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns the raw progress list of the cluster from common/progresslist/<id>.do, or "" when
     * the lock is refused.
     */
    public String getCommonProgressList() {
        String clusterId = getFiClusterId();
        if (!getLock()) {
            return "";
        }

        try {
            String operationUrl = String
                .format(Locale.getDefault(), "%scommon/progresslist/%s.do", webUrl, clusterId);
            LOG.debug(operationUrl);
            return FiManagerLogin
                .callWithHttpClient(
                    httpClient -> HttpManager.sendHttpGetRequest(httpClient, operationUrl));
        } finally {
            lock.unlock();
        }
    }

    public String getHosts() {
        return getHosts("");
    }

    /**
     * requestParams is appended to hosts.do unchanged, so it must bring its own "?"; getHosts()
     * passes "".
     */
    public String getHosts(String requestParams) {
        if (!getLock()) {
            return "";
        }

        try {
            String operationUrl = String
                .format(Locale.getDefault(), "%s%s%s", webUrl, "hosts.do",
                    requestParams);
            LOG.debug(operationUrl);
            return FiManagerLogin
                .callWithHttpClient(
                    httpClient -> HttpManager.sendHttpGetRequest(httpClient, operationUrl));
        } finally {
            lock.unlock();
        }
    }

    /**
     * The answer is built locally from node-group data; no request goes to the manager.
     */
    public String getManagernodes() {
        return getFIManagedNodes();
    }

    /**
     * Builds a reply in the manager's envelope shape from FiMngSourceClient's
     * master_node_default_group data: id -1, state COMPLETE, errorCode 0, totalProgress 0, and
     * resObj holding the nodes. getManagerNodes can therefore parse it like a manager reply. An
     * empty or null node list gives "".
     */
    private String getFIManagedNodes() {
        ManagerNodesResponse managerNodesResponse = new ManagerNodesResponse();

        List<com.huawei.bigdata.executor.service.beans.Node> nodeList = FiMngSourceClient.getSpecNodeGroupDetail(
            "master_node_default_group", false);
        if ((nodeList == null) || (nodeList.size() == 0)) {
            LOG.error("get managerNodes failed");
            return "";
        } else {
            Collection<ManagerNode> managerNodes = new ArrayList<ManagerNode>();
            managerNodesResponse.setNodes(managerNodes);
            for (com.huawei.bigdata.executor.service.beans.Node node : nodeList) {
                ManagerNode managerNode = new ManagerNode();
                // OMS HA status "1" marks the master; every other value, null included, is
                // reported as slave.
                managerNode.setHaStatus("1".equals(node.getOmsHaStatus()) ? "master" : "slave");
                managerNode.setHostName(node.getHostName());
                managerNode.setManagementIp(node.getIpAddress());
                managerNodes.add(managerNode);
            }
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", -1);
        map.put("state", "COMPLETE");
        map.put("errorCode", 0);
        map.put("errorCodeDescription", null);
        map.put("errorDescription", null);
        map.put("totalProgress", 0);
        map.put("resObj", managerNodesResponse);

        return JsonUtils.toJsonStringQuietly(map);
    }

    /**
     * 获取管理节点信息
     *
     * @return 管理节点信息
     */
    public List<MasterNode> getManagerNodes() {
        // Reads resObj.nodes from the envelope built by getFIManagedNodes and binds it as a list.
        // An empty envelope or a JSON or I/O failure gives null.
        String managerNodes = getManagernodes();
        if (Strings.isNullOrEmpty(managerNodes)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("getManagerNodes() is empty, return null");
            }

            return null;
        }

        try {
            final String nodes =
                    (new JSONObject(managerNodes)).getJSONObject("resObj").getString("nodes");
            return JsonUtils.toJavaBeanList(nodes, new TypeReference<List<MasterNode>>() { });
        } catch (JSONException | IOException e) {
            LOG.error("Failed to parse manager nodes: " + managerNodes, e);
            return null;
        }
    }

    /**
     * Posts maintain/start/1.do with an empty userPassword. Only an IN_PROGRESS reply leads to the
     * 120000 ms wait, which runs after unlocking; other replies are returned as they came.
     */
    public TaskResponse startClusterAndWaitManagerVerifyFinish() {
        if (!getLock() && !getLock()) {
            return new TaskResponse().withState(TaskResponse.State.FAILED)
                .withErrorCode(ClusterActionType.CLUSTER_START, ErrorCodeWizard.Common.POD_DEFAULT)
                .withErrorDescription("Failed to get lock in executor");
        }

        String commandId = "-1";
        try {
            // 请求Manager启动集群
            String operationUrl = String.format(Locale.getDefault(), "%smaintain/start/1.do",
                webUrl);
            String respStr = FiManagerLogin.callWithHttpClient(
                httpClient -> HttpManager
                    .sendHttPostRequest(httpClient, operationUrl, "{\"userPassword\":\"\"}"));
            // 解析Manager请求启动集群请求返回结果
            TaskResponse respObj = JsonUtils.toJavaBeanQuietly(respStr, TaskResponse.class);
            if (respObj == null) {
                LOG.error(
                    "Get response with wrong json format in request to start cluster, from executor to manager, response: {}",
                    respStr);
                return new TaskResponse().withState(TaskResponse.State.FAILED)
                    .withErrorCode(ClusterActionType.CLUSTER_START,
                        ErrorCodeWizard.Common.UNKNOWN_ERROR)
                    .withErrorDescription("Get empty response when send start cluster request to manager");
            }
            // 若请求结果状态不为IN_PROGRESS，直接返回
            if (TaskResponse.State.IN_PROGRESS != respObj.getState()) {
                LOG.info("Get response with state not equal to IN_PROGRESS. response: {}", respStr);
                return respObj;
            }
            // 获取commandId
            commandId = respObj.getId();
        } finally {
            // Released before the wait below, so other callers are not blocked while it polls.
            lock.unlock();
        }
        // 等待请求完成
        return waitManagerCommandVerifyFinish(ClusterActionType.CLUSTER_START,
            commandId,
            120000L);
    }

    /**
     * 同步集群配置到主机
     *
     * @return 同步结果
     */
    public TaskResponse syncClusterConfig() {
        // Unlike the other command calls, the reply is read as a plain map, and the id comes from
        // its commandId field. The cluster id is fetched after locking; ReentrantLock lets
        // getFiClusterId take the lock again in the same thread.
        if (!getLock() && !getLock()) {
            return
                new TaskResponse()
                    .withState(TaskResponse.State.FAILED)
                    .withErrorCode(ClusterActionType.SYNC_CONFIGURATION,
                        ErrorCodeWizard.Common.POD_DEFAULT)
                    .withErrorDescription("Failed to get lock in executor");
        }

        String commandId = "-1";
        String clusterId = getFiClusterId();
        String respStr = "";
        try {
            // 请求Manager同步集群配置
            String operationUrl = String.format(Locale.getDefault(),
                    "%s/api/v2/clusters/%s/commands/synchronize_config", webUrl, clusterId);
            respStr = FiManagerLogin.callWithHttpClient(
                httpClient -> HttpManager
                    .sendHttPostRequest(httpClient, operationUrl, ""));
            // 解析Manager同步集群配置请求返回结果
            if (StringUtils.isEmpty(respStr)) {
                LOG.error("Sync configuration failed!");
                return new TaskResponse().withState(TaskResponse.State.FAILED)
                    .withErrorCode(ClusterActionType.SYNC_CONFIGURATION,
                        ErrorCodeWizard.SyncConfigurationOperation.POST_SYC_CONFIGURATION_FAILED)
                    .withErrorDescription("Get empty response when send start cluster request to manager");
            }
            // An IOException from this block is reported as FAILED with JSON_FORMAT_FAILED.
            Map<String, Object> respObj = JsonUtils.jsonToMap(respStr);
            if (respObj.containsKey("commandId") && StringUtils
                .isNotEmpty(String.valueOf(respObj.get("commandId")))) {
                commandId = String.valueOf(respObj.get("commandId"));
            } else {
                LOG.error("CommandId is empty or does not exist. respObj {}", respObj);
                return new TaskResponse().withState(TaskResponse.State.FAILED)
                    .withErrorCode(ClusterActionType.SYNC_CONFIGURATION,
                        ErrorCodeWizard.SyncConfigurationOperation.COMMAND_ID_EMPTY)
                    .withErrorDescription("Get commandId failed!");
            }
        } catch (IOException e) {
            LOG.error("Get wrong json format in request to sync cluster configuration, from executor to "
                    + "manager,response {}", respStr);
            return new TaskResponse().withState(TaskResponse.State.FAILED)
                .withErrorCode(ClusterActionType.SYNC_CONFIGURATION,
                    ErrorCodeWizard.Common.JSON_FORMAT_FAILED)
                .withErrorDescription("Get empty response when send start cluster request to manager");
        } finally {
            // Released before the 120000 ms wait below, as in the other command calls.
            lock.unlock();
        }
        // 等待请求完成
        return waitManagerCommandVerifyFinish(ClusterActionType.SYNC_CONFIGURATION,
            commandId,
            120000L);

    }

    /**
     * Runs doAddService under the lock and turns any exception into FAILED with the exception's
     * message. The lock is released once the manager has answered, and the IN_PROGRESS result is
     * returned without waiting for the command.
     */
    public TaskResponse addService(
            final ApiServiceHostCreateRequest buildAddServicesRequest, boolean isContainHcPort) {
        if (!getLock() && !getLock()) {
            return new TaskResponse().withState(TaskResponse.State.FAILED)
                    .withErrorCode(ClusterActionType.ADD_SERVICE,
                            ErrorCodeWizard.Common.POD_DEFAULT)
                    .withErrorDescription("Failed to get lock in executor");
        }

        try {
            return doAddService(buildAddServicesRequest, isContainHcPort);
        } catch (Exception e) {
            LOG.error("Add service failed!", e);
            return new TaskResponse().withState(TaskResponse.State.FAILED)
                    .withErrorCode(ClusterActionType.ADD_SERVICE,
                            ErrorCodeWizard.Common.UNKNOWN_ERROR)
                    .withErrorDescription(e.getMessage());
        } finally {
            lock.unlock();
        }
    }

    /**
     * Only HTTP 202 counts as acceptance, and the body's commandId becomes the id of an
     * IN_PROGRESS result; any other status gives FAILED with the body's error message. A null
     * HttpResponse gives FAILED with the ordinal of ADD_SERVICE as error code. The cluster id
     * comes from getInstance(), so after a reload it is the current client's.
     */
    private TaskResponse doAddService(
        final ApiServiceHostCreateRequest buildAddServicesRequest,
        boolean isContainHcPort) throws IOException {
        String commandId = "-1";
        // 请求Manager添加服务
        String operationUrl = String
            .format(Locale.getDefault(), "%sapi/v2/clusters/%s/services", webUrl,
                getInstance().getFiClusterId());
        final String addServicesRequestStr = JsonUtils.toJsonString(buildAddServicesRequest);
        HttpResponse resp = FiManagerLogin.callWithHttpClient(
            httpClient -> HttpManager
                .sendHttpPostRequest(httpClient, operationUrl, addServicesRequestStr));
        if (resp == null) {
            TaskResponse taskResponse = new TaskResponse().withState(TaskResponse.State.FAILED);
            taskResponse.setErrorCode(ClusterActionType.ADD_SERVICE.ordinal());
            return taskResponse;
        }

        // The body is read once into a string and bound to APIAsyncResponse; a body that does not
        // bind leaves respObj null.
        HttpEntity httpEntity = resp.getEntity();
        // 解析Manager请求添加服务结果
        APIAsyncResponse respObj = JsonUtils
            .toJavaBeanQuietly(EntityUtils.toString(httpEntity),
                APIAsyncResponse.class);
        if ((null != resp.getStatusLine()) && (202 == resp.getStatusLine().getStatusCode())) {
            commandId = respObj.getCommandId();
        } else {
            LOG.error("Add service failed!, error code is {}, error message is {}",
                respObj.getErrorCode(),
                respObj.getErrorMessage());
            TaskResponse taskResponse = new TaskResponse().withState(TaskResponse.State.FAILED);
            taskResponse.setErrorCode(ClusterActionType.ADD_SERVICE.ordinal());
            taskResponse.setErrorDescription(respObj.getErrorMessage());
            taskResponse.setErrorCodeDescription(respObj.getErrorMessage());
            return taskResponse;
        }

        // 异步刷新客户端配置
        new Thread(new Runnable() {
            @Override
            public void run() {
                replaceConfig(buildAddServicesRequest, isContainHcPort);
            }
        }, String.format(Locale.getDefault(), "Replace-Config-Thread-%s", UUID.randomUUID().toString()))
            .start();

        // The client-refresh thread above starts only after acceptance and runs without the lock.
        // Its failures are only logged, so this result says nothing about the refresh.
        TaskResponse taskResponse = new TaskResponse().withState(TaskResponse.State.IN_PROGRESS);
        taskResponse.setId(commandId);
        return taskResponse;
    }

    /**
     * Runs a refresh script with seven positional arguments, first on this machine and then on the
     * standby node. Nothing runs unless the request has a NameNode, ResourceManager, JobHistory2x
     * or WebHCat role, since only slots 1 to 4 can differ from "n" at this test. isContainHcPort
     * sets slot 6 to "y"; any exception is logged and ends the method.
     */
    private void replaceConfig(ApiServiceHostCreateRequest buildAddServicesRequest,
        boolean isContainHcPort) {
        try {
            LOG.info("Begin to replace client config!");
            String[] ips = getIpsByRoleName(buildAddServicesRequest);
            if (Arrays.stream(ips).anyMatch(ip -> !"n".equals(ip))) {
                ClustersInfo clustersInfo = getClusterInfo();
                if (null != clustersInfo) {
                    // Slot 0 becomes "1" when the first listed cluster has stack model "Sec" and
                    // "0" otherwise, and slot 5 becomes "0". Both stay "n" when cluster info
                    // cannot be read.
                    ips[0] = "Sec".equals(
                        clustersInfo.getClusters().get(0).getStackModel()) ? "1" : "0";
                    ips[5] = "0";
                }
                LOG.info("isContainHcPort={}.", isContainHcPort);
                if (isContainHcPort) {
                    ips[6] = "y";
                }
                String resOmsJson = getInstance().callFiGet("api/v2/oms");
                LOG.info("Exec refresh client config, oms info is {}.", resOmsJson);

                if (StringUtils.isNotBlank(resOmsJson)) {
                    APIOMSInfo apiomsInfo = JsonUtils.toJavaBean(resOmsJson, APIOMSInfo.class);
                    // The script runs only after this 2 s pause. The first run passes null, which
                    // makes refreshConfig run it locally. The second run uses the standby address
                    // from api/v2/oms; a blank standby address also falls back to a local run.
                    Thread.sleep(2000);
                    // active node.
                    if (!refreshConfig(ips, null)) {
                        LOG.error("Refresh active node client failed!");
                    }
                    // standby node.
                    if (!refreshConfig(ips, apiomsInfo.getStandbyHostIP())) {
                        LOG.error("Refresh standby node client failed!");
                    }
                }
            }
            LOG.info("End to replace client config!");
        } catch (Exception e) {
            LOG.error("Replace client config failed!", e);
        }
    }

    private String calIps(List<ApiInstanceModel> instances) {
        StringBuilder roleIps = new StringBuilder("");
        for (ApiInstanceModel apiInstanceModel : instances) {
            String ip = apiInstanceModel.getIp();
            if (ip == null || !(NetUtil.isValidIpV4Address(ip) || NetUtil.isValidIpV6Address(ip))) {
                throw new IllegalArgumentException("Invalid instance ip: " + ip);
            }
            // The builder is empty only before the first address, so the separator goes in front
            // of every later address.
            if ("".contentEquals(roleIps)) {
                roleIps.append(apiInstanceModel.getIp());
            } else {
                roleIps.append("#").append(apiInstanceModel.getIp());
            }
        }
        return roleIps.toString();
    }

    /**
     * Seven slots, all "n" at first. Slots 1 to 4 take the IPs of NameNode, ResourceManager,
     * JobHistory2x and WebHCat, and a role found in a later service overwrites the earlier value.
     * replaceConfig fills slots 0, 5 and 6.
     */
    private String[] getIpsByRoleName(ApiServiceHostCreateRequest serviceParams) {
        String[] ips = new String[7];
        for (int i = 0; i < ips.length; i++) {
            ips[i] = "n";
        }

        for (ApiServiceModel service : serviceParams.getServices()) {
            for (ApiRoleModel role : service.getRoles()) {
                if ("NameNode".equals(role.getName())) {
                    ips[1] = calIps(role.getInstances());
                }

                if ("ResourceManager".equals(role.getName())) {
                    ips[2] = calIps(role.getInstances());
                }

                if ("JobHistory2x".equals(role.getName())) {
                    ips[3] = calIps(role.getInstances());
                }

                if ("WebHCat".equals(role.getName())) {
                    ips[4] = calIps(role.getInstances());
                }
            }
        }

        return ips;
    }

    /**
     * Runs refreshInfoForAddService.sh from the default Tomcat root, not from getTomcatRoot, with
     * the seven slots as arguments in order. A blank execIp runs it locally with an empty
     * Destination; otherwise it runs over SSH as omm on port 22 with the decrypted default
     * password. If decryption fails the password stays empty and the login is still tried. The
     * result is the listener's success flag.
     */
    private boolean refreshConfig(String[] ips, String execIp)
        throws IOException, JSchException, InterruptedException {
        FiClusterTailerListener listener = new FiClusterTailerListener();
        CmdExecutor executor;
        Destination dest;
        if (StringUtils.isBlank(execIp)) {
            executor = getCmdExecutor("local");
            dest = new Destination("", "", "", 0);
        } else {
            executor = getCmdExecutor("ssh");
            String defaultPwd = "";
            try {
                defaultPwd = EncryptUtils
                    .wccdec(ServiceBrokerConfig.getInstance().getClusterOmmPwDefault());
                LOG.info("login with user omm!");
            } catch (Exception e) {
                LOG.error("decrypt omm defaultPwd failed", e);
            }
            dest = new Destination("omm", execIp, defaultPwd, 22);
        }

        executor.init(dest);
        String cmd = String.format(Locale.getDefault(), "%s %s %s %s %s %s %s %s",
            FiConstant.EXECUTOR_TOMCAT_ROOT_DEFAULT + "bin/refreshInfoForAddService.sh", ips[0], ips[1], ips[2], ips[3], ips[4], ips[5],
            ips[6]);
        LOG.info("Refresh client config cmd is {}", cmd);
        executor.executeCommandWithResult(cmd, listener);

        if (listener.isCmdSucc()) {
            LOG.info("refresh client config success.");
            return true;
        }

        LOG.warn("refresh client config failed!");
        return false;
    }

    /**
     * Holds the lock while refreshClientConfig downloads the client config and runs the
     * master-node task, then returns COMPLETE. With executorKnoxReload, a separate thread reloads
     * the executor configuration (replacing the singleton), updates the launcher tenant, recreates
     * the job objects and restarts Knox. That thread is not awaited, and its failures are only
     * logged.
     */
    public TaskResponse refreshClient(boolean executorKnoxReload, OMSMode omsMode) {
        if (!getLock() && !getLock()) {
            return new TaskResponse().withState(TaskResponse.State.FAILED)
                    .withErrorCode(ClusterActionType.REFRESH_CLIENT,
                            ErrorCodeWizard.Common.POD_DEFAULT)
                    .withErrorDescription("Failed to get lock in executor");
        }
        
        try {
            boolean isSuccess = refreshClientConfig(omsMode);
            
            if (!isSuccess) {
                LOG.error("Failed to refresh ClientConfig.");
                return new TaskResponse().withState(TaskResponse.State.FAILED).withErrorCode(
                                    ClusterActionType.REFRESH_CLIENT, ErrorCodeWizard.Common.UNKNOWN_ERROR);
            }
            if (executorKnoxReload) {
                Thread reconfigThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LOG.info("Reload executor.");
                        FiMngClient.reloadExecutorConfig();
                        FIClient.getFiClient().createAndModifyTenantForLauncher();

                        // Must come after reloadExecutorConfig, so that it reads the mode of the
                        // new instance.
                        recreateJobObj();
                        LOG.info("Restart knox.");
                        if (!restartKnox()) {
                            LOG.error("Failed to restart knox.");
                        }
                    }
                });

                reconfigThread.setName("reconfig-executor-restart-knox-" + UUID.randomUUID().toString());
                reconfigThread.start();
            }
            return new TaskResponse().withState(TaskResponse.State.COMPLETE);
        } catch (Exception e) {
            LOG.error("Refresh client failed!", e);
            return new TaskResponse().withState(TaskResponse.State.FAILED)
                    .withErrorCode(ClusterActionType.REFRESH_CLIENT, ErrorCodeWizard.Common.UNKNOWN_ERROR)
                    .withErrorDescription(e.getMessage());
        } finally {
            lock.unlock();
        }
    }

    /**
     * Handles the envelope the same way as getResponseBean, except that an empty clusters.do reply
     * gives null instead of a parse attempt.
     */
    private ClustersInfo getClusterInfo() throws IOException {
        String resJson = getInstance()
            .callFiGet("clusters.do");
        LOG.info("Get cluster info is {}", resJson);
        if (StringUtils.isEmpty(resJson)) {
            LOG.error("Failed to obtain result.");
            return null;
        }

        Map resMap = JsonUtils.toJavaBean(resJson, Map.class);
        String resObjStr = JsonUtils.toJsonString(resMap.get("resObj"));
        return JsonUtils.toJavaBean(resObjStr, ClustersInfo.class);
    }

    /**
     * User setup runs only in security mode or with EIP enabled, and only while user.keytab is
     * absent, so an existing keytab file skips it entirely. A failure sets
     * HANDLE_MANAGER_USER_FAILED on response and returns false.
     */
    private boolean processFiUser(Response response, String fiPassword) {
        if (isSecurityMode() || isEipEnabled()) {
            String userKeyFile = getUserKeyTabFilepath();
            File file = new File(userKeyFile);
            if (!file.exists()) {
                if (!handleFiUser(fiPassword)) {
                    LOG.error("handleFiUser error!");
                    response.setErrorCodeWithDefaultDesc(ClusterActionType.CLUSTER_CREATE,
                        ErrorCodeWizard.ClusterCreate.HANDLE_MANAGER_USER_FAILED);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * When a cluster already exists the install becomes an update, with the update URL supplied by
     * FIClient; otherwise setup/cloud/cluster.do creates the cluster.
     */
    private String getInstallClusterUrl() {
        boolean isRetry = getInstance().isManagerClusterExist();
        String operationUrl = isRetry ? FIClient.getFiClient()
            .getUpdateClusterUrl(webUrl, 1)
            : String.format(Locale.getDefault(), "%s%s", webUrl, "setup/cloud/cluster.do");
        LOG.info("Current operationUrl is {}.", operationUrl);
        return operationUrl;
    }

    /**
     * Blocks until the install command ends: user setup, one POST, then polling through
     * waitInstallCluster. The parameter named jsonFilePath is posted as the request body itself.
     * No lock is taken here.
     */
    public Response installClusterSync(String jsonFilePath, String fiPassword)
        throws InterruptedException {
        Response response = new Response();
        if (!processFiUser(response, fiPassword)) {
            return response;
        }

        final String operationUrl = getInstallClusterUrl();
        LOG.debug("The json file content is: " + jsonFilePath);

        String clusterInstallResponseString = FiManagerLogin.callWithHttpClient(
            httpClient -> HttpManager
                .sendHttPostRequest(httpClient, operationUrl, jsonFilePath));
        LOG.info("Cluster-install response: {}", clusterInstallResponseString);
        if (StringUtils.isBlank(clusterInstallResponseString)) {
            LOG.error("Create-cluster response is null or empty: {}",
                clusterInstallResponseString);
            response.setErrorCodeWithDefaultDesc(ClusterActionType.CLUSTER_CREATE,
                ErrorCodeWizard.Common.UNKNOWN_ERROR);
            return response;
        }

        final Response clusterInstallResponse = JsonUtils
            .toJavaBeanQuietly(clusterInstallResponseString, Response.class);
        if (clusterInstallResponse == null) {
            LOG.error(
                "Scale response json format error, scale response: {}",
                clusterInstallResponseString);
            response.setErrorCodeWithDefaultDesc(ClusterActionType.CLUSTER_CREATE,
                ErrorCodeWizard.Common.UNKNOWN_ERROR);
            return response;
        }
        final String commandId = clusterInstallResponse.getId();
        final Response.State clusterCreateState = clusterInstallResponse.getState();
        // An id of "-7" returns the manager's reply unchanged, before its state is examined.
        if (commandId.equals(EXIST_CLUSTER)) {
            return clusterInstallResponse;
        }
        // Only IN_PROGRESS goes on to the wait. COMPLETE returns at once, and FAILED or any other
        // state copies the error code and description into the result.
        switch (clusterCreateState) {
            case IN_PROGRESS:
                break;
            case COMPLETE:
                LOG.info("Cluster-install complete immediately. Cluster-install response: {}",
                    clusterInstallResponseString);
                response.setState(Response.State.COMPLETE);
                return response;
            case FAILED:
                LOG.error("Cluster-install failed! Cluster-install response: {}",
                    clusterInstallResponseString);
                response.updateErrorCode(clusterInstallResponse);
                response.setErrorDescription(clusterInstallResponse.getErrorDescription());
                return response;
            default:
                LOG.error("Unknown ERROR! Cluster-install response: {}",
                    clusterInstallResponseString);
                response.updateErrorCode(clusterInstallResponse);
                response.setErrorDescription(clusterInstallResponse.getErrorDescription());
                return response;
        }
        return waitInstallCluster(commandId);
    }

    /**
     * 等待添加集群命令完成，并设置命令执行状态到返回结果中
     *
     * @param commandId 命令id
     * @return 初始化集群返回结果
     */
    private Response waitInstallCluster(final String commandId) throws InterruptedException {
        // Repeats waitForCommandWithReturnResponse in rounds of 600 s with 5 s polls for as long
        // as a round ends in TIMEOUT, so there is no overall limit. A null round keeps the
        // previous state, and a null first round leaves FAILED, which ends the loop. On any final
        // state except COMPLETE, the error code, description and failed-node list of the last
        // reply are copied.
        final Response response = new Response();
        Response.State commandState = Response.State.FAILED;

        Response commandResponse;
        while (true) {
            commandResponse = waitForCommandWithReturnResponse("common/progress/%s.do",
                commandId,
                600L,
                5L);
            if (null != commandResponse) {
                commandState = commandResponse.getState();
            }

            if (Response.State.COMPLETE == commandState) {
                LOG.info("Cluster-install command complete.");
                response.setState(commandState);
                break;
            } else if (Response.State.TIMEOUT != commandState) {
                LOG.info("Cluster-install command state: {} ", commandState);
                response.setState(commandState);
                break;
            }

            LOG.info("Cluster-install command timeout, waiting ...");
        }

        if ((Response.State.COMPLETE != commandState) && (null != commandResponse)) {
            response.updateErrorCode(commandResponse);
            response.setErrorDescription(commandResponse.getErrorDescription());
            response.setFailedNodeList(commandResponse.getFailedNodeList());
        }

        LOG.info("Cluster-install response: {} ", response);
        return response;
    }

    /**
     * Writes each IP followed by "@" to a file relative to tomcatRoot, so [a, b] is stored as
     * "a@b@". An empty list leaves the file untouched.
     */
    public void writeNodesInfo(List<String> nodes, String fileName) {
        StringBuilder nodeInfos = new StringBuilder();
        if (nodes.size() == 0) {
            return;
        }
        for (String nodeIp : nodes) {
            nodeInfos.append(nodeIp).append("@");
        }
        FileUtil.writefile(nodeInfos.toString(), tomcatRoot + fileName);
    }

    /**
     * Reverses writeNodesInfo: split drops the trailing empty piece and the set removes
     * duplicates, so "a@b@a@" gives a and b, in no fixed order. Empty content gives an empty list.
     */
    public List<String> readNodesInfo(String fileName) throws IOException {
        String readFile = FileUtil.readFile(tomcatRoot + fileName);
        if (StringUtils.isEmpty(readFile)) {
            return new ArrayList<>();
        }

        String[] split = readFile.split("@");
        Set<String> nodes = new HashSet<>();
        Collections.addAll(nodes, split);
        return new ArrayList<>(nodes);
    }

    /**
     * Rereads the status file on each call until it holds 12; after that the cached 12 is returned
     * without reading. Newlines are removed before parsing, and a read or parse failure is logged
     * and keeps the previous value, which starts at 0. getLock depends on this value.
     */
    public int readInstallFlag() {
        if (installStatus != 12) {
            try {
                String status = FileUtil.readFile(tomcatRoot + "webapps/executor/WEB-INF/classes/status");
                status = status.replaceAll("\n", "");
                installStatus = Integer.parseInt(status);
            } catch (IOException e) {
                LOG.warn("readInstallFlag, IOException:" + e.getMessage());
            } catch (NumberFormatException e) {
                LOG.warn("readInstallFlag, NumberFormatException:" + e.getMessage());
            }
        }
        return installStatus;
    }

    /**
     * url is a format string with one %s for the command id: "common/progress/%s.do" with id 7
     * gives <webUrl>common/progress/7.do. Unlike commonProgress, no lock is taken.
     */
    public String queryProgress(String url, String commandId) {
        String operationUrl = String
                .format(Locale.getDefault(), "%s" + url, webUrl, commandId);
        String response = FiManagerLogin
                .callWithHttpClient(
                        httpClient -> HttpManager.sendHttpGetRequestForProgress(httpClient, operationUrl));
        return response;
    }

    /**
     * Returns a new executor on each call: "ssh", in any letter case, gives the SSH executor, and
     * any other value the local one.
     */
    public CmdExecutor getCmdExecutor(String type) {
        if ("ssh".equalsIgnoreCase(type)) {
            return new SSHCmdExecutor();
        }
        return new LocalCmdExecutor();
    }

    /**
     * Sleeps before each poll and subtracts the sleep from a millisecond budget, so 600 s with 5 s
     * steps allows at most 120 polls. COMPLETE and FAILED end the wait; IN_PROGRESS and unknown
     * states continue, and an unparsable reply just uses up a step. The returned bean is the last
     * one read, or null when the last poll did not parse.
     */
    public Response waitForCommandWithReturnResponse(String url, String commandId, long timeoutSec,
            long sleepSec) throws InterruptedException {
        long timeCount = timeoutSec * 1000;
        String totalProgress = "";
        RESTResponse progressResponse;
        do {
            boolean loopContinue = false;
            Thread.sleep(sleepSec * 1000);
            timeCount -= sleepSec * 1000;
            String progressString = queryProgress(url, commandId);
            progressResponse = JsonUtils
                    .toJavaBeanQuietly(progressString, RESTResponse.class);

            if (null == progressResponse) {
                LOG.warn("waitForCommand json format error:" + progressString);
            } else {
                Response.State state = progressResponse.getState();
                String curTotalProgress = progressResponse.getTotalProgress();
                // failNodeList is copied from resObj onto the bean so that waitInstallCluster can
                // pass it on.
                progressResponse.setFailedNodeList(
                        (List) ((Map) progressResponse.getResObj())
                                .get("failNodeList"));

                if (null == state || null == curTotalProgress) {
                    LOG.warn("waitForCommand json format error:" + progressString);
                } else {
                    // Progress is logged only when it changes from the previous poll.
                    if (!StringUtils.equals(totalProgress, curTotalProgress)) {
                        totalProgress = curTotalProgress;
                        LOG.info("totalProgress: {}", totalProgress);
                    }

                    switch (state) {
                        case IN_PROGRESS:
                            loopContinue = true;
                            break;
                        case COMPLETE:
                            break;
                        case FAILED:
                            LOG.error("Command Failed {}", progressString);
                            break;
                        default:
                            LOG.error("Unknown ERROR {}", progressString);
                            loopContinue = true;
                            break;
                    }
                    if (!loopContinue) {
                        break;
                    }
                }
            }
        } while (timeCount > 0);

        // The TIMEOUT mark depends only on the budget: a reply read on the poll that brought
        // timeCount to 0 is marked TIMEOUT, whatever state it carried.
        if ((timeCount <= 0) && (progressResponse != null)) {
            progressResponse.setState(Response.State.TIMEOUT);
        }

        return progressResponse;
    }

    //解析文件内容获取主备IP
    public Map<String, String> getMasterIp(String filepath) {
        Map<String, String> map = new HashMap<>();
        try {
            String encoding = "UTF-8";
            File file = new File(filepath);
            if (file.isFile() && file.exists()) {
                try (BufferedInputStream fis = new BufferedInputStream(new FileInputStream(file));
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis, encoding))) {
                    String lineTxt;
                    while ((lineTxt = FileUtil.safeReadLine(bufferedReader)) != null) {
                        lineTxt = lineTxt.replace(" ", "");
                        if (lineTxt.contains("local_ip1=")) {
                            map.put("local_ip1", lineTxt.substring("local_ip1=".length()));
                        } else if (lineTxt.contains("peer_ip1=")) {
                            map.put("peer_ip1", lineTxt.substring("peer_ip1=".length()));
                        }
                    }
                }
            } else {
                LOG.error("file not found:" + filepath);
            }
        } catch (IOException e) {
            LOG.error("filepath:" + filepath + ", read file Exception" , e.getMessage());
        }
        return map;
    }

    /**
     * 等待请求Manager完成，并获取完成后的返回结果
     *
     * @param type          操作类型
     * @param id            命令id
     * @param timeoutMillis 等待超时时间(毫秒)
     * @return response 请求的返回结果
     */
    private TaskResponse waitManagerCommandVerifyFinish(
            final ClusterActionType type,
            final String id,
            final long timeoutMillis) {
        // Starts as IN_PROGRESS with the given id and is returned unchanged when timeoutMillis has
        // passed. The time is checked after each 5 s sleep, so with 120000 ms there are 25 polls,
        // at 0 s to 120 s.
        TaskResponse waitResponse = new TaskResponse();
        waitResponse.setId(id);
        waitResponse.setState(TaskResponse.State.IN_PROGRESS);
        final long startTime = System.currentTimeMillis();
        while (true) {
            String responseStr = commonProgress(id, "true");
            RESTResponse response = JsonUtils
                    .toJavaBeanQuietly(responseStr, RESTResponse.class);
            // 响应无法解析时等待后重试
            if (response != null && response.getErrorCode() == ErrorCodeUtils
                    .genErrorCode(type, ErrorCodeWizard.Common.OPERATION_SKIPPED)) {
                // An OPERATION_SKIPPED error code for this action type counts as success.
                waitResponse.setState(TaskResponse.State.COMPLETE);
                return waitResponse;
            }

            // Any state other than IN_PROGRESS ends the wait, with state, error code, id and
            // description taken from the reply.
            if (response != null && Response.State.IN_PROGRESS != response.getState()) {
                waitResponse.setState(TaskResponse.getStateFromResponseState(response.getState()));
                waitResponse.setErrorCode(response.getErrorCode());
                waitResponse.setId(response.getId());
                waitResponse.setErrorDescription(response.getErrorDescription());
                return waitResponse;
            }

            try {
                Thread.sleep(5000);
            } catch (Exception e) {
                LOG.warn("Encountered thread sleep error.", e);
            }
            // On timeout the result is still IN_PROGRESS with the original id.
            if (System.currentTimeMillis() - startTime > timeoutMillis) {
                return waitResponse;
            }
        }
    }

    /**
     * Runs the same test as processFiUser but reports as a string: null when no setup was needed
     * or it succeeded, "SecurityMode error" when handleFiUser failed.
     */
    public String securityModeSetFiUser(String fiPassword) {
        if (isSecurityMode() || isEipEnabled()) {
            String userKeyFile = getUserKeyTabFilepath();
            File file = new File(userKeyFile);
            if (!file.exists()) {
                if (!handleFiUser(fiPassword)) {
                    LOG.error("handleFiUser error!");
                    return "SecurityMode error";
                }
            }
        }
        return null;
    }

    /**
     * hostName goes into the path unencoded; the result is "" when the lock is refused.
     */
    public String getSpecHostDetail(String hostName) {
        if (!getLock()) {
            return "";
        }

        try {
            String operationUrl = String.format(Locale.getDefault(), "%shosts/%s.do",
                    webUrl, hostName);
            String response = FiManagerLogin
                    .callWithHttpClient(
                            httpClient -> HttpManager.sendHttpGetRequest(httpClient, operationUrl));

            LOG.info("Host detail is: {}", response);
            return response;
        } finally {
            lock.unlock();
        }
    }

    /**
     * getFiClusterId runs inside the locked block here; ReentrantLock lets the same thread take
     * the lock again.
     */
    public String getServiceConfigurations(final String serviceName) {
        if (!getLock()) {
            return "";
        }

        try {
            String clusterId = getFiClusterId();
            String operationUrl = String.format(Locale.getDefault(), "%sconfig/service/%s/%s.do",
                    webUrl, clusterId, serviceName);
            LOG.info("Send request to FI to get service configurations, the url is " + operationUrl);
            String response = FiManagerLogin.callWithHttpClient(
                    httpClient -> HttpManager.sendHttpGetRequest(httpClient, operationUrl));
            return response;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 获取实例config
     */
    public String getRoleInstanceConfigurations(final String serviceName, final String instanceID) {
        // The path is config/instance/<cluster id>/<service>/<instance id>.do; the result is ""
        // when the lock is refused.
        if (!getLock()) {
            return "";
        }

        try {
            String clusterId = getFiClusterId();
            String operationUrl = String.format(Locale.getDefault(), "%sconfig/instance/%s/%s/%s.do",
                    webUrl, clusterId, serviceName, instanceID);
            String response = FiManagerLogin.callWithHttpClient(
                    httpClient -> HttpManager.sendHttpGetRequest(httpClient, operationUrl));
            LOG.info("service " + serviceName + "'s role id " + instanceID + " instance configuration is : ",
                response);
            return response;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 修改并保存配置
     */
    public String updateAndSaveConf(final String confContent) {
        // confContent is posted unchanged to config/save/<cluster id>.do, and the raw reply is
        // returned.
        if (!getLock()) {
            return "";
        }

        try {
            String clusterId = getFiClusterId();
            String operationUrl = String
                .format(Locale.getDefault(), "%sconfig/save/%s.do", webUrl, clusterId);
            String response = FiManagerLogin.callWithHttpClient(
                httpClient -> HttpManager.sendHttPostRequest(httpClient, operationUrl, confContent));
            LOG.info("Update configuration reponse :{}", response);
            return response;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Downloads through the shared session (client null, useCustomizedHttpClient true) while
     * holding the lock; a refused lock also gives false.
     */
    public boolean downloadKeyTabFile(String userName, String storePath) {
        boolean isSuccessful = false;
        if (!getLock()) {
            return false;
        }

        try {
            isSuccessful = downloadKeyTab(null, userName, storePath, true);
        } finally {
            lock.unlock();
        }
        return isSuccessful;
    }

    /**
     * The HttpClient of the current manager session, logging in first when there is none.
     */
    public HttpClient getHttpClient() {
        return FiManagerLogin.callWithHttpClient(httpClient -> httpClient);
    }

    /**
     * True when a manager session could be opened.
     */
    public boolean loginFi() {
        return getHttpClient() != null;
    }

    /**
     * Counterpart of scaleOutHost that posts to the detach endpoint instead.
     */
    public String scaleInHost(String paramsJson) {
        String clusterId = getFiClusterId();
        if (!getLock() && !getLock()) {
            return "";
        }

        try {
            String operationUrl = String.format(Locale.getDefault(),
                "%sscale/cluster/%s/detach.do", webUrl, clusterId);
            LOG.info("Send request to FI to scale-in hosts, the url is " + operationUrl);
            return FiManagerLogin.callWithHttpClient(
                httpClient -> HttpManager.sendHttPostRequest(httpClient, operationUrl, paramsJson));
        } finally {
            lock.unlock();
        }
    }

    /**
     * The hosts of the cluster with their details.
     */
    public String getHostMore() {
        return getHosts();
    }

    /**
     * The manager's answer on the health of the cluster, as it comes.
     */
    public String getClusterHealthStatus() {
        // No lock is taken, and the request is made only once.
        String clusterId = getFiClusterId();
        String operationUrl = String.format(Locale.getDefault(),
            "%sclusters/%s/healthstatus.do", webUrl, clusterId);
        return FiManagerLogin.callWithHttpClient(
            httpClient -> HttpManager.sendHttpGetRequest(httpClient, operationUrl));
    }

    /**
     * Starts or stops the cluster: operationUrl holds %s for the cluster id, and the operation
     * is confirmed with the user's password.
     */
    public String clusterOperation(String operationUrl, String userPassword) throws InterruptedException {
        // Thread.interrupted clears the interrupt flag while checking it, and the call is refused
        // before any request is built.
        if (Thread.interrupted()) {
            throw new InterruptedException("Cluster operation interrupted.");
        }
        // operationUrl becomes part of the format string and must contain exactly the one %s that
        // receives the cluster id.
        String url = String.format(Locale.getDefault(), "%s" + operationUrl, webUrl, getFiClusterId());
        String json = JsonUtils.toJsonStringQuietly(new ClusterOperationRequest(userPassword));
        return FiManagerLogin.callWithHttpClient(httpClient -> HttpManager.sendHttPostRequest(httpClient, url, json));
    }

    /**
     * Creates the cluster's client on the manager and downloads its configuration to this node.
     */
    public boolean downloadFiClient() {
        return FIClient.getFiClient().downloadClientConfig();
    }

    public String downloadFromOBS(String obsUrl, String localDir) {
        return FileUtil.downloadFromOBS(obsUrl, localDir);
    }

    /**
     * Copies a file of this node to the same path on another node, as omm over SSH.
     */
    public boolean copyFile(String targetIp, String filePath) {
        // Each ' becomes '\'' and the whole path is wrapped in single quotes, so it stays one
        // shell word: a'b becomes 'a'\''b'. The same quoted path is used as source and target.
        // BatchMode=yes makes scp fail instead of prompting, and -p keeps modification times and
        // modes.
        String quoted = "'" + filePath.replace("'", "'\\''") + "'";
        return ShellUtil.executeShellCommand(String.format(Locale.ROOT,
            "scp -o BatchMode=yes -p %s omm@%s:%s", quoted, targetIp, quoted));
    }

    /**
     * The resource pools of the cluster, as the manager's REST API v2 lists them.
     */
    public String getResourcePools() {
        String operationUrl = String.format(Locale.getDefault(), "%sapi/v2/clusters/%s/resourcepools", webUrl,
            getFiClusterId());
        return FiManagerLogin.callWithHttpClient(
            httpClient -> HttpManager.sendHttpGetRequest(httpClient, operationUrl));
    }

    /**
     * Sets the hosts of a resource pool.
     */
    public Response modifyResourcePool(APIResourcePool apiResourcePool) {
        // The pool name goes into the path unencoded, and the whole pool object is sent as the PUT
        // body.
        String operationUrl = String.format(Locale.getDefault(), "%sapi/v2/clusters/%s/resourcepools/%s", webUrl,
            getFiClusterId(), apiResourcePool.getName());
        String json = JsonUtils.toJsonStringQuietly(apiResourcePool);
        return FiManagerLogin.callWithHttpClient(
            httpClient -> HttpManager.getHttPutRequestForResult(httpClient, operationUrl, json));
    }

    /**
     * Sends a request of a caller on to the manager's web URL and hands back its answer.
     * Hop-by-hop headers and the length are left to the client.
     */
    public ClusterHttpResponse forwardClusterRequest(HttpMethod method, String url, HttpHeaders headers,
        String body) {
        // url is appended to webUrl as given.
        String targetUrl = webUrl + url;
        HttpRequestBase request;
        if (HttpMethod.GET == method) {
            request = new HttpGet(targetUrl);
        } else if (HttpMethod.DELETE == method) {
            request = new HttpDeleteWithBody(targetUrl);
        } else if (HttpMethod.PUT == method) {
            request = new HttpPut(targetUrl);
        } else {
            // Any method other than GET, DELETE and PUT, such as PATCH or HEAD, is sent as POST.
            request = new HttpPost(targetUrl);
        }
        // The body is attached only when the request class carries an entity, so a GET body is
        // dropped.
        if (request instanceof HttpEntityEnclosingRequestBase && body != null) {
            ((HttpEntityEnclosingRequestBase) request).setEntity(new StringEntity(body, StandardCharsets.UTF_8));
        }
        if (headers != null) {
            headers.forEach((name, values) -> {
                // Host, Content-Length, Connection and Transfer-Encoding are skipped in any letter
                // case; every value of each other header is copied.
                if (!"host".equalsIgnoreCase(name) && !"content-length".equalsIgnoreCase(name)
                    && !"connection".equalsIgnoreCase(name) && !"transfer-encoding".equalsIgnoreCase(name)) {
                    values.forEach(value -> request.addHeader(name, value));
                }
            });
        }
        // The request runs inside callWithHttpClient, and status line, headers and body text are
        // copied into the result before it is returned.
        return FiManagerLogin.callWithHttpClient(httpClient -> {
            HttpResponse answer = httpClient.execute(request);
            ClusterHttpResponse response = new ClusterHttpResponse();
            response.setStatusLine(new ClusterHttpStatusLine(answer.getStatusLine()));
            response.updateHeaders(answer.getAllHeaders());
            response.setResponseContent(HttpManager.getHttpResponseStr(answer));
            return response;
        });
    }

    public String callFiGet(String urlSuffix) {
        return callFiGetWithLan(urlSuffix, null);
    }

    /**
     * urlSuffix is appended to webUrl unchanged, and no lock is taken.
     */
    public String callFiGetWithLan(String urlSuffix, String lan) {
        LOG.debug("Get Url:{}, lan is {}.", urlSuffix, lan);
        return FiManagerLogin
            .callWithHttpClient(
                httpClient -> HttpManager
                    .sendHttpGetRequestWithHeader(httpClient, webUrl + urlSuffix, lan));
    }

    public String callFiPost(String urlSuffix, String json) {
        LOG.info("Post Url:{}, Json：{}", urlSuffix, json);
        return FiManagerLogin.callWithHttpClient(
                httpClient -> HttpManager.sendHttPostRequest(httpClient, webUrl + urlSuffix, json));
    }

    /**
     * 更新集群名称
     *
     * @param jsonContent 请求体内容
     * @param clusterID 集群ID
     * @return 更新结果
     */
    public Response updateClusterName(String jsonContent, String clusterID) {
        // clusterID goes into the path as given, and the PUT reply is read into a Response.
        String operationUrl = "api/v2/clusters/" + clusterID;
        Response response = FiManagerLogin.callWithHttpClient(httpClient -> HttpManager
            .getHttPutRequestForResult(httpClient, String.format(Locale.getDefault(), "%s" + operationUrl, webUrl),
                jsonContent));
        return response;
    }

    public String callFiPostWithLan(String urlSuffix, String json, String language) {
        LOG.info("Post Url:{}, Json：{}", urlSuffix, json);
        return FiManagerLogin.callWithHttpClient(
            httpClient -> HttpManager.sendHttPostRequest(httpClient, webUrl + urlSuffix, json, language));
    }

    /**
     * urlSuffix becomes part of a format string, so any % in it is read as a format specifier;
     * callFiPost, by contrast, simply concatenates.
     */
    public String callFiPut(String urlSuffix, String json) {
        LOG.info("Put Url:{}, Json：{}", urlSuffix, json);
        return FiManagerLogin.callWithHttpClient(
            httpClient -> HttpManager.sendHttPutRequest(httpClient, String
                .format(Locale.getDefault(), "%s" + urlSuffix, webUrl), json));
    }

    /**
     * 通过Manager删除服务，并返回校验结果
     *
     * @param serviceName 服务名称
     * @return TaskResponse 校验结果
     */
    public TaskResponse deleteService(final String serviceName) {
        // The lock is refused after two tries gives FAILED with POD_DEFAULT. Otherwise the delete
        // reply must bind to APIAsyncResponse with a blank error code and message; its commandId
        // is then awaited for up to 120000 ms after unlocking. Exceptions become FAILED with
        // UNKNOWN_ERROR.
        if (!getLock() && !getLock()) {
            return new TaskResponse().withState(TaskResponse.State.FAILED)
                .withErrorCode(ClusterActionType.DELETE_SERVICE, ErrorCodeWizard.Common.POD_DEFAULT)
                .withErrorDescription("Failed to get lock in executor");
        }

        String commandId = "-1";
        try {
            // 请求Manager删除服务
            String operationUrl = String.format(Locale.getDefault(), "%sapi/v2/clusters/%s/services/%s",
                    webUrl, getInstance().getFiClusterId(), serviceName);
            final String resp = FiManagerLogin.callWithHttpClient(
                httpClient -> HttpManager.sendHttpDeleteRequest(httpClient, operationUrl));
            // Only the exact name "Redis" also posts to the cleanup endpoint, using lower-case
            // "redis"; that reply is ignored.
            if (serviceName.equals("Redis")) {
                String cleanUpUrl = String
                        .format(Locale.getDefault(), "%sapi/v2/clusters/%s/services/%s/cleanup",
                                webUrl, getInstance().getFiClusterId(), "redis");
                FiManagerLogin.callWithHttpClient(
                        httpClient -> HttpManager.sendHttpPostRequest(httpClient, cleanUpUrl, ""));
                LOG.info("clean service[{}]", serviceName);
            }
            LOG.info("Delete service[{}] result is {}", serviceName, resp);
            // 解析Manager删除服务请求返回结果
            APIAsyncResponse respObj = JsonUtils.toJavaBeanQuietly(resp, APIAsyncResponse.class);
            if (ObjectUtils.isEmpty(respObj) || !StringUtils.isBlank(respObj.getErrorCode())
                    || !StringUtils.isBlank(respObj.getErrorMessage())) {
                LOG.error("Delete service failed!, error code is {}, error message is {}",
                        respObj.getErrorCode(),
                        respObj.getErrorMessage());
                return new TaskResponse().withState(TaskResponse.State.FAILED)
                    .withErrorCode(ClusterActionType.DELETE_SERVICE,
                        ErrorCodeWizard.Common.UNKNOWN_ERROR)
                    .withErrorDescription(respObj.getErrorMessage());
            } else {
                commandId = respObj.getCommandId();
            }
        } catch (Exception e) {
            LOG.error("Delete service failed!", e);
            return new TaskResponse().withState(TaskResponse.State.FAILED)
                .withErrorCode(ClusterActionType.DELETE_SERVICE,
                    ErrorCodeWizard.Common.UNKNOWN_ERROR)
                .withErrorDescription(e.getMessage());
        } finally {
            lock.unlock();
        }

        // 等待删除服务完成，并返回等待结果
        return waitManagerCommandVerifyFinish(ClusterActionType.DELETE_SERVICE,
            commandId,
            120000L);
    }

    /**
     * Forwards the current servlet request's method, and the suffix chosen for requestType, to the
     * manager after CommonRedirectUtil validates the suffix and fills in the request. Only GET,
     * POST, PUT and DELETE are sent; other methods and rejected suffixes give null. An exception
     * while executing aborts the request and gives null, while non-2xx replies are logged and
     * still returned.
     */
    public HttpResponse doRedirect(final RequestType requestType, MultipartFile file) {
        final HttpMethod method = HttpMethod
            .valueOf(APIUtil.getHttpServletRequest().getMethod());
        final String urlSuffix = CommonRedirectUtil.getUrlSuffix(requestType);
        LOG.info("Redirect request, method is {}, url is {}.", method, urlSuffix);
        if (!CommonRedirectUtil.validateUrlSuffix(urlSuffix)) {
            return null;
        }

        final String operationUrl = webUrl + urlSuffix;
        final HttpUriRequest request;
        switch (method) {
            case GET:
                request = new HttpGet(operationUrl);
                break;
            case POST:
                request = new HttpPost(operationUrl);
                break;
            case PUT:
                request = new HttpPut(operationUrl);
                break;
            case DELETE:
                request = new HttpDeleteWithBody(operationUrl);
                break;
            default:
                LOG.error("Invalid Method: {}, url is {}.", method, urlSuffix);
                return null;
        }
        CommonRedirectUtil.fillRequest((HttpRequestBase) request, requestType, file);
        final HttpUriRequest effectiveRequest = request;
        HttpResponse httpResponse = null;
        httpResponse = FiManagerLogin.callWithHttpClient(client -> {
            HttpResponse response = null;
            try {
                response = client.execute(effectiveRequest);
            } catch (Exception e) {
                LOG.error("Error:", e);
                effectiveRequest.abort();
            }
            return response;
        });

        if (httpResponse != null && (httpResponse.getStatusLine().getStatusCode() < 200
            || httpResponse.getStatusLine().getStatusCode() >= 300)) {
            LOG.error("Failed Status Code:{} for url {}:{}.",
                httpResponse.getStatusLine().getStatusCode(), method, urlSuffix);
        }

        return httpResponse;
    }

    public Boolean setWhiteRefererUrl(String eipAddress) throws Exception {
        if ("".equals(eipAddress)) {
            return false;
        }
        String filePath = "/opt/Bigdata/om-server/tomcat/webapps/web/WEB-INF/classes/config/csrf_white_url.properties";
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            StringBuilder sb = new StringBuilder();
            try (BufferedReader in = new BufferedReader(new FileReader(filePath))) {
                String readLine;
                String url = String.format(Locale.getDefault(), "https://%s:9022/mrsmanager/", eipAddress);
                while ((readLine = in.readLine()) != null) {
                    if (readLine.contains("white_referer_url")) {
                        sb.append("white_referer_url=").append(url).append("\n");
                    } else if (readLine.contains("referer_switch=on")) {
                        sb.append("referer_switch=off").append("\n");
                    } else {
                        sb.append(readLine).append("\n");
                    }
                }
            } catch (IOException e) {
                LOG.error("set white referer url failed ", e);
                throw new IOException("set white referer url failed.", e);
            }
            boolean res = FileUtil.writefile(sb.toString(), filePath);
            LOG.info("set white referer url: " + res);
            return res;
        } else {
            LOG.error("CSRF_WHITE_URL_PROPERTIES file not exists");
            throw new InvalidInputParamException("file not exists.");
        }
    }

    /**
     * Both steps are required: FIClient first downloads the cluster client configuration, then it
     * is pushed to the master nodes chosen by omsMode. An exception from either step is logged and
     * gives false.
     */
    public boolean refreshClientConfig(OMSMode omsMode) {
        boolean success;
        try {
            success = FIClient.getFiClient().downloadClientConfig();
        } catch (Exception e) {
            LOG.error(e.getMessage());
            return false;
        }
        if (!success) {
            LOG.error("download ClusterClient failed");
            return false;
        }

        try {
            success = refreshMasterClientConfig(omsMode);
        } catch (Exception e) {
            LOG.error(e.getMessage());
            return false;
        }
        return success;
    }

    /**
     * An empty master list, which also results from a failed hosts query, gives false before any
     * node is touched.
     */
    private boolean refreshMasterClientConfig(OMSMode omsMode) {
        LOG.info("Begin to refresh Master's client config.");
        List<com.huawei.bigdata.executor.service.beans.Node> allMasterNodes = getMasterHosts();
        if (allMasterNodes.isEmpty()) {
            LOG.error("Failed to get master node info.");
            return false;
        }
        List<com.huawei.bigdata.distribution.model.Node> notCompletedNodes = filterRefreshHosts(allMasterNodes, omsMode);

        return doRefreshClientConfig(notCompletedNodes);
    }

    /**
     * BOTH takes every master node. ACTIVE or STANDBY takes only that node from the api/v2/oms
     * reply, and an unreadable reply gives an empty list, as does any other mode. Each node is
     * built with an empty first field and its IP twice.
     */
    private List<com.huawei.bigdata.distribution.model.Node> filterRefreshHosts(
        List<com.huawei.bigdata.executor.service.beans.Node> allMasterNodes, OMSMode omsMode) {
        List<com.huawei.bigdata.distribution.model.Node> notCompletedNodes = new ArrayList<>();
        switch (omsMode) {
            case BOTH:
                for (com.huawei.bigdata.executor.service.beans.Node node : allMasterNodes) {
                    notCompletedNodes.add(new com.huawei.bigdata.distribution.model.Node(
                        "",
                        node.getIpAddress(),
                        node.getIpAddress(),
                        node.getHostName()
                    ));
                }
                return notCompletedNodes;
            case ACTIVE:
                APIOMSInfo omsInfo = getOMSInfo();
                if (omsInfo != null) {
                    notCompletedNodes.add(new com.huawei.bigdata.distribution.model.Node(
                        "",
                        omsInfo.getActiveHostIP(),
                        omsInfo.getActiveHostIP(),
                        omsInfo.getActiveHost()
                    ));
                }
                return notCompletedNodes;
            case STANDBY:
                omsInfo = getOMSInfo();
                if (omsInfo != null) {
                    notCompletedNodes.add(new com.huawei.bigdata.distribution.model.Node(
                        "",
                        omsInfo.getStandbyHostIP(),
                        omsInfo.getStandbyHostIP(),
                        omsInfo.getStandbyHost()
                    ));
                }
                return notCompletedNodes;
            default:
                return notCompletedNodes;
        }
    }

    /**
     * Queries the hosts of master_node_default_group without the lock and binds the reply's resObj
     * to NodesResponse; any failure gives an empty list.
     */
    private List<com.huawei.bigdata.executor.service.beans.Node> getMasterHosts() {
        String param = String.format(
            Locale.getDefault(), "?nodeGroup=%s", "master_node_default_group");
        try {
            String operationUrl = String.format(Locale.getDefault(), "%s%s%s",
                webUrl, "hosts.do", param);
            LOG.debug(operationUrl);
            String allHostsStr = FiManagerLogin.callWithHttpClient(
                httpClient -> HttpManager.sendHttpGetRequest(httpClient, operationUrl));
            final NodesResponse nodesResponse = getResponseBean(allHostsStr, NodesResponse.class);
            return nodesResponse.getNodeList();
        } catch (Exception e) {
            LOG.error("Failed to get all hosts", e);
            return new ArrayList<>();
        }
    }

    /**
     * The float IP is the host part of the configured REST address and is passed to the task as
     * MASTER_NODE_IP. The configNodeClientTask bean runs as omm with the decrypted default
     * password, in up to three rounds.
     */
    private boolean doRefreshClientConfig(List<com.huawei.bigdata.distribution.model.Node> notCompletedNodes) {
        String floatIp = getManagerFloatIp();
        if (StringUtils.isEmpty(floatIp)) {
            LOG.error("Failed to get floatIp.");
            return false;
        }
        LOG.info("Manager floatIp is {}.", floatIp);
        SimpleTask configNodeClientTask = (SimpleTask) SpringContextHolder
            .getApplicationContext().getBean("configNodeClientTask");
        configNodeClientTask.setParams(getParams(floatIp));
        configNodeClientTask.setUsernameAndPassword("omm", CrypterUtil.decrypt(
            ServiceBrokerConfig.getInstance().getClusterOmmPwDefault()));

        return executeTask(configNodeClientTask, notCompletedNodes, 3);
    }

    /**
     * Runs simpleTask on the nodes still pending, removes each round's successes from
     * notCompletedNodes (which changes the caller's list), and returns true once none remain.
     * After exeNums rounds that still leave failures it returns false; with 3, that is three runs
     * and two 5 s pauses. An exception from the task returns false at once, and an empty list
     * succeeds after one run.
     */
    public boolean executeTask(SimpleTask simpleTask,
        List<com.huawei.bigdata.distribution.model.Node> notCompletedNodes, int exeNums) {
        int retryCount = exeNums;
        int num = 0;
        while (true) {
            final List<com.huawei.bigdata.distribution.model.Node> successNodes = new ArrayList<>();
            final List<com.huawei.bigdata.distribution.model.Node> failedNodes = new ArrayList<>();
            try {
                simpleTask.execute(notCompletedNodes, successNodes, failedNodes);
            } catch (Exception e) {
                LOG.error("", e);
                return false;
            }

            // removeAll matches successes to pending nodes through Node.equals.
            notCompletedNodes.removeAll(successNodes);
            if (CollectionUtils.isEmpty(notCompletedNodes)) {
                return true;
            } else {
                LOG.warn("Nodes {} is failed.", NodeUtil.getNodeIpListAsStr(failedNodes));
                num++;
                if (num >= retryCount) {
                    LOG.error("Nodes {} is failed.", NodeUtil.getNodeIpListAsStr(failedNodes));
                    return false;
                }
                failedNodes.clear();
                successNodes.clear();
                try {
                    Thread.sleep(5000L);
                } catch (InterruptedException e) {
                    LOG.warn("sleep is interrupted when fresh client config success.", e);
                }
            }
        }
    }

    /**
     * Task parameters: the client path constant, and the float IP as the master node address.
     */
    private HashMap<String, String> getParams(String floatip) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("EXECUTOR_CLIENT_PATH", FiConstant.EXECUTOR_CLIENT_PATH);
        params.put("MASTER_NODE_IP", floatip);
        return params;
    }

    /**
     * Unlike getResponseBean, this binds the api/v2/oms reply directly, without a resObj envelope;
     * an empty reply or a parse error gives null. It goes through getInstance, so the current
     * client's URL is used.
     */
    public APIOMSInfo getOMSInfo() {
        final String resOmsJson = FiMngClient.getInstance()
            .callFiGet("api/v2/oms");

        APIOMSInfo apiomsInfo;
        if (StringUtils.isEmpty(resOmsJson)) {
            LOG.error("Failed to obtain oms info.");
            apiomsInfo = null;
        } else {
            try {
                apiomsInfo = JsonUtils.toJavaBean(resOmsJson, APIOMSInfo.class);
            } catch (IOException e) {
                LOG.error("Failed to parse oms info.", e);
                apiomsInfo = null;
            }
        }
        return apiomsInfo;
    }

    /**
     * This is the same host part the constructor derives, but without brackets for IPv6.
     */
    private String getManagerFloatIp() {
        final String fiRestAdder = ServiceBrokerConfig.getInstance().getFiRestAddr();
        if (null == fiRestAdder) {
            LOG.error("Failed to get FiRestAdder.");
            return null;
        }

        return StringUtils.substringBeforeLast(fiRestAdder, ":");
    }

    /**
     * The active node comes first, then the standby. Each is added only when both its host name
     * and IP are non-empty, so the list holds zero, one or two nodes.
     */
    public List<com.huawei.bigdata.distribution.model.Node> getOMSNodes() {
        final List<com.huawei.bigdata.distribution.model.Node> omsNodes = new ArrayList<>();
        APIOMSInfo apiomsInfo = getOMSInfo();
        if (null != apiomsInfo && StringUtils.isNotEmpty(apiomsInfo.getActiveHost()) && StringUtils
            .isNotEmpty(apiomsInfo.getActiveHostIP())) {
            omsNodes.add(
                new com.huawei.bigdata.distribution.model.Node("", apiomsInfo.getActiveHostIP(),
                    apiomsInfo.getActiveHostIP(), apiomsInfo.getActiveHost()));
        }
        if (null != apiomsInfo && StringUtils.isNotEmpty(apiomsInfo.getStandbyHostIP()) && StringUtils
            .isNotEmpty(apiomsInfo.getStandbyHost())) {

            omsNodes.add(
                new com.huawei.bigdata.distribution.model.Node("", apiomsInfo.getStandbyHostIP(),
                    apiomsInfo.getStandbyHostIP(), apiomsInfo.getStandbyHost()));
        }
        return omsNodes;
    }

    /**
     * Runs the restartKnoxTask bean on the OMS nodes as omm. A false result logs either the failed
     * nodes the task reported or, when it reported none, the nodes missing from the success list;
     * both cases return false, as does an exception.
     */
    public boolean restartKnox() {
        final List<com.huawei.bigdata.distribution.model.Node> omsNodes = getOMSNodes();

        SimpleTask restartKnox = (SimpleTask) SpringContextHolder
            .getApplicationContext().getBean("restartKnoxTask");
        restartKnox.setUsernameAndPassword("omm", CrypterUtil
            .decrypt(ServiceBrokerConfig.getInstance().getClusterOmmPwDefault()));
        try {
            final List<com.huawei.bigdata.distribution.model.Node> successNodes = new ArrayList<>();
            final List<com.huawei.bigdata.distribution.model.Node> failNodes = new ArrayList<>();
            if (!restartKnox.execute(omsNodes, successNodes, failNodes)) {
                if (!failNodes.isEmpty()) {
                    LOG.error("FailedNodes is {}.", NodeUtil.getNodeIpList(failNodes));
                    return false;
                } else {
                    omsNodes.removeAll(successNodes);
                    LOG.error("Not succeeded Nodes is {}.", NodeUtil.getNodeIpList(omsNodes));
                    return false;
                }
            }
            LOG.info("restart knox succeed.");
        } catch (Exception e) {
            LOG.error("RestartKnox with exception.", e);
            return false;
        }
        return true;
    }
}
