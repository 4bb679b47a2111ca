/*
 * Imports users from one or more AD base DNs into an in-memory cache, reconciles that cache with
 * the local LDAP store, and serves reads, updates and removals of those users. synchroAdUsers
 * drives one run: checkBaseDn fills the static staging map tempAdMemCache, limitAdUsers caps it,
 * mergeAdCacheData combines it with the current cache, then formatting, reserved-name exclusion
 * and deleteFlag expiry run before the result replaces the AdCache contents. Each cache entry is
 * keyed by user name and holds string attributes such as whenCreated, deleteFlag and
 * synchroStatus. getAllAdUsers and getAdUser build User objects from the cache through
 * convertToUser and overlay local LDAP records. updateAdUser either modifies an existing local
 * user or adds one with roles, removing the LDAP entry again if role assignment fails.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ACSConfiguration;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.UserSourceEnum;
import com.huawei.bigdata.om.acs.security.acs.cache.AdCache;
import com.huawei.bigdata.om.acs.security.acs.common.service.AbstractService;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;
import com.huawei.bigdata.om.acs.security.acs.dao.impl.LdapUserServiceDaoImpl;
import com.huawei.bigdata.om.acs.security.acs.repository.AdConnectReposity;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.AdUserServiceInterface;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.UserRoleServiceInterface;
import com.huawei.bigdata.om.acs.security.acs.util.UserUtil;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.RoleInformation;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.LDAPSearchException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * AdUser Service
 */
@Component
public class AdUserService extends AbstractService implements AdUserServiceInterface{
    private static final Logger LOG = LoggerFactory.getLogger(AdUserService.class);
    
    /**
     * One configuration instance shared by every static helper; it supplies the base DN list, the
     * object class, the AD switch, the user-name attribute key and the user cap.
     */
    private static final ACSConfiguration CONFIG = new ACSConfiguration();
    
    /**
     * Attribute values are compared against this alongside null checks, so a value equal to it is
     * handled the same way as a missing one.
     */
    private static final String SPACE = "";
    
    /**
     * Basedn parameter separator
     */
    private static final String BASE_DN_SPLIT = "#";
    
    /**
     * Maximum number of basedn
     */
    private static final int BASE_DN_CNT = 8; 
    
    /**
     * Configuration key whose value becomes the objectClass filter passed to every base DN search.
     */
    private static final String AD_OBJECT_CLASS = "acs.ad.integration.objectclass";
    
    /**
     * Threshold for the deleteFlag counter: autoDeleteCacheUserByExpire drops a cache entry once
     * its counter reaches this value.
     */
    private static final int MAX_DEL_FLAG = 3;
    
    /**
     * Staging map that checkBaseDn fills during one run and synchroAdUsers clears after merging;
     * it is static, so every instance shares it, and the callers shown only reach it inside the
     * class-level lock.
     */
    private static Map<String, Map<String, String>> tempAdMemCache = new ConcurrentHashMap<String,
            Map<String, String>>();
    
    private static final int AD_DEFAULT_CAPACITY = 256;

    /**
     * Language passed with every local LDAP user query in this class.
     */
    private static final String DEFAULT_QUERY_LANGUAGE = "en-us";

    /**
     * Appended to the reserved-name list so a directory account with this name is neither imported
     * nor kept in the cache.
     */
    private static final String FI_LOCAL_ADMIN_USER = "admin";
    
    /**
     * Lower-cased cache keys that start with this prefix are removed by excludeSpecialUsers.
     */
    private static final String AD_START_KRBTGT_USERS = "krbtgt";
    
    private static final String DEFAULT_PASS = "";
    
    /**
     * Compared case-insensitively in getAdIntegrationModel, so a switch value of ON also counts as
     * on.
     */
    private static final String AD_SWITCH_ON = "on";
    
    private static final String AD_SWITCH_OFF = "off";

    /**
     * Key read from the AD configuration file to choose the mode when the switch is on.
     */
    private static final String ACS_AD_INTEGRATION_SYNCMODE = "acs.ad.integration.syncmode";

    /**
     * Mode returned when the switch is on but no mode is configured, or when the switch holds an
     * unrecognised value.
     */
    private static final String AD_DEFAULT_SYNCMODE = "none";

    /**
     * Mode returned when the switch is off or not configured at all.
     */
    private static final String AD_CLOSE_INTEGRATION = "close";
    
    /**
     * whenCreated values are cut at the first occurrence of this separator before parsing.
     */
    private static final String AD_SEPARATOR_DOT = ".";
    
    /**
     * Configuration key naming the entry attribute that holds the user name printed in expiry log
     * lines.
     */
    private static final String AD_SYNCHRO_USER_NAME = "acs.ad.integration.synchrousername";
    
    /**
     * Upper bound on staged users per run, read once when the class loads; it falls back to 10000
     * when the key is absent.
     */
    private static final int AD_TOTAL_USER_CNT = CONFIG.getInt("acs.ad.integration.maxusers", 10000);
    
    /**
     * Role catalogue fetched by checkUpdateUser and read by checkUserRoleInfo later in the same
     * updateAdUser call; being static, it keeps the last fetched value across calls and instances.
     */
    private static Map<String, RoleInformation> roleMap = null;
    
    /**
     * Per-instance cache holding the merged user map; synchronization replaces its contents, and
     * the read, update and removal methods read or adjust individual entries.
     */
    private AdCache adCache = new AdCache();
    
    /**
     * Default constructor
     */
    public AdUserService() {
        // Registers the service under the AD user service name from the ServiceName enumeration.
        super(ServiceName.AD_USER_SERVICE.getServiceName());
    }
    
    /**
     * Nothing is acquired at start; work happens only when the public methods are called.
     */
    @Override
    public void start() throws Exception {
    }

    /**
     * Nothing to release, since no resources are held between calls.
     */
    @Override
    public void stop() throws Exception {
    }

    /**
     * Query the user information in AD integration scenario
     * 
     * @return Query the result boolean
     */
    @Override
    public boolean synchroAdUsers() {
        LOG.info("Synchro AD users start.");
        // Locks on the class object rather than the instance because the staging map and roleMap
        // are static and shared by all instances.
        synchronized (AdUserService.class) {
            //query users info from ad
            try {
                //query with basedn and objectclss
                checkBaseDn();
                
                //limit the total ad integrated accounts.
                limitAdUsers(tempAdMemCache);
                
                // The merge must run before the staging map is cleared, because when the cache is
                // empty the merge copies the staging entries into a new map rather than keeping
                // the staging map itself.
                Map<String, Map<String, String>> synchroMap = mergeAdCacheData(tempAdMemCache,
                        adCache.getAdUserCacheMap());
                // Cleared so the next run starts from an empty staging map.
                tempAdMemCache.clear();
                
                //format the synchronize data
                formatSynchroData(synchroMap);
                
                // Runs on the merged map, so reserved names already in the cache are also dropped,
                // not only newly fetched ones.
                excludeSpecialUsers(synchroMap);

                // Runs after exclusion so entries dropped there are not looked up in the local
                // LDAP store.
                autoDeleteCacheUserByExpire(synchroMap);
                
                //refresh the cache.
                adCache.clearAdCache();
                // Replacement happens before the emptiness check, so a run that yields no entries
                // also leaves the cache empty and returns false.
                adCache.setAdUserCacheMap(synchroMap);
                
                //check the synchro result.
                if (synchroMap == null || synchroMap.isEmpty() || synchroMap.size() <= 0) {
                    LOG.info("Synchro AD users failed.The synchroMap is empty.");
                    return false;
                }
            } catch (LDAPException le) {
                // An LDAPException escaping checkBaseDn ends the run here, before the cache is
                // replaced.
                LOG.error("synchro ldap exception.");
                return false;
            }
        }
        return true;
    }
    
