/*
 * Static converters that translate between the web API request and response models and the
 * controller-side OMS models, holding no state beyond constants. Settings travel as string-keyed
 * Properties inside an OMSConfigs object. The LDAP, Kerberos and ACS keys below are shared by the
 * methods that read Properties into API models and the overloads of convert2OMSConfigs that write
 * them back. The service-status conversion groups per-node resource records by resource name
 * before building one API entry per group. A separate helper checks an uploaded certificate
 * archive's size and suffix, then stores it at a given path.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.controller.api.common.conf.AdIntegrationConfigs;
import com.huawei.bigdata.om.controller.api.common.conf.MutualTrustConfigs;
import com.huawei.bigdata.om.controller.api.common.conf.OMSConfigs;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.DeployFileInfo;
import com.huawei.bigdata.om.controller.api.model.DeployTargetFiles;
import com.huawei.bigdata.om.controller.api.model.FeatureSwitch;
import com.huawei.bigdata.om.controller.api.model.IPModel;
import com.huawei.bigdata.om.controller.api.model.OMSService;
import com.huawei.bigdata.om.controller.api.model.OMSServices;
import com.huawei.bigdata.om.controller.api.model.OMSStatusInfo;
import com.huawei.bigdata.om.web.api.model.alarm.APIMaintenanceMode;
import com.huawei.bigdata.om.web.api.model.auth.ApiAdIntegrationConfig;
import com.huawei.bigdata.om.web.api.model.oms.APIAcsConfig;
import com.huawei.bigdata.om.web.api.model.oms.APIFeatureSwitch;
import com.huawei.bigdata.om.web.api.model.oms.APIHAMode;
import com.huawei.bigdata.om.web.api.model.oms.APIIPMode;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSDbPasswordInfo;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSDbPasswordStatus;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSDbPwdModifyRequest;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSDeployFile;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSDeployTargets;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSInfo;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSService;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSSystemConfigRequest;
import com.huawei.bigdata.om.web.api.model.oms.APIOkerberosConfig;
import com.huawei.bigdata.om.web.api.model.oms.APIOldapConfig;
import com.huawei.bigdata.om.web.api.model.ui.APIMutualTrustConfig;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.huawei.bigdata.om.web.client.PasswordModifyStatus;
import com.huawei.bigdata.om.web.model.proto.database.PasswordModifyRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

/**
 * Stateless holder: every method is static and the only fields are static final constants, so
 * calls need no instance and no order.
 */
public class OMSConverter {
    private static final Logger LOG = LoggerFactory.getLogger(OMSConverter.class);
    private static final String SECOND_UNIT = "s";

    /**
     * The keys from here to OPERATON_TYPE are used both when reading Properties into API models
     * and when writing API models back into OMSConfigs, so renaming one changes both directions at
     * once.
     */
    private static final String LDAP_SERVER_PORT_KEY = "LDAP_SERVER_PORT";
    private static final String KDC_TIMEOUT = "kdc_timeout";
    private static final String LDAP_OPTION_TIMEOUT = "LDAP_OPTION_TIMEOUT";
    private static final String LDAP_SEARCH_TIMEOUT = "LDAP_SEARCH_TIMEOUT";
    private static final String MAX_RETRIES = "max_retries";
    private static final String KADMIN_PORT = "KADMIN_PORT";
    private static final String KDC_PROTS = "kdc_ports";
    private static final String KPASSWD_PORT = "KPASSWD_PORT";
    private static final String OPERATON_TYPE = "indepdt_operation_type";

    /**
     * Indexed by the integer resource status code that convert2ResStatus receives, so entry order
     * is part of the contract, e.g. code 6 reads "Active_normal". "NULL" must stay last because
     * out-of-range codes fall back to the final entry.
     */
    private static final String[] RES_STATUS = {"Normal", "Abnormal", "Stopped", "Unknown", "Starting", "Stopping", "Active_normal", "Standby_normal", "Raising_active", "Lowing_standby", "No_action", "Repairing", "NULL"};

    private static final String DEFAULT_REALM = "default_realm";
    private static final String PEER_REALM = "peer_realm";
    private static final String PEER_KDC_SERVICES = "peer_kdc_services";
    private static final String PREALM_SUFFIX = "prealm_suffix";
    private static final String PEER_REALMS = "peer_realms";

