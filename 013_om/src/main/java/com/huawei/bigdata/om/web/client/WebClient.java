package com.huawei.bigdata.om.web.client;
import com.galaxmanager.iam.itfc.model.response.OpLogRecordResponse;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.client.ClientException;
import com.huawei.bigdata.om.common.utils.KerberosLoginModule;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigEnums;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.data.logcollect.Logtypes;
import com.huawei.bigdata.om.controller.api.common.data.logcollect.Property;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackComponent;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfo;
import com.huawei.bigdata.om.controller.api.common.data.pack.Packs;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.monitor.ShieldAlarmInfo;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineCreateBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineDataBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineTemplateBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BoardDisplayBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BoardDisplayGroupBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.CustomizeRequestData;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.PmMetricDataBean;
import com.huawei.bigdata.om.controller.api.common.node.NodeDiscoveryResult;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutorFactory;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.ComponentList;
import com.huawei.bigdata.om.controller.api.model.ConfigurationsTopo;
import com.huawei.bigdata.om.controller.api.model.DiscoveryDefinition;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.OMSNode;
import com.huawei.bigdata.om.controller.api.model.Stack;
import com.huawei.bigdata.om.controller.api.model.StackModel;
import com.huawei.bigdata.om.controller.api.model.Stacks;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.MonitorConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.MonitorGroupDefinition;
import com.huawei.bigdata.om.controller.api.model.config.MonitorRoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.MonitorServiceConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.MonitorThresholdConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.SimpleCommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.CommonSspResponse;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspAllocationConfigSummary;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspCoarseConfigSummary;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspConfigSummary;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.TenantSspGenerateResult;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.TenantSspQueryResult;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.TenantSspSaveConfigResult;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.GenSspServicesConfigGroup;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SaveSspClusterConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspClusterConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspGenConfigRequest;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspSupportedServices;
import com.huawei.bigdata.om.web.api.converter.PackConverter;
import com.huawei.bigdata.om.web.api.model.pack.APIProduct;
import com.huawei.bigdata.om.web.api.model.pack.APIProducts;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.constant.IllegalParameterException;
import com.huawei.bigdata.om.web.data.ComponentsLogTypes;
import com.huawei.bigdata.om.web.model.PasswordState;
import com.huawei.bigdata.om.web.model.cluster.Node;
import com.huawei.bigdata.om.web.model.cluster.OperationalStatus;
import com.huawei.bigdata.om.web.model.cluster.Role;
import com.huawei.bigdata.om.web.model.cluster.Service;
import com.huawei.bigdata.om.web.model.proto.BoardDisplayResponse;
import com.huawei.bigdata.om.web.model.proto.CloudClusterStatus;
import com.huawei.bigdata.om.web.model.proto.FunctionSwitch;
import com.huawei.bigdata.om.web.model.proto.FunctionSwitchResponse;
import com.huawei.bigdata.om.web.model.proto.GetRoleInstancesRequest;
import com.huawei.bigdata.om.web.model.proto.GetRoleInstancesResponse;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.SaveCustomizeBean;
import com.huawei.bigdata.om.web.model.proto.SspConfigSummaryRequest;
import com.huawei.bigdata.om.web.model.proto.baseline.BaseLineApplyData;
import com.huawei.bigdata.om.web.model.proto.baseline.BaselineTemplateConfig;
import com.huawei.bigdata.om.web.model.proto.baseline.BaselineTemplateData;
import com.huawei.bigdata.om.web.model.proto.baseline.BaselineTemplateTable;
import com.huawei.bigdata.om.web.model.proto.baseline.BaselineTemplateValue;
import com.huawei.bigdata.om.web.model.proto.baseline.MonitorBaselineData;
import com.huawei.bigdata.om.web.model.proto.baseline.ShieldAlarmData;
import com.huawei.bigdata.om.web.model.proto.client.GetClientConfigurationsRequest;
import com.huawei.bigdata.om.web.model.proto.client.GetClientInstallPackageResponse;
import com.huawei.bigdata.om.web.model.proto.cluster.ClusterCreateRequest;
import com.huawei.bigdata.om.web.model.proto.cluster.ClusterExpandRequest;
import com.huawei.bigdata.om.web.model.proto.cluster.ClusterSetupResponse;
import com.huawei.bigdata.om.web.model.proto.cluster.GetClusterRequest;
import com.huawei.bigdata.om.web.model.proto.cluster.GetClusterResponse;
import com.huawei.bigdata.om.web.model.proto.cluster.GetClustersResponse;
import com.huawei.bigdata.om.web.model.proto.cluster.StacksResponse;
import com.huawei.bigdata.om.web.model.proto.cluster.UninstallClusterRequest;
import com.huawei.bigdata.om.web.model.proto.cluster.UpdateClusterRequest;
import com.huawei.bigdata.om.web.model.proto.config.GetMustConfigConfigsReq;
import com.huawei.bigdata.om.web.model.proto.config.SaveConfigurationsRequest;
import com.huawei.bigdata.om.web.model.proto.config.SynchronizeConfigurationsRequest;
import com.huawei.bigdata.om.web.model.proto.database.PasswordModifyRequest;
import com.huawei.bigdata.om.web.model.proto.database.PasswordModifyResponse;
import com.huawei.bigdata.om.web.model.proto.database.PasswordStatusResponse;
import com.huawei.bigdata.om.web.model.proto.database.PwdStatusInfo;
import com.huawei.bigdata.om.web.model.proto.host.GetNodeRequest;
import com.huawei.bigdata.om.web.model.proto.host.GetNodeResponse;
import com.huawei.bigdata.om.web.model.proto.host.NodeDiscoveryRequest;
import com.huawei.bigdata.om.web.model.proto.host.NodeDiscoveryResponse;
import com.huawei.bigdata.om.web.model.proto.maintenance.MaintenanceRequest;
import com.huawei.bigdata.om.web.model.proto.maintenance.MaintenanceResponse;
import com.huawei.bigdata.om.web.model.proto.maintenance.SheduleRestartTomcat;
import com.huawei.bigdata.om.web.model.proto.maintenance.SsoServerInfoRequest;
import com.huawei.bigdata.om.web.model.proto.progress.ProgressResponse;
import com.huawei.bigdata.om.web.model.proto.roleinstance.RefreshQueuesRequest;
import com.huawei.bigdata.om.web.model.proto.roleinstance.RefreshQueuesResponse;
import com.huawei.bigdata.om.web.model.proto.roleinstance.RoleInstanceAddRequest;
import com.huawei.bigdata.om.web.model.proto.roleinstance.RoleInstanceDeleteRequest;
import com.huawei.bigdata.om.web.model.proto.roleinstance.RoleInstanceReinstallRequest;
import com.huawei.bigdata.om.web.model.proto.service.GetRoleRequest;
import com.huawei.bigdata.om.web.model.proto.service.GetRoleResponse;
import com.huawei.bigdata.om.web.model.proto.service.GetRolesRequest;
import com.huawei.bigdata.om.web.model.proto.roleinstance.GetRolesResponse;
import com.huawei.bigdata.om.web.model.proto.service.GetServiceRequest;
import com.huawei.bigdata.om.web.model.proto.service.GetServiceResponse;
import com.huawei.bigdata.om.web.model.proto.service.GetServicesRequest;
import com.huawei.bigdata.om.web.model.proto.service.GetServicesResponse;
import com.huawei.bigdata.om.web.model.proto.service.ServiceDeleteRequest;
import com.huawei.bigdata.om.web.model.proto.service.ServiceOperationRequest;
import com.huawei.bigdata.om.web.monitor.BaselineDataHandler;
import com.huawei.bigdata.om.web.monitor.service.MonitorUtils;
import com.huawei.bigdata.om.web.security.ControllerHtttpClient;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;
import com.huawei.bigdata.om.web.util.ClientUtil;
import com.huawei.bigdata.om.web.util.ConverterUtil;
import com.huawei.bigdata.om.web.util.CreationUtil;
import com.huawei.bigdata.om.web.util.PasswordUtil;
import com.huawei.bigdata.om.web.util.ToolSpring;
import com.huawei.bigdata.om.web.util.WebUtils;
import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.configuration2.Configuration;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;



/**
 * Client for Manager controller interaction
 * <p>
 * Web-side wrapper around the controller client for dashboard and baseline requests. It turns
 * results or failures into responses with a state and a localized error description.
 * <p>
 * Web interface to link controller module
 * <p>
 * Keeps the controller client and the web context; both are transient, so serialization excludes
 * them and neither travels with a serialized instance.
 */
public class WebClient implements Serializable
{
    /**
     * Version tag for the serialized form. Only non-transient instance state, here backupCluster,
     * is written with an instance, so a deserialized copy has no controller client or web context.
     */
    private static final long serialVersionUID = 881452841173312253L;

    private static final Logger LOG = LoggerFactory.getLogger(WebClient.class);

    // 安装模板文件名,有xml、xsd两个文件
    private static final String INSTALL_TEMPLET_FILE = "installTemplet.xml";

    private static final String INSTALL_TEMPLET_XSD_FILE = "installTemplet.xsd";

    /**
     * Operation types a baseline template request may carry. validOperatorType and
     * verifyTemplateBean compare against equal string literals, not these constants, so a change
     * here must be matched in those methods.
     */
    private static final String TEMPLATE_OPERATOR_TYPE_ADD = "add";

    private static final String TEMPLATE_OPERATOR_TYPE_MODIFY = "modify";

    /**
     * Compare types accepted for a baseline template. validCompareType checks the same two
     * literals directly, so any other value, including an empty one, is rejected there.
     */
    private static final String TEMPLATE_COMPARE_TYPE_LOW = "0";

    private static final String TEMPLATE_COMPARE_TYPE_HIGH = "1";

    /**
     * Fixed set of three type codes held as strings; the code shown never reads this array.
     */
    private static final String[] TOPTYPE = {"0", "1", "2"};

    private static final String AVERAGE = "Average";

    private static final String SUM = "Sum";

    // 安装模板目录名称，位于Manager数据目录下
    private static final String INSTALL_TEMPLET = "installTemplet";

    /**
     * Digits and dots only. updateSsoConfig compiles the same pattern to check both the SSO IP and
     * the port, so a value such as 8443 passes while a host name containing letters is rejected.
     */
    private static final String IP_PORT_FORMAT_RULE = "^[0-9\\.]+$";

    /**
     * Serves as a case label in setWhetherStartAfterInstall, where the input has already been
     * lower-cased, so "TRUE" and "True" match it too.
     */
    private static final String IS_APPLY_TRUE = "true";

    /**
     * Upper bound, inclusive, on template name length; the lower bound is RULENAME_MINSIZE. A
     * 5-character name or a 51-character name is rejected with RESID_OM_BASELINE_0005, while
     * lengths 6 to 50 pass.
     */
    private static final int RULENAME_MAXSIZE = 50;

    // 最小规则名称长度
    private static final int RULENAME_MINSIZE = 6;

    // Controller主目录环境变量名
    private static final String CONTROLLER_HOME = "CONTROLLER_HOME";

    /**
     * Relative path of the launcher script under CONTROLLER_HOME. The command builders use an
     * equal literal, and each prefixes every shell command with it.
     */
    private static final String LAUNCHER_SCRIPT = "sbin/scriptLauncher.sh";

    /**
     * Relative path of the script that buildRestartOmsComd passes to the launcher; that builder
     * writes the same path as a literal.
     */
    private static final String RESTART_CONTROLLER_OMM_SCRIPT = "sbin/restartControllerAndOMM.sh";

    /**
     * Separator for multi-entry values. Apply dates and baseline values are split on an equal ";"
     * literal in validApplyDate, hasSameApplyDate and isValueValid.
     */
    private static final String SPLIT_FLAG = ";";

    private static final String MONITOR_TYPE_SERVICE = "Service";

    // 默认的最大值上限
    private static final BigDecimal DEFAULT_MAXVALUE = new BigDecimal(100);

    // 默认的最小值下限
    private static final BigDecimal DEFAULT_MINVALUE = new BigDecimal(0);

    /**
     * Cap on the number of ";"-separated entries in a baseline value. isValueValid rejects the
     * value once its loop counter reaches this number, so at most 99 entries can pass.
     */
    private static final int BASELINEVALUE_VALUE_MAX_SPLIT_CNT = 100;

    // SHILED_ALARM的值为true
    private static final String SHILED_ALARM_TRUE = "true";

    // double类型
    private static final String DEFAULT_DOUBLE = "double";

    // float类型
    private static final String DEFAULT_FLOAT = "float";

    // long类型
    private static final String DEFAULT_LONG = "long";

    // 单位百分数
    private static final String UNIT_PERCENT = "%";

    /**
     * Authentication error code that setResponseInfo folds into NO_USER_CODE, so a caller sees the
     * same code and message for a wrong password as for a missing user.
     */
    private static final int INCORRECT_PWD_CODE = 6100013;

    /**
     * Code reported when no password is given, no current user is found, or authentication fails
     * for any reason other than a lock. It pairs with the message RESID_OM_COMMON_0004.
     */
    private static final int NO_USER_CODE = 6100012;

    // 告警级别为紧急
    private static final String ALARM_LEVEL_CRITICAL = "1";

    // 告警级别为重要
    private static final String ALARM_LEVEL_MAJOR = "2";

    // 告警级别为次要
    private static final String ALARM_LEVEL_MINOR = "3";

    // 告警级别为提示
    private static final String ALARM_LEVEL_WARNING = "4";

    // MM-dd时间格式
    private static final String DATE_FORMAT_MMDD = "MM-dd";

    // HH:mm时间格式
    private static final String DATE_FORMAT_HHMM = "HH:mm";

    /**
     * Time key allowed in baseline values besides normal HH:mm times, so a day's series can end at
     * midnight. isTimeValueValid compares against an equal literal, ignoring case.
     */
    private static final String DATE_FORMAT_POINT = "24:00";

    // 时间类型，周末
    private static final String APPLY_DATE_WEEKEND = "weekend";

    // 时间类型，工作日
    private static final String APPLY_DATE_WORKDAY = "workday";

    // 时间类型，每天
    private static final String APPLY_DATE_EVERYDAY = "everyday";

    // 布尔值为true
    private static final String APPLY_TRUE = "true";

    // 布尔值为false
    private static final String APPLY_FALSE = "false";

    // 内部错误
    private static final int ERRORCODE = 500;

    /**
     * Smallest hit count a shield-alarm request may carry, unless it equals DEFAULT_HITNUMBER.
     * validShieldAlarmBean applies the same bounds as literals: 0 and -2 are rejected, while 1 and
     * -1 pass.
     */
    private static final int MIN_HITNUMBER = 1;

    /**
     * Sentinel hit count accepted in place of a positive number; see MIN_HITNUMBER.
     */
    private static final int DEFAULT_HITNUMBER = -1;

    // 默认产品
    private static final String DEFAULT_PRODUCT = "HD";

    /**
     * Connection to the controller used by nearly every method. It is transient, so it exists only
     * on the instance built by the constructor.
     */
    private transient Client controllerClient = null;

    /**
     * refreshQueues compares the returned command ID against this value and treats a match as a
     * failed dispatch, as the comment there notes.
     */
    private static final int SUCCESS_CODE = 0;

    /**
     * Opaque object parked by saveCluster and handed back unchanged by loadSavedCluster. As the
     * only non-constant field that is not transient, it is written whenever the instance is
     * serialized.
     */
    private Object backupCluster;

    /**
     * Stack name token; getServiceInstallConfigurations passes an equal literal to the controller
     * in the same argument position.
     */
    private static final String DEFAULT_STACK = "DEFAULT_STACK";

    /**
     * Source of the principal named in cluster-creation logs and of the configuration read by
     * getWebClientUrl. It is transient, like the controller client.
     */
    private transient WebContext clientContext = null;

    /**
     * Session attribute key that checkAuthority reads, written there as an equal literal. The
     * stored value must be a Boolean because checkAuthority casts it.
     */
    public static final String IS_SECOND_AUTHORIZATION = "is_second_authorization";

    /**
     * Get working directory
     * 
     * @return working directory
     */
    public String getDownloadDir()
    {
        // The path ends with a separator so that callers can append a file name directly, as
        // getInstallTemplateFilePath does with the template file name.
        String downLoadDir = EnvUtil.getManagerDataHome() + File.separator + INSTALL_TEMPLET + File.separator;
        File file = new File(downLoadDir);
        // A failure to create the directory is only logged. The path is returned either way, so a
        // caller that writes into it meets the missing directory itself.
        if (!file.exists() && !file.mkdirs())
        {
            LOG.error("Failed to create dir {}.", downLoadDir);
        }
        return downLoadDir;
    }

    /**
     * Web client constructor
     * 
     * @param controllerClient controller client
     * @param clientContext client context
     */
    public WebClient(Client controllerClient, WebContext clientContext)
    {
        // Neither argument is checked for null. A null client fails on the first controller call,
        // and a null context fails when a method reads the principal or the configuration.
        this.clientContext = clientContext;
        this.controllerClient = controllerClient;
    }

    /**
     * Create clusters
     * 
     * @param request RESTful request message body
     * @return RESTful response message body
     */
    public RESTResponse<ClusterSetupResponse> createCluster(ClusterCreateRequest request, String language)
    {
        // The response starts with an empty ClusterSetupResponse, so a caller can read the result
        // object even after one of the early returns below.
        RESTResponse<ClusterSetupResponse> response = new RESTResponse<ClusterSetupResponse>(
            new ClusterSetupResponse());

        Cluster existCluster = null;

        // 校验clusterId是否已经存在
        try
        {
            // The ID is converted to text and parsed back as an int, so an ID that does not parse
            // throws. That case is reported with the same code, -7, as a cluster that already
            // exists.
            existCluster = controllerClient.getClusterInfoById(Integer.valueOf(String.valueOf(request.getClusterId())));
        }
        catch (Exception e)
        {
            response.updateResponseInfo(language, -7L, controllerClient);
            return response;
        }

        // Creation is refused when a cluster with this ID is already known to the controller.
        if (existCluster != null)
        {
            response.updateResponseInfo(language, -7L, controllerClient);
            return response;
        }

        String clusterName = request.getCluster().getName();
        // Only a null name is rejected here, with code -5. An empty name passes on to the
        // converter.
        if (clusterName == null)
        {
            response.updateResponseInfo(language, -5L, controllerClient);
            return response;
        }

        // These credentials are set on the request's web cluster before ConverterUtil.getCluster
        // below reads that object, so the order of these steps must be kept.
        request.getCluster().setUserName(request.getUserName());
        request.getCluster().setPassword(request.getPassword());

        Cluster cluster = null;
        // The principal of the web context must be present; this log line reads its name with no
        // null check.
        LOG.info("received cluster create request from user {}", clientContext.getPrincipal().getName());

        try
        {
            // Conversion can throw IllegalParameterException, which is answered with
            // RESID_OM_COMMON_0002 and FAILED. The start-after-install flag is set inside the same
            // try only after conversion has succeeded.
            cluster = ConverterUtil.getCluster(request.getCluster());
            setWhetherStartAfterInstall(request.getStartAfterInstall(), cluster);
        }
        catch (IllegalParameterException e)
        {
            response.setErrorDescription(language, "RESID_OM_COMMON_0002");
            response.setState(State.FAILED);

            LOG.error(e.getMessage());
            return response;
        }
        // getProduct makes a further controller call to read the installed packs and returns "HD"
        // when no product name is found.
        cluster.setProduct(getProduct());

        // The controller returns a command ID rather than a result. updateResponseInfo turns that
        // ID into the response state, so the caller follows the job by ID.
        long commandId = controllerClient.createCluster(cluster);
        LOG.info("command id returned from controller is {}", commandId);

        response.updateResponseInfo(language, commandId, controllerClient);
        LOG.info("sending cluster create response with state {}", response.getState());

        return response;
    }

    /**
     * Create cluster in cloud
     * 
     * @param request RESTful request message body
     * @return RESTful response message body
     */
    public RESTResponse<ClusterSetupResponse> createClusterInCloud(ClusterCreateRequest request, String language)
    {
        // Same checks and error codes as createCluster, in the same order; only the final
        // controller call differs.
        RESTResponse<ClusterSetupResponse> cloudCreateResponse =
            new RESTResponse<ClusterSetupResponse>(new ClusterSetupResponse());

        Cluster existCluster;
        try
        {
            // As in createCluster, an ID that does not parse as an int is reported with code -7.
            existCluster = controllerClient.getClusterInfoById(Integer.valueOf(String.valueOf(request.getClusterId())));
        }
        catch (Exception e)
        {
            cloudCreateResponse.updateResponseInfo(language, -7L, controllerClient);
            return cloudCreateResponse;
        }

        if (existCluster != null)
        {
            cloudCreateResponse.updateResponseInfo(language, -7L, controllerClient);
            return cloudCreateResponse;
        }

        String clusterName = request.getCluster().getName();
        if (clusterName == null)
        {
            cloudCreateResponse.updateResponseInfo(language, -5L, controllerClient);
            return cloudCreateResponse;
        }

        request.getCluster().setUserName(request.getUserName());
        request.getCluster().setPassword(request.getPassword());

        LOG.info("received cluster create in cloud request from user {}", clientContext.getPrincipal().getName());

        Cluster cluster;

        try
        {
            cluster = ConverterUtil.getCluster(request.getCluster());
            setWhetherStartAfterInstall(request.getStartAfterInstall(), cluster);
        }
        catch (IllegalParameterException e)
        {
            cloudCreateResponse.setErrorDescription(language, "RESID_OM_COMMON_0002");
            cloudCreateResponse.setState(State.FAILED);
            LOG.error(e.getMessage());
            return cloudCreateResponse;
        }
        // The product is stamped on the cluster after conversion, since the converted cluster is a
        // new object.
        cluster.setProduct(getProduct());

        // The cloud variant of the controller call; the returned command ID feeds
        // updateResponseInfo just as in createCluster.
        long commandId = controllerClient.createClusterInCloud(cluster);
        LOG.info("command id returned from controller is {}", commandId);

        cloudCreateResponse.updateResponseInfo(language, commandId, controllerClient);
        LOG.info("sending cluster create response with state {}", cloudCreateResponse.getState());

        return cloudCreateResponse;
    }

    private void setWhetherStartAfterInstall(String startAfterInstallStr, Cluster cluster)
    {
        // 默认安装后自动启动
        boolean startAfterInstall = true;
        // A null or empty flag means start after install. This default also covers requests that
        // never set the field.
        if (StringUtils.isEmpty(startAfterInstallStr))
        {
            cluster.setStartAfterInstall(startAfterInstall);
            return;
        }

        // Lower-casing makes the match case-insensitive: "FALSE" and "False" both give false. The
        // default locale is used for the conversion.
        startAfterInstallStr = startAfterInstallStr.toLowerCase();
        switch (startAfterInstallStr)
        {
            case IS_APPLY_TRUE:
                startAfterInstall = true;
                break;
            case APPLY_FALSE:
                startAfterInstall = false;
                break;
            // Any unrecognized value falls back to true; for example "no" or "0" still starts the
            // cluster after install.
            default:
                startAfterInstall = true;
        }

        cluster.setStartAfterInstall(startAfterInstall);
    }

