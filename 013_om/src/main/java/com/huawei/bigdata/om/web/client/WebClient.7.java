package com.huawei.bigdata.om.web.client;

import com.galaxmanager.iam.itfc.model.response.OpLogRecordResponse;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.KerberosLoginModule;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.data.logcollect.Logtypes;
import com.huawei.bigdata.om.controller.api.common.data.logcollect.Property;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackComponent;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfo;
import com.huawei.bigdata.om.controller.api.common.data.pack.Packs;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.CommonSspResponse;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.GenSspServicesConfigGroup;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SaveSspClusterConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspClusterConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspGenConfigRequest;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspSupportedServices;
import com.huawei.bigdata.om.web.api.converter.PackConverter;
import com.huawei.bigdata.om.web.api.model.pack.APIProduct;
import com.huawei.bigdata.om.web.api.model.pack.APIProducts;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.data.ComponentsLogTypes;
import com.huawei.bigdata.om.web.model.PasswordState;
import com.huawei.bigdata.om.web.model.proto.FunctionSwitch;
import com.huawei.bigdata.om.web.model.proto.FunctionSwitchResponse;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.config.GetMustConfigConfigsReq;
import com.huawei.bigdata.om.web.model.proto.database.PasswordModifyRequest;
import com.huawei.bigdata.om.web.security.ControllerHtttpClient;
import com.huawei.bigdata.om.web.security.iam.util.IAMUserDetails;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.configuration2.Configuration;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the controller client and the web context; both are transient, so serialization excludes
 * them and neither travels with a serialized instance.
 */
public class WebClient implements Serializable {

    private static final Logger LOG = LoggerFactory.getLogger(WebClient.class);

    private transient Client controllerClient = null;

    private transient WebContext clientContext = null;

    /**
     * Builds an argument array whose first element is the launcher script and second is the
     * restart script it receives. Returns null when CONTROLLER_HOME is unset or empty, so callers
     * must check before executing.
     */
    private String[] buildRestartOmsComd() {
        String controllerHome = System.getenv("CONTROLLER_HOME");
        if (StringUtils.isEmpty(controllerHome)) {
            LOG.error("Get controller home from env failed.");
            return null;
        }
        List<String> cmd = new ArrayList<>();
        cmd.add(controllerHome + File.separator + "sbin/scriptLauncher.sh");
        cmd.add(controllerHome + File.separator
                + "sbin/restartControllerAndOMM.sh");
        return cmd.toArray(new String[0]);
    }

    /**
     * Marks both the response and the stored password status as failed with the same resource key,
     * and sets progress to 100 so the caller sees the operation as finished.
     */
    private void updateFailedResponse(Response rsp, PasswordModifyStatus pwdStatus, String language) {
        rsp.setState(State.FAILED);
        rsp.setErrorDescription(language, "RESID_OM_OMSAUDIT_0004");
        rsp.setTotalProgress(100.0f);
        pwdStatus.setCurrentStatus(PasswordState.FAILED.toString());
        pwdStatus.setDescription("RESID_OM_OMSAUDIT_0004");
        pwdStatus.persistentToFile();
    }

    /**
     * The status is persisted before the response is marked complete, and progress is fixed at
     * 100.
     */
    private void updateSuccessResponse(Response rsp, PasswordModifyStatus pwdStatus) {
        pwdStatus.setCurrentStatus(PasswordState.COMPLETE.toString());
        pwdStatus.setDescription("RESID_OM_OMSAUDIT_0005");
        pwdStatus.persistentToFile();
        rsp.setState(State.COMPLETE);
        rsp.setTotalProgress(100.0f);
    }

    /**
     * The cluster's stack is copied into the request before conversion so the converted definition
     * carries it. The cluster id is narrowed from long to int for the lookup.
     */
    public Response modifyComponentDatabasePassword(PasswordModifyRequest request, String lan) {
        LOG.info("Begin to modify component password, Component={}.", request.getComponentName());
        Response rsp = new Response();
        Cluster currentCluster = controllerClient.getClusterInfo((int)request.getClusterId());
        request.setStack(currentCluster.getStack());
        long commandId = controllerClient.modifyComponentDBPassword(request.convertToConmonPwdDef());
        rsp.updateResponseInfo(lan, commandId, controllerClient);
        return rsp;
    }

