/*
 * Shared helpers for audit classes, built on injected controller, audit-log and exception-handler
 * beans. Error details (code, message, message arguments) are pulled from thrown exceptions.
 * processException turns an exception into a JSON error body with a matching HTTP status and
 * writes it to the response obtained through APIContextUtil. Service, role, instance-group and
 * instance configuration requests are flattened into one "key=value, key=value" line. Each value
 * is first looked up in a ConfigurationsSummary, and values whose definition is typed pwd or
 * secString are replaced by a mask.
 */
package com.huawei.bigdata.om.web.api.audit;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.web.api.controller.ExceptionHandlerAdvice;
import com.huawei.bigdata.om.web.api.exception.BaseException;
import com.huawei.bigdata.om.web.api.exception.IllegalOperationException;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.exception.PermissionDeniedException;
import com.huawei.bigdata.om.web.api.exception.ResourceNotFoundException;
import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.config.APIConfiguration;
import com.huawei.bigdata.om.web.api.model.host.APIHostModel;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceConfigs;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroupConfigs;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroupModel;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceModel;
import com.huawei.bigdata.om.web.api.model.role.APIRoleConfigs;
import com.huawei.bigdata.om.web.api.model.role.APIRoleModel;
import com.huawei.bigdata.om.web.api.model.service.APIServiceConfigs;
import com.huawei.bigdata.om.web.api.model.service.APIServiceModel;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.service.DisasterAuditLogService;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base for auditor beans: subclasses reach the injected services through the protected fields and
 * call the protected helpers to build audit text and error responses.
 */
public class BaseAuditor {

    /**
     * Logs the stack trace of exceptions that are not BaseException, and failures while writing an
     * error response.
     */
    private static final Logger LOG = LoggerFactory.getLogger(BaseAuditor.class);
    protected static final String PERIOD = ".";
    /**
     * Full-width Chinese form of PERIOD, for subclasses that compose Chinese audit text.
     */
    protected static final String PERIOD_CH = "。";
    /**
     * Error code reported for any throwable that is not a BaseException, since only BaseException
     * carries its own code.
     */
    private static final String EMPTY_CODE = "-99";
    /**
     * Text returned instead of an empty list, so an audit field never ends up blank.
     */
    private static final String NA = "NA";
    /**
     * Its length of two is what the list builders rely on when they cut the trailing separator off
     * the finished string.
     */
    private static final String SEPERATOR_COMMA = ", ";
    private static final String SEPERATOR_UNDERLINE = "_";
    private static final String SEPERATOR_EQUAL = "=";
    /**
     * Written in place of a configuration value whose definition is marked sensitive, so secrets
     * never reach the audit text.
     */
    protected static final String SENSITIVE = "******";
    protected static final String SEPERATOR_SEMI = "; ";
    /**
     * Full-width Chinese variant of SEPERATOR_SEMI.
     */
    protected static final String SEPERATOR_SEMI_ZH = "； ";

    @Autowired
    protected Client controllerClient;

    @Autowired
    protected AuditLogService auditLogService;

    /**
     * Builds the APIErrorResponse bodies that processException writes out.
     */
    @Autowired
    private ExceptionHandlerAdvice exceptionHandler;
    
    @Autowired
    protected DisasterAuditLogService disasterAuditLogService;

    /**
     * 从异常get错误信息
     */
    protected String getErrorMsgFromException(Throwable throwable) {
        // A BaseException supplies its own prepared message; any other throwable is logged in full
        // and its raw getMessage is returned, which may be null.
        if (throwable instanceof BaseException) {
            return ((BaseException) throwable).getErrorMessage();
        }
        LOG.error("ERROR:", throwable);
        return throwable.getMessage();
    }

    /**
     * 从异常get错误码
     */
    protected String getErrorCodeFromException(Throwable throwable) {
        // Only a BaseException has a code; everything else reports EMPTY_CODE, "-99".
        if (throwable instanceof BaseException) {
            return ((BaseException) throwable).getErrorCode();
        }
        return EMPTY_CODE;
    }