    /**
     * Discover node
     * 
     * @param nodeDiscoveryRequest node discover request object
     * @return RESTful response message body
     */
    public RESTResponse<NodeDiscoveryResponse> discoverNodes(NodeDiscoveryRequest nodeDiscoveryRequest, String language)
    {
        // The request state selects the action: NEW starts a discovery job, IN_PROGRESS polls a
        // running one, and any other state stops it.
        LOG.info("Discovery nodes enter.");

        RESTResponse<NodeDiscoveryResponse> restResponse = new RESTResponse<NodeDiscoveryResponse>(
            new NodeDiscoveryResponse());

        if (nodeDiscoveryRequest.getState() == State.NEW)
        {
            // The pattern from the request is converted into a discovery definition, and the
            // request's credentials are set on it before it is sent.
            DiscoveryDefinition def = ConverterUtil.getDiscoveryDefinition(nodeDiscoveryRequest.getPattern());

            def.setUserName(nodeDiscoveryRequest.getUserName());
            def.setPassword(nodeDiscoveryRequest.getPassword());

            // The ID returned here is the one a caller sends back with state IN_PROGRESS to poll
            // the result.
            long reqId = controllerClient.discoverNodes(def);
            restResponse.updateResponseInfo(language, reqId, controllerClient);

            return restResponse;
        }
        else if (nodeDiscoveryRequest.getState() == State.IN_PROGRESS)
        {
            NodeDiscoveryResult nodeDiscoveryResult;
            try
            {
                nodeDiscoveryResult = controllerClient.queryNodeDiscoveryResult(nodeDiscoveryRequest.getId());
                // The converter builds a new response and replaces the one created above, which is
                // why the request ID is set on it again after the rebuild.
                restResponse = ConverterUtil.convertToNodeDiscoveryResponse(nodeDiscoveryResult, language);
            }
            catch (Exception e)
            {
                // A failed poll is reported as STOPPED rather than FAILED, with the original ID,
                // and no error description is set.
                LOG.error("fail to inquire about Node Discovery process.");
                restResponse.setState(State.STOPPED);
                restResponse.setId(nodeDiscoveryRequest.getId());
                return restResponse;
            }
            // The converted node list is enriched with the double-model flag and with OMS markings
            // before being returned.
            rebuildNodeDiscoveryResponse(restResponse.getResObj());
            restResponse.setId(nodeDiscoveryRequest.getId());

            return restResponse;
        }
        else
        {
            // Any state other than NEW or IN_PROGRESS stops the job; the ID in the response comes
            // from the returned command profile, not from the request.
            CommandProfile commandProfile = controllerClient.stopDiscovery(nodeDiscoveryRequest.getId());

            restResponse.setState(State.STOPPED);
            restResponse.setId(commandProfile.getId());

            LOG.info("Discovery nodes exit.");
            return restResponse;
        }

    }

    private void rebuildNodeDiscoveryResponse(NodeDiscoveryResponse nodeDiscoveryResponse)
    {
        LOG.info("Rebuild nodes enter.");
        // The node list is modified in place, so the caller's response object holds the enriched
        // nodes.
        Collection<Node> nodeList = nodeDiscoveryResponse.getNodeList();

        // 给NodeDiscoveryResponse中的isDoubleModel属性赋值
        if (isDoubleModel())
        {
            // The flag is only ever set to true here, never cleared; when the controller reports
            // single mode the converter's value is kept.
            nodeDiscoveryResponse.setIsDoubleModel(true);
        }

        // Each poll makes two further controller calls, one for the mode and one for the OMS node
        // list.
        List<OMSNode> omsNodeList = controllerClient.getOMSNodeList();

        // 将OMSNode上特有的属性赋值给新安装的Node
        this.updateOMSNodes(nodeList, omsNodeList);
    }

    public void updateOMSNodes(Collection<Node> nodeList, List<OMSNode> omsNodeList)
    {
        // Either list empty or null means nothing to mark, so no node is changed.
        if (CollectionUtils.isEmpty(nodeList) || CollectionUtils.isEmpty(omsNodeList))
        {
            LOG.warn("The nodeList or omsNodeList is empty.");
            return;
        }
        // Every discovered node is compared with every OMS node by IP string equality. A match
        // marks the node as an OMS node and copies the type of its HA status, which must not be
        // null for a matched node.
        for (Node node : nodeList)
        {
            for (OMSNode omsNode : omsNodeList)
            {
                if (StringUtils.equals(node.getIpAddress(), omsNode.getIp()))
                {
                    node.setIsOMSNode(true);
                    node.setOmsHaStatus(omsNode.getOmsHaStatus().getType());
                }
            }
        }
    }

    /**
     * 判断是否为双机模式
     * 
     * @return true为双机模式
     */
    public boolean isDoubleModel()
    {
        // The controller answer is logged on every call, which also happens on every discovery
        // poll through rebuildNodeDiscoveryResponse.
        boolean doubleModel = controllerClient.isDoubleModel();
        LOG.info("Is double mode: {}.", doubleModel);
        return doubleModel;
    }

    /**
     * Get client context
     * 
     * @return client context
     */
    public WebContext getClientContext()
    {
        return clientContext;
    }

    /**
     * get cluster information
     * 
     * @param getClusterRequest cluster request
     * @return GetClusterResponse
     */
    public GetClusterResponse getCluster(GetClusterRequest getClusterRequest)
    {
        // The request argument is not read; the response always describes the first cluster the
        // controller returns.
        ArrayList<Cluster> clusters = controllerClient.getClusters();
        GetClusterResponse getClusterResponse = new GetClusterResponse();

        // With no clusters the response is FAILED and carries no cluster fields.
        if (clusters == null || clusters.isEmpty())
        {
            getClusterResponse.setState(State.FAILED);
            return getClusterResponse;
        }
        Cluster controllerCluster = clusters.get(0);
        getClusterResponse.setClusterId(controllerCluster.getId());
        getClusterResponse.setName(controllerCluster.getName());
        getClusterResponse.setDescription(controllerCluster.getDescription());
        getClusterResponse.setStack(controllerCluster.getStack());
        getClusterResponse.setState(State.COMPLETE);
        getClusterResponse.setVersion(controllerCluster.getVersion());

        return getClusterResponse;
    }

    /**
     * get clusters information
     * 
     * @return GetClustersResponse
     */
    public GetClustersResponse getClusters()
    {
        // A null list is FAILED, while an empty list is COMPLETE with an empty collection, so
        // callers can tell "no clusters" from "query failed".
        Collection<Cluster> controllerClusters = controllerClient.getClusters();
        GetClustersResponse getClustersResponse = new GetClustersResponse();

        if (controllerClusters == null)
        {
            LOG.error("Get clusters failed.");
            getClustersResponse.setState(State.FAILED);
            return getClustersResponse;
        }

        Collection<com.huawei.bigdata.om.web.model.cluster.Cluster> clusters = new ArrayList<>();

        // Each controller cluster is converted into the web model, keeping the controller's order.
        for (Cluster controllerCluster : controllerClusters)
        {
            com.huawei.bigdata.om.web.model.cluster.Cluster webCluster = ConverterUtil.getCluster(controllerCluster);
            clusters.add(webCluster);
        }
        getClustersResponse.setClusters(clusters);
        getClustersResponse.setState(State.COMPLETE);

        return getClustersResponse;
    }

    /**
     * Generate and dump the client install package
     * 
     * @param clusterId cluster id
     * @param request client configurations request
     * @param httpServletRequest http request
     * @return RESTful response message body
     */
    public RESTResponse<GetClientInstallPackageResponse> getClientConfigurations(int clusterId,
        GetClientConfigurationsRequest request, HttpServletRequest httpServletRequest)
    {
        RESTResponse<GetClientInstallPackageResponse> response = new RESTResponse<GetClientInstallPackageResponse>();
        GetClientInstallPackageResponse clientResponse = new GetClientInstallPackageResponse();
        response.setResObj(clientResponse);
        // The language comes from the request cookies instead of an argument, and it is used for
        // every error description below.
        String lan = WebUtils.getLanFromCookies(httpServletRequest);

        // The installed services are read once and used both for validation and for building the
        // package, so both steps see the same list.
        List<String> installedServices = CreationUtil.getInstalledServices(clusterId, controllerClient);

        try
        {
            // Validation reports problems as IllegalArgumentException; the exception message is
            // used as the resource ID of the error description.
            ClientUtil.verifyGetClientRequest(request, installedServices);
        }
        catch (IllegalArgumentException e)
        {
            response.setState(State.FAILED);

            response.setErrorDescription(lan, e.getMessage());
            return response;
        }

        try
        {
            // Package generation returns the path of a zip that dumpClientPackage then writes out
            // using the response and the servlet request. Any exception in either step gives
            // RESID_OM_CONFIGAUDIT_0006.
            String zipPath = ClientUtil.generateClientPackage(clusterId, request, installedServices, controllerClient);

            ClientUtil.dumpClientPackage(request, response, lan, zipPath, httpServletRequest);
        }
        catch (Exception e)
        {
            LOG.error("", e);
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_CONFIGAUDIT_0006");
        }
        return response;
    }

    public String getInstallTemplateFilePath()
    {
        // Calling getDownloadDir also creates the template directory when it is missing.
        return getDownloadDir() + INSTALL_TEMPLET_FILE;
    }

    /**
     * 同步角色实例配置
     * 
     * @param clusterID
     * @param synchronizeConfigurationsRequest
     * @param serviceName
     * @param roleInstanceID
     * @return
     */
    public Response synchronizeInstanceConfigurations(int clusterID,
        SynchronizeConfigurationsRequest synchronizeConfigurationsRequest, String serviceName, int roleInstanceID,
        String lan)
    {
        // The controller returns a command ID for the sync job, and the restart flag of the
        // request decides whether affected components are restarted.
        long commandId =
            this.controllerClient.synchronizeroleInstanceConfigurations(clusterID, serviceName, roleInstanceID,
                synchronizeConfigurationsRequest.isRestartAffectedComponents());
        Response response = new Response();
        response.updateResponseInfo(lan, commandId, this.controllerClient);

        return response;
    }

    public Response synchronizeServiceConfigurations(int clusterId,
        SynchronizeConfigurationsRequest synchronizeConfigurationsRequest, String serviceName, String lan)
    {
        // The same flow as the instance-level sync, scoped to one service of the cluster.
        long commandId =
            this.controllerClient.synchronizeServiceConfigurations(clusterId, serviceName,
                synchronizeConfigurationsRequest.isRestartAffectedComponents());
        Response response = new Response();
        response.updateResponseInfo(lan, commandId, this.controllerClient);

        return response;
    }

    public Response synchronizeClusterConfigurations(int clusterId,
        SynchronizeConfigurationsRequest synchronizeConfigurationsRequest, String lan)
    {
        // The same flow scoped to the whole cluster; the returned value is a command ID like the
        // others.
        long ret =
            this.controllerClient.synchronizeClusterConfigurations(clusterId,
                synchronizeConfigurationsRequest.isRestartAffectedComponents());
        Response response = new Response();
        response.updateResponseInfo(lan, ret, this.controllerClient);

        return response;
    }

    /**
     * 保存拓扑配置
     * 
     * @param clusterID
     * @param saveConfigurationsRequest
     * @return
     */
    public Response saveConfigurations(int clusterID, SaveConfigurationsRequest saveConfigurationsRequest, String lan)
    {
        // Only the configuration summary of the request is sent. The ID, name and stack are copied
        // from the cluster the controller currently holds, so the request cannot change them.
        ConfigurationsSummary configurationsSummary = saveConfigurationsRequest.getConfigurationsSummary();

        Cluster cluster = new Cluster();
        // The current cluster must exist; its name is read without a null check.
        Cluster current = this.controllerClient.getClusterInfo(clusterID);
        cluster.setId(clusterID);
        cluster.setName(current.getName());
        cluster.setStack(current.getStack());
        cluster.setConfigurations(configurationsSummary);

        // The value -1 remains only when the update throws, and in that case it is never used.
        long commandId = -1L;
        Response response = new Response();
        try
        {

            // A failed update and a failed state refresh in updateResponseInfo both go to the same
            // catch, which reports RESID_OM_CONFIGAUDIT_0008.
            commandId = this.controllerClient.updateConfigurations(cluster);

            response.updateResponseInfo(lan, commandId, this.controllerClient);
        }
        catch (Exception e)
        {
            LOG.error("Failed to update configurations, cause:{}", e);

            response.setErrorDescription(lan, "RESID_OM_CONFIGAUDIT_0008");
            response.setState(State.FAILED);
        }

        return response;
    }

    /**
     * Refresh queues of a service
     * 
     * @param serviceName service name
     * @param request refresh queues request
     * @param lan language
     * @param clusterId cluster id
     * @return RefreshQueuesResponse
     */
    public RefreshQueuesResponse refreshQueues(String serviceName, RefreshQueuesRequest request, String lan,
        int clusterId)
    {
        // Controller errors return early with RESID_OM_MAINTIANAUDIT_0005. Otherwise the response
        // state comes from updateResponseInfo, unless the check below overrides it.
        RefreshQueuesResponse response = new RefreshQueuesResponse();

        long commandId = -1L;

        try
        {
            // The script name and arguments are passed through to the controller unchanged.
            commandId =
                this.controllerClient.refreshQueues(clusterId, serviceName, request.getScriptName(), request.getArgs());
            response.updateResponseInfo(lan, commandId, this.controllerClient);
        }
        catch (Exception e)
        {
            LOG.error("Access controller error in refreshQueues.", e);

            response.setErrorDescription(lan, "RESID_OM_MAINTIANAUDIT_0005");
            response.setState(State.FAILED);

            return response;
        }

        // 命令ID为0表示下发失败
        if (SUCCESS_CODE == commandId)
        {
            // The ID is set explicitly and the state overridden after updateResponseInfo, so this
            // failure wins over whatever state that call produced.
            response.setId(commandId);
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_MAINTIANAUDIT_0012");
        }

        return response;
    }

    public RESTResponse<ProgressResponse> getProgressInfo(long commandId, String lan, boolean includeDetails,
        int limit, int offset)
    {
        // Two ways to read progress: the full command profile, or a paged step list from
        // getCommandSteps.
        RESTResponse<ProgressResponse> response = new RESTResponse<ProgressResponse>();
        try
        {
            // The full profile is used only when details are requested and paging is off. For
            // example, (true, 0, 0) loads the full profile, while (true, 10, 0) or (false, 0, 0)
            // goes to the paged branch.
            if (includeDetails && limit == 0 && offset == 0)
            {
                CommandProfile commandProfile = controllerClient.getCommandProfile(commandId);
                List<Step> stepList = commandProfile.getLogicalSteps();
                // Removal goes through the iterator because the list is being walked; removing
                // from the list directly would break the loop. Steps with status HIDE therefore
                // never reach the converter.
                Iterator<Step> iter = stepList.iterator();
                while (iter.hasNext())
                {
                    Step tempStep = iter.next();
                    if (tempStep.getStepStatus().equals(Step.StepStatus.HIDE))
                    {
                        iter.remove();
                    }
                }
                response = ConverterUtil.getProgressResponse(commandProfile, lan);
            }
            else
            {
                SimpleCommandProfile simpleCommandProfile =
                    controllerClient.getCommandSteps(commandId, includeDetails, limit, offset, lan);
                // A null profile is reported as FAILED with total progress 100, so the progress
                // reads as finished instead of appearing to hang.
                if (simpleCommandProfile != null)
                {
                    response = ConverterUtil.getProgressResponse(simpleCommandProfile, lan);
                }
                else
                {
                    LOG.error("Failed to get command profile.");
                    ProgressResponse progressResponse = new ProgressResponse();
                    response.setResObj(progressResponse);
                    response.setId(commandId);
                    response.setState(State.FAILED);
                    response.setTotalProgress(100);
                    response.setErrorDescription(lan, "RESID_OM_COMMANDERROR_0083");
                    return response;
                }
            }
        }
        catch (Exception e)
        {
            // On any exception a new response is built, so a partly filled response from the try
            // block is discarded.
            RESTResponse<ProgressResponse> resp = new RESTResponse<ProgressResponse>();
            ProgressResponse progressResponse = new ProgressResponse();
            resp.setResObj(progressResponse);
            resp.setId(commandId);
            resp.setState(State.FAILED);
            resp.setTotalProgress(100);
            resp.setErrorDescription(lan, "RESID_OM_MAINTIANAUDIT_0005");
            return resp;
        }

        return response;
    }

    public com.huawei.bigdata.om.web.model.cluster.Cluster getDefaultCluster()
    {
        // The first cluster is converted; with no clusters the method returns null, and callers
        // must handle that.
        ArrayList<Cluster> clusters = controllerClient.getClusters();
        com.huawei.bigdata.om.web.model.cluster.Cluster defaultCluster = null;
        if (clusters != null && !clusters.isEmpty())
        {
            defaultCluster = ConverterUtil.getCluster(clusters.get(0));
        }
        return defaultCluster;
    }

    public GetNodeResponse getNode(GetNodeRequest nodeRequest) {
        // The cluster ID is narrowed from long to int before the call.
        com.huawei.bigdata.om.controller.api.model.Node node = this.controllerClient.getNode
                ((int) nodeRequest.getClusterId (), nodeRequest.getIpAddress ());
        Node ndResponse = ConverterUtil.getNodeForNDResponse (node);

        // The CPU usage value from the converter gets a percent sign appended as text for display.
        ndResponse.setCpuUsage (ndResponse.getCpuUsage () + "%");
        GetNodeResponse getNodeResponse = new GetNodeResponse ();
        getNodeResponse.setNode (ndResponse);
        getNodeResponse.setState (State.COMPLETE);
        return getNodeResponse;
    }

    public GetRoleResponse getRole(GetRoleRequest getRoleRequest) {
        // A missing service or role gives a null role, but the state is still COMPLETE.
        Role role = getRole ((int) getRoleRequest.getClusterId (),getRoleRequest.getStack(),getRoleRequest.getServiceName (),getRoleRequest.getRoleName ());
        GetRoleResponse getRoleResponse = new GetRoleResponse ();
        getRoleResponse.setRole (role);
        getRoleResponse.setState (State.COMPLETE);
        return getRoleResponse;
    }

    private Role getRole(int clusterId, String stack,String serviceName, String roleName) {

        // Each lookup rebuilds the whole service list from the controller; see the three-argument
        // getService.
        Service service = getService(clusterId,stack,serviceName);
        if(null==service){
            return null;
        }
        // Role names are matched case-sensitively, and the first matching role is returned.
        for (Role role:service.getRoleList()){
            if(role.getName ().equals (roleName)){
                return role;
            }
        }
        return null;
    }

    public GetRoleInstancesResponse getRoleInstances(GetRoleInstancesRequest getRoleInstancesRequest) {
        Role role = getRole ((int) getRoleInstancesRequest.getClusterId (),getRoleInstancesRequest.getStack(),getRoleInstancesRequest.getServiceName (),getRoleInstancesRequest.getRoleName ());
        GetRoleInstancesResponse getRoleInstancesResponse = new GetRoleInstancesResponse ();
        // The ID is fixed at 0, and a missing role gives a null instance list while the state
        // stays COMPLETE.
        getRoleInstancesResponse.setId (0L);
        getRoleInstancesResponse.setRoleInstanceList (role!=null?role.getRoleInstanceList (): null);
        getRoleInstancesResponse.setState (State.COMPLETE);
        return getRoleInstancesResponse;
    }

    public GetRolesResponse getRoles(GetRolesRequest getRolesRequest) {
        Service service = getService((int) getRolesRequest.getClusterId (),getRolesRequest.getStack(),getRolesRequest.getServiceName ());
        GetRolesResponse getRolesResponse = new GetRolesResponse ();
        // A missing service gives a null role list, again with state COMPLETE.
        getRolesResponse.setRoleList (service!=null? service.getRoleList (): null);
        getRolesResponse.setState (State.COMPLETE);
        return getRolesResponse;
    }
    public GetServiceResponse getService(GetServiceRequest getServiceRequest) {
        Service service = getService ((int) getServiceRequest.getClusterId (),getServiceRequest.getStack(),getServiceRequest.getServiceName ());
        GetServiceResponse getServiceResponse = new GetServiceResponse ();
        // The service may be null when the name is not found; the state is COMPLETE either way.
        getServiceResponse.setService (service);
        getServiceResponse.setState (State.COMPLETE);
        return getServiceResponse;
    }

    private Service getService(int clusterId, String stack, String serviceName) {
        // Two controller calls per lookup: the cluster's topology for installed components and the
        // stack's component metadata. The cluster is read without a null check.
        Cluster cluster = controllerClient.getCluster(clusterId);
        ArrayList<Component> componentsMetaData = cluster.getTopology().getComponents();
        ComponentList componentList = new ComponentList();
        componentList.setComponentList (componentsMetaData);
        Collection<Service> serviceList = ConverterUtil.getServiceList (componentList,
                controllerClient.getComponents(stack));
        Service service = null;

        // There is no break, so if several services carry the same name, the last one in the list
        // is returned.
        for(Service serviceTmp:serviceList){
           if(serviceTmp.getName ().equals (serviceName)){
               service = serviceTmp;
           }
        }
        return service;
    }

    public RESTResponse<GetServicesResponse> getServiceList(GetServicesRequest getServicesRequest) {
        // Stack metadata and cluster topology are combined by the converter, which receives an
        // extra true flag that the other call sites of getServiceList do not pass.
        ComponentList componentsMetaData = controllerClient.getComponents(getServicesRequest.getStack());
        Cluster cluster = controllerClient.getCluster((int)getServicesRequest.getClusterId ());
        ArrayList<Component> components = cluster.getTopology().getComponents();

        ComponentList componentList = new ComponentList();
        componentList.setComponentList (components);
        Collection<Service> serviceList = ConverterUtil.getServiceList (componentList, componentsMetaData, true);
        RESTResponse<GetServicesResponse> getServicesResponse = new RESTResponse<GetServicesResponse> (new GetServicesResponse ());
        getServicesResponse.getResObj ().setServiceList (serviceList);
        getServicesResponse.setState (State.COMPLETE);
        return getServicesResponse;
    }

    public RESTResponse<ConfigurationsTopo> getServiceConfigurationsTopo(int clusterId,
                                                                         String serviceName,
                                                                         boolean isInstallOperation,
                                                                         String lan) {
        RESTResponse<ConfigurationsTopo> getConfigurationsTopoResponse = new RESTResponse<>(new ConfigurationsTopo());
        // Blank stack values are used when the cluster is not found or its stack fields are null,
        // so the controller still receives non-null strings.
        String stackName = "";
        String stackModel = "";
        Cluster cluster = controllerClient.getClusterInfo(clusterId);
        if(null != cluster){
            String tmp = cluster.getStack();
            stackName = null != tmp ? tmp : "";

            tmp = cluster.getStackModel();
            stackModel = null != tmp ? tmp : "";
        }
        // The result from the controller is returned with state COMPLETE, without any check of its
        // content.
        ConfigurationsTopo configurationsTopo = controllerClient.getComponentConfigurationsTopo(serviceName, stackName, stackModel, isInstallOperation, lan);
        getConfigurationsTopoResponse.setResObj(configurationsTopo);
        getConfigurationsTopoResponse.setState(State.COMPLETE);
        return getConfigurationsTopoResponse;
    }

