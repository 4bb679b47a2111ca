/*
 * Converts controller-side configuration models into the web API's configuration models. Component
 * summaries are passed to ClusterModelConverter one component at a time, either only the first
 * component or every component in order. A service topology is flattened, using its first service
 * only, into a component name, service-level classifications and per-role classifications. Role
 * classifications reuse the same classification conversion as the service level. All methods are
 * static and build new result objects on each call.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.controller.api.model.ClassConfigurations;
import com.huawei.bigdata.om.controller.api.model.ConfigurationsTopo;
import com.huawei.bigdata.om.controller.api.model.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.ServiceConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.web.api.model.config.APIComponentConfigClassifications;
import com.huawei.bigdata.om.web.api.model.config.APIComponentConfiguration;
import com.huawei.bigdata.om.web.api.model.config.APIComponentConfigurations;
import com.huawei.bigdata.om.web.api.model.config.APIConfigClassification;
import com.huawei.bigdata.om.web.api.model.role.APIRoleConfigClassifications;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationConverter {
    private static final Logger LOG = LoggerFactory.getLogger(ConfigurationConverter.class);
    /**
     * 将ConfigurationsSummary中的第一个组件转换为APIComponentConfiguration
     *
     * @param configurationsSummary
     * @return APIComponentConfiguration
     */
    public static APIComponentConfiguration convert2APIComponentConfiguration(ConfigurationsSummary configurationsSummary)
            throws UnknownHostException {
        // Only the first entry of getComponents() is converted and any later entries are ignored,
        // so the summary must hold at least one component.
        APIComponentConfiguration apiComponentConfiguration =
                ClusterModelConverter.convert2APIComponentConfiguration(configurationsSummary.getComponents().get(0));
        return apiComponentConfiguration;
    }

    /**
     * 将ConfigurationsSummary转化为APIComponentConfigurations
     * @param configs 所有服务的配置
     * @return APIComponentConfigurations对象
     */
    public static APIComponentConfigurations convert2APIServiceRequiredConfigs(ConfigurationsSummary configs) throws UnknownHostException {

        APIComponentConfigurations apiComponentConfigurations = new APIComponentConfigurations();
        // The list comes from convert2APIServiceConfigurationsList, so its order matches
        // configs.getComponents(), and an UnknownHostException from any one component aborts the
        // whole conversion.
        apiComponentConfigurations.setComponentConfigurations(convert2APIServiceConfigurationsList(configs.getComponents()));
        return apiComponentConfigurations;
    }

    /**
     * 将ComponentConfigurations转化为APIComponentConfiguration列表
     * @param components 服务列表
     * @return APIComponentConfiguration列表
     */
    public static List<APIComponentConfiguration> convert2APIServiceConfigurationsList(List<ComponentConfigurations> components) throws UnknownHostException {
        List<APIComponentConfiguration> componentConfigurations = new ArrayList<>();
        // Each input component gives exactly one output entry, in the same order; an empty input
        // list gives an empty result list.
        for (ComponentConfigurations component : components) {
            APIComponentConfiguration apiComponentConfiguration = ClusterModelConverter.convert2APIComponentConfiguration(component);
            componentConfigurations.add(apiComponentConfiguration);
        }
        return componentConfigurations;
    }


    /**
     * 将服务的ConfigurationsTopo转为APIComponentConfigClassifications
     * @param configurationsTopo configurationsTopo对象
     * @return APIComponentConfigClassifications对象
     */
    public static APIComponentConfigClassifications convert2APIServiceConfigClassifications(ConfigurationsTopo configurationsTopo) {

        APIComponentConfigClassifications apiComponentConfigClassifications = new APIComponentConfigClassifications();
        // A null topology or one with no services returns a classifications object with none of
        // its fields set.
        if (null == configurationsTopo || configurationsTopo.getServiceConfigurationsList().size() == 0){
            return apiComponentConfigClassifications;
        }
        //只取第一个服务
        ServiceConfigurations serviceConfigurations = configurationsTopo.getServiceConfigurationsList().get(0);
        // Only the service at index 0 is used; any further services in the topology are dropped
        // from the result.
        apiComponentConfigClassifications.setComponentName(serviceConfigurations.getServiceName());
        apiComponentConfigClassifications.setClassifications(convert2APIConfigClassificationList(serviceConfigurations.getClassConfigurationsList()));
        // Role classifications go through convert2APIConfigClassificationList as well, so each
        // role's classes get the same description fallback as the service-level classes.
        apiComponentConfigClassifications.setRoleConfigClassifications(convert2APIRoleConfigClassificationsList(serviceConfigurations.getRoleConfigurationsList()));
        return apiComponentConfigClassifications;
    }

    /**
     * 将ClassConfigurations转为APIConfigClassification列表
     * @param classConfigurationsList 配置分类列表
     * @return APIConfigClassification列表
     */
    public static List<APIConfigClassification> convert2APIConfigClassificationList(List<ClassConfigurations> classConfigurationsList) {
        List<APIConfigClassification> classifications = new ArrayList<>();
        // One classification per input class, in input order; an empty list gives an empty result.
        for (ClassConfigurations classConfigurations : classConfigurationsList) {
            APIConfigClassification apiConfigClassification = convert2APIConfigClassification(classConfigurations);
            classifications.add(apiConfigClassification);
        }
        return classifications;
    }

    /**
     * 将ClassConfigurations转为APIConfigClassification
     * @param classConfigurations 配置分类对象
     * @return APIConfigClassification对象
     */
    public static APIConfigClassification convert2APIConfigClassification(ClassConfigurations classConfigurations) {
        APIConfigClassification apiConfigClassification = new APIConfigClassification();
        apiConfigClassification.setName(classConfigurations.getClassName());
        apiConfigClassification.setDescription(classConfigurations.getClassdesc());
        // StringUtils.isEmpty is true for both null and "", so a class with class name
        // "Performance" and an empty description is returned with description "Performance".
        if (StringUtils.isEmpty(classConfigurations.getClassdesc())){
            apiConfigClassification.setDescription(classConfigurations.getClassName());
        }
        return apiConfigClassification;
    }

    /**
     * 将RoleConfigurations转为APIRoleConfigClassifications列表
     * @param roleConfigurationsList RoleConfigurations列表
     * @return APIRoleConfigClassifications列表
     */
    public static List<APIRoleConfigClassifications> convert2APIRoleConfigClassificationsList(List<RoleConfigurations> roleConfigurationsList) {
        List<APIRoleConfigClassifications> roleConfigClassifications = new ArrayList<>();
        for (RoleConfigurations roleConfigurations : roleConfigurationsList) {
            APIRoleConfigClassifications apiRoleConfigClassifications = convert2APIRoleConfigClassifications(roleConfigurations);
            roleConfigClassifications.add(apiRoleConfigClassifications);
        }
        return roleConfigClassifications;
    }

    /**
     * 将RoleConfigurations转为APIRoleConfigClassifications
     * @param roleConfigurations RoleConfigurations对象
     * @return APIRoleConfigClassifications对象
     */
    public static APIRoleConfigClassifications convert2APIRoleConfigClassifications(RoleConfigurations roleConfigurations) {
        // Carries only the role name and that role's class list; the classes are converted with
        // the same description fallback.
        APIRoleConfigClassifications apiRoleConfigClassifications = new APIRoleConfigClassifications();
        apiRoleConfigClassifications.setRoleName(roleConfigurations.getRoleName());
        apiRoleConfigClassifications.setClassifications(convert2APIConfigClassificationList(roleConfigurations.getClassConfigurationsList()));
        return apiRoleConfigClassifications;
    }

}
