/*
 * Static helpers that turn an install or add-service request into the values and objects the
 * cluster setup needs. They scan the request's EnabledFeature list for names such as SAFE_MODE,
 * ENCRYPT_TYPE, OBS_INTEGRATION or omm_pwd. Host facts come from shell commands: the interface
 * holding the master1 IP, the mask and the gateway, with the interface and gateway lookups retried
 * every two seconds. constructServiceList4AddService fills an ApiServiceHostCreateRequest by
 * merging duplicate roles, converting configurations, adding floating IP settings read from the
 * Fi_floatIp.json resource and collecting pack names. The omm password path writes an encrypted
 * value into servicebroker.xml and then reloads ServiceBrokerConfig; apart from the static
 * constants, no state is shared.
 */
package com.huawei.bigdata.executor.service.step.utils;

import com.google.common.collect.Lists;
import com.huawei.bigdata.common.constant.EntityType;
import com.huawei.bigdata.distribution.util.CrypterUtil;
import com.huawei.bigdata.common.util.FileUtil;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.common.util.RegexUtil;
import com.huawei.bigdata.common.util.ShellUtil;
import com.huawei.bigdata.distribution.util.ValidateUtil;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.report.FIClient;
import com.huawei.bigdata.executor.service.beans.ficonfig.Config;
import com.huawei.bigdata.executor.service.beans.ficonfig.FloatIp;
import com.huawei.bigdata.executor.service.clustersetup.ClusterService;
import com.huawei.bigdata.executor.service.clustersetup.Configuration;
import com.huawei.bigdata.executor.service.clustersetup.Node;
import com.huawei.bigdata.executor.service.clustersetup.Role;
import com.huawei.bigdata.executor.service.clustersetup.RoleInstance;
import com.huawei.bigdata.executor.service.firequest.AddServicesRequest;
import com.huawei.bigdata.executor.service.firequest.ApiComponent;
import com.huawei.bigdata.executor.service.firequest.ApiComponents;
import com.huawei.bigdata.executor.service.firequest.ApiConfiguration;
import com.huawei.bigdata.executor.service.firequest.ApiInstanceGroupModel;
import com.huawei.bigdata.executor.service.firequest.ApiInstanceModel;
import com.huawei.bigdata.executor.service.firequest.ApiRoleModel;
import com.huawei.bigdata.executor.service.firequest.ApiServiceHostCreateRequest;
import com.huawei.bigdata.executor.service.firequest.ApiServiceModel;
import com.huawei.bigdata.executor.service.firequest.EnabledFeature;
import com.huawei.bigdata.executor.service.firequest.InstallRequest;
import com.huawei.bigdata.executor.service.firequest.Instance;
import com.huawei.bigdata.executor.service.firequest.MrsRole;
import com.huawei.bigdata.executor.service.firequest.NodeGroup;
import com.huawei.bigdata.executor.service.firequest.ServiceParam;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstallUtil {
    private static final Logger log = LoggerFactory.getLogger(InstallUtil.class);

    /**
     * Retry bound shared by calFloatIpCard and callGateway: a counter that starts at 0 continues
     * while it is at most this value, so 11 retries pass before the deciding one.
     */
    private static final int RUN_NUMS = 10;

    /**
     * Pause in milliseconds between two shell retries in calFloatIpCard and callGateway.
     */
    private static final int SLEEP_TIME = 2 * 1000;

    /**
     * Interface name returned by calFloatIpCard when no interface can be found or the wait is
     * interrupted.
     */
    private static final String DEFAULT_FLOAT_IP_CARD = "eth0";

    /**
     * File read whole by calNtpServerIp and searched for an ntp_server_ip= entry.
     */
    private static final String EXECUTOR_CONFIG = "/tmp/executor_config";

    /**
     * Returned by calEncryptType when no ENCRYPT_TYPE feature carries a configuration.
     */
    private static final String DEFAULT_ENCRYPT_TYPE = "generalCipher";

    private static final String NAME_ENCRYPT_TYPE = "ENCRYPT_TYPE";

    private static final String OMM_PWD = "omm_pwd";

    /**
     * The relative part is appended directly with no leading slash, so the executor tomcat root
     * constant must end with a path separator for this to name the file inside webapps.
     */
    private static final String SERVICE_BROKER_FILE = com.huawei.bigdata.common.constant.FiConstant.EXECUTOR_TOMCAT_ROOT_DEFAULT + "webapps/executor/WEB-INF/classes/servicebroker.xml";

    /**
     * Marks a lake-format link value as a placeholder: it must start and end with '#' and have at
     * least one character between them, so "#x#" matches but "##" does not.
     */
    public static final Pattern LAKE_FORMAT_PAT = Pattern.compile("^#.*.#$");

    /**
     * Only groups whose name is exactly master_node_default_group contribute; their instances are
     * appended in group order, and an empty list comes back when no such group exists.
     */
    public static List<Instance> calMasterInstances(List<NodeGroup> nodeGroups) {
        List<Instance> masterInstances = new ArrayList<>();
        for (NodeGroup nodeGroup : nodeGroups) {
            if (StringUtils.equals("master_node_default_group", nodeGroup.getGroup())) {
                masterInstances.addAll(nodeGroup.getInstances());
            }
        }
        return masterInstances;
    }

    /**
     * Cluster scale is the total instance count over all node groups, e.g. groups of 3 and 5
     * instances give 8.
     */
    public static int calClusterScales(List<NodeGroup> nodeGroups) {
        int clusterScale = 0;
        for (NodeGroup nodeGroup : nodeGroups) {
            clusterScale = clusterScale + nodeGroup.getInstances().size();
        }
        return clusterScale;
    }

    /**
     * Asks FIClient for each hostname; if several instances qualify, the last one's IP is kept. An
     * empty result throws IllegalArgumentException, so callers never get a blank IP.
     */
    public static String calMaster1Ip(List<Instance> masterInstances) {
        String ipMaster1 = "";
        for (Instance instance : masterInstances) {
            if (FIClient.getFiClient().isMaster1(instance.getHostname())) {
                ipMaster1 = instance.getIp();
            }
        }
        if (ValidateUtil.isEmpty(ipMaster1)) {
            log.error("master1 ip can't be empty.");
            throw new IllegalArgumentException("master1 ip can't be empty.");
        }
        return ipMaster1;
    }

    /**
     * Same scan as calMaster1Ip but with isMaster2; the last matching instance wins and no match
     * throws IllegalArgumentException.
     */
    public static String calMaster2Ip(List<Instance> masterInstances) {
        String ipMaster2 = "";
        for (Instance instance : masterInstances) {
            if (FIClient.getFiClient().isMaster2(instance.getHostname())) {
                ipMaster2 = instance.getIp();
            }
        }
        if (ValidateUtil.isEmpty(ipMaster2)) {
            log.error("master2 ip can't be empty.");
            throw new IllegalArgumentException("master2 ip can't be empty.");
        }
        return ipMaster2;
    }

    /**
     * Looks the instance name up in the request's extra-resource floatIps map; a missing or empty
     * entry throws instead of returning blank.
     */
    public static String getInstanceFloatIp(String instanceName, InstallRequest installRequest) {
        String wsFloatIp = installRequest.getExtraResource().getFloatIps().get(instanceName);
        if (ValidateUtil.isEmpty(wsFloatIp)) {
            log.error("role {} wsFloat ip can't be empty.", instanceName);
            throw new IllegalArgumentException("wsFloat ip can't be empty.");
        }
        return wsFloatIp;
    }

    public static String calModel(List<EnabledFeature> enabledFeatures) {
        String model = "NoSec";
        for (EnabledFeature enabledFeature : enabledFeatures) {
            if (enabledFeature.getName().equals("SAFE_MODE")) {
                model = "Sec";
                break;
            }
        }
        return model;
    }

    /**
     * Takes the value of the first configuration of the first ENCRYPT_TYPE feature that has any
     * configuration; an ENCRYPT_TYPE feature with a null or empty config list is skipped and the
     * search goes on.
     */
    public static String calEncryptType(List<com.huawei.bigdata.executor.service.firequest.EnabledFeature> enabledFeatures) {
        for (EnabledFeature enabledFeature : enabledFeatures) {
            if (!StringUtils.equals(enabledFeature.getName(), NAME_ENCRYPT_TYPE)) {
                continue;
            }

            List<Configuration> configs = enabledFeature.getConfig();
            if (configs != null && configs.size() > 0) {
                return configs.get(0).getValue();
            }
        }
        return InstallUtil.DEFAULT_ENCRYPT_TYPE;
    }


    /**
     * True only when a feature is named exactly DLCATALOG_ENABLE; its configuration is not read.
     */
    public static boolean calDlcatalogEnable(List<EnabledFeature> enabledFeatures) {
        for (EnabledFeature enabledFeature : enabledFeatures) {
            if (enabledFeature.getName().equals("DLCATALOG_ENABLE")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Yields "eip_enabled" when any feature is named ELASTIC_IP, else "eip_disabled".
     */
    public static String calEipFeature(List<EnabledFeature> enabledFeatures) {
        String eipFeature = "eip_disabled".toLowerCase(Locale.ROOT);
        for (EnabledFeature enabledFeature : enabledFeatures) {
            if (enabledFeature.getName().equals("ELASTIC_IP")) {
                eipFeature = "eip_enabled".toLowerCase(Locale.ROOT);
                break;
            }
        }
        return eipFeature;
    }

    /**
     * Every OBS_INTEGRATION feature is searched with no early exit, so the last uds_url entry
     * found wins; with none, the result is the empty string.
     */
    public static String calUdsUrl(List<EnabledFeature> enabledFeatures) {
        String udsUrl = "";
        for (EnabledFeature enabledFeature : enabledFeatures) {
            if (enabledFeature.getName().equals("OBS_INTEGRATION")) {
                for (Configuration configuration : enabledFeature.getConfig()) {
                    if (configuration.getName().equals("uds_url")) {
                        udsUrl = configuration.getValue();
                    }
                }
            }
        }
        return udsUrl;
    }

    /**
     * Finds the interface that holds the master1 IP by taking the last field of the matching "ip
     * addr" line. On a blank result it reruns every 2 s: 11 retries pass freely and a 12th
     * decides, so about 24 s of sleep before falling back to eth0. An interrupted sleep is logged,
     * keeps the interrupt status and falls back to eth0 at once.
     */
    public static String calFloatIpCard(String master1Ip) throws IOException {
        // grep -w matches the quoted IP only as a whole word, and awk prints the last field of
        // that line, which on an inet line of ip addr is the interface label.
        String floatIpCard = ShellUtil.runCommand("ip addr | grep -B0 -w -e " + quoteShellArg(master1Ip) + " | awk '{print $NF}'");
        int i = 0;
        while (StringUtils.isBlank(floatIpCard)) {
            try {
                Thread.sleep(InstallUtil.SLEEP_TIME);
            } catch (InterruptedException e) {
                log.error("", e);
                Thread.currentThread().interrupt();
                floatIpCard = InstallUtil.DEFAULT_FLOAT_IP_CARD;
                break;
            }

            // Reruns the same lookup after each pause; the counter check below lets the loop
            // continue while the result is still blank.
            floatIpCard = ShellUtil.runCommand("ip addr | grep -B0 -w -e " + quoteShellArg(master1Ip) + " | awk '{print $NF}'");
            if (i <= RUN_NUMS) {
                i++;
                continue;
            }

            if (StringUtils.isBlank(floatIpCard)) {
                log.warn("obtain floatIpCard is blank, ip addr: {}.", ShellUtil.runCommand("ip addr"));
                floatIpCard = InstallUtil.DEFAULT_FLOAT_IP_CARD;
            }
            break;
        }

        return floatIpCard;
    }

    /**
     * Wraps the argument in single quotes and turns each embedded quote into '\'' so the shell
     * reads it literally; for example a'b becomes 'a'\''b', and null becomes ''.
     */
    private static String quoteShellArg(String arg) {
        return "'" + StringUtils.defaultString(arg).replace("'", "'\\''") + "'";
    }

    public static String calMask() throws IOException {
        String mask = ShellUtil.runCommand("/sbin/ifconfig |grep 'inet'|grep -v 'inet6'|grep -v 127.0.0.1|awk 'NR==1{print $4}'|tr -d 'Mask:'");
        if (ValidateUtil.isEmpty(mask)) {
            throw new IllegalArgumentException("mask can't be empty.");
        }
        return mask;
    }

    /**
     * Reads the gateway column of route lines whose flags contain UG but not UGH, which selects
     * gateway routes and not host routes.
     */
    public static String callGateway() throws IOException {
        String gateWay = ShellUtil.runCommand("route -n | grep 'UG'|grep -v 'UGH'|awk '{print $2}'");
        int i = 0;
        while (StringUtils.isBlank(gateWay)) {
            try {
                Thread.sleep(InstallUtil.SLEEP_TIME);
            } catch (InterruptedException e) {
                log.error("", e);
                Thread.currentThread().interrupt();
                // After an interrupt the loop stops with a blank value, so the emptiness check
                // below throws IllegalArgumentException.
                break;
            }

            gateWay = ShellUtil.runCommand("route -n | grep 'UG'|grep -v 'UGH'|awk '{print $2}'");
            // Same counting as calFloatIpCard: 11 retries pass freely, and the 12th is final
            // whether or not it succeeded.
            if (i <= RUN_NUMS) {
                i++;
                continue;
            }

            if (StringUtils.isBlank(gateWay)) {
                log.error("Failed to get gateway, route -n is {}.", ShellUtil.runCommand("route -n"));
            }
            break;
        }

        // Unlike calFloatIpCard there is no default value here; a gateway still blank after all
        // retries or an interrupt throws.
        if (ValidateUtil.isEmpty(gateWay)) {
            throw new IllegalArgumentException("Gateway can't be empty.");
        }
        return gateWay;
    }

    /**
     * Hyphens become underscores and letters are upper-cased, so a cluster id "ab-12" gives
     * "AB_12.COM".
     */
    public static String calDomainName(String clusterId) {
        return clusterId.replace('-', '_').toUpperCase(Locale.ROOT) + ".COM";
    }

    public static String calNtpServerIp() throws IOException {
        String executorConfig = FileUtil.readFile(InstallUtil.EXECUTOR_CONFIG);
        // The result is the text captured by the group after "ntp_server_ip=", as extracted by
        // RegexUtil from the whole file contents.
        return RegexUtil.getRegexString(executorConfig, "ntp_server_ip=(.*?)$");
    }

    /**
     * Builds one ClusterService per component name, each holding one Role per role name listed in
     * compWithRole, and each of those holding one RoleInstance per node in roleToInstance. Every
     * component name must be a key of compWithRole, and every role name a key of roleToInstance;
     * otherwise the for loop iterates null and throws NullPointerException.
     */
    public static List<ClusterService> calClusterServices(Map<String, List<Node>> roleToInstance, Set<String> compNames, Map<String, List<String>> compWithRole) {
        List<ClusterService> serviceList = Lists.newArrayList();
        for (String compName : compNames) {
            ClusterService clusterService = new ClusterService();
            List<Role> roleList = Lists.newArrayList();
            for (String roleName : compWithRole.get(compName)) {
                Role role = new Role();
                role.setName(roleName);
                List<RoleInstance> roleInstances = Lists.newArrayList();
                for (Node node : roleToInstance.get(roleName)) {
                    // Each instance starts with a null second argument and its own empty list, and
                    // service and role configurations are also empty lists, so callers can fill
                    // them in later.
                    roleInstances.add(new RoleInstance(node, null, new ArrayList<>()));
                }
                role.setConfigurations(new ArrayList<>());
                role.setRoleInstanceList(roleInstances);
                roleList.add(role);
            }
            clusterService.setName(compName);
            clusterService.setConfigurations(new ArrayList<>());
            clusterService.setRoleList(roleList);
            serviceList.add(clusterService);
        }
        return serviceList;
    }

    /**
     * The stream is collected, so peek runs for every host, and the request receives the same host
     * objects, changed in place. Each host's IP is set to its business IP, and its rack comes from
     * FIClient's host info.
     */
    public static void constructNodeList4AddService(AddServicesRequest addServicesRequest, ApiServiceHostCreateRequest apiServiceHostCreateRequest) {
        AtomicReference<String> hostName = new AtomicReference<>();
        apiServiceHostCreateRequest.setHosts(addServicesRequest.getHosts().stream().peek(host -> {
            try {
                hostName.set(host.getHostName());
                host.setHostName(hostName.get());
                host.setIp(host.getBusinessIp());
                host.setDiskNum(host.getDiskNum());
                host.setRack(FIClient.getFiClient().getHostInfo(hostName.get()).getRack());
            } catch (Exception e) {
                // A failed rack lookup is only logged; that host stays in the list with whatever
                // fields were set before the failure.
                log.error("Get host info of {} error!", hostName, e);
            }
        }).collect(Collectors.toList()));
    }

    /**
     * Maps each requested service onto an ApiServiceModel whose component id and dependencies come
     * from the FIClient component of the same name, and each role onto an ApiRoleModel with one
     * instance per IP. The pack names of all components are gathered into a set, so a pack shared
     * by several services is listed once. A service name with no matching component makes
     * apiComponent null and the build fails.
     */
    public static void constructServiceList4AddService(AddServicesRequest addServicesRequest, ApiServiceHostCreateRequest apiServiceHostCreateRequest) throws Exception {
        Map<String, ApiComponent> comps = getComponents();
        AtomicReference<ApiServiceModel> apiServiceModel = new AtomicReference<>();
        AtomicReference<ApiComponent> apiComponent = new AtomicReference<>();
        AtomicReference<ApiRoleModel> apiRoleModel = new AtomicReference<>();
        // One-element arrays and AtomicReferences give the lambdas mutable holders; each lambda
        // sets a fresh object before using it, so no value carries over between services or roles.
        ApiInstanceModel[] apiInstanceModel = new ApiInstanceModel[]{null};
        ApiInstanceGroupModel[] apiInstanceGroupModel = new ApiInstanceGroupModel[]{null};
        Set<String> packs = new HashSet<>();
        apiServiceHostCreateRequest.setServices(addServicesRequest.getServicesParamList().stream().map(service -> {
            apiComponent.set(comps.get(service.getName()));
            apiServiceModel.set(new ApiServiceModel());
            apiServiceModel.get().setName(service.getName());
            apiServiceModel.get().setDisplayName(service.getName());
            apiServiceModel.get().setComponentId(apiComponent.get().getComponentId());
            apiServiceModel.get().setComponentName(service.getName());
            apiServiceModel.get().setDependOnServices(apiComponent.get().getDepends());
            apiServiceModel.get().setConfigurations(convertToApiConfigurations(service.getServiceConfig()));
            // Runs before the roles are mapped so that repeated entries for one role name become a
            // single ApiRoleModel carrying all their IPs.
            rebuildServiceRoles(service);
            packs.add(calPackName(apiComponent.get()));
            apiServiceModel.get().setRoles(service.getRoles().stream().map(role -> {
                apiRoleModel.set(new ApiRoleModel());
                apiRoleModel.get().setName(role.getName());
                apiRoleModel.get().setInstances(role.getIps().stream().map(ip -> {
                    apiInstanceModel[0] = new ApiInstanceModel();
                    apiInstanceModel[0].setIp(ip);
                    // Instances and the single instance group share the name "<role>-DEFAULT",
                    // e.g. role DN gives "DN-DEFAULT", which ties every instance to that group.
                    apiInstanceModel[0].setInstanceGroupName(String.format(Locale.getDefault(), "%s-DEFAULT", role.getName()));
                    return apiInstanceModel[0];
                }).collect(Collectors.toList()));
                apiInstanceGroupModel[0] = new ApiInstanceGroupModel();
                apiInstanceGroupModel[0].setName(String.format(Locale.getDefault(), "%s-DEFAULT", role.getName()));
                apiRoleModel.get().setInstanceGroups(Collections.singletonList(apiInstanceGroupModel[0]));
                apiRoleModel.get().setConfigurations(convertToApiConfigurations(role.getRoleConfig()));
                // Only roles carrying a config get floating IP settings; these may be added to the
                // role's or to the service's configurations.
                if (ObjectUtils.isNotEmpty(role.getConfig())) {
                    getRoleConfiguration(role, apiRoleModel.get(), apiServiceModel.get());
                }
                return apiRoleModel.get();
            }).collect(Collectors.toList()));
            return apiServiceModel.get();
        }).collect(Collectors.toList()));
        // 设置packs
        apiServiceHostCreateRequest.setPacks(new ArrayList<>(packs));
    }

    /**
     * Merges role entries that share a name: the first entry is kept, and later entries append
     * their IPs and any non-null role configs to its lists, changing that first object in place.
     * The rebuilt list comes from HashMap values, so its order need not follow the input order. If
     * a later entry has configs, the first entry's roleConfig must be a non-null list.
     */
    private static void rebuildServiceRoles(ServiceParam service) {
        AtomicReference<Map<String, MrsRole>> serviceRoles = new AtomicReference<>();
        AtomicReference<MrsRole> origin = new AtomicReference<>();
        serviceRoles.set(new HashMap<>(service.getRoles().size()));
        service.getRoles().forEach(role -> {
            if (MapUtils.isEmpty(serviceRoles.get()) || ObjectUtils.isEmpty(serviceRoles.get().get(role.getName()))) {
                serviceRoles.get().put(role.getName(), role);
            } else {
                origin.set(serviceRoles.get().get(role.getName()));
                origin.get().getIps().addAll(role.getIps());
                Optional<List<Configuration>> roleConfigs = Optional.ofNullable(role.getRoleConfig());
                roleConfigs.ifPresent(r-> origin.get().getRoleConfig().addAll(r));
                serviceRoles.get().put(role.getName(), origin.get());
            }
        });
        service.setRoles(new ArrayList<>(serviceRoles.get().values()));
    }

    /**
     * Null or empty input yields a new, empty ArrayList, never null, so later addAll calls on the
     * resulting configurations have a growable list. Each configuration's group becomes the config
     * file.
     */
    private static List<ApiConfiguration> convertToApiConfigurations(List<Configuration> configurations) {
        List<ApiConfiguration> apiConfigurations = new ArrayList<>();
        if (CollectionUtils.isEmpty(configurations)) {
            return apiConfigurations;
        }
        for (Configuration config : configurations) {
            ApiConfiguration apiConfiguration = new ApiConfiguration();
            apiConfiguration.setName(config.getName());
            apiConfiguration.setValue(config.getValue());
            apiConfiguration.setConfigFile(config.getConfigGroup());
            apiConfigurations.add(apiConfiguration);
        }
        return apiConfigurations;
    }

    /**
     * Cuts the component id at its last underscore, e.g. "Pack_X_7" gives "Pack_X"; an id with no
     * underscore makes lastIndexOf return -1 and substring throws.
     */
    private static String calPackName(ApiComponent apiComponent) {
        return apiComponent.getComponentId().substring(0, apiComponent.getComponentId().lastIndexOf("_"));
    }

    /**
     * Indexes FIClient's components by component name; when two components share a name, the later
     * one replaces the earlier.
     */
    private static Map<String, ApiComponent> getComponents() throws Exception {
        ApiComponents apiComponents = FIClient.getFiClient().getComponents();
        Map<String, ApiComponent> comps = new HashMap<>(apiComponents.getComponents().size());
        apiComponents.getComponents().forEach(comp -> {
            ApiComponent component = comps.put(comp.getComponentName(), comp);
        });
        return comps;
    }

    private static void getRoleConfiguration(MrsRole role, ApiRoleModel apiRoleModel, ApiServiceModel apiServiceModel) {
        // 创建角色名与配置项的映射
        try {
            // The resource is read and parsed again for every role that reaches this method; an
            // IOException is only logged, and that role then gets no floating IP settings.
            String allFloatIpConfigs = FileUtil.readFile(InstallUtil.class.getClassLoader().getResource("Fi_floatIp.json").getPath());
            // 将json转换成java对象
            Config config = JsonUtils.toJavaBean(allFloatIpConfigs, Config.class);
            Map<String, FloatIp> roleMapFloatIp = getRoleMapFloatIp(config);
            String roleName = role.getName();
            if (roleMapFloatIp.containsKey(roleName)) {
                log.info("Setting the floating IP address for role {}.", roleName);
                FloatIp floatIpConfig = roleMapFloatIp.get(roleName);
                // The role's config value is the floating IP itself; the FloatIp entry names the
                // keys and the file they belong to.
                Collection<? extends ApiConfiguration> apiConfigurations = constructApiFloatConfig(floatIpConfig, role.getConfig().getValue());
                // A bearer entity equal to the SERVICE entity name, ignoring case, puts the
                // settings on the service model; any other value puts them on the role model.
                if (floatIpConfig.getBearerEntity().toLowerCase(Locale.ROOT).equals(EntityType.SERVICE.getName())) {
                    apiServiceModel.getConfigurations().addAll(apiConfigurations);
                } else {
                    apiRoleModel.getConfigurations().addAll(apiConfigurations);
                }
            }
        } catch (IOException e) {
            log.error("", e);
        }
    }

    /**
     * Keys each FloatIp entry by role name; a role listed twice keeps the last entry.
     */
    public static Map<String, FloatIp> getRoleMapFloatIp(Config config) {
        List<FloatIp> floatIpList = config.getFloatIpList();
        Map<String, FloatIp> floatIpMap = new HashMap<>();
        for (FloatIp floatIp : floatIpList) {
            floatIpMap.put(floatIp.getRoleName(), floatIp);
        }
        return floatIpMap;
    }

    /**
     * Produces up to two configurations in the FloatIp's config file: the floating IP key set to
     * the given value, and the mediator key set to the current gateway. Each is skipped when its
     * key name is empty.
     */
    public static Collection<? extends  Configuration> constructFloatConfig(FloatIp floatIpConfig, String floatIpValue) {
        List<Configuration> configurations = new ArrayList<>();
        String configFile = floatIpConfig.getConfigFile();
        String floatIpConfigName = floatIpConfig.getFloatIp();
        String mediatorIpConfigName = floatIpConfig.getMediatorIp();
        if (StringUtils.isNotEmpty(floatIpConfigName)) {
            Configuration floatIPConfig = new Configuration(floatIpConfigName, floatIpValue, configFile);
            configurations.add(floatIPConfig);
        }
        try {
            if (StringUtils.isNotEmpty(mediatorIpConfigName)) {
                // callGateway can block for the full retry period; only its IOException is caught
                // here, so an IllegalArgumentException for a missing gateway reaches the caller.
                Configuration mediatorIpConfig = new Configuration(mediatorIpConfigName, callGateway(), configFile);
                configurations.add(mediatorIpConfig);
            }
        } catch (IOException e) {
            log.error("Failed to get gateway");
        }
        return configurations;
    }

    /**
     * Same two entries as constructFloatConfig, built as ApiConfiguration for the add-service
     * request.
     */
    public static Collection<? extends ApiConfiguration> constructApiFloatConfig(FloatIp floatIpConfig, String floatIpValue) {
        List<ApiConfiguration> configurations = new ArrayList<>();
        String configFile = floatIpConfig.getConfigFile();
        String floatIpConfigName = floatIpConfig.getFloatIp();
        String mediatorIpConfigName = floatIpConfig.getMediatorIp();
        if (StringUtils.isNotEmpty(floatIpConfigName)) {
            // The config file is passed first here, whereas the Configuration constructor in
            // constructFloatConfig takes it last.
            ApiConfiguration floatIPConfig = new ApiConfiguration(configFile, floatIpConfigName, floatIpValue);
            configurations.add(floatIPConfig);
        }
        try {
            if (StringUtils.isNotEmpty(mediatorIpConfigName)) {
                ApiConfiguration mediatorIpConfig = new ApiConfiguration(configFile, mediatorIpConfigName, callGateway());
                configurations.add(mediatorIpConfig);
            }
        } catch (IOException e) {
            log.error("Failed to get gateway");
        }
        return configurations;
    }

    /**
     * Gives the NameNode role three s3service settings: the endpoint set to the UDS URL, plus
     * fixed HTTP and HTTPS ports.
     */
    public static List<Configuration> constructRoleConfigurations4NameNode(String udsUrl) {
        List<Configuration> nameNodeConfList = Lists.newArrayList();
        nameNodeConfList.add(new Configuration("s3service.s3-endpoint", udsUrl));
        // 端口默认80
        nameNodeConfList.add(new Configuration("s3service.s3-endpoint-http-port", "80"));
        // 端口默认443
        nameNodeConfList.add(new Configuration("s3service.s3-endpoint-https-port", "443"));
        return nameNodeConfList;
    }

    /**
     * 设置servicebroker omm超级用户密码
     *
     * @param enabledFeatures enabledFeatures
     */
    public static void processOmmLoginPwd(List<EnabledFeature> enabledFeatures) {
        // Empty unless an omm_pwd feature carries a configuration; the value comes back trimmed.
        String ommLoginPwd = calOmmLoginPwd(enabledFeatures);
        // 输入密码为空，则直接退出
        if (StringUtils.isEmpty(ommLoginPwd)) {
            log.warn("Receive empty omm password, skip to modify servicebroker.xml.");
            return;
        }
        // 更新servicebroke里的密码
        updateServiceBrokerItem("omm.default.password", ommLoginPwd);
        // 重新加载配置
        ServiceBrokerConfig.reloadConfig();
    }

    /**
     * Rewrites the whole file: every line is read into memory, and the line right after each name
     * element matching name (trimmed, ignoring case) has its content replaced by a value element
     * holding the encrypted value. Leading indentation is kept, e.g. "    <value>old</value>"
     * becomes "    <value>ENC</value>".
     */
    private static void updateServiceBrokerItem(String name, String value) {
        File file = new File(SERVICE_BROKER_FILE);
        // 找不到servicebroker.xml文件
        if (!file.exists()) {
            log.error("servicebroker.xml does not exists, please check.");
            return;
        }

        log.info("Begin to modify {} in servicebroker.xml.", name);
        StringBuilder sb = new StringBuilder();
        String namePattern = "<name>" + name + "</name>";
        // The value is encrypted with CrypterUtil once, and that same text is written for every
        // match.
        String valuePattern = "<value>" + CrypterUtil.encrypt(value) + "</value>";

        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            boolean findName = false;
            // 读取文件行
            while ((line = br.readLine()) != null) {
                // 如果找到name pattern，则把下一行值修改
                if (findName) {
                    // If the line after the name is blank, trim() yields "", which
                    // StringUtils.replace treats as nothing to find, so the line stays as it is
                    // and the flag is still cleared.
                    line = StringUtils.replace(line, line.trim(), valuePattern);
                    findName = false;
                }
                // 找到name pattern变量
                if (StringUtils.equalsIgnoreCase(line.trim(), namePattern)) {
                    findName = true;
                }
                // 拼接新文件
                sb.append(line);
                sb.append(System.getProperty("line.separator"));
            }
        } catch (IOException e) {
            log.error("", e);
            // A read failure returns before the writer opens, so the file on disk stays as it was.
            return;
        }
        // 写入完整内容
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(file, false))) {
            bw.write(sb.toString());
        } catch (IOException e) {
            log.error("", e);
        }
    }

    /**
     * Only the first omm_pwd feature with a non-empty config list counts; "" signals that no
     * password was given.
     */
    private static String calOmmLoginPwd(List<EnabledFeature> enabledFeatures) {
        for (EnabledFeature enabledFeature : enabledFeatures) {
            if (!StringUtils.equals(enabledFeature.getName(), OMM_PWD)) {
                continue;
            }

            List<Configuration> configs = enabledFeature.getConfig();
            if (configs != null && configs.size() > 0) {
                return configs.get(0).getValue().trim();
            }
        }
        return "";
    }

    /**
     * Creates one Configuration per lake-format config, in the same order and in that config's
     * file. A placeholder link value looks up the flag in enabledParameters; any other link value
     * is used literally.
     */
    public static Collection<? extends Configuration> constructLakeFormatConfig(List<com.huawei.bigdata.executor.service.beans.ficonfig.lakeformat.Config> configs, Map<String, String> enabledParameters) {
        List<Configuration> configurations = new ArrayList<>();
        for (com.huawei.bigdata.executor.service.beans.ficonfig.lakeformat.Config config : configs) {
            String configName = config.getConfigName();
            String configFile = config.getConfigFile();
            String linkValue = config.getLinkValue();
            String configValue = "";
            if (LAKE_FORMAT_PAT.matcher(linkValue).matches()) {
                // Removes every '#' and lower-cases the rest, so "#Kms_Url#" looks up "kms_url".
                String linkFlag = linkValue.replace("#", "").toLowerCase(Locale.ROOT);
                if (enabledParameters.containsKey(linkFlag)) {
                    configValue = enabledParameters.get(linkFlag);
                } else {
                    // The configuration is still added, with an empty value, when no parameter
                    // matches.
                    log.warn("configuration {} cannot find the corresponding value.", configName);
                }
            } else {
                configValue = linkValue;
            }
            Configuration configuration = new Configuration(configName, configValue, configFile);
            configurations.add(configuration);
        }
        return configurations;
    }

}