    // 证书大小不能大于10M
    private static final int CERT_MAX_SIZE = 10485760;
    // 上传的证书的文件格式
    private static final String CERTIFICATE_SUFFIX = ".tar";

    /**
     * Each full DN is compared against the entries of an LDAP user list, and the short name beside
     * it is the value stored under the matching key when the DN is present.
     */
    private static final String LDAP_SERVER_ROOT_DN = "cn=root,dc=hadoop,dc=com";
    private static final String LDAP_SERVER_ROOT_KEY = "LDAP_SERVER_ROOT_DN";
    private static final String ROOT_DN_NAME = "root";
    private static final String LDAP_SERVER_PG_DN = "cn=pg_search_dn,ou=Users,dc=hadoop,dc=com";
    private static final String LDAP_SERVER_PG_KEY = "LDAP_SERVER_PG_DN";
    private static final String PG_DN_NAME = "pg_search_dn";

    /**
     * These are the Kerberos counterparts of the LDAP DN constants above and are matched in
     * convert2OMSConfigs(APIOkerberosConfig) the same way.
     */
    private static final String LDAP_SERVER_KADMIN_DN = "cn=krbadmin,ou=Users,dc=hadoop,dc=com";
    private static final String LDAP_SERVER_KADMIN_KEY = "LDAP_SERVER_KADMIN_DN";
    private static final String KADMIN_DN_NAME = "krbadmin";
    private static final String LDAP_SERVER_KDC_DN = "cn=krbkdc,ou=Users,dc=hadoop,dc=com";
    private static final String LDAP_SERVER_KDC_KEY = "LDAP_SERVER_KDC_DN";
    private static final String KDC_DN_NAME = "krbkdc";

    /**
     * Builds DPMS settings in nested tiers. enableDPMS is always written. The Kafka, OpenTSDB and
     * safe-mode entries are added only when DPMS is enabled, and cluster domain and user name only
     * when safe mode is enabled too. Properties is a Hashtable, so any of these getters returning
     * null throws NullPointerException.
     */
    public static OMSConfigs convert2OMSConfigs(APIOMSSystemConfigRequest dpmsConfig) {
        OMSConfigs omsConfigs = new OMSConfigs();

        Properties configs = new Properties();
        configs.put("enableDPMS", dpmsConfig.isEnableDPMS());
        if (dpmsConfig.isEnableDPMS()) {
            configs.put("enableSafeMode", dpmsConfig.isEnableSafeMode());
            configs.put("kafkaServerIpList", dpmsConfig.getKafkaServerIpList());
            configs.put("opentsdbUrl", dpmsConfig.getOpentsdbUrl());
            // defaultString substitutes "kerberos" only for null; an empty string is stored as it
            // is.
            configs.put("opentsdbAuth", StringUtils.defaultString(dpmsConfig.getOpentsdbAuth(),"kerberos"));
            if (dpmsConfig.isEnableSafeMode()) {
                configs.put("clusterDomain", dpmsConfig.getClusterDomain());
                configs.put("userNameOfDPMS", dpmsConfig.getUserNameOfDPMS());
            }
        }
        omsConfigs.setConfigs(configs);

        return omsConfigs;
    }

    /**
     * Copies the status snapshot field by field, delegating IP mode, HA mode and feature switch to
     * the helpers below. getRuuningTime() is rendered with toString, so it must be non-null. The
     * maintenance mode value must be one that APIMaintenanceMode.valueOf accepts.
     */
    public static APIOMSInfo convert2APIOMSInfo(OMSStatusInfo omsStatusInfo) {
        APIOMSInfo apiOMSInfo = new APIOMSInfo();
        apiOMSInfo.setVersion(omsStatusInfo.getVersion());
        apiOMSInfo.setPatchVersion(omsStatusInfo.getPatchVersion());
        apiOMSInfo.setMrsVersion(omsStatusInfo.getMrsVersion());
        apiOMSInfo.setIpMode(convert2APIIPMode(omsStatusInfo.getIpModel()));
        apiOMSInfo.setHaMode(convert2APIHAMode(omsStatusInfo.getHaModel()));
        apiOMSInfo.setActiveHost(omsStatusInfo.getActiveHost());
        apiOMSInfo.setActiveHostRealIp(omsStatusInfo.getActiveHostRealIp());
        apiOMSInfo.setStandbyHost(omsStatusInfo.getStandbyHost());
        apiOMSInfo.setStandbyHostRealIp(omsStatusInfo.getStandbyHostRealIp());
        apiOMSInfo.setHcsModel(omsStatusInfo.isHcsModel());
        apiOMSInfo.setDependentOMS(omsStatusInfo.isDependentOMS());
        apiOMSInfo.setMaintenanceMode(APIMaintenanceMode.valueOf(omsStatusInfo.getMaintenanceMode()));
        apiOMSInfo.setFeatureSwitch(convert2APIFeatureSwitch(omsStatusInfo.getFeatureSwitch()));
        apiOMSInfo.setRunningTime(omsStatusInfo.getRuuningTime().toString());
        apiOMSInfo.setActiveHostIP(omsStatusInfo.getActiveHostIP());
        apiOMSInfo.setStandbyHostIP(omsStatusInfo.getStandbyHostIP());
        apiOMSInfo.setHaAllResOK(omsStatusInfo.isHaAllResOK());
        return apiOMSInfo;
    }

