/*
 * Renders a Kerberos krb5-style configuration text from a ConfigGroup, whose map sends each
 * setting key to an inner map holding the setting under "value", and writes that same text to
 * every file listed in replicate.configurations.filenames inside the given directory. create reads
 * the IP mode into the isIpv6 field before anything else, because getIpAndPortByIpMode reads that
 * flag while the realm and kdcdefaults lines are built. The text is built in four steps.
 * constructKerberosFiles copies the keys into a KerberosFile holder, validateParams rejects
 * missing required keys, constructValueData parses the optional peer realm JSON, and
 * buildPropertyResult joins the sections. After the files are written, an optional shell script is
 * run to sync the client copy.
 */
package com.huawei.bigdata.om.common.conf;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.SyncIOUtil;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.common.data.ValueData;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configurer used only through create; isIpv6 is instance state that each create call resets
 * before it is read.
 */
public class KerberosFileConfigurer implements Configurer {
    /**
     * logger
     */
    private static final Logger LOG = LoggerFactory.getLogger(KerberosFileConfigurer.class);

    /**
     * field value string
     */
    private static final String FIELD_VALUE = "value";

    /**
     * File extension, default is *.conf.
     */
    protected String fileExtension = ".conf";

    /**
     * isIpv6 flag
     */
    private boolean isIpv6 = false;

    /**
     * Updating is not supported.
     *
     * @param config configuration
     */
    @Override
    public void update(ConfigGroup config) throws IOException {
        // Because this always throws, files can only be produced with create, which rewrites each
        // target file from the start.
        throw new UnsupportedOperationException("Update operation not suppoerted yet.");
    }

    /**
     * Save configuration
     *
     * @param config  configuration
     * @param confDir configuration directory
     */
    @Override
    public void create(ConfigGroup config, File confDir) throws IOException {
        // Only confDir is checked here; a null config fails with NullPointerException on the next
        // line.
        Preconditions.checkNotNull(confDir);

        // Each entry maps a key such as default_realm to an inner map; the setting itself sits
        // under the "value" entry, as getValueByConfigKey also assumes.
        Map<String, Map<String, String>> configs = config.getConfig();
        //If is IPv6 ,need to add [] for IP
        String ipMode = configs.containsKey("kerberos.ip.mode")
            ? configs.get("kerberos.ip.mode").get(FIELD_VALUE) : "";
        // A missing kerberos.ip.mode key gives an empty mode and so IPv4 handling; the match
        // ignores case, so "ipv6" also enables bracketing.
        isIpv6 = ipMode.equalsIgnoreCase("IPv6");
        // get property fileContent to write
        String fileContent = constructPropertyFile(configs);

        //Write property to each file
        String[] fileNames = configs.get("replicate.configurations.filenames").get(FIELD_VALUE).split(",");

        // The content is built once before this loop, so every file gets identical bytes, and a
        // validation failure throws before any file is opened. Names are trimmed and suffixed,
        // e.g. "krb5, kdc" becomes krb5.conf and kdc.conf.
        for (String fileName : fileNames) {
            fileName = fileName.trim() + fileExtension;
            // FileOutputStream truncates an existing file, and try-with-resources closes the
            // stream even when the write or the sync throws.
            try (FileOutputStream fos = new FileOutputStream(confDir + File.separator + fileName)) {
                fos.write(fileContent.getBytes("UTF-8"));
                // The sync runs while the stream is still open, before the try block closes it.
                SyncIOUtil.sync(fos);
            }
        }

        //Synchronize the krb5.conf for client
        LOG.info("Begin to synchronize krb5.conf.");
        // This is reached only after every file is written; an IOException from any write
        // propagates and the script does not run.
        synKrbClientKrbConf(config);
        LOG.info("End to synchronize krb5.conf.");
    }

    /**
     * The order matters. Validation runs after the holder is filled and before rendering, so a
     * missing required key ends in IllegalArgumentException and no partial text is produced.
     */
    private String constructPropertyFile(Map<String, Map<String, String>> configs) {
        // Logs the whole config map at debug level, including every setting value.
        LOG.debug("Begion to construct profile by configs={}", configs);
        KerberosFile kerberosFile = constructKerberosFiles(configs);

        //Check whether the required parameters are passed
        validateParams(kerberosFile);

        // The result stays null when peer_realms_conf is absent, and both splicRealms and
        // splicDomainRealm check for that.
        ValueData[] valueDatas = constructValueData(kerberosFile);

        return buildPropertyResult(kerberosFile, valueDatas);
    }

