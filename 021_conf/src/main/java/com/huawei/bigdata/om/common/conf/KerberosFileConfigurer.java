/*
 * Turns a ConfigGroup's nested map into krb5-style Kerberos configuration text, writes that same
 * text to one or more files in a given directory, and then may run a synchronization shell script.
 * Each setting sits under its own key, and its text is in the inner map's "value" entry. In
 * create, constructPropertyFile first reads and checks every setting. It then builds the
 * [kdcdefaults], [libdefaults], [realms], [domain_realm] and [logging] sections, using two helpers
 * that skip null values and turn comma lists into repeated keys. Only after all files are written
 * does create read the script path and name from the same map and run the script.
 */
package com.huawei.bigdata.om.common.conf;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.SyncIOUtil;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.common.data.ValueData;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.io.IOUtils;
import org.apache.hadoop.io.Writable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * KerberosFileConfigurer is a configurer that writes the Kerberos
 * configuration files and runs the synchronization script.
 *
 */
public class KerberosFileConfigurer implements Configurer {
    private static final Logger LOG = LoggerFactory.getLogger(KerberosFileConfigurer.class);
    /**
     * Inner key read by every lookup here, as configMap.get(key).get("value").
     */
    private static final String FIELD_VALUE = "value";
    /**
     * Added to each name taken from replicate.configurations.filenames; it is protected and not
     * final, so a subclass may replace it.
     */
    protected String fileExtension = ".conf";

    @Override
    public void update(ConfigGroup config) throws IOException {
        // Every call throws UnsupportedOperationException; create is the only method that writes
        // configuration.
        throw new UnsupportedOperationException("Update operation not suppoerted yet.");
    }

    @Override
    public void create(ConfigGroup config, File confDir) throws IOException {
        FileOutputStream fos = null;

        try {
            Map<String, Map<String, String>> configMap = config.getConfig();

            // The text is built before any file is opened. A missing required setting therefore
            // throws IllegalArgumentException and leaves confDir untouched.
            String fileContent = constructPropertyFile(configMap);

            // A NullPointerException follows if this key or its value is absent. For example,
            // "krb5, kdc" gives krb5.conf and kdc.conf, each holding the same bytes.
            String[] fileNames = configMap.get("replicate.configurations.filenames").get(FIELD_VALUE).split(",");

            for (String fileName : fileNames) {
                fileName = fileName.trim() + fileExtension;
                // FileOutputStream opened this way overwrites an existing file rather than
                // appending to it.
                fos = new FileOutputStream(confDir + File.separator + fileName);

                fos.write(fileContent.getBytes("UTF-8"));
                // Each stream is synced and closed inside the loop, so fos only ever holds the
                // most recent stream.
                SyncIOUtil.sync(fos);
                IOUtils.closeStream(fos);
            }

        } finally {
            // Runs when a write or sync throws and leaves the current stream open. On the normal
            // path it acts again on the last stream, which the loop has already closed.
            SyncIOUtil.sync(fos);
            IOUtils.closeStream(fos);
        }

        // Reached only if every file was written without an exception.
        LOG.info("Begin to synchronize krb5.conf.");
        synKrbClientKrbConf(config);
        LOG.info("End to synchronize krb5.conf.");
    }