    /**
     * Splits the configured base DN string on BASE_DN_SPLIT and searches each part for users of
     * the configured object class, putting every result into tempAdMemCache. At most BASE_DN_CNT
     * parts are searched. Returns false without searching when the string is empty, when there is
     * no connection, or when splitting yields no parts; true otherwise, even if some searches
     * failed.
     */
    private static boolean checkBaseDn() throws LDAPException {
        String[] adBaseDnList = null;
        int adBaseDnCnt = 0;
        //get the parameter about searching users scope from the interface
        String adBaseDnStr = CONFIG.getAdBaseDn();
        // An empty or null base DN string skips all searches.
        if (StringUtils.isNotEmpty(adBaseDnStr)) {
            // For example ou=a#ou=b splits into two base DNs, each searched once.
            adBaseDnList = CONFIG.getAdBaseDn().split(BASE_DN_SPLIT);
            adBaseDnCnt = adBaseDnList.length;
            // Names on this list, plus the local admin name, are passed to every search so those
            // accounts are left out of its results.
            List<String> reservedUsersList = UserUtil.getReservedUserList();
            reservedUsersList.add(FI_LOCAL_ADMIN_USER);
            AdConnectReposity adConnectReposity = new AdConnectReposity();
            // No searches run and the staging map is left as it is when the repository reports no
            // connection.
            if (!adConnectReposity.getIsConnect()) {
                return false;
            }
            
            /*query with basedn and objectclss*/
            String objectClass = "objectClass=" + CONFIG.getString(AD_OBJECT_CLASS);
            int i = 0;
            // With more than BASE_DN_CNT parts only the first eight are searched; with ten parts,
            // the last two are never queried.
            if (adBaseDnCnt > BASE_DN_CNT) { 
                for (i = 0; i < BASE_DN_CNT; i++) {
                    try{
                        // putAll means a user found under several base DNs keeps the attributes
                        // from the last base DN that returned it.
                        tempAdMemCache.putAll(adConnectReposity.getAllAdUsers(adBaseDnList[i], objectClass,
                                reservedUsersList));
                    }catch (LDAPSearchException le) {
                        // A failing search is logged and skipped, so the remaining base DNs are
                        // still searched and the run continues.
                        LOG.warn("synchro baseDN error,the baseDN is :{}", adBaseDnList[i]);
                    }
                }
            } else if (!(adBaseDnCnt <= 0 || adBaseDnCnt > BASE_DN_CNT)) {
                // Between one and BASE_DN_CNT parts: every part is searched in order.
                for (i = 0; i < adBaseDnCnt; i++) {
                    try {
                        tempAdMemCache.putAll(adConnectReposity.getAllAdUsers(adBaseDnList[i], objectClass, 
                                reservedUsersList));
                    } catch (LDAPSearchException le){
                        LOG.warn("synchro baseDN error,the baseDN is :{}", adBaseDnList[i]);
                    }
                }
            } else {
                // Reached only when splitting yields zero parts, as for a string made only of #
                // characters, since Java's split drops trailing empty strings.
                LOG.info("synchro ad users failed, detail is : the baseDn wrong.");
                return false;
            }
        } else {
            LOG.info("Synchro AD users baseDn wrong. please check your baseDn param.");
            return false;
        }
        return true;
    }
    