    /**
     * In IPv6 mode this splits at the last colon and wraps the host in brackets, e.g.
     * "fe80::1:21732" gives host "fe80::1" and port "21732", which yields "[fe80::1]:21732". In
     * IPv4 mode the input is returned unchanged. In IPv6 mode the input must contain a colon, or
     * substring throws StringIndexOutOfBoundsException.
     */
    private String getIpAndPortByIpMode(String inputString) {
        String parsedIpAndPort = inputString;
        StringBuilder strBuilder = new StringBuilder();
        if (isIpv6) {
            int splitIndex = inputString.lastIndexOf(":");
            String splitIp = inputString.substring(0, splitIndex).trim();
            // A blank host, or one already starting or ending with a bracket such as
            // "[fe80::1]:88", is returned as given so brackets are never doubled.
            if (!StringUtils.isNotBlank(splitIp) || splitIp.startsWith("[") || splitIp.endsWith("]")) {
                return parsedIpAndPort;
            }
            // Everything after the last colon is the port; it is trimmed before being appended.
            String splitPort = inputString.substring(splitIndex + 1);
            strBuilder.append("[");
            strBuilder.append(splitIp);
            strBuilder.append("]");
            strBuilder.append(":");
            strBuilder.append(splitPort.trim());

            parsedIpAndPort = strBuilder.toString();
        }
        return parsedIpAndPort;
    }

    /**
     * Sections are emitted in this fixed order: kdcdefaults (optional), libdefaults, realms,
     * domain_realm, logging.
     */
    private String buildPropertyResult(KerberosFile kerberosFile, ValueData[] valueDatas) {
        // The following constructs the content of the kerberos file
        StringBuilder strBuilder = new StringBuilder();

        // kdcdefaults appears only when kdc_ports is set. If KDCwithPortName is also set, it
        // replaces the port list and is written as both kdc_ports and kdc_tcp_ports. Otherwise
        // only kdc_ports is written, with the plain port value.
        if (null != kerberosFile.getKdcPorts()) {
            strBuilder.append("[kdcdefaults]\n");
            strBuilder.append("kdc_ports = ");
            if (null != kerberosFile.getKdcPortsAndIp()) {
                strBuilder.append(getIpAndPortByIpMode(kerberosFile.getKdcPortsAndIp().trim()) + "\n");
                strBuilder.append("kdc_tcp_ports = ");
                strBuilder.append(getIpAndPortByIpMode(kerberosFile.getKdcPortsAndIp().trim()) + "\n");
            } else {
                strBuilder.append(kerberosFile.getKdcPorts().trim() + "\n");
            }
        }
        strBuilder.append("\n[libdefaults]\n");
        // libdefaults is always written; its required lines are guaranteed non-null by
        // validateParams.
        splicLibdefaults(strBuilder, kerberosFile);

        strBuilder.append("\n[realms]\n");
        splicRealms(strBuilder, kerberosFile, valueDatas);

        strBuilder.append("\n[domain_realm]\n");
        splicDomainRealm(strBuilder, kerberosFile, valueDatas);

        strBuilder.append("\n[logging]\n");
        splicLogging(strBuilder, kerberosFile);

        return strBuilder.toString();
    }

    /**
     * All three logging values are required; validateParams has already rejected null ones, so
     * these throws only guard direct calls.
     */
    private void splicLogging(StringBuilder strBuilder, KerberosFile kerberosFile) {
        strBuilder.append("kdc = ");
        appendNotNullValue(strBuilder, kerberosFile.getLoggingKdc(), "logging.kdc is null", "\n");
        strBuilder.append("admin_server = ");
        appendNotNullValue(strBuilder, kerberosFile.getLoggingAdminServer(), "logging.admin_server value is null", "\n");
        strBuilder.append("default = ");
        appendNotNullValue(strBuilder, kerberosFile.getLoggingDefault(), "logging.default value is null", "\n");
    }