    public RESTResponse<ConfigurationsTopo> getServiceInstallConfigurationsTopo(String stackName,
                                                                                String serviceName,
                                                                                String stackModel,
                                                                                boolean isInstallOperation, String lan) {
        RESTResponse<ConfigurationsTopo> getConfigurationsTopoResponse = new RESTResponse<>(new ConfigurationsTopo());
        // All three values are required, as an installation has no cluster to derive the stack
        // from. Any empty one gives FAILED with no error description.
        if(ValidateUtil.isEmpty(new String[]{stackName, serviceName, stackModel})){
            LOG.error("getServiceInstallConfigurationsTopo failed, stackName = {}, serviceName = {}, stackModel = {}.",
                    StringHelper.replaceBlank(stackName), serviceName,
                    StringHelper.replaceBlank(stackModel));
            getConfigurationsTopoResponse.setState(State.FAILED);
            return getConfigurationsTopoResponse;
        }
        ConfigurationsTopo configurationsTopo = controllerClient.getComponentConfigurationsTopo(serviceName, stackName, stackModel, isInstallOperation, lan);
        getConfigurationsTopoResponse.setResObj(configurationsTopo);
        getConfigurationsTopoResponse.setState(State.COMPLETE);
        return getConfigurationsTopoResponse;
    }

    public RESTResponse<ConfigurationsSummary> getServiceConfigurations(int clusterId, String serviceName) {
        // Convenience overload that uses English for any resource text.
        return getServiceConfigurations(clusterId, serviceName, "en-us");
    }

    public RESTResponse<ConfigurationsSummary> getServiceConfigurations(int clusterId, String serviceName,
                                                                        String lan) {
        RESTResponse<ConfigurationsSummary> getServiceConfigurationsResponse = new RESTResponse<>(new ConfigurationsSummary());
        // An empty service name fails with no error description; a name for a service that is not
        // installed fails below with RESID_OM_MAINTIANAUDIT_0007.
        if(ValidateUtil.isEmpty(new String[]{serviceName})){
            LOG.error("getServiceConfigurations failed, serviceName is empty.");
            getServiceConfigurationsResponse.setState(State.FAILED);
            return getServiceConfigurationsResponse;
        }

        if (!WebUtils.isExistService(clusterId, serviceName, controllerClient)) {
            getServiceConfigurationsResponse.setErrorDescription(lan,
                    "RESID_OM_MAINTIANAUDIT_0007", StringHelper.replaceBlank(serviceName));
            getServiceConfigurationsResponse.setState(State.FAILED);
            LOG.error("The service {} is not exist.", StringHelper.replaceBlank(serviceName));
            return getServiceConfigurationsResponse;
        }
        ConfigurationsSummary configurationsSummary = controllerClient.getServiceConfigurations(clusterId, serviceName, lan);
        // Entries of the hidden config type are removed from the summary before it is returned, so
        // callers never see them.
        ConfigUtil.filterConfigurationsSummary(ConfigEnums.ConfigType.HIDDEN.toString(), configurationsSummary);
        getServiceConfigurationsResponse.setResObj(configurationsSummary);
        getServiceConfigurationsResponse.setState(State.COMPLETE);
        return getServiceConfigurationsResponse;
    }

    public RESTResponse<ConfigurationsSummary> getServiceInstallConfigurations(String stackName, String serviceName,
                                                                               String stackModel, String lan) {
        RESTResponse<ConfigurationsSummary> getServiceConfigurationsResponse = new RESTResponse<>(new ConfigurationsSummary());
        if(ValidateUtil.isEmpty(new String[]{stackName, serviceName, stackModel})){
            LOG.error("getServiceInstallConfigurations failed, stackName = {}, serviceName = {}, stackModel = {}.",
                    StringHelper.replaceBlank(stackName), serviceName,
                    StringHelper.replaceBlank(stackModel));
            getServiceConfigurationsResponse.setState(State.FAILED);
            return getServiceConfigurationsResponse;
        }
        // The same hidden-entry filter is applied to the defaults for a service that is not yet
        // installed.
        ConfigurationsSummary configurationsSummary = controllerClient.getComponentConfigurations(stackName, serviceName, "DEFAULT_STACK", stackModel, lan);
        ConfigUtil.filterConfigurationsSummary(ConfigEnums.ConfigType.HIDDEN.toString(), configurationsSummary);
        getServiceConfigurationsResponse.setResObj(configurationsSummary);
        getServiceConfigurationsResponse.setState(State.COMPLETE);
        return getServiceConfigurationsResponse;
    }

    public ConfigurationsTopo getRoleInstanceConfigurationsTopo(int clusterId, String serviceName, int instanceID, String lan) {
        // The component ID is empty when the cluster is unknown or no pack contains the service's
        // component; see getComponentId.
        String componentId = this.getComponentId(clusterId, serviceName);
        return controllerClient.getRoleInstanceConfigsTopo(clusterId, serviceName, instanceID, componentId, lan);
    }

    public ConfigurationsSummary getRoleInstanceConfigurations(int clusterId, String serviceName, int instanceID,
                                                               String lan) {
        // Hidden entries are filtered from the instance configurations as well.
        ConfigurationsSummary configurationsSummary = controllerClient.getRoleInstanceConfigurations(clusterId, serviceName, instanceID, lan);
        ConfigUtil.filterConfigurationsSummary(ConfigEnums.ConfigType.HIDDEN.toString(), configurationsSummary);
        return configurationsSummary;
    }

    public Response startService(int clusterId, String serviceName, ServiceOperationRequest request,
                                 String lan) {
        // The three public operations differ only in the action string passed to
        // doServiceOperation.
        return doServiceOperation(clusterId, serviceName, "START", request.getOnlySelf(), request.getDependsByServiceList(), lan);
    }

    public Response stopService(int clusterId, String serviceName, ServiceOperationRequest request,
                                String lan) {
        return doServiceOperation(clusterId, serviceName, "STOP", request.getOnlySelf(), request.getDependsByServiceList(), lan);
    }

    public Response restartService(int clusterId, String serviceName, ServiceOperationRequest request,
                                   String lan) {
        return doServiceOperation(clusterId, serviceName, "RESTART", request.getOnlySelf(), request.getDependsByServiceList(), lan);
    }

    private Response doServiceOperation(int clusterId, String serviceName, String action, boolean
            isOperationMyself, List<String> upperServices, String lan) {
        Response serviceOperationResponse = new Response();

        // An empty or null service name is rejected before any controller call.
        if (StringUtils.isEmpty(serviceName)) {
            serviceOperationResponse.setState(State.FAILED);
            serviceOperationResponse.setErrorDescription(lan,
                    "RESID_OM_MAINTIANAUDIT_0006");
            return serviceOperationResponse;
        }
        Component service = null;

        try {
            // A controller error during lookup becomes RESID_OM_MAINTIANAUDIT_0005, while a lookup
            // that returns null becomes RESID_OM_MAINTIANAUDIT_0007 with the name.
            service = controllerClient.getService(clusterId, serviceName);
        } catch (Exception e) {
            LOG.error("Access controller error in getService.", e);
            serviceOperationResponse.setErrorDescription(lan, "RESID_OM_MAINTIANAUDIT_0005");
            serviceOperationResponse.setState(State.FAILED);
            return serviceOperationResponse;
        }
        if (service == null) {
            serviceOperationResponse.setState(State.FAILED);
            serviceOperationResponse.setErrorDescription(lan,
                    "RESID_OM_MAINTIANAUDIT_0007", serviceName);
            return serviceOperationResponse;
        }

        // A restart is issued as a stop with the restarted flag set
        if (action.equals("RESTART")) {
            service.setRestarted(true);
            action = "STOP";
        } else {
            service.setRestarted(false);
        }

        // The action is mapped through the web OperationalStatus enum and then looked up by
        // constant name in EntityState, so every action must exist under the same name in both
        // enums or valueOf throws.
        EntityState operationalState = EntityState.valueOf(OperationalStatus
                .getOperationStatus(action).name());
        service.setOperationalStatus(operationalState);
        service.setOperationMyself(isOperationMyself);
        try {
            // If the cluster is missing, the response is returned without any state or error
            // description set by this method.
            Cluster cluster = this.controllerClient.getClusterInfoById(clusterId);
            if (cluster == null) {
                return serviceOperationResponse;
            }
            // The list of upper services is passed through so the controller can include services
            // that depend on this one.
            long id = this.controllerClient.doServiceOperation(service, cluster.getId(), upperServices);
            serviceOperationResponse.updateResponseInfo(lan, id, this.controllerClient);
        } catch (Exception e) {
            LOG.error("Access controller error, do service {} operation.", action, e);
            serviceOperationResponse.setState(State.FAILED);
            serviceOperationResponse.setErrorDescription(lan, "RESID_OM_MAINTIANAUDIT_0005");
            return serviceOperationResponse;
        }
        return serviceOperationResponse;
    }

    public RESTResponse<StacksResponse> getInstallStacks(String lan) {
        RESTResponse<StacksResponse> restStacksResponses = new RESTResponse<>();
        StacksResponse getStacksResponse = new StacksResponse();
        Stacks stacks = null;
        try {
            // Any exception while reading stacks gives FAILED with an empty stacks object.
            stacks = controllerClient.getStacks();
        } catch (Exception e) {
            restStacksResponses.setResObj(getStacksResponse);
            restStacksResponses.setState(State.FAILED);
            return restStacksResponses;
        }

        // A null result or a null stack list is replaced with an empty list, so the rest runs the
        // same way and returns COMPLETE with no stacks.
        if(null == stacks){
            stacks = new Stacks();
            stacks.setStacks(new ArrayList<>());
        }
        List<Stack> stackList = stacks.getStacks();
        if(null == stackList){
            stackList = new ArrayList<>();
        }
        List<Stack> canInstallStackList = new ArrayList<>();
        // controller中装载多个stack类型时，设置默认安装stack类型为最后一个stack
        if (!stackList.isEmpty()) {
            // With three stacks loaded, only the third is offered for installation.
            canInstallStackList.add(stackList.get(stackList.size() - 1));
        }
        // The model descriptions of the chosen stack are replaced in place with their localized
        // text.
        translateStackDescription(lan, canInstallStackList);
        getStacksResponse.setStacks(canInstallStackList);
        restStacksResponses.setState(State.COMPLETE);
        restStacksResponses.setResObj(getStacksResponse);
        return restStacksResponses;
    }

    /**
     * 国际化翻译stack可安装的服务描述
     * @param lan 语言
     * @param canInstallStackList 可安装的stack列表
     */
    private void translateStackDescription(String lan, List<Stack> canInstallStackList) {
        if(null == canInstallStackList){
            LOG.warn("The input parameter canInstallStackList is null.");
            return;
        }

        for (Stack stack : canInstallStackList) {
            List<StackModel> stackModelList = stack.getModels();
            if (CollectionUtils.isEmpty(stackModelList)) {
                continue;
            }
            for (StackModel model : stackModelList) {
                // Each model description is used as a resource ID and replaced with the text for
                // the language. Null models and null descriptions are skipped.
                if (model != null && model.getDescription() != null) {
                    model.setDescription(LanguageRepository.getLanResById(lan, model.getDescription()));
                }
            }
        }
    }

    public Response updateCluster(UpdateClusterRequest updateClusterRequest, boolean inCloud, String lan) {
        Response updateClusterResponse = new Response();
        // The credentials are copied onto the web cluster before conversion, as in createCluster.
        updateClusterRequest.getCluster().setUserName(updateClusterRequest.getUserName());
        updateClusterRequest.getCluster().setPassword(updateClusterRequest.getPassword());

        Cluster cluster = null;
        try{
            // A conversion error returns RESID_OM_COMMON_0002 before any controller call.
            cluster = ConverterUtil.getCluster(updateClusterRequest.getCluster());
            setWhetherStartAfterInstall(updateClusterRequest.getStartAfterInstall(), cluster);
        } catch (IllegalParameterException e) {
            updateClusterResponse.setErrorDescription(lan, "RESID_OM_COMMON_0002");
            updateClusterResponse.setState(State.FAILED);
            LOG.error(e.getMessage());
            return updateClusterResponse;
        }
        // The product from getProduct is stamped on the cluster, as in createCluster.
        cluster.setProduct(getProduct());
        // The inCloud flag selects the controller's cloud update path; the returned command ID
        // drives the response.
        long commandId = controllerClient.updateCluster(cluster, inCloud);
        updateClusterResponse.updateResponseInfo(lan, commandId, controllerClient);
        return updateClusterResponse;
    }

    public void saveCluster(Object cluster) {
        // The reference is stored as given, not copied, so later changes to the object are visible
        // through loadSavedCluster.
        backupCluster = cluster;
    }

    public Object loadSavedCluster() {
        return backupCluster;
    }

    public Response clusterStartAndStop(String action, String lan, int clusterID) {
        Response clusterOperationResponse = new Response();
        Cluster cluster = null;
        long id = -1L;

        try {
            // A missing cluster, an unknown action or a controller error all land in the catch and
            // become RESID_OM_MAINTIANAUDIT_0005.
            cluster = controllerClient.getClusterInfoById(clusterID);
            EntityState operationalState = EntityState.valueOf(OperationalStatus.getOperationStatus(action).name());
            cluster.setOperationalStatus(operationalState);
            id = controllerClient.doClusterOperation(cluster);
            LOG.info("Do cluster {} operation cluster.id={}", action, id);
        } catch (Exception e) {
            LOG.error("Access controller error in getClusterStatus.", e);
            clusterOperationResponse.setErrorDescription(lan,
                    "RESID_OM_MAINTIANAUDIT_0005");
            clusterOperationResponse.setState(State.FAILED);
            return clusterOperationResponse;
        }
        // The command ID from doClusterOperation decides the final state through
        // updateResponseInfo.
        clusterOperationResponse.updateResponseInfo(lan, id, controllerClient);
        return clusterOperationResponse;
    }

    public void unInstallCluster(UninstallClusterRequest request,
                                 Response response, String language) {
        // The result is written into the response the caller passed in; nothing is returned.
        long id = controllerClient.deleteCluster(request.getClusterID(),request.getUserName(),request.getPassword());
        response.updateResponseInfo(language, id, controllerClient);
    }

    public Response addService(int clusterId, ClusterExpandRequest request, String language) {
        Response response = new Response();
        // Both the request and its cluster must be present; either one null gives
        // RESID_OM_COMMON_0002.
        if (null == request) {
            LOG.error("Request parameters error, Error Detail: request is null.");
            response.setErrorDescription(language, "RESID_OM_COMMON_0002");
            response.setState(State.FAILED);
            return response;
        }
        com.huawei.bigdata.om.web.model.cluster.Cluster reqCluster = request.getCluster();
        if (null == reqCluster) {
            LOG.error("Request parameters error, Error Detail: cluster is null.");
            response.setErrorDescription(language, "RESID_OM_COMMON_0002");
            response.setState(State.FAILED);
            return response;
        }

        reqCluster.setUserName(request.getUserName());
        reqCluster.setPassword(request.getPassword());

        Cluster cluster = null;
        try{
            // The path's cluster ID is forced onto the request cluster before conversion, so an ID
            // in the request body is overridden.
            request.getCluster().setId(clusterId);
            cluster = ConverterUtil.getCluster(request.getCluster());
        } catch (IllegalParameterException e) {
            response.setErrorDescription(language, "RESID_OM_COMMON_0002");
            response.setState(State.FAILED);
            LOG.error(e.getMessage());
            return response;
        }
        // The retry flag of the request is passed straight to the controller.
        long requestId = controllerClient.addService(clusterId, cluster, request.getIsRetry());
        response.updateResponseInfo(language, requestId, controllerClient);

        return response;
    }


    public Response deleteService(int clusterId, ServiceDeleteRequest request,
                                 String serviceName, String language) {
        Response response = new Response();
        long requestId = controllerClient.deleteService(clusterId, serviceName, request.getUserName(),request.getPassword());
        response.updateResponseInfo(language, requestId, controllerClient);
        return response;
    }

    
    public Response addRoleInstances(int clusterId, String serviceName,
    		RoleInstanceAddRequest request,String language) {
    	Response response = new Response();
    	// The cluster must exist, as its stack is needed below; when it is missing the response
    	// ends with RESID_OM_COMMON_0001.
    	Cluster cluster = controllerClient.getClusterInfoById(clusterId);
    	if(null == cluster){
    		LOG.error("The cluster is null");
    		response.setEndResponse(State.FAILED, language,"RESID_OM_COMMON_0001");
    		return response;
    	}
    	LOG.info("current cluster stack is {}.", cluster.getStack());
    	// The request stack is overwritten with the cluster's stack, so a stack sent by the client
    	// is ignored.
    	request.setStack(cluster.getStack());

    	ConfigurationsSummary configSummary = null;
        try {
        	// Service configurations are fetched in English whatever the request language; failure
        	// and a null result both map to code -4.
        	configSummary = controllerClient.getServiceConfigurations(
                    clusterId, serviceName, "en-us");
        }catch(Exception e){
        	response.updateResponseInfo(
        			language, -4L,
					controllerClient);
    		LOG.error("Can't get ConfigurationsSummary object, StackID = {}", StringHelper.replaceBlank(request.getStack()));
    		return response;
        }

        if (null == configSummary) {
            response.updateResponseInfo(
                    language, -4L,
                    controllerClient);
            LOG.error("Can't get ConfigurationsSummary object, StackID = {}", StringHelper.replaceBlank(request.getStack()));
            return response;
        }
        
        
        try{
        	// The fetched configuration summary and the request's service are handed to the
        	// converter, which can reject the service with IllegalParameterException.
        	ConverterUtil.updateServiceConfig( configSummary, request.getService());
        }catch(IllegalParameterException e){
        	response.setErrorDescription(language, "RESID_OM_COMMON_0002");
        	response.setState(State.FAILED);
        	LOG.error(e.getMessage());
        	return response;
        }
        
    	// A one-service web cluster is assembled from the request and converted into the
    	// controller model that addRoleInstances takes.
    	com.huawei.bigdata.om.web.model.cluster.Cluster webCluster = new com.huawei.bigdata.om.web.model.cluster.Cluster();
        // The ID comes from request.getClusterId(), not from the clusterId argument used for the
        // lookup above.
        webCluster.setId(request.getClusterId());
        webCluster.setStack(request.getStack());
        webCluster.setServiceList(Arrays.asList(request.getService())); 
        
        Cluster omCluster = null;
        
        try{
        	omCluster = ConverterUtil.getCluster(webCluster);
        }catch(IllegalParameterException e){
        	response.setErrorDescription(language, "RESID_OM_COMMON_0002");
        	response.setState(State.FAILED);
        	LOG.error(e.getMessage());
        	return response;
        }

       
    	long requestId = controllerClient.addRoleInstances(clusterId, serviceName,omCluster,
				request.getUserName(), request.getPassword());
    	
    	response.updateResponseInfo(language,
				requestId, controllerClient);

        return response;
    }
    
    private String constructInstanceIds(List<String> instanceIdList)
    {
        // The IDs are joined with commas and blank entries are skipped. For example, ["3", " ",
        // "5"] gives "3,5", ["7"] gives "7", and an empty list gives "".
        StringBuilder sb = new StringBuilder();
        for(String instanceId:instanceIdList)
        {
            if(instanceId.trim().length()>0)
            {
                sb.append(instanceId).append(",");
            }
        }
        // Every appended ID is followed by a comma, so a non-empty builder always ends in one, and
        // this line drops it. Entries are appended untrimmed, so " 4" keeps its space.
        if(sb.length()>1)
            sb.deleteCharAt(sb.length()-1);
        return sb.toString();
    }
    public Response deleteRoleInstances(int clusterID, String serviceName,
    		RoleInstanceDeleteRequest request,String language){
        Response response=new Response();
    	// The instance IDs travel to the controller as one comma-joined string.
    	long requestId=controllerClient.deleteRoleInstances(clusterID,serviceName,constructInstanceIds(request.getInstanceIds()),request.getUserName(),request.getPassword());
    	
        response.updateResponseInfo(
        		language, requestId,
				controllerClient);
    	return response;
    }
    public Response reinstallRoleInstances(int clusterID, String serviceName,
    		RoleInstanceReinstallRequest request,String language){
    	Response response=new Response();
    	// Same as deleteRoleInstances, plus the flag that decides whether instance data is cleaned
    	// up on reinstall.
    	long requestId=controllerClient.reinstallRoleInstances(clusterID, serviceName,constructInstanceIds(request.getInstanceIds()), request.getUserName(),request.getPassword(), request.isCleanupData());
    	response.updateResponseInfo(
        		language, requestId,
				controllerClient);
    	return response;
    }
   

    public RESTResponse<GetServicesResponse> getSupportedServices(
            String stack, String stackModel,String lan) {
        RESTResponse<GetServicesResponse> serviceResponse = new RESTResponse<GetServicesResponse>(
                new GetServicesResponse());
        ComponentList componentList = null;
        ComponentList componentsMetaData = null;
        try {
            componentList = controllerClient.getComponentsByModel(stack,
                    stackModel,lan);
            componentsMetaData = controllerClient.getComponentsByModel(stack,
                    stackModel, lan);
        } catch (Exception e) {
            // A failure returns FAILED with an empty service list object and no error description.
            serviceResponse.setState(State.FAILED);
            return serviceResponse;
        }

        // The converter combines the component list with the metadata list to build web services.
        Collection<Service> serviceList = ConverterUtil
                .getServiceList(componentList, componentsMetaData);
        serviceResponse.getResObj().setServiceList(serviceList);
        serviceResponse.setState(State.COMPLETE);
        return serviceResponse;
    }

    /**
    * The method <code>mergeRoleAttribute</code> merges role attributes.
    * The specific attributes include:
    * <ul>
    * <li>maxInstances</li>
    * <li>minInstances</li>
    * <li>linkGroup</li>
    * <li>deployment</li>
    * <li>mutexResource</li>
    * <li>codename</li>
    * <li>step</li>
    * <li>stepMin</li>
    * <li>description</li>
    * <li>isDeployAll</li>
    * </ul>
    */
    private void mergeRoleAttribute(com.huawei.bigdata.om.controller.api.model.Role installedRole,
            com.huawei.bigdata.om.controller.api.model.Role definedRole) {
        // Each listed attribute is overwritten with the stack definition's value, so after the
        // merge the installed role reports the definition's limits and deployment rules.
        installedRole.setMaxInstances(definedRole.getMaxInstances());
        installedRole.setMinInstances(definedRole.getMinInstances());
        installedRole.setLinkGroup(definedRole.getLinkGroup());
        installedRole.setDeployment(definedRole.getDeployment());
        installedRole.setMutexResource(definedRole.getMutexResource());
        installedRole.setCodename(definedRole.getCodename());
        installedRole.setStep(definedRole.getStep());
	installedRole.setStepMin(definedRole.getStepMin());
	installedRole.setDescription(definedRole.getDescription());
        installedRole.setDeployAll(definedRole.isDeployAll());
    }
    