    /**
     * Keeps only the first AD_TOTAL_USER_CNT entries in the map's iteration order. For a
     * ConcurrentHashMap that order is not insertion order, so which users survive depends on
     * hashing. With 10050 staged users and the default cap, 10000 are kept and 50 are dropped.
     */
    private static void limitAdUsers(Map<String, Map<String, String>> tempAdMemCache) {
        // At or below the cap the map is left untouched.
        if (tempAdMemCache.size() > AD_TOTAL_USER_CNT) {
            int totalUserCnt = 0;
            Map<String, Map<String, String>> tempMap = new HashMap<String, Map<String, String>>();
            Iterator<Map.Entry<String, Map<String, String>>> itr = tempAdMemCache.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<String, Map<String, String>> en = itr.next();
                if (totalUserCnt < AD_TOTAL_USER_CNT) {
                    tempMap.put(en.getKey(), en.getValue());
                    totalUserCnt += 1;
                } else {
                    // Stops iterating as soon as the cap is reached rather than scanning the rest.
                    break;
                }
            }
            // Rebuilt in place so the caller's reference, the shared staging map, holds the
            // trimmed set.
            tempAdMemCache.clear();
            tempAdMemCache.putAll(tempMap);
        }
    }
    
    /**
     * Rewrites every whenCreated value that contains a dot: the part before the dot is parsed with
     * the compact yyyyMMddHHmmss pattern and written back in yyyy-MM-dd HH:mm:ss form. Values
     * without a dot, and all other attributes, are left untouched. A value that fails to parse is
     * replaced with the current time, so a bad timestamp never stops the run.
     */
    private static void formatSynchroData(Map<String, Map<String, String>> synchroMap) {
        if (synchroMap == null || synchroMap.isEmpty()) {
            return;
        }
        
        // Both formatters are local because SimpleDateFormat is not thread-safe and this method is
        // static.
        SimpleDateFormat oldSdf = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (synchroMap.size() > 0) {
            String key = "";
            String value = "";
            String tempValue = "";
            Map.Entry<String, Map<String, String>> synchroEn;
            Iterator<Map.Entry<String, Map<String, String>>> iterator = synchroMap.entrySet().iterator();
            while (iterator.hasNext()) {
                synchroEn = iterator.next();
                // Iterates each user's attribute map so the changed value can be written through
                // the entry.
                Iterator<Map.Entry<String, String>> itr =  synchroEn.getValue().entrySet().iterator();
                while (itr.hasNext()) {
                    Map.Entry<String, String> entry = itr.next();
                    //format the createTime
                    key = entry.getKey();
                    value = entry.getValue();
                    // Only whenCreated values containing the separator are converted; a value
                    // already in the dashed form has no dot and passes through.
                    if (key.equals("whenCreated") 
                            && value.contains(AD_SEPARATOR_DOT)) {
                        // For example, a value with a fractional suffix after the dot is cut to
                        // its first part before parsing.
                        tempValue = StringUtils.substringBefore(value, AD_SEPARATOR_DOT);
                        Date date;
                        try {
                            date = oldSdf.parse(tempValue);
                            long dateTime = date.getTime();
                            // setValue writes straight into the user's attribute map, so the
                            // change is visible in the cache that later receives this map.
                            entry.setValue(sdf.format(dateTime));
                        } catch (ParseException pe) {
                            // On a parse failure the creation time becomes the moment of
                            // synchronization instead of the stored value.
                            LOG.warn("The create time parse failed.");
                            Date date1 = new Date();
                            long dateTime1 = date1.getTime();
                            String createTime = sdf.format(dateTime1);
                            entry.setValue(createTime);
                        } 
                    }
                }
            }
        }
    }
    
    /**
     * Removes cache entries whose lower-cased name equals a reserved user name or the local admin
     * name, and entries whose lower-cased name starts with AD_START_KRBTGT_USERS. Because the key
     * is lower-cased before comparing, an entry named Admin is removed just like admin. The
     * reserved names themselves are compared as given, not lower-cased.
     */
    private static void excludeSpecialUsers(Map<String, Map<String, String>> synchroMap) {
        // The local admin name is appended to the reserved list, the same way checkBaseDn does
        // before searching.
        List<String> reservedUsersList = UserUtil.getReservedUserList();
        reservedUsersList.add(FI_LOCAL_ADMIN_USER);
        String key = "";
        Iterator<Map.Entry<String, Map<String, String>>> iterator = synchroMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Map<String, String>> entry = iterator.next();
            key = entry.getKey();
            for (String userName : reservedUsersList) {
                if (key.toLowerCase().equals(userName)) {
                    iterator.remove();
                }
            }
            // Prefix match, so any name beginning with krbtgt in any letter case is dropped, not
            // only an exact match.
            if (key.toLowerCase().startsWith(AD_START_KRBTGT_USERS)) {
                iterator.remove();
            }
        }
    }
    
    /**
     * Returns a copy of sourceMap when only it has entries (the caller clears sourceMap next),
     * and targetMap itself when only it has entries. When both have entries it returns the merged
     * map, and when neither does it returns a new empty map.
     */
    private static Map<String, Map<String, String>> mergeAdCacheData(
            Map<String, Map<String, String>> sourceMap, Map<String, Map<String, String>> targetMap) {
        Map<String, Map<String, String>> resMap = new HashMap<String, Map<String, String>>();
        
        if ((targetMap == null || targetMap.isEmpty()) && sourceMap != null && !sourceMap.isEmpty()) {
            resMap.putAll(sourceMap);
        }
        if ((sourceMap == null || sourceMap.isEmpty()) && targetMap != null && !targetMap.isEmpty()) {
            resMap = targetMap;
        }
        if (sourceMap != null && !sourceMap.isEmpty() && targetMap != null && !targetMap.isEmpty()) {
            // Both maps have entries: names are compared one by one, new users are added and
            // vanished users are marked.
            resMap = mergeMap(sourceMap, targetMap);
        }
        return resMap;
    }
    
    /**
     * Runs three steps whose order matters. mergeMapCompare removes every name found in both maps
     * from both inputs, so afterwards sourceMap holds only newly fetched users and targetMap only
     * cached users the directory no longer returned. addNewUserToCache then adds the new users and
     * modifyAdDelUser marks the vanished ones, each writing into the map built by the first step.
     */
    private static Map<String, Map<String, String>> mergeMap(
            Map<String, Map<String, String>> sourceMap, Map<String, Map<String, String>> targetMap) {
        Map<String, Map<String, String>> mapMerge = mergeMapCompare(sourceMap, targetMap);
        Map<String, Map<String, String>> addNewUserMap = addNewUserToCache(sourceMap, mapMerge);
        Map<String, Map<String, String>> res = modifyAdDelUser(targetMap, addNewUserMap);
            
        return res;
    }
    
    /**
     * For each name present in both maps, looks the user up in the local LDAP store and decides
     * the synchroStatus to keep. Not stored locally: a cached status of 2 becomes 0, anything else
     * is kept. Stored locally: the status is derived from the local user type, and a derived 2 or
     * 3 replaces the cached status; other derived values keep the cached attributes. Matched names
     * are removed from both input maps.
     */
    private static Map<String, Map<String, String>> mergeMapCompare(
            Map<String, Map<String, String>> sourceMap, Map<String, Map<String, String>> targetMap) {
        LdapService ldapService = new LdapService();
        Map<String, Map<String, String>> tempRes = new HashMap<String, Map<String, String>>();
        Map.Entry<String, Map<String, String>> targetEn;
        Map.Entry<String, Map<String, String>> sourceEn;
        
        Iterator<Map.Entry<String, Map<String, String>>> iterator = targetMap.entrySet().iterator();
        while (iterator.hasNext()) {
            targetEn = iterator.next();
            Iterator<Map.Entry<String, Map<String, String>>> itr =  sourceMap.entrySet().iterator();
            while (itr.hasNext()) {
                sourceEn = itr.next();
                Map<String, String> value = new HashMap<String, String>();
                // Names must match exactly, including letter case, to count as the same user.
                if (sourceEn.getKey().equals(targetEn.getKey())) {
                    ListUserRequest listUserRequest = new ListUserRequest(sourceEn.getKey());
                    ListUserResponse localUserResponse = ldapService.listUserInternal(listUserRequest, true);
                    // An empty or null response means the user is not stored in the local LDAP
                    // store.
                    if (localUserResponse == null || localUserResponse.getUsers().size() <= 0) {
                        if (targetEn.getValue().get("synchroStatus").equals("2")) {
                            // Here the cached map is changed in place and that same object, not
                            // the copy, is stored in the result.
                            Map<String, String> tempMap = targetEn.getValue();
                            tempMap.put("synchroStatus", "0");
                            value.putAll(tempMap);
                            tempRes.put(sourceEn.getKey(), tempMap);
                        } else {
                            value.putAll(targetEn.getValue());
                            tempRes.put(targetEn.getKey(), value);
                        }
                    } else {
                        User localUser = localUserResponse.getUsers().get(0);
                        // The local user's type is translated by UserUtil into a synchroStatus
                        // value; only 2 and 3 override the cached status.
                        String userType = UserUtil.getAdUserSynchroType(localUser.getUserType());
                        if (userType.equals("2")) {
                            Map<String, String> tempMap = targetEn.getValue();
                            tempMap.put("synchroStatus", "2");
                            value.putAll(tempMap);
                            tempRes.put(sourceEn.getKey(), value);
                        } else if (userType.equals("3")) {
                            Map<String, String> tempMap = targetEn.getValue();
                            tempMap.put("synchroStatus", "3");
                            value.putAll(tempMap);
                            tempRes.put(sourceEn.getKey(), value);
                        } else {
                            value.putAll(targetEn.getValue());
                            tempRes.put(targetEn.getKey(), value);
                        }
                    }
                    // Removing the name from both inputs marks it as handled, which later steps
                    // rely on to tell new users from vanished ones.
                    itr.remove();
                    iterator.remove();
                }
            }
        }
        return tempRes;
    }
    
    /**
     * Adds each remaining source user, meaning one not in the cache before, to the given map with
     * a copy of its attributes. deleteFlag always starts at 0, and synchroStatus defaults to 0
     * when missing or equal to SPACE. Returns the same map it was given.
     */
    private static Map<String, Map<String, String>> addNewUserToCache(
            Map<String, Map<String, String>> sourceMap, Map<String, Map<String, String>> map) {
        if (sourceMap.size() > 0) {
            String addKey = "";
            for (Map.Entry<String, Map<String, String>> addEn : sourceMap.entrySet()) {
                Map<String, String> tmpValueMap = new HashMap<String, String>();
                addKey = addEn.getKey();
                tmpValueMap.putAll(addEn.getValue());
                tmpValueMap.put("deleteFlag", "0");
                // A status already set on the fetched entry is carried over unchanged.
                if (addEn.getValue().get("synchroStatus") == null 
                        || addEn.getValue().get("synchroStatus").equals(SPACE)) {
                    tmpValueMap.put("synchroStatus", "0");
                } else {
                    tmpValueMap.put("synchroStatus", 
                            addEn.getValue().get("synchroStatus"));
                }
                map.put(addKey, tmpValueMap);
            }
        }
        return map;
    }
    
    /**
     * Handles each remaining target user, meaning cached but not returned by the directory this
     * run. If the user is stored locally, deleteFlag is incremented, synchroStatus set to 3, and
     * the local record rewritten with an adjusted user type and the compcommon group. If not,
     * deleteFlag jumps straight to 3 and synchroStatus becomes 0. Each updated attribute copy is
     * added to the given map, which is returned.
     */
    private static Map<String, Map<String, String>> modifyAdDelUser(
            Map<String, Map<String, String>> targetMap, Map<String, Map<String, String>> map) {
        LdapService ldapService = new LdapService();
        if (targetMap.size() > 0) {
            String deleteKey = "";
            for (Map.Entry<String, Map<String, String>> deleteEn : targetMap.entrySet()) {
                Map<String, String> tmpValueMap = new HashMap<String, String>();
                deleteKey = deleteEn.getKey();
                tmpValueMap.putAll(deleteEn.getValue());
                ListUserResponse deleteUserResponse = ldapService.listUserInternal(new ListUserRequest(deleteKey), true);
                if (deleteUserResponse != null && deleteUserResponse.getUsers() != null 
                        && deleteUserResponse.getUsers().size() > 0) {
                    // An unset, 0 or SPACE flag starts the count at 1; any other value is treated
                    // as a number.
                    if (tmpValueMap.get("deleteFlag") == null 
                            || tmpValueMap.get("deleteFlag").equals("0") 
                            || tmpValueMap.get("deleteFlag").equals(SPACE)) {
                        tmpValueMap.put("deleteFlag", "1");
                    } else {
                        // A stored flag of 1 becomes 2, and a third consecutive miss reaches 3,
                        // which equals MAX_DEL_FLAG. A non-numeric flag makes Integer.parseInt
                        // throw NumberFormatException.
                        int tempDeleFlag = Integer.parseInt(tmpValueMap.get("deleteFlag"));
                        tmpValueMap.put("deleteFlag", Integer.toString(tempDeleFlag + 1));
                    }
                    tmpValueMap.put("synchroStatus", "3");
                    User user = deleteUserResponse.getUsers().get(0);
                    // The local user type is recomputed with synchroStatus 3 through UserUtil
                    // before the record is rewritten.
                    String userType = UserUtil.generateAdUserType(user.getUserType(), 
                            "3", user.getUserName());
                    user.setUserType(userType);
                    // compcommon is added through a new list built from the current groups, which
                    // is then set back on the user.
                    if (!user.getGroupList().contains("compcommon")) {
                        List<String> groupList = new ArrayList<String>(user.getGroupList());
                        groupList.add("compcommon");
                        user.setGroupList(groupList);
                    }
                    // This writes to the local LDAP store during the merge, so a synchronization
                    // run changes local user records, not only the cache.
                    ldapService.modifyUser(user, true);
                } else {
                    // The flag is set equal to MAX_DEL_FLAG, so autoDeleteCacheUserByExpire finds
                    // the user missing locally and drops the entry in this same run.
                    tmpValueMap.put("deleteFlag", Integer.toString(3));
                    tmpValueMap.put("synchroStatus", "0");
                }
                map.put(deleteKey, tmpValueMap);   
            }
        }  
        return map;
    }
    
    /**
     * Walks the merged map and removes entries whose deleteFlag has reached MAX_DEL_FLAG, whether
     * or not the user is stored locally. For a locally stored user with a positive flag,
     * synchroStatus is also set to 3 before that check. Finally, conflictUserDeal runs for every
     * visited entry.
     */
    private static void autoDeleteCacheUserByExpire(Map<String, Map<String, String>> synchroMap) {
        // The configured attribute key is looked up only to name the user in log lines.
        String adSynchroUserName = CONFIG.getString(AD_SYNCHRO_USER_NAME);
        if (synchroMap == null || synchroMap.size() <= 0) {
            // do nothing and return;
        } else {
            LdapUserServiceDaoImpl ldapUserServiceDao = new LdapUserServiceDaoImpl();
            ListUserResponse listUserResponse = null;
            String key = "";
            int tempDelFlag = 0;
            Map<String, String> tmpValueMap = new HashMap<String, String>();
            Iterator<Map.Entry<String, Map<String, String>>> iterator = synchroMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Map<String, String>> entry = iterator.next();
                key = entry.getKey();
                tmpValueMap = entry.getValue();
                
                // Presence in the local LDAP store decides which branch applies to this entry.
                listUserResponse = getLocalLdapUser(key);
                if (listUserResponse == null || listUserResponse.getUsers() == null 
                        || listUserResponse.getUsers().size() == 0) {
                    // An unset, 0 or SPACE flag means no pending removal, so the entry is kept
                    // unchanged.
                    if (tmpValueMap.get("deleteFlag") == null 
                            || tmpValueMap.get("deleteFlag").equals("0")  
                            || tmpValueMap.get("deleteFlag").equals(SPACE)) {
                        // do nothing, just go to the next cycle
                    } else {
                        LOG.info("auto deleteFlag is:{}", tmpValueMap.get("deleteFlag"));
                        tempDelFlag = Integer.parseInt(tmpValueMap.get("deleteFlag"));
                        // For example, a flag of 3 written by modifyAdDelUser for a user missing
                        // locally removes the entry right here.
                        if (tempDelFlag >= MAX_DEL_FLAG) {
                            LOG.info("delete ad user :{};username is :{}", tempDelFlag, 
                                    tmpValueMap.get(adSynchroUserName));
                            iterator.remove();
                        }
                    }
                } else {
                    if (listUserResponse != null && listUserResponse.getUsers() != null 
                            && listUserResponse.getUsers().size() > 0) {
                        if (tmpValueMap.get("deleteFlag") == null 
                                || tmpValueMap.get("deleteFlag").equals("0") 
                                || tmpValueMap.get("deleteFlag").equals(SPACE)) {
                        } else {
                            tempDelFlag = Integer.parseInt(tmpValueMap.get("deleteFlag"));
                            // Any positive flag on a locally stored user marks it with
                            // synchroStatus 3, even below the removal threshold.
                            if (tempDelFlag > 0) {
                                tmpValueMap.put("synchroStatus", "3");
                            }
                            if (tempDelFlag >= MAX_DEL_FLAG) {
                                LOG.info("delete ad user :{};synchroStatus:3.username is :{}", tempDelFlag, 
                                        tmpValueMap.get(adSynchroUserName));
                                iterator.remove();
                            } 
                        }
                    }
                } 
                
                // Also runs for an entry just removed; changes to that entry's map no longer reach
                // the synchronized map because the entry is gone from it.
                conflictUserDeal(ldapUserServiceDao, tmpValueMap, key);
            }
        }
    }
    
    /**
     * Looks the name up with the DAO's general listUser query rather than the AD-specific one.
     * When the first match has userType 2, the entry's deleteFlag is reset to 0 and its
     * synchroStatus set to 2, which undoes any expiry counting for that user.
     */
    private static void conflictUserDeal(LdapUserServiceDaoImpl ldapUserServiceDao, 
            Map<String, String> tmpValueMap, String key) {
        ListUserResponse confilictUserResponse = ldapUserServiceDao.listUser(new ListUserRequest(key));
        if (confilictUserResponse != null && confilictUserResponse.getUsers() != null) {
            if (confilictUserResponse.getUsers().size() > 0) {
                User conflictUser = confilictUserResponse.getUsers().get(0);
                if (conflictUser.getUserType().equals("2")) {
                    tmpValueMap.put("deleteFlag", "0");
                    tmpValueMap.put("synchroStatus", "2");
                }
            }
        }
    }
    
    /**
     * @return ListUserResponse
     */
    @Override
    public ListUserResponse getAllAdUsers() {
        LOG.info("enter AdUserService getAllAdUsers.");
        // Response assembled at the end from the merged list; its result code is always SUCCESS.
        ListUserResponse response = new ListUserResponse();
        //get the all cache data
        ListUserResponse ldapUserResponse = convertToUser(adCache.getAdUserCacheMap());
        
        // Cached users are converted and, where a local record exists, replaced by that record
        // carrying the cache's flags.
        List<User> re = getAdUsersFromCache(ldapUserResponse);
        
        /**get local ad integration users (create,add fail)*/
        LdapUserServiceDaoImpl ldapUserServiceDao = new LdapUserServiceDaoImpl();
        // All locally stored AD users, used to find ones the cache does not know about.
        List<User> localAllAdUsers = ldapUserServiceDao.listAllAdUsers(DEFAULT_QUERY_LANGUAGE);
        if (localAllAdUsers != null && localAllAdUsers.size() > 0) {
            // When the cache is empty no local users are added, so the response is empty even if
            // local AD users exist.
            if (ldapUserResponse == null || ldapUserResponse.getUsers() == null 
                    || ldapUserResponse.getUsers().size() <= 0) {
                //do nothing
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String localUserName = "";
                for (User localUser : localAllAdUsers) {
                    localUserName = localUser.getUserName();
                    boolean flag = false;
                    // A local user counts as cached only on an exact name match.
                    for (User cacheUser : ldapUserResponse.getUsers()) {
                        if (localUserName.equals(cacheUser.getUserName())) {
                            flag = true;
                        }
                    }
                    // A blank creation time is filled with the current time so every returned user
                    // has one.
                    if (localUser.getCreateTime() == null || localUser.getCreateTime().equals(SPACE)) {
                        localUser.setCreateTime(sdf.format(new Date().getTime()));
                    }
                    //add the failure and creat user
                    if (!flag) {
                        //add the user which id creating or create failed
                        localUser.setSynchroStatus("3");
                        // For example, with the cache holding u1 and the local store holding u1
                        // and u2, the result holds u1 from the cache path and u2 with
                        // synchroStatus 3.
                        re.add(localUser);
                    }
                }
            }
        }
        
        response.setUsers(re);
        response.setTotal(re.size());
        response.setResultCode(ResultEnum.SUCCESS.getResultCode());
        return response;
    }
    
    /**
     * For each cached user, looks up the local record by name. With no local record, the
     * cache-derived user is returned as is. Otherwise each local record whose name matches exactly
     * is returned with the cache's deleteFlag and synchroStatus copied onto it. Its creation time
     * is filled from the cache, or from the current time, only when the local value is missing.
     */
    private static List<User> getAdUsersFromCache(ListUserResponse ldapUserResponse) {
        List<User> result = new ArrayList<User>();
        if (ldapUserResponse == null || ldapUserResponse.getUsers() == null 
                || ldapUserResponse.getUsers().size() <= 0) {
            //do nothing,just return the result
        } else {
            //set synchroStatus and createTime from LocalLdap to Cache.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Raw Iterator over User objects, hence the cast on each element.
            Iterator iterator = ldapUserResponse.getUsers().iterator();
            while (iterator.hasNext()) {
                User tempUser = (User) iterator.next();
                //query from LocalLdap about AD user info
                ListUserResponse listUserResponse = getLocalLdapUser(tempUser.getUserName());
                //if the user is not exist in the LDAP, it means has been delete by security manager.
                if (listUserResponse == null || listUserResponse.getUsers() == null 
                        || listUserResponse.getUsers().size() <= 0) {
                    // do nothing ,the temp ad user is the useful information.
                    result.add(tempUser);
                } else {
                    List<User> userList = listUserResponse.getUsers();
                    for (User user : userList) {
                        // Records returned by the query whose name differs are skipped, so only
                        // exact matches enter the result.
                        if (user.getUserName().equals(tempUser.getUserName())) {
                            // set the deleteFlag to the information of tempUser
                            if (user.getCreateTime() == null || user.getCreateTime().equals(SPACE)) {
                                if (tempUser.getCreateTime() == null
                                        || StringUtils.isEmpty(tempUser.getCreateTime())) {
                                    // Neither source has a creation time, so the current time is
                                    // used.
                                    user.setCreateTime(sdf.format(new Date().getTime()));
                                } else {
                                    user.setCreateTime(tempUser.getCreateTime());
                                }
                            }
                            user.setDeleteFlag(tempUser.getDeleteFlag());
                            user.setSynchroStatus(tempUser.getSynchroStatus());
                            result.add(user);
                        }
                    }
                }

            }
        }
        return result;
    }
    
    
    /**
     * @param userName
     * @return ListUserResponse
     */
    @Override
    public ListUserResponse getAdUser(String userName) {
        LOG.info("enter AdUserService getAdUser.");
        ListUserResponse resultResponse = new ListUserResponse();
        //get the ad userinfo from the cache
        ListUserResponse ldapUserResponse = convertToUser(adCache.getAdUserCacheMap());
        // An empty cache is reported as ERR_USER_NOTEXIST even if the user exists in the local
        // store.
        if (ldapUserResponse == null || ldapUserResponse.getUsers() == null 
                || ldapUserResponse.getUsers().size() <= 0) {
            resultResponse.setTotal(0);
            resultResponse.setUsers(new ArrayList<User>());
            resultResponse.setResultCode(ResultEnum.ERR_USER_NOTEXIST.getResultCode());
            resultResponse.setResultDesc(ResultEnum.ERR_USER_NOTEXIST.getResultDesc());
        } else {
            // Scans every cached user; with a non-empty cache but no matching name, the freshly
            // created response is returned without users or a result code set here.
            Iterator iterator = ldapUserResponse.getUsers().iterator();
            while (iterator.hasNext()) {
                User tempUser = (User) iterator.next();
                if (tempUser.getUserName().equals(userName)) {
                    //query from LocalLdap about AD user info
                    ListUserResponse listUserResponse = getLocalLdapUser(userName);
                    //if the user is not exist in the LDAP, it means has been delete by security manager.
                    if (listUserResponse == null || listUserResponse.getUsers() == null 
                            || listUserResponse.getUsers().size() <= 0) {
                        // do nothing ,the temp ad user is the useful information.
                        List<User> list = new ArrayList<User>();
                        // A user not stored locally is returned with both flags reset to 0,
                        // regardless of the cached values.
                        tempUser.setDeleteFlag("0");
                        tempUser.setSynchroStatus("0");
                        list.add(tempUser);
                        resultResponse.setUsers(list);
                        resultResponse.setTotal(1);
                        resultResponse.setResultCode(ResultEnum.SUCCESS.getResultCode());
                        resultResponse.setResultDesc(ResultEnum.SUCCESS.getResultDesc());
                    } else {
                        // set the deleteFlag to the information of tempUser
                        User user = listUserResponse.getUsers().get(0);
                        user.setDeleteFlag(tempUser.getDeleteFlag());
                        user.setSynchroStatus(tempUser.getSynchroStatus());
                        List<User> list = new ArrayList<User>();
                        list.add(user);
                        listUserResponse.setUsers(list);
                        resultResponse = listUserResponse;
                    }
                }
            }
        }
        return resultResponse;
    }
    
    /**
     * @param user
     * @return Result
     */
    @Override
    public Result updateAdUser(User user) {
        //check the userName from the parameter
        if (user.getUserName() == null || user.getUserName().isEmpty()) {
            // A null or empty user name is rejected before any lookup.
            return new Result(ResultEnum.FAILURE);
        } else if (user.getUserName() == null || user.getUserName().isEmpty()) {
            return new Result(ResultEnum.FAILURE);
        }
        LdapService ldapService = new LdapService();
        UserService userService = new UserService();
        AddUserRequest addUserRequest;
        // The presence of a local record decides between the modify path and the add path.
        ListUserResponse listUserResponse = getLocalLdapUser(user.getUserName());    
        if (listUserResponse != null && listUserResponse.getUsers() != null 
                && listUserResponse.getUsers().size() > 0) {
            User queryUser = listUserResponse.getUsers().get(0);
            String userSynchroStatus = queryUser.getSynchroStatus();
            //if the ad integration user is delete failed, can not modify the user.
            if (StringUtils.isNotEmpty(userSynchroStatus) && userSynchroStatus.toLowerCase().equals("3")) {
                return new Result(ResultEnum.ERR_CANNOT_UPDATE_AD_OVERPOWER_USER);
            }
            
            //deal not update user info with original information 
            if (!StringUtils.isBlank(queryUser.getCreateTime())) {
                // Creation time, user type and password are taken from the stored record when
                // present, so the caller cannot change them through this call.
                user.setCreateTime(queryUser.getCreateTime());
            }
            if (!StringUtils.isBlank(queryUser.getUserType())) {
                user.setUserType(queryUser.getUserType());
            }
            if (!StringUtils.isBlank(queryUser.getPassword())) {
                user.setPassword(queryUser.getPassword());
            }
            
            Result adModifyUserResult = null;
            user.setDefaultUser("2");
            
            //set default main group(compcommon) in the modifying user scene
            if (user.getPrimaryGroup().equals(SPACE)) {
                user.setPrimaryGroup("compcommon");
            }
            // The modify path returns here with UserService's result; none of the add-path checks
            // below run.
            adModifyUserResult = userService.modifyUser(user);
            if (adModifyUserResult.getResultCode() == ResultEnum.SUCCESS.getResultCode()) {
                LOG.info("ad update user role success.");
            } else {
                LOG.error("ad update user role failed.the detail is {}.", adModifyUserResult.getErrorDescription());
            }
            return adModifyUserResult;
        } else {
            // No local record exists, so an add request is prepared with userType 0 and the
            // default password.
            user.setDefaultUser("2");
            user.setUserType("0");
            user.setPassword(DEFAULT_PASS);
            addUserRequest = new AddUserRequest(user);
        }
        
        // Check user info
        Result checkUpdateResult = checkUpdateUser(userService, addUserRequest);
        if (checkUpdateResult.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
            return checkUpdateResult;
        }
        
        // Clone addUserRequest in case that it will be modified outside.
        AddUserRequest addUserRequestClone = addUserRequest.clone();
        List<String> groupList = addUserRequestClone.getGroupList();
        List<String> roleList = addUserRequestClone.getRoleList();
        // Add user to AD
        Result adAddUserResult;
        // Adds the user to LDAP unless the name already exists or is reserved; the outcome is kept
        // for the rollback and final checks.
        adAddUserResult = checkUserInfo(ldapService, addUserRequestClone);
        
        // Add role
        Result userAddRoleResult;
        // Roles are assigned whatever the LDAP add returned; the two results are combined
        // afterwards.
        userAddRoleResult = checkUserRoleInfo(roleList, groupList, addUserRequestClone);
        // A plain FAILURE from role assignment does not trigger rollback; any other non-success
        // code does.
        if (!(userAddRoleResult.getResultCode() == ResultEnum.SUCCESS.getResultCode()
                || userAddRoleResult.getResultCode() == ResultEnum.FAILURE.getResultCode())) {
            LOG.error("Add AD user role failed.");
            // rollback opration
            if (adAddUserResult.getResultCode() == ResultEnum.SUCCESS.getResultCode()) {
                Result removeResult = ldapService.removeUser(addUserRequestClone);
                if (removeResult.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                    LOG.error("Ldap roll back failed, user name is {}.", addUserRequestClone.getUserName());
                }
            }
            return userAddRoleResult;
        }

        // Both results are evaluated there, and the cache entry is updated only when both
        // succeeded.
        return checkResultInfo(addUserRequest, adAddUserResult, userAddRoleResult);
    }
    
    /**
     * Ensures compcommon is the primary group when none is set and is a member group, then
     * validates groups and roles against the role catalogue. Because compcommon has just been
     * added, the group list is never empty and never exactly supergroup, so the catalogue is
     * fetched on every call that reaches the condition. Returns the first non-success result from
     * checkGroupAndRole, or SUCCESS.
     */
    private static Result checkUpdateUser(UserService userService, AddUserRequest addUserRequest) {
        Result resResult = new Result(ResultEnum.SUCCESS);
        // Validate group and role information
        if (StringUtils.isEmpty(addUserRequest.getPrimaryGroup())) {
            addUserRequest.setPrimaryGroup("compcommon");
        }
        if (!addUserRequest.getGroupList().contains("compcommon")) {
            // A new list is built with compcommon appended and set back on the request.
            List<String> groupListTemp = new ArrayList<String>(addUserRequest.getGroupList());
            groupListTemp.add("compcommon");
            addUserRequest.setGroupList(groupListTemp);
        }
        AddUserRequest addUserRequestClone = addUserRequest.clone();
        List<String> groupList = addUserRequestClone.getGroupList();
        List<String> roleList = addUserRequestClone.getRoleList();
        if ((roleList != null && !roleList.isEmpty()) || (groupList != null && !groupList.isEmpty()
                && (groupList.size() != 1 || !groupList.contains("supergroup")))) {
            // Stored in the static field so checkUserRoleInfo can reuse it later in the same
            // updateAdUser call.
            roleMap = RestClient.getInstance().getRoleInfoMap();
            if (null == roleMap || roleMap.isEmpty()) {
                LOG.error("query role info form aos failed.");
                // An empty or missing catalogue is an internal error, and the add stops before
                // touching LDAP.
                return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(), "query role info from aos failed.");
            }
        }
        // Every check result is inspected in order and the first failure is returned.
        List<Result> checkGroupAndRoleResults = userService.checkGroupAndRole(addUserRequestClone, roleMap);
        for (Result result: checkGroupAndRoleResults) {
            if (result.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
                resResult = result;
                return resResult;
            }
        }
        return resResult;
        
    }
    
    /**
     * Returns ERR_USER_EXIST if the name is already stored, whether or not it matches a default
     * user (only the log line differs), then ERR_ACCOUNT_RESERVED for reserved names. Only when
     * both checks pass is addAdUser called, and its result is returned.
     */
    private static Result checkUserInfo(LdapService ldapService, AddUserRequest addUserRequestClone) {
        Result adAddUserResult;
        ListUserResponse userExistResponse = ldapService.listUserInternal(new ListUserRequest(
            addUserRequestClone.getUserName()), false);
        // user exist
        if (userExistResponse != null && userExistResponse.getUsers() != null
            && userExistResponse.getUsers().size() > 0) {
            // A matching default user is logged at info level; any other existing user is logged
            // as an error.
            if (UserUtil.existDefaultUser(userExistResponse.getUsers(), addUserRequestClone)) {
                LOG.info("Default user:{} exist, do not need to add repeatedly.", addUserRequestClone.getUserName());
                return new Result(ResultEnum.ERR_USER_EXIST);
            }
            LOG.error("user {} does exist.",addUserRequestClone.getUserName());
            return new Result(ResultEnum.ERR_USER_EXIST);
        }
        if (ldapService.isReservedUser(addUserRequestClone.getUserName())) {
            LOG.error("This user {} is reserved system account.", addUserRequestClone.getUserName());
            return new Result(ResultEnum.ERR_ACCOUNT_RESERVED);
        }
        adAddUserResult = ldapService.addAdUser(addUserRequestClone);
        return adAddUserResult;
    }
    
    /**
     * Assigns roles through the user-role service registered in AccountServiceMain, using roleMap
     * as fetched by checkUpdateUser. When there are no roles and the groups are empty or exactly
     * supergroup, no service call is made and SUCCESS is returned.
     */
    private static Result checkUserRoleInfo(List<String> roleList, List<String> groupList,
            AddUserRequest addUserRequestClone) {
        Result userAddRoleResult;
        if ((roleList != null && !roleList.isEmpty()) || (groupList != null && !groupList.isEmpty()
                && (groupList.size() != 1 || !groupList.contains("supergroup")))) {
            UserRoleServiceInterface userRoleService = (UserRoleServiceInterface) AccountServiceMain.getInstance()
                    .getService(ServiceName.USER_ROLE_SERVICE);
            userAddRoleResult = userRoleService.addUserRole(addUserRequestClone, roleMap);
        } else {
            LOG.info("The role or group of user {} is empty.the role of information need not be set",
                    addUserRequestClone.getUserName());
            return new Result(ResultEnum.SUCCESS);
        }
        return userAddRoleResult;
    }
    
    /**
     * Reports the LDAP add failure first, then the role failure. Only when both succeeded is the
     * user's cached entry, if one exists, set to synchroStatus 1 and SUCCESS returned.
     */
    private Result checkResultInfo(AddUserRequest addUserRequest, Result adAddUserResult, Result userAddRoleResult) {
        if (adAddUserResult.getResultCode() == ResultEnum.SUCCESS.getResultCode()
                && userAddRoleResult.getResultCode() == ResultEnum.SUCCESS.getResultCode()) {
            //update local cache
            String key = addUserRequest.getUserName();
            // The cache is keyed by user name; a user added but never synchronized has no entry,
            // and the cache is left unchanged.
            Map<String, String> userEntry = adCache.getAdUserCacheMap().get(key);
            if (userEntry != null) {
                userEntry.put("synchroStatus", "1");
                adCache.getAdUserCacheMap().put(key, userEntry);
            }
            LOG.info("add ad user to local ldap success.");
            return new Result(ResultEnum.SUCCESS);
        } else if (adAddUserResult.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
            LOG.error("add ad user to local ldap failed. the detail is {}.",adAddUserResult.getErrorDescription());
            return adAddUserResult;
        } else if (userAddRoleResult.getResultCode() != ResultEnum.SUCCESS.getResultCode()) {
            return userAddRoleResult;
        } 
        return new Result(ResultEnum.FAILURE);
    }
    
    
    /**
     * @return String
     */
    @Override
    public String getAdIntegrationModel() {
        // With the switch on, the mode is read from the AD configuration file and lower-cased, so
        // a configured value of MixedCase comes back as mixedcase; a missing mode gives none. Off
        // or empty gives close, and any other switch value gives none.
        String model = AD_DEFAULT_SYNCMODE;
        String adIntegrationSwitch = CONFIG.getAdSwitch();
        String adIntegrationSyncmode = AD_DEFAULT_SYNCMODE;
        
        if (!StringUtils.isEmpty(adIntegrationSwitch)) {
            if (adIntegrationSwitch.toLowerCase().equals(AD_SWITCH_ON)) {
                // The properties file is loaded again on every call, so a changed mode takes
                // effect without restarting.
                adIntegrationSyncmode = FileUtil.loadProperties(ACSConfiguration.AD_CONFIG_PATH).
                        getProperty(ACS_AD_INTEGRATION_SYNCMODE);
                if (!StringUtils.isEmpty(adIntegrationSyncmode)) {
                    model = adIntegrationSyncmode.toLowerCase();
                } else {
                    model = AD_DEFAULT_SYNCMODE;
                }
            } else if (adIntegrationSwitch.toLowerCase().equals(AD_SWITCH_OFF)) {
                model = AD_CLOSE_INTEGRATION;
            } else {
                model = AD_DEFAULT_SYNCMODE;
            }
        } else {
            model = AD_CLOSE_INTEGRATION;
        }
        
        return model;
    }
    
    /**
     * Queries the local store for AD users with this name, using DEFAULT_QUERY_LANGUAGE and
     * defaultUser 2. The response may be null or have no users, and every caller checks for both.
     */
    private static ListUserResponse getLocalLdapUser(String userName) {
        LdapUserServiceDaoImpl ldapUserServiceDaoImpl = new LdapUserServiceDaoImpl();
        ListUserRequest listUserRequest = new ListUserRequest();
        listUserRequest.setQueryUserName(userName);
        listUserRequest.setLan(DEFAULT_QUERY_LANGUAGE);
        listUserRequest.setDefaultUser("2");
        
        ListUserResponse listUserResponse = ldapUserServiceDaoImpl.listAdUser(listUserRequest);
        if (listUserResponse == null || listUserResponse.getUsers() == null 
                || listUserResponse.getUsers().size() <= 0) {
            // do nothing
        }
        return listUserResponse;
    }
    
    /**
     * @param dataMap
     * @return the query result in AD
     */
    public static ListUserResponse convertToUser(Map<String, Map<String, String>> dataMap) {
        // Turns each cache entry into a User named by its key, with fixed default fields and
        // source MRS_MANAGER_USER. A missing or SPACE whenCreated becomes the current time;
        // deleteFlag and synchroStatus are copied as stored, so either may be null. A null or
        // empty map yields a SUCCESS response with zero users.
        ListUserResponse listUserResponse = new ListUserResponse();
        List<User> ldapUserList = new ArrayList<>();
        if (dataMap == null || dataMap.isEmpty()) {
            listUserResponse.setUsers(ldapUserList);
            listUserResponse.setTotal(0);
            listUserResponse.setResultCode(ResultEnum.SUCCESS.getResultCode());
            listUserResponse.setResultDesc(ResultEnum.SUCCESS.getResultDesc());
            return listUserResponse;
        }
        
        if (dataMap != null && !dataMap.isEmpty() && dataMap.size() > 0) {
            Date date;
            User user = null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Iterator<Map.Entry<String, Map<String, String>>> iterator = dataMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Map<String, String>> entry = iterator.next();
                // Only the name, creation time and both flags come from the cache; every other
                // field is a constant.
                user = new User(entry.getKey(), "0", SPACE, SPACE, SPACE, SPACE, "2", SPACE, 
                        UserSourceEnum.MRS_MANAGER_USER, false);
                
                //set creat time and synchroStatus;
                if (entry.getValue().get("whenCreated") == null 
                        || entry.getValue().get("whenCreated").equals(SPACE)) {
                    date = new Date();
                    user.setCreateTime(sdf.format(date.getTime()));
                } else {
                    user.setCreateTime(entry.getValue().get("whenCreated"));
                }
                user.setDeleteFlag(entry.getValue().get("deleteFlag"));
                user.setSynchroStatus(entry.getValue().get("synchroStatus"));
                ldapUserList.add(user);
            }
            listUserResponse.setUsers(ldapUserList);
            listUserResponse.setTotal(ldapUserList.size());
            listUserResponse.setResultCode(ResultEnum.SUCCESS.getResultCode());
            listUserResponse.setResultDesc(ResultEnum.SUCCESS.getResultDesc());
        } 
        return listUserResponse;
    }
    
    
    /**
     * @param userName
     * @return Result
     */
    @Override
    public Result removeAdUser(String userName) {
        // Refuses to remove a cached user whose synchroStatus is SPACE or 0; names absent from the
        // cache go straight to the LDAP lookup.
        LOG.info("enter into the removeAdUser.");
        
        if (adCache.getAdUserCacheMap().get(userName) != null) {
            String deleteUserSynchroStatus = adCache.getAdUserCacheMap().get(userName).get("synchroStatus");
            if (deleteUserSynchroStatus.equals(SPACE) || deleteUserSynchroStatus.equals("0")) {
                LOG.warn("Can't del the synchroStatus is 0.");
                return new Result(ResultEnum.ERR_CANNOT_DEL_AD_SYNCHRO_USER);
            }
        }
        
        LdapService ldapService = new LdapService();
        
        // The user must exist in LDAP; its stored record, with role list, is what gets removed.
        ListUserResponse listUserResponse = ldapService.listUserInternal(new ListUserRequest(userName), true);
        // A null response is reported as a bind failure rather than a missing user.
        if (listUserResponse == null) {
            LOG.warn("list user response is null.");
            return new Result(ResultEnum.ERR_BIND_LDAP);
        }
        // No user found: a failed query becomes ERR_USER_NOTEXIST, while a successful but empty
        // query returns that empty response itself.
        if (listUserResponse.getTotal() == 0 || listUserResponse.getUsers().size() == 0) {
            if (ResultEnum.SUCCESS.getResultCode() != listUserResponse.getResultCode()) {
                LOG.warn("The username {} does not exist.",userName);
                return new Result(ResultEnum.ERR_USER_NOTEXIST);
            }
            LOG.warn("Invalid paramter.");
            return listUserResponse;
        }
        User ldapUser = listUserResponse.getUsers().get(0);
        
        // Removal through LdapService comes first; if it fails, roles and the DAO record are left
        // untouched.
        Result removeResult = ldapService.removeUser(ldapUser);
        if (ResultEnum.SUCCESS.getResultCode() != removeResult.getResultCode()) {
            return removeResult;
        }
        
        // Remove user and role relationship.
        Result roleRemoveResult = setUserRole(ldapUser);
        LdapUserServiceDaoImpl ldapUserServiceDaoImpl = new LdapUserServiceDaoImpl();
        // A second removal through the DAO; the cache is updated only when this also reports true.
        boolean re = ldapUserServiceDaoImpl.removeUser(userName);
        if ((removeResult.getResultCode() == ResultEnum.SUCCESS.getResultCode()) && re) {
            Map<String, String> userMap = adCache.getAdUserCacheMap().get(userName);
            if (userMap != null && (removeResult.getResultCode() == ResultEnum.SUCCESS.getResultCode())) {
                // Resetting synchroStatus to 0 means a later removeAdUser call for this name is
                // refused by the check at the start.
                userMap.put("synchroStatus", "0");
                adCache.getAdUserCacheMap().put(userName, userMap);
            }
            // A role-removal failure is returned in place of SUCCESS even though the user itself
            // was removed.
            return roleRemoveResult != null ? roleRemoveResult : new Result(ResultEnum.SUCCESS);
        } 
        // Reached when the DAO removal returned false; removeResult is a success here because
        // failures returned earlier.
        return removeResult;
    }

    /**
     * Removes role links only when the user has roles. Returns the role service's result only when
     * it is neither SUCCESS nor FAILURE, and null otherwise, so null means there is nothing to
     * report to removeAdUser.
     */
    private static Result setUserRole(User ldapUser) {
        UserRoleServiceInterface userRoleService = (UserRoleServiceInterface) AccountServiceMain.getInstance()
                .getService(ServiceName.USER_ROLE_SERVICE);
        if (!ldapUser.getRoleList().isEmpty()) {
            Result removeResult = userRoleService.removeUserRole(ldapUser);
            if ((ResultEnum.SUCCESS.getResultCode() != removeResult.getResultCode()) 
                    && (removeResult.getResultCode() != ResultEnum.FAILURE.getResultCode())) {
                LOG.warn("userRoleService removeUserRole faild.");
                return removeResult;
            }
        }
        return null;
    }
}