    /**
     * Maps the lower-cased realm as a domain to the realm itself, e.g. "HADOOP.COM" gives
     * ".hadoop.com = HADOOP.COM". The key side is trimmed but the value side is written as given.
     */
    private void splicDomainRealm(StringBuilder strBuilder, KerberosFile kerberosFile, ValueData[] valueDatas) {
        strBuilder.append(".").append(StringUtils.trim(StringUtils.lowerCase(kerberosFile.getDefaultRealm())))
                .append(" = ").append(kerberosFile.getDefaultRealm()).append("\n");
        // The peer realm mapping is added only for a non-empty peer_realm, whether or not
        // peer_kdc_services is set.
        if (StringUtils.isNotEmpty(kerberosFile.getPeerRealm())) {
            strBuilder.append(".").append(StringUtils.trim(StringUtils.lowerCase(kerberosFile.getPeerRealm())))
                    .append(" = ").append(kerberosFile.getPeerRealm()).append("\n");
        }

        // Unlike the realms section, a parsed entry needs only a name here, so an entry without
        // kdc data still gets a domain mapping.
        if (null != valueDatas) {
            for (ValueData valueData : valueDatas) {
                if (StringUtils.isNotEmpty(valueData.getName())) {
                    strBuilder.append(".").append(StringUtils.trim(StringUtils.lowerCase(valueData.getName())))
                            .append(" = ").append(valueData.getName()).append("\n");
                }
            }
        }
    }

    /**
     * Turns escaped quotes into plain ones before parsing, e.g. [{\"name\":\"B.COM\"}] becomes
     * [{"name":"B.COM"}]. The result is parsed as a ValueData array; it is null when
     * peer_realms_conf is absent.
     */
    private ValueData[] constructValueData(KerberosFile kerberosFile) {
        ValueData[] valueDatas = null;
        String peerRealms = kerberosFile.getPeerRealms();
        if (null != peerRealms) {
            peerRealms = peerRealms.replaceAll("\\\\\"", "\"");
            valueDatas = JsonUtil.json2Object(peerRealms, ValueData[].class);
        }
        return valueDatas;
    }

    /**
     * Writes the default realm block as "REALM = {" with one kdc, admin_server and kpasswd_server
     * line per listed server, then the optional settings, then "}". After that come a block for
     * the single peer realm and one per parsed peer realm entry.
     */
    private void splicRealms(StringBuilder strBuilder, KerberosFile kerberosFile, ValueData[] valueDatas) {
        appendNotNullValue(strBuilder, kerberosFile.getDefaultRealm(), "default_realm value is null", " = {\n");

        setBasedOnNoOfKrbservers(strBuilder, kerberosFile.getRealmsKdc(), "kdc");
        setBasedOnNoOfKrbservers(strBuilder, kerberosFile.getRealmsAdminServer(), "admin_server");
        setBasedOnNoOfKrbservers(strBuilder, kerberosFile.getRealmsKpasswdServer(), "kpasswd_server");

        // database_module is a constant, so this line is always written.
        appendIgnoreNullValue(strBuilder, "database_module = ", "openldap_ldapconf", "\n");
        appendIgnoreNullValue(strBuilder, "supported_enctypes = ", kerberosFile.getSupportedEnctypes(), "\n");
        appendIgnoreNullValue(strBuilder, "kpasswd_port = ", kerberosFile.getKpassPorts(), "\n");
        appendIgnoreNullValue(strBuilder, "kadmind_port = ", kerberosFile.getKadminPorts(), "\n");
        // The listen lines are written only when an IP:port value is configured, and they are
        // bracketed in IPv6 mode like the kdc entries.
        if (null != kerberosFile.getKadminPortsAndIp()) {
            appendIgnoreNullValue(strBuilder, "kadmind_listen = ", getIpAndPortByIpMode(kerberosFile.getKadminPortsAndIp()), "\n");
        }
        if (null != kerberosFile.getKpassPortsAndIp()) {
            appendIgnoreNullValue(strBuilder, "kpasswd_listen = ", getIpAndPortByIpMode(kerberosFile.getKpassPortsAndIp()), "\n");
        }
        appendIgnoreNullValue(strBuilder, "renewable = ", kerberosFile.getKdcRenewable(), "\n");
        appendIgnoreNullValue(strBuilder, "forwardable = ", kerberosFile.getKdcForwardable(), "\n");
        // The lifetime values get an "m" unit appended, e.g. "600" becomes "renew_lifetime =
        // 600m".
        appendIgnoreNullValue(strBuilder, "renew_lifetime = ", kerberosFile.getKdcRenewLifetime(), "m\n");
        appendIgnoreNullValue(strBuilder, "max_renewable_life = ", kerberosFile.getKdcMaxRenewablelife(), "m\n");
        // acl_file is krb_conf_dir plus "/kadm5.acl"; the line is dropped when krb_conf_dir is
        // missing.
        appendIgnoreNullValue(strBuilder, "acl_file = ", kerberosFile.getKrbconfdir(), "/kadm5.acl\n");
        // The concatenated value is never null, so the dict_file line is always written.
        appendIgnoreNullValue(strBuilder, "dict_file = ", System.getenv("BIGDATA_COMMON") + "/security/weakPasswdDic/weakPasswdForKdc.ini", "\n");
        // Gives, e.g., "/opt/krb" and realm "HADOOP.COM" the result "/opt/krb/.k5.HADOOP.COM". The
        // realm is trimmed here, and validateParams has ensured it is non-null.
        appendIgnoreNullValue(strBuilder, "key_stash_file = ", kerberosFile.getKrbconfdir(), "/.k5." + kerberosFile.getDefaultRealm().trim() + "\n");

        strBuilder.append("}\n");

        // The peer realm block needs both a realm name and its kdc list. Its kdc entries are
        // shuffled and bracketed like those of the default realm.
        if (StringUtils.isNotEmpty(kerberosFile.getPeerRealm()) && StringUtils.isNotEmpty(kerberosFile.getPeerKdcServices())) {
            strBuilder.append(kerberosFile.getPeerRealm().trim() + " = {\n");
            // set kdc entries of the peer realm
            setBasedOnNoOfKrbservers(strBuilder, kerberosFile.getPeerKdcServices(), "kdc");
            strBuilder.append("}\n");
        }

        // Each parsed entry needs both a name and data. The data is a comma-separated kdc list
        // rendered the same way as the realm kdc list.
        if (null != valueDatas) {
            for (ValueData valueData : valueDatas) {
                if (StringUtils.isNotEmpty(valueData.getName()) && StringUtils.isNotEmpty(valueData.getData())) {
                    strBuilder.append(valueData.getName().trim() + " = {\n");
                    setBasedOnNoOfKrbservers(strBuilder, valueData.getData(), "kdc");
                    strBuilder.append("}\n");
                }
            }
        }
    }