    /**
     * Only the AZ UI flag is carried over; featureSwitch must be non-null.
     */
    private static APIFeatureSwitch convert2APIFeatureSwitch(FeatureSwitch featureSwitch) {
        APIFeatureSwitch apiFeatureSwitch = new APIFeatureSwitch();
        apiFeatureSwitch.setEnableAZUI(featureSwitch.isEnableAZUI());
        return apiFeatureSwitch;
    }

    /**
     * Any value other than IPV6, including null, is reported as IPV4.
     */
    public static APIIPMode convert2APIIPMode(IPModel ipModel) {
        if (ipModel == IPModel.IPV6) {
            return APIIPMode.IPV6;
        } else {
            return APIIPMode.IPV4;
        }
    }

    /**
     * Maps the OMS node pairing to an API mode: SINGLE gives SINGLE_ACTIVE, DOUBLE gives
     * ACTIVE_STANDBY, and anything else, including null, gives null. The int overload further down
     * maps resource types and has a different set of cases.
     */
    public static APIHAMode convert2APIHAMode(OMSStatusInfo.HAModelENUM haModel) {
        if (haModel == OMSStatusInfo.HAModelENUM.SINGLE) {
            return APIHAMode.SINGLE_ACTIVE;
        } else if (haModel == OMSStatusInfo.HAModelENUM.DOUBLE) {
            return APIHAMode.ACTIVE_STANDBY;
        } else {
            return null;
        }
    }


    /**
     * Groups the per-node records by resource name so that one API entry covers all nodes running
     * that resource. Each group is then resolved against the active node name. Results come out in
     * HashMap iteration order, not input order. An empty service list yields an empty result.
     */
    public static List<APIOMSService> convert2APIOMSServiceList(OMSServices omsServices) {
        Map<String, List<OMSService>> omsServiceMap = new HashMap<>();
        // For example, records (A, node1), (B, node1), (A, node2) form groups A with two records
        // and B with one.
        for (OMSService omsService : omsServices.getOmsServics()) {
            String resName = omsService.getResName();
            if (omsServiceMap.containsKey(resName)) {
                omsServiceMap.get(resName).add(omsService);
            } else {
                List<OMSService> omsServiceList = new ArrayList<>();
                omsServiceList.add(omsService);
                omsServiceMap.put(resName, omsServiceList);
            }
        }
        List<APIOMSService> apiOMSServices = new ArrayList<>();
        for (List<OMSService> services : omsServiceMap.values()) {
            APIOMSService apiOMSService = convert2APIOMSService(services, omsServices.getActiveNodeName());
            apiOMSServices.add(apiOMSService);
        }

        return apiOMSServices;
    }

    /**
     * Takes name and HA mode from the first record, so services must be non-empty. A single record
     * always fills the active status regardless of its node. With several records, the one on
     * activeHost sets the active status and every other record overwrites the standby status, so
     * the last non-active record wins. If no record is on activeHost, the active status stays
     * unset.
     */
    public static APIOMSService convert2APIOMSService(List<OMSService> services, String activeHost) {
        APIOMSService apiOMSService = new APIOMSService();
        apiOMSService.setName(services.get(0).getResName());
        apiOMSService.setDescription("");
        apiOMSService.setHaMode(convert2APIHAMode(services.get(0).getResType()));
        if (services.size() == 1) {
            apiOMSService.setActiveStatus(convert2ResStatus(services.get(0).getResStatus()));
        } else {
            for (OMSService service : services) {
                // StringUtils.equals treats two nulls as equal and a single null as unequal, so a
                // null node name matches only a null activeHost.
                if (StringUtils.equals(service.getNodeName(), activeHost)) {
                    apiOMSService.setActiveStatus(convert2ResStatus(service.getResStatus()));
                } else {
                    apiOMSService.setStandbyStatus(convert2ResStatus(service.getResStatus()));
                }
            }
        }
        return apiOMSService;
    }