    private ArrayList<Service> mergeServiceAttribute(Collection<Component> components, boolean includeInstances,
            String lan,int clusterId)
    {
        ArrayList<Service> newServices = new ArrayList<Service>();
        // The stack for the definitions is taken from the cluster, and a missing cluster or null
        // component collection gives an empty list.
        Cluster clusterInfo = controllerClient.getClusterInfoById(clusterId);
        if(components == null || clusterInfo == null) {
        	return newServices;
        }
		ComponentList definedComponents = controllerClient.getComponentsByLan(
				clusterInfo.getStack(), lan);
        // The result follows the order of the stack definitions, not of the installed components.
        for(Component defined:definedComponents.getComponentList())
        {
            // Disabled definitions are skipped, even when a component of that name is installed,
            // so such a component does not appear.
            if(!defined.isEnable())
                continue;
            boolean containFlag = false;
            Component installed = null;
            boolean isInstalled = false;
            for(Component component: components) {

                // Names are compared case-insensitively, and the break below stops at the first
                // matching component.
                if(!defined.getName().equalsIgnoreCase(component.getName()))
                    continue;
                installed = component;
                // The matching component is changed in place: code name, dependencies, service
                // type and description are overwritten from the definition.
                installed.setCodename(defined.getCodename());
                installed.setDependencies(defined.getDependencies());
                installed.setServiceType(defined.getServiceType());
                installed.setDescription(defined.getDescription());

                    containFlag = true;
                

                // Each defined role is merged into the first installed role with the same name,
                // ignoring case. Installed roles with no definition are left as they are.
                for(com.huawei.bigdata.om.controller.api.model.Role definedRole:defined.getRoleList())
                {
                    for(com.huawei.bigdata.om.controller.api.model.Role installedRole:component.getRoleList())
                    {
                        if(definedRole.getName().equalsIgnoreCase(installedRole.getName()))
                        {
                            mergeRoleAttribute(installedRole,definedRole);
                            break;
                        }
                    }
                }
               break;
            }
            // When nothing matches, the definition itself stands in for the service, with
            // operational and health status set to UNKNOWN.
            if(null == installed) {
                isInstalled = false;
                installed = defined;
                installed.setOperationalStatus(EntityState.UNKNOWN);
                installed.setHealthStatus(EntityHealthState.UNKNOWN);
            } else {
                isInstalled = containFlag;
            }

            // Without instance data the installed flag is read from the component itself, so a
            // definition standing in for a missing service reports its own flag.
            if(!includeInstances) {
                isInstalled = installed.isInstalled();
            }

            // Exactly one service is added for each enabled definition.
            newServices.add(ConverterUtil.convertComponentToService(installed,isInstalled));

        }
        return newServices;
    }
    
    
    /**
	 * The method <code>getWebServiceList</code> gets a service list of all enabled components
	 * defined for the cluster's stack, merged with the data of the cluster's components.
	 * When <code>includeInstances</code> is <b>false</b>, the cluster's components are taken from
	 * its service list and the installation flag comes from each component. Otherwise, they are
	 * taken from the cluster topology and a component counts as installed when it is found there.
	 * The extension attributes include:
	 * <ul>
	 * <li>codename: component code name.</li>
	 * <li>dependencies: The list of dependent component names.</li>
	 * <li>description: component description.</li>
	 * <li>maxInstances: Maximum number of instances.</li>
	 * <li>minInstances: Minimum number of instances.</li>
	 * <li>linkGroup: linkage group name.</li>
	 * <li>deployment: Deployment policy.</li>
	 * <li>mutexResource: Conflict resources.</li>
	 * <li>step: The default step size.</li>
	 * <li>stepMin: The minimum step size.</li>
	 * <li>description: Instance description.</li>
	 * <li>isDeployAll: Indicates whether the instance is deployed on all nodes.</li>
	 * </ul>
     */
    public Collection<Service> getWebServiceList(int clusterID, String lan, boolean includeInstances) {

    	Collection<Component> components = null;
    	
    	if(!includeInstances) {
    		// The two branches read components from different places; see the javadoc above for
    		// how this changes the installed flag.
    		components = controllerClient.getServicesByClusterIdAndLan(clusterID, lan);
    	} else {
    		Cluster cluster = controllerClient.getCluster(clusterID);
    		// The cluster is read without a null check before its topology is used.
    		components = cluster.getTopology().getComponents();
    		
    	}
    	return mergeServiceAttribute(components, includeInstances,lan,clusterID);
    }
    
    public RESTResponse<SspConfigSummary> getStaticServicePoolConfig(int clusterID,String lan) {
        RESTResponse<SspConfigSummary> sspConfigSummaryResponse=new RESTResponse<SspConfigSummary>(new SspConfigSummary());

        // Only a null result is reported with no description; any other result puts its error code
        // and localized description on the response.
        TenantSspQueryResult result = controllerClient.queryStaticServicePoolConfig(clusterID);
        if(result == null){
        	LOG.error("result is Null.");
			sspConfigSummaryResponse.setState(State.FAILED);
			return sspConfigSummaryResponse;
		}
		sspConfigSummaryResponse.setErrorDescription(result.getResultDescription(lan));
		sspConfigSummaryResponse.setErrorCode(result.getErrorCode());
        // Only error code 0 counts as success and fills the result object; any other code leaves
        // it empty and marks FAILED.
        if(result.getErrorCode() ==0)
        {
	   		sspConfigSummaryResponse.setResObj(result.getSspConfigSummary());
	   		sspConfigSummaryResponse.setState(State.COMPLETE);
        }
	   	else
	   	{
			LOG.error("Failed to get staticServicePool, cause:{}",sspConfigSummaryResponse.getErrorDescription());
			sspConfigSummaryResponse.setState(State.FAILED);
	   	}
		return sspConfigSummaryResponse;
    }
    
	public RESTResponse<SspAllocationConfigSummary> genStaticServicePool(
			SspCoarseConfigSummary sspCoarseConfigSummary,String lan) {
		RESTResponse<SspAllocationConfigSummary> staticServicePoolResponse = new RESTResponse<SspAllocationConfigSummary>(
				new SspAllocationConfigSummary());

	
    	// The coarse summary from the caller is passed to the controller unchanged.
    	TenantSspGenerateResult result=controllerClient.generateStaticServicePoolAllocationConfig(sspCoarseConfigSummary);
    	if(result == null){
    		LOG.error("result is null.");
    		staticServicePoolResponse.setState(State.FAILED);
    		return staticServicePoolResponse;
    	}
		staticServicePoolResponse.setErrorDescription(result.getResultDescription(lan));
		staticServicePoolResponse.setErrorCode(result.getErrorCode());
    	if(result.getErrorCode()==0)
    	{
    		staticServicePoolResponse.setResObj(result.getSspAllocationConfigSummary());
    		staticServicePoolResponse.setState(State.COMPLETE);
    	}
	   	else
	   	{
			LOG.error("Failed to generate staticServicePool, cause:{}",staticServicePoolResponse.getErrorDescription());
			// On failure the per-item description map of the result is kept as well, so a caller
			// can show which entries failed.
			staticServicePoolResponse.setErrorDescriptionRecoder(result.getResultDescriptionMap());
			staticServicePoolResponse.setState(State.FAILED);
	   	}
		return staticServicePoolResponse;
	}
    
    public Response saveStaticServicePool(SspConfigSummaryRequest sspConfigSummaryRequest,String lan)
    {
	   	SspConfigSummary sspConfigSummary = sspConfigSummaryRequest.getSspConfigSummary();
		Response response = new Response();

	   	// A null result is given code 500 and the fixed resource RESID_OM_SSP_0001, since no
	   	// description is available from the controller.
	   	TenantSspSaveConfigResult result = controllerClient.saveStaticServicePoolConfig(sspConfigSummary);
		if(result == null){
			LOG.error("Failed to save staticServicePool");
			response.setState(State.FAILED);
		   	response.setErrorCode(ERRORCODE);
		   	response.setErrorDescriptionRecoder("RESID_OM_SSP_0001");
			return response;
		}

		response.setErrorCode(result.getErrorCode());
		response.setErrorDescription(result.getResultDescription(lan));
		response.setErrorDescriptionRecoder(result.getResultDescriptionMap());
		// Only on error code 0 does the command id drive the response state. Otherwise the state
		// is set to FAILED.
		if(result.getErrorCode()==0){
			// On success the command ID from the result drives the state, so a running save shows
			// as in progress instead of complete.
			response.updateResponseInfo(lan, result.getCommandId(), controllerClient);
		} else {
			response.setState(State.FAILED);
		}
    	return response;
    }

    public boolean showTenantManage(int clusterId) {
        LOG.info("Enter show tenant manage.");
        boolean hasAvailableService = false;
        try {
            // The answer is true only when one of the listed component names is installed in the
            // cluster.
            Collection<Component> components = controllerClient.getInstalledServices(clusterId);
            if(components != null && !components.isEmpty()) {

                for(Component component:components){
                    // The name check is exact and case-sensitive; the loop stops at the first hit.
                    if("HDFS".equals(component.getName()) || "MPPDB".equals(component.getName()) || StringUtils.equals("GaussDB300", component.getName())){
                    	hasAvailableService = true;
                        break;                    }
                }
                LOG.info("Tenant manage is supported.");
            } else {
                LOG.info("Can't find available services from controller process.");
            }
        } catch (Exception e) {
            // On any exception, the query is tried once more without a cluster ID. That fallback
            // checks only the first two names, so the third name alone returns false there.
            LOG.error("Connect to controller failed, retry again.");
            try {

                Collection<Component> components = controllerClient.getInstalledServices();
                if(components != null && !components.isEmpty()) {

                    for(Component component:components){
                        if("HDFS".equals(component.getName()) || "MPPDB".equals(component.getName())){
                        	hasAvailableService = true;
                            break;
                        }
                    }
                    LOG.info("Tenant manage is supported.");
                } else {
                    LOG.info("Can't find available services in package.");
                }
            } catch (Exception ex) {
                // If the second attempt also fails, the method returns false rather than throwing.
                LOG.error("Connect to controller failed again.");
            }
        }
        LOG.info("Exit show  tenant manage.");
        return hasAvailableService;
    }

    /**
     * 获取告警配置项
     * 后台要过滤
     * */
    public RESTResponse<MonitorThresholdConfigurations> getMonitorThresholdConfigs(int clusterId,String  lan) {
        RESTResponse<MonitorThresholdConfigurations> resp = new RESTResponse<MonitorThresholdConfigurations>();

        // The cluster ID is passed as a string; other callers pass a source string in the same
        // position.
        MonitorThresholdConfigurations configurations = controllerClient.getMonitorThresholdConfigs(String.valueOf(clusterId));
        //过滤
        filterMonitorResourceInfo(clusterId,configurations);
        //补充数据
        updateMonitorResourceInfo(configurations,lan);

        resp.setResObj(configurations);
        resp.setState(State.COMPLETE);

        return resp;
    }
    
	/**
	 * 过滤未安装服务的监控指标配置项
	 */
    private void filterMonitorResourceInfo(int clusterId,MonitorThresholdConfigurations configurations)
    {
    	// The installed names are read once and used for every service entry.
    	List<String> installServiceNames = CreationUtil.getInstalledServices(clusterId, controllerClient);
    	
    	ArrayList<MonitorConfigurations> monitorConfigurationsList = configurations.getMonitorTypes();
    	for(MonitorConfigurations configs : monitorConfigurationsList){
    		
    		// Only the monitor type named "Service" is filtered; every other type keeps all its
    		// entries.
    		if(!configs.getTypeName().equals("Service"))
    			continue;
    		
    		ArrayList<MonitorServiceConfigurations> fiteredConfig = new ArrayList<MonitorServiceConfigurations>();   
    		ArrayList<MonitorServiceConfigurations> serviceConfigurations = configs.getServiceConfigs();
    		for(MonitorServiceConfigurations mscs : serviceConfigurations){
    			
    			String serviceName = mscs.getServiceName();
    			// Entries with an empty service name are dropped along with those for services
    			// that are not installed.
    			if(StringUtils.isEmpty(serviceName)) continue;
    			
    			if(!installServiceNames.contains(serviceName)) continue;
    			
    			fiteredConfig.add(mscs);
    			
    		}
    		
    		// Each filtered type gets a new list, so the original list objects are not changed.
    		configs.setServiceConfigs(fiteredConfig);
    	}
    }

    /**
     * 补充监控指标信息
     */
    private void updateMonitorResourceInfo(MonitorThresholdConfigurations configurations,String lan){

    	// 服务下指标处理
        ArrayList<MonitorConfigurations> monitorConfigurationsList = configurations.getMonitorTypes();
        // Every group, at service and role level, gets a localized name, and every baseline metric
        // ID gains the "_rt" suffix. The configurations must be fresh from the controller, or the
        // suffix would be added twice.
        for(MonitorConfigurations mc: monitorConfigurationsList){
        	
        	ArrayList<MonitorServiceConfigurations> monitorServiceConfigurationsList = mc.getServiceConfigs();
        	for(MonitorServiceConfigurations msc : monitorServiceConfigurationsList ){
        		
        		ArrayList<MonitorGroupDefinition> serviceGroupList = msc.getGroups();
        		for(MonitorGroupDefinition mgd : serviceGroupList ){
    	        	// The group ID is the key for the localized title.
    	        	mgd.setName(MonitorUtils.getMonitorTitle(lan,mgd.getGroupID()));
    				// Metric names are set from the unsuffixed IDs before the suffix is added; see
    				// convertBaselineBean.
    				convertBaselineBean(mgd.getBaselineData(),lan);    
    				
        		}
    	        
        		// 角色下指标解析
    			ArrayList<MonitorRoleConfigurations> monitorRoleConfigurationsList = msc.getRoleConfigs();
    			for(MonitorRoleConfigurations mrc : monitorRoleConfigurationsList){
    				
    		        ArrayList<MonitorGroupDefinition> roleGroupList = mrc.getGroups();
    		        for(MonitorGroupDefinition mgd: roleGroupList ){
    		        	
    		        	// get roleName
    		        	if("zh-cn".equals(lan) && LanguageRepository.getLanResById("en-us", "RESID_OM_BASELINE_MONITOR_TREE_0001").equals(mc.getTypeName())){
    		        		// For zh-cn under the type whose name equals the English resource
    		        		// RESID_OM_BASELINE_MONITOR_TREE_0001, the role name is taken from the
    		        		// group's display text. With several groups, the last one sets it.
    		        		mrc.setRoleName(MonitorUtils.getShowOnPage(lan,mgd.getGroupID(),CustomizeRequestData.CustomizeOptType.INIT));
    		        	}
    		        	
    		        	// 重置指标名称
    		        	mgd.setName(MonitorUtils.getMonitorTitle(lan,mgd.getGroupID()));

    					// 解析基线数据：设置指标名称，指标ID增加_rt
    					convertBaselineBean(mgd.getBaselineData(),lan);    		          
    		          
    		        }
    			}
    			
    			// The service name is localized only after its roles are done. The type name is
    			// localized last because the role check above compares it with English text.
    			setInternationInfoForMonitorServiceConfigurations(lan, msc);
        	}
        	//监控配置项信息
        	setInternationInfoForMonitorConfigurations(lan, mc);
        }
    }

    /**
     * 设置监控项信息
     * @param lan
     * @param mc
     */
	private void setInternationInfoForMonitorConfigurations(String lan,
			MonitorConfigurations mc) {
		// Only zh-cn is translated: type names equal to the English text of either resource are
		// replaced with the Chinese text. Other languages keep the controller's names.
		if("zh-cn".equals(lan)){
			if(LanguageRepository.getLanResById("en-us", "RESID_OM_BASELINE_MONITOR_TREE_0001").equals(mc.getTypeName())){
				mc.setTypeName(LanguageRepository.getLanResById("zh-cn", "RESID_OM_BASELINE_MONITOR_TREE_0001"));
			}
			if(LanguageRepository.getLanResById("en-us", "RESID_OM_BASELINE_MONITOR_TREE_0003").equals(mc.getTypeName())){
				mc.setTypeName(LanguageRepository.getLanResById("zh-cn", "RESID_OM_BASELINE_MONITOR_TREE_0003"));
			}
		}
	}
    
    /**
     * 设置监控服务信息
     * @param lan
     * @param msc
     */
	private void setInternationInfoForMonitorServiceConfigurations(
			String lan, MonitorServiceConfigurations msc) {
		if("zh-cn".equals(lan)){
			// A service name equal to the English text of resource 0002 is swapped for its Chinese
			// text; for other languages the name is kept.
			if(LanguageRepository.getLanResById("en-us", "RESID_OM_BASELINE_MONITOR_TREE_0002").equals(msc.getServiceName())){
				msc.setServiceName(LanguageRepository.getLanResById("zh-cn", "RESID_OM_BASELINE_MONITOR_TREE_0002"));
			}
		}
	}

    
    /**
     * 基线数据转换
     * @param baselineData
     */
    private void convertBaselineBean(List<BaselineDataBean> baselineData, String lan){
    	
        // The title is looked up with the ID before the suffix is appended, so the order of these
        // two lines matters. For example, ID "cpu" gets the title for "cpu" and becomes "cpu_rt".
        for(BaselineDataBean bean : baselineData){
        	
        	bean.setMetricName(MonitorUtils.getMonitorTitle(lan,bean.getMetricID()));
        	bean.setMetricID(bean.getMetricID() + "_rt");
        }
    }
    
    public RESTResponse<BoardDisplayResponse> metricDashboardDisplay(
            CustomizeRequestData data,String lan) {
        // Display and customize share one path; only the isCustomize flag passed to the controller
        // differs.
        return customizeDashboardData(false, data,lan);
    }

    public RESTResponse<BoardDisplayResponse> metricDashboardCustomize(
            CustomizeRequestData data,String lan) {
        return customizeDashboardData(true, data, lan);
    }

    public Response metricCustomizeSave(CustomizeRequestData data,
            SaveCustomizeBean customizeBean,String lan) {
        Response response = new Response();
        // The response starts as FAILED, and only a true return from the controller switches it to
        // COMPLETE.
        response.setState(State.FAILED);

        if (StringUtils.isEmpty(data.getUseName())) {
            LOG.error("metricCustomizeSave, the userName is empty.");
            response.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0001");
            return response;
        }
        // The chosen metric names are copied from the bean into the request data before it is
        // sent.
        data.setMetricNameList(customizeBean.getMetricName());
        try {
            // A false return falls through to the shared failure lines at the end, with the same
            // message as an exception.
            if (controllerClient.metricCustomizeSave(data)) {
                response.setState(State.COMPLETE);
                LOG.debug("metricCustomizeSave, Successed to run metricCustomizeSave.");
                return response;
            }
        } catch (Exception e) {
            LOG.error("Run metricCustomizeSave exception, data= {}.", data);
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0002");
            return response;
        }
        LOG.error("metricCustomizeSave, Failed to run metricCustomizeSave, data= {}.",
                data);
        response.setState(State.FAILED);
        response.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0002");
        return response;
    }

  private RESTResponse<BoardDisplayResponse> customizeDashboardData(boolean isCustomize, CustomizeRequestData data,
      String lan) {

    LOG.info("Enter customizeDashboardData, isCustomize = {}, CustomizeRequestData = {}.", isCustomize,
        data.toString());

    RESTResponse<BoardDisplayResponse> restResponse = new RESTResponse<>();
    BoardDisplayResponse response = new BoardDisplayResponse();
    restResponse.setResObj(response);

    // 1. Validate the user name of the request
    if (StringUtils.isEmpty(data.getUseName())) {
      // A request without a user name is rejected before any controller call.
      restResponse.setState(State.FAILED);
      restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0001");
      LOG.error("customizeDashboardData, the userName is empty.");
      return restResponse;
    }

    // 2. Get display data from DB
    int clusterId = WebUtils.getUniqueClusterId(controllerClient);
    data.setClusterID(clusterId);
    data.setCustomize(isCustomize);
    BoardDisplayGroupBean groupBean = null;
    try {
      // An exception and a null result are treated alike: both give
      // RESID_OM_MONITOR_CONTROLLER_0002.
      groupBean = controllerClient.metricCustomizeData(data);
    } catch (Exception e) {
      groupBean = null;
      LOG.error("Run customizeDashboardData exception, data = {}.", data);
    }
    if (null == groupBean) {
      restResponse.setState(State.FAILED);
      restResponse.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0002");
      LOG.error("customizeDashboardData, failed to run controllerClient.metricCustomizeData, data = {}.", data);
      return restResponse;
    }

    // 3. Update language param for groupbean
    dispalyUpdateShowInfo(groupBean, data, lan);

    // 4. Divide the display data into groups
    displayDataDivideGroup(response, groupBean, data, lan);

    restResponse.setState(State.COMPLETE);
    LOG.debug("customizeDashboardData, sucessed to run customize data.");
    return restResponse;
  }

  private void dispalyUpdateShowInfo(BoardDisplayGroupBean groupBean, CustomizeRequestData data, String lan) {

    // 1. Localize the group name, title, description and series titles of each display bean.
    List<BoardDisplayBean> displayList = groupBean.getDisplayData();
    for (BoardDisplayBean displayBean : displayList) {
      // 1.1 Group name
      displayBean.setGroupName(LanguageRepository.getLanResById(lan, displayBean.getGroupName()));

      // 1.2 Title
      String chartTitle = displayBean.getTitle();
      if (null == chartTitle) {
        chartTitle = "";
      }
      // A missing title is treated as empty so that concatenation does not put the text "null" in
      // front. An existing title stays as a prefix, so "CPU " becomes "CPU " followed by the
      // localized title.
      displayBean.setTitle(chartTitle + MonitorUtils.getMonitorTitle(lan, displayBean.getChartId()));

      // 1.3 Description
      displayBean.setDescription(MonitorUtils.getMonitorDescription(lan, displayBean.getChartId()));

      // 1.4 SeriesArray
      List<PmMetricDataBean> pmMetricList = displayBean.getSeriesArray();
      for (PmMetricDataBean metricBean : pmMetricList) {
        String metricTitle = metricBean.getTitle();
        if (null == metricTitle) {
          metricTitle = "";
        }
        // Series titles follow the same rule: an existing title, or an empty one, is prefixed to
        // the localized series title.
        metricBean.setTitle(metricTitle + MonitorUtils.getMonitorTitle(lan, metricBean.getSeriesId()));
      }
    }
  }

  private void setGroupNameByShowonpage(BoardDisplayBean displayBean, CustomizeRequestData data, String lan) {
    // Only zh-cn changes the group name, and only when the display text for the chart is not
    // empty. Because this runs after grouping, it changes the label and not the order.
    if ("zh-cn".equals(lan)) {
      String showOnPageCn = MonitorUtils.getShowOnPage(lan, displayBean.getChartId(), data.getOptType());
      if (!StringUtils.isEmpty(showOnPageCn)) {
        displayBean.setGroupName(showOnPageCn);
      }
    }
  }

