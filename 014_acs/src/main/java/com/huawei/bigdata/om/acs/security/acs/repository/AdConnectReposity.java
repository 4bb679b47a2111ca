/*
 * Connects to an Active Directory server when constructed and lists its users, each with its
 * synchronization state against the local user store. The constructor opens a bound LDAP
 * connection through connectToLdap and retries up to three times if that fails. Depending on the
 * outcome, it raises a fault alarm or sends a restore alarm through SuppressionAlarmUtils.
 * getAllAdUsers reuses that single connection for a subtree search and derives each user name with
 * getADUserName. It then looks the name up via LdapService and fills a per-user map of creation
 * time, synchronization status and delete flag, and setSyncUserStatus may also update the matching
 * local user.
 */
package com.huawei.bigdata.om.acs.security.acs.repository;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ACSConfiguration;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.security.acs.service.LdapService;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.LdapServiceInterface;
import com.huawei.bigdata.om.acs.security.acs.util.EncodeUtil;
import com.huawei.bigdata.om.acs.security.acs.util.UserUtil;
import com.huawei.bigdata.om.agent.alarmcommon.SuppressionAlarmUtils;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.zennorex.fmi.service.bean.AlarmInfo;
import com.unboundid.ldap.sdk.DereferencePolicy;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchRequest;
import com.unboundid.ldap.sdk.SearchResult;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.util.ssl.SSLUtil;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdConnectReposity {
    private static final Logger LOG = LoggerFactory.getLogger(AdConnectReposity.class);

    /**
     * Shared configuration source for host, port, bind DN, encoded bind password and the list of
     * name attributes. It is read on every connect and every listing.
     */
    private static final ACSConfiguration CONFIG = new ACSConfiguration();

    private static final String AD_PORT = "acs.ad.integration.port";

    private static final String AD_HOST = "acs.ad.integration.ip";

    private static final String AD_BIND_PASS = "acs.ad.integration.password";

    private static final String AD_SSL_ENABLE = "acs.ad.integration.enable";

    /**
     * AD Connect fail Alarm number
     */
    private static final int AD_ALARM_CAUSE = 330;

    /**
     * AD Connect fail alarm ID
     */
    private static final int AD_ALARM_ID = 12100;

    /**
     * MAjor Alarm
     */
    private static final int ALARM_LEVEL_MAJOR = 2;

    /**
     * alarm fault is 0
     */
    private static final int ALARM_CATEGORY_FAULT = 0;

    /**
     * alarm restore is 1
     */
    private static final int ALARM_CATEGORY_RESTORE = 1;

    /**
     * resource ID
     */
    private static final String ALARM_RESOURCE = "ACS";

    /**
     * Marker for an alarm without a cause
     */
    private static final int NO_ALARM_CAUSE = Integer.MAX_VALUE;

    /**
     * AD Connect Number limits to Loop
     */
    private static final int AD_CONNECT_LOOP = 3;

    /**
     * AD Connect Sleep Time
     */
    private static final long AD_CONNECT_SLEEP = 3000;

    /**
     * AD Ldap connect time limit.
     */
    private static final int AD_LDAP_CONNECT_LIMIT_TIME = 0;

    /**
     * User information in AD server
     */
    private static final String AD_SYNCHRO_USER_NAME = "acs.ad.integration.synchrousername";

    private static final String AD_SAM_NAME = "sAMAccountName";

    private static final String AD_UPN = "userPrincipalName";

    /**
     * AD User creat time
     */
    public static final String AD_WHEN_CREATE = "whenCreated";

    /**
     * Separator for the configured list of name attributes, e.g.
     * "userPrincipalName#sAMAccountName".
     */
    private static final String AD_SYNC_USER_SPLIT = "#";

    /**
     * Records whether the first connection attempt in the constructor succeeded. It is set to
     * false there and never set back, so it stays false even when a later retry connects.
     */
    private boolean isConnect = true;

    /**
     * Single connection opened in the constructor and reused by getAllAdUsers; nothing in this
     * class reopens it afterwards.
     */
    private LDAPConnection ldapConnection;

    /**
     * constructor
     */
    public AdConnectReposity() {
        // The first attempt is made without delay; the retry loop below starts only when it yields
        // no live connection.
        ldapConnection = connectToLdap();
        int connectCnt = 0;
        if (ldapConnection == null || !ldapConnection.isConnected()) {
            isConnect = false;
            try {
                // Up to three further attempts follow, each after a 3000 ms sleep. A server that
                // never answers therefore delays construction by at least 9 seconds before the
                // fault alarm.
                while (connectCnt < AD_CONNECT_LOOP) {
                    connectCnt++;
                    Thread.sleep(AD_CONNECT_SLEEP);
                    ldapConnection = connectToLdap();
                    if (ldapConnection == null || !ldapConnection.isConnected()) {
                        // The fault alarm is raised when the last retry also fails, or on an interrupt.
                        if (connectCnt >= AD_CONNECT_LOOP) {
                            AlarmInfo alarmInfo = buildAdAlarmInfo(AD_ALARM_CAUSE, "", ALARM_CATEGORY_FAULT);
                            boolean flag = SuppressionAlarmUtils.sendAlarm(alarmInfo);
                            if (!flag) {
                                LOG.error("sendAlarm raiseAlarm failed, alarmCause {}.", AD_ALARM_CAUSE);
                            }
                        }
                        continue;
                    }
                    // A live connection ends the loop early. No restore alarm is sent on this
                    // path; one is sent only when the first attempt succeeds.
                    break;
                }
            } catch (InterruptedException ie) {
                LOG.info("AD Connect Server Sleep Failed.");
                // Restores the interrupt flag so code further up can still see the interruption;
                // no further attempts are made.
                Thread.currentThread().interrupt();
                if (ldapConnection == null || !ldapConnection.isConnected()) {
                    AlarmInfo alarmInfo = buildAdAlarmInfo(AD_ALARM_CAUSE, "", ALARM_CATEGORY_FAULT);
                    if (!SuppressionAlarmUtils.sendAlarm(alarmInfo)) {
                        LOG.error("sendAlarm raiseAlarm failed, alarmCause {}.", AD_ALARM_CAUSE);
                    }
                }
            }
        } else {
            if (ldapConnection == null || !ldapConnection.isConnected()) {
                return;
            }
            // The first attempt succeeded, so a restore-type alarm (category 1) without a cause is
            // sent.
            AlarmInfo alarmInfo = buildAdAlarmInfo(NO_ALARM_CAUSE, "", ALARM_CATEGORY_RESTORE);
            boolean flag = SuppressionAlarmUtils.sendAlarm(alarmInfo);
            if (!flag) {
                LOG.error("sendAlarm clear alarm failed.");
            }
        }
    }

    /**
     * Builds the AD-connection alarm with the fixed id 12100, major level and resource "ACS". The
     * type argument picks fault (0) or restore (1).
     */
    private AlarmInfo buildAdAlarmInfo(int alarmCause, String additionInfo, int type) {
        AlarmInfo alarmInfo = new AlarmInfo();
        alarmInfo.setAlarmId(AD_ALARM_ID);
        alarmInfo.setAlarmLevel(ALARM_LEVEL_MAJOR);
        alarmInfo.setAlarmType(type);
        alarmInfo.setLocationInfo("acs;#-1#");
        alarmInfo.setMocName("acs");
        alarmInfo.setResourceID(ALARM_RESOURCE);
        // Additional info is left unset when empty. The constructor always passes "", so these
        // calls never set it.
        if (StringUtils.isNotEmpty(additionInfo)) {
            alarmInfo.setAdditionalInfo(additionInfo);
        }
        // NO_ALARM_CAUSE acts as a sentinel: restore alarms carry no cause, while fault alarms
        // carry cause 330.
        if (alarmCause != NO_ALARM_CAUSE) {
            alarmInfo.setAlarmCause(alarmCause);
        }
        return alarmInfo;
    }

    /**
     * On success, returns a connection bound with the configured DN and decoded password. On
     * failure it returns an unconnected LDAPConnection rather than null, so callers test
     * isConnected().
     */
    private LDAPConnection connectToLdap() {
        LDAPConnection ldapConn = new LDAPConnection();
        int ldapPort = CONFIG.getInt(AD_PORT);
        String ldapHost = CONFIG.getString(AD_HOST);
        String loginDN = CONFIG.getAdBindDn();
        final String password = EncodeUtil.decode(CONFIG.getString(AD_BIND_PASS));
        // The SSL switch is reloaded from the AD properties file on each call.
        // Boolean.parseBoolean treats a missing value, or anything other than "true" in any case,
        // as false, which gives a plain connection.
        String sslEnableTemp = FileUtil.loadProperties(ACSConfiguration.AD_CONFIG_PATH).getProperty(AD_SSL_ENABLE);
        boolean sslEnable = Boolean.parseBoolean(sslEnableTemp);

        if (sslEnable) {
            SSLSocketFactory ssf = null;

            try {
                // trust only certificates signed by the default authorities
                SSLUtil sslUtil = new SSLUtil();
                ssf = sslUtil.createSSLSocketFactory();
            } catch (GeneralSecurityException e) {
                LOG.error("Ldap connect failed.");
                // Without a socket factory no SSL attempt is made, and the unconnected placeholder
                // is returned.
                return ldapConn;
            }

            try {
                // This constructor both connects and binds, so a rejected bind surfaces here as an
                // LDAPException just like an unreachable host.
                ldapConn = new LDAPConnection(ssf, ldapHost, ldapPort, loginDN, password);
                LOG.info("LdapConnection is : {}", ldapConn);
            } catch (LDAPException e) {
                // One immediate second attempt is made with the same parameters. If it also fails,
                // the placeholder created at the top of the method is returned.
                try {
                    ldapConn = new LDAPConnection(ssf, ldapHost, ldapPort, loginDN, password);
                } catch (LDAPException le) {
                    LOG.error("Connect to oms ldap failed.please check the oms ldap server, exception = {}.",
                            e.getResultCode());
                }
            }
        } else {
            try {
                ldapConn = new LDAPConnection(ldapHost, ldapPort, loginDN, password);
                LOG.info("LdapConnection is : {}", ldapConn);
            } catch (LDAPException e) {
                // Same single retry for the non-SSL connection.
                try {
                    ldapConn = new LDAPConnection(ldapHost, ldapPort, loginDN, password);
                } catch (LDAPException le) {
                    LOG.error("Connect to oms ldap failed.please check the oms ldap server, exception = {}.",
                            e.getResultCode());
                }
            }
        }
        return ldapConn;
    }

    /**
     * Maps the local user's default-user marker to the synchroStatus entry. "1" gives "2" and also
     * updates the user; "2" with AD synchro type "3" gives "3"; any other "2" gives "1"; anything
     * else gives "0".
     */
    private void setSyncUserStatus(User user, Map<String, String> tempValueMap) {
        LdapServiceInterface ldapService = new LdapService();
        if (user.getDefaultUser().equals("1")) {
            tempValueMap.put("synchroStatus", "2");
            // add to synchro user
            String userType = user.getUserType();
            // Recomputes the user type through UserUtil.generateAdUserType with synchro type "2"
            // before the update below writes it back.
            userType = UserUtil.generateAdUserType(userType, "2", user.getUserName());
            user.setUserType(userType);
            if (!user.getGroupList().contains("compcommon")) {
                // A new list is built from the current groups and set back on the user; the
                // contains check keeps "compcommon" from being added twice.
                List<String> groupList = new ArrayList<>(user.getGroupList());
                groupList.add("compcommon");
                user.setGroupList(groupList);
            }
            // A failed update is only logged, and the status "2" already placed in the map is
            // kept.
            Result result = ldapService.modifyUser(user, true);
            if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                LOG.warn("update synchro AD user's userType unsuccess.");
            }
        } else if (user.getDefaultUser().equals("2")
                && UserUtil.getAdUserSynchroType(user.getUserType()).equals("3")) {
            tempValueMap.put("synchroStatus", "3");
        } else if (user.getDefaultUser().equals("2")) {
            tempValueMap.put("synchroStatus", "1");
        } else {
            tempValueMap.put("synchroStatus", "0");
        }
    }

    /**
     * List all AD users from directory use bind connection
     *
     * @param adBaseDn          base dn of the user
     * @param adObjectClass     object in the objectclass
     * @param reservedUsersList the users do not need to be display
     * @return AD user list
     * @throws LDAPException ldap exception
     */
    public Map<String, Map<String, String>> getAllAdUsers(String adBaseDn, String adObjectClass,
                                                          List<String> reservedUsersList) throws LDAPException {
        Map<String, Map<String, String>> adUsers = new HashMap<>();
        // With no live connection, returns an empty map instead of searching.
        if (ldapConnection == null || !ldapConnection.isConnected()) {
            return adUsers;
        }
        // Configured attribute names are tried in order, e.g. "userPrincipalName#sAMAccountName"
        // gives two. With fewer than two names, the default order is userPrincipalName then
        // sAMAccountName.
        String[] adSynchroUserList = CONFIG.getString(AD_SYNCHRO_USER_NAME).split(AD_SYNC_USER_SPLIT);
        if (adSynchroUserList == null || adSynchroUserList.length < 2) {
            adSynchroUserList = new String[]{AD_UPN, AD_SAM_NAME};
        }

        String[] attributesList = generateAttributeList(adSynchroUserList);
        // Subtree search under adBaseDn, using adObjectClass as the filter and never dereferencing
        // aliases. Size and time limits are 0, meaning no client-side limit, and only the name
        // attributes plus whenCreated are requested.
        SearchRequest searchRequest = new SearchRequest(adBaseDn, SearchScope.SUB, DereferencePolicy.NEVER, 0,
                AD_LDAP_CONNECT_LIMIT_TIME, false, adObjectClass, attributesList);

        // Search failures propagate to the caller as LDAPException.
        SearchResult searchResult = ldapConnection.search(searchRequest);
        LdapServiceInterface ldapService = new LdapService();
        List<SearchResultEntry> searchResultEntries = searchResult.getSearchEntries();

        if (searchResultEntries != null && searchResultEntries.size() > 0) {
            Map<String, String> tempValueMap = new HashMap<>();
            for (SearchResultEntry resultEntry : searchResultEntries) {
                String userName = getADUserName(resultEntry, adSynchroUserList);
                // Entries with no usable name, and reserved accounts as judged by
                // UserUtil.isInUserList, are left out of the result.
                if (StringUtils.isEmpty(userName) || UserUtil.isInUserList(reservedUsersList, userName)) {
                    continue;
                }

                tempValueMap.put(AD_WHEN_CREATE, resultEntry.getAttributeValue(AD_WHEN_CREATE));
                // look up the matching local user
                ListUserResponse localUserResponse = ldapService.listUserInternal(new ListUserRequest(userName), true);

                if (localUserResponse != null && localUserResponse.getUsers() != null
                        && localUserResponse.getUsers().size() > 0) {
                    // Only the first matching local user decides the status.
                    User user = localUserResponse.getUsers().get(0);
                    setSyncUserStatus(user, tempValueMap);
                } else {
                    tempValueMap.put("synchroStatus", "0");
                }

                tempValueMap.put("deleteFlag", "0");
                // A repeated user name overwrites the earlier entry.
                adUsers.put(userName, tempValueMap);
                // Each user gets a fresh map; reusing one map would leave every entry pointing at
                // the last user's values.
                tempValueMap = new HashMap<>();
            }
        } else {
            adUsers = new HashMap<>();
        }

        return adUsers;
    }

    /**
     * Returns the first non-empty name among the given attributes, in order, and strips the domain
     * part from UPN values. If none yields a name, the last attribute's value is returned,
     * possibly null or empty, and the caller then skips the entry.
     */
    private String getADUserName(SearchResultEntry searchResultEntry, String[] adSynchroUserList) {
        String userName = "";
        for (String attr : adSynchroUserList) {
            userName = searchResultEntry.getAttributeValue(attr);
            if (!StringUtils.isEmpty(userName)) {
                if (StringUtils.equalsIgnoreCase(attr, AD_UPN)) {
                    // userPrincipalName = username@domain
                    try {
                        userName = userName.substring(0, userName.lastIndexOf("@"));
                    } catch (Throwable ex) {
                        LOG.error("The UPN format is prefix@suffix. The {} should be wrong.", userName);
                    }
                }
                if (StringUtils.isNotEmpty(userName)) {
                    return userName;
                }
            }
        }
        return userName;
    }

    /**
     * Copies the name attributes and appends whenCreated. For example, [userPrincipalName,
     * sAMAccountName] becomes [userPrincipalName, sAMAccountName, whenCreated], so creation time
     * is fetched together with the names.
     */
    private String[] generateAttributeList(String[] adSynchroUserList) {
        String[] attributeList = new String[adSynchroUserList.length + 1];
        for (int i = 0; i < adSynchroUserList.length; i++) {
            attributeList[i] = adSynchroUserList[i];
        }
        attributeList[adSynchroUserList.length] = AD_WHEN_CREATE;
        return attributeList;
    }

    /**
     * get is connect
     *
     * @return return if is connect
     */
    public boolean getIsConnect() {
        return isConnect;
    }
}