    /**
     * Resource type codes: 0 gives SINGLE_ACTIVE, 1 gives DOUBLE_ACTIVE, 2 gives ACTIVE_STANDBY,
     * and any other code gives null.
     */
    public static APIHAMode convert2APIHAMode(int resType) {
        switch (resType) {
            case 0:
                return APIHAMode.SINGLE_ACTIVE;
            case 1:
                return APIHAMode.DOUBLE_ACTIVE;
            case 2:
                return APIHAMode.ACTIVE_STANDBY;
            default:
                return null;
        }
    }

    /**
     * Looks up the status name by index and falls back to the last entry, "NULL", for codes past
     * the end. For example, 4 gives "Starting", 12 gives "NULL" and 20 gives "NULL". A negative
     * code passes the bound check and throws ArrayIndexOutOfBoundsException, so callers must pass
     * non-negative codes.
     */
    public static String convert2ResStatus(int resStatus) {
        if (RES_STATUS.length > resStatus) {
            return RES_STATUS[resStatus];
        }
        return RES_STATUS[RES_STATUS.length - 1];
    }

    /**
     * Component and user name are fixed, so this request only ever targets the OMS database
     * account "omm"; only the old and new passwords come from the API request. The retry flag is
     * cleared.
     */
    public static PasswordModifyRequest convert2PasswordModifyRequest(APIOMSDbPwdModifyRequest dbPwdModifyRequest) {
        PasswordModifyRequest req = new PasswordModifyRequest();
        req.setComponentName("OMS");
        req.setUserName("omm");
        req.setOldPassword(dbPwdModifyRequest.getOldPassword());
        req.setNewPassword(dbPwdModifyRequest.getNewPassword());
        req.setRetry(false);
        return req;
    }

    /**
     * Start and end times are formatted as ISO 8601 only when positive; zero or negative values
     * become an empty string. The description is treated as a language resource id and resolved
     * for the current request's language.
     */
    public static APIOMSDbPasswordInfo convert2APIOMSDbPasswordInfo(PasswordModifyStatus pwdStatus) {
        APIOMSDbPasswordInfo apiOMSDbPasswordInfo = new APIOMSDbPasswordInfo();
        apiOMSDbPasswordInfo.setUserName(pwdStatus.getUsername());
        apiOMSDbPasswordInfo.setCurrentState(convert2APIOMSDbPasswordStatus(pwdStatus.getCurrentStatus()));
        apiOMSDbPasswordInfo.setStartTime(pwdStatus.getStartTime() > 0 ? APIUtils.toISO8601Time(pwdStatus.getStartTime()) : "");
        apiOMSDbPasswordInfo.setEndTime(pwdStatus.getEndTime() > 0 ? APIUtils.toISO8601Time(pwdStatus.getEndTime()) : "");
        apiOMSDbPasswordInfo.setDescription(LanguageRepository.getLanResById(APIContextUtil.getLanguage(), pwdStatus.getDescription()));
        return apiOMSDbPasswordInfo;
    }

    /**
     * Null or empty input gives null. Any other value must match an APIOMSDbPasswordStatus
     * constant name exactly, or valueOf throws IllegalArgumentException.
     */
    private static APIOMSDbPasswordStatus convert2APIOMSDbPasswordStatus(String currentStatus) {
        if (StringUtils.isEmpty(currentStatus)) {
            return null;
        }
        return APIOMSDbPasswordStatus.valueOf(currentStatus);
    }

    /**
     * Values are expected to be stored as strings, since the cast fails for other types.
     * NumberUtils.toInt returns 0 for a missing or non-numeric value, so "389" gives 389 while
     * "abc" or an absent key gives 0.
     */
    public static APIOldapConfig convert2APIOldapConfig(Properties configs) {
        APIOldapConfig apiOldapConfig = new APIOldapConfig();
        apiOldapConfig.setLdapServerPort(NumberUtils.toInt((String) configs.get(LDAP_SERVER_PORT_KEY)));
        return apiOldapConfig;
    }