    /**
     * Collects each setting as null when its outer key or its inner "value" entry is missing. It
     * then rejects missing required settings and leaves optional lines out of the text.
     */
    private String constructPropertyFile(Map<String, Map<String, String>> configMap) {
        Preconditions.checkArgument(configMap != null, "Input config is null.");
        LOG.debug("Begion to construct profile by configs={}", configMap);

        String defaultRealm = configMap.get("default_realm") == null ? null : configMap.get("default_realm").get(FIELD_VALUE);
        String realmsKdc = configMap.get("realms.kdc") == null ? null : configMap.get("realms.kdc").get(FIELD_VALUE);
        String loggingKdc = configMap.get("logging.kdc") == null ? null : configMap.get("logging.kdc").get(FIELD_VALUE);
        String loggingAdminServer = configMap.get("logging.admin_server") == null ? null :
            configMap.get("logging.admin_server").get(FIELD_VALUE);
        String loggingDefault = configMap.get("logging.default") == null ? null : configMap.get("logging.default").get(FIELD_VALUE);
        String kdcTimeout = configMap.get("kdc_timeout") == null ? null : configMap.get("kdc_timeout").get(FIELD_VALUE);
        String kdcPorts = configMap.get("kdc_ports") == null ? null : configMap.get("kdc_ports").get(FIELD_VALUE);
        // Used only when kdc_ports is also set, and then written in its place.
        String kdcPortsAndIp = configMap.get("KDCwithPortName") == null ? null : configMap.get("KDCwithPortName").get(FIELD_VALUE);
        String kadminPorts = configMap.get("kadmin_port") == null ? null : configMap.get("kadmin_port").get(FIELD_VALUE);
        String kpassPorts = configMap.get("kpasswd_port") == null ? null : configMap.get("kpasswd_port").get(FIELD_VALUE);
        String kpassPortsAndIp = configMap.get("KPASSWD_IP_PORT") == null ? null : configMap.get("KPASSWD_IP_PORT").get(FIELD_VALUE);
        String kadminPortsAndIp = configMap.get("KADMIN_IP_PORT") == null ? null : configMap.get("KADMIN_IP_PORT").get(FIELD_VALUE);
        String useDnsLookup = configMap.get("use_dns_lookup") == null ? null : configMap.get("use_dns_lookup").get(FIELD_VALUE);
        String udpPreferenceLimit = configMap.get("udp_preference_limit") == null ? null :
            configMap.get("udp_preference_limit").get(FIELD_VALUE);
        String maxRetries = configMap.get("max_retries") == null ? null : configMap.get("max_retries").get(FIELD_VALUE);
        String realmsAdminServer = configMap.get("realms.admin_server") == null ? null :
            configMap.get("realms.admin_server").get(FIELD_VALUE);
        String realmsKpasswdServer = configMap.get("realms.kpasswd_server") == null ? null :
            configMap.get("realms.kpasswd_server").get(FIELD_VALUE);
        String dnsLookupKdc = configMap.get("dns_lookup_kdc") == null ? null : configMap.get("dns_lookup_kdc").get(FIELD_VALUE);
        String dnsLookupRealm = configMap.get("dns_lookup_realm") == null ? null : configMap.get("dns_lookup_realm")
            .get(FIELD_VALUE);
        String krbconfdir = configMap.get("krb_conf_dir") == null ? null : configMap.get("krb_conf_dir").get(FIELD_VALUE);
        String peerRealm = configMap.get("peer_realm") != null ? configMap.get("peer_realm").get(FIELD_VALUE) : null;
        String peerKdcServices = configMap.get("peer_kdc_services") != null ?
                configMap.get("peer_kdc_services").get(FIELD_VALUE) : null;
        String peerRealmsConf = configMap.get("peer_realms_conf") != null ?
                configMap.get("peer_realms_conf").get(FIELD_VALUE) : null;
        ValueData[] valueDatas = null;
        // The setting holds a JSON array of ValueData. Each backslash followed by a quote becomes
        // a plain quote before parsing, so [{\"name\":...}] becomes [{"name":...}].
        if (null != peerRealmsConf) {
            peerRealmsConf = peerRealmsConf.replaceAll("\\\\\"", "\"");
            valueDatas = JsonUtil.json2Object(peerRealmsConf, ValueData[].class);
        }
        String kdcClockskew = configMap.get("kdc_clockskew") == null ? null : configMap.get("kdc_clockskew").get(FIELD_VALUE);
        String kdcRenewable = configMap.get("kdc_renewable") == null ? null : configMap.get("kdc_renewable").get(FIELD_VALUE);
        String kdcForwardable = configMap.get("kdc_forwardable") == null ? null :
            configMap.get("kdc_forwardable").get(FIELD_VALUE);
        String kdcMaxRenewablelife = configMap.get("kdc_max_renewable_life") == null ? null :
            configMap.get("kdc_max_renewable_life").get(FIELD_VALUE);
        String kdcRenewLifetime = configMap.get("kdc_renew_lifetime") == null ? null :
            configMap.get("kdc_renew_lifetime").get(FIELD_VALUE);
        String allowExtendVersion = configMap.get("allow_extend_version") != null ?
            configMap.get("allow_extend_version").get(FIELD_VALUE) : null;

        // These eleven settings are required, and Preconditions throws IllegalArgumentException
        // naming the first one missing. The later trim calls on defaultRealm and the logging
        // values rely on these checks.
        Preconditions.checkArgument((defaultRealm != null), "default_realm value is null");
        Preconditions.checkArgument((kdcTimeout != null), "kdc_timeout value is null");
        Preconditions.checkArgument((realmsKdc != null), "realms.kdc value is null");
        Preconditions.checkArgument((loggingKdc != null), "logging.kdc is null");
        Preconditions.checkArgument((loggingAdminServer != null), "logging.admin_server value is null");
        Preconditions.checkArgument((loggingDefault != null), "logging.default value is null");
        Preconditions.checkArgument((useDnsLookup != null), "use_dns_lookup value is null");
        Preconditions.checkArgument((udpPreferenceLimit != null), "udp_preference_limit value is null");
        Preconditions.checkArgument((maxRetries != null), "max_retries value is null");
        Preconditions.checkArgument((realmsAdminServer != null), "realms.admin_server value is null");
        Preconditions.checkArgument((realmsKpasswdServer != null), "realms.kpasswd_server value is null");

        String defaultCcacheName = configMap.get("default_ccache_name") != null ?
            configMap.get("default_ccache_name").get(FIELD_VALUE) : null;

        // A directory of /var/krb gives FILE:/var/krb/krb5cc_%{uid}; a null or empty setting gives
        // FILE:/tmp/krb5cc_%{uid}.
        if (null != defaultCcacheName && !defaultCcacheName.equals("")) {
            defaultCcacheName = "FILE:" + defaultCcacheName + "/krb5cc_%{uid}";
        } else {
            defaultCcacheName = "FILE:/tmp/krb5cc_%{uid}";
        }
        // clockskew is 300 when the setting is absent or empty.
        if (kdcClockskew == null || kdcClockskew.equals("")) {
            kdcClockskew = "300";
        }
        StringBuilder strBuilder = new StringBuilder();
        // The [kdcdefaults] section appears only when kdc_ports is set. If KDCwithPortName is also
        // given, its value fills kdc_ports and kdc_tcp_ports is written as an empty quoted string.
        if (kdcPorts != null) {
            strBuilder.append("[kdcdefaults]\n");

            strBuilder.append("kdc_ports = ");
            if (null != kdcPortsAndIp) {
                strBuilder.append(kdcPortsAndIp.trim() + "\n");
                strBuilder.append("kdc_tcp_ports = \"\"").append("\n");
            } else {
                strBuilder.append(kdcPorts.trim() + "\n");
            }
        }
        strBuilder.append("\n[libdefaults]\n");

        appendIgnoreNullValue(strBuilder,"default_realm = ", defaultRealm, "\n");
        appendIgnoreNullValue(strBuilder,"kdc_timeout = ", kdcTimeout, "\n");
        appendIgnoreNullValue(strBuilder,"clockskew = ", kdcClockskew, "\n");
        appendIgnoreNullValue(strBuilder,"use_dns_lookup = ", useDnsLookup, "\n");
        appendIgnoreNullValue(strBuilder,"udp_preference_limit = ", udpPreferenceLimit, "\n");
        appendIgnoreNullValue(strBuilder,"max_retries = ", maxRetries, "\n");
        appendIgnoreNullValue(strBuilder,"dns_lookup_kdc = ", dnsLookupKdc, "\n");
        appendIgnoreNullValue(strBuilder,"dns_lookup_realm = ", dnsLookupRealm, "\n");
        appendIgnoreNullValue(strBuilder,"renewable = ", kdcRenewable, "\n");
        appendIgnoreNullValue(strBuilder,"forwardable = ", kdcForwardable, "\n");
        // The two lifetime values get an "m" suffix, so 600 becomes "renew_lifetime = 600m". The
        // same four lines are repeated inside the realm block below.
        appendIgnoreNullValue(strBuilder,"renew_lifetime = ", kdcRenewLifetime, "m\n");
        appendIgnoreNullValue(strBuilder,"max_renewable_life = ", kdcMaxRenewablelife, "m\n");
        if (null != allowExtendVersion) {
            appendIgnoreNullValue(strBuilder,"allow_extend_version = ", allowExtendVersion, "\n");
        }
        appendIgnoreNullValue(strBuilder,"default_ccache_name = ", defaultCcacheName, "\n");
        strBuilder.append("\n[realms]\n");
        // Opens the block for the default realm. Each comma-separated server in realms.kdc,
        // realms.admin_server and realms.kpasswd_server gets its own line.
        strBuilder.append(defaultRealm.trim() + " = {\n");
        setBasedOnNoOfKrbservers(strBuilder, realmsKdc, "kdc");
        setBasedOnNoOfKrbservers(strBuilder, realmsAdminServer, "admin_server");
        setBasedOnNoOfKrbservers(strBuilder, realmsKpasswdServer, "kpasswd_server");
        appendIgnoreNullValue(strBuilder,"kpasswd_port = ", kpassPorts, "\n");
        appendIgnoreNullValue(strBuilder,"kadmind_port = ",kadminPorts, "\n");
        if (null != kadminPortsAndIp) {
            appendIgnoreNullValue(strBuilder,"kadmind_listen = ", kadminPortsAndIp, "\n");
        }
        if (null != kpassPortsAndIp) {
            appendIgnoreNullValue(strBuilder,"kpasswd_listen = ", kpassPortsAndIp, "\n");
        }
        appendIgnoreNullValue(strBuilder,"renewable = ", kdcRenewable, "\n");
        appendIgnoreNullValue(strBuilder,"forwardable = ", kdcForwardable, "\n");
        appendIgnoreNullValue(strBuilder,"renew_lifetime = ", kdcRenewLifetime, "m\n");
        appendIgnoreNullValue(strBuilder,"max_renewable_life = ", kdcMaxRenewablelife, "m\n");
        // krb_conf_dir feeds both paths. With /opt/krb and realm EXAMPLE.COM they become
        // /opt/krb/kadm5.acl and /opt/krb/.k5.EXAMPLE.COM, and both lines are skipped when the
        // directory is not set.
        appendIgnoreNullValue(strBuilder,"acl_file = ", krbconfdir, "/kadm5.acl\n");
        appendIgnoreNullValue(strBuilder,"key_stash_file = ", krbconfdir, "/.k5." + defaultRealm.trim() + "\n");
        strBuilder.append("}\n");

        // A peer realm block is written only when both the realm name and its KDC list are
        // non-empty.
        if (StringUtils.isNotEmpty(peerRealm) && StringUtils.isNotEmpty(peerKdcServices)) {
            strBuilder.append(peerRealm.trim() + " = {\n");
            setBasedOnNoOfKrbservers(strBuilder, peerKdcServices, "kdc");
            strBuilder.append("}\n");
        }

        // Each JSON entry that has both a name and data adds its own realm block, listing the data
        // as kdc lines.
        if (null != valueDatas) {
            for (ValueData valueData : valueDatas) {
                if (StringUtils.isNotEmpty(valueData.getName()) && StringUtils.isNotEmpty(valueData.getData())) {
                    strBuilder.append(valueData.getName().trim() + " = {\n");
                    setBasedOnNoOfKrbservers(strBuilder, valueData.getData(), "kdc");
                    strBuilder.append("}\n");
                }
            }
        }

        strBuilder.append("\n[domain_realm]\n");
        // Maps the lowercased, trimmed realm with a leading dot to the untrimmed realm, so
        // EXAMPLE.COM gives ".example.com = EXAMPLE.COM".
        strBuilder.append(".").append(StringUtils.trim(StringUtils.lowerCase(defaultRealm))).append(" = ")
            .append(defaultRealm).append("\n");

        if (StringUtils.isNotEmpty(peerRealm)) {
            strBuilder.append(".").append(StringUtils.trim(StringUtils.lowerCase(peerRealm))).append(" = ")
                .append(peerRealm).append("\n");
        }

        if (null != valueDatas) {
            for (ValueData valueData : valueDatas) {
                // Unlike the realm blocks above, a domain mapping is added for every named entry,
                // even one whose data is empty.
                if (StringUtils.isNotEmpty(valueData.getName())) {
                    strBuilder.append(".").append(StringUtils.trim(StringUtils.lowerCase(valueData.getName()))).append(" = ")
                        .append(valueData.getName()).append("\n");
                }
            }
        }

        // All three logging values are required, so their trim calls always see a non-null string.
        strBuilder.append("\n[logging]\n");
        strBuilder.append("kdc = ");
        strBuilder.append(loggingKdc.trim() + "\n");
        strBuilder.append("admin_server = ");
        strBuilder.append(loggingAdminServer.trim() + "\n");
        strBuilder.append("default = ");
        strBuilder.append(loggingDefault.trim() + "\n");

        return strBuilder.toString();
    }