    /**
     * Each line is written only when its value is non-null. clockskew and default_ccache_name are
     * always present, because constructKerberosFiles gives them defaults. The renewable,
     * forwardable and lifetime settings are repeated in the realms block.
     */
    private void splicLibdefaults(StringBuilder strBuilder, KerberosFile kerberosFile) {
        appendIgnoreNullValue(strBuilder, "default_realm = ", kerberosFile.getDefaultRealm(), "\n");
        appendIgnoreNullValue(strBuilder, "kdc_timeout = ", kerberosFile.getKdcTimeout(), "\n");
        appendIgnoreNullValue(strBuilder, "clockskew = ", kerberosFile.getKdcClockskew(), "\n");
        appendIgnoreNullValue(strBuilder, "use_dns_lookup = ", kerberosFile.getUseDnsLookup(), "\n");
        appendIgnoreNullValue(strBuilder, "udp_preference_limit = ", kerberosFile.getUdpPreferenceLimit(), "\n");
        appendIgnoreNullValue(strBuilder, "max_retries = ", kerberosFile.getMaxRetries(), "\n");
        appendIgnoreNullValue(strBuilder, "dns_lookup_kdc = ", kerberosFile.getDnsLookupKdc(), "\n");
        appendIgnoreNullValue(strBuilder, "dns_lookup_realm = ", kerberosFile.getDnsLookupRealm(), "\n");
        appendIgnoreNullValue(strBuilder, "renewable = ", kerberosFile.getKdcRenewable(), "\n");
        appendIgnoreNullValue(strBuilder, "forwardable = ", kerberosFile.getKdcForwardable(), "\n");
        appendIgnoreNullValue(strBuilder, "renew_lifetime = ", kerberosFile.getKdcRenewLifetime(), "m\n");
        appendIgnoreNullValue(strBuilder, "max_renewable_life = ", kerberosFile.getKdcMaxRenewablelife(), "m\n");
        appendIgnoreNullValue(strBuilder, "allow_extend_version = ", kerberosFile.getAllowExtendVersion(), "\n");
        appendIgnoreNullValue(strBuilder, "default_ccache_name = ", kerberosFile.getDefaultCcacheName(), "\n");
    }

