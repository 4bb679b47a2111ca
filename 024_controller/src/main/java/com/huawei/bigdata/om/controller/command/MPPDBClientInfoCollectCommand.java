/*
 * Builds the command that runs the MPPDB client info collection script for one service of a
 * cluster. The full constructor stores its collaborators and calls init(), which looks up the
 * service, resolves install_home variables in the script path and wraps the result in a Command.
 * getCommand() returns null when init() found no ClusterUtil, as after the no-argument
 * constructor, or no service by that name. Variable resolution maps each install_home reference to
 * an owning service and role, then to a pack and package file, then to an install directory. It
 * relies on a service-to-role index built from the service's cluster.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Command;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.PackDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.service.ActionsUtil;
import com.huawei.bigdata.om.controller.service.ReferenceOwner;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.util.ControllerUtil;
import com.huawei.bigdata.om.controller.util.MPPDBClientInfoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@Named("mppdbClientInfoCollectCommand")
public class MPPDBClientInfoCollectCommand
{
    private static final Logger LOG = LoggerFactory.getLogger(MPPDBClientInfoCollectCommand.class);
    private StackDefinitions stackDefinations;
    private PackDefinitions packDefinitions;
    private ClusterUtil clusterUtil;
    private Command command;
    private int clusterId;
    private String serviceName;
    private String script;
    private Cluster cluster;
    private ManagedService managedService;

    public Command getCommand() {
        return command;
    }

    public MPPDBClientInfoCollectCommand() {
    }

    public MPPDBClientInfoCollectCommand(Cluster cluster, String serviceName, StackDefinitions stackDefinations,
                                       PackDefinitions packDefinitions, ClusterUtil clusterUtil) {
        this.stackDefinations = stackDefinations;
        this.packDefinitions = packDefinitions;
        this.clusterUtil = clusterUtil;
        this.cluster = cluster;
        this.clusterId = cluster.getId();
        this.serviceName = serviceName;
        init();
    }

    /**
     * Returns early when clusterUtil is null, leaving managedService, script and command null; the
     * later steps dereference clusterUtil and managedService.
     */
    public void init() {
        if(null == clusterUtil){
            LOG.info("clusterUtil is null. ");
            return;
        }
        managedService = clusterUtil.getServiceByName(clusterId, serviceName);
        if (managedService != null) {

            String relativeScriptName = MPPDBClientInfoUtil.getMPPDBClientCollectScript(cluster);

            //here need to resolve local variables as relative script might have install_home variables in it.
            script = replaceRelativeScriptName(relativeScriptName);
            command = buildMPPDBClientCollectCommand();
        } else {
            LOG.info("MPPDBClientInfoCollectCommand managedService is null.");
        }

    }
    /**
     * The same resolved path is used both as the script and as the executable script; success and
     * failure handlers are left null.
     */
    private Command buildMPPDBClientCollectCommand() {
        Command newCommand = new Command();
        newCommand.setScript(script);
        newCommand.setExecutableScript(script);
        newCommand.setSuccess(null);
        newCommand.setIfFail(null);
        return newCommand;
    }

    /**
     * Resolves against the service's first role instance, so a service with no role instances
     * makes get(0) throw IndexOutOfBoundsException.
     */
    public String replaceRelativeScriptName(String scriptName) {
        Map<String, String> mPackMapping = clusterUtil.getComponentsPackMapping4Cluster(clusterId,false);
        ManagedCluster managedCluster = managedService.getAssociatedCluster();
        Map<String, Map<String, ManagedRole>> serviceMapping = getServiceMapping(managedCluster);
        List<ManagedRoleInstance> roleInstances = this.managedService.getRoleInstances();
        return resolveLocalVariables(roleInstances.get(0), mPackMapping, serviceMapping, scriptName);
    }

    /**
     * Returns the input unchanged when the local-variable pattern never matches. Otherwise only
     * install_home references are replaced, and a match whose resolution is empty is skipped.
     * Because appendReplacement and appendTail copy everything since the last replacement, a
     * skipped match stays in the output verbatim. For example, with two matches where only the
     * first resolves, the result holds the resolved path followed by the second reference as
     * written.
     */
    public String resolveLocalVariables(ManagedRoleInstance instance, Map<String, String> packMapping,
        Map<String, Map<String, ManagedRole>> serviceMapping, String value) {

        Matcher m = Constants.LOCAL_VARIABLES_PATTERN.matcher(value);
        if (!m.find()) {
            return value;
        }
        // The first find() consumed a match, so the matcher is reset to rescan from the start.
        m.reset();

        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String matchStr = m.group(1);
            String resolve;

            if (matchStr.contains("install_home")) {
                resolve = resolveLocalInstallVariable(instance, packMapping, serviceMapping, matchStr, true);
            }
            else {
                resolve = "";
            }

            if (StringUtils.isNotEmpty(resolve)) {
                // quoteReplacement keeps backslashes and dollar signs in a resolved path literal
                // instead of treating them as group references.
                m.appendReplacement(sb, Matcher.quoteReplacement(resolve));
            }

        }

        m.appendTail(sb);

        return sb.toString();
    }


    /**
     * Returns an empty string when the referenced service or role is missing from serviceMapping,
     * which leaves the reference unresolved in the caller. With isActualInstall true the actual
     * install home is derived from pack and package file name alone. With false the current
     * install home also depends on the process name built from cluster id, service id and role
     * name.
     */
    public String resolveLocalInstallVariable(ManagedRoleInstance instance, Map<String, String> packMapping,
        Map<String, Map<String, ManagedRole>> serviceMapping, String matchStr, boolean isActualInstall) {
        String resolve = "";
        ReferenceOwner referenceOwner = ActionsUtil.resolveReference(instance, serviceMapping, matchStr);
        String serviceName2 = referenceOwner.getServiceName();
        // Uses the service's component name when the cluster has the referenced service, otherwise
        // falls back to the referenced service name itself as the component key into packMapping.
        String componentName = instance.getAssociatedService().getAssociatedCluster().getService(serviceName2) == null ? serviceName2 : instance.getAssociatedService().getAssociatedCluster().getService(serviceName2).getComponentName();
        String pack = packMapping.get(componentName);
        String packageFileName = stackDefinations.getComponentPackageName(pack, componentName);
        String roleName = referenceOwner.getRoleName();

        Map<String, ManagedRole> rolemap = serviceMapping.get(serviceName2);
        if (rolemap == null) {
            LOG.warn("Not found service {} in serviceMapping, the mapping: {}", serviceName2, serviceMapping);
            return resolve;
        }
        ManagedRole role = rolemap.get(roleName);
        if (role == null) {
            LOG.warn("Not found role {} in serviceMapping, the mapping: {}", roleName, serviceMapping);
            return resolve;
        }
        int associatedClusterId = instance.getAssociatedService().getAssociatedCluster().getId();
        int serviceid = role.getAssociatedService().getId();
        String processName = ControllerUtil.getProcessName(associatedClusterId, serviceid, roleName);

        if (isActualInstall) {
            resolve = DeployViewUtil.getInstanceActualInstallHome(pack, packageFileName);
        } else {
            resolve = DeployViewUtil.getInstanceCurrentInstallHome(pack, packageFileName, processName);
        }
        return resolve;
    }



    /**
     * Indexes service name to role name to role across the cluster; with duplicate names a later
     * service or role replaces an earlier one in the HashMap.
     */
    private Map<String, Map<String, ManagedRole>> getServiceMapping(ManagedCluster cluster) {

        Map<String, Map<String, ManagedRole>> sMapping = new HashMap<String, Map<String, ManagedRole>>();

        for (ManagedService service : cluster.getServices()) {
            Map<String, ManagedRole> rolemap = new HashMap<String, ManagedRole>();
            sMapping.put(service.getName(), rolemap);
            for (ManagedRole role : service.getRoles()) {
                rolemap.put(role.getName(), role);
            }

        }
        return sMapping;

    }

    /**
     * Replaces the command built by init(), which matters when the no-argument constructor left it
     * null.
     */
    public void setCommand(Command command) {
        this.command = command;
    }
}