    /**
     * Same string-to-int rule for each Kerberos setting: a missing or unparseable entry reads as 0
     * instead of raising an error.
     */
    public static APIOkerberosConfig convert2APIOkerberosConfig(Properties configs) {
        APIOkerberosConfig apiOkerberosConfig = new APIOkerberosConfig();
        apiOkerberosConfig.setKdcTimeOut(NumberUtils.toInt((String) configs.get(KDC_TIMEOUT)));
        apiOkerberosConfig.setLdapOptionTimeout(NumberUtils.toInt((String) configs.get(LDAP_OPTION_TIMEOUT)));
        apiOkerberosConfig.setLdapSearchTimeout(NumberUtils.toInt((String) configs.get(LDAP_SEARCH_TIMEOUT)));
        apiOkerberosConfig.setMaxRetries(NumberUtils.toInt((String) configs.get(MAX_RETRIES)));
        apiOkerberosConfig.setKadminPort(NumberUtils.toInt((String) configs.get(KADMIN_PORT)));
        apiOkerberosConfig.setKdcPorts(NumberUtils.toInt((String) configs.get(KDC_PROTS)));
        apiOkerberosConfig.setKpasswdPort(NumberUtils.toInt((String) configs.get(KPASSWD_PORT)));
        return apiOkerberosConfig;
    }

    /**
     * The port is stored as returned by the getter, not as a string. The user list must be
     * non-null. Only the two known DNs are recognised, each adding its key with its short name;
     * other entries are ignored and duplicates rewrite the same value.
     */
    public static OMSConfigs convert2OMSConfigs(APIOldapConfig ldapConfig) {
        OMSConfigs omsConfigs = new OMSConfigs();
        Properties configs = new Properties();
        configs.put(LDAP_SERVER_PORT_KEY, ldapConfig.getLdapServerPort());
        List<String> ldapUsers = ldapConfig.getLdapUsers();
        for (String ldapuser : ldapUsers) {
            if (LDAP_SERVER_ROOT_DN.equals(ldapuser)) {
                configs.put(LDAP_SERVER_ROOT_KEY, ROOT_DN_NAME);
            }
            if (LDAP_SERVER_PG_DN.equals(ldapuser)) {
                configs.put(LDAP_SERVER_PG_KEY, PG_DN_NAME);
            }
        }
        omsConfigs.setConfigs(configs);
        return omsConfigs;
    }

    /**
     * Writes the seven Kerberos values under the shared keys, then marks the kadmin and kdc LDAP
     * accounts the same way the LDAP overload marks root and pg_search_dn. Both the getters'
     * results and the user list must be non-null.
     */
    public static OMSConfigs convert2OMSConfigs(APIOkerberosConfig okerberosConfig) {
        OMSConfigs omsConfigs = new OMSConfigs();
        Properties configs = new Properties();
        configs.put(KDC_TIMEOUT, okerberosConfig.getKdcTimeOut());
        configs.put(LDAP_OPTION_TIMEOUT, okerberosConfig.getLdapOptionTimeout());
        configs.put(LDAP_SEARCH_TIMEOUT, okerberosConfig.getLdapSearchTimeout());
        configs.put(MAX_RETRIES, okerberosConfig.getMaxRetries());
        configs.put(KADMIN_PORT, okerberosConfig.getKadminPort());
        configs.put(KDC_PROTS, okerberosConfig.getKdcPorts());
        configs.put(KPASSWD_PORT, okerberosConfig.getKpasswdPort());

        List<String> ldapUsers = okerberosConfig.getLdapUsers();
        for (String ldapuser : ldapUsers) {
            if (LDAP_SERVER_KADMIN_DN.equals(ldapuser)) {
                configs.put(LDAP_SERVER_KADMIN_KEY, KADMIN_DN_NAME);
            }
            if (LDAP_SERVER_KDC_DN.equals(ldapuser)) {
                configs.put(LDAP_SERVER_KDC_KEY, KDC_DN_NAME);
            }
        }
        omsConfigs.setConfigs(configs);
        return omsConfigs;
    }