    /**
     * Returns the single Map argument of a BaseException, cast unchecked to String keys and
     * values. With args {map} the map comes back; with args {"a"}, {map, "b"} or none, a new empty
     * HashMap is returned.
     */
    protected Map<String, String> getMapErrorArgsFromException(Throwable throwable) {
        Object[] errorMessageArgs = getErrorArgsFromException(throwable);
        if (errorMessageArgs.length == 1 && errorMessageArgs[0] instanceof Map) {
            return (Map<String, String>) errorMessageArgs[0];
        }
        return new HashMap<String, String>();
    }

    /**
     * Checks only the first argument's type and then returns the argument array itself as a
     * String[]; with no arguments, or a non-String first argument, an empty array is returned.
     */
    protected String[] getStringErrorArgsFromException(Throwable throwable) {
        Object[] errorMessageArgs = getErrorArgsFromException(throwable);
        if (errorMessageArgs.length > 0 && errorMessageArgs[0] instanceof String) {
            return (String[]) errorMessageArgs;
        }
        return new String[0];
    }

    /**
     * A non-BaseException yields an empty array, so the Map and String variants above fall back to
     * empty results for such exceptions.
     */
    private Object[] getErrorArgsFromException(Throwable throwable) {
        Object[] errorMessageArgs = new Object[0];
        if (throwable instanceof BaseException) {
            errorMessageArgs = ((BaseException) throwable).getErrorMessageArgs();
        }
        return errorMessageArgs;
    }

    /**
     * Uses the exception's own message arguments, or an empty array for a non-BaseException.
     */
    protected void processException(Throwable e) throws Throwable {
        processException(e, getErrorArgsFromException(e));
    }

    /**
     * Tests run from the specific exception types to plain Exception, so each type gets its own
     * handler and status: not found gives 404, permission denied 403, invalid parameter 400, and
     * illegal operation, internal server error or any other Exception 500. A Throwable that is not
     * an Exception is rethrown unchanged and nothing is written.
     */
    protected void processException(Throwable throwable, final Object... errorMessageArgs) throws Throwable {
        APIErrorResponse errorResponse;
        // A placeholder only; every branch that reaches setResponse assigns its own status.
        int httpStatus = 500;
        if (throwable instanceof ResourceNotFoundException) {
            errorResponse = exceptionHandler.handleResourceNotFoundException(APIContextUtil.getHttpServletRequest(),
                (ResourceNotFoundException) throwable, errorMessageArgs);
            httpStatus = HttpServletResponse.SC_NOT_FOUND;
        } else if (throwable instanceof PermissionDeniedException) {
            errorResponse = exceptionHandler.handlePermissionDeniedException(APIContextUtil.getHttpServletRequest(),
                (PermissionDeniedException) throwable, errorMessageArgs);
            httpStatus = HttpServletResponse.SC_FORBIDDEN;
        } else if (throwable instanceof InvalidParameterException) {
            errorResponse = exceptionHandler.handleInvalidParameterException(APIContextUtil.getHttpServletRequest(),
                (InvalidParameterException) throwable, errorMessageArgs);
            httpStatus = HttpServletResponse.SC_BAD_REQUEST;
        } else if (throwable instanceof IllegalOperationException) {
            errorResponse = exceptionHandler.handleIllegalOperationException(APIContextUtil.getHttpServletRequest(),
                (IllegalOperationException) throwable, errorMessageArgs);
            httpStatus = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
        } else if (throwable instanceof InternalServerException) {
            errorResponse = exceptionHandler.handleInternalServerException(APIContextUtil.getHttpServletRequest(),
                (InternalServerException) throwable, errorMessageArgs);
            httpStatus = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
        } else if (throwable instanceof Exception) {
            errorResponse = exceptionHandler.handleException(APIContextUtil.getHttpServletRequest(),
                (Exception) throwable, errorMessageArgs);
            httpStatus = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
        } else {
            throw throwable;
        }
        // Reached only when some branch produced an errorResponse, because the else branch leaves
        // by throwing.
        setResponse(APIContextUtil.getHttpServletResponse(), errorResponse, httpStatus);
    }

