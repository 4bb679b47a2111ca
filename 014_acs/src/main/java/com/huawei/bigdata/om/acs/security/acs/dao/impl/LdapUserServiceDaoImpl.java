/*
 * Holds two static in-memory caches, one of LDAP users and one of Kerberos users, both keyed by
 * user name, and serves user listing, lookup, add, modify and remove calls from them. loadUser
 * refills both caches through an LdapRepository, and later add, modify and remove calls change the
 * caches directly. Listing walks the LDAP cache and keeps a user if it has a Kerberos entry of the
 * same name or is an AD user (defaultUser "2"). It then fills the description for the requested
 * language, and may sort and page the result. Listed users are the cached objects themselves, so
 * setDescription changes what every later reader of the cache sees.
 */
package com.huawei.bigdata.om.acs.security.acs.dao.impl;

import com.huawei.bigdata.om.acs.api.model.security.acs.OrderEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.AddUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.KrbUser;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.LdapUser;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.security.acs.cache.UserCache;
import com.huawei.bigdata.om.acs.security.acs.common.exception.BindLdapException;
import com.huawei.bigdata.om.acs.security.acs.common.exception.InnerErrorException;
import com.huawei.bigdata.om.acs.security.acs.dao.UserServiceDao;
import com.huawei.bigdata.om.acs.security.acs.repository.LdapRepository;
import com.huawei.bigdata.om.acs.security.acs.util.UserUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.unboundid.ldap.sdk.LDAPException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LdapUserServiceDaoImpl implements UserServiceDao
{

    // 日志对象
    private static final Logger LOG = LoggerFactory.getLogger(LdapUserServiceDaoImpl.class);

    // 维护的User信息的缓存，接口前缀如为ldap则表示用ldap用户，为krb则表示用Krb用户
    private static UserCache<LdapUser> ldapUserCache = new UserCache<>();

    /**
     * Only its key set and single lookups are used by the listing methods, as a check that an LDAP
     * user has a matching Kerberos principal.
     */
    private static UserCache<KrbUser> krbUserCache = new UserCache<>();

    /**
     * 查询集群所有LDAP及Krb用户信息并加载到缓存
     *
     * @exception BindLdapException
     * @exception InnerErrorException
     */
    @Override
    public void loadUser()
        throws InnerErrorException, BindLdapException
    {
        // Declared outside the try so the finally block can release the repository on every path,
        // and stays null if construction fails.
        LdapRepository ldapRepository = null;
        LOG.info("Begin to load all the existing ladp,krb users.");
        try
        {
            ldapRepository = new LdapRepository();

            //将缓存清空
            ldapUserCache.getUserCache().clear();
            // The LDAP cache is cleared before the query runs, so a failing query leaves it empty
            // until the next successful load.
            ldapUserCache.getUserCache().putAll(ldapRepository.getAllLdapUserInfosWithoutLan());
            // Reached only after the LDAP load succeeded, so a failure there leaves the previous
            // Kerberos entries in place.
            krbUserCache.getUserCache().clear();
            krbUserCache.getUserCache().putAll(ldapRepository.getKrbUser());
        }
        catch (BindLdapException e)
        {
            LOG.error("bind ldap error exception code=[{}].", e.getErrorCode());
            // Only the error code is logged, and the rethrown exception carries just a fixed
            // message.
            throw new BindLdapException("bind ldap error exception.");
        }
        catch (LDAPException e)
        {
            // Other directory failures are reported to callers as InnerErrorException.
            LOG.error("query users from ldap error, exception code=[{}].", e.getResultCode().intValue());
            throw new InnerErrorException("load users from ldap error.");
        }
        finally
        {
            if (ldapRepository != null)
            {
                ldapRepository.destroy();
            }
        }
    }

    /**
     * 根据查询条件及用户提供的criteria查询用户列表
     *
     * @param userType
     * @param defaultUser
     * @param filter
     * @param lan
     * @param userSource
     * @return
     */
    public List<User> convertUserMapToUserList(String userType, String defaultUser, String filter, String lan, String userSource)
    {
        List<User> users = new ArrayList<User>();
        // Two passes per entry: users accepted by the caller's full criteria must also match the
        // filter and have a Kerberos entry. Users not accepted by those criteria get a second
        // chance as AD users ("2"), which need only the filter. The continue below means a user
        // rejected in the first pass is never retried as AD. For example, a user who matches the
        // criteria and the filter but has no Kerberos entry is left out.
        Iterator<Map.Entry<String, LdapUser>> it = ldapUserCache.getUserCache().entrySet().iterator();
        Set<String> krbNameSet = krbUserCache.getUserCache().keySet();
        while (it.hasNext())
        {
            Map.Entry<String, LdapUser> entry = it.next();
            LdapUser user = entry.getValue();
            String userName = entry.getKey();
            //1、满足查询条件的用户，还需存在对应的krb用户
            if (UserUtil.matchCriteria(user, userType, defaultUser, userSource))
            {
                if (UserUtil.matchUser(user, filter) && (krbNameSet.contains(userName)))
                {
                    // Any language other than exactly "en-us", including null, selects the Chinese
                    // descriptor, and equals on the literal avoids a null dereference.
                    String description = "en-us".equals(lan) == true ? user.getDescripterEn() : user.getDescripterCn();
                    //设置description
                    user.setDescription(description);
                    users.add(user);
                }
                continue;
            }

            //2、AD用户（defaultUser为2）满足查询条件即可
            if (UserUtil.matchCriteria(user, userType, "2")
               && UserUtil.matchUser(user, filter))
            {
                String description = "en-us".equals(lan) == true ? user.getDescripterEn() : user.getDescripterCn();
                //设置description
                user.setDescription(description);
                users.add(user);
            }
        }
        return users;
    }

    /**
     * 更新用户缓存信息
     *
     * @param user
     */
    public void updateUser(User user)
    {
        if (null == user)
        {
            LOG.warn("user is null.");
            return;
        }
        // The cache stores a fresh LdapUser built from the given user under its user name.
        LdapUser ldapUser = new LdapUser(user);
        ldapUserCache.addUser(user.getUserName(), ldapUser);

    }

    /**
     * 根据用户名查询用户信息。
     *
     * @param userName
     * @return
     */
    public User queryUser(String userName,String lan)
    {
        // The language argument is not used, and no description is filled in, so the cached object
        // comes back as it is.
        return ldapUserCache.getUser(userName);
    }

    /**
     * 用户列表查询
     *
     * @param listUserRequest
     * @return
     */
    @Override
    public ListUserResponse listUser(ListUserRequest listUserRequest)
    {
        LOG.info("Enter listUser.");
        List<User> queryUsers = new ArrayList<>();
        List<User> users = new ArrayList<>();

        //queryUserName是精确匹配
        String queryUserName = listUserRequest.getQueryUserName();
        String lan = listUserRequest.getLan();
        // An exact name lookup skips filter, sorting, userNames and paging, and returns at most
        // one user with a total of 1 or 0.
        if (StringUtils.isNotBlank(queryUserName))
        {
            LdapUser user = ldapUserCache.getUser(queryUserName);
            KrbUser krbUser = krbUserCache.getUser(queryUserName);
            if (user != null && krbUser != null)
            {
                String description = "en-us".equals(lan) == true ? user.getDescripterEn() : user.getDescripterCn();
                //设置description
                user.setDescription(description);
                users.add(user);

                queryUsers.add(user);
            }
            else if (user != null && user.getDefaultUser() !=null && user.getDefaultUser().equals("2"))
            {
                String description = "en-us".equals(lan) == true ? user.getDescripterEn() : user.getDescripterCn();
                //设置description
                user.setDescription(description);
                users.add(user);

                queryUsers.add(user);
            }

        }
        else
        {
            int offset = listUserRequest.getOffset();
            int limit = listUserRequest.getLimit();
            String userType = listUserRequest.getUserType();
            String defaultUser = listUserRequest.getDefaultUser();
            String filter = listUserRequest.getFilter();
            // An empty user source is passed here, unlike listUserInternal, which forwards the
            // request's own source.
            users = convertUserMapToUserList(userType, defaultUser, filter, lan,"");

            // 如果排序条件正确,对users进行排序
            if (!listUserRequest.getOrder().equals(OrderEnum.DEFAULT))
            {
                UserUtil.sortUser(users, listUserRequest.getOrder(), listUserRequest.getOrderBy());
            }
            //如果查询的列表有设置，需要按照查询到的进行过滤
            if (listUserRequest.getUserNames() != null && !listUserRequest.getUserNames().isEmpty())
            {
                // Filtering after sorting keeps the sorted order, because getUsersByNames walks
                // the users list.
                users = getUsersByNames(listUserRequest.getUserNames(),users);
            }
            // Bounds are checked against the filtered size: with 5 users, offset 5 yields an empty
            // page, but offset 6 returns ERR_INVALID_PARAM.
            if (offset < 0 || limit < 0 || offset > users.size())
            {
                return new ListUserResponse(ResultEnum.ERR_INVALID_PARAM);
            }
            // The end index is clamped: with 7 users, offset 5 and limit 10 give subList(5, 7).
            // The page is a view of users, and the reported total stays users.size(), the full
            // match count rather than the page length.
            queryUsers = users.subList(offset,offset + limit > users.size() ? users.size() : offset + limit);
        }
        LOG.debug("listUser results queryUsers=[{}].", queryUsers);
        // 请求成功
        return new ListUserResponse(ResultEnum.SUCCESS, queryUsers, users.size());
    }

    /**
     * Keeps the order of users, not of userNames. Names with no matching user are dropped, and a
     * name repeated in userNames still yields one entry.
     */
    private List<User> getUsersByNames(List<String> userNames,List<User> users)
    {
        List<User> retUsers = new ArrayList<>();
        for(User user: users)
        {
            if(userNames.contains(user.getUserName()))
            {
                retUsers.add(user);
            }
        }
        return retUsers;
    }

    /**
     * 用户列表查询
     *
     * @param listUserRequest
     * @return
     */
    public ListUserResponse listUserInternal(ListUserRequest listUserRequest)
    {
        LOG.info("Enter listUserInternal.");
        List<User> queryUsers = new ArrayList<>();
        List<User> users = new ArrayList<>();

        //queryUserName是精确匹配
        String queryUserName = listUserRequest.getQueryUserName();
        String lan = listUserRequest.getLan();
        // Same exact-name lookup as listUser, but the AD branch calls equals on defaultUser
        // directly, so that field must be set for users without a Kerberos entry.
        if (StringUtils.isNotBlank(queryUserName))
        {
            LdapUser user = ldapUserCache.getUser(queryUserName);
            KrbUser krbUser = krbUserCache.getUser(queryUserName);
            if (user != null && krbUser != null)
            {
                String description = "en-us".equals(lan) == true ? user.getDescripterEn() : user.getDescripterCn();
                //设置description
                user.setDescription(description);
                users.add(user);

                queryUsers.add(user);
            }
            else if (user != null && user.getDefaultUser().equals("2"))
            {
                String description = "en-us".equals(lan) == true ? user.getDescripterEn() : user.getDescripterCn();
                //设置description
                user.setDescription(description);
                users.add(user);

                queryUsers.add(user);
            }

        }
        else
        {
            String userType = listUserRequest.getUserType();
            String defaultUser = listUserRequest.getDefaultUser();
            String filter = listUserRequest.getFilter();
            // Returns every match with no sorting, userNames filter or paging, and the total
            // equals the list length.
            users = convertUserMapToUserList(userType, defaultUser, filter, lan,listUserRequest.getUserSource());
            queryUsers = users;
        }
        LOG.debug("listUserInternal result queryUsers=[{}].", queryUsers);
        // 请求成功
        return new ListUserResponse(ResultEnum.SUCCESS, queryUsers, users.size());
    }

    /**
     * 查询集群所有AD用户处理方法
     *
     * @param listUserRequest
     * @return
     */
    public ListUserResponse listAdUser(ListUserRequest listUserRequest)
    {
        LOG.debug("Enter listAdUser.");
        List<User> queryUsers = new ArrayList<>();
        List<User> users = new ArrayList<>();

        //queryUserName是精确匹配
        String queryUserName = listUserRequest.getQueryUserName();
        String lan = listUserRequest.getLan();
        if (StringUtils.isNotBlank(queryUserName))
        {
            LdapUser user = ldapUserCache.getUser(queryUserName);
            // The exact lookup here ignores the Kerberos cache and accepts only users whose
            // defaultUser is "2".
            if (user != null && user.getDefaultUser().equals("2"))
            {
                String description = "en-us".equals(lan) == true ? user.getDescripterEn() : user.getDescripterCn();
                //设置description
                user.setDescription(description);
                users.add(user);

                queryUsers.add(user);
            }

        }
        else
        {
            int offset = listUserRequest.getOffset();
            int limit = listUserRequest.getLimit();
            String userType = listUserRequest.getUserType();
            String filter = listUserRequest.getFilter();
            // Only AD users are gathered, with no Kerberos check. Sorting and paging follow the
            // same rules as listUser, but no userNames filter is applied.
            Iterator<Map.Entry<String, LdapUser>> it = ldapUserCache.getUserCache().entrySet().iterator();

            while (it.hasNext())
            {
                Map.Entry<String, LdapUser> entry = it.next();
                LdapUser user = entry.getValue();

                if (UserUtil.matchCriteria(user, userType, "2")
                   && UserUtil.matchUser(user, filter))
                {
                    String description = "en-us".equals(lan) == true ? user.getDescripterEn() : user.getDescripterCn();
                    //设置description
                    user.setDescription(description);
                    users.add(user);
                }
            }
            // 如果排序条件正确,对users进行排序
            if (!listUserRequest.getOrder().equals(OrderEnum.DEFAULT))
            {
                UserUtil.sortUser(users, listUserRequest.getOrder(), listUserRequest.getOrderBy());
            }
            // Offset equal to the count gives an empty page. A larger offset, or a negative offset
            // or limit, gives ERR_INVALID_PARAM.
            if (offset < 0 || limit < 0 || offset > users.size())
            {
                return new ListUserResponse(ResultEnum.ERR_INVALID_PARAM);
            }
            queryUsers = users.subList(offset,offset + limit > users.size() ? users.size() : offset + limit);
        }
        LOG.debug("listAdUser result queryUsers=[{}].", queryUsers);
        // 请求成功
        return new ListUserResponse(ResultEnum.SUCCESS, queryUsers, users.size());
    }

    public List<User> listAllAdUsers(String lan)
    {
        List<User> listResult = new ArrayList<>();
        Iterator<Map.Entry<String, LdapUser>> it = ldapUserCache.getUserCache().entrySet().iterator();

        while (it.hasNext())
        {
            Map.Entry<String, LdapUser> entry = it.next();
            LdapUser user = entry.getValue();
            // Every user with defaultUser "2" is taken, with no criteria or filter, and
            // defaultUser must be non-null for each cached user.
            if (user.getDefaultUser().equals("2")) //查询ad用户
            {
                String description = "en-us".equals(lan) == true ? user.getDescripterEn() : user.getDescripterCn();
                //设置description
                user.setDescription(description);
                listResult.add(user);
            }
        }
        return listResult;
    }

    /**
     * 获取所有的用户的用户名
     */
    public List<String> getAllUserNames(String userType, String defaultUser, String filter,String lan)
    {
        List<String> userNames = new ArrayList<>();
        // Goes through the same two-pass matching as listing, so it also rewrites the cached
        // descriptions for the given language.
        List<User> users = convertUserMapToUserList(userType, defaultUser, filter, lan,"");
        for (User user : users)
        {
            String userName = user.getUserName();
            userNames.add(userName);
        }
        return userNames;
    }

    /**
     * 移除用户
     *
     * @param removeUserName
     * @return 是否移除成功
     */
    @Override
    public boolean removeUser(String removeUserName)
    {
        // True only when the cache hands back an entry for that name. The Kerberos cache is left
        // unchanged.
        LdapUser removeUser = ldapUserCache.removeUser(removeUserName);
        if (null == removeUser)
        {
            return false;
        }

        // 成功移除返回true
        return true;
    }

    public boolean removeKrbUser(String userName)
    {
        // Removing only the Kerberos entry makes the user disappear from listUser's
        // Kerberos-checked paths, unless it is an AD user.
        KrbUser krbUser = krbUserCache.removeUser(userName);
        if (null == krbUser)
        {
            return false;
        }

        // 成功移除返回true
        return true;
    }

    /**
     * 在krb用户缓存中新增用户
     *
     */
    public Result addKrbUser(AddUserRequest addUserRequest)
    {
        String userName = addUserRequest.getUserName();
        // The Kerberos entry is built from the name alone, because the listing code only tests
        // whether the name is present.
        KrbUser user = new KrbUser(userName);
        KrbUser krbUser = krbUserCache.addUser(userName, user);
        // A null return from the cache's addUser is reported as ERR_INNER_ERR, and anything else
        // counts as success.
        if (null == krbUser)
        {
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(), "An error occurred when put krb user to user cache: Failed to add the user.");
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * 检查krb用户缓存中是否没有用户主账号对应的subaccount,@参数userName是用户主账号
     *
     */
    public boolean hasNoKrbSubaccount(String userName)
    {
        // The main account name is first mapped through UserUtil.getAccountCn, and that derived
        // name is what is looked up. True means no Kerberos entry exists for it.
        String userAccountCn = UserUtil.getAccountCn(userName);
        KrbUser user = krbUserCache.getUser(userAccountCn);
        if (user == null)
        {
            LOG.info("No Krb Sub account.");
            return true;
        }
        LOG.info("Find Krb Sub account=[{}].", user);
        return false;
    }

    /**
     * 新增用户
     *
     * @param addUserRequest
     * @return
     */
    @Override
    public Result addUser(AddUserRequest addUserRequest)
    {
        // 只需要把createTime转换成yyyy-MM-dd HH:mm:ss即可
        String createTime = addUserRequest.getCreateTime();
        // Created per call, since a SimpleDateFormat is not safe to share across threads. It
        // formats in the JVM's default time zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // createTime is read as epoch milliseconds. Null, non-numeric or negative text becomes -1
        // and is stored as an empty string, while "0" becomes the epoch instant in the default
        // zone.
        long createTimeInMillis = NumberUtils.toLong(createTime, -1L);
        if (createTimeInMillis < 0)
        {
            createTime = "";
        }
        else
        {
            Date time = new Date(createTimeInMillis);
            createTime = dateFormat.format(time);
        }
        // The request is updated before the LdapUser is built, so the cached user gets the
        // formatted time, and the caller's request object is changed too.
        addUserRequest.setCreateTime(createTime);

        // 初始化LdapUser对象,并添加进cacheMap
        LdapUser ldapUser = new LdapUser(addUserRequest);
        String userName = addUserRequest.getUserName();

        // 如果成员属于compcommon则删掉没有意义的这个group
        if (ldapUser.getGroupList().contains("compcommon"))
        {
            List<String> groupList = ldapUser.getGroupList();
            groupList.remove("compcommon");
            ldapUser.setGroupList(groupList);
        }

        // The same null-means-failure rule as addKrbUser applies to the LDAP cache.
        LdapUser addUser = ldapUserCache.addUser(userName, ldapUser);
        if (null == addUser)
        {
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(), "An error occurred when put ldap user to user cache: Failed to add the user.");
        }
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * 修改用户，内部接口
     *
     * @param user
     * @return
     */
    @Override
    public boolean modifyUser(User user)
    {
        // Only existing users are modified, and an unknown name returns false without adding
        // anything.
        String userName = user.getUserName();
        LdapUser ldapUser = ldapUserCache.getUser(userName);
        if (ldapUser == null)
        {
            LOG.info("user [{}] does not exists.", StringHelper.replaceBlank(userName));
            return false;
        }

        // The entry is replaced by an object built wholly from the given user, so no field of the
        // old cached entry is carried over.
        LdapUser updatedLdapUser = new LdapUser(user);
        // 如果成员属于compcommon则删掉没有意义的这个group
        if (updatedLdapUser.getGroupList().contains("compcommon"))
        {
            List<String> groupList = updatedLdapUser.getGroupList();
            groupList.remove("compcommon");
            updatedLdapUser.setGroupList(groupList);
        }

        // The same "compcommon" stripping as addUser runs before the entry is replaced.
        LdapUser modifyUser = ldapUserCache.addUser(userName, updatedLdapUser);
        if (null == modifyUser)
        {
            return false;
        }
        return true;
    }
    /**
     * 获取LdapUser的用户和Map
     */
    public Map<String, LdapUser> getLdapUserMap()
    {
        // Returns the live cache map itself, so changes made by the caller act directly on the
        // shared LDAP cache.
        return ldapUserCache.getUserCache();
    }

}