    /**
     * Writes one "prevString = item" line per comma-separated item, with each item trimmed.
     * "h1:21732, h2:21732" with "kdc" gives two kdc lines. A null list writes nothing, while an
     * empty string still writes one line with an empty value.
     */
    private void setBasedOnNoOfKrbservers(StringBuilder strBuilder, String splitString, String prevString) {
        if (null != splitString) {
            String[] splits = splitString.split(",");
            for (String split : splits) {
                strBuilder.append(prevString);
                strBuilder.append(" = ");
                strBuilder.append(split.trim() + "\n");
            }
        }
    }

    @Override
    public void setArgs(Map<String, Writable> args) {
        // The args map is ignored; this configurer needs nothing beyond the ConfigGroup.
        return;
    }

    /**
     * Append value to strBuilder if it's non-null.
     * @param strBuilder String builder to be append.
     * @param configname Key of the property; nothing is appended when it is null
     * @param value Value of the property; nothing is appended when it is null
     * @param suffix Suffix charactors behind value, can be null which means there is no suffix.
     */
    private void appendIgnoreNullValue(StringBuilder strBuilder, String configname, String value, String suffix){
        // A null builder, name or value is logged as a warning, not thrown, so the line is simply
        // left out. The value is trimmed, and the suffix is added unchanged.
        if(strBuilder == null){
            LOG.warn("Content:{}{} cannot append to configure, cause the builder is null.", configname, value);
        }else if(configname == null || value == null){
            LOG.warn("Content:{}{} cannot append to configure, cause the name or value is null.", configname, value);
        }else {
            strBuilder.append(configname).append(value.trim());
            if (suffix != null){
                strBuilder.append(suffix);
            }
        }
    }