    /**
     * Encoding and content type are set before getWriter so the writer encodes the JSON as UTF-8.
     * The status goes in before any body is written. Try-with-resources closes the writer once the
     * body is appended.
     */
    private static void setResponse(HttpServletResponse response, APIErrorResponse errorResponse, int httpStatus) {
        response.setCharacterEncoding("UTF-8");
        response.setContentType("application/json; charset=utf-8");
        response.setStatus(httpStatus);
        try (PrintWriter responseWriter = response.getWriter()) {
            responseWriter.append(JsonUtil.object2Json(errorResponse));
        } catch (IOException ioException) {
            // If writing fails, the status is changed to 503 and the failure is logged instead of
            // propagated, so the caller's flow continues.
            response.setStatus(503);
            LOG.error("Error occured.", ioException);
        }
    }

    /**
     * Joins service names with ", " and then cuts the last two characters. For example, [hdfs,
     * yarn] builds "hdfs, yarn, " and returns "hdfs, yarn". An empty list builds "", and the else
     * branch turns it into "NA".
     */
    protected String getServiceListFromRequest(List<APIServiceModel> services) {
        StringBuffer sb = new StringBuffer();
        for (APIServiceModel serviceModel : services) {
            sb.append(serviceModel.getName()).append(SEPERATOR_COMMA);
        }
        String serviceList = sb.toString();
        if (!StringUtils.isEmpty(serviceList)) {
            serviceList = serviceList.substring(0, serviceList.length() - 2);
        } else {
            serviceList = serviceList + NA;
        }
        return serviceList;
    }

    /**
     * Walks each service's own configurations, then each role's, each instance group's and each
     * instance's. Each entry key is built from its path joined by "_". For example, service HDFS,
     * role NN, file a.xml, item x=1 yields "HDFS_NN_a.xml_x=1". The component is found by the
     * model's component name, not derived from the service name as the other builders do.
     */
    protected String getConfigListFromRequest(List<APIServiceModel> services,
        ConfigurationsSummary configurationSummary) {
        StringBuffer sb = new StringBuffer();
        for (APIServiceModel serviceModel : services) {
            ComponentConfigurations componentConfigurations =
                getComponentFromSummary(serviceModel.getComponentName(), configurationSummary);
            for (APIConfiguration configuration : serviceModel.getConfigurations()) {
                // Service-level entries pass "" as the role name, so the definition comes from the
                // component-level list unless a role named "" exists.
                sb.append(serviceModel.getName()).append(SEPERATOR_UNDERLINE).append(configuration.getConfigFile())
                    .append(SEPERATOR_UNDERLINE).append(configuration.getName()).append(SEPERATOR_EQUAL)
                    .append(isSensitiveConfigValue(getDefinitionFromComponentsConfigurations(componentConfigurations,
                        "", configuration.getConfigFile(), configuration.getName())) ? SENSITIVE
                        : configuration.getValue())
                    .append(SEPERATOR_COMMA);
            }
            for (APIRoleModel roleModel : serviceModel.getRoles()) {
                for (APIConfiguration configuration : roleModel.getConfigurations()) {
                    sb.append(serviceModel.getName()).append(SEPERATOR_UNDERLINE).append(roleModel.getName())
                        .append(SEPERATOR_UNDERLINE).append(configuration.getConfigFile())
                        .append(SEPERATOR_UNDERLINE).append(configuration.getName()).append(SEPERATOR_EQUAL)
                        .append(isSensitiveConfigValue(getDefinitionFromComponentsConfigurations(
                            componentConfigurations, roleModel.getName(), configuration.getConfigFile(),
                            configuration.getName())) ? SENSITIVE : configuration.getValue())
                        .append(SEPERATOR_COMMA);
                }
                // Group entries still use the role's definitions: the group name goes into the key
                // only, not into the lookup.
                for (APIInstanceGroupModel groupModel : roleModel.getInstanceGroups()) {
                    for (APIConfiguration configuration : groupModel.getConfigurations()) {
                        sb.append(serviceModel.getName()).append(SEPERATOR_UNDERLINE).append(roleModel.getName())
                            .append(SEPERATOR_UNDERLINE).append(groupModel.getName()).append(SEPERATOR_UNDERLINE)
                            .append(configuration.getConfigFile()).append(SEPERATOR_UNDERLINE)
                            .append(configuration.getName()).append(SEPERATOR_EQUAL)
                            .append(isSensitiveConfigValue(getDefinitionFromComponentsConfigurations(
                                componentConfigurations, roleModel.getName(), configuration.getConfigFile(),
                                configuration.getName())) ? SENSITIVE : configuration.getValue())
                            .append(SEPERATOR_COMMA);
                    }
                }
                // Instance entries are keyed by the instance IP rather than a name.
                for (APIInstanceModel instanceModel : roleModel.getInstances()) {
                    for (APIConfiguration configuration : instanceModel.getConfigurations()) {
                        sb.append(joinAll(serviceModel.getName(), SEPERATOR_UNDERLINE, roleModel.getName(),
                            SEPERATOR_UNDERLINE, instanceModel.getIp(), SEPERATOR_UNDERLINE,
                            configuration.getConfigFile(), SEPERATOR_UNDERLINE, configuration.getName(),
                            SEPERATOR_EQUAL,
                            anonymizeConfigValue(
                                getDefinitionFromComponentsConfigurations(componentConfigurations, roleModel.getName(),
                                    configuration.getConfigFile(), configuration.getName()),
                                configuration.getValue()),
                            SEPERATOR_COMMA));
                    }
                }
            }
        }
        // Drops the trailing ", ", or returns "NA" when nothing was appended.
        return endConfigList(sb.toString());
    }