    /**
     * Stores the switch as its toString form under the operation-type key, the form
     * convert2APIAcsConfig reads back. A null switch throws NullPointerException.
     */
    public static OMSConfigs convert2OMSConfigs(APIAcsConfig acsConfig) {
        OMSConfigs omsConfigs = new OMSConfigs();
        Properties configs = new Properties();
        configs.put(OPERATON_TYPE, acsConfig.getIndepdtSwitch().toString());
        omsConfigs.setConfigs(configs);
        return omsConfigs;
    }

    /**
     * The key must be present, since toString on a missing value throws NullPointerException. An
     * empty string yields null, exactly "ON" yields ON, and any other text, including "on", yields
     * OFF.
     */
    public static APIAcsConfig convert2APIAcsConfig(Properties configs) {
        APIAcsConfig apiAcsConfig = new APIAcsConfig();
        String strConfig = configs.get(OPERATON_TYPE).toString();
        if (StringUtils.isEmpty(strConfig)) {
            return null;
        }
        if (strConfig.equals("ON")) {
            apiAcsConfig.setIndepdtSwitch(APIAcsConfig.IndepdtOperationType.ON);
            return apiAcsConfig;
        } else {
            apiAcsConfig.setIndepdtSwitch(APIAcsConfig.IndepdtOperationType.OFF);
            return apiAcsConfig;
        }

    }

    /**
     * Produces one DeployFileInfo per API target in the same order, copying cluster, service,
     * role, path and file name.
     */
    public static DeployTargetFiles convert2DeployTargetFiles(APIOMSDeployTargets targets) {
        DeployTargetFiles targetFiles = new DeployTargetFiles();
        List<DeployFileInfo> list = new ArrayList<>();

        for (APIOMSDeployFile file : targets.getTargets()) {
            DeployFileInfo target = new DeployFileInfo();
            target.setClusterId(file.getClusterId());
            target.setServiceName(file.getServiceName());
            target.setRoleName(file.getRoleName());
            target.setPath(file.getPath());
            target.setFileName(file.getFileName());
            list.add(target);
        }
        targetFiles.setTargets(list);
        return targetFiles;
    }

    /**
     * Copies the password suffix one way only: convertToApiMutualTrustConfig below does not carry
     * it back into the API model.
     */
    public static MutualTrustConfigs convert2MutualTrustConfigs(APIMutualTrustConfig mutualTrustConfigModifyRequest) {
        MutualTrustConfigs mutualTrustConfigs = new MutualTrustConfigs();
        mutualTrustConfigs.setDefaultRealm(mutualTrustConfigModifyRequest.getDefaultRealm());
        mutualTrustConfigs.setPasswdSuffix(mutualTrustConfigModifyRequest.getPasswdSuffix());
        mutualTrustConfigs.setPeerRealm(mutualTrustConfigModifyRequest.getPeerRealm());
        mutualTrustConfigs.setPeerKdcServices(mutualTrustConfigModifyRequest.getPeerKdcServices());
        mutualTrustConfigs.setPeerRealms(mutualTrustConfigModifyRequest.getPeerRealms());
        return mutualTrustConfigs;
    }

    /**
     * Field-for-field copy into the controller model; the getter and setter names differ in case
     * and prefix, for example getBaseDns to setBaseDNs and getTrustpasswd to setmTrustpasswd.
     * Password fields are copied as given.
     */
    public static AdIntegrationConfigs convert2AdIntegrationConfigs(ApiAdIntegrationConfig adIntegrationConfigModifyRequest) {
        AdIntegrationConfigs adIntegrationConfigs = new AdIntegrationConfigs();
        adIntegrationConfigs.setEnable(adIntegrationConfigModifyRequest.isEnable());
        adIntegrationConfigs.setAdRealm(adIntegrationConfigModifyRequest.getAdRealm());
        adIntegrationConfigs.setAdPasswd(adIntegrationConfigModifyRequest.getAdPasswd());
        adIntegrationConfigs.setBaseDNs(adIntegrationConfigModifyRequest.getBaseDns());
        adIntegrationConfigs.setBindDN(adIntegrationConfigModifyRequest.getBindDn());
        adIntegrationConfigs.setLdapport(adIntegrationConfigModifyRequest.getLdapport());
        adIntegrationConfigs.setmTrustpasswd(adIntegrationConfigModifyRequest.getTrustpasswd());
        adIntegrationConfigs.setSyncMode(adIntegrationConfigModifyRequest.getSyncMode());
        adIntegrationConfigs.setSyncPeriod(adIntegrationConfigModifyRequest.getSyncPeriod());
        adIntegrationConfigs.setEnableSSL(adIntegrationConfigModifyRequest.isEnableSsl());
        adIntegrationConfigs.setAdip(adIntegrationConfigModifyRequest.getAdip());
        adIntegrationConfigs.setKdcport(adIntegrationConfigModifyRequest.getKdcport());
        adIntegrationConfigs.setAdCertName(adIntegrationConfigModifyRequest.getAdCertName());
        return adIntegrationConfigs;
    }