    /**
     * Returns quietly when either script key is absent. It logs a warning when a key is present
     * but has no value.
     */
    private void synKrbClientKrbConf(ConfigGroup config) {
        LOG.info("synKrbClientKrbConf method enter. ConfigGroup is {}", config);
        Map<String, Map<String, String>> configMap = config.getConfig();
        Map<String, String> chkScriptPath = configMap.get("replicate.configurations.scriptPath");
        Map<String, String> chkSynScriptName = configMap.get("replicate.configurations.synScriptName");
        if (chkScriptPath == null || chkSynScriptName == null) {
            LOG.info("Skip execute when update KerberosServer config.");
            return;
        }
        String scriptPath = chkScriptPath.get(FIELD_VALUE);
        String synScriptName = chkSynScriptName.get(FIELD_VALUE);

        if (scriptPath == null || synScriptName == null) {
            LOG.warn("Cannot execute synchronization script, cause the scriptPath or synScriptName is null.");
            return;
        }
        // Path and name are joined with no separator added, so "/opt/scripts/" and "sync.sh" give
        // "/opt/scripts/sync.sh".
        String cmdStr = scriptPath + synScriptName;
        LOG.info("synchronization script is {}", StringHelper.replaceBlank(cmdStr));
        // The return value is not read, so the success log line follows any call that returns
        // normally.
        ShellUtil.getResult(cmdStr);
        LOG.info("Execute shell script success。");
    }
}