    /**
     * Only the count of hosts is audited.
     */
    protected int getHostNumFromRequest(List<APIHostModel> hosts) {
        return hosts.size();
    }

    /**
     * Same flattening for a configuration-change request, with the component derived from the
     * service name through ToolUtils. Here instance configurations sit under an instance group
     * rather than directly under the role, and each instance line is keyed by IP, not by group
     * name.
     */
    protected String getConfigListFromConfigRequest(List<APIServiceConfigs> serviceConfigs,
        ConfigurationsSummary configurationSummary) {
        StringBuffer sb = new StringBuffer();
        for (APIServiceConfigs serviceConfig : serviceConfigs) {
            ComponentConfigurations componentConfigurations = getComponentFromSummary(
                ToolUtils.getComponentNameFromServiceName(serviceConfig.getName()), configurationSummary);
            for (APIConfiguration configuration : serviceConfig.getConfigurations()) {
                sb.append(serviceConfig.getName()).append(SEPERATOR_UNDERLINE).append(configuration.getConfigFile())
                    .append(SEPERATOR_UNDERLINE).append(configuration.getName()).append(SEPERATOR_EQUAL)
                    .append(isSensitiveConfigValue(getDefinitionFromComponentsConfigurations(componentConfigurations,
                        "", configuration.getConfigFile(), configuration.getName())) ? SENSITIVE
                        : configuration.getValue())
                    .append(SEPERATOR_COMMA);
            }
            for (APIRoleConfigs roleConfig : serviceConfig.getRoleConfigs()) {
                for (APIConfiguration configuration : roleConfig.getConfigurations()) {
                    sb.append(serviceConfig.getName()).append(SEPERATOR_UNDERLINE).append(roleConfig.getName())
                        .append(SEPERATOR_UNDERLINE).append(configuration.getConfigFile())
                        .append(SEPERATOR_UNDERLINE).append(configuration.getName()).append(SEPERATOR_EQUAL)
                        .append(isSensitiveConfigValue(getDefinitionFromComponentsConfigurations(componentConfigurations,
                            roleConfig.getName(), configuration.getConfigFile(), configuration.getName())) ? SENSITIVE
                            : configuration.getValue())
                        .append(SEPERATOR_COMMA);
                }
                // Group and instance lines are built with joinAll, so a null part becomes the text
                // "null" rather than failing.
                for (APIInstanceGroupConfigs groupConfig : roleConfig.getInstanceGroupConfigs()) {
                    for (APIConfiguration configuration : groupConfig.getConfigurations()) {
                        sb.append(joinAll(serviceConfig.getName(), SEPERATOR_UNDERLINE, roleConfig.getName(),
                            SEPERATOR_UNDERLINE, groupConfig.getName(), SEPERATOR_UNDERLINE,
                            configuration.getConfigFile(), SEPERATOR_UNDERLINE, configuration.getName(),
                            SEPERATOR_EQUAL,
                            anonymizeConfigValue(getDefinitionFromComponentsConfigurations(componentConfigurations,
                                roleConfig.getName(), configuration.getConfigFile(), configuration.getName()),
                                configuration.getValue()),
                            SEPERATOR_COMMA));
                    }
                    for (APIInstanceConfigs instanceConfig : groupConfig.getInstanceConfigs()) {
                        for (APIConfiguration configuration : instanceConfig.getConfigurations()) {
                            sb.append(joinAll(serviceConfig.getName(), SEPERATOR_UNDERLINE, roleConfig.getName(),
                                SEPERATOR_UNDERLINE, instanceConfig.getIp(), SEPERATOR_UNDERLINE,
                                configuration.getConfigFile(), SEPERATOR_UNDERLINE, configuration.getName(),
                                SEPERATOR_EQUAL,
                                anonymizeConfigValue(
                                    getDefinitionFromComponentsConfigurations(componentConfigurations,
                                        roleConfig.getName(), configuration.getConfigFile(), configuration.getName()),
                                    configuration.getValue()),
                                SEPERATOR_COMMA));
                        }
                    }
                }
            }
        }
        return endConfigList(sb.toString());
    }

