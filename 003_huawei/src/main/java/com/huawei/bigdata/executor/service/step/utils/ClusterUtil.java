/*
 * Static checks on a cluster install request and on a cluster template. basicParamVerify is the
 * entry point for validation. It demands a non-empty admin_password in the request's feature
 * configs. Only when LAKEFORMATION_ENABLE is among the features does it then demand a secure mode
 * and a set of required component and role names. It throws InvalidInputParamException on the
 * first rule that fails. isContainHCPort and enableAzUI each answer a single yes/no question about
 * the request or the template.
 */
package com.huawei.bigdata.executor.service.step.utils;

import com.huawei.bigdata.executor.service.Constant;
import com.huawei.bigdata.executor.service.clustersetup.Cluster;
import com.huawei.bigdata.executor.service.clustersetup.ClusterTemplate;
import com.huawei.bigdata.executor.service.clustersetup.Configuration;
import com.huawei.bigdata.executor.service.clustersetup.Role;
import com.huawei.bigdata.executor.service.firequest.Component;
import com.huawei.bigdata.executor.service.firequest.EnabledFeature;
import com.huawei.bigdata.executor.service.firequest.InstallRequest;
import com.huawei.bigdata.om.common.login.exception.InvalidInputParamException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cluster tool class.
 */
public class ClusterUtil {
    private static final Logger LOG = LoggerFactory.getLogger(ClusterUtil.class);

    /**
     * Checks whether the request enables the OPENSOURCE_PORT_MATRIX feature.
     * @param installRequest installRequest
     * @return judgement result
     */
    public static boolean isContainHCPort(InstallRequest installRequest) {
        List<EnabledFeature> enabledFeatures = installRequest.getEnabledFeatures();
        if (null == enabledFeatures || enabledFeatures.size() <= 0) {
            return false;
        }
        // Any feature named exactly OPENSOURCE_PORT_MATRIX counts, wherever it sits in the list;
        // null or empty lists already gave false above.
        EnabledFeature[] externalDataSourceFeatures = enabledFeatures.stream().filter(
                enabledFeature -> "OPENSOURCE_PORT_MATRIX".equals(enabledFeature.getName())).toArray(
                EnabledFeature[]::new);

        if (externalDataSourceFeatures.length > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * AZ UI is on only when both the cluster's AZ mode and AZ switch equal ON exactly; a null
     * value, or on in different case, gives false.
     */
    public static boolean enableAzUI(ClusterTemplate clusterTemplate) {
        Cluster cluster = clusterTemplate.getCluster();
        String azMode = cluster.getAzMode();
        String azSwitch = cluster.getAzSwitch();
        boolean enableAzUI = false;
        if (StringUtils.equals(azMode, "ON") && StringUtils.equals(azSwitch, "ON")) {
            enableAzUI = true;
        }
        return enableAzUI;
    }

    public static void basicParamVerify(InstallRequest installRequest) throws InvalidInputParamException {
        // verify admin
        if (StringUtils.isEmpty(getManagerAdminPassword(installRequest))) {
            LOG.error("The admin user information of the cluster is empty.");
            throw new InvalidInputParamException("Invalid user information.");
        }
        // verifyLakeFormation
        verifyLakeFormation(installRequest);
    }

    private static void verifyLakeFormation(InstallRequest installRequest) throws InvalidInputParamException {
        if (!isEnableLakeforMation(installRequest.getEnabledFeatures())) {
            return;
        }

        // Check whether the security mode is enabled.
        if (InstallUtil.calModel(installRequest.getEnabledFeatures()).equals("NoSec")) {
            throw new InvalidInputParamException("Safe mode must be turned on for enable lakeformation.");
        }

        // Check whether the mandatory components for installing LakeFormation are installed.
        if (!checkRequiredComponent(installRequest.getComponents())) {
            throw new InvalidInputParamException(
                    "The components that must be installed do not meet enable requirements.");
        }
    }

    private static String getManagerAdminPassword(InstallRequest installRequest) {
        // Features and their configs are searched in list order and the first admin_password found
        // wins, even if a later one also exists.
        for (EnabledFeature feature : installRequest.getEnabledFeatures()) {
            for (Configuration conf : feature.getConfig()) {
                if(conf.getName().equals("admin_password")){
                    return conf.getValue();
                }
            }
        }
        return "";
    }

    private static boolean checkRequiredComponent(List<Component> components) {
        // Component names and role names go into one set, so REQUIRED_ENTITY may list either kind;
        // a component A with roles B and C adds A, B and C. The check passes when every required
        // entry is present, however many extras there are.
        Set<String> toBeInstallEntity = new HashSet<>();
        for (Component component : components) {
            toBeInstallEntity.add(component.getName());
            List<Role> roles = component.getRoles();
            for (Role role : roles) {
                toBeInstallEntity.add(role.getName());
            }
        }
        return toBeInstallEntity.containsAll(Constant.REQUIRED_ENTITY);
    }

    /**
     * Checks whether the request contains the dependency LAKEFORMATION_ENABLE.
     * @param enabledFeatures enabledFeatures
     * @return isEnableLakeforMation whether to enable lakeformation
     */
    public static boolean isEnableLakeforMation(List<EnabledFeature> enabledFeatures) {
        for (EnabledFeature enabledFeature : enabledFeatures) {
            // The match is exact and case-sensitive; the feature's config is not read.
            if (enabledFeature.getName().equals("LAKEFORMATION_ENABLE")) {
                return true;
            }
        }
        return false;
    }
}