    /**
     * Required Parameters
     */
    private void validateParams(KerberosFile kerberosFile) {
        // Each check throws IllegalArgumentException with its message, and the first missing key
        // stops validation. Keys not checked here, such as kdc_ports or krb_conf_dir, are optional
        // and their lines are simply omitted.
        Preconditions.checkArgument(kerberosFile.getDefaultRealm() != null, "default_realm value is null");
        Preconditions.checkArgument(kerberosFile.getKdcTimeout() != null, "kdc_timeout value is null");
        Preconditions.checkArgument(kerberosFile.getRealmsKdc() != null, "realms.kdc value is null");
        Preconditions.checkArgument(kerberosFile.getLoggingKdc() != null, "logging.kdc is null");
        Preconditions.checkArgument(kerberosFile.getLoggingAdminServer() != null, "logging.admin_server value is null");
        Preconditions.checkArgument(kerberosFile.getLoggingDefault() != null, "logging.default value is null");
        Preconditions.checkArgument(kerberosFile.getUseDnsLookup() != null, "use_dns_lookup value is null");
        Preconditions.checkArgument(kerberosFile.getUdpPreferenceLimit() != null, "udp_preference_limit value is null");
        Preconditions.checkArgument(kerberosFile.getMaxRetries() != null, "max_retries value is null");
        Preconditions.checkArgument(kerberosFile.getRealmsAdminServer() != null, "realms.admin_server value is null");
        Preconditions.checkArgument(kerberosFile.getRealmsKpasswdServer() != null, "realms.kpasswd_server value is null");
    }

    /**
     * Copies each config key into the holder through getValueByConfigKey, so a missing key leaves
     * its field null. Only clockskew and the credential cache name are given defaults or rewritten
     * here.
     */
    private KerberosFile constructKerberosFiles(Map<String, Map<String, String>> configs) {
        Preconditions.checkArgument(configs != null, "Input config is null.");
        KerberosFile kerberosFile = new KerberosFile();

        kerberosFile.setDefaultRealm(getValueByConfigKey(configs, "default_realm"));
        kerberosFile.setRealmsKdc(getValueByConfigKey(configs, "realms.kdc"));
        kerberosFile.setLoggingKdc(getValueByConfigKey(configs, "logging.kdc"));
        kerberosFile.setLoggingAdminServer(getValueByConfigKey(configs, "logging.admin_server"));
        kerberosFile.setLoggingDefault(getValueByConfigKey(configs, "logging.default"));
        kerberosFile.setKdcTimeout(getValueByConfigKey(configs, "kdc_timeout"));
        kerberosFile.setKdcPorts(getValueByConfigKey(configs, "kdc_ports"));
        kerberosFile.setKdcPortsAndIp(getValueByConfigKey(configs, "KDCwithPortName"));
        kerberosFile.setKadminPorts(getValueByConfigKey(configs, "kadmin_port"));
        kerberosFile.setKpassPorts(getValueByConfigKey(configs, "kpasswd_port"));
        kerberosFile.setKpassPortsAndIp(getValueByConfigKey(configs, "KPASSWD_IP_PORT"));
        kerberosFile.setKadminPortsAndIp(getValueByConfigKey(configs, "KADMIN_IP_PORT"));
        kerberosFile.setUseDnsLookup(getValueByConfigKey(configs, "use_dns_lookup"));
        kerberosFile.setUdpPreferenceLimit(getValueByConfigKey(configs, "udp_preference_limit"));
        kerberosFile.setMaxRetries(getValueByConfigKey(configs, "max_retries"));
        kerberosFile.setRealmsAdminServer(getValueByConfigKey(configs, "realms.admin_server"));
        kerberosFile.setRealmsKpasswdServer(getValueByConfigKey(configs, "realms.kpasswd_server"));
        String realmEncType = getValueByConfigKey(configs, "cross_realm_enc_type");
        // String.replace changes every occurrence, e.g. "aes256-cts:normal des3:normal" becomes
        // "aes256-cts:special des3:special"; a blank value is kept as it is.
        if (StringUtils.isNotBlank(realmEncType)) {
            realmEncType = realmEncType.replace("normal", "special");
        }
        kerberosFile.setSupportedEnctypes(realmEncType);
        kerberosFile.setDnsLookupKdc(getValueByConfigKey(configs, "dns_lookup_kdc"));
        kerberosFile.setDnsLookupRealm(getValueByConfigKey(configs, "dns_lookup_realm"));
        kerberosFile.setKrbconfdir(getValueByConfigKey(configs, "krb_conf_dir"));
        kerberosFile.setPeerRealm(getValueByConfigKey(configs, "peer_realm"));
        kerberosFile.setPeerKdcServices(getValueByConfigKey(configs, "peer_kdc_services"));
        kerberosFile.setPeerRealms(getValueByConfigKey(configs, "peer_realms_conf"));
        kerberosFile.setKdcClockskew(getValueByConfigKey(configs, "kdc_clockskew"));
        // A null, empty or whitespace clockskew falls back to "300".
        if (StringUtils.isBlank(kerberosFile.getKdcClockskew())) {
            kerberosFile.setKdcClockskew("300");
        }
        kerberosFile.setKdcRenewable(getValueByConfigKey(configs, "kdc_renewable"));
        kerberosFile.setKdcForwardable(getValueByConfigKey(configs, "kdc_forwardable"));
        kerberosFile.setKdcMaxRenewablelife(getValueByConfigKey(configs, "kdc_max_renewable_life"));
        kerberosFile.setKdcRenewLifetime(getValueByConfigKey(configs, "kdc_renew_lifetime"));
        kerberosFile.setAllowExtendVersion(getValueByConfigKey(configs, "allow_extend_version"));
        kerberosFile.setDefaultCcacheName(getValueByConfigKey(configs, "default_ccache_name"));

        String defaultCcacheName = kerberosFile.getDefaultCcacheName();

        // A blank value gives "FILE:/tmp/krb5cc_%{uid}", and a directory such as "/var/krb" gives
        // "FILE:/var/krb/krb5cc_%{uid}". The %{uid} token is left for the Kerberos library to
        // expand per user.
        if (StringUtils.isBlank(defaultCcacheName)) {
            kerberosFile.setDefaultCcacheName("FILE:/tmp/krb5cc_%{uid}");
        } else {
            kerberosFile.setDefaultCcacheName("FILE:" + defaultCcacheName + "/krb5cc_%{uid}");
        }

        return kerberosFile;
    }