    /**
     * 判断配置项是否敏感
     *
     * @param configurationDefinition 配置项定义
     * @return 是否敏感
     */
    private boolean isSensitiveConfigValue(ConfigurationDefinition configurationDefinition) {
        if (null == configurationDefinition) {
            return false;
        }
        // Only the value types "pwd" and "secString" are masked; StringUtils.equals makes a null
        // type simply not match.
        if (!StringUtils.equals("pwd", configurationDefinition.getvType()) &&
            !StringUtils.equals("secString", configurationDefinition.getvType())) {
            return false;
        }
        return true;
    }

    /**
     * Returns the first component whose name equals componentName; a null summary or no match
     * gives null.
     */
    private ComponentConfigurations getComponentFromSummary(String componentName,
        ConfigurationsSummary configurationSummary) {
        if (null == configurationSummary) {
            return null;
        }
        for (ComponentConfigurations componentConfigurations : configurationSummary.getComponents()) {
            if (StringUtils.equals(componentName, componentConfigurations.getComponentName())) {
                return componentConfigurations;
            }
        }
        return null;
    }

    /**
     * The first role whose name equals roleName settles the search. Once a role matches, a
     * configuration missing from it returns null, and the component-level list is not consulted.
     * The component-level list is searched only when no role matches.
     */
    private ConfigurationDefinition getDefinitionFromComponentsConfigurations(
        ComponentConfigurations componentConfigurations, String roleName, String groupName, String configName) {
        if (null == componentConfigurations) {
            return null;
        }
        for (RoleConfigurations roleConfigurations : componentConfigurations.getChildren()) {
            if (StringUtils.equals(roleName, roleConfigurations.getRoleName())) {
                return getDefinitionFromList(groupName, configName, roleConfigurations.getConfigurations());
            }
        }
        return getDefinitionFromList(groupName, configName, componentConfigurations.getConfigurations());
    }

    /**
     * Both the config group and the name must match, and the first such definition wins; no match
     * gives null.
     */
    private ConfigurationDefinition getDefinitionFromList(String groupName, String configName,
        List<ConfigurationDefinition> definitionList) {
        for (ConfigurationDefinition definition : definitionList) {
            if (StringUtils.equals(groupName, definition.getConfigGroup()) &&
                StringUtils.equals(configName, definition.getName())) {
                return definition;
            }
        }
        return null;
    }

