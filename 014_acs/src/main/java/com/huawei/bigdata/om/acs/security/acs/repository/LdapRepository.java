/*
 * Reads and writes users, groups, Kerberos principals and password policies in an LDAP directory
 * through one UnboundID connection per instance. User accounts are posix entries under the Peoples
 * subtree, groups are posixGroup entries under the Groups subtree, and principals and password
 * policies sit in the default realm's krbcontainer. The constructor must run first: it loads the
 * search time limit and then binds the connection that every other method uses until destroy
 * closes it. Group ids are found by scanning every existing gidNumber on each call. User ids come
 * from a static queue that is refilled in batches under a class-wide lock. Most user readers build
 * a fallback User from the principal alone when its People entry cannot be read.
 */
package com.huawei.bigdata.om.acs.security.acs.repository;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.group.UserGroup;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.PasswordPolicy;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.QueryPwdPolicyResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ACSConfiguration;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.KrbUser;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.LdapUser;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.security.acs.common.exception.BindLdapException;
import com.huawei.bigdata.om.acs.security.acs.common.type.PolicyType;
import com.huawei.bigdata.om.acs.security.acs.util.BeanUtil;
import com.huawei.bigdata.om.acs.security.acs.util.EncodeUtil;
import com.huawei.bigdata.om.acs.security.acs.util.UserUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.DereferencePolicy;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchRequest;
import com.unboundid.ldap.sdk.SearchResult;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.util.ssl.SSLUtil;

import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The connection belongs to each instance, while newMaxUid and uidQueue are static, so uid
 * allocation state is shared by every instance in the process.
 */
public class LdapRepository {

    private static final Logger LOG = LoggerFactory.getLogger(LdapRepository.class);

    /**
     * Static configuration source, read for the search time limit, the bind DN, the encoded bind
     * password and the default Kerberos realm used in container DNs.
     */
    private static final ACSConfiguration CONFIG = new ACSConfiguration();

    /**
     * Base DN for the group scans in the id allocators, in group listing and in getAllGroupNames;
     * single-group operations use getGroupDn instead.
     */
    private static final String GROUP_DN = "ou=Groups,dc=hadoop,dc=com";

    /**
     * 普通的UID起始位置和GID起始位置
     */
    private static final int START_COMMON_UID = 20000;

    /**
     * With MAX_GID_NUM below, common group ids run from 20000 to 39999, since getNewGid scans
     * 20000 slots starting at 20000.
     */
    private static final int START_COMMON_GID = 20000;

    /**
     * 普通的UID和GID可分配的个数
     */
    private static final int MAX_UID_NUM = 20000;

    /**
     * The uid allocator does not use this count; getVacantGidOrUid hard-codes its upper bound as 2
     * * START_COMMON_UID, which is also 40000.
     */
    private static final int MAX_GID_NUM = 20000;

    /**
     * 内部使用的组，从8000开始分配内部组ID
     */
    private static final int START_INNER_GID = 8000;

    /**
     * 内部使用的组，只返回8000-8999之间的内部组ID
     */
    private static final int LIMIT_INNER_GID = 8999;

    /**
     * 扩展的内部使用的组，从180000开始分配内部组ID
     */
    private static final int START_INNER_GID_EXT = 180000;

    /**
     * 扩展的内部使用的组，只能返回180000-200000之间的内部组ID
     */
    private static final int LIMIT_INNER_GID_EXT = 200000;

    /**
     * 内置的用户和用户组（低于2W）
     */
    public static final int START_DEFAULT_GID = 10000;

    /**
     * Built-in ids run from 10000 to 19999, which is 10000 slots; changeGroupDes and
     * isDefaultGroup test this band as 10000 inclusive to 20000 exclusive.
     */
    public static final int LIMIT_DEFAULT_GID = 19999;

    public static final int START_DEFAULT_GID_EXT = 100000;

    /**
     * The extended built-in band is scanned as 20000 slots from 100000, so ids 100000 to 119999
     * count as built-in.
     */
    public static final int LIMIT_DEFAULT_GID_EXT = 120000;

    /**
     * 记录当前最大的uid
     */
    private static int newMaxUid = START_COMMON_UID;

    /**
     * Number of uids reserved per queue refill. removeUserFromGroups also uses it as the threshold
     * between logging the group names and logging only their count.
     */
    private static final int NUM_OF_UID = 50;

    /**
     * 预分配的uid队列
     */
    private static volatile BlockingDeque<String> uidQueue = new LinkedBlockingDeque<String>();

    /**
     * compcommon组使用的gid
     */
    public static final String DEFAULT_GID_STR = "9998";

    /**
     * Attribute name of the People entry value that BeanUtil converts to and from User fields;
     * removeUserDesc deletes it and updateUserInPeople replaces it.
     */
    public static final String EXTRA_DATA = "description";

    /**
     * 用户搜索的过滤表达式
     */
    public static final String PEOPLE_SEARCH_FILTER = "objectClass=account";

    /**
     * Used only by exists, where it is ORed with PEOPLE_SEARCH_FILTER so that either an account
     * entry or a pwdPolicy entry counts as existing.
     */
    public static final String POLICY_SEARCH_FILTER = "objectClass=pwdPolicy";

    /**
     * A single space is the not-found result of the gid and group-name lookups.
     * getGidByGroupName's value is written unchanged into gidNumber, so a missing group yields a
     * gidNumber of " " rather than an error.
     */
    public static final String SPACE = " ";

    /**
     * Bound in the constructor and set to null by destroy. Nothing in this class reconnects.
     */
    private LDAPConnection ldapConnection;

    /**
     * Search time limit in seconds, passed to every SearchRequest. It holds 0 only until the
     * constructor reads the configured value.
     */
    private int timelimit = 0;

    /**
     * Group kept by getAllGroupInfosIncludeWheelG whatever its gid.
     */
    public static final String WHEEL_GROUP_NAME = "backupgroup";

    /**
     * The time limit is read before connecting. A failed bind surfaces as BindLdapException, and
     * in that case no instance is produced.
     */
    public LdapRepository() throws BindLdapException {
        super();
        initLDAPSearchConstraints();
        this.ldapConnection = connectToLdap();
    }

    private void initLDAPSearchConstraints() {
        // Reads acs.ldap.timelimit as an int; how a missing key behaves is up to ACSConfiguration.
        this.timelimit = CONFIG.getInt("acs.ldap.timelimit");
    }

    /**
     * 在gid和uid分配时从起始位置开始的连续limitIdNum个槽位中寻找空余槽位
     * @param currentGidSet 存放所有已占用的uid或gid槽位
     * @param startId 开始搜索时起始槽位
     * @param limitIdNum 搜索的个数
     * @return 返回的槽位值
     */
    public int getVacantId(HashSet<Integer> currentGidSet, int startId, int limitIdNum) {
        // Linear scan for the first id in [startId, startId + limitIdNum) not in the set. For
        // example, with {20000, 20001} taken and startId 20000, the result is 20002.
        int id = startId;
        for (int temp = startId; temp < (startId + limitIdNum); temp++) {
            if (!currentGidSet.contains(temp)) {
                id = temp;
                break;
            }
        }
        return id;
    }

    /**
     * 获取一个可用的gid: [20000,40000)
     * @param groupName 组名
     * @return 返回的可用gid号
     */
    public String getNewGid(String groupName) {
        // Every call searches all posixGroup entries for gidNumber, so cost grows with the group
        // count. The id is not reserved, so two calls made before addGroup can return the same
        // value. Any exception, including an unparsable or missing gidNumber, makes the method
        // return null.
        Integer gid = START_COMMON_GID;
        int currentGid = START_COMMON_GID;
        HashSet<Integer> currentGidSet = new HashSet<Integer>();

        try {
            SearchRequest searchRequest = new SearchRequest(GROUP_DN, SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false,
                "objectClass=posixGroup", new String[] {"gidNumber"});
            SearchResult searchResult = ldapConnection.search(searchRequest);
            List<SearchResultEntry> searchEntries = searchResult.getSearchEntries();
            if (searchEntries != null && searchEntries.size() > 0) {
                for (SearchResultEntry searchEntry : searchEntries) {
                    // Every group's gid goes into the set whatever its band, but only the 20000 to
                    // 39999 band is scanned below.
                    currentGid = Integer.parseInt(searchEntry.getAttribute("gidNumber").getValue());
                    currentGidSet.add(currentGid);
                }
            }
            gid = getVacantId(currentGidSet, START_COMMON_GID, MAX_GID_NUM);
            LOG.debug("New gid {}, group name is {}.", gid, groupName);
        } catch (Exception e) {
            LOG.error("Can't get new gid, group name is {}.", groupName);
            return null;
        }
        return String.valueOf(gid);
    }

    /**
     * 获取一个内部专用组的可用gid: [8000,8999]
     * @param innerGroup 内部组名
     * @return 返回的可用gid号
     */
    //[8000,8999] [180000,199999]
    public String getNewInnerGid(String innerGroup) {
        // Same group scan as getNewGid, but it searches the inner band [8000, 8999] first and then
        // the extended band [180000, 199999].
        LOG.debug("Enter getNewInnerGid groupname={}", innerGroup);
        Integer gid = START_INNER_GID;
        int currentGid = START_INNER_GID;
        HashSet<Integer> currentGidSet = new HashSet<Integer>();

        try {
            SearchRequest searchRequest = new SearchRequest(GROUP_DN, SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false,
                "objectClass=posixGroup", new String[] {"gidNumber"});
            SearchResult searchResult = ldapConnection.search(searchRequest);
            List<SearchResultEntry> searchEntries = searchResult.getSearchEntries();
            if (searchEntries != null && searchEntries.size() > 0) {
                for (SearchResultEntry searchEntry : searchEntries) {
                    currentGid = Integer.parseInt(searchEntry.getAttribute("gidNumber").getValue());
                    currentGidSet.add(currentGid);
                }
            }
            // (8999 - 8000) + 1 = 1000 slots, so 8999 is included.
            gid = getVacantId(currentGidSet, START_INNER_GID, (LIMIT_INNER_GID - START_INNER_GID) + 1);
            // When 8000 is taken, getVacantId returns 8000 only if it found no free slot. So this
            // condition means the whole 8000 band is full, and the search moves to 20000 slots
            // from 180000, which ends at 199999.
            if (!currentGidSet.isEmpty() && currentGidSet.contains(START_INNER_GID) && gid == START_INNER_GID) {
                gid = getVacantId(currentGidSet, START_INNER_GID_EXT, LIMIT_INNER_GID_EXT - START_INNER_GID_EXT);
            }
            LOG.debug("New inner gid {}, group name is {}.", gid, innerGroup);
        } catch (Exception e) {
            LOG.error("Can't get new inner gid, group name is {}.", innerGroup);
            return null;
        }
        return String.valueOf(gid);
    }