    /**
     * Returns null both when the key is missing and when its inner map has no "value" entry.
     */
    private String getValueByConfigKey(Map<String, Map<String, String>> config, String key) {
        if (null != config.get(key)) {
            return config.get(key).get(FIELD_VALUE);
        }
        return null;
    }

    /**
     * Mutable holder with one String per setting, all null until constructKerberosFiles fills
     * them; a fresh instance is built on each create call.
     */
    private class KerberosFile {
        String defaultRealm = null;
        String realmsKdc = null;
        String loggingKdc = null;
        String loggingAdminServer = null;
        String loggingDefault = null;
        String kdcTimeout = null;
        String kdcPorts = null;
        String kdcPortsAndIp = null;
        String kadminPorts = null;
        String kpassPorts = null;
        String kpassPortsAndIp = null;
        String kadminPortsAndIp = null;
        String useDnsLookup = null;
        String udpPreferenceLimit = null;
        String maxRetries = null;
        String realmsAdminServer = null;
        String realmsKpasswdServer = null;
        String supportedEnctypes = null;
        String dnsLookupKdc = null;
        String dnsLookupRealm = null;
        String krbconfdir = null;
        String peerRealm = null;
        String peerKdcServices = null;
        String peerRealms = null;
        String kdcClockskew = null;
        String kdcRenewable = null;
        String kdcForwardable = null;
        String kdcMaxRenewablelife = null;
        String kdcRenewLifetime = null;
        String allowExtendVersion = null;
        String defaultCcacheName = null;

        public String getDefaultRealm() {
            return defaultRealm;
        }

        public String getRealmsKdc() {
            return realmsKdc;
        }

        public String getLoggingKdc() {
            return loggingKdc;
        }

        public String getLoggingAdminServer() {
            return loggingAdminServer;
        }

        public String getLoggingDefault() {
            return loggingDefault;
        }

        public String getKdcTimeout() {
            return kdcTimeout;
        }

        public String getKdcPorts() {
            return kdcPorts;
        }

        public String getKdcPortsAndIp() {
            return kdcPortsAndIp;
        }

        public String getKadminPorts() {
            return kadminPorts;
        }

        public String getKpassPorts() {
            return kpassPorts;
        }

        public String getKpassPortsAndIp() {
            return kpassPortsAndIp;
        }

        public String getKadminPortsAndIp() {
            return kadminPortsAndIp;
        }

        public String getUseDnsLookup() {
            return useDnsLookup;
        }

        public String getUdpPreferenceLimit() {
            return udpPreferenceLimit;
        }

        public String getMaxRetries() {
            return maxRetries;
        }

        public String getRealmsAdminServer() {
            return realmsAdminServer;
        }

        public String getRealmsKpasswdServer() {
            return realmsKpasswdServer;
        }