    /**
     * Flattens role, instance-group and instance configurations for one service. The component is
     * resolved once from the service name, and each value is masked or kept through
     * anonymizeConfigValue.
     */
    protected String getConfigListFromRoleRequst(String serviceName, List<APIRoleModel> roles,
        ConfigurationsSummary configurationSummary) {
        StringBuffer sb = new StringBuffer();
        ComponentConfigurations componentConfigurations =
            getComponentFromSummary(ToolUtils.getComponentNameFromServiceName(serviceName), configurationSummary);
        for (APIRoleModel roleModel : roles) {
            for (APIConfiguration configuration : roleModel.getConfigurations()) {
                sb.append(joinAll(serviceName, SEPERATOR_UNDERLINE, roleModel.getName(),
                    SEPERATOR_UNDERLINE, configuration.getConfigFile(), SEPERATOR_UNDERLINE,
                    configuration.getName(), SEPERATOR_EQUAL,
                    anonymizeConfigValue(
                        getDefinitionFromComponentsConfigurations(componentConfigurations, roleModel.getName(),
                            configuration.getConfigFile(), configuration.getName()),
                        configuration.getValue()),
                    SEPERATOR_COMMA));
            }
            for (APIInstanceGroupModel groupModel : roleModel.getInstanceGroups()) {
                for (APIConfiguration configuration : groupModel.getConfigurations()) {
                    sb.append(joinAll(serviceName, SEPERATOR_UNDERLINE, roleModel.getName(),
                        SEPERATOR_UNDERLINE, groupModel.getName(), SEPERATOR_UNDERLINE, configuration.getConfigFile(),
                        SEPERATOR_UNDERLINE,
                        configuration.getName(), SEPERATOR_EQUAL,
                        anonymizeConfigValue(
                            getDefinitionFromComponentsConfigurations(componentConfigurations, roleModel.getName(),
                                configuration.getConfigFile(), configuration.getName()),
                            configuration.getValue()),
                        SEPERATOR_COMMA));
                }
            }
            for (APIInstanceModel instanceModel : roleModel.getInstances()) {
                for (APIConfiguration configuration : instanceModel.getConfigurations()) {
                    sb.append(joinAll(serviceName, SEPERATOR_UNDERLINE, roleModel.getName(), SEPERATOR_UNDERLINE,
                        instanceModel.getIp(), SEPERATOR_UNDERLINE,
                        configuration.getConfigFile(), SEPERATOR_UNDERLINE, configuration.getName(), SEPERATOR_EQUAL,
                        anonymizeConfigValue(
                            getDefinitionFromComponentsConfigurations(componentConfigurations, roleModel.getName(),
                                configuration.getConfigFile(), configuration.getName()),
                            configuration.getValue()),
                        SEPERATOR_COMMA));
                }
            }
        }
        return endConfigList(sb.toString());
    }

    /**
     * Returns the mask for pwd or secString definitions and the value as given otherwise,
     * including a null value.
     */
    private String anonymizeConfigValue(ConfigurationDefinition configurationDefinition, String currentValue) {
        if (isSensitiveConfigValue(configurationDefinition)) {
            return SENSITIVE;
        } else {
            return currentValue;
        }
    }

    /**
     * Relies on every appended entry ending in ", ", so removing two characters leaves a clean
     * list. For example, "a=1, b=2, " becomes "a=1, b=2", and "" becomes "NA".
     */
    private String endConfigList(String originConfigList) {
        String configList;
        if (!StringUtils.isEmpty(originConfigList)) {
            configList = originConfigList.substring(0, originConfigList.length() - 2);
        } else {
            configList = NA;
        }
        return configList;
    }

    /**
     * 按顺序拼接所有字符串
     */
    private String joinAll(String... args) {
        StringBuffer sb = new StringBuffer();
        for (String arg : args) {
            sb.append(arg);
        }
        return sb.toString();
    }
}