    /**
     * Mirror of convert2AdIntegrationConfigs, copying the same thirteen fields in the opposite
     * direction, including both password fields.
     */
    public static ApiAdIntegrationConfig convertToApiAdIntegrationConfigs(AdIntegrationConfigs adIntegrationConfig) {
        ApiAdIntegrationConfig apiAdIntegrationConfigs = new ApiAdIntegrationConfig();
        apiAdIntegrationConfigs.setEnable(adIntegrationConfig.isEnable());
        apiAdIntegrationConfigs.setAdRealm(adIntegrationConfig.getAdRealm());
        apiAdIntegrationConfigs.setAdPasswd(adIntegrationConfig.getAdPasswd());
        apiAdIntegrationConfigs.setBaseDns(adIntegrationConfig.getBaseDNs());
        apiAdIntegrationConfigs.setBindDn(adIntegrationConfig.getBindDN());
        apiAdIntegrationConfigs.setLdapport(adIntegrationConfig.getLdapport());
        apiAdIntegrationConfigs.setTrustpasswd(adIntegrationConfig.getmTrustpasswd());
        apiAdIntegrationConfigs.setSyncMode(adIntegrationConfig.getSyncMode());
        apiAdIntegrationConfigs.setSyncPeriod(adIntegrationConfig.getSyncPeriod());
        apiAdIntegrationConfigs.setEnableSsl(adIntegrationConfig.isEnableSSL());
        apiAdIntegrationConfigs.setAdip(adIntegrationConfig.getAdip());
        apiAdIntegrationConfigs.setKdcport(adIntegrationConfig.getKdcport());
        apiAdIntegrationConfigs.setAdCertName(adIntegrationConfig.getAdCertName());
        return apiAdIntegrationConfigs;
    }

    /**
     * Returns only the realm and peer settings; the password suffix is not part of the result.
     */
    public static APIMutualTrustConfig convertToApiMutualTrustConfig(MutualTrustConfigs configs) {
        APIMutualTrustConfig apiMutualTrustConfig = new APIMutualTrustConfig();
        apiMutualTrustConfig.setDefaultRealm(configs.getDefaultRealm());
        apiMutualTrustConfig.setPeerRealm(configs.getPeerRealm());
        apiMutualTrustConfig.setPeerKdcServices(configs.getPeerKdcServices());
        apiMutualTrustConfig.setPeerRealms(configs.getPeerRealms());
        return apiMutualTrustConfig;
    }

    // 上传证书文件用
    //通过SpringMVC的MultipartFile对象，用transferTo方法上传

    public static boolean upload(MultipartFile file, String path) {
        long startTime = System.currentTimeMillis();   //获取开始时间
        File newFile = new File(path);
        // The comparison is strict, so a file of exactly 10485760 bytes is accepted and one of
        // 10485761 bytes is refused.
        if (file.getSize() > CERT_MAX_SIZE) {
            LOG.error("Input file to large[{}].", file.getSize());
            return false;
        }
        if (!StringUtils.endsWith(file.getOriginalFilename(), CERTIFICATE_SUFFIX)) {
            LOG.error("Input file name is invalid.");
            return false;
        }
        try {
            // transferTo writes the upload to the target path; both checks above run first, so a
            // rejected file never reaches the disk.
            file.transferTo(newFile);
        } catch (IOException e) {
            LOG.error("transferTo fail {}", e);
            return false;
        }
        long endTime = System.currentTimeMillis();
        // Logs the elapsed milliseconds between the start of the call and the end of the transfer.
        LOG.info("Spring方法的运行时间：" + String.valueOf(endTime - startTime) + "ms");
        return true;
    }

}