    /**
     * 获取一个内置用户或组的可用gid: [10000,20000)
     * @param defaultGroup 内置组名
     * @return 返回的可用gid号
     */
    //[10000,19999] [100000,119999]
    public String getNewDefaultGid(String defaultGroup) {
        // Built-in counterpart of getNewInnerGid: it searches 10000 to 19999 first and falls back
        // to 100000 to 119999.
        LOG.debug("Enter getNewDefaultGid groupname={}", defaultGroup);
        Integer gid = START_DEFAULT_GID;
        int currentGid = START_DEFAULT_GID;
        HashSet<Integer> currentGidSet = new HashSet<Integer>();

        try {
            SearchRequest searchRequest = new SearchRequest(GROUP_DN, SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false,
                "objectClass=posixGroup", new String[] {"gidNumber"});
            SearchResult searchResult = ldapConnection.search(searchRequest);
            List<SearchResultEntry> searchEntries = searchResult.getSearchEntries();
            if (searchEntries != null && searchEntries.size() > 0) {
                for (SearchResultEntry searchEntry : searchEntries) {
                    currentGid = Integer.parseInt(searchEntry.getAttribute("gidNumber").getValue());
                    currentGidSet.add(currentGid);
                }
            }
            // 19999 - 10000 + 1 = 10000 slots.
            gid = getVacantId(currentGidSet, START_DEFAULT_GID, LIMIT_DEFAULT_GID - START_DEFAULT_GID + 1);
            // As in the inner allocator, 10000 being taken and still being returned means the low
            // band is exhausted, and only then is the extended band scanned.
            if (!currentGidSet.isEmpty() && currentGidSet.contains(START_DEFAULT_GID) && gid == START_DEFAULT_GID) {
                gid = getVacantId(currentGidSet, START_DEFAULT_GID_EXT, LIMIT_DEFAULT_GID_EXT - START_DEFAULT_GID_EXT);
            }
            LOG.debug("New default gid, group name is {}.", gid, defaultGroup);
        } catch (Exception e) {
            LOG.error("Can't get new default gid, group name is {}.", defaultGroup);
            return null;
        }
        return String.valueOf(gid);
    }

    /**
     * 获取一个可用的Uid
     * @return 返回的可用uid号
     */
    public String getNewUid() throws LDAPException {
        // The queue is topped up first, then polled without blocking. If the refill could not read
        // the used uids and the queue was already empty, poll yields null and the caller gets an
        // OTHER LDAPException.
        refreshUidQueue();
        String newUid = uidQueue.poll();
        if (newUid == null) {
            throw new LDAPException(ResultCode.OTHER, "Can't get new uid.");
        }
        return newUid;
    }

