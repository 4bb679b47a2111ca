/*
 * Builds a per-keytab Kerberos client configuration and works out the real principal names that
 * keytabs are issued for. createKerberosFileConfig copies the base krb5 config named in the LDAP
 * config and writes an LDAP password file through createLdapPasswordConfigFile. It then rewrites
 * the realm and the ldap_service_password_file line in the copy, and cleanAuthConfigFile deletes
 * both files. Principal resolution runs from getRealUserName through getKeytabRealUser, which
 * tries database configuration first and falls back to the instance's resolved configuration.
 * adaptUserName appends a service number for components whose default users start with "%". Every
 * member is static and shares only constant paths.
 */
package com.huawei.bigdata.om.controller.acs.keytab.config;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.HandleProperties;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.SyncIOUtil;
import com.huawei.bigdata.om.controller.acs.AccountUtil;
import com.huawei.bigdata.om.controller.acs.adapter.AccountDefinitionParser;
import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.model.reader.PackDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Component;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.model.stack.component.Roles;
import com.huawei.bigdata.om.controller.model.stack.component.User;
import com.huawei.bigdata.om.controller.persistence.dao.ConfigurationDAO;
import com.huawei.bigdata.om.controller.persistence.dao.PackDAO;
import com.huawei.bigdata.om.controller.persistence.entities.Configuration;
import com.huawei.bigdata.om.controller.persistence.entities.PackEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.util.PasswordUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.helpers.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeytabConfigUtil
{
    private static final Logger LOG = LoggerFactory.getLogger(KeytabConfigUtil.class);

    private static final String ENV_VARS_TAG = "ENV_VARS";

    private static final String VALUE_FIELD = "value";

    public static final String KEYTAB_DEST = "KEYTAB_DEST";

    public static final String KEYTAB_PRINC = "KEYTAB_SRC_PRINCIPAL";

    public static final String KEYTAB_PRINC_DIVIDED = "KEYTAB_SRC_PRINCIPAL_DIVIDED";

    private static final String LDAP_PASSWORD_ATTRIBUTE = "ldap_service_password_file";

    private static final String OLD_MACHINE_USER_SEQUENCE_HADOOP = "/hadoop";

    private static final String OLD_MACHINE_USER_SEQUENCE_ZKCLIENT = "/zkclient";

    /**
     * Read once when the class loads, so every path constant below is fixed for the life of the
     * class.
     */
    private static final String CONTROLLER_HOME = EnvUtil.getControllerHome();

    private static final String ACS_CONFIG_DIR = CONTROLLER_HOME + "/share/om/acs/config/";

    private static final String LDAP_CONFIG =
            CONTROLLER_HOME + "/etc/om/omsconfig/ldapserver/LDAP_CONFIG";

    private static final String LDAP_KEY_FILE =
            CONTROLLER_HOME + "/etc/om/omsconfig/ldapserver/KEYENV_VARS";

    private static final String NEW_REALM_NAME_FILE = ACS_CONFIG_DIR + "/KRB_CONFIG";

    private static final String NEW_REALM_NAME_KEY = "default_realm";

    private static final String OLD_REALM_NAME_KEY = "REALM";

    private static final String OLD_REALM_NAME_FILE =
            CONTROLLER_HOME + "/etc/om/omsconfig/kerberos/ENV_VARS";

    /**
     * Separates the user part of a principal from the part after it; adaptUserName inserts the
     * service number just before the first one.
     */
    private static final String MUTI_SERVICES_VIRGULE = "/";

    /**
     * A default user name in a component definition that starts with this marks the component as
     * able to run several service instances.
     */
    private static final String MUTI_SERVICES_FLAG = "%";

    /**
     * Returns true without rewriting when the file already exists, so an older file is kept; call
     * cleanAuthConfigFile first to force a fresh one. Otherwise it writes one line: the fixed bind
     * DN, the "{HEX}" marker, then string2HexString of the decoded LDAP server key.
     */
    private static boolean createLdapPasswordConfigFile(String ldapPassConfig) {
        File ldapPasswordFile = new File(FileUtil.normalizationFilePath(ldapPassConfig));
        FileOutputStream fileout = null;
        // These flags let the finally block delete a file that was created but never written, for
        // example when the key decodes to an empty string.
        boolean created = false;
        boolean written = false;

        if (ldapPasswordFile.exists()) {
            LOG.info("Ldap config file existed, no need to create again.");
            return true;
        }

        try {
            if (!ldapPasswordFile.createNewFile()) {
                LOG.error("Create new file failed.");
                return false;
            }

            created = true;
            fileout = new FileOutputStream(ldapPasswordFile);

            Map<String, String> ldapKey =
                    HandleProperties.readPropertiesByFilePath(LDAP_KEY_FILE);
            // The key is read from LDAP_KEY_FILE under LDAP_SERVER_KEY; an empty decode result
            // aborts and returns false.
            String password = PasswordUtil.decode(ldapKey.get("LDAP_SERVER_KEY"));
            if (StringUtils.isEmpty(password)) {
                LOG.error("Decode ldap password failed.");
                return false;
            }

            String passwordWithDn = "cn=root,dc=hadoop,dc=com#{HEX}" + string2HexString(password);

            fileout.write(passwordWithDn.getBytes("UTF-8"));
            written = true;

            // Drops the local references to the plaintext once it has been written.
            password = "";
            passwordWithDn = "";
        } catch (IOException e) {
            LOG.error("Exception occurs during creating ldap config file.");
            return false;
        } finally {
            // Flush, sync and close run on every exit after the stream was opened, including the
            // early return for an empty password; each failure is logged rather than thrown.
            if (null != fileout) {
                try {
                    fileout.flush();
                } catch (IOException e) {
                    LOG.error("Exception occurs when flushing Password file.");
                }

                SyncIOUtil.sync(fileout);

                try {
                    fileout.close();
                } catch (IOException e) {
                    LOG.error("Exception occurs when close Password file.");
                }
            }
            // The stream is already closed here, so the half-made file can be deleted; a file that
            // existed before this call is never touched because the method returns before creating
            // one.
            if (created && !written && !ldapPasswordFile.delete()) {
                LOG.error("Delete incomplete Password file failed.");
            }
        }
        return true;
    }

    /**
     * Pass the same two paths that were given to createKerberosFileConfig; both outputs are
     * deleted.
     */
    public static void cleanAuthConfigFile(String krbConfig, String ldapPassConfig) {
        FileUtil.deleteFile(krbConfig);
        FileUtil.deleteFile(ldapPassConfig);
    }

    /**
     * Steps run in a fixed order: copy the base config, create the password file, then edit the
     * copy in place. The edits need the copy to exist. A false return can leave some files behind,
     * which cleanAuthConfigFile removes.
     */
    public static boolean createKerberosFileConfig(String krbConfig, String ldapPassConfig) {
        LOG.info("Enter createKerberosFileConfig.");

        if (StringUtils.isEmpty(krbConfig)
                || StringUtils.isEmpty(ldapPassConfig)){
            LOG.error("Input params is invalid.");
            return false;
        }

        // The source krb5 path is taken from the LDAP config under the key spelled KERBEOS_CONFIG.
        Map<String, String> ldapProperties = HandleProperties.readPropertiesByFilePath(LDAP_CONFIG);

        //copy base krb5.conf file to specify keytab directory.
        FileUtil.copyFile(ldapProperties.get("KERBEOS_CONFIG"), krbConfig);

        //create ldap password file in the specify directory
        if (!createLdapPasswordConfigFile(ldapPassConfig)){
            LOG.error("Error occurs during creationg ldap config file.");
            return false;
        }

        File krb5Config = new File(krbConfig);

        try {
            //replace parameter ldap_service_password_file with new directory
            List<String> fileContents = FileUtils.readLines(krb5Config);
            String passwordFilePath = "";
            // Only the first line that mentions the attribute is kept; that whole line is later
            // swapped out as text.
            for (String singleLineContent : fileContents) {
                if (singleLineContent.contains(LDAP_PASSWORD_ATTRIBUTE)) {
                    passwordFilePath = singleLineContent;
                    break;
                }
            }
            if (StringUtils.isEmpty(passwordFilePath)){
                LOG.error("Error occurs during get ldap password path content.");
                return false;
            }

            // The current realm comes from KRB_CONFIG (default_realm) and the older one from the
            // kerberos ENV_VARS file (REALM); either one missing fails the call.
            Map<String, String> newRealmKey =
                    HandleProperties.readPropertiesByFilePath(NEW_REALM_NAME_FILE);
            Map<String, String> oldRealmKey =
                    HandleProperties.readPropertiesByFilePath(OLD_REALM_NAME_FILE);
            String newRealmName = newRealmKey.get(NEW_REALM_NAME_KEY);
            if (StringUtils.isEmpty(newRealmName)){
                LOG.error("Error occurs during get new realm name.");
                return false;
            }

            String oldRealmName = oldRealmKey.get(OLD_REALM_NAME_KEY);
            if (StringUtils.isEmpty(oldRealmName)){
                LOG.error("Error occurs during get old realm name.");
                return false;
            }
            LOG.info("old realm:[{}], new realm:[{}]", oldRealmName, newRealmName);

            // When the two realms are equal the copy is left alone; otherwise
            // FileUtil.replaceFileStr puts the new realm in place of the old one.
            if (!oldRealmName.equals(newRealmName)){
                FileUtil.replaceFileStr(krbConfig, oldRealmName, newRealmName);
            }

            // The line found above becomes "ldap_service_password_file = <ldapPassConfig>", which
            // points the copy at the file written earlier.
            FileUtil.replaceFileStr(krbConfig, passwordFilePath,
                    LDAP_PASSWORD_ATTRIBUTE + " = " + ldapPassConfig);
        } catch (Exception e){
            LOG.error("Exception occurs during replace ldap password path content.");
            return false;
        }

        LOG.info("Leave createKerberosFileConfig.");

        return true;
    }

    /**
     * Walks from the pack to its stack name, then to the raw component definition, its roles and
     * the role whose name matches the instance's role. It then asks AccountDefinitionParser for
     * that role's default keytab users. A missing step, or an empty or null parser result, yields
     * a new empty list, so callers never get null. A non-empty parser list is returned as is.
     */
    public static List<String> getUserListFromCompDef(ManagedRoleInstance instance) {
        List<String> userList = new ArrayList<>();
        String packName = instance.getPackName();
        PackDefinitions packDefinitions = AccountUtil.getPackDefinitions();
        String stackName = packDefinitions.getStackNameByPackName(packName);

        String componentName = instance.getAssociatedService().getComponentName();
        StackDefinitions stackDef = AccountUtil.getStackDefinitions();
        Component componentDef = stackDef.getRawComponentByName(stackName, packName,
                componentName);
        if (componentDef == null) {
            return userList;
        }
        Roles rolesDef = componentDef.getRoles();
        if (rolesDef == null) {
            return userList;
        }
        List<Role> roleList = rolesDef.getRole();
        if (CollectionUtils.isEmpty(roleList)) {
            return userList;
        }
        Role roleDef = null;
        String roleName = instance.getAssociatedRole().getName();
        for (Role role : roleList) {
            if (role.getName().equals(roleName)) {
                roleDef = role;
                break;
            }
        }
        if (roleDef == null) {
            return userList;
        }

        List<String> keytabUserList = AccountDefinitionParser
                .getDefaultKeytabUserDefInRole(roleDef);
        if (CollectionUtils.isEmpty(keytabUserList)) {
            return userList;
        }

        userList = keytabUserList;

        return userList;
    }

    /**
     * For a pack that is not a base version, the database lookup uses the baseline stack name from
     * ClusterVersion instead. An empty database result falls back to the instance's resolved
     * configuration, which does not depend on the pack name.
     */
    public static String getKeytabRealUser(String configName, ManagedRoleInstance instance) {
        String packName = instance.getPackName();
        String servicePackName = instance.getAssociatedService().getPackName();
        LOG.info("getKeytabRealUser,packName={}, servicePackName={}",packName,servicePackName);
        if(!ClusterVersion.isBaseVersion(packName)){
            ClusterVersion version = new ClusterVersion(packName);
            packName = version.getBaselineStack();
        }
        String value = getSecifyConfigValueFromDb(configName, instance,packName);
        if(StringUtils.isEmpty(value)){
            value = getSpecifyConfigValue(configName, instance);
        }
        return value;
    }

    /**
     * Scans the configuration rows for this pack and name in DAO order. Within a row it checks the
     * owner service, then the owner role, then the owner role instance against the instance, and
     * returns the value of the first match. It returns "" when there are no rows or no row
     * matches.
     */
    public static String getSecifyConfigValueFromDb(String configName, ManagedRoleInstance instance, String packName){
        String configValue = "";
        ConfigurationDAO configurationDao = AccountUtil.getConfigurationDAO();
        PackDAO packDao = AccountUtil.getPackDAO();
        PackEntity packEntity = packDao.retrievePackByName(packName);
        String packId = packEntity.getPackId();
        LOG.info("getSecifyConfigValueFromDb,packid={}, configname={}",packId, StringHelper.replaceBlank(configName));
        List<Configuration> configurations = configurationDao.queryConfiguration(packEntity,configName);

        if(CollectionUtils.isEmpty(configurations)){
           return "";
        }

        for (Configuration configuration : configurations) {
            if (null != configuration.getOwnerService()) {
                LOG.info("service id is {}.", configuration.getOwnerService().getServiceId());
                if (configuration.getOwnerService().getServiceId() == instance.getAssociatedService().getId()) {
                    configValue = configuration.getConfigvalue();
                    LOG.info("Config Name is {}, value is {}.", configName, configValue);
                    return configValue;
                }
            }
            if (null != configuration.getOwnerRole()) {
                LOG.info("role id is {}.", configuration.getOwnerRole().getRoleId());
                if (configuration.getOwnerRole().getRoleId() == instance.getAssociatedRole().getId()) {
                    configValue = configuration.getConfigvalue();
                    LOG.info("Config Name is {}, value is {}.", configName, configValue);
                    return configValue;
                }
            }
            if(null != configuration.getOwnerRoleInstance()){
                LOG.info("instances id is {}.", configuration.getOwnerRoleInstance().getInternalId());
                if(configuration.getOwnerRoleInstance().getRoleInstanceId() == instance.getId()){
                    configValue = configuration.getConfigvalue();
                    LOG.info("Config Name is {}, value is {}.", configName, configValue);
                    return configValue;
                }
            }
        }
        return configValue;
    }

    /**
     * Searches every configuration group in the resolved map's iteration order; the first group
     * holding a non-null item for the name wins. Its "value" field is returned, which may be null
     * if that field is absent. An empty name or null instance gives "".
     */
    public static String getSpecifyConfigValue(String name, ManagedRoleInstance instance) {
        String value = "";
        if (StringUtils.isEmpty(name) || instance == null) {
            return value;
        }
        Map<String, Map<String, ConfigItem>> configItems = instance.getResolvedConfigurations();
        for (Map<String, ConfigItem> configMap : configItems.values()) {
            if (!configMap.containsKey(name)) {
                continue;
            }

            ConfigItem configItem = configMap.get(name);
            if (configItem == null) {
                continue;
            }
            value = configItem.getValue().get(VALUE_FIELD);
            break;
        }
        return value;
    }



    /**
     * Looks only in the ENV_VARS group. Its presence is checked in getConfigurations, but its
     * items are read from getResolvedConfigurations. Item names are trimmed before comparing, the
     * value is trimmed, and the first match wins.
     */
    public static String getSpecifyConfigValueInEnv(String name, ManagedRoleInstance instance) {
        String value = "";
        if (StringUtils.isEmpty(name) || instance == null) {
            return value;
        }
        if (instance.getConfigurations().containsKey(ENV_VARS_TAG)) {
            Map<String, ConfigItem> itemsMap = instance.getResolvedConfigurations().get(ENV_VARS_TAG);
            if (!itemsMap.isEmpty()) {
                for (ConfigItem item : itemsMap.values()) {
                    if (StringUtils.trim(item.getName()).equals(name)) {
                        value = StringUtils.trim(item.getValue().get(VALUE_FIELD));
                        break;
                    }
                }
            }
        }
        return value;
    }

    /**
     * Has four cases. "HTTP/abc" gives "HTTP/" plus the configured value of abc. "yarn/_HOST"
     * gives "yarn/" plus the node's host name in lower case. A principal containing "/hadoop" or
     * "/zkclient" gets "." and the lower-cased realm appended, so "hdfs/hadoop" with realm
     * EXAMPLE.COM becomes "hdfs/hadoop.example.com". Anything else is returned unchanged.
     */
    public static String getRealUserName(String principal, ManagedRoleInstance instance){
        String userName = "";
        String placeHolderString = "";
        String userNamePrefix ="";
        // 如果主体头是HTTP，则需要直接获取cds中配置的主体内部用户名
        if (principal.startsWith("HTTP/") && !principal.endsWith("_HOST")){
            placeHolderString = StringUtils.substringAfter(principal,"HTTP/");
            userNamePrefix = "HTTP";
        } else if (principal.endsWith("_HOST")){
            placeHolderString = "_HOST";
            // Removes "_HOST" plus the one separator before it, so "yarn/_HOST" leaves "yarn".
            userNamePrefix = principal.substring(0, principal.length() - "_HOST".length() - 1);
        } else if (principal.contains(OLD_MACHINE_USER_SEQUENCE_HADOOP)
                || principal.contains(OLD_MACHINE_USER_SEQUENCE_ZKCLIENT)) {
            Map<String, String> newRealmKey =
                    HandleProperties.readPropertiesByFilePath(NEW_REALM_NAME_FILE);
            String newRealmName = newRealmKey.get(NEW_REALM_NAME_KEY);
            if (StringUtils.isEmpty(newRealmName)){
                LOG.error("Error occurs during get current realm name.");
                return "";
            }

            userName = new StringBuilder(principal).append(".").
                    append(newRealmName.toLowerCase()).toString();
            return userName;
        } else {
            //到这肯定是正确的指定好的主体名称
            return principal;
        }

        LOG.warn("distribute keytab placeHolderString=[{}]", placeHolderString);
        if(placeHolderString.equals("_HOST")){
            userName = new StringBuilder(userNamePrefix).append("/").append(instance.getAssociatedNode().getHostName().toLowerCase()).toString();
        }else {
            // If the placeholder resolves to nothing, userName stays "" and the caller gets an
            // empty name.
            String princs = KeytabConfigUtil.getKeytabRealUser(placeHolderString, instance);
            if (StringUtils.isNotEmpty(princs)) {
                userName = new StringBuilder(userNamePrefix).append("/").append(princs).toString();
            }
        }

        return userName;
    }

    /**
     * Appends the hex code of each UTF-16 character with no separators, so "ab" becomes "6162";
     * empty or null input gives "".
     */
    public static String string2HexString(String strPart) {
        if (StringUtils.isEmpty(strPart)) {
            return "";
        }
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < strPart.length(); i++) {
            int ch = (int) strPart.charAt(i);
            String strHex = Integer.toHexString(ch);
            hexString.append(strHex);
        }
        return hexString.toString();
    }


    /**
     * Builds the environment entry that points a child process at a per-keytab krb5 config; an
     * empty filename gives an empty map.
     */
    public static Map<String,String> getKrb5Config2Env(String filename){
        Map<String,String> krb5Env = new HashMap<String, String>();
        if(StringUtils.isEmpty(filename)){
            return krb5Env;
        }
        krb5Env.put("KRB5_CONFIG",filename);
        return krb5Env;
    }

    /**
     * The service number is the service name with the component name removed, so service HDFS2
     * with component HDFS gives "2". It is applied only to principals that neither start with
     * "HTTP/" nor end with "_HOST", when the number is non-empty and the component supports
     * multiple users. For example "hdfs/hadoop" becomes "hdfs2/hadoop" and "hdfs" becomes "hdfs2".
     */
    public static String adaptUserName(String principal, ManagedRoleInstance instance){
        String serviceNum = getServiceNum(instance.getAssociatedService().getName(), instance.getAssociatedService().getComponentName());
        if (!principal.startsWith("HTTP/") && !principal.endsWith("_HOST") && !serviceNum.isEmpty() && isSupportMutiUser(instance.getAssociatedService().getComponentName(), instance.getPackName())) {
            if (principal.contains(MUTI_SERVICES_VIRGULE)) {
                principal = StringUtils.substringBefore(principal, MUTI_SERVICES_VIRGULE) + serviceNum + MUTI_SERVICES_VIRGULE + StringUtils.substringAfter(principal, MUTI_SERVICES_VIRGULE);
            } else {
                principal = principal + serviceNum;
            }
        }
        return principal;
    }

    /**
     * replace removes every occurrence of the component name; a service named exactly after its
     * component yields "", which turns off adaptation.
     */
    private static String getServiceNum(String serviceName, String componentName) {
        return serviceName.replace(componentName, "");
    }

    /**
     * True only when the component with this name in the pack's stack lists a default user whose
     * name starts with "%". The null checks make a component without default users count as false.
     */
    private static boolean isSupportMutiUser(String componentName, String packName) {
        StackDefinitions stackDef = AccountUtil.getStackDefinitions();
        PackDefinitions packDefinitions = AccountUtil.getPackDefinitions();
        String stackName = packDefinitions.getStackNameByPackName(packName);
        List<Component> components = stackDef.getComponents(stackName);
        for (Component component : components) {
            if (component.getName().equals(componentName) && component.getDefaultuser() != null && component.getDefaultuser().getUsers() != null
                    && component.getDefaultuser().getUsers().getUser() != null && !component.getDefaultuser().getUsers().getUser().isEmpty()) {
                for (User user : component.getDefaultuser().getUsers().getUser()) {
                    if (user.getUserName().startsWith(MUTI_SERVICES_FLAG)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