    /**
     * Each component with at least one property becomes its own single-entry map of name to
     * property types. Components with no properties are skipped, and a null result from the
     * controller gives an empty ComponentsLogTypes. Types keep their order and duplicates are
     * kept.
     */
    public ComponentsLogTypes getCompsLogTypes(int clusterId) {
        ComponentsLogTypes logTypes = new ComponentsLogTypes();
        Logtypes tmp = controllerClient.getCompsLogTypes(clusterId);
        if (tmp != null) {
            for (com.huawei.bigdata.om.controller.api.common.data.logcollect.Component comp : tmp.getComponent()) {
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

    /**
     * Removes components whose property list is null or empty from the list the controller
     * returned, in place, and returns that same list.
     */
    public List<com.huawei.bigdata.om.controller.api.common.data.logcollect.Component> getComponents(int clusterId) {
        LOG.info("the clusterid is {}.", clusterId);
        Logtypes tmp = controllerClient.getCompsLogTypes(clusterId);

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

    /**
     * Same filtering as getCompsLogTypes, but everything goes into one map, so a component name
     * that appears twice keeps only the later entry's types.
     */
    public Map<String, List<String>> getLogServiceInstancesMaps(int clusterId) {
        Logtypes tmp = controllerClient.getCompsLogTypes(clusterId);
        Map<String, List<String>> serviceInstancesMap = new HashMap<>();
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
        // Returns null when the key is absent from the configuration.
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
        // An empty request returns an empty summary without calling the controller.
        if (CollectionUtils.isEmpty(services)) {
            LOG.warn("Didn't contain query service.");
            return new ConfigurationsSummary();
        }

        ConfigurationsSummary configs = null;
        configs = controllerClient.getRequiredConfigurations(stackName, stackModel, "", lan);
        // A set makes each membership check constant time; duplicate service names in the request
        // have no effect.
        Set<String> serviceSet = new HashSet<>(services);
        Iterator<ComponentConfigurations> itr = configs.getComponents().iterator();
        while (itr.hasNext()) {
            ComponentConfigurations temp = itr.next();
            if (!serviceSet.contains(temp.getComponentName())) {
                itr.remove();
            }
        }
        // Pruning must run after the service filter and on a fresh iterator, because the first
        // iterator is exhausted.
        itr = configs.getComponents().iterator();
        filterServicesEmptyManageEntity(itr);
        LOG.info("Leave getMustConfigConfigs.");
        return configs;
    }

    /**
     * Prunes bottom-up: roles are cleaned before the component's own emptiness check, so a
     * component left with no configurations and no remaining roles is removed too. Example: a
     * component with no configurations and one role whose only instance has an empty configuration
     * list loses the instance, then the role, then itself.
     */
    private void filterServicesEmptyManageEntity(Iterator<ComponentConfigurations> itr) {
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

    /**
     * Same rule one level down: instances are pruned first, then a role with neither
     * configurations nor children left is removed.
     */
    private void filterRolesEmptyManageEntity(Iterator<RoleConfigurations> roleItr) {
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

    /**
     * An instance is kept only when it has at least one configuration; null entries are dropped.
     */
    private void filterInstancesEmptyManageEntity(Iterator<RoleInstanceConfiguration> insItr) {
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

    /**
     * A missing session flag counts as a failure, and a false flag skips the password check
     * entirely. The flag must be a Boolean, because the cast unboxes it.
     */
    public boolean checkAuthority(String userPassword, Response response, String lan, HttpSession httpSession) {
        Object object = httpSession.getAttribute("is_second_authorization");
        if (object == null) {
            LOG.error("The value of is_second_authorization is null.");
            return false;
        }
        boolean isSecondAuthorization = (boolean) object;
        if (!isSecondAuthorization) {
            LOG.info("No need to second_authorization.");
            return true;
        }
        if (StringUtils.isEmpty(userPassword)) {
            LOG.error("userPassword is null.");
            setResponseInfo(lan, response, 6100012);
            return false;
        }
        // Input longer than 32 characters is cut to its first 32 before authentication, so only
        // those characters are checked.
        int pwdMaxLen = 32;
        if (userPassword.length() > pwdMaxLen) {
            LOG.warn("input user password too long, exceed the MaxLen.");
            userPassword = userPassword.substring(0, pwdMaxLen);
        }
        IAMUserDetails currentUser = IAMUtil.getUserDetails();
        if (null == currentUser) {
            setResponseInfo(lan, response, 6100012);
            LOG.error("check authority error, currentUser is null.");
            return false;
        }
        String loginUser = currentUser.getUsername();
        KerberosLoginModule kerberosLoginModule = new KerberosLoginModule();
        try {
            kerberosLoginModule.doAuthenticationUsePwd(loginUser, userPassword);
            // A successful login also clears any lock record held for this user.
            userUnlocked(currentUser, loginUser);
        } catch (LoginException e) {
            // Only a message containing LOCKED_OUT records the lock and reports 6100016; every
            // other login failure reports 6100012.
            if (e.getMessage().contains("LOCKED_OUT")) {
                userLocked(currentUser, loginUser);
                LOG.error("Authentication failed because of kerberos locked.");
                setResponseInfo(lan, response, 6100016);
                return false;
            } else {
                setResponseInfo(lan, response, 6100012);
                LOG.error("check authority error, currentUser is null.");
                return false;
            }
        }
        LOG.info("check user operate authority successfully.");
        return true;
    }

    /**
     * Uses the "en-us" language for any error description.
     */
    public boolean checkAuthority(String userPassword, Response response,  HttpSession httpSession) {
        return checkAuthority(userPassword, response, "en-us", httpSession);
    }

    public static void userUnlocked(IAMUserDetails currentUser, String loginUser) {
        // "2" queries the block record of the user
        String queryBlockStatus = ControllerHtttpClient.doExecute(loginUser, "2");
        if (!StringUtils.isEmpty(queryBlockStatus)) {
            // Sent only when the block query returns a record. The audit entry is written whatever
            // this call returns.
            ControllerHtttpClient.doExecute(loginUser, "3");
            // IAM unlock user record audit log
            Map<String, String> auditlogDataReques = new HashMap<>();
            auditlogDataReques.put("userName", loginUser);
            auditlogDataReques.put("clientAddress", currentUser.getRemoteAddress());
            auditlogDataReques.put("actionId", "660016");
            auditlogDataReques.put("result", "0");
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

    /**
     * A record and an audit entry are created only when the block query returns nothing, so a user
     * already recorded is not logged again. The audit entry is written even when the insert
     * returns empty.
     */
    public static void userLocked(IAMUserDetails currentUser, String loginUser) {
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

    /**
     * Every call marks the response failed with id -10. 6100013 is reported as 6100012. Only
     * 6100012 and 6100016 get a description; other codes are set without one.
     */
    public void setResponseInfo(String lan, Response response, int errorCode) {
        response.setState(State.FAILED);
        response.setId(-10L);
        if (errorCode == 6100013
                || errorCode == 6100012) {
            errorCode = 6100012;
            response.setErrorDescription(lan, "RESID_OM_COMMON_0004");
        }
        if (errorCode == 6100016) {
            response.setErrorDescription(lan, "RESID_OM_COMMON_0005");
        }
        response.setErrorCode(errorCode);
    }

    /**
     * Starts as FAILED and becomes COMPLETE only when the controller returns code 0 with a
     * payload. A null controller result is reported as error 500. Code 0 with a null payload stays
     * FAILED but carries code 0.
     */
    public RESTResponse<SspClusterConfiguration> querySspSysConfiguration(int clusterID,String lan){

        RESTResponse<SspClusterConfiguration> sspResponse = new RESTResponse<>();
        sspResponse.setState(State.FAILED);
        CommonSspResponse result = controllerClient.querySspClusterConfig(clusterID);
        if(result == null){
            LOG.error("Failed to querySspSysConfiguration ");
            sspResponse.setErrorCode(500);
            sspResponse.setErrorDescriptionRecoder("RESID_OM_SSP_0001");
            return sspResponse;
        }
        sspResponse.setErrorCode(result.getErrorCode());
        sspResponse.setErrorDescription(result.getResultDescription(lan));
        if(result.getErrorCode() == 0 && result.getResponse() != null){
            sspResponse.setState(State.COMPLETE);
            // The payload is cast to the type this query expects; a different type throws
            // ClassCastException.
            sspResponse.setResObj((SspClusterConfiguration) result.getResponse());
        }
        return sspResponse;
    }

    /**
     * Same state rules as querySspSysConfiguration: FAILED unless code 0 with a payload, and 500
     * on a null result.
     */
    public RESTResponse<SspSupportedServices> querySspSupportedServices(int clusterID,String lan){

        RESTResponse<SspSupportedServices> response = new RESTResponse<>();
        response.setState(State.FAILED);
        CommonSspResponse result = controllerClient.querySspSspSupportedServices(clusterID);
        if(result == null){
            LOG.error("Failed to querySspSysConfiguration ");
            response.setErrorCode(500);
            response.setErrorDescriptionRecoder("RESID_OM_SSP_0001");
            return response;
        }
        response.setErrorCode(result.getErrorCode());
        response.setErrorDescription(result.getResultDescription(lan));
        if(result.getErrorCode() == 0 && result.getResponse() != null){
            response.setState(State.COMPLETE);
            response.setResObj((SspSupportedServices) result.getResponse());
        }
        return response;
    }

    /**
     * Same state rules as querySspSysConfiguration: FAILED unless code 0 with a payload, and 500
     * on a null result.
     */
    public RESTResponse<GenSspServicesConfigGroup> genSspSerivcesConfigGroup(int clusterID,String lan,
        SspGenConfigRequest sspGenConfigRequest){

        RESTResponse<GenSspServicesConfigGroup> response = new RESTResponse<>();
        response.setState(State.FAILED);
        CommonSspResponse result = controllerClient.genSspSerivcesConfigGroup(clusterID,sspGenConfigRequest);
        if(result == null){
            LOG.error("Failed to genSspSysConfiguration ");
            response.setErrorCode(500);
            response.setErrorDescriptionRecoder("RESID_OM_SSP_0001");
            return response;
        }
        response.setErrorCode(result.getErrorCode());
        response.setErrorDescription(result.getResultDescription(lan));
        if(result.getErrorCode() == 0 && result.getResponse() != null){
            response.setState(State.COMPLETE);
            response.setResObj((GenSspServicesConfigGroup) result.getResponse());
        }
        return response;
    }

    /**
     * Unlike the query methods, code 0 alone marks the save complete, with no payload check. The
     * command id is then used to fill in progress information.
     */
    public Response saveSspSysConfiguration(int clusterID, SaveSspClusterConfiguration sspSysConfiguration,
        String lan) {

        Response response = new Response();
        response.setState(State.FAILED);
        CommonSspResponse result = controllerClient.saveSspClusterConfig(clusterID,sspSysConfiguration);
        if(result == null){
            LOG.error("Failed to saveSspSysConfiguration ");
            response.setErrorCode(500);
            response.setErrorDescriptionRecoder("RESID_OM_SSP_0001");
            return response;
        }
        response.setErrorCode(result.getErrorCode());
        response.setErrorDescription(result.getResultDescription(lan));
        response.setErrorDescriptionRecoder(result.getResultDescriptionMap());
        if(result.getErrorCode() == 0){
            response.setState(State.COMPLETE);
            response.updateResponseInfo(lan,result.getCommandId(), controllerClient);
        }
        return response;
    }

    public FunctionSwitchResponse queryFunctionSwitch(int clusterId) {

        FunctionSwitchResponse response = new FunctionSwitchResponse();
        FunctionSwitch functionsw = new FunctionSwitch();
        functionsw.setStaticServicePool(showTenantManage(clusterId));
        // Tenant management always follows the static service pool flag.
        functionsw.setTenantManagement(functionsw.isStaticServicePool());
        response.setFunctionsw(functionsw);
        return response;
    }

    /**
     * Walks from the object's own class up to, but not including, Object, and returns the first
     * declared no-argument method with this name, private ones included. A subclass declaration
     * wins over a superclass one. Returns null when no class in the chain declares it.
     */
    public Method getSuperDeclaredMethod(Object object, String method) {
        Method method1 = null;
        Class<?> clazz = object.getClass();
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
        Cluster installTemplate = controllerClient.getInstallTemplate(clusterId);
        return installTemplate;
    }

    /**
     * Takes the product of the first pack in iteration order. Falls back to "HD" when there is no
     * payload, no packs, or the product is empty.
     */
    public String getProduct() {
        com.huawei.bigdata.om.controller.api.common.data.response.RESTResponse<Packs> packsResponse =
                controllerClient.getInstalledPack();
        if (packsResponse.getResObj() != null) {
            APIProducts apiProducts = PackConverter.convert2APIProducts(packsResponse.getResObj());
            if (null != apiProducts.getPacks() && apiProducts.getPacks().size() > 0) {
                return StringUtils.isEmpty(apiProducts.getPacks().iterator().next().getProduct()) ? "HD"
                        : apiProducts.getPacks().iterator().next().getProduct();
            }
        }

        return "HD";
    }

    /**
     * Returns an empty string when the cluster is unknown or no pack contains the component. The
     * loop does not stop at a match, so the last matching pack wins. Example: pack "P" containing
     * component "X" gives "P_X".
     */
    public String getComponentId(int clusterId, String serviceName) {
        String componentId = "";
        Cluster cluster = controllerClient.getClusterInfo(clusterId);
        if (null == cluster) {
            LOG.error("Get cluster info failed by clusterId.");
            return componentId;
        }
        String componentName = ToolUtils.getComponentNameFromServiceName(serviceName);
        Set<PackInfo> packInfoSet = cluster.getPackInfo();
        for (PackInfo packInfo : packInfoSet) {
            List<PackComponent> packComponentList = packInfo.getContainedComps();
            for (PackComponent packComponent : packComponentList) {
                // Null components and null names are skipped rather than compared.
                if (null != packComponent && null != packComponent.getName() &&
                        packComponent.getName().equals(componentName)) {
                    componentId = new StringBuffer(packInfo.getName()).append("_").append(componentName).toString();
                }
            }
        }
        return componentId;
    }
}