  private void displayDataDivideGroup(BoardDisplayResponse response, BoardDisplayGroupBean groupBean, CustomizeRequestData data,
      String lan) {
    // 1. Divides into groups according to the group, tmpMap stores the list of
    // metric data corresponding to each group name.
    Map<String, List<BoardDisplayBean>> tmpMap = new HashMap<>();
    // The map is a HashMap, so group order is not fixed here; metricGroupSort decides the final
    // order.
    List<BoardDisplayBean> dataDisplayBeanList = groupBean.getDisplayData();
    List<BoardDisplayBean> dataDisList = null;
    String groupName = null;

    for (BoardDisplayBean dataDisplayBean : dataDisplayBeanList) {
      // 1.1 Get the group name of metric.
      groupName = dataDisplayBean.getGroupName();
      // Beans with no group name are collected under "None", which metricGroupSort places right
      // after the service summary.
      if (StringUtils.isEmpty(groupName)) {
        groupName = "None";
      }

      // 1.2 Get a list of metric data based on group name.
      dataDisList = tmpMap.get(groupName);
      if (null == dataDisList) {
        dataDisList = new ArrayList<>();
        tmpMap.put(groupName, dataDisList);
      }

      // 1.3 Add metric data to dataDisList.
      if ("dashboard_service_list_group".equals(groupName)) {
        dataDisList.add(0, dataDisplayBean);
      } else {
        dataDisList.add(dataDisplayBean);
      }
    }

    // 2. Group sort.
    List<List<BoardDisplayBean>> boardDisplayList = metricGroupSort(tmpMap);

    // 3. Set group names shown on the page for the language.
    for (List<BoardDisplayBean> beanList : boardDisplayList) {
      if (null == beanList) {
        continue;
      }

      for (BoardDisplayBean bean : beanList) {
        if (null == bean) {
          continue;
        }
        // Display names are set per bean after sorting, so sorting used the names set in
        // dispalyUpdateShowInfo.
        setGroupNameByShowonpage(bean, data, lan);
      }
    }

    // 4. Add the groupbean data into the final response.
    for (List<BoardDisplayBean> index : boardDisplayList) {
      // Each group becomes its own group bean in the response, in the order produced by the sort.
      BoardDisplayGroupBean disGroupBean = new BoardDisplayGroupBean();
      disGroupBean.addAllDisplayData(index);
      response.addGroupData(disGroupBean);
    }
  }

  private List<List<BoardDisplayBean>> metricGroupSort(Map<String, List<BoardDisplayBean>> tmpMap) {
    LOG.debug("Start to sort metric by group, metric map are {}.", tmpMap);
    // The three fixed groups are taken out of the map so they can be placed first: the service
    // summary, then "None", then "Host". Only a group whose localized name is exactly "Host" gets
    // the third slot.
    List<BoardDisplayBean> noneList = tmpMap.remove("None");
    List<BoardDisplayBean> hostList = tmpMap.remove("Host");
    List<BoardDisplayBean> serviceSummaryList = tmpMap.remove("dashboard_service_list_group");
    List<List<BoardDisplayBean>> resultList = new ArrayList<>();

    // Empty or missing fixed groups are skipped, so the result may begin with any of the three.
    if (isvalidBoardDisplayBean(serviceSummaryList)) {
      resultList.add(0, serviceSummaryList);
    }

    if (isvalidBoardDisplayBean(noneList)) {
      resultList.add(noneList);
    }

    if (isvalidBoardDisplayBean(hostList)) {
      resultList.add(hostList);
    }

    // Copying into a TreeMap orders the remaining groups by name, so groups "B" and "A" come out
    // as A then B after the fixed ones.
    Map<String, List<BoardDisplayBean>> treeMap = new TreeMap<>();
    treeMap.putAll(tmpMap);

    Iterator<Map.Entry<String, List<BoardDisplayBean>>> tmpIter = treeMap.entrySet().iterator();
    Map.Entry<String, List<BoardDisplayBean>> tmpEntry = null;
    while (tmpIter.hasNext()) {
      tmpEntry = tmpIter.next();
      if (null == tmpEntry) {
        continue;
      }

      List<BoardDisplayBean> boardDisplayBeanList = tmpEntry.getValue();
      if (isvalidBoardDisplayBean(boardDisplayBeanList)) {
        // Inside each named group, beans are sorted by description in natural string order; the
        // fixed groups keep their insertion order.
        Collections.sort(boardDisplayBeanList, new Comparator<BoardDisplayBean>() {

          @Override
          public int compare(BoardDisplayBean bean1, BoardDisplayBean bean2) {
            return bean1.getDescription().compareTo(bean2.getDescription());
          }
        });
        resultList.add(boardDisplayBeanList);
      }
    }

    return resultList;
  }

  private boolean isvalidBoardDisplayBean(List<BoardDisplayBean> dataList) {
    if (null != dataList && !dataList.isEmpty()) {
      return true;
    }
    return false;
  }

  public RESTResponse<CloudClusterStatus> getCloudClusterStatus() {
    LOG.info("CloudClusterStatus getCloudClusterStatus enter.");
    // The language is fixed to English, so the error text here is not localized for the caller.
    String lan = "en-us";
    RESTResponse<CloudClusterStatus> resp = new RESTResponse<>();
    boolean clusterStatus = false;
    CloudClusterStatus ccs = new CloudClusterStatus();

    try {
      clusterStatus = controllerClient.getCloudClusterStatus();
    } catch (ClientException e) {
      LOG.error("Access controller error in getCloudClusterStatus.");
      resp.setErrorDescription(lan, "RESID_OM_MAINTIANAUDIT_0005");
      // Only a ClientException is caught, and it is reported as ACCESSFAILED. Other exceptions
      // propagate to the caller.
      resp.setState(State.ACCESSFAILED);
      return resp;
    }

    // The boolean from the controller is reported as whether the cloud cluster has operations.
    ccs.setHasoperations(clusterStatus);
    resp.setResObj(ccs);
    resp.setState(State.COMPLETE);
    LOG.info("CloudClusterStatus getCloudClusterStatus leave. {}", ccs);
    return resp;
  }

  public RESTResponse<MonitorBaselineData> baselineMonitorData(String groupID, String lan, String source) {
    RESTResponse<MonitorBaselineData> resp = new RESTResponse<>();
    MonitorBaselineData monitorBaselineData = new MonitorBaselineData();
    // The response starts as FAILED; every early return keeps that state and adds only a
    // description.
    resp.setState(State.FAILED);
    List<BaselineDataBean> baseLineDataList = null;

    // The group ID is validated with the same checker used for metric IDs and template names.
    if (!ValidateUtil.checkValid(groupID)) {
      LOG.error("The groupID is invalid.");
      resp.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
      return resp;
    }

    try {
      baseLineDataList = controllerClient.baselineMonitorData(groupID, source);
    } catch (ClientException e) {
      LOG.error("Failed to connect with Controller process.", e);
      resp.setErrorDescription(lan, "RESID_OM_BASELINE_0002");
      return resp;
    } catch (Exception e) {
      LOG.error("Unknow error happend.", e);
      resp.setErrorDescription(lan, "RESID_OM_BASELINE_0003");
      return resp;
    }

    // An empty list counts as a failure, the same as a null list.
    if (null == baseLineDataList || baseLineDataList.isEmpty()) {
      LOG.error("Failed to get date from controller.");
      resp.setErrorDescription(lan, "RESID_OM_BASELINE_0004");
      return resp;
    }

    for (BaselineDataBean bean : baseLineDataList) {
      bean.setMetricName(MonitorUtils.getMonitorTitle(lan, bean.getMetricID()));
      // Titles are looked up from the unsuffixed ID, then "_rt" is appended, matching the IDs
      // produced by updateMonitorResourceInfo.
      bean.setMetricID(bean.getMetricID() + "_rt");
    }

    monitorBaselineData.setBaselineData(baseLineDataList);
    resp.setResObj(monitorBaselineData);
    resp.setState(State.COMPLETE);
    return resp;
  }

  public String getServiceByMetricID(String metricID, String source) {
    Map<String, String> metricMap = new HashMap<String, String>();
    // The result is empty when the source is empty, when there are no monitor types, or when the
    // metric ID is not found.
    String componentName = "";

    if (StringUtils.isEmpty(source)) {
      return componentName;
    }

    // The source is passed where getMonitorThresholdConfigs expects a cluster ID string, so
    // baseline callers pass cluster IDs as the source.
    ArrayList<MonitorConfigurations> monitorTypes =
        controllerClient.getMonitorThresholdConfigs(source).getMonitorTypes();
    if (CollectionUtils.isEmpty(monitorTypes)) {
      return componentName;
    }

    for (MonitorConfigurations monitorConfigurations : monitorTypes) {
      for (MonitorServiceConfigurations monitorServiceConfigurations : monitorConfigurations.getServiceConfigs()) {
        String compName = monitorServiceConfigurations.getServiceName();
        if (monitorServiceConfigurations.getGroups() != null) {
          // Service-level groups and role-level groups both map their metric IDs to the service
          // name, so a role metric resolves to its service.
          updateMetricMap(monitorServiceConfigurations.getGroups(), metricMap, compName);
        }

        for (MonitorRoleConfigurations monitorRoleConfigurations : monitorServiceConfigurations.getRoleConfigs()) {
          updateMetricMap(monitorRoleConfigurations.getGroups(), metricMap, compName);
        }
      }
    }

    // The loop finds the entry whose key equals the metric ID, so the ID must include the "_rt"
    // suffix. For example, "cpu_rt" matches, but "cpu" does not.
    for (Map.Entry<String, String> entry : metricMap.entrySet()) {
      if (entry.getKey().equals(metricID)) {
        componentName = entry.getValue();
      }
    }
    return componentName;
  }

  private void updateMetricMap(List<MonitorGroupDefinition> monitorGroupDefinitions, Map<String, String> metricMap,
      String componentName) {
    for (MonitorGroupDefinition monitorGroupDefinition : monitorGroupDefinitions) {
      for (BaselineDataBean baselineDataBean : monitorGroupDefinition.getBaselineData()) {
        // Keys are stored with the "_rt" suffix; a metric found under two services maps to
        // whichever service was stored last.
        metricMap.put(baselineDataBean.getMetricID() + "_rt", componentName);
      }
    }
  }

  public RESTResponse<BaselineTemplateTable> baselineTemplateTable(String metricID, String serviceName, String source,
      String lan) {
    RESTResponse<BaselineTemplateTable> response = new RESTResponse<>();
    BaselineTemplateTable baselineTemplateTable = new BaselineTemplateTable();
    // The response starts as FAILED and changes only when both controller calls succeed and the
    // bean list is not null.
    response.setState(State.FAILED);
    List<BaselineTemplateBean> beanList = null;

    if (!ValidateUtil.checkValid(metricID)) {
      LOG.error("The metricID is invalid.");
      response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
      return response;
    }

    try {
      beanList = controllerClient.baselineTemplateTable(metricID, serviceName, source);
      // The shield-alarm info is fetched in the same try, so its failure fails the whole table
      // request.
      ShieldAlarmInfo alarmInfo = controllerClient.getBaselineShiledAlarm(metricID, serviceName, source);
      baselineTemplateTable.setAlarmInfo(alarmInfo);
    } catch (ClientException e) {
      LOG.error("Failed to connect with Controller process when baselineTemplateTable.", e);
      response.setErrorDescription(lan, "RESID_OM_BASELINE_0002");
      return response;
    } catch (Exception e) {
      LOG.error("Unknow error happend when baselineTemplateTable.", e);
      response.setErrorDescription(lan, "RESID_OM_BASELINE_0003");
      return response;
    }

    if (null == beanList) {
      LOG.error("The bean is null");
      response.setErrorDescription(lan, "RESID_OM_BASELINE_0004");
      return response;
    }

    baselineTemplateTable.setTemplateList(beanList);
    response.setResObj(baselineTemplateTable);
    response.setState(State.COMPLETE);
    return response;
  }

  private boolean validMetricIdTemplateName(RESTResponse<BaselineTemplateValue> baseLineResponse, String lan,
      String metricID, String templateName) {
    // The metric ID check comes before the template name checks, so an invalid ID is reported even
    // when the name is also invalid.
    if (!ValidateUtil.checkValid(metricID)) {
      LOG.error("The metricID is invalid.");
      baseLineResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
      return false;
    }

    if (!ValidateUtil.checkValid(templateName)) {
      LOG.error("The templateName={} is invalid.", templateName);
      baseLineResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
      return false;
    }

    // Names shorter than RULENAME_MINSIZE or longer than RULENAME_MAXSIZE characters get their own
    // message, RESID_OM_BASELINE_0005.
    if (templateName.length() > RULENAME_MAXSIZE || templateName.length() < RULENAME_MINSIZE) {
      LOG.error("The tempalte name is too short or long .");
      baseLineResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0005");
      return false;
    }

    return true;
  }

  public RESTResponse<BaselineTemplateValue> baselineTemplateChartData(String source, String metricID,
      String templateName, String lan) {
    RESTResponse<BaselineTemplateValue> baseLineResponse = new RESTResponse<>();
    BaselineTemplateValue baselineTemplateValue = new BaselineTemplateValue();
    baseLineResponse.setState(State.FAILED);

    if (!validMetricIdTemplateName(baseLineResponse, lan, metricID, templateName)) {
      return baseLineResponse;
    }

    // The service name is resolved from the suffixed metric ID, which makes a further controller
    // call.
    String serviceName = getServiceByMetricID(metricID, source);
    String value = null;
    BoardDisplayBean bdBean = null;

    try {
      value = controllerClient.baselineTemplateChartData(metricID, templateName, serviceName, source);
      // get the data type and unit from the MetricInfo table; the metric name is the ID without its 3-char suffix
      String metricName = metricID.substring(0, metricID.length() - 3);
      if (StringUtils.isNotEmpty(metricName)) {
        bdBean = controllerClient.getMetricInfoByMetricName(Integer.parseInt(source), metricName);
      }
    } catch (ClientException e) {
      LOG.error("Failed to connect with Controller process.", e);
      baseLineResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0002");
      return baseLineResponse;
    } catch (Exception e) {
      LOG.error("Unknow error happend.", e);
      baseLineResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0003");
      return baseLineResponse;
    }

    // An empty or null value from the controller is a failure, even though the call succeeded.
    if (StringUtils.isEmpty(value)) {
      LOG.error("The value is empty, metricID={}, templateName={}.", metricID, templateName);
      baseLineResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0004");
      return baseLineResponse;
    }

    // When no metric info is found, data type and unit stay unset; a found metric with no unit
    // gets an empty string instead of null.
    if (bdBean != null) {
      baselineTemplateValue.setDataType(bdBean.getDataType());
      if (StringUtils.isNotEmpty(bdBean.getUnit())) {
        baselineTemplateValue.setUnit(bdBean.getUnit());
      } else {
        baselineTemplateValue.setUnit("");
      }
    }
    baselineTemplateValue.setValue(value);
    baseLineResponse.setResObj(baselineTemplateValue);
    baseLineResponse.setState(State.COMPLETE);
    return baseLineResponse;
  }

  private boolean validTemplateName(RESTResponse<BaselineTemplateData> templateResponse, String lan,
      String templateName) {
    if (!ValidateUtil.checkValid(templateName)) {
      LOG.error("The templateName={} is invalid.", templateName);
      templateResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
      return false;
    }

    if (templateName.length() > RULENAME_MAXSIZE || templateName.length() < RULENAME_MINSIZE) {
      LOG.error("The tempalte name is too short or long .");
      templateResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0005");
      return false;
    }

    return true;
  }

  public RESTResponse<BaselineTemplateData> baselineTemplateData(String source, String metricId, String templateName,
      String lan) {
    RESTResponse<BaselineTemplateData> templateResponse = new RESTResponse<>();
    BaselineTemplateData baselineTemplateData = new BaselineTemplateData();
    templateResponse.setState(State.FAILED);
    BaselineCreateBean bslBean = null;
    BoardDisplayBean bdBean = null;

    // Here the metric ID is checked separately, and validTemplateName covers only the name.
    if (!ValidateUtil.checkValid(metricId)) {
      LOG.error("The metricID is invalid.");
      templateResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
      return templateResponse;
    }

    if (!validTemplateName(templateResponse, lan, templateName)) {
      return templateResponse;
    }

    String serviceName = getServiceByMetricID(metricId, source);
    try {
      // Template data and metric info are read in one try. As in baselineTemplateChartData, a
      // short metric ID or a non-numeric source gives RESID_OM_BASELINE_0003.
      bslBean = controllerClient.baselineTemplateData(metricId, templateName, serviceName, source);
      // get the data type and unit from the MetricInfo table; the metric name is the ID without its 3-char suffix
      String metricName = metricId.substring(0, metricId.length() - 3);
      if (StringUtils.isNotEmpty(metricName)) {
        bdBean = controllerClient.getMetricInfoByMetricName(Integer.parseInt(source), metricName);
      }
    } catch (ClientException e) {
      LOG.error("Failed to connect with Controller process.", e);
      templateResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0002");
      return templateResponse;
    } catch (Exception e) {
      LOG.error("Unknow error happend.", e);
      templateResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0003");
      return templateResponse;
    }

    if (null == bslBean) {
      LOG.error("Failed to run baselineTemplateData, metricId={}, templateName={}.", metricId, templateName);
      templateResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0004");
      return templateResponse;
    }

    // Type and unit from the metric info override whatever the template bean held; without metric
    // info the bean's own values are kept.
    if (null != bdBean) {
      bslBean.setDataType(bdBean.getDataType());
      if (StringUtils.isNotEmpty(bdBean.getUnit())) {
        bslBean.setUnit(bdBean.getUnit());
      } else {
        bslBean.setUnit("");
      }
    }

    baselineTemplateData.setTemplateData(bslBean);
    templateResponse.setResObj(baselineTemplateData);
    templateResponse.setState(State.COMPLETE);
    return templateResponse;
  }

  public Response baselineTemplateConfig(String clusterID, BaselineTemplateConfig templateBean, String lan) {

    Response response = new Response();
    response.setState(State.FAILED);
    // -1 is only a starting value; a thrown exception returns early, so it never reaches the
    // result check.
    int isResult = -1;

    // Verification runs before the service name is resolved below, so its template-table lookup
    // uses the service name that came with the request.
    if (!verifyTemplateBean(response, clusterID, templateBean, lan)) {
      return response;
    }

    // Resolve the service name of the metric and set it with the source on the template
    BaselineCreateBean baselineCreateBean = templateBean.getCreateTemplate();
    // The service name is resolved from the metric ID and the cluster ID, and the cluster ID is
    // also set as the template's source, before the controller call.
    String serviceName = getServiceByMetricID(baselineCreateBean.getMetricId(), String.valueOf(clusterID));
    baselineCreateBean.setServiceName(serviceName);
    baselineCreateBean.setSource(clusterID);

    try {
      isResult = controllerClient.baselineTemplateConfig(baselineCreateBean);
    } catch (ClientException e) {
      LOG.error("Failed to connect with Controller process." + templateBean, e);
      response.setErrorDescription(lan, "RESID_OM_BASELINE_0002");
      return response;
    } catch (Exception e) {
      LOG.error("Unknow error happend.", e);
      response.setErrorDescription(lan, "RESID_OM_BASELINE_0003");
      return response;
    }

    // Result codes: 1 gives RESID_OM_BASELINE_0001, 2 gives 0004, 3 gives 0006. Any other non-zero
    // code stays FAILED without a description.
    if (0 != isResult) {
      if (1 == isResult) {
        LOG.error("The data from UI is invaild.");
        response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
      } else if (2 == isResult) {
        LOG.error("Failed to Update data to DB.");
        response.setErrorDescription(lan, "RESID_OM_BASELINE_0004");
      } else if (3 == isResult) {
        LOG.error("Failed to Update data to DB, beacuse The data has been deleted.");
        response.setErrorDescription(lan, "RESID_OM_BASELINE_0006");
      }

      return response;
    }

    response.setState(State.COMPLETE);
    return response;
  }
    