        public String getSupportedEnctypes() {
            return supportedEnctypes;
        }

        public String getDnsLookupKdc() {
            return dnsLookupKdc;
        }

        public String getDnsLookupRealm() {
            return dnsLookupRealm;
        }

        public String getKrbconfdir() {
            return krbconfdir;
        }

        public String getPeerRealm() {
            return peerRealm;
        }

        public String getPeerKdcServices() {
            return peerKdcServices;
        }

        public String getPeerRealms() {
            return peerRealms;
        }

        public String getKdcClockskew() {
            return kdcClockskew;
        }

        public String getKdcRenewable() {
            return kdcRenewable;
        }

        public String getKdcForwardable() {
            return kdcForwardable;
        }

        public String getKdcMaxRenewablelife() {
            return kdcMaxRenewablelife;
        }

        public String getKdcRenewLifetime() {
            return kdcRenewLifetime;
        }

        public String getAllowExtendVersion() {
            return allowExtendVersion;
        }

        public String getDefaultCcacheName() {
            return defaultCcacheName;
        }

        public void setDefaultRealm(String defaultRealm) {
            this.defaultRealm = defaultRealm;
        }

        public void setRealmsKdc(String realmsKdc) {
            this.realmsKdc = realmsKdc;
        }

        public void setLoggingKdc(String loggingKdc) {
            this.loggingKdc = loggingKdc;
        }

        public void setLoggingAdminServer(String loggingAdminServer) {
            this.loggingAdminServer = loggingAdminServer;
        }

        public void setLoggingDefault(String loggingDefault) {
            this.loggingDefault = loggingDefault;
        }

        public void setKdcTimeout(String kdcTimeout) {
            this.kdcTimeout = kdcTimeout;
        }

        public void setKdcPorts(String kdcPorts) {
            this.kdcPorts = kdcPorts;
        }

        public void setKdcPortsAndIp(String kdcPortsAndIp) {
            this.kdcPortsAndIp = kdcPortsAndIp;
        }

        public void setKadminPorts(String kadminPorts) {
            this.kadminPorts = kadminPorts;
        }

        public void setKpassPorts(String kpassPorts) {
            this.kpassPorts = kpassPorts;
        }

        public void setKpassPortsAndIp(String kpassPortsAndIp) {
            this.kpassPortsAndIp = kpassPortsAndIp;
        }

        public void setKadminPortsAndIp(String kadminPortsAndIp) {
            this.kadminPortsAndIp = kadminPortsAndIp;
        }

        public void setUseDnsLookup(String useDnsLookup) {
            this.useDnsLookup = useDnsLookup;
        }

        public void setUdpPreferenceLimit(String udpPreferenceLimit) {
            this.udpPreferenceLimit = udpPreferenceLimit;
        }

        public void setMaxRetries(String maxRetries) {
            this.maxRetries = maxRetries;
        }

        public void setRealmsAdminServer(String realmsAdminServer) {
            this.realmsAdminServer = realmsAdminServer;
        }

        public void setRealmsKpasswdServer(String realmsKpasswdServer) {
            this.realmsKpasswdServer = realmsKpasswdServer;
        }

        public void setSupportedEnctypes(String supportedEnctypes) {
            this.supportedEnctypes = supportedEnctypes;
        }

        public void setDnsLookupKdc(String dnsLookupKdc) {
            this.dnsLookupKdc = dnsLookupKdc;
        }

        public void setDnsLookupRealm(String dnsLookupRealm) {
            this.dnsLookupRealm = dnsLookupRealm;
        }

        public void setKrbconfdir(String krbconfdir) {
            this.krbconfdir = krbconfdir;
        }

        public void setPeerRealm(String peerRealm) {
            this.peerRealm = peerRealm;
        }

        public void setPeerKdcServices(String peerKdcServices) {
            this.peerKdcServices = peerKdcServices;
        }

        public void setPeerRealms(String peerRealms) {
            this.peerRealms = peerRealms;
        }

        public void setKdcClockskew(String kdcClockskew) {
            this.kdcClockskew = kdcClockskew;
        }

        public void setKdcRenewable(String kdcRenewable) {
            this.kdcRenewable = kdcRenewable;
        }

        public void setKdcForwardable(String kdcForwardable) {
            this.kdcForwardable = kdcForwardable;
        }

        public void setKdcMaxRenewablelife(String kdcMaxRenewablelife) {
            this.kdcMaxRenewablelife = kdcMaxRenewablelife;
        }