    private void refreshUidQueue() {
        // The class-level lock serializes refills across all instances, because the queue and
        // newMaxUid are static. Polls in getNewUid happen outside this lock.
        synchronized (LdapRepository.class) {
            try {
                // A refill happens only when fewer than 5 uids remain, so callers usually poll
                // from the existing batch without any LDAP search.
                if (uidQueue.size() < 5) {
                    // A null set means the People search failed. The refill is then skipped, and
                    // the queue stays as it was.
                    HashSet<Integer> currentUidSet = getUsedLdapUid();
                    if (currentUidSet != null) {
                        for (int i = 0; i < NUM_OF_UID; i++) {
                            // Each picked uid is added to the set so the next iteration skips it.
                            // The scan restarts from the same newMaxUid each time, but the growing
                            // set pushes each result forward. For example, from 20000 with nothing
                            // used, the batch is 20000 to 20049 and newMaxUid becomes 20050.
                            int newUid = getVacantGidOrUid(currentUidSet, newMaxUid, NUM_OF_UID);
                            currentUidSet.add(newUid);
                            uidQueue.put(String.valueOf(newUid));
                            // After the 50th pick, the next refill starts scanning just past the
                            // last uid handed out, instead of rescanning from 20000.
                            if (i == NUM_OF_UID - 1) {
                                newMaxUid = newUid + 1;
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                LOG.error("Put gid to queue failed", e);
            }
        }
    }

    /**
     * Collects the uidNumber of every account entry under Peoples, across all bands, so the uid
     * scan can skip them. Any failure, including a missing uidNumber attribute, is logged and
     * returns null.
     */
    public HashSet<Integer> getUsedLdapUid() {
        int currentUid = START_COMMON_UID;
        HashSet<Integer> currentUidSet = new HashSet<Integer>();
        try {
            SearchRequest searchRequest = new SearchRequest("ou=Peoples,dc=hadoop,dc=com", SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false,
                "objectClass=account", new String[] {"uidNumber"});
            SearchResult searchResult = ldapConnection.search(searchRequest);
            List<SearchResultEntry> searchEntries = searchResult.getSearchEntries();
            if (searchEntries != null && searchEntries.size() > 0) {
                for (SearchResultEntry searchEntry : searchEntries) {
                    currentUid = Integer.parseInt(searchEntry.getAttribute("uidNumber").getValue());
                    currentUidSet.add(currentUid);
                }
            }
        } catch (LDAPException e) {
            LOG.error("Can't get available gids", e);
            return null;
        } catch (Exception e) {
            LOG.error("Can't get available gids", e);
            return null;
        }
        return currentUidSet;
    }

    /**
     * 从startId开始在[20000,40000)中寻找第一个空余的Uid或者Gid，剩余空间不足时从20000重新开始
     */
    public int getVacantGidOrUid(HashSet<Integer> currentGidSet, int startId, int numOfAllocatedId) {

        int id = startId;
        // Wraps to 20000 when a batch from startId could cross 40000. For example, startId 39980
        // plus 50 gives 40030, so the scan restarts at 20000, and ids freed by deleted accounts
        // can be reused. numOfAllocatedId affects only this decision.
        if (startId + numOfAllocatedId > START_COMMON_UID * 2) {
            startId = START_COMMON_UID;
        }
        // The scan bound is fixed at 40000 whatever startId or numOfAllocatedId are.
        for (int temp = startId; temp < 2 * START_COMMON_UID; temp++) {
            if (!currentGidSet.contains(temp)) {
                id = temp;
                break;
            }
        }
        return id;
    }

    /**
     * 获取此组的组员
     *
     * @return
     */
    public List<String> getGroupMembers(String groupName) throws LDAPException {
        // Returns the group's memberUid values as a mutable list. A null name, a group with no
        // members, or a group DN that does not exist (NO_SUCH_OBJECT) all give an empty list.
        // Other LDAP errors propagate.
        List<String> groupMembers = new ArrayList<String>(20);
        if (groupName == null) {
            return groupMembers;
        }
        try {
            SearchRequest searchRequest = new SearchRequest(getGroupDn(groupName), SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit,
                false, "objectClass=posixGroup", new String[] {"memberUid"});
            SearchResult searchResult = ldapConnection.search(searchRequest);
            List<SearchResultEntry> searchEntries = searchResult.getSearchEntries();
            if (searchEntries != null && searchEntries.size() > 0) {
                // Only the first entry is read. The subtree search is based at the group's own DN,
                // so that entry is normally the group itself.
                Attribute memberUids = searchEntries.get(0).getAttribute("memberUid");
                if (memberUids != null) {
                    groupMembers = new ArrayList<String>(Arrays.asList(memberUids.getValues()));
                }
            }
            return groupMembers;
        } catch (LDAPException e) {
            if (e.getResultCode() == ResultCode.NO_SUCH_OBJECT) {
                return groupMembers;
            }
            throw e;

        }
    }

    public User getUserInfoFromUserList(String userName, List<User> ldapUsers) {
        // Exact, case-sensitive linear match on user name. It returns null for a null name, an
        // empty or null list, or no match.
        if (null == userName || null == ldapUsers || ldapUsers.isEmpty()) {
            return null;
        }
        for (User user : ldapUsers) {
            if (user.getUserName().equals(userName)) {
                return user;
            }
        }
        return null;
    }

    public User getUserInfo(String userName, String lan) throws LDAPException {

        // Looks up the principal first and then the People entry. It returns the People data when
        // that entry's name matches the principal, a synthesized User when the People entry is
        // missing, and null when the principal is absent or filtered. If the principal search
        // itself fails, it falls back to the People entry and returns it only for defaultUser "2".
        User user = null;
        SearchRequest searchRequest = new SearchRequest(getKrbDn(userName), SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false,
            "objectClass=krbPrincipal", null);
        try {
            SearchResult searchResult = ldapConnection.search(searchRequest);
            SearchResultEntry krbPrincipal = null;
            Attribute krbPrincipalName = null;
            List<SearchResultEntry> searchEntries = searchResult.getSearchEntries();
            if (searchEntries != null && searchEntries.size() > 0) {
                // Filtering is tested on the requested name, before the principal is inspected, so
                // filtered service principals give null even though they exist.
                if (filterUser(userName)) {
                    return user;
                }
                krbPrincipal = searchEntries.get(0);
                krbPrincipalName = krbPrincipal.getAttribute("krbPrincipalName");
                // From here on, userName is the principal name without its realm, for example
                // "svc/host" from "svc/host@REALM". The People lookup and the fallback use that
                // form.
                userName = StringUtils.substringBefore(krbPrincipalName.getValue(), "@");
                try {
                    user = getLdapUserInfo(userName, lan);
                } catch (LDAPException e) {
                    if (ResultCode.NO_SUCH_OBJECT != e.getResultCode()) {
                        throw e;
                    }
                }

                // The name comparison also catches a People entry whose stored name differs from
                // the principal's, and replaces its data with a fallback User.
                if (user == null || !StringUtils.equals(userName, user.getUserName())) {
                    user = new User();
                    user.setUserName(userName);
                    // Inner accounts and any krbtgt/... principal are returned with only the name
                    // set, leaving the default-user and type fields untouched.
                    if (UserUtil.KBR_INNER_ACCOUNTS.contains(userName) || StringUtils.equals("krbtgt",
                        StringUtils.substringBefore(userName, "/"))) {
                        return user;
                    } else {
                        LOG.info("get User {} info failed", userName);
                        // Other principals without usable People data are marked defaultUser "1".
                        // userType is "1" when the principal references the machine-machine
                        // password policy and "0" otherwise, which costs one extra search.
                        user.setDefaultUser("1");
                        PolicyType userPolicy = getUserPolicy(userName);
                        if (userPolicy == PolicyType.MACHINE_MACHINE) {
                            user.setUserType("1");
                        } else {
                            user.setUserType("0");
                        }
                        return user;
                    }
                } else {
                    return user;
                }
            } else {
                return user;
            }
        } catch (LDAPException e) {
            // Reached when the principal search throws, for example NO_SUCH_OBJECT for a principal
            // that does not exist. The People entry alone is consulted.
            try {
                user = getLdapUserInfo(userName, lan);
                // Only People entries whose defaultUser is "2" are returned without a principal;
                // any other People data yields null.
                if (user.getDefaultUser().equals("2")) {
                    return user;
                } else {
                    user = null;
                    return user;
                }
            } catch (LDAPException e1) {
                if (ResultCode.NO_SUCH_OBJECT != e1.getResultCode()) {
                    throw e1;
                }
                return user;
            }
        }
    }

    /**
     * info user from krbPrincipal table, only uses the data in krb
     *
     * @param userName
     * @return
     * @throws LDAPException
     */
    public User getUserInfoFromKrb(String userName) throws LDAPException {
        // Like getUserInfo but never reads the People entry. Every non-inner principal becomes a
        // defaultUser "1" User typed by its password policy. A missing or filtered principal gives
        // null when the search returns nothing, and search errors, including NO_SUCH_OBJECT, are
        // rethrown to the caller.
        User user = null;
        SearchRequest searchRequest = new SearchRequest(getKrbDn(userName), SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false,
            "objectClass=krbPrincipal", null);
        try {
            SearchResult searchResult = ldapConnection.search(searchRequest);
            SearchResultEntry krbPrincipal = null;
            Attribute krbPrincipalName = null;
            List<SearchResultEntry> searchEntries = searchResult.getSearchEntries();
            if (searchEntries != null && searchEntries.size() > 0) {
                if (filterUser(userName)) {
                    return user;
                }
                krbPrincipal = searchEntries.get(0);
                krbPrincipalName = krbPrincipal.getAttribute("krbPrincipalName");
                String userNamePrefix = StringUtils.substringBefore(krbPrincipalName.getValue(), "@");
                user = new User();
                user.setUserName(userNamePrefix);
                if (UserUtil.KBR_INNER_ACCOUNTS.contains(userNamePrefix) || StringUtils.equals("krbtgt",
                    StringUtils.substringBefore(userNamePrefix, "/"))) {
                    return user;
                } else {
                    LOG.info("get User {} info from krb", userNamePrefix);
                    user.setDefaultUser("1");
                    PolicyType userPolicy = getUserPolicy(userNamePrefix);
                    if (userPolicy == PolicyType.MACHINE_MACHINE) {
                        user.setUserType("1");
                    } else {
                        user.setUserType("0");
                    }
                    return user;
                }
            } else {
                return user;
            }
        } catch (LDAPException exception) {
            throw exception;
        }
    }

    public User getLdapUserInfo(String userName, String lan) throws LDAPException {
        // The People DN uses the full user name, slash part included. A missing entry surfaces as
        // an LDAPException from the search, which callers such as getUserInfo and
        // cleanRedundantPeople treat as not found when the code is NO_SUCH_OBJECT.
        SearchRequest searchRequest = new SearchRequest(getUserDnForRetrieve(userName), SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false,
            PEOPLE_SEARCH_FILTER, null);

        SearchResult searchResult = ldapConnection.search(searchRequest);
        SearchResultEntry krbPrincipal = searchResult.getSearchEntries().get(0);
        Attribute krbExtraData = krbPrincipal.getAttribute(EXTRA_DATA);
        // The description attribute is handed to BeanUtil as-is with the flag false, then
        // localized by changeUserDes. The userName given here is passed through as the User's
        // name.
        User user = BeanUtil.convertUserDescToUser(krbExtraData, userName, false);
        return changeUserDes(user, lan);
    }

    public User getUserInfoFromEntry(SearchResultEntry userEntry, String userName, String lan) throws LDAPException {
        // Same conversion as getLdapUserInfo but works from an entry already fetched, so bulk
        // listings avoid one search per user.
        Attribute krbExtraData = userEntry.getAttribute(EXTRA_DATA);
        User user = BeanUtil.convertUserDescToUser(krbExtraData, userName, false);
        return changeUserDes(user, lan);
    }

    /**
     * 该方法只供内部调用，相比getUserInfoFromEntry性能更好
     * @param userEntry
     * @param userName
     * @return
     * @throws LDAPException
     */
    public User getUserInfoFromEntryInternal(SearchResultEntry userEntry, String userName) throws LDAPException {
        // Skips localization and uses BeanUtil's internal converter. The localized and internal
        // paths can therefore produce different descriptions for the same entry.
        Attribute krbExtraData = userEntry.getAttribute(EXTRA_DATA);
        return BeanUtil.convertUserDescToUserInternal(krbExtraData, userName);
    }
    
    public LdapUser getLdapUserInfoFromEntryInternal(SearchResultEntry userEntry, String userName) throws LDAPException {
        // Same as getUserInfoFromEntryInternal but produces an LdapUser through a separate
        // BeanUtil converter.
        Attribute krbExtraData = userEntry.getAttribute(EXTRA_DATA);
        return BeanUtil.convertLdapUserDescToUserInternal(krbExtraData, userName);
    }
    
    public Map<String, LdapUser> getAllLdapUserInfosWithoutLan() throws LDAPException {
        // TreeMap keeps users sorted by cn. A duplicate cn would overwrite the earlier value.
        Map<String, LdapUser> users = new TreeMap<String, LdapUser>();
        

        SearchRequest searchRequest = new SearchRequest("ou=Peoples,dc=hadoop,dc=com", SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false,
            PEOPLE_SEARCH_FILTER, null);
        SearchResult searchResult = ldapConnection.search(searchRequest);
        String userName = null;
        LdapUser user = null;
        Attribute ldapPrincipalName = null;
        List<SearchResultEntry> searchEntries = searchResult.getSearchEntries();
        if (searchEntries != null && searchEntries.size() > 0) {
            for (SearchResultEntry ldapPrincipal : searchEntries) {
                ldapPrincipalName = ldapPrincipal.getAttribute("cn");
                userName = ldapPrincipalName.getValue();
                LOG.debug("ready to get user={}.", userName);
                // Filtered service names are skipped, so they never appear in the map.
                if (filterUser(userName)) {
                    LOG.info("user {} is filterd.", userName);
                    continue;
                }
                try {
                    user = getLdapUserInfoFromEntryInternal(ldapPrincipal, userName);
                } catch (Exception e) {
                    // Any exception during conversion yields a stub. Inner accounts and krbtgt
                    // names keep only their name; the others get defaultUser "1" and userType "1",
                    // with no policy lookup.
                    user = new LdapUser();
                    user.setUserName(userName);
                    if (UserUtil.KBR_INNER_ACCOUNTS.contains(userName)
                        || StringUtils.equals("krbtgt", StringUtils.substringBefore(userName, "/"))) {
                    } else {
                        LOG.info("get User {} info failed", userName);
                        user.setDefaultUser("1");
                        user.setUserType("1");
                    }
                }
                users.put(userName, user);
            }
        }
        return users;
    }
    
    /**
     * Lists every non-filtered People entry in search order. In performance mode the internal
     * converter is used and the fallback type is fixed at "1". Otherwise descriptions are
     * localized for lan and each failed user costs one extra policy search.
     */
    public List<User> getAllLdapUserInfos(String lan, boolean isPerformaceOptimization) throws LDAPException {

        List<User> users = new ArrayList<User>();

        SearchRequest searchRequest = new SearchRequest("ou=Peoples,dc=hadoop,dc=com", SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false,
            PEOPLE_SEARCH_FILTER, null);

        SearchResult searchResult = ldapConnection.search(searchRequest);
        String userName = null;
        User user = null;
        Attribute ldapPrincipalName = null;
        List<SearchResultEntry> searchEntries = searchResult.getSearchEntries();
        if (searchEntries != null && searchEntries.size() > 0) {
            for (SearchResultEntry ldapPrincipal : searchEntries) {
                ldapPrincipalName = ldapPrincipal.getAttribute("cn");
                userName = ldapPrincipalName.getValue();
                if (filterUser(userName)) {
                    LOG.info("user {} is filterd.", userName);
                    continue;
                }
                try {
                    // Both branches call this class's own converters; only the chosen converter
                    // and the fallback typing differ between the modes.
                    if (isPerformaceOptimization) {
                        user = getUserInfoFromEntryInternal(ldapPrincipal, userName);
                    } else {
                        user = getUserInfoFromEntry(ldapPrincipal, userName, lan);
                    }
                } catch (Exception e) {
                    user = new User();
                    user.setUserName(userName);
                    if (UserUtil.KBR_INNER_ACCOUNTS.contains(userName)
                        || StringUtils.equals("krbtgt", StringUtils.substringBefore(userName, "/"))) {
                    } else {
                        LOG.info("get User {} info failed", userName);
                        user.setDefaultUser("1");
                        if (isPerformaceOptimization) {
                            user.setUserType("1");
                        } else {
                            PolicyType userPolicy = getUserPolicy(userName);
                            if (userPolicy == PolicyType.MACHINE_MACHINE) {
                                user.setUserType("1");
                            } else {
                                user.setUserType("0");
                            }
                        }
                    }
                }
                users.add(user);
            }
        }
        return users;
    }

    /**
     * 该方法只供内部调用，相比getUserInfoFromEntry性能更好
     * @return
     * @throws LDAPException
     */
    public List<User> getAllLdapUserInfosInternal() throws LDAPException {
        // The language argument has no effect in performance mode, because the internal converter
        // does no localization.
        return getAllLdapUserInfos("en-us", true);
    }

    public Map<String, User> getAllLdapUserMapInternal() throws LDAPException {

        // Unlike the list variants, this map does not apply filterUser, and only LDAPException
        // triggers the stub. Other exceptions from conversion propagate and abort the whole
        // listing.
        Map<String, User> users = new HashMap<String, User>();

        SearchRequest searchRequest = new SearchRequest("ou=Peoples,dc=hadoop,dc=com", SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false,
            PEOPLE_SEARCH_FILTER, null);

        SearchResult searchResult = ldapConnection.search(searchRequest);
        String userName = null;
        User user = null;
        Attribute ldapPrincipalName = null;
        List<SearchResultEntry> searchEntries = searchResult.getSearchEntries();
        if (searchEntries != null && searchEntries.size() > 0) {
            for (SearchResultEntry ldapPrincipal : searchEntries) {
                ldapPrincipalName = ldapPrincipal.getAttribute("cn");
                userName = ldapPrincipalName.getValue();
                try {
                    user = getUserInfoFromEntryInternal(ldapPrincipal, userName);
                } catch (LDAPException e) {
                    user = new User();
                    user.setUserName(userName);
                    if (UserUtil.KBR_INNER_ACCOUNTS.contains(userName) || StringUtils.equals("krbtgt",
                        StringUtils.substringBefore(userName, "/"))) {
                    } else {
                        LOG.info("get User {} info failed", userName);
                        user.setDefaultUser("1");
                        user.setUserType("1");
                    }
                }
                users.put(userName, user);
            }
        }
        return users;
    }

    /**
     * 该方法只供内部调用，相比getUserInfoFromEntry性能更好
     *
     * @return
     * @throws LDAPException
     */
    public List<User> getAllUserInfosInternal() throws LDAPException {
        return getAllUserInfos("en-us", true);
    }

    public Map<String, KrbUser> getKrbUser() throws LDAPException {

        // Keys are principal names without the realm, sorted by the TreeMap. Every principal in
        // the default realm container is included, with no filtering.
        Map<String, KrbUser> users = new TreeMap<String, KrbUser>();

        String defaultRealm = CONFIG.getDefaultRealm();
        SearchRequest searchRequest = new SearchRequest(String.format(Locale.ENGLISH, "cn=%s,cn=krbcontainer,dc=hadoop,dc=com", defaultRealm),
            SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false, "objectClass=krbPrincipal", null);

        SearchResult searchResult = ldapConnection.search(searchRequest);
        String userName = null;
        KrbUser user = null;
        Attribute krbPrincipalName = null;
        List<SearchResultEntry> searchEntries = searchResult.getSearchEntries();
        if (searchEntries != null && searchEntries.size() > 0) {
            for (SearchResultEntry krbPrincipal : searchEntries) {
                krbPrincipalName = krbPrincipal.getAttribute("krbPrincipalName");
                userName = StringUtils.substringBefore(krbPrincipalName.getValue(), "@");
                user = new KrbUser(userName);
                users.put(userName, user);
            }
        }
        return users;
    }

    /**
     * Joins principals with People data: one principal search and one People listing, then each
     * non-filtered principal is matched by name with a linear scan, costing roughly principals
     * times People entries. People entries without a principal never appear in the result.
     */
    public List<User> getAllUserInfos(String lan, boolean isPerformaceOptimization) throws LDAPException {

        List<User> users = new ArrayList<User>(10);

        String defaultRealm = CONFIG.getDefaultRealm();
        SearchRequest searchRequest = new SearchRequest(String.format(Locale.ENGLISH, "cn=%s,cn=krbcontainer,dc=hadoop,dc=com", defaultRealm),
            SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false, "objectClass=krbPrincipal", null);

        SearchResult searchResult = ldapConnection.search(searchRequest);
        String userName = null;
        User user = null;
        List<User> ldapUsers;
        // The People listing runs before the principal entries are walked, and its mode matches
        // isPerformaceOptimization so descriptions and fallbacks agree.
        if (isPerformaceOptimization) {
            ldapUsers = getAllLdapUserInfosInternal();
        } else {
            ldapUsers = getAllLdapUserInfos(lan, false);
        }
        Attribute krbPrincipalName = null;
        List<SearchResultEntry> searchEntries = searchResult.getSearchEntries();
        if (searchEntries != null && searchEntries.size() > 0) {
            for (SearchResultEntry krbPrincipal : searchEntries) {
                krbPrincipalName = krbPrincipal.getAttribute("krbPrincipalName");
                userName = StringUtils.substringBefore(krbPrincipalName.getValue(), "@");
                if (filterUser(userName)) {
                    continue;
                }
                user = getUserInfoFromUserList(userName, ldapUsers);
                // A principal without a matching People user gets the same stub rules as
                // getUserInfo. Outside performance mode, its type comes from a policy search.
                if (null == user) {
                    user = new User();
                    user.setUserName(userName);
                    if (UserUtil.KBR_INNER_ACCOUNTS.contains(userName) || StringUtils.equals("krbtgt",
                        StringUtils.substringBefore(userName, "/"))) {
                    } else {
                        LOG.info("get User {} info failed", userName);
                        user.setDefaultUser("1");
                        if (isPerformaceOptimization) {
                            user.setUserType("1");
                        } else {
                            PolicyType userPolicy = getUserPolicy(userName);
                            if (userPolicy == PolicyType.MACHINE_MACHINE) {
                                user.setUserType("1");
                            } else {
                                user.setUserType("0");
                            }
                        }
                    }
                }
                users.add(user);
            }
        }
        return users;
    }

    /**
     * Returns every principal name in the realm without the realm suffix. Unlike getAllUserInfos
     * it applies no filtering, so inner accounts and krbtgt principals are included.
     */
    public List<String> getAllUserNames() throws LDAPException {
        List<String> userNames = new ArrayList<String>(10);
        SearchRequest searchRequest = new SearchRequest(String.format(Locale.ENGLISH, "cn=%s,cn=krbcontainer,dc=hadoop,dc=com", CONFIG.getDefaultRealm()),
            SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false, "objectClass=krbPrincipal", null);

        SearchResult searchResult = ldapConnection.search(searchRequest);
        List<SearchResultEntry> searchEntries = searchResult.getSearchEntries();
        String userName = null;
        Attribute krbPrincipalName = null;
        if (searchEntries != null && searchEntries.size() > 0) {
            for (SearchResultEntry krbPrincipal : searchEntries) {
                krbPrincipalName = krbPrincipal.getAttribute("krbPrincipalName");
                userName = StringUtils.substringBefore(krbPrincipalName.getValue(), "@");
                userNames.add(userName);
            }
        }
        return userNames;
    }

    /**
     * Localizes only default users whose description holds one or two '#'-separated parts. Null
     * users, empty descriptions and blank languages are returned unchanged.
     */
    private User changeUserDes(User user, String lan) {

        if (user == null || StringUtils.isEmpty(user.getDescription()) || StringUtils.isBlank(lan)) {
            return user;
        }
        if (UserUtil.isDefaultUser(user)) {
            String description = "";
            // For example, "A#B" becomes "A" for "en-us" and "B" for any other language, while "A"
            // stays "A" for every language. "A#B#C" is logged and left unchanged.
            String[] desList = user.getDescription().split("#");
            if (desList.length <= 0 || desList.length > 2) {
                LOG.error("User:{} description:{} is invalid.", user.getUserName(), user.getDescription());
                return user;
            }
            if (desList.length == 2) {
                description = "en-us".equals(lan) ? desList[0] : desList[1];
            } else {
                description = desList[0];
            }
            user.setDescription(description);
        }
        return user;
    }

    /**
     * Group counterpart of changeUserDes, keyed on gid band instead of user type. A null language
     * skips it, but a blank one does not.
     */
    public UserGroup changeGroupDes(UserGroup userGroup, String lan) {
        if (userGroup == null || StringUtils.isEmpty(userGroup.getGroupDesc()) || lan == null) {
            return userGroup;
        }
        // Only built-in bands are localized: 10000 to 19999 and 100000 to 119999. A non-numeric
        // gidNumber parses as 0 and is left unchanged.
        if ((NumberUtils.toInt(userGroup.getGidNumber(), 0) >= START_DEFAULT_GID && NumberUtils.toInt(userGroup.getGidNumber(), 0) < 20000)
            || (NumberUtils.toInt(userGroup.getGidNumber(), 0) >= START_DEFAULT_GID_EXT && NumberUtils.toInt(userGroup.getGidNumber(), 0) < 120000)) {
            String description = "";
            String[] desList = userGroup.getGroupDesc().split("#");
            if (desList.length <= 0 || desList.length > 2) {
                LOG.error("Group " + userGroup.getGroupName() + " description " + userGroup.getGroupDesc() + " is invalid. ");
                return userGroup;
            }
            if (desList.length == 2) {
                description = "en-us".equals(lan) ? desList[0] : desList[1];
            } else {
                description = desList[0];
            }
            userGroup.setGroupDesc(description);
            return userGroup;
        } else {
            return userGroup;
        }
    }

    /**
     * Returns the localized group, or null when the group DN does not exist or the search returns
     * nothing. Other LDAP errors are logged with their result code and rethrown, which addGroup
     * relies on to tell "absent" from "failed".
     */
    public UserGroup getGroupInfo(String groupName, String lan) throws LDAPException {
        try {
            SearchRequest searchRequest = new SearchRequest(getGroupDn(groupName), SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false,
                "objectClass=posixGroup", null);
            SearchResult searchResult = ldapConnection.search(searchRequest);
            List<SearchResultEntry> searchEntries = searchResult.getSearchEntries();
            if (searchEntries != null && searchEntries.size() > 0) {
                SearchResultEntry groupEntry = searchEntries.get(0);
                UserGroup userGroup = BeanUtil.convertEntryToGroup(groupEntry);
                return changeGroupDes(userGroup, lan);
            }
            return null;
        } catch (LDAPException e) {
            if (e.getResultCode() == ResultCode.NO_SUCH_OBJECT) {
                LOG.warn("Group:{} does not exist.", StringHelper.replaceBlank(groupName));
                return null;
            }
            LOG.error("Search group:{} error cause by LDAPException(ResultCode={}).", StringHelper.replaceBlank(groupName),
                e.getResultCode());
            throw e;
        }

    }

    /**
     * Like getAllGroupInfos, but also keeps backupgroup whatever its gid.
     */
    public List<UserGroup> getAllGroupInfosIncludeWheelG(String lan) throws LDAPException {
        LOG.info("Enter get All Group Info including wheel group.");
        List<UserGroup> userGroups = new ArrayList<UserGroup>();
        SearchRequest searchRequest = new SearchRequest(GROUP_DN, SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false,
            "objectClass=posixGroup", null);
        SearchResult searchResult = ldapConnection.search(searchRequest);
        UserGroup userGroup = null;
        List<SearchResultEntry> searchEntries = searchResult.getSearchEntries();
        if (searchEntries != null && searchEntries.size() > 0) {
            for (SearchResultEntry groupEntry : searchEntries) {
                userGroup = BeanUtil.convertEntryToGroup(groupEntry);
                if (null != userGroup) {
                    int groupId = NumberUtils.toInt(userGroup.getGidNumber(), 0);
                    String groupName = userGroup.getGroupName();
                    // The kept range is 10000 inclusive to 180000 exclusive. This covers built-in
                    // and common groups and leaves out inner ids 8000 to 8999 and 180000 and
                    // above.
                    if ((groupId >= START_DEFAULT_GID && groupId < START_INNER_GID_EXT) || WHEEL_GROUP_NAME.equals(groupName)) {
                        userGroups.add(changeGroupDes(userGroup, lan));
                    }
                }
            }
        }
        return userGroups;
    }

	/**
	 * Lists built-in and common groups only. Entries BeanUtil cannot convert, gids below 10000,
	 * and gids from 180000 up are skipped.
	 */
	public List<UserGroup> getAllGroupInfos(String lan) throws LDAPException {
        LOG.info("Enter get All Group Info.");
		List<UserGroup> userGroups = new ArrayList<UserGroup>();
		SearchRequest searchRequest = new SearchRequest(GROUP_DN, SearchScope.SUB, DereferencePolicy.NEVER,
				0, timelimit, false, "objectClass=posixGroup", null);
		SearchResult searchResult = ldapConnection.search(searchRequest);
		UserGroup userGroup = null;
		List<SearchResultEntry> searchEntries = searchResult.getSearchEntries();
		if (searchEntries != null && searchEntries.size() > 0) {
			for (SearchResultEntry groupEntry : searchEntries) {
				userGroup = BeanUtil.convertEntryToGroup(groupEntry);
				if (null != userGroup) {
					int groupId = NumberUtils.toInt(userGroup.getGidNumber(), 0);
					// A non-numeric gidNumber parses as 0, so such groups are dropped.
					if (groupId < START_DEFAULT_GID || groupId >= START_INNER_GID_EXT) {
						continue;
					}
					userGroups.add(changeGroupDes(userGroup, lan));
				}
			}
		}
		return userGroups;
	}

    /**
     * @param userName 用户名
     * @param primaryGroupName 主属组的名称
     * @throws LDAPException
     */
    public void addUserToPeople(String userName, String primaryGroupName) throws LDAPException {

        // The account DN and cn drop anything after '/', so "svc/host" creates cn=svc. The home
        // directory below still uses the full name.
        String accountCn = getAccountCn(userName);
        String accountDn = getAccountDn(userName);

        ArrayList<Attribute> attributes = new ArrayList<Attribute>();
        attributes.add(new Attribute("cn", accountCn));
        // An unknown or blank primary group yields gidNumber " " instead of failing.
        attributes.add(new Attribute("gidNumber", getGidByGroupName(primaryGroupName)));

        // The uid is taken from the shared queue before the add. If the add fails, that uid is not
        // returned to the queue.
        String uidNumber = getNewUid();
        attributes.add(new Attribute("uidNumber", uidNumber));
        attributes.add(new Attribute("uid", accountCn));
        attributes.add(new Attribute("homeDirectory", "/home/" + userName));
        attributes.add(new Attribute("objectClass", new String[] {"account", "posixAccount", "shadowAccount"}));

        LOG.info("Add account,account DN :{}", accountDn);
        ldapConnection.add(accountDn, attributes);
    }

    public void addAdUserToPeople(User user) throws LDAPException {

        // Same entry shape as addUserToPeople, plus the user's details converted into the
        // description attribute by BeanUtil.
        String accountCn = getAccountCn(user.getUserName());
        String accountDn = getAccountDn(user.getUserName());
        ArrayList<Attribute> attributes = new ArrayList<Attribute>();
        attributes.add(new Attribute("cn", accountCn));
        attributes.add(new Attribute("gidNumber", getGidByGroupName(user.getPrimaryGroup())));
        String uidNumber = getNewUid();
        attributes.add(new Attribute("uidNumber", uidNumber));
        attributes.add(new Attribute("uid", accountCn));
        attributes.add(BeanUtil.convertUserToUserDesc(user));
        attributes.add(new Attribute("homeDirectory", "/home/" + user.getUserName()));
        attributes.add(new Attribute("objectClass", new String[] {"account", "posixAccount", "shadowAccount"}));

        LOG.info("Add account,account DN :{}", accountDn);
        ldapConnection.add(accountDn, attributes);
    }

    /**
     * machine just update gid uid homeDirectory info in people table,these do not correspond to data in krb table
     *
     * @param userName
     * @param primaryGroupName
     * @throws LDAPException
     */
    public void addR2C2FormatUserInfo(String userName, String primaryGroupName) throws LDAPException {
        // Keeps the full name, slash part included, as cn, uid and DN, unlike addUserToPeople.
        // removeR2C2FormatUserInfo removes entries in this form.
        String accountCn = userName;
        String accountDn = getUserDnForRetrieve(userName);
        ArrayList<Attribute> attributes = new ArrayList<Attribute>();
        attributes.add(new Attribute("cn", accountCn));
        attributes.add(new Attribute("gidNumber", getGidByGroupName(primaryGroupName)));
        attributes.add(new Attribute("uidNumber", getNewUid()));
        attributes.add(new Attribute("uid", accountCn));
        attributes.add(new Attribute("homeDirectory", "/home/" + userName));
        attributes.add(new Attribute("objectClass", new String[] {"account", "posixAccount", "shadowAccount"}));
        LOG.info("Add machine account,machine account DN :{}", accountDn);
        ldapConnection.add(accountDn, attributes);
    }

    /**
     * Adds the account cn, the part before '/', to memberUid. A blank group name does nothing. An
     * already present member counts as success, so repeated calls do no harm, and other errors
     * such as a missing group propagate.
     */
    public void addUserToGroup(String userName, String groupName) throws LDAPException {
        if (StringUtils.isBlank(groupName)) {
            return;
        }
        String account = getAccountCn(userName);
        Modification addGroupMember = new Modification(ModificationType.ADD, "memberUid", account);
        try {
            ldapConnection.modify(getGroupDn(groupName), addGroupMember);
        } catch (LDAPException e) {
            if (e.getResultCode() == ResultCode.ATTRIBUTE_OR_VALUE_EXISTS) {
                return;
            } else {
                throw e;
            }
        }
    }


    /**
     * Replaces every description value of the full-name People entry with the single attribute
     * BeanUtil builds from the user. Fields missing from the User are therefore lost, not merged.
     */
    public void updateUserInPeople(User user) throws LDAPException {
        LOG.info("updateUserInKrb enter: {}.", user);
        String userName = user.getUserName();
        String modifyAccountDn = getUserDnForRetrieve(userName);
        Attribute attribute = BeanUtil.convertUserToUserDesc(user);
        Modification userDescModification = new Modification(ModificationType.REPLACE, attribute.getName(), attribute.getValues());
        ldapConnection.modify(modifyAccountDn, userDescModification);
    }

    /**
     * Rebuilds the multi-valued description. source and serviceName are kept from the stored
     * entry, while description, groupSource and iamCustomPolicyGroup come from the argument.
     */
    public void updateGroupDesc(UserGroup userGroup) throws LDAPException {
        String groupName = userGroup.getGroupName();
        String modifyGroupDn = getGroupDn(groupName);
        getGroupDn(groupName);
        SearchRequest searchRequest = new SearchRequest(modifyGroupDn, SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false,
            "objectClass=posixGroup", null);
        SearchResult searchResult = ldapConnection.search(searchRequest);
        SearchResultEntry groupEntry = searchResult.getSearchEntry(modifyGroupDn);
        UserGroup oldUserGroup = BeanUtil.convertEntryToGroup(groupEntry);
        String groupDec = "";
        // Each value is a bracketed tag; for example, source "x" becomes [source:"x"]. addGroup
        // writes the same layout, so the two must stay in step.
        String groupSoure = "[source:\"" + oldUserGroup.getSource() + "\"]";
        String groupServiceName = "[serviceName:\"" + oldUserGroup.getServiceName() + "\"]";
        String groupSource = "[groupSource:\"" + userGroup.getGroupSource() + "\"]";
        String iamCustomPolicyGroup = "[iamCustomPolicyGroup:\"" + userGroup.isIamCustomPolicyGroup() + "\"]";

        String[] groupDecStringArray = null;
        // A blank new description drops the description tag entirely, leaving four values.
        if (!StringUtils.isBlank(userGroup.getGroupDesc())) {
            groupDec = "[description:\"" + userGroup.getGroupDesc() + "\"]";
            groupDecStringArray = new String[] {groupDec, groupSoure, groupServiceName, groupSource, iamCustomPolicyGroup};
        } else {
            groupDecStringArray = new String[] {groupSoure, groupServiceName, groupSource, iamCustomPolicyGroup};
        }
        // REPLACE overwrites all existing description values at once.
        Modification groupModification = new Modification(ModificationType.REPLACE, "description", groupDecStringArray);
        ldapConnection.modify(modifyGroupDn, groupModification);
    }

    /**
     * Removes the account cn, the part before '/', from memberUid by rewriting the whole value
     * list. Nothing is written when the name is absent. A blank group name does nothing, and a
     * missing group propagates as an LDAPException.
     */
    public void removeUserFromGroup(String userName, String groupName) throws LDAPException {
        if (StringUtils.isBlank(groupName)) {
            return;
        }
        String accountCn = getAccountCn(userName);
        SearchRequest searchRequest = new SearchRequest(getGroupDn(groupName), SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false,
            "objectClass=posixGroup", null);
        SearchResult searchResult = ldapConnection.search(searchRequest);
        List<SearchResultEntry> searchEntries = searchResult.getSearchEntries();
        if (searchEntries != null && searchEntries.size() > 0) {
            Attribute modMemberUidAttr = searchEntries.get(0).getAttribute("memberUid");
            if (null != modMemberUidAttr) {
                List<String> modMemberUidList = new ArrayList<String>(Arrays.asList(modMemberUidAttr.getValues()));
                // List.remove drops only the first matching value, and returning false skips the
                // modify.
                if (CollectionUtils.isNotEmpty(modMemberUidList) && modMemberUidList.remove(accountCn)) {
                    Attribute newModMemberUidAttr = new Attribute("memberUid", modMemberUidList.toArray(new String[modMemberUidList.size()]));
                    // When the last member is removed, REPLACE is sent with no values, which in
                    // LDAP deletes the memberUid attribute.
                    Modification md = new Modification(ModificationType.REPLACE, "memberUid", newModMemberUidAttr.getValues());
                    ldapConnection.modify(getGroupDn(groupName), md);
                }
            }
        }
    }

    /**
     * Best effort: each failed group is silently skipped and the loop continues. A null list does
     * nothing.
     */
    public void addUserToGroups(String userName, List<String> groupNames) {
        if (groupNames == null) {
            return;
        }
        for (String groupName : groupNames) {
            try {
                addUserToGroup(userName, groupName);
            } catch (LDAPException e) {
                // ignore
            }
        }
    }

    /**
     * Best effort: failures are logged per group with their result code, and the loop continues.
     * Lists of 50 or more are logged by count to keep log lines short.
     */
    public void removeUserFromGroups(String userName, List<String> groupNames) {
        if (groupNames == null) {
            return;
        }

        if (groupNames.size() < NUM_OF_UID) {
            LOG.info("Remove user:{} from groups:{}.", userName, groupNames);
        } else {
            LOG.info("Remove user:{} from {} groups.", userName, groupNames.size());
        }
        for (String groupName : groupNames) {
            try {
                removeUserFromGroup(userName, groupName);
            } catch (LDAPException e) {
                LOG.warn("Remove user:{} from group:{} encountered LDAPException, errcode={}.", userName, groupName, e.getResultCode());
            }
        }
        if (groupNames.size() < NUM_OF_UID) {
            LOG.info("Remove user:{} from groups:{} completely.", userName, groupNames);
        } else {
            LOG.info("Remove user:{} from {} groups completely.", userName, groupNames.size());
        }
    }

    /**
     * Costs one group listing plus, for each group, a search and possibly a modify.
     */
    public void removeUserFromAllGroup(String userName) throws LDAPException {
        if (StringUtils.isBlank(userName)) {
            return;
        }
        List<String> allGroupNames = getAllGroupNames();
        removeUserFromGroups(userName, allGroupNames);
    }

    /**
     * Returns the cn of every posixGroup under Groups, in search order, with no band filtering.
     */
    public List<String> getAllGroupNames() throws LDAPException {
        List<String> groups = new ArrayList<String>(10);
        SearchRequest searchRequest = new SearchRequest(GROUP_DN, SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false, "objectClass=posixGroup",
            null);
        SearchResult searchResult = ldapConnection.search(searchRequest);
        String groupName = "";
        List<SearchResultEntry> searchEntries = searchResult.getSearchEntries();
        if (searchEntries != null && searchEntries.size() > 0) {
            for (SearchResultEntry groupEntry : searchEntries) {
                groupName = groupEntry.getAttribute("cn").getValue();
                groups.add(groupName);
            }
        }

        return groups;
    }

    /**
     * Returns the primary group first, then each other group whose member list contains userName.
     * Members are compared against userName exactly as given.
     */
    public List<String> getGroupNamesByUser(String userName) throws LDAPException {
        List<String> groupNames = new ArrayList<String>(10);

        // exists uses the full-name DN, so a user with only a slash-stripped account entry is
        // reported as missing.
        if (!exists(getUserDnForRetrieve(userName))) {
            LOG.info("user {} doesn't exist.", userName);
            throw new LDAPException(ResultCode.NO_SUCH_OBJECT);
        }

        List<UserGroup> userGroups = new ArrayList<UserGroup>(10);
        SearchRequest searchRequest = new SearchRequest(GROUP_DN, SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false, "objectClass=posixGroup",
            null);
        SearchResult searchResult = ldapConnection.search(searchRequest);
        UserGroup userGroup = null;
        List<SearchResultEntry> searchEntries = searchResult.getSearchEntries();
        if (searchEntries != null && searchEntries.size() > 0) {
            for (SearchResultEntry groupEntry : searchEntries) {
                userGroup = BeanUtil.convertEntryToGroup(groupEntry);
                if (null != userGroup) {
                    userGroups.add(userGroup);
                }
            }
        }

        // 用户主属组
        String primaryGroup = getPrimaryGroupByUserName(userName);
        // The primary group is always added first, even when the lookup fails and gives " ". The
        // contains check below keeps it from appearing twice.
        groupNames.add(primaryGroup);

        // 用户次属组
        for (UserGroup group : userGroups) {
            List<String> members = group.getMembers();
            // This check also prevents duplicates when two group entries share a name.
            if (members != null && members.contains(userName) && !groupNames.contains(group.getGroupName())) {
                groupNames.add(group.getGroupName());
            }
        }
        return groupNames;
    }

    /**
     * Creates a posixGroup with the caller's gid and a tagged description. If the group already
     * exists it returns quietly; a null gid raises OTHER; lookup errors are logged and rethrown.
     */
    public void addGroup(UserGroup group) throws LDAPException {
        String groupName = group.getGroupName();
        boolean flag = true;
        try {
            // The "en-us" argument only affects the description localization, which this method
            // ignores.
            flag = getGroupInfo(groupName, "en-us") != null;
        } catch (LDAPException e) {
            LOG.error("Get group:{} info error cause by LDAPException:", groupName, e);
            throw e;
        }
        if (flag) {
            LOG.info("User group {} already exists.", groupName);
            return;
        }
        // A gid from a failed allocator call is null and stops the add here, before any write.
        if (group.getGidNumber() == null) {
            throw new LDAPException(ResultCode.OTHER, "Can't get new gid.");
        }
        String groupSoure = "[source:\"" + group.getSource() + "\"]";
        String groupServiceName = "[serviceName:\"" + group.getServiceName() + "\"]";
        String groupSource = "[groupSource:\"" + group.getGroupSource() + "\"]";
        String iamCustomPolicyGroup = "[iamCustomPolicyGroup:\"" + group.isIamCustomPolicyGroup() + "\"]";

        String[] groupDecStringArray = null;
        ArrayList<Attribute> attributes = new ArrayList<Attribute>();
        attributes.add(new Attribute("cn", groupName));
        attributes.add(new Attribute("gidNumber", group.getGidNumber()));
        // The value layout matches updateGroupDesc: an optional [description:"..."] followed by
        // the four always-present tags.
        if (!StringUtils.isBlank(group.getGroupDesc())) {
            String groupDec = "[description:\"" + group.getGroupDesc() + "\"]";
            groupDecStringArray = new String[] {groupDec, groupSoure, groupServiceName, groupSource, iamCustomPolicyGroup};
        } else {
            groupDecStringArray = new String[] {groupSoure, groupServiceName, groupSource, iamCustomPolicyGroup};
        }

        Attribute groupDecAttribute = new Attribute("description", groupDecStringArray);
        attributes.add(groupDecAttribute);
        attributes.add(new Attribute("objectClass", new String[] {"top", "posixGroup"}));

        // The existence check and this add are separate requests, so a concurrent add between them
        // surfaces as an LDAP error from this call.
        ldapConnection.add(getGroupDn(groupName), attributes);
        LOG.info("Successful add Gid {}.", groupName);
    }

    /**
     * Deletes the slash-stripped account entry. A missing entry counts as success and other errors
     * propagate. Names sharing the same part before '/' share this entry, which
     * hasNoKrbUserOfAccount checks for.
     */
    public void removeUserFromPeople(String userName) throws LDAPException {
        try {
            String deleteUserDn = getAccountDn(userName);
            LOG.info("Remove user:{}.", getAccountCn(userName));
            ldapConnection.delete(deleteUserDn);
        } catch (LDAPException e) {
            if (e.getResultCode() == ResultCode.NO_SUCH_OBJECT) {
                return;
            }
            throw e;
        }
    }

    /**
     * Deletes the full-name People entry written by addR2C2FormatUserInfo. A missing entry counts
     * as success.
     */
    public void removeR2C2FormatUserInfo(String userName) throws LDAPException {
        try {
            String deleteUserDn = getUserDnForRetrieve(userName);
            ldapConnection.delete(deleteUserDn);
        } catch (LDAPException e) {
            if (e.getResultCode() == ResultCode.NO_SUCH_OBJECT) {
                return;
            }
            throw e;
        }
    }

    /**
     * Deletes every description value of the full-name People entry. A missing attribute counts as
     * success.
     */
    public void removeUserDesc(String userName) throws LDAPException {
        try {
            String deleteUserDn = getUserDnForRetrieve(userName);
            Modification deleteUserDescModification = new Modification(ModificationType.DELETE, "description");
            ldapConnection.modify(deleteUserDn, deleteUserDescModification);
        } catch (LDAPException e) {
            if (e.getResultCode() == ResultCode.NO_SUCH_ATTRIBUTE) {
                return;
            }
            throw e;
        }
    }

    /**
     * Deletes the principal entry. Unlike the People removals, a missing principal propagates as
     * NO_SUCH_OBJECT.
     */
    public void removeUserFromKrb(String userName) throws LDAPException {
        String krbDn = getKrbDn(userName);
        ldapConnection.delete(krbDn);

    }

    /**
     * True when the group has no memberUid values. A missing group surfaces as an LDAPException
     * from the search instead of true or false.
     */
    public boolean isGroupEmpty(String groupName) throws LDAPException {

        SearchRequest searchRequest = new SearchRequest(getGroupDn(groupName), SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false,
            "objectClass=posixGroup", null);
        SearchResult searchResult = ldapConnection.search(searchRequest);

        // Only the first search entry is inspected.
        Attribute attribute = searchResult.getSearchEntries().get(0).getAttribute("memberUid");
        if (null != attribute && attribute.size() > 0) {
            LOG.info("Group {} is not empty.", StringHelper.replaceBlank(groupName));
            return false;
        }
        return true;
    }

    public boolean isDefaultGroup(String groupName) throws LDAPException {
        // compcommon is always treated as a default group
        if (groupName != null && groupName.equals("compcommon")) {
            return true;
        }
        // Reports true for gids 10000 to 19999 and 100000 to 119999. A missing group or missing
        // gidNumber raises an exception instead of returning false.
        SearchRequest searchRequest = new SearchRequest(getGroupDn(groupName), SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false,
            "objectClass=posixGroup", new String[] {"gidNumber"});
        SearchResult searchResult = ldapConnection.search(searchRequest);
        int currentUid = Integer.parseInt(searchResult.getSearchEntries().get(0).getAttribute("gidNumber").getValue());
        if ((currentUid < START_COMMON_UID && currentUid >= START_DEFAULT_GID)
            || (currentUid >= START_DEFAULT_GID_EXT && currentUid < LIMIT_DEFAULT_GID_EXT)) {
            return true;
        }
        return false;
    }

    /**
     * Result codes: 0 when an account name matches exactly, 1 when it matches only ignoring case,
     * and 2 when there is no match or the listing fails. For 0 and 1 the description is the stored
     * name; for 2 it is the input.
     */
    public Result getEntryExistsType(String username) {
        Result result = new Result();

        try {
            LOG.info("getEntryExistsType enter:name= {} .", username);
            // 不区分大小写查找用户
            List<User> users = getAllLdapUserInfosInternal();
            // The input is reduced to its part before '/', and users are compared by that account
            // cn.
            String commonName = getAccountCn(username);
            boolean isExists = false;
            for (User user : users) {
                // The first user in list order that matches ignoring case decides the code. A case
                // variant listed before the exact name therefore gives 1.
                if (commonName.equalsIgnoreCase(user.getUserName())) {
                    if (commonName.equals(user.getUserName())) {
                        isExists = true;
                        LOG.info("user {} exists.", user.getUserName());
                        result.setResultCode(0);
                        // 如果用户存在，resultDes是用户名
                        result.setResultDesc(user.getUserName());
                        return result;
                    } else {
                        isExists = true;
                        LOG.info("user {} exists ignore case", user.getUserName());
                        result.setResultCode(1);
                        result.setResultDesc(user.getUserName());
                        return result;
                    }
                }
            }
            if (!isExists) {
                result.setResultCode(2);
                result.setResultDesc(username);
                LOG.info("user {} doesn't exist", username);
                return result;
            }
        } catch (LDAPException e) {
            // An LDAP failure while listing is reported the same way as "not found".
            result.setResultCode(2);
            result.setResultDesc(username);
            LOG.info("dn {} doesn't exist", username);
            return result;
        }
        return result;
    }

    /**
     * Returns null for a null or empty list. Otherwise each string is parsed by Filter.create,
     * which throws LDAPException on a malformed filter, and the results are joined in one OR.
     */
    public Filter createOrFilter(List<String> filterList) throws LDAPException {
        Filter filter = null;
        if (CollectionUtils.isEmpty(filterList)) {
            return filter;
        }
        List<Filter> orComponents = new ArrayList<Filter>();
        for (String ts : filterList) {
            orComponents.add(Filter.create(ts));
        }
        filter = Filter.createORFilter(orComponents);

        return filter;
    }

    /**
     * True when the DN or anything beneath it is an account or pwdPolicy entry. Every
     * LDAPException, including a DN that does not exist, gives false.
     */
    public boolean exists(String dn) {
        try {
            List<String> filterlist = new ArrayList<String>(Arrays.asList(PEOPLE_SEARCH_FILTER, POLICY_SEARCH_FILTER));
            Filter searchFilter = createOrFilter(filterlist);
            SearchRequest searchRequest = new SearchRequest(dn, SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false, searchFilter, null);

            SearchResult searchResult = ldapConnection.search(searchRequest);
            List<SearchResultEntry> searchEntries = searchResult.getSearchEntries();
            if (searchEntries != null && searchEntries.size() > 0) {
                return true;
            } else {
                LOG.info("dn {} doesn't exist", dn);
                return false;
            }
        } catch (LDAPException e) {
            LOG.warn("Exception occur dn {}", dn);
            return false;
        }
    }

    /**
     * False when any principal shares this user's part before '/'. For example, "svc/host1" still
     * holds the account "svc" while "svc/host2" exists. The check includes the user's own
     * principal if it still exists.
     */
    public boolean hasNoKrbUserOfAccount(String userName) throws LDAPException {
        List<String> allUserNames = getAllUserNames();
        String userAccountCn = getAccountCn(userName);
        for (String uName : allUserNames) {
            if (StringUtils.equals(userAccountCn, getAccountCn(uName))) {
                LOG.info("still some user use the account {}", userAccountCn);
                return false;
            }
        }
        return true;
    }

    /**
     * Deletes the group entry. A missing group propagates, and nothing here checks membership
     * first.
     */
    public void removeGroup(String groupName) throws LDAPException {
        String deleteGroupDn = getGroupDn(groupName);
        ldapConnection.delete(deleteGroupDn);
        return;
    }

    /**
     * Returns the converted policy, or a freshly constructed PasswordPolicy when nothing is found
     * under the policy DN.
     */
    public PasswordPolicy getPasswordPolicy(PolicyType policyType) throws LDAPException {
        PasswordPolicy passwordPolicy = new PasswordPolicy();
        SearchRequest searchRequest = new SearchRequest(policyType.getPolicyDn(), SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false,
            "objectClass=krbPwdPolicy", null);

        SearchResult searchResult = ldapConnection.search(searchRequest);
        List<SearchResultEntry> searchEntries = searchResult.getSearchEntries();
        if (searchEntries != null && searchEntries.size() > 0) {
            Entry groupEntry = searchEntries.get(0);
            passwordPolicy = BeanUtil.convertEntryToPasswordPolicy(groupEntry);
        }
        return passwordPolicy;
    }

    /**
     * The type is MACHINE_MACHINE only when the principal's policy reference equals that type's DN
     * exactly. Any failure, including a missing principal or attribute, counts as USER_MACHINE.
     */
    public PolicyType getUserPolicy(String userName) throws LDAPException {
        try {
            SearchRequest searchRequest = new SearchRequest(getKrbDn(userName), SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false,
                "objectClass=krbPrincipal", new String[] {"krbPwdPolicyReference"});

            SearchResult searchResult = ldapConnection.search(searchRequest);
            // Only the first entry is read. The reference value is the full policy DN, not a bare
            // name.
            String krbPwdPolicy = searchResult.getSearchEntries().get(0).getAttribute("krbPwdPolicyReference").getValue();
            if (StringUtils.equals(krbPwdPolicy, PolicyType.MACHINE_MACHINE.getPolicyDn())) {
                return PolicyType.MACHINE_MACHINE;
            } else {
                return PolicyType.USER_MACHINE;
            }
        } catch (Exception e) {
            return PolicyType.USER_MACHINE;
        }
    }

    /**
     * The names (cn) of the Kerberos password policies of the default realm.
     */
    public List<String> getAllPasswordPolicyNames() throws LDAPException {
        // Searches only the direct children of the realm container for krbPwdPolicy entries, and
        // returns their cn values.
        List<String> policyNames = new ArrayList<String>();
        SearchRequest searchRequest = new SearchRequest(String.format(Locale.ENGLISH, "cn=%s,cn=krbcontainer,dc=hadoop,dc=com",
            CONFIG.getDefaultRealm()), SearchScope.ONE, DereferencePolicy.NEVER, 0, timelimit, false, "objectClass=krbPwdPolicy", "cn");
        for (SearchResultEntry entry : ldapConnection.search(searchRequest).getSearchEntries()) {
            policyNames.add(entry.getAttributeValue("cn"));
        }
        return policyNames;
    }

    /**
     * Returns the raw policy reference DN of the principal, or "" on any failure, including a
     * missing principal or reference.
     */
    public String getUserPolicyName(String userName) throws LDAPException {
        try {
            SearchRequest searchRequest = new SearchRequest(getKrbDn(userName), SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false,
                "objectClass=krbPrincipal", new String[] {"krbPwdPolicyReference"});

            SearchResult searchResult = ldapConnection.search(searchRequest);
            return searchResult.getSearchEntries().get(0).getAttribute("krbPwdPolicyReference").getValue();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Failures are reported as ERR_INNER_ERR responses and never thrown, whether from LDAP errors
     * or from an empty result.
     */
    public QueryPwdPolicyResponse getPolicyInfo(String policyName) throws LDAPException {
        String policyDn = "cn=%s,cn=%s,cn=krbcontainer,dc=hadoop,dc=com";
        // The policy DN nests the policy's cn under the realm's cn inside krbcontainer.
        String defaultPolicyDn = String.format(Locale.ENGLISH, policyDn, policyName, CONFIG.getDefaultRealm());
        LOG.info("getPolicyInfo enter the method.defaultPolicyDn={}", defaultPolicyDn);

        try {
            SearchRequest searchRequest = new SearchRequest(defaultPolicyDn, SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false,
                "objectClass=krbPwdPolicy", null);

            SearchResult searchResult = ldapConnection.search(searchRequest);
            List<SearchResultEntry> searchEntries = searchResult.getSearchEntries();
            if (searchEntries != null && searchEntries.size() > 0) {
                SearchResultEntry groupEntry = searchEntries.get(0);
                return new QueryPwdPolicyResponse(ResultEnum.SUCCESS, BeanUtil.convertEntryToPasswordPolicy(groupEntry));
            } else {
                return new QueryPwdPolicyResponse(ResultEnum.ERR_INNER_ERR);
            }

        } catch (LDAPException e) {
            LOG.error("query PasswordPolicy faild.");
            return new QueryPwdPolicyResponse(ResultEnum.ERR_INNER_ERR);
        }

    }

    /**
     * Returns the raw krbPasswordExpiration value. It returns "0" when the principal does not
     * exist, and "" when the attribute is absent or on any other LDAP error.
     */
    public String getUserPasswordExpiredTime(String userName) throws LDAPException {
        try {
            SearchRequest searchRequest = new SearchRequest(getKrbDn(userName), SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false,
                "objectClass=krbPrincipal", new String[] {"krbPasswordExpiration"});

            SearchResult searchResult = ldapConnection.search(searchRequest);
            String expiration = searchResult.getSearchEntries().get(0).getAttributeValue("krbPasswordExpiration");
            return expiration != null ? expiration : "";
        } catch (LDAPException e) {
            if (e.getResultCode() == ResultCode.NO_SUCH_OBJECT) {
                return "0";
            }
            return "";
        }
    }

    /**
     * The modifications come entirely from BeanUtil's conversion of the policy object.
     */
    public void updatePasswordPolicy(PolicyType policyType, PasswordPolicy passwordPolicy) throws LDAPException {
        ldapConnection.modify(policyType.getPolicyDn(), BeanUtil.converPasswordPolicyToEntryArray(passwordPolicy));
    }

    /**
     * The prompt days live in a separate entry named after the policy under the cn=policy
     * container, not in the Kerberos policy entry.
     */
    public void updateExtraPasswordPolicy(String policyName, String promptDays) throws LDAPException {
        String policyDn = "cn=%s,cn=policy,dc=hadoop,dc=com";
        String extraPolicyDn = String.format(Locale.ENGLISH, policyDn, policyName);
        ldapConnection.modify(extraPolicyDn, BeanUtil.converExtraPasswordPolicyToModifyEntry(promptDays));
    }

    /**
     * Empty arguments are logged and ignored without any write.
     */
    public void addPasswordPolicy(String commonName, String dn, String objectClass, PasswordPolicy passwordPolicy) throws LDAPException {
        LOG.debug("enter the method addPasswordPolicy.");
        if (StringUtils.isEmpty(commonName) || StringUtils.isEmpty(dn) || StringUtils.isEmpty(objectClass) || (passwordPolicy == null)) {
            LOG.error("commonName or dn or objectClass or passwordPolicy is empty.");
            return;
        }
        try {
            // The extra entry holding prompt days is added before the Kerberos policy entry, so
            // the cn=policy container must exist first; addPolicyCn creates it.
            addExtraPasswordPolicy(commonName, passwordPolicy.getPwdPromptDays());
            ldapConnection.add(BeanUtil.converPasswordPolicyToEntry(commonName, dn, objectClass, passwordPolicy));
        } catch (LDAPException e) {
            LOG.error("Exception in addPasswordPolicy :code={}", e.getResultCode());
            throw e;
        }
        LOG.debug("leave the method addPasswordPolicy.");
    }

    /**
     * The entry, including its DN, is built entirely by BeanUtil. An existing entry makes the add
     * fail.
     */
    public void addExtraPasswordPolicy(String commonName, String promptDays) throws LDAPException {
        LOG.debug("enter the method addExtraPasswordPolicy.");
        ldapConnection.add(BeanUtil.converExtraPasswordPolicyToEntry(commonName, promptDays));
        LOG.debug("leave the method addExtraPasswordPolicy.");
    }

    /**
     * An empty DN is logged and ignored. Otherwise the entry is deleted and errors propagate.
     */
    public void delPasswordPolicy(String dn) throws LDAPException {
        LOG.debug("enter the method delPasswordPolicy.");
        if (StringUtils.isEmpty(dn)) {
            LOG.error("dn is empty.");
            return;
        }
        ldapConnection.delete(dn);
        LOG.debug("leave the method delPasswordPolicy.");
    }

    /**
     * The host and port come from LdapServiceDected, and the bind DN and encoded password from
     * configuration. The connection is built on a default SSLUtil socket factory and bound in the
     * LDAPConnection constructor.
     */
    private LDAPConnection connectToLdap() throws BindLdapException {
        LDAPConnection ldapConnection = null;
        LdapServiceDected dected = new LdapServiceDected();
        int ldapPort = dected.getMaserAcsLdapPort();
        String ldapHost = dected.getMasterAcsLdapIp();
        String loginDN = CONFIG.getString("acs.ldap.logindn");
        // The stored password is decoded with EncodeUtil just before the bind.
        String password = EncodeUtil.decode(CONFIG.getString("acs.ldap.password"));
        SSLUtil sslUtil = new SSLUtil();
        SSLSocketFactory ssf = null;
        try {
            ssf = sslUtil.createSSLSocketFactory();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        LOG.info("Connect to master ldap ip={}, port={}.", ldapHost, String.valueOf(ldapPort));
        try {
            // This constructor connects and binds in one step, so a bad credential or an
            // unreachable server both surface here.
            ldapConnection = new LDAPConnection(ssf, ldapHost, ldapPort, loginDN, password);
            return ldapConnection;
        } catch (LDAPException e) {
            LOG.error("Connect to master ldap time out,try to connect oms ldap, exception = {}.", e.getResultCode());
            try {
                // The second attempt uses the same factory, host, port and credentials. If it also
                // fails, the first failure's message is wrapped in BindLdapException.
                ldapConnection = new LDAPConnection(ssf, ldapHost, ldapPort, loginDN, password);
                return ldapConnection;
            } catch (LDAPException le) {
                LOG.error("Connect to oms ldap failed.please check the oms ldap server, exception = {}.", e.getResultCode());
                throw new BindLdapException(e.getMessage());
            }
        }
    }

    /**
     * Closes the connection if it is still open and drops the reference. Close errors are only
     * logged.
     */
    public void destroy() {
        try {
            if ((ldapConnection != null) && ldapConnection.isConnected()) {
                ldapConnection.close();
                ldapConnection = null;
            }
        } catch (Exception e) {
            LOG.error("ldapConnection disconnect error .");
        }
    }

    /**
     * Parses LDAP generalized time in the form of fourteen digits followed by Z, interpreted in
     * UTC. A parse failure is logged and returns null.
     */
    public Date parseLdapTimeToDate(String ldapTime) {
        // A new formatter is created on each call, so concurrent calls share no SimpleDateFormat
        // state.
        DateFormat ldapDateFormat = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
        try {
            ldapDateFormat.setTimeZone(TimeZone.getTimeZone("GMT-0"));
            return new Date(ldapDateFormat.parse(ldapTime).getTime());
        } catch (ParseException e) {
            LOG.error("Can't parse the date:{}", ldapTime);
        }
        return null;
    }

    /**
     * 用于搜索用户的DN: cn=USERNAME,ou=Peoples,dc=hadoop,dc=com
     *
     * @param userName
     * @return
     */
    public String getUserDnForRetrieve(String userName) {
        // The full name, slash part included, becomes the cn. This is the DN form that the reads,
        // updates and R2C2-format methods use.
        String commonPeopleDn = "cn=%s,ou=Peoples,dc=hadoop,dc=com";
        return String.format(Locale.ENGLISH, commonPeopleDn, userName);
    }

    /**
     * 获得USERNAME,不带"/"之后部分的名字
     *
     * @param userName
     * @return
     */
    private String getAccountCn(String userName) {
        // For example, "svc/host" gives "svc", and a name without '/' is returned whole.
        return StringUtils.substringBefore(userName, "/");
    }

    /**
     * 用于add/del用户的DN: cn=USERNAME,ou=Peoples,dc=hadoop,dc=com
     *
     * @param userName
     * @return
     */
    public String getAccountDn(String userName) {
        // Uses the same stripping as getAccountCn, so every principal sharing the part before '/'
        // maps to one account entry.
        String userShortName = StringUtils.substringBefore(userName, "/");
        String commonPeopleDn = "cn=%s,ou=Peoples,dc=hadoop,dc=com";
        return String.format(Locale.ENGLISH, commonPeopleDn, userShortName);
    }

    /**
     * The group name is inserted verbatim as the cn.
     */
    private String getGroupDn(String groupName) {
        String commonGroupsDn = "cn=%s,ou=Groups,dc=hadoop,dc=com";
        return String.format(Locale.ENGLISH, commonGroupsDn, groupName);
    }

    /**
     * 用于搜索用户的DN: krbPrincipalName=ACS@HADOOP.COM,
     * cn=HADOOP.COM,cn=krbcontainer,dc=hadoop,dc=com
     *
     * @param userName
     * @return
     */
    private String getKrbDn(String userName) {
        // The realm appears twice: as the principal's suffix and as the container's cn.
        String krbRealmName = CONFIG.getDefaultRealm();
        String krbDn = "krbPrincipalName=%s@%s,cn=%s,cn=krbcontainer,dc=hadoop,dc=com";
        return String.format(Locale.ENGLISH, krbDn, userName, krbRealmName, krbRealmName);
    }

    /**
     * True means the user is hidden from listings and lookups. Blank names are hidden. Names
     * containing HTTP/, hbase/, thrift/ or hue/ are hidden unless they also contain /hadoop or
     * /zkclient.
     */
    private boolean filterUser(String userName) {

        if (StringUtils.isBlank(userName)) {
            return true;
        }
        // The checks are plain substring tests anywhere in the name. For example, "hbase/host1" is
        // hidden while "hbase/hadoop.x" is kept.
        if ((userName.indexOf("HTTP/") <= -1) && (userName.indexOf("hbase/") <= -1) && (userName.indexOf("thrift/") <= -1)
            && (userName.indexOf("hue/") <= -1)) {
            return false;
        } else {
            // 只保留带/hadoop和/zkclient的此类服务用户，其余过滤
            if (userName.indexOf("/hadoop") < 0 && userName.indexOf("/zkclient") < 0) {
                return true;
            } else {
                return false;
            }
        }
    }
    
    /*
    * 更新用户的主属组gidNumber
    */
    public void setGidNumber(String accountDn, String primaryGroup) throws LDAPException {
        // Points the account at the primary group's gid. A blank DN or group does nothing, and an
        // unknown group writes " ".
        if (StringUtils.isBlank(accountDn) || StringUtils.isBlank(primaryGroup)) {
            return;
        }
        LOG.info("ldap service set gidNumber dn : {}, gidNumber {}", accountDn, primaryGroup);
        try {
            Modification userGidModification = new Modification(ModificationType.REPLACE, "gidNumber", getGidByGroupName(primaryGroup));
            ldapConnection.modify(accountDn, userGidModification);
        } catch (LDAPException e) {
            // NO_SUCH_ATTRIBUTE is tolerated; other errors, such as a missing account DN,
            // propagate.
            if (e.getResultCode() == ResultCode.NO_SUCH_ATTRIBUTE) {
                return;
            } else {
                throw e;
            }
        }
    }

    /*
     * 获取组的gid number
     */
    private String getGidByGroupName(String groupName) {
        // compcommon resolves to 9998 without a search. Blank names and any LDAP failure give " ".
        if (StringUtils.isBlank(groupName)) {
            return SPACE;
        }
        if (groupName.equals("compcommon")) {
            return DEFAULT_GID_STR;
        }
        String gidNumber = SPACE;
        try {
            SearchRequest searchRequest = new SearchRequest(getGroupDn(groupName), SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false,
                "objectClass=posixGroup", new String[] {"gidNumber"});
            SearchResult searchResult = ldapConnection.search(searchRequest);
            // A group entry without gidNumber would throw a NullPointerException here, which this
            // catch does not handle.
            gidNumber = searchResult.getSearchEntries().get(0).getAttribute("gidNumber").getValue();
        } catch (LDAPException e) {
            return SPACE;
        }
        return gidNumber;
    }

    /*
     * 根据gid number获取组的name
     */
    private String getGroupNameByGid(String gid) {
        // Reverse lookup done as one listing plus one gid search per group, so cost grows linearly
        // with the group count. The first group in search order with an equal gid string wins.
        if (StringUtils.isBlank(gid)) {
            return SPACE;
        }

        List<String> allGroupNames = null;
        try {
            // A failed listing is treated as an empty group list, so the result becomes " "
            // instead of an exception.
            allGroupNames = getAllGroupNames();
        } catch (LDAPException e) {
            LOG.warn("Get all group names encountered LDAPException, errcode={}, errmsg={}.", e.getResultCode().intValue(), e.getMessage());
            allGroupNames = new ArrayList<>();
        }
        for (String groupName : allGroupNames) {
            String currentGid = getGidByGroupName(groupName);
            if (StringUtils.equals(currentGid, gid)) {
                return groupName;
            }
        }
        return SPACE;
    }

    /*
     * 获取用户的gid number
     */
    public String getGidByUserName(String userName) {
        // Reads gidNumber from the full-name posixAccount entry. LDAP failures are logged and,
        // like a blank value, give " ".
        String userDn = getUserDnForRetrieve(userName);
        String gidNumberStr = SPACE;
        try {
            SearchRequest searchRequest = new SearchRequest(userDn, SearchScope.SUB, DereferencePolicy.NEVER, 0, timelimit, false,
                "objectClass=posixAccount", new String[] {"gidNumber"});
            SearchResult searchResult = ldapConnection.search(searchRequest);
            gidNumberStr = searchResult.getSearchEntries().get(0).getAttribute("gidNumber").getValue();
        } catch (LDAPException e) {
            LOG.warn("Get gid by user:{} encountered LDAPException, errcode={}, errmsg={}.", StringHelper.replaceBlank(userName), e.getResultCode(),
                StringHelper.replaceBlank(e.getMessage()));
        }
        if (StringUtils.isNotBlank(gidNumberStr)) {
            return gidNumberStr;
        } else {
            LOG.info("Get gid by user:{} return space.", StringHelper.replaceBlank(userName));
            return SPACE;
        }
    }

    /*
     * 获取用户的主属组名
     */
    public String getPrimaryGroupByUserName(String userName) {
        // Combines the two lookups: user to gid, then gid to group name. A blank name or any
        // failed step gives " ".
        String strPrimaryGroup = SPACE;
        if (StringUtils.isBlank(userName)) {
            return strPrimaryGroup;
        }
        String strGid = getGidByUserName(userName);
        strPrimaryGroup = getGroupNameByGid(strGid);
        return strPrimaryGroup;
    }

    /*
    *added policy common name
    */
    public void addPolicyCn(String dn, String objectClass) throws LDAPException {
        // Creates the cn=policy container that the extra password policy entries live under. An
        // existing container counts as success, and blank arguments are logged and ignored.
        LOG.info("enter the method addPasswordPolicy cn.");
        if (StringUtils.isBlank(dn) || StringUtils.isBlank(objectClass)) {
            LOG.error("dn or objectClass is empty.");
            return;
        }
        try {
            ArrayList<Attribute> attributes = new ArrayList<Attribute>();
            attributes.add(new Attribute("cn", "policy"));
            attributes.add(new Attribute("objectClass", objectClass));
            Entry policyCn = new Entry(dn, attributes);
            ldapConnection.add(policyCn);
        } catch (LDAPException e) {
            String msg = "";
            if (e.getResultCode() == ResultCode.ENTRY_ALREADY_EXISTS) {
                LOG.warn("policy cn is existed.");
                return;
            }
            msg = "Exception in addPasswordPolicy :code={}";
            LOG.error(msg, e.getResultCode());
            throw e;
        }
        LOG.debug("leave the method addPasswordPolicy.");
    }

    /**
     * Deletes a full-name People entry whose principal is gone but which still lists groups. When
     * the name has no '/', the user is also removed from every group. NO_SUCH_OBJECT during the
     * checks means there is nothing to clean.
     */
    public void cleanRedundantPeople(String userName) throws LDAPException {
        LOG.info("Check and clean redundant people:{}.", userName);
        User people = null;
        User principal = null;
        try {
            people = getLdapUserInfo(userName, "en-us");
            // The principal lookup runs only when a People entry was found. A null result from
            // getUserInfo also covers filtered names and People entries lacking defaultUser "2".
            principal = people != null ? getUserInfo(userName, "en-us") : null;
        } catch (LDAPException e) {
            if (e.getResultCode() != ResultCode.NO_SUCH_OBJECT) {
                throw e;
            }
        }

        // People entries with an empty group list are left in place even without a principal.
        if (principal == null && people != null && CollectionUtils.isNotEmpty(people.getGroupList())) {
            removeR2C2FormatUserInfo(userName);
            LOG.info("Delete redundant people:{} successfully.", userName);
            // Group membership stores slash-stripped cns, so only names without '/' are cleaned
            // from groups here. Stripping a service name would touch memberships that other
            // principals share.
            if (!userName.contains("/")) {
                removeUserFromAllGroup(userName);
                LOG.info("Remove redundant people:{} from all groups successfully.", userName);
            }
        }
    }
}
