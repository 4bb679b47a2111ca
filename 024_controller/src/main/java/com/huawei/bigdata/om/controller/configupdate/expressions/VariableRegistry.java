/*
 * Maps each expression variable name to the ICustomVariable object that resolves it, so a lookup
 * by name yields the resolver for that variable. The map is a single static HashMap filled once in
 * the static initializer, and both accessors read that same instance. Most keys are string
 * literals. Three keys come from the public constants of the web-server proxy variable classes,
 * which those classes also return from define(), so the key and define() stay in step. One
 * resolver object is created per name and shared by every caller.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import java.util.HashMap;
import java.util.Map;

public class VariableRegistry
{
    /**
     * Keys are variable names without braces, as the trailing comments show: {omip} is stored as
     * omip. A repeated key passed to put would replace the earlier resolver, so each name must
     * appear once to keep its intended handler.
     */
    private static Map<String, ICustomVariable> registry = new HashMap<>();

    /**
     * Runs once, during class initialization, before the accessors are first used by other
     * classes.
     */
    static
    {
        registry.put("BigdataSrvHome", new BigdataDataHomeVariable());
        registry.put("BigdataHome", new BigdataHomeVariable());
        registry.put("BigdataLogHome", new BigdataLogHomeVariable());
        registry.put("controller.ip", new ControllerIp());
        registry.put("controller.download.sftp.url", new ControllerProperty());
        registry.put("om.httpd.switch", new HttpdSwitch());
        registry.put("install_home", new InstallHomeVariable());
        registry.put("install_home_current", new InstallHomeCurrentVariable());
        registry.put("adapter_home", new AdapterHomeVariable());
        registry.put("conf_dir", new ConfDirVariable());
        registry.put("conf_dir_current", new ConfDirCurrentVariable());
        registry.put("instanceCount", new InstanceCountVariable());
        registry.put(
                "om.decommission.role.list", new DecommissionInstanceListVariable());
        registry.put("local.controller.ip", new LocalControllerIp());
        registry.put("om.maintain.ip", new MaintainIp());
        registry.put("master.ldap.ip", new MasterLdapIp());
        registry.put("master.ldap.port", new MasterLdapPort());
        registry.put("om.maintain.proxyip", new MaintainProxyIp());
        registry.put("om.maintain.proxyport", new MaintainProxyPort());
        registry.put("HIVE_DB_IP", new HiveDbIpProperty());
        registry.put("oldap.port", new OldapPortVariable());
        registry.put("oldap.server.pwd", new OldapPwdVariable());
        registry.put("kerberosRealm_cross_realm_enc_type", new CrossRealmEncTypeVariable());
        registry.put("oldap.pg_search_dn.pwd", new PgSearchDnPwdVariable());
        registry.put("kerberosRealm_default_realm", new DefaultRealmVariable());
        registry.put("kerberosRealm_peer_kdc_services", new PeerKdcServiceVariable());
        registry.put("kerberosRealm_peer_realm", new PeerRealmVariable());
        registry.put("kerberosRealm_peer_realms", new PeerRealmsVariable());
        registry.put("ldap.tls_protocol_min", new LdapTLSVariable());
        registry.put("pairName", new NameServiceVariable());
        registry.put("peer.controller.ip", new PeerControllerIp());
        registry.put("om.maintain.ssoip", new SsoServerIp());
        registry.put("om.maintain.ssoport", new SsoServerPort());
        // These three keys reuse their classes' constants, so renaming a constant changes both the
        // registry key and that class's define() result together.
        registry.put(WebServerHueProxyVariable.EXPRESSION_FOR_WS_HUEPORT, new WebServerHueProxyVariable());
        registry.put(WebServerProxyIp.EXPRESSION_FOR_WS_PROXYIP, new WebServerProxyIp());
        registry.put(WebServerProxyPort.EXPRESSION_FOR_WS_PROXYPORT, new WebServerProxyPort());
        registry.put("service_name", new ServiceNameVariable());
        registry.put("service_id", new ServiceIDVariable());
        registry.put("service_index", new ServiceIndexVariable());
        registry.put("service_rank", new ServiceRankVariable());
        registry.put("cluster_id", new ClusterIDVariable());
        registry.put("GaussHaModel", new GaussHaModelVariable());
        registry.put("third.lib", new ThirdLibVariable());
        registry.put("cluster_rank", new ClusterRankVariable());
        // run az environment variablization
        registry.put("om.az.switch", new AzSwitchVariable());
        registry.put("om.az.hdfs.directory.bpp.policy", new AzHdfsDirectoryVariable());
        registry.put("om.az.hdfs.topology.distance", new AzHdfsDistanceVariable());
        registry.put("om.az.hdfs.healthRatio", new AzHdfsHealthVariable());
        registry.put("om.az.yarn.allowControlAcrossZone", new AzYarnAllowControlVariable());
        registry.put("om.az.yarn.allowDataAcrossZone", new AzYarnAllowDataVariable());
        registry.put("om.az.yarn.health-checker.threshold", new AzYarnHealthVariable());
        registry.put("om.az.unhealthy-resourcezone.kill-applications.enabled", new AzYarnMigrateAzTaskVariable());
        registry.put("om.az.names", new AzNamesVariable());

        registry.put("oms.ip.model", new IPModelVariable());
        registry.put("om.java.stack.prefer", new JavaStackPreferVariable());
        registry.put("om.floatIpMode", new LoadBalanceSwitch());
        registry.put("om.loadBalanceAdaptPath", new LoadBalanceAdaptPath());

        // From here on, the trailing comments give the braced form each key matches; for example,
        // the text {ip} resolves through the entry stored under ip.
        registry.put("omip", new HostOMIP()); // matches {omip}
        registry.put("expansionHostname", new ExpansionHostname());
        registry.put("ip", new HostBusinessIP()); // matches {ip}
        registry.put("ip.autofit.ipv6",
                     new HostBusinessIPAutoFitIPv6()); // matches {ip.autofit.ipv6}
        registry.put("realhostname", new HostnameRealVariable()); // matches
                                                                  // {realhostname}
        registry.put("hostname", new HostnameVariable()); // matches
                                                          // {hostname}
        registry.put("rack", new RackVariable()); // matches {rack}
        registry.put("az_rack", new AzRackVariable()); // matches {az_rack}
        registry.put("AZ", new AzVariable());
        registry.put("AZ_Pri", new AzPriVariable());
        registry.put("plaintext_random_password",
                     new PlaintextRandomPasswordVariable());
    }

    /**
     * 获取所有变量
     *
     * @return 所有变量
     */
    public static Map<String, ICustomVariable> getCustomVariables()
    {
        // Returns the live registry map rather than a copy, so a caller that puts or removes
        // entries changes what every later lookup sees.
        return registry;
    }

    /**
     * 根据define获取对应的变量
     *
     * @param define 变量名
     * @return variable
     */
    public static ICustomVariable getCustomVariable(String define)
    {
        // Exact, case-sensitive lookup: "BigdataHome" returns the BigdataHomeVariable instance,
        // while "bigdatahome" or any unregistered name, including null, yields null, so callers
        // must check the result.
        return registry.get(define);
    }

}