    /**
     * 校验基线模板参数
     * 
     * @param response Response
     * @param templateBean 需要校验的模板
     * @param lan 语言
     * @return
     */
    private boolean verifyBaselineTemplateConfig(Response response, BaselineTemplateConfig templateBean, String lan)
    {
        // Checks run in a fixed order and stop at the first failure: name, length, metric ID,
        // value, operation type, compare type, alarm level, apply date.
        if (null == templateBean)
        {
            LOG.error("The param is invalid, the templateBean is null.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        
        BaselineCreateBean createTemplate = templateBean.getCreateTemplate();
        
        // The create template is read without a null check, so a config without one fails here
        // rather than returning false.
        String templateName = createTemplate.getTemplateName();
        if (!ValidateUtil.checkValid(templateName))
        {
            LOG.error("The templateName={} is invalid.", StringHelper.replaceBlank(templateName));
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        
        if (templateName.length() > RULENAME_MAXSIZE || templateName.length() < RULENAME_MINSIZE)
        {
            LOG.error("The tempalte name is too short or long .");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0005");
            return false;
        }
        
        String metricId = createTemplate.getMetricId();
        if (!ValidateUtil.checkValid(metricId))
        {
            LOG.error("The metricID is invalid.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        
        // An empty baseline value is rejected before isValueValid, which would otherwise find no
        // entries and accept it.
        String baselineValue = createTemplate.getValue();
        if (StringUtils.isEmpty(baselineValue))
        {
            LOG.error("The param is invalid, the templateBean baseline value is null.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        // Value checking looks up the metric's unit and data type through the controller; see
        // isValueValid.
        boolean valueValide = isValueValid(baselineValue, metricId);
        if (!valueValide)
        {
            LOG.error("The param is invalid, data={}.", baselineValue);
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0013");
            return false;
        }
        
        if (!validOperatorType(response, lan, createTemplate))
        {
            return false;
        }
        
        if (!validCompareType(response, lan, createTemplate))
        {
            return false;
        }
        
        if (!validAlarmLevel(response, lan, createTemplate))
        {
            return false;
        }
        if (!validApplyDate(response, lan, createTemplate))
        {
            return false;
        }
        return true;
    }
    
    private boolean validOperatorType(Response response, String lan, BaselineCreateBean createTemplate)
    {
        // Only "add" and "modify" are accepted, case-sensitively, so "Add" is rejected.
        String operatorType = createTemplate.getOperationType();
        if (StringUtils.isEmpty(operatorType))
        {
            LOG.error("The param is invalid, the templateBean operator type is null.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        if (!"add".equals(operatorType)
                && !"modify".equals(operatorType))
        {
            LOG.error("The param is invalid, the templateBean operator type is invalid.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        return true;
    }
    
    private boolean validCompareType(Response response, String lan, BaselineCreateBean createTemplate)
    {
        String compareType = createTemplate.getCompareType();
        if (StringUtils.isEmpty(compareType))
        {
            LOG.error("The param is invalid, the templateBean compare type is null.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        // Compare type must be exactly "0" or "1".
        if (!"0".equals(compareType)
                && !"1".equals(compareType))
        {
            LOG.error("The param is invalid, the templateBean compare type is invalid.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        return true;
    }
    
    private boolean validAlarmLevel(Response response, String lan, BaselineCreateBean createTemplate)
    {
        String alarmLevel = createTemplate.getAlarmLevel();
        if (StringUtils.isEmpty(alarmLevel))
        {
            LOG.error("The param is invalid, the templateBean alarm level is null.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        // Alarm level must be one of the four literals "1" to "4", matching the level constants of
        // the class.
        if (!"1".equals(alarmLevel)
                && !"2".equals(alarmLevel)
                && !"3".equals(alarmLevel)
                && !"4".equals(alarmLevel))
        {
            LOG.error("The param is invalid, the templateBean alarm level is invalid.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        return true;
    }
    
    private boolean validApplyDate(Response response, String lan, BaselineCreateBean createTemplate)
    {
        // An empty apply date is rejected; the three keywords are accepted as a whole value;
        // anything else must be a ";"-separated list of MM-dd dates.
        String applyDate = createTemplate.getApplyDate();
        if (StringUtils.isEmpty(applyDate))
        {
            LOG.error("The param is invalid, the templateBean apply date is null.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        if ("everyday".equals(applyDate)
                || "workday".equals(applyDate)
                || "weekend".equals(applyDate))
        {
            return true;
        }
        // Each part must be a valid MM-dd date. A keyword mixed with dates, such as
        // "workday;01-02", is rejected because "workday" is not a date.
        String[] applyDates = applyDate.split(";");
        for (int i = 0; i < applyDates.length; i++)
        {
            boolean isValidDate = ValidateUtil.isValidDate("MM-dd", applyDates[i]);
            if (!isValidDate)
            {
                LOG.error("The param is invalid, the templateBean apply date is invalid.");
                response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
                return false;
            }
        }
        return true;
    }
    
    /**
     * 校验模板值和应用日期是否正确
     * 
     * @param response Response
     * @param source 集群的源码
     * @param templateBean 需要校验的模板
     * @param lan 语言
     * @return boolean
     */
    private boolean verifyTemplateBean(Response response, String source, BaselineTemplateConfig templateBean, String lan)
    {
        if (!verifyBaselineTemplateConfig(response, templateBean, lan))
        {
            return false;
        }
        
        BaselineCreateBean createTemplate = templateBean.getCreateTemplate();
        String referenceDate = createTemplate.getReferenceData();
        // A new formatter is created on each call, so no formatter is shared between threads.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = df.format(new Date()).toString();
        
        // The reference date is optional. When given it must be yyyy-MM-dd, and it must not be
        // later than today.
        if (!StringUtils.isEmpty(referenceDate)
                && !ValidateUtil.isValidDate("yyyy-MM-dd", referenceDate))
        {
            LOG.error("The reference date is invalid.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0014");
            return false;
        }
        
        // A plain string comparison works here because fixed-width yyyy-MM-dd strings sort in the
        // same order as the dates they stand for.
        if (!StringUtils.isEmpty(referenceDate) && referenceDate.compareTo(currentDate) > 0)
        {
            LOG.error("The reference date is invalid.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0014");
            return false;
        }
        
        LOG.info("referenceDate =  {}. currentDate = {}.", referenceDate, currentDate);
        // The current templates for the metric are fetched to check for duplicates and apply-date
        // clashes. A failed fetch leaves the result object empty and is caught by the null check
        // below.
        RESTResponse<BaselineTemplateTable> getTemplateResponse =
                baselineTemplateTable(templateBean.getCreateTemplate().getMetricId(),
                        createTemplate.getServiceName(),
                        source,
                        lan);
        BaselineTemplateTable baselineTemplateTable = getTemplateResponse.getResObj();
        if (baselineTemplateTable == null)
        {
            LOG.error("baseline template table is null.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        List<BaselineTemplateBean> templates = baselineTemplateTable.getTemplateList();
        if (templates == null)
        {
            LOG.error("baseline templates is null.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        // Only "add" checks for an existing name; "modify" expects the name to exist already.
        if ("add".equals(createTemplate.getOperationType()))
        {
            if (isDuplicateTemplate(templates, templateBean))
            {
                LOG.error("add the duplicate rule for the same metric.");
                response.setErrorDescription(lan, "RESID_OM_BASELINE_0015");
                return false;
            }
        }
        
        // The clash check runs only when the template with this name is currently applied. For a
        // new name, isApply returns false and no clash check is made.
        if (isApply(templates, createTemplate.getTemplateName())
                && isApplyDateConfilct(templates,
                        createTemplate.getTemplateName(),
                        createTemplate.getApplyDate()))
        {
            LOG.error("the apply date is duplicate.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0010");
            return false;
        }
        
        return true;
    }
    
    private boolean isValueValid(String value, String metricName)
    {
        // The last three characters are removed from the ID, so "cpu_rt" looks up metric info for
        // "cpu".
        metricName = metricName.substring(0, metricName.length() - 3);
        String unit = null;
        String dataType = null;
        if (!StringUtils.isEmpty(metricName))
        {
            // The metric info lookup uses the single cluster ID found by WebUtils, not the source
            // that the request carries.
            int uniqueClusterId = WebUtils.getUniqueClusterId(controllerClient);
            BoardDisplayBean boardDisplayBean =
                    controllerClient.getMetricInfoByMetricName(uniqueClusterId, metricName);
            // When no metric info is found, unit and data type stay null. isValidDValue then
            // rejects every value, because without a percent unit it requires a data type.
            if (boardDisplayBean != null)
            {
                unit = boardDisplayBean.getUnit();
                dataType = boardDisplayBean.getDataType();
            }
        }
        
        String timeValueStr = null;
        // Entries are ";"-separated, each of the form time,value, for example
        // "08:00,12.5;24:00,30".
        StringTokenizer timeValueStrtoken = new StringTokenizer(value, ";");
        int index;
        for (index = 0; timeValueStrtoken.hasMoreTokens()
                && index < BASELINEVALUE_VALUE_MAX_SPLIT_CNT; index++)
        {
            timeValueStr = timeValueStrtoken.nextToken();
            if (!isTimeValueValid(timeValueStr, unit, dataType))
            {
                return false;
            }
        }
        
        // The loop also stops when the counter reaches the cap, so a value with 100 or more
        // entries is rejected, and only up to 99 entries can pass.
        if (index >= BASELINEVALUE_VALUE_MAX_SPLIT_CNT)
        {
            LOG.error("base line value split too many items.");
            return false;
        }
        return true;
    }
    
    private boolean isValidDValue(BigDecimal dValue, String unit, String dataType)
    {
        
        // With a percent unit, the data type is ignored and the value must lie between 0 and 100
        // inclusive; 100 passes, and 100.01 fails.
        if ("%".equals(unit))
        {
            if (dValue.compareTo(DEFAULT_MAXVALUE) > 0 || dValue.compareTo(DEFAULT_MINVALUE) < 0)
            {
                LOG.error("The param is invalid, dValue > 100 or dValue < 0.");
                return false;
            }
            else
            {
                return true;
            }
        }
        
        if (dValue.compareTo(DEFAULT_MINVALUE) < 0)
        {
            LOG.error("The param is invalid, dValue < 0.");
            return false;
        }
        // Without a percent unit a null data type always rejects the value, which is the case when
        // no metric info was found.
        if (null == dataType)
        {
            LOG.error("dataType is null.");
            return false;
        }
        
        if (dataType.equalsIgnoreCase("double"))
        {
            // The parse result is discarded; it is there to throw for text the type cannot hold,
            // and isTimeValueValid catches that and returns false.
            Double.parseDouble(String.valueOf(dValue));
            if (dValue.compareTo(BigDecimal.valueOf(Double.MAX_VALUE)) > 0)
            {
                LOG.error("The param is invalid, dValue > {}.", Double.MAX_VALUE);
                return false;
            }
        }
        else if (dataType.equalsIgnoreCase("float"))
        {
            Float.parseFloat(String.valueOf(dValue));
            if (dValue.compareTo(new BigDecimal(Float.MAX_VALUE)) > 0)
            {
                LOG.error("The param is invalid, dValue > {}.", Float.MAX_VALUE);
                return false;
            }
        }
        else if (dataType.equalsIgnoreCase("long"))
        {
            // For example, 1.5 with type long makes Long.parseLong throw on "1.5", so the entry is
            // rejected even though it is below the maximum.
            Long.parseLong(String.valueOf(dValue));
            if (dValue.compareTo(new BigDecimal(Long.MAX_VALUE)) > 0)
            {
                LOG.error("The param is invalid, dValue > {}.", Long.MAX_VALUE);
                return false;
            }
        }
        else
        {
            // Any unrecognized data type, such as "int", is checked as an int. A fractional value
            // such as 2.5 is rejected by the parse.
            Integer.parseInt(String.valueOf(dValue));
            if (dValue.compareTo(new BigDecimal(Integer.MAX_VALUE)) > 0)
            {
                LOG.error("The param is invalid, dValue > {}.", Integer.MAX_VALUE);
                return false;
            }
        }
    
        return true;

    }
    
    private boolean isTimeValueValid(String timeValueStr, String unit, String dataType)
    {
        
        // Only the first two comma-separated tokens are read; any further ones are ignored. A
        // missing value makes nextToken throw, and the catch turns that into false.
        StringTokenizer valueStrtoken = new StringTokenizer(timeValueStr, ",");
        try
        {
            String key = valueStrtoken.nextToken();
            String val = valueStrtoken.nextToken();
            BigDecimal dValue = new BigDecimal(val);
            
            // At most two decimal places are accepted: 12.25 passes and 12.255 fails.
            if (dValue.scale() > 2)
            {
                LOG.error("The param is invalid, dValue scale > 2.");
                return false;
            }
            // The time key must parse as HH:mm, or equal "24:00" ignoring case.
            if (!ValidateUtil.isValidDate("HH:mm", key)
                    && !key.equalsIgnoreCase("24:00"))
            {
                LOG.error("The param is invalid, key is not a time frmat.");
                return false;
            }
            if (isValidDValue(dValue, unit, dataType))
            {
                return true;
            }
            
        }
        catch (Exception e)
        {
            LOG.error("The param value is invalid.");
            return false;
        }
        return false;
        
    }
    
    private boolean isApplyDateConfilct(List<BaselineTemplateBean> templates,
            String templateName, String applyDate)
    {
        // Templates with the same name, which is the one being changed, and templates that are not
        // applied are skipped; a clash needs a different applied template sharing at least one
        // apply-date entry.
        for (BaselineTemplateBean template : templates)
        {
            if (template.getTemplateName().equals(templateName)
                    || !"true".equals(template.getApply()))
            {
                continue;
            }
            
            if (hasSameApplyDate(applyDate, template.getApplyDate()))
            {
                return true;
            }
        }
        return false;
    }
    
    private boolean hasSameApplyDate(String applyDate, String templateApplyDate)
    {
        // Entries are compared as exact strings: "workday" clashes only with another "workday",
        // not with "everyday" or with a list of dates.
        String[] templateApplyDates = templateApplyDate.split(";");
        String[] applyDateArr = applyDate.split(";");
        
        for (int i = 0; i < applyDateArr.length; i++)
        {
            for (int j = 0; j < templateApplyDates.length; j++)
            {
                if (applyDateArr[i].equals(templateApplyDates[j]))
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * 判断当前模板是否被应用
     * 
     * @param templates 所有模板
     * @param templateName 需要查询的模板名称
     * @return Boolean
     */
    public boolean isApply(List<BaselineTemplateBean> templates, String templateName)
    {
        // The first template with this name decides the answer; its apply flag must be the exact
        // string "true".
        for (BaselineTemplateBean template : templates)
        {
            if (!template.getTemplateName().equals(templateName))
            {
                continue;
            }
            return "true".equals(template.getApply());
            
        }
        return false;
    }
    
    private boolean isDuplicateTemplate(List<BaselineTemplateBean> templates,
            BaselineTemplateConfig templateBean)
    {
        // Exact, case-sensitive name match against every existing template.
        for (BaselineTemplateBean template : templates)
        {
            if (template.getTemplateName()
                    .equals(templateBean.getCreateTemplate().getTemplateName()))
            {
                return true;
            }
        }
        return false;
    }
    
    private boolean validBaselineTemplateTable(Response deleteResponse, String lan,
            RESTResponse<BaselineTemplateTable> getTemplateResponse, String templateName)
    {
        // When the table could not be read, the description from the table lookup is copied over
        // instead of a new one.
        BaselineTemplateTable baselineTemplateTable = getTemplateResponse.getResObj();
        if (baselineTemplateTable == null)
        {
            LOG.error("The baselineTemplateTable is null.");
            deleteResponse.setErrorDescription(getTemplateResponse.getErrorDescription());
            return false;
        }
        List<BaselineTemplateBean> templates = baselineTemplateTable.getTemplateList();
        if (templates == null)
        {
            LOG.error("The templates is null.");
            deleteResponse.setErrorDescription(getTemplateResponse.getErrorDescription());
            return false;
        }
        
        // Deletion needs the template to exist and not be applied; an applied template must be
        // cancelled first.
        if (!isTemplateExist(templates, templateName))
        {
            LOG.error("The template is not exist.");
            deleteResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0007");
            return false;
        }
        
        if (isApply(templates, templateName))
        {
            LOG.error("The template is applied");
            deleteResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0008");
            return false;
        }
        return true;
    }
    
    /**
     * 删除某个基线模板
     * 
     * @param clusterID 集群ID
     * @param metricId 监控项id
     * @param templateName 当前模板名称
     * @param lan 语言
     * @return Response
     */
    public Response baselineTemplateDelete(String clusterID, String metricId, String templateName,
            String lan)
    {
        Response deleteResponse = new Response();
        // The response starts as FAILED; each check below returns early with its own description.
        deleteResponse.setState(State.FAILED);
        
        if (!ValidateUtil.checkValid(metricId))
        {
            LOG.error("The metricId={} is invalid.", metricId);
            deleteResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return deleteResponse;
        }
        
        if (!ValidateUtil.checkValid(templateName))
        {
            LOG.error("The templateName={} is invalid.", templateName);
            deleteResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return deleteResponse;
        }
        
        if (templateName.length() > RULENAME_MAXSIZE || templateName.length() < RULENAME_MINSIZE)
        {
            LOG.error("The tempalte name is too short or long .");
            deleteResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0005");
            return deleteResponse;
        }
        
        // The cluster ID doubles as the source both for resolving the service name and for reading
        // the template table.
        String serviceName = getServiceByMetricID(metricId, String.valueOf(clusterID));
        RESTResponse<BaselineTemplateTable> getTemplateResponse =
                baselineTemplateTable(metricId, serviceName, clusterID, lan);
        if (!validBaselineTemplateTable(deleteResponse, lan, getTemplateResponse, templateName))
        {
            return deleteResponse;
        }
        
        List<BaselineTemplateBean> beanList = null;
        try
        {
            beanList = controllerClient.baselineTemplateDelete(metricId,
                    templateName,
                    serviceName,
                    clusterID);
        }
        catch (ClientException e)
        {
            LOG.error("Failed to connect with Controller process.", e);
            deleteResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0002");
            return deleteResponse;
        }
        catch (Exception e)
        {
            LOG.error("Unknow error happend.", e);
            deleteResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0003");
            return deleteResponse;
        }
        
        // A null list means the delete failed; the content of a non-null list is not checked.
        if (null == beanList)
        {
            LOG.error("The beanList is null, metricId={}, templateName={}",
                    metricId,
                    templateName);
            deleteResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0004");
            return deleteResponse;
        }
        
        deleteResponse.setState(State.COMPLETE);
        return deleteResponse;
    }
    
    /**
     * 判断当前模板是否存在
     * 
     * @param templates 所有模板
     * @param templateName 需要判断是否存在的模板
     * @return boolean
     */
    public boolean isTemplateExist(List<BaselineTemplateBean> templates, String templateName)
    {
        for (BaselineTemplateBean template : templates)
        {
            // Exact, case-sensitive name comparison.
            if (!template.getTemplateName().equals(templateName))
            {
                continue;
            }
            return true;
        }
        return false;
    }
    
    private String validBaseLineApplyData(BaseLineApplyData baselineBean)
    {
        // Returns a resource ID naming the first problem found, or null when the request is
        // acceptable; templateApply uses that ID as the error text.
        if (null == baselineBean || null == baselineBean.getTemplateData()
                || null == baselineBean.getTemplateData().getTemplate())
        {
            LOG.error("The baselineBean is null.");
            return "RESID_OM_BASELINE_0001";
        }
        
        String metricId = baselineBean.getTemplateData().getMetricID();
        if (!ValidateUtil.checkValid(metricId))
        {
            LOG.error("The metricId={} is invalid.", metricId);
            return "RESID_OM_BASELINE_0001";
        }
        
        String templatName = baselineBean.getTemplateData().getTemplate().getTemplateName();
        if (!ValidateUtil.checkValid(templatName))
        {
            LOG.error("The templatName={} is invalid.", templatName);
            return "RESID_OM_BASELINE_0001";
        }
        
        if (templatName.length() > RULENAME_MAXSIZE || templatName.length() < RULENAME_MINSIZE)
        {
            LOG.error("The tempalte name is too short or long .");
            return "RESID_OM_BASELINE_0005";
        }
        
        String apply = baselineBean.getTemplateData().getTemplate().getApply();
        if (StringUtils.isEmpty(apply))
        {
            LOG.error("The apply is empty.");
            return "RESID_OM_BASELINE_0001";
        }
        // The requested apply flag must be exactly "true" or "false" in lower case.
        if (!"true".equals(apply)
                && !"false".equals(apply))
        {
            LOG.error("The apply data is error.");
            return "RESID_OM_BASELINE_0001";
        }
        
        return null;
    }
    
    private boolean validBaselineTemplateTable(BaseLineApplyData baselineBean,
            RESTResponse<BaselineTemplateTable> getTemplateResponse, Response response, String lan)
    {
        BaselineTemplateTable baselineTemplateTable = getTemplateResponse.getResObj();
        if (baselineTemplateTable == null)
        {
            LOG.error("The baselineTemplateTable is null.");
            response.setErrorDescription(getTemplateResponse.getErrorDescription());
            return false;
        }
        List<BaselineTemplateBean> templates = baselineTemplateTable.getTemplateList();
        if (templates == null)
        {
            LOG.error("The templates is null.");
            response.setErrorDescription(getTemplateResponse.getErrorDescription());
            return false;
        }
        BaselineTemplateBean templateData = null;
        for (BaselineTemplateBean bean : templates)
        {
            String templateName = bean.getTemplateName();
            // The first template with the requested name is chosen. A request for the state it
            // already has is rejected with RESID_OM_BASELINE_0009, for example applying one that
            // is applied.
            if (!StringUtils.isEmpty(templateName) && templateName.equals(
                    baselineBean.getTemplateData().getTemplate().getTemplateName()))
            {
                String isApply = bean.getApply();
                if (!StringUtils.isEmpty(isApply)
                        && isApply.equals(baselineBean.getTemplateData().getTemplate().getApply()))
                {
                    LOG.error("the template has already been applied or canceled,current template={}",
                            bean);
                    response.setErrorDescription(lan, "RESID_OM_BASELINE_0009");
                    return false;
                }
                LOG.info("find current rule={}", bean);
                templateData = bean;
                // The entry in the fetched table is changed to the requested state. It is a local
                // copy from the controller, and the clash check below uses it.
                templateData.setApply(baselineBean.getTemplateData().getTemplate().getApply());
                break;
            }
        }
        if (null == templateData)
        {
            LOG.error("not find current baselineBean={}", baselineBean, templates);
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0007");
            return false;
        }
        
        LOG.info("current rule={}, allRules={}", templateData, templates);
        // Only a request to apply is checked for clashes; cancelling is never blocked by apply
        // dates.
        if ("true".equals(templateData.getApply())
                && isApplyDateConfilct(templates,
                        templateData.getTemplateName(),
                        templateData.getApplyDate()))
        {
            LOG.error("the apply date is duplicate.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0010");
            return false;
        }
        return true;
    }
    
    /**
     * 应用模板
     * 
     * @param baselineBean BaseLineApplyData
     * @param lan 语言
     * @return Response
     */
    public synchronized Response templateApply(BaseLineApplyData baselineBean, String lan)
    {
        // The method is synchronized on this instance, so for one WebClient the checks against the
        // table and the apply call run without another apply interleaving.
        Response response = new Response();
        response.setState(State.FAILED);
        
        LOG.info("recve baselineBean={}", baselineBean);
        
        String validBaseLineApplyData = validBaseLineApplyData(baselineBean);
        if (validBaseLineApplyData != null)
        {
            response.setErrorDescription(lan, validBaseLineApplyData);
            return response;
        }
        
        String metricId = baselineBean.getTemplateData().getMetricID();
        String serviceName = baselineBean.getTemplateData().getServiceName();
        String source = baselineBean.getTemplateData().getSource();
        // The current table is read again for every apply so the checks use the latest states.
        RESTResponse<BaselineTemplateTable> getTemplateResponse =
                baselineTemplateTable(metricId, serviceName, source, lan);
        if (!validBaselineTemplateTable(baselineBean, getTemplateResponse, response, lan))
        {
            return response;
        }
        
        int isResult = -1;
        try
        {
            isResult = controllerClient.templateApply(baselineBean.getTemplateData());
        }
        catch (ClientException e)
        {
            LOG.error("Failed to connect with Controller process.", e);
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0002");
            return response;
        }
        catch (Exception e)
        {
            LOG.error("Unknown error happend.", e);
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0003");
            return response;
        }
        
        if (0 != isResult)
        {
            // getWebErrorInfo maps result codes 1 to 3 to resource IDs; any other non-zero code
            // gives an empty resource ID.
            response.setErrorDescription(lan, getWebErrorInfo(isResult));
            return response;
        }
        // The apply is already done on the controller at this point, so a failed local refresh
        // only logs a warning and the response still ends COMPLETE.
        if (!BaselineDataHandler.getInstance()
                .updateBaselineData(controllerClient, metricId, serviceName, source))
        {
            LOG.warn("Failed to run updateBaselineData, metricId={}.", metricId);
        }
        
        response.setState(State.COMPLETE);
        
        return response;
    }

    private String getWebErrorInfo(int resultCode) {
        String errorInfo = "";
        // Code 3 maps to RESID_OM_BASELINE_0011 here, while baselineTemplateConfig maps the same
        // code to 0006.
        switch (resultCode) {
            case 1:
                errorInfo = "RESID_OM_BASELINE_0001";
                LOG.error("The data from UI is invaild.");
                break;
            case 2:
                errorInfo = "RESID_OM_BASELINE_0004";
                LOG.error("Failed to Update data to DB.");
                break;
            case 3:
                errorInfo = "RESID_OM_BASELINE_0011";
                LOG.error("Failed to Update data to DB, beacuse The data has been deleted.");
                break;
            default:
                break;
        }

        return errorInfo;
    }

    private boolean validShieldAlarmBean(Response response, String lan, ShieldAlarmData shieldAlarmBean) {
        if (null == shieldAlarmBean) {
            LOG.error("The baselineBean is null.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }

        String metricId = shieldAlarmBean.getMetricID();
        if (!ValidateUtil.checkValid(metricId)) {
            LOG.error("The metricId={} is invalid.", metricId);
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }

        String shiedAlarm = shieldAlarmBean.getShieldAlarm();
        if (StringUtils.isEmpty(shiedAlarm)) {
            LOG.error("The shiedAlarm is null.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }

        // The shield flag must be "true" or "false", ignoring case.
        if (!shiedAlarm.equalsIgnoreCase("false") && !shiedAlarm.equalsIgnoreCase("true")) {
            LOG.error("The shiedAlarm = {} is invalid.", StringHelper.replaceBlank(shiedAlarm));
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }

        int hitNumber = shieldAlarmBean.getHitNumber();
        // The hit count must be at least 1 or exactly -1: 0 and -5 are rejected.
        if (hitNumber < 1 && hitNumber != -1) {
            LOG.error("hitNumber is invalid.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }

        return true;

    }

    public Response shieldAlarm(ShieldAlarmData shieldAlarmBean, String lan) {
        Response response = new Response();
        response.setState(State.FAILED);

        if (!validShieldAlarmBean(response, lan, shieldAlarmBean)) {
            return response;
        }

        int isResult = -1;
        try {
            // The request is copied into the controller's info object, and the text flag becomes a
            // boolean with a case-insensitive match.
            ShieldAlarmInfo shiledAlarmInfo = new ShieldAlarmInfo();
            shiledAlarmInfo.setMetricId(shieldAlarmBean.getMetricID());
            shiledAlarmInfo.setHitNumber(shieldAlarmBean.getHitNumber());
            shiledAlarmInfo.setServiceName(shieldAlarmBean.getServiceName());
            shiledAlarmInfo.setSource(shieldAlarmBean.getSource());

            shiledAlarmInfo.setShieldAlarm("true".equalsIgnoreCase(shieldAlarmBean.getShieldAlarm()));

            isResult = controllerClient.shieldAlarm(shiledAlarmInfo);

        } catch (ClientException e) {
            LOG.error("Failed to connect with Controller process.", e);
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0002");

            return response;
        } catch (Exception e) {
            LOG.error("Unknow error happend.", e);
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0003");
            return response;

        }

        if (0 != isResult) {
            response.setErrorDescription(lan, getWebErrorInfo(isResult));
            return response;
        }

        // As in templateApply, the controller change has already happened, so a failed local
        // refresh is only logged.
        if (!BaselineDataHandler.getInstance()
                .updateBaselineData(controllerClient, shieldAlarmBean.getMetricID(), shieldAlarmBean.getServiceName(),
                        shieldAlarmBean.getSource())) {

            LOG.warn("Failed to run updateBaselineData, metricId={}.", shieldAlarmBean.getMetricID());
        }

        response.setState(State.COMPLETE);

        return response;

    }
    /**
     * Set SSO configuration
     * 
     * @param ssoServerInfoRequest
     * @param currentLoginUrl
     * @param currentServerUrlPrefix
     * @param currentLogoutUrl
     * @param language
     * @return
     */
    public Response updateSsoConfig(SsoServerInfoRequest ssoServerInfoRequest, String currentLoginUrl, String currentServerUrlPrefix,
            String currentLogoutUrl, String language) {
        Response response = new Response();
        // The response starts as FAILED, and only a zero exit code from the script makes it
        // COMPLETE.
        response.setState(State.FAILED);

        LOG.info("refreshSsoInfo enters.");

        if (null == ssoServerInfoRequest) {
            LOG.error("The baselineBean is null.");
            response.setErrorDescription(language, "RESID_OM_USER_0002");
            response.setState(State.FAILED);
            return response;
        }

        try {
            // IP and port must match the digits-and-dots pattern. A null IP or port makes the
            // matcher throw, and the catch reports that as invalid input.
            Pattern pattern = Pattern.compile("^[0-9\\.]+$");
            Matcher matchIp = pattern.matcher(ssoServerInfoRequest.getSsoIp());
            Matcher matchPort = pattern.matcher(ssoServerInfoRequest.getSsoPort());

            if (!matchIp.matches() || !matchPort.matches()) {
                LOG.error("The parameters contain invalid characters.");
                response.setErrorDescription(language, "RESID_OM_USER_0002");
                response.setState(State.FAILED);
                return response;
            }

            // Mode, login URL and logout URL are wrapped in double quotes by buildSsoModify, so
            // they must not contain a quote, a dollar sign, a backtick, a backslash or a line
            // break. A null value passes this check.
            if (!isQuotableArgument(ssoServerInfoRequest.getMode()) || !isQuotableArgument(ssoServerInfoRequest.getLoginUrl())
                    || !isQuotableArgument(ssoServerInfoRequest.getLogoutUrl())) {
                LOG.error("The parameters contain invalid characters.");
                response.setErrorDescription(language, "RESID_OM_USER_0002");
                response.setState(State.FAILED);
                return response;
            }

        } catch (Exception e) {
            LOG.error("The parameters contain invalid characters.");
            response.setErrorDescription(language, "RESID_OM_USER_0002");
            response.setState(State.FAILED);
            return response;
        }

        List<String> ssoModify = buildSsoModify(ssoServerInfoRequest, currentLoginUrl, currentServerUrlPrefix, currentLogoutUrl);

        // The argument array goes to the local shell executor with a timeout argument of 120000
        // and no extra environment.
        ScriptExecutionResult executeModifySSoResult = ScriptExecutorFactory.getHandler().executeLocalShell(ssoModify.toArray(new String[0]),
                120000, null, false);

        if (executeModifySSoResult.getExitCode() != 0) {
            LOG.error("modify sso info failed.");
            response.setErrorDescription(language, "RESID_OM_USER_0077");
            response.setState(State.FAILED);
            return response;
        }

        // Success carries a message resource in the error description field, and a scheduled
        // restart is then started, so the new settings take effect after that restart.
        response.setErrorDescription(language, "RESID_OM_USER_0080");
        response.setState(State.COMPLETE);

        // Start timing task
        SheduleRestartTomcat.startSheduleRestartTomcat();

        return response;
    }
    /**
     * Build SSO configuration shell
     * 
     * @param ssoServerInfoRequest
     * @param currentLoginUrl
     * @param currentServerUrlPrefix
     * @param currentLogoutUrl
     * @return
     */
    private static boolean isQuotableArgument(String value) {
        // Characters that end or expand a double-quoted shell argument
        return !StringUtils.containsAny(value, "\"$`\\\r\n");
    }

    private List<String> buildSsoModify(SsoServerInfoRequest ssoServerInfoRequest, String currentLoginUrl, String currentServerUrlPrefix,
            String currentLogoutUrl) {
        // The environment is read on every call; a missing variable turns into the text "null"
        // inside the paths.
        String controllerHome = System.getenv("CONTROLLER_HOME");
        String launcherScript = "sbin/scriptLauncher.sh";
        String ssoModifyCmd = System.getenv("OM_TOMCAT_HOME") + File.separator + "webapps/web/WEB-INF/config/modifyssoinfo.sh";
        LOG.info("refreshSsoInfo enters ssoModifyCmd={}", StringHelper.replaceBlank(ssoModifyCmd));

        // serverUrl is split by LoginUrl
        String newCasServerUrlPrefix = StringUtils.substringBeforeLast(ssoServerInfoRequest.getLoginUrl(), "/");

        List<String> ssoModify = new ArrayList<>();
        // The launcher script comes first and the SSO script second, then nine quoted arguments in
        // the order the script expects: new IP, port, mode, login URL, prefix, logout URL, then
        // the current login URL, prefix and logout URL.
        ssoModify.add(controllerHome + File.separator + launcherScript); // scriptLauncher.sh
        ssoModify.add(ssoModifyCmd); // modifyssoinfo.sh
        ssoModify.add('"' + ssoServerInfoRequest.getSsoIp() + '"'); // ip
        ssoModify.add('"' + ssoServerInfoRequest.getSsoPort() + '"'); // port
        ssoModify.add('"' + ssoServerInfoRequest.getMode() + '"'); // mode
        ssoModify.add('"' + ssoServerInfoRequest.getLoginUrl() + '"'); // new CasServerLoginUrl
        ssoModify.add('"' + newCasServerUrlPrefix + '"'); // Cas Serve Url Prefix
        ssoModify.add('"' + ssoServerInfoRequest.getLogoutUrl() + '"'); // new CasLogoutUrl
        ssoModify.add('"' + currentLoginUrl + '"'); // current CasServerLoginUrl
        ssoModify.add('"' + currentServerUrlPrefix + '"'); // current Cas Serve Url Prefix
        ssoModify.add('"' + currentLogoutUrl + '"'); // current CasLogoutUrl

        LOG.info("refreshSsoInfo enters pwdModify={},{},{},{},{},{},{},{},{},{}",
                StringHelper.replaceBlank(controllerHome + File.separator + launcherScript), StringHelper.replaceBlank(ssoModifyCmd),
                StringHelper.replaceBlank(ssoServerInfoRequest.getSsoIp()), StringHelper.replaceBlank(ssoServerInfoRequest.getSsoPort()),
                StringHelper.replaceBlank(ssoServerInfoRequest.getMode()),
                StringHelper.replaceBlank(ssoServerInfoRequest.getLoginUrl()),
                StringHelper.replaceBlank(ssoServerInfoRequest.getLogoutUrl()),
                StringHelper.replaceBlank(currentLoginUrl), StringHelper.replaceBlank(currentLogoutUrl));

        return ssoModify;
    }

    public Client getControllerClient() {
        return controllerClient;
    }

    /**
     * Synchronization hosts maintenance
     * 
     * @param maintenanceRequest
     * @param lan
     * @return
     */
    public RESTResponse<MaintenanceResponse> synMaintenance(MaintenanceRequest maintenanceRequest, String lan) {
        RESTResponse<MaintenanceResponse> resp = new RESTResponse<>();
        resp.setState(State.FAILED);

        LOG.debug("synMaintenance  enter.");
        ControllerMaintenanceRequest controllerReq = ConverterUtil.convertMaintenanceRequestToControllerRequest(maintenanceRequest);

        // A request that cannot be converted is answered FAILED without contacting the controller.
        if (controllerReq == null) {
            LOG.debug("controllerReq is null.");
            return resp;
        }
        LOG.info("ControllerRequest clusterId={}, instanceList={}.", controllerReq.getClusterId(), controllerReq.getInstanceIdList());
        // The synchronous variant: the controller's answer is converted straight into the response
        // that is returned.
        ControllerMaintenanceResponse controllerRsp = controllerClient.synMaintenance(controllerReq);

        // The converted response replaces the FAILED one created above, so its state comes from
        // the controller's answer.
        resp = ConverterUtil.convertControllerMaintenanceActionRspToRsp(controllerRsp, lan);

        return resp;

    }

    /**
     * Asynchronous hosts maintenance
     * 
     * @param maintenanceRequest
     * @param lan
     * @return
     */
    public RESTResponse<MaintenanceResponse> asynMaintenance(MaintenanceRequest maintenanceRequest, String lan) {
        RESTResponse<MaintenanceResponse> resp = new RESTResponse<>();
        resp.setState(State.FAILED);

        LOG.debug("asynMaintenance  enter.");

        ControllerMaintenanceRequest controllerReq = ConverterUtil.convertMaintenanceRequestToControllerRequest(maintenanceRequest);

        if (controllerReq == null) {
            LOG.error("controllerReq is null.");
            return resp;
        }
        LOG.info("ControllerRequest clusterId={}, instanceList={}.", controllerReq.getClusterId(), controllerReq.getInstanceIdList());
        // The asynchronous variant; the converted answer carries an ID that queryMaintenanceResult
        // takes later.
        ControllerMaintenanceResponse controllerRsp = controllerClient.asynMaintenance(controllerReq);

        resp = ConverterUtil.convertControllerMaintenanceActionRspToRsp(controllerRsp, lan);

        return resp;
    }

    /**
     * Query maintenance result
     * 
     * @param id
     * @param lan
     * @return
     */
    public RESTResponse<MaintenanceResponse> queryMaintenanceResult(String id, String lan) {

        LOG.info("queryMaintenanceResult  enter.");
        // The result ID is passed unchecked, and the controller's answer is converted directly.
        ControllerMaintenanceResponse controllerRsp = controllerClient.queryMaintenanceResult(id);
        return ConverterUtil.convertControllerMaintenanceActionRspToRsp(controllerRsp, lan);

    }

    /**
     * Add cluster nodes
     * 
     * @param clusterExpendRequest
     * @param language
     * @return
     */
    public Response addNodes(ClusterExpandRequest clusterExpendRequest, String language) {
        LOG.debug("expendCluster enter.");
        Response response = new Response();
        // The credentials are copied onto the web cluster before conversion, as in the other
        // cluster methods.
        clusterExpendRequest.getCluster().setUserName(clusterExpendRequest.getUserName());
        clusterExpendRequest.getCluster().setPassword(clusterExpendRequest.getPassword());

        Cluster cluster = null;
        try {
            cluster = ConverterUtil.getCluster(clusterExpendRequest.getCluster());
        } catch (IllegalParameterException e) {
            response.setErrorDescription(language, "RESID_OM_COMMON_0002");
            response.setState(State.FAILED);
            LOG.error(e.getMessage());
            return response;
        }
        // Unlike createCluster, the start flag is set after the try, which only changes the order
        // of work, not the result.
        setWhetherStartAfterInstall(clusterExpendRequest.getStartAfterInstall(), cluster);
        long commandId = controllerClient.addNodes(cluster);
        response.updateResponseInfo(language, commandId, controllerClient);

        return response;
    }
    /**
     * Modify omsdb password
     * 
     * @param request
     * @param lan
     * @return
     */
    public PasswordModifyResponse modifyOMSDatabasePassword(PasswordModifyRequest request, String lan) {
        LOG.info("Begin to modify OMS database password.");
        PasswordModifyResponse rsp = new PasswordModifyResponse();

        // The status bean is shared under the name "passwordModifyStatus": getPwdStatus reads it,
        // and restartController and the query thread update it.
        PasswordModifyStatus pwdStatus = (PasswordModifyStatus) ToolSpring.getBean("passwordModifyStatus");
        long commandId;
        try {
            // Validation errors thrown as IllegalArgumentException give RESID_OM_COMMON_0004 and
            // leave the status bean as it was. Any other exception marks the bean FAILED with
            // RESID_OM_OMSAUDIT_0001.
            verifyModifyPwdRequest(request, pwdStatus);
            commandId = controllerClient.modifyOMSDBPassword(request.convertToConmonPwdDef());
            LOG.info("Modify password commandId:{}", commandId);

            // The status is set to OPERATING with the command ID before the query thread starts,
            // so a reader never sees the new command without a status.
            pwdStatus.setStatus(request, PasswordState.OPERATING, commandId, "RESID_OM_OMSAUDIT_0006");
            rsp.updateResponseInfo(lan, commandId, controllerClient);
        } catch (IllegalArgumentException iae) {
            LOG.error("verify password failed.");

            rsp.setEndResponse(State.FAILED, lan, "RESID_OM_COMMON_0004");
            return rsp;
        } catch (Exception e) {

            pwdStatus.setDescription("RESID_OM_OMSAUDIT_0001");
            pwdStatus.setCurrentStatus(PasswordState.FAILED.toString());
            LOG.error(e.getMessage(), e);

            rsp.setEndResponse(State.FAILED, lan, "RESID_OM_OMSAUDIT_0001");
            return rsp;
        } finally {
            // Records the initial status
            pwdStatus.persistentToFile();
        }
        // Starting thread query status
        startQueryThread(commandId, pwdStatus);

        LOG.info("Modify OMS database password complete.");
        return rsp;
    }
    /**
     * Starting thread query status
     * 
     * @param commandId
     * @param pwdStatus
     */
    private void startQueryThread(long commandId, PasswordModifyStatus pwdStatus) {
        // Starting thread query status
        PwdStatusUpdateThread psut = new PwdStatusUpdateThread(controllerClient, commandId, pwdStatus);
        // A named thread polls the command and updates the shared status bean on its own; this
        // call returns without waiting.
        psut.setName("Query-Modify-Pwd-Status");
        psut.start();
    }

    /**
     * Verify password modification request
     * 
     * @param request
     * @param pwdStatus
     */
    private void verifyModifyPwdRequest(PasswordModifyRequest request, PasswordModifyStatus pwdStatus) {
        // Checks run in order: request fields, password format for the component, current status,
        // directory space, and finally the user name, which must be exactly "omm".
        PasswordUtil.checkValid(request);
        PasswordUtil.checkFormat(request.getComponentName(), request.getNewPassword());// The password format is
                                                                                       // checked.
        PasswordUtil.checkState(pwdStatus.getCurrentStatus());
        PasswordUtil.checkDirSpace();
        if (!"omm".equals(request.getUserName())) {
            throw new IllegalArgumentException("Incorrect database name. The database name must be OMM.");
        }
    }
    /**
     * Get password response from file
     * 
     * @param lan
     * @return
     */
    public RESTResponse<PasswordStatusResponse> getPwdStatus(String lan) {
        LOG.info("Begin to Get password response from file.");
        RESTResponse<PasswordStatusResponse> resp = new RESTResponse<>();
        resp.setState(State.FAILED);

        PasswordStatusResponse pwdStatusRsp = new PasswordStatusResponse();
        // The response always holds a single status entry, built from the shared bean.
        PwdStatusInfo psi = new PwdStatusInfo();
        List<PwdStatusInfo> psiList = new ArrayList<>();
        PasswordModifyStatus pwdStatus = (PasswordModifyStatus) ToolSpring.getBean("passwordModifyStatus");

        psi.setCurrentStatus(pwdStatus.getCurrentStatus());
        // The stored description is a resource ID and is localized here for the caller's language.
        psi.setDescription(LanguageRepository.getLanResById(lan, pwdStatus.getDescription()));
        psi.setEndTime(pwdStatus.getEndTime());
        psi.setUserName(pwdStatus.getUsername());
        psi.setStartTime(pwdStatus.getStartTime());

        psiList.add(psi);
        pwdStatusRsp.setStatusList(psiList);

        resp.setResObj(pwdStatusRsp);

        resp.setState(State.COMPLETE);
        LOG.info("Paasword status response info: {}", psi.toString());
        return resp;

    }

    /**
     * Restart controller and omm
     * 
     * @param lan
     * @return
     */
    public Response restartController(String lan) {
        LOG.info("Begin to restart controller and omm.");
        Response rsp = new Response();
        PasswordModifyStatus pwdStatus = (PasswordModifyStatus) ToolSpring.getBean("passwordModifyStatus");
        // A missing CONTROLLER_HOME gives a null command; it is reported as failed, and the
        // failure is also written to the password status bean.
        String[] restartOmsCmd = buildRestartOmsComd();
        if (restartOmsCmd == null) {
            updateFailedResponse(rsp, pwdStatus, lan);
            return rsp;
        }
        LOG.info("Restrart controller, restartOmsCmd...");
        // The script runs synchronously, so this call blocks until the controller restart script
        // exits.
        ScriptExecutionResult result = ShellUtil.executeShellScript(restartOmsCmd);
        if (result.getExitCode() != 0) {
            LOG.error("Restart failed info: {}", result);
            updateFailedResponse(rsp, pwdStatus, lan);
            return rsp;
        }
        // Success marks the password operation COMPLETE in the shared status bean, so a restart
        // here also closes out the password change.
        updateSuccessResponse(rsp, pwdStatus);
        LOG.info("Restart controller and omm successful.");
        return rsp;

    }

    /**
     * Restart httpd, knox and tomcat
     * 
     * @return
     */
    public Response restartOMSTomcat() {
        LOG.info("Begin to restart oms tomcat and httpd.");
        Response rsp = new Response();

        // Restarts run in the background; the response reports RESTARTING right away
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The three restarts run one after another on a single worker, each only when its command
        // could be built. A failure is only logged and does not stop the next step.
        executor.submit(new Runnable() {

            @Override
            public void run() {
                String[] restartHttpdCmd = buildRestartHttpdCmd();
                if (restartHttpdCmd != null) {
                    LOG.info("Restrart httpd, begin to execute command");
                    ScriptExecutionResult result = ShellUtil.executeShellScript(restartHttpdCmd);
                    if (result.getExitCode() != 0) {
                        LOG.error("Restart failed info: {}", result);
                    } else {
                        LOG.info("restart httpd successfully.");
                    }
                }

                String[] restartKnoxCmd = buildRestartKnoxCmd();
                if (restartKnoxCmd != null) {
                    LOG.info("Restrart knox, begin to execute command");
                    ScriptExecutionResult result = ShellUtil.executeShellScript(restartKnoxCmd);
                    if (result.getExitCode() != 0) {
                        LOG.error("Restart failed info: {}", result);
                    } else {
                        LOG.info("restart knox successfully.");
                    }
                }

                String[] restartTomcatCmd = buildRestartTomcatCmd();
                if (restartTomcatCmd != null) {
                    LOG.info("Restrart tomcat, begin to execute command");
                    ScriptExecutionResult result = ShellUtil.executeShellScript(restartTomcatCmd);
                    if (result.getExitCode() != 0) {
                        LOG.error("Restart failed info: {}", result);
                    } else {
                        LOG.info("restart tomcat successfully.");
                    }
                }
            }
        });
        // shutdown refuses new tasks but lets the submitted one run to the end, so the worker
        // thread ends after the third step.
        executor.shutdown();
        // RESTARTING is returned at once, before any step has run, so the caller never learns the
        // outcome of the steps.
        rsp.setState(State.RESTARTING);
        return rsp;

    }

    private String[] buildRestartTomcatCmd() {
        String controllerHome = System.getenv("CONTROLLER_HOME");
        String tomcatHome = System.getenv("OM_TOMCAT_HOME");

        // Both environment variables must be set, otherwise the step is skipped.
        if (StringUtils.isEmpty(controllerHome) || StringUtils.isEmpty(tomcatHome)) {
            LOG.error("Get controller home or httpd home from env failed.");
            return null;
        }

        // Stop and start are joined with ";" into one argument for the launcher, so the start step
        // runs after the stop step.
        String restarttomcatCmd = tomcatHome + File.separator + "bin" + File.separator + "shutdown.sh" + ";" + tomcatHome + File.separator + "bin"
                + File.separator + "startup.sh";
        LOG.info("restart oms tomcat: restarttomcatCmd={}", restarttomcatCmd);

        List<String> cmd = new ArrayList<>();
        cmd.add(controllerHome + File.separator + "sbin/scriptLauncher.sh");
        cmd.add(restarttomcatCmd);

        return cmd.toArray(new String[0]);
    }

    private String[] buildRestartHttpdCmd() {
        String controllerHome = System.getenv("CONTROLLER_HOME");
        String httpdHome = System.getenv("OM_HTTPD_HOME");

        // Both variables must be set, otherwise the httpd step is skipped; the log message names
        // the same homes.
        if (StringUtils.isEmpty(controllerHome) || StringUtils.isEmpty(httpdHome)) {
            LOG.error("Get controller home or httpd home from env failed.");
            return null;
        }

        String restartHttpdCmd = httpdHome + File.separator + "setup/restarthttpd.sh";
        LOG.info("restart oms httpd: restartHttpdCmd={}", restartHttpdCmd);

        List<String> cmd = new ArrayList<>();
        cmd.add(controllerHome + File.separator + "sbin/scriptLauncher.sh");
        cmd.add(restartHttpdCmd);

        return cmd.toArray(new String[0]);
    }

    /* Restart knox */
    private String[] buildRestartKnoxCmd() {
        String controllerHome = System.getenv("CONTROLLER_HOME");
        String knoxHome = "/opt/knox";

        // The second home is a fixed path, so only a missing CONTROLLER_HOME makes this return
        // null.
        if (StringUtils.isEmpty(controllerHome) || StringUtils.isEmpty(knoxHome)) {
            LOG.info("Get controller home or knox home from env failed.");
            return null;
        }

        String restartKnoxCmd = knoxHome + File.separator + "bin/restart-knox.sh";
        LOG.info("restart oms knox: restartKnoxCmd={}", restartKnoxCmd);

        List<String> cmd = new ArrayList<>();
        cmd.add(controllerHome + File.separator + "sbin/scriptLauncher.sh");
        cmd.add(restartKnoxCmd);

        return cmd.toArray(new String[0]);
    }

    private String[] buildRestartOmsComd() {
        String controllerHome = System.getenv("CONTROLLER_HOME");
        if (StringUtils.isEmpty(controllerHome)) {
            LOG.error("Get controller home from env failed.");
            return null;
        }
        List<String> cmd = new ArrayList<>();
        cmd.add(controllerHome + File.separator + "sbin/scriptLauncher.sh");
        // The launcher runs the controller's restart script, which is the second element of the
        // array.
        cmd.add(controllerHome + File.separator
                + "sbin/restartControllerAndOMM.sh");
        return cmd.toArray(new String[0]);
    }

    private void updateFailedResponse(Response rsp, PasswordModifyStatus pwdStatus, String language) {
        // The response is marked finished with progress 100, and the status bean records the same
        // failure and is written to its file.
        rsp.setState(State.FAILED);
        rsp.setErrorDescription(language, "RESID_OM_OMSAUDIT_0004");
        rsp.setTotalProgress(100.0f);
        pwdStatus.setCurrentStatus(PasswordState.FAILED.toString());
        pwdStatus.setDescription("RESID_OM_OMSAUDIT_0004");
        pwdStatus.persistentToFile();
    }

    private void updateSuccessResponse(Response rsp, PasswordModifyStatus pwdStatus) {
        // The bean is updated and written before the response is set, so a reader of the file sees
        // COMPLETE once this method returns.
        pwdStatus.setCurrentStatus(PasswordState.COMPLETE.toString());
        pwdStatus.setDescription("RESID_OM_OMSAUDIT_0005");
        pwdStatus.persistentToFile();
        rsp.setState(State.COMPLETE);
        rsp.setTotalProgress(100.0f);
    }

    public Response modifyComponentDatabasePassword(PasswordModifyRequest request, String lan) {
        LOG.info("Begin to modify component password, Component={}.", request.getComponentName());
        Response rsp = new Response();
        // The stack is taken from the cluster and set on the request before conversion, so the
        // controller receives the cluster's stack.
        Cluster currentCluster = controllerClient.getClusterInfo((int)request.getClusterId());
        request.setStack(currentCluster.getStack());
        long commandId = controllerClient.modifyComponentDBPassword(request.convertToConmonPwdDef());
        rsp.updateResponseInfo(lan, commandId, controllerClient);
        return rsp;
    }

    public ComponentsLogTypes getCompsLogTypes(int clusterId) {
        ComponentsLogTypes logTypes = new ComponentsLogTypes();
        Logtypes tmp = controllerClient.getCompsLogTypes(clusterId);
        // A null result gives an empty object rather than an error.
        if (tmp != null) {
            for (com.huawei.bigdata.om.controller.api.common.data.logcollect.Component comp : tmp.getComponent()) {
                // Components without log properties are skipped. Each remaining component adds a
                // one-entry map from its name to its property types, in property order.
                if (comp.getProperty().isEmpty()) {
                    continue;
                }
                Map<String, List<String>> logComp = new HashMap<>();
                ArrayList<String> typeSet = new ArrayList<>();
                logComp.put(comp.getName(), typeSet);
                for (Property prop : comp.getProperty()) {
                    typeSet.add(prop.getType());
                }
                logTypes.getComps().add(logComp);
            }
        }
        return logTypes;
    }

    public List<com.huawei.bigdata.om.controller.api.common.data.logcollect.Component> getComponents(int clusterId) {
        LOG.info("the clusterid is {}.", clusterId);
        Logtypes tmp = controllerClient.getCompsLogTypes(clusterId);

        // Components without properties are removed from the controller's list in place, and that
        // same list is returned.
        Iterator<com.huawei.bigdata.om.controller.api.common.data.logcollect.Component> componentIterator =
                tmp.getComponent().iterator();
        while (componentIterator.hasNext()) {
            com.huawei.bigdata.om.controller.api.common.data.logcollect.Component component = componentIterator.next();
            if (CollectionUtils.isEmpty(component.getProperty())) {
                componentIterator.remove();
            }
        }
        return tmp.getComponent();
    }

    public Map<String, List<String>> getLogServiceInstancesMaps(int clusterId) {
        Logtypes tmp = controllerClient.getCompsLogTypes(clusterId);
        Map<String, List<String>> serviceInstancesMap = new HashMap<>();
        // Unlike getCompsLogTypes, the result is one map; a component name that occurs twice keeps
        // the types of the later one.
        for (com.huawei.bigdata.om.controller.api.common.data.logcollect.Component comp : tmp.getComponent()) {
            if (comp.getProperty().isEmpty()) {
                continue;
            }
            List<String> instances = new ArrayList<>();
            serviceInstancesMap.put(comp.getName(), instances);
            for (Property prop : comp.getProperty()) {
                instances.add(prop.getType());
            }
        }
        return serviceInstancesMap;
    }

    public String getWebClientUrl() {
        Configuration config = clientContext.getConfiguration();
        // The URL is read from the context configuration on every call.
        return config.getString("controller.rest.urls.url");
    }

    public ConfigurationsSummary getMustConfigConfigs(GetMustConfigConfigsReq req, String lan) {
        LOG.info("Enter getMustConfigConfigs.");
        String stackName = req.getStack();
        long clusterId = req.getClusterId();
        String stackModel = req.getStackModel();
        List<String> services = req.getServices();
        LOG.info("stackName:{}, clusterId:{}, stackModel:{}, services:{}.", StringHelper.replaceBlank(stackName),
                clusterId, StringHelper.replaceBlank(stackModel), StringHelper.replaceBlank(services.toString()));
        // No requested services means an empty summary and no controller call.
        if (CollectionUtils.isEmpty(services)) {
            LOG.warn("Didn't contain query service.");
            return new ConfigurationsSummary();
        }

        ConfigurationsSummary configs = null;
        // The required configurations for the whole stack model are fetched with an empty service
        // argument and then narrowed locally to the requested services.
        configs = controllerClient.getRequiredConfigurations(stackName, stackModel, "", lan);
        Set<String> serviceSet = new HashSet<>(services);
        Iterator<ComponentConfigurations> itr = configs.getComponents().iterator();
        while (itr.hasNext()) {
            ComponentConfigurations temp = itr.next();
            if (!serviceSet.contains(temp.getComponentName())) {
                itr.remove();
            }
        }
        // A new iterator is needed because the first one is exhausted; pruning then removes
        // entries that are empty after filtering.
        itr = configs.getComponents().iterator();
        filterServicesEmptyManageEntity(itr);
        LOG.info("Leave getMustConfigConfigs.");
        return configs;
    }

    private void filterServicesEmptyManageEntity(Iterator<ComponentConfigurations> itr) {
        // Pruning works bottom-up: roles are pruned first, then a service is removed if it has no
        // configurations and no roles left. For example, a service whose one role has only an
        // instance with no configurations loses the instance, the role, and then itself.
        while (itr.hasNext()) {
            ComponentConfigurations comp = itr.next();
            if (comp == null) {
                itr.remove();
                continue;
            }
            if (comp.getChildren() != null) {
                Iterator<RoleConfigurations> roleItr = comp.getChildren().iterator();
                filterRolesEmptyManageEntity(roleItr);
            }
            if ((comp.getConfigurations() == null || comp.getConfigurations().isEmpty())
                    && (comp.getChildren() == null || comp.getChildren().isEmpty())) {
                itr.remove();
            }
        }
    }

    private void filterRolesEmptyManageEntity(Iterator<RoleConfigurations> roleItr) {
        // A role whose instances are all pruned and which has no configurations of its own is
        // removed as well.
        while (roleItr.hasNext()) {
            RoleConfigurations role = roleItr.next();
            if (role == null) {
                roleItr.remove();
                continue;
            }
            if (role.getChildren() != null) {
                Iterator<RoleInstanceConfiguration> insItr = role.getChildren().iterator();
                filterInstancesEmptyManageEntity(insItr);
            }
            if ((role.getConfigurations() == null || role.getConfigurations().isEmpty())
                    && (role.getChildren() == null || role.getChildren().isEmpty())) {
                roleItr.remove();
            }
        }
    }

    private void filterInstancesEmptyManageEntity(Iterator<RoleInstanceConfiguration> insItr) {
        // Null instances and instances without configurations are removed; an instance has no
        // children to check.
        while (insItr.hasNext()) {
            RoleInstanceConfiguration instance = insItr.next();
            if (instance == null) {
                insItr.remove();
                continue;
            }
            if (instance.getConfigurations() == null || instance.getConfigurations().isEmpty()) {
                insItr.remove();
                continue;
            }
        }
    }

    public boolean checkAuthority(String userPassword, Response response, String lan, HttpSession httpSession) {
        // Without the session flag, the check fails outright. With the flag set to false, no
        // password is needed and the check passes.
        Object object = httpSession.getAttribute("is_second_authorization");
        if (object == null) {
            LOG.error("The value of is_second_authorization is null.");
            return false;
        }
        // The attribute must hold a Boolean, or this cast throws.
        boolean isSecondAuthorization = (boolean) object;
        if (!isSecondAuthorization) {
            LOG.info("No need to second_authorization.");
            return true;
        }
        if (StringUtils.isEmpty(userPassword)) {
            LOG.error("userPassword is null.");
            setResponseInfo(lan, response, NO_USER_CODE);
            return false;
        }
        int pwdMaxLen = 32;
        if (userPassword.length() > pwdMaxLen) {
            LOG.warn("input user password too long, exceed the MaxLen.");
            // Passwords longer than 32 characters are cut to their first 32 characters before
            // authentication, so only that prefix is checked.
            userPassword = userPassword.substring(0, pwdMaxLen);
        }
        IAMUserDetails currentUser = IAMUtil.getUserDetails();
        if (null == currentUser) {
            setResponseInfo(lan, response, NO_USER_CODE);
            LOG.error("check authority error, currentUser is null.");
            return false;
        }
        String loginUser = currentUser.getUsername();
        KerberosLoginModule kerberosLoginModule = new KerberosLoginModule();
        try {
            // The password is checked through the login module; on success any block record for
            // the user is cleared.
            kerberosLoginModule.doAuthenticationUsePwd(loginUser, userPassword);
            userUnlocked(currentUser, loginUser);
        } catch (LoginException e) {
            // A login error whose message contains "LOCKED_OUT" records the lock and reports code
            // 6100016; any other login error reports the no-user code. A null message would throw
            // here.
            if (e.getMessage().contains("LOCKED_OUT")) {
                userLocked(currentUser, loginUser);
                LOG.error("Authentication failed because of kerberos locked.");
                setResponseInfo(lan, response, 6100016);
                return false;
            } else {
                setResponseInfo(lan, response, NO_USER_CODE);
                LOG.error("check authority error, currentUser is null.");
                return false;
            }
        }
        LOG.info("check user operate authority successfully.");
        return true;
    }

    public boolean checkAuthority(String userPassword, Response response,  HttpSession httpSession) {
        return checkAuthority(userPassword, response, "en-us", httpSession);
    }

    public static void userUnlocked(IAMUserDetails currentUser, String loginUser) {
        // "2" queries the block record of the user
        String queryBlockStatus = ControllerHtttpClient.doExecute(loginUser, "2");
        if (!StringUtils.isEmpty(queryBlockStatus)) {
            ControllerHtttpClient.doExecute(loginUser, "3");
            // IAM unlock user record audit log
            Map<String, String> auditlogDataReques = new HashMap<>();
            auditlogDataReques.put("userName", loginUser);
            auditlogDataReques.put("clientAddress", currentUser.getRemoteAddress());
            auditlogDataReques.put("actionId", "660016");
            auditlogDataReques.put("result", "0");
            // The audit entry uses action ID 660016 with result "0"; the record call's result is
            // only logged.
            auditlogDataReques.put("succeedDetails", "User account " + loginUser + " is unlocked successfully.");
            auditlogDataReques.put("succeedDetailsCh", "-");
            OpLogRecordResponse recordOperationLog = AuditLogUtils.recordOperationLog(auditlogDataReques);
            if (recordOperationLog != null && recordOperationLog.getIntResultCode() == 0) {
                LOG.info("user unlock record auditlog success.");
            } else {
                LOG.error("user unlock record auditlog error.");
            }
        }
    }

    public static void userLocked(IAMUserDetails currentUser, String loginUser) {
        // A record is added with operation "1" only when the query finds none, so repeated
        // lockouts write one record and one audit entry.
        String queryResult = ControllerHtttpClient.doExecute(loginUser, "2");
        if (StringUtils.isEmpty(queryResult)) {
            String insertResult = ControllerHtttpClient.doExecute(loginUser, "1");
            if (!StringUtils.isEmpty(insertResult)) {
                LOG.info("add user acount was blocked success.");
            }
            // IAM lock user record audit log
            Map<String, String> auditlogDataReques = new HashMap<>();
            auditlogDataReques.put("userName", loginUser);
            auditlogDataReques.put("clientAddress", currentUser.getRemoteAddress());
            // The lock audit entry uses action ID 660017; as with unlocks, a failed audit write is
            // only logged.
            auditlogDataReques.put("actionId", "660017");
            auditlogDataReques.put("result", "0");
            auditlogDataReques.put("succeedDetails", "User account " + loginUser + " is locked successfully.");
            auditlogDataReques.put("succeedDetailsCh", "-");
            OpLogRecordResponse recordOperationLog = AuditLogUtils.recordOperationLog(auditlogDataReques);
            if (recordOperationLog != null && recordOperationLog.getIntResultCode() == 0) {
                LOG.info("user unlock record auditlog success.");
            } else {
                LOG.error("user unlock record auditlog error.");
            }
        }
    }

    public void setResponseInfo(String lan, Response response, int errorCode) {
        // Every error path gets FAILED and ID -10; the passed code then decides the message.
        response.setState(State.FAILED);
        response.setId(-10L);
        if (errorCode == INCORRECT_PWD_CODE
                || errorCode == NO_USER_CODE) {
            // A wrong password is reported the same way as a missing user: 6100013 becomes 6100012
            // with RESID_OM_COMMON_0004. Code 6100016 gets RESID_OM_COMMON_0005, and other codes
            // get no message.
            errorCode = NO_USER_CODE;
            response.setErrorDescription(lan, "RESID_OM_COMMON_0004");
        }
        if (errorCode == 6100016) {
            response.setErrorDescription(lan, "RESID_OM_COMMON_0005");
        }
        response.setErrorCode(errorCode);
    }

    public RESTResponse<SspClusterConfiguration> querySspSysConfiguration(int clusterID,String lan){

        RESTResponse<SspClusterConfiguration> sspResponse = new RESTResponse<>();
        sspResponse.setState(State.FAILED);
        CommonSspResponse result = controllerClient.querySspClusterConfig(clusterID);
        // A null result gets code 500 and RESID_OM_SSP_0001; otherwise the code and description
        // come from the result.
        if(result == null){
            LOG.error("Failed to querySspSysConfiguration ");
            sspResponse.setErrorCode(ERRORCODE);
            sspResponse.setErrorDescriptionRecoder("RESID_OM_SSP_0001");
            return sspResponse;
        }
        sspResponse.setErrorCode(result.getErrorCode());
        sspResponse.setErrorDescription(result.getResultDescription(lan));
        // COMPLETE needs both code 0 and a result object; code 0 with a null object stays FAILED.
        // The object is cast to the expected type.
        if(result.getErrorCode() == 0 && result.getResponse() != null){
            sspResponse.setState(State.COMPLETE);
            sspResponse.setResObj((SspClusterConfiguration) result.getResponse());
        }
        return sspResponse;
    }

    public RESTResponse<SspSupportedServices> querySspSupportedServices(int clusterID,String lan){

        RESTResponse<SspSupportedServices> response = new RESTResponse<>();
        response.setState(State.FAILED);
        CommonSspResponse result = controllerClient.querySspSspSupportedServices(clusterID);
        if(result == null){
            LOG.error("Failed to querySspSysConfiguration ");
            response.setErrorCode(ERRORCODE);
            response.setErrorDescriptionRecoder("RESID_OM_SSP_0001");
            return response;
        }
        response.setErrorCode(result.getErrorCode());
        response.setErrorDescription(result.getResultDescription(lan));
        // Same rule as querySspSysConfiguration, with the result cast to the supported-services
        // type.
        if(result.getErrorCode() == 0 && result.getResponse() != null){
            response.setState(State.COMPLETE);
            response.setResObj((SspSupportedServices) result.getResponse());
        }
        return response;
    }

    public RESTResponse<GenSspServicesConfigGroup> genSspSerivcesConfigGroup(int clusterID,String lan,
        SspGenConfigRequest sspGenConfigRequest){

        RESTResponse<GenSspServicesConfigGroup> response = new RESTResponse<>();
        response.setState(State.FAILED);
        CommonSspResponse result = controllerClient.genSspSerivcesConfigGroup(clusterID,sspGenConfigRequest);
        if(result == null){
            LOG.error("Failed to genSspSysConfiguration ");
            response.setErrorCode(ERRORCODE);
            response.setErrorDescriptionRecoder("RESID_OM_SSP_0001");
            return response;
        }
        response.setErrorCode(result.getErrorCode());
        response.setErrorDescription(result.getResultDescription(lan));
        // Same rule again; the generated configuration group is cast from the common response.
        if(result.getErrorCode() == 0 && result.getResponse() != null){
            response.setState(State.COMPLETE);
            response.setResObj((GenSspServicesConfigGroup) result.getResponse());
        }
        return response;
    }

    public Response saveSspSysConfiguration(int clusterID, SaveSspClusterConfiguration sspSysConfiguration,
        String lan) {

        Response response = new Response();
        response.setState(State.FAILED);
        CommonSspResponse result = controllerClient.saveSspClusterConfig(clusterID,sspSysConfiguration);
        if(result == null){
            LOG.error("Failed to saveSspSysConfiguration ");
            response.setErrorCode(ERRORCODE);
            response.setErrorDescriptionRecoder("RESID_OM_SSP_0001");
            return response;
        }
        response.setErrorCode(result.getErrorCode());
        response.setErrorDescription(result.getResultDescription(lan));
        // The per-item description map is always copied, so field errors reach the caller even on
        // failure.
        response.setErrorDescriptionRecoder(result.getResultDescriptionMap());
        if(result.getErrorCode() == 0){
            // COMPLETE is set first, but updateResponseInfo then sets the state from the command
            // ID, so that call decides the final state.
            response.setState(State.COMPLETE);
            response.updateResponseInfo(lan,result.getCommandId(), controllerClient);
        }
        return response;
    }

    public FunctionSwitchResponse queryFunctionSwitch(int clusterId) {

        FunctionSwitchResponse response = new FunctionSwitchResponse();
        FunctionSwitch functionsw = new FunctionSwitch();
        // Both switches come from one showTenantManage call, so the static service pool and tenant
        // management are always on or off together.
        functionsw.setStaticServicePool(showTenantManage(clusterId));
        functionsw.setTenantManagement(functionsw.isStaticServicePool());
        response.setFunctionsw(functionsw);
        return response;
    }

    public Method getSuperDeclaredMethod(Object object, String method) {
        Method method1 = null;
        Class<?> clazz = object.getClass();
        // The walk goes up the superclass chain and stops before Object, so methods declared only
        // on Object are never found. Only methods with no parameters match, and the lowest class
        // that declares one wins.
        while (clazz != Object.class) {
            try {
                method1 = clazz.getDeclaredMethod(method);
                return method1;
            } catch (Exception e) {
                LOG.warn("an internal warn found.");
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    public Cluster createInstallTemplate(int clusterId) {
        // The controller builds the install template for the cluster; despite the name, this
        // method only returns it.
        return controllerClient.getInstallTemplate(clusterId);
    }

    public String getProduct() {
        com.huawei.bigdata.om.controller.api.common.data.response.RESTResponse<Packs> packsResponse =
                controllerClient.getInstalledPack();
        // A null result object gives the default "HD". Otherwise the first pack's product is used,
        // or "HD" when that product is empty.
        if (packsResponse.getResObj() != null) {
            APIProducts apiProducts = PackConverter.convert2APIProducts(packsResponse.getResObj());
            if (null != apiProducts.getPacks() && apiProducts.getPacks().size() > 0) {
                // Which pack counts as first depends on the iteration order of the collection
                // returned by the converter.
                return StringUtils.isEmpty(apiProducts.getPacks().iterator().next().getProduct()) ? "HD"
                        : apiProducts.getPacks().iterator().next().getProduct();
            }
        }

        return "HD";
    }

    public String getComponentId(int clusterId, String serviceName) {
        String componentId = "";
        Cluster cluster = controllerClient.getClusterInfo(clusterId);
        if (null == cluster) {
            LOG.error("Get cluster info failed by clusterId.");
            return componentId;
        }
        // The component name is derived from the service name, then searched for in every pack of
        // the cluster.
        String componentName = ToolUtils.getComponentNameFromServiceName(serviceName);
        Set<PackInfo> packInfoSet = cluster.getPackInfo();
        // There is no break, so if several packs contain the component, the last one sets the
        // result, in the form packName_componentName. No match leaves the empty string.
        for (PackInfo packInfo : packInfoSet) {
            List<PackComponent> packComponentList = packInfo.getContainedComps();
            for (PackComponent packComponent : packComponentList) {
                if (null != packComponent && null != packComponent.getName() &&
                        packComponent.getName().equals(componentName)) {
                    componentId = new StringBuffer(packInfo.getName()).append("_").append(componentName).toString();
                }
            }
        }
        return componentId;
    }

}