        public void setKdcRenewLifetime(String kdcRenewLifetime) {
            this.kdcRenewLifetime = kdcRenewLifetime;
        }

        public void setAllowExtendVersion(String allowExtendVersion) {
            this.allowExtendVersion = allowExtendVersion;
        }

        public void setDefaultCcacheName(String defaultCcacheName) {
            this.defaultCcacheName = defaultCcacheName;
        }

    }

    /**
     * If the input is null, throw exception.
     * Otherwise append the trimmed value followed by the suffix.
     *
     * @param strBuilder content to append
     * @param value      append content
     * @param errorInfo  error info
     * @param suffix     suffix added to content
     */
    private void appendNotNullValue(StringBuilder strBuilder, String value, String errorInfo, String suffix) {
        // The callers pass only values already checked by validateParams, so this throw is a
        // second guard; the value is trimmed before the suffix is added.
        if (value == null) {
            throw new IllegalArgumentException(String.valueOf(errorInfo));
        } else {
            strBuilder.append(value.trim() + suffix);
        }
    }

    /**
     * Add one krb5.conf entry per comma-separated server, in random order.
     */
    private void setBasedOnNoOfKrbservers(StringBuilder strBuilder, String splitString, String prevString) {
        // A null list adds nothing. Arrays.asList is backed by the split array, so shuffle
        // reorders it in place, and the server order can differ between create calls. For
        // "a:88,b:88" and "kdc", it emits "kdc = a:88" and "kdc = b:88" in either order, each
        // passed through IPv6 bracketing and trimmed.
        if (null != splitString) {
            String[] splits = splitString.split(",");
            List<String> list = Arrays.asList(splits);
            Collections.shuffle(list);
            for (String split : list) {
                split = getIpAndPortByIpMode(split);
                strBuilder.append(prevString);
                strBuilder.append(" = ");
                strBuilder.append(split.trim() + "\n");
            }
        }
    }

    /**
     * Arguments are ignored; all input comes from the ConfigGroup passed to create.
     */
    @Override
    public void setArgs(Map<String, Value> args) {

    }

    /**
     * Append configure if name and value is not null. Suffix can be null.
     *
     * @param strBuilder content to append
     * @param configname config name
     * @param value      config value
     * @param suffix     config name suffix added after the config value. If is null, don't append.
     */
    private void appendIgnoreNullValue(StringBuilder strBuilder, String configname, String value, String suffix) {
        // An absent optional setting logs a warning and writes nothing; a present value is
        // trimmed, and the suffix is appended only when non-null.
        if (strBuilder == null) {
            LOG.warn("Content:{}{} cannot append to configure, cause the builder is null.", configname, value);
        } else if (configname == null || value == null) {
            LOG.warn("Content:{}{} cannot append to configure, cause the name or value is null.", configname, value);
        } else {
            strBuilder.append(configname).append(value.trim());
            if (suffix != null) {
                strBuilder.append(suffix);
            }
        }
    }

    /**
     * Runs the sync script only when both replicate.configurations keys exist and both values are
     * non-null. Missing keys are logged at info and null values at warn, and in either case the
     * method returns without running anything.
     */
    private void synKrbClientKrbConf(ConfigGroup config) {
        LOG.info("synKrbClientKrbConf method enter");
        Map<String, Map<String, String>> configs = config.getConfig();
        Map<String, String> chkScriptPath = configs.get("replicate.configurations.scriptPath");
        Map<String, String> chkSynScriptName = configs.get("replicate.configurations.synScriptName");
        if (chkScriptPath == null || chkSynScriptName == null) {
            LOG.info("Skip execute when update KerberosServer config.");
        } else {
            String scriptPath = chkScriptPath.get(FIELD_VALUE);
            String synScriptName = chkSynScriptName.get(FIELD_VALUE);
            // If scriptPath or synScriptName is null, don't execute.
            if (scriptPath == null || synScriptName == null) {
                LOG.warn("Cannot execute synchronization script, cause the scriptPath or synScriptName is null.");
            } else {
                // The path and name are joined with no separator, so scriptPath must already end
                // with one, e.g. "/opt/scripts/" plus "sync.sh".
                String cmdStr = scriptPath + synScriptName;
                // The command is logged after passing through StringHelper.replaceBlank.
                LOG.info("synchronization script is {}", StringHelper.replaceBlank(cmdStr));
                ShellUtil.getResult(cmdStr);
                LOG.info("Execute shell script success\u3002");
            }
        }
    }
}
