/*
 * Static IAM helpers covering several concerns. Class initialization loads the
 * resource-to-privilege map from a file under the web home, then two classpath property files
 * (privilege ID to localized name, and privilege path to ID), and finally builds the ID-to-path
 * map by inverting the path-to-ID map. A missing or unreadable classpath file throws out of the
 * static initializer, so the class cannot be initialized. The user methods read the current
 * Authentication from SecurityContextHolder and fall back to a lazily built default user when
 * security control is off. The privilege methods ask the ACS REST service for a user's groups and
 * ask a controller Client for user and group privileges, then map resource names to privilege IDs.
 */
package com.huawei.bigdata.om.web.security.iam.util;

import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListGroupsByUserResponse;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.UserPrivilageBean;
import com.huawei.bigdata.om.web.security.iam.IAMLoginUserDetailsService;
import com.huawei.bigdata.om.web.security.iam.IAMWebSecurityExpressionRoot;
import com.huawei.bigdata.om.web.security.iam.constant.IAMException;
import com.huawei.bigdata.om.web.security.iam.constant.IAMResourceException;
import com.huawei.bigdata.om.web.util.ApplicationConfiguration;
import com.huawei.bigdata.om.web.util.WebProperty;
import com.huawei.bigdata.om.web.util.WebSecurityUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.web.client.RestTemplate;

/*
 * IAM工具类，提供用户信息和权限过滤相关的工具方法
 * 
 * 
 */
public class IAMUtil
{
    /**
     * Keys have the form "<privilegeId>.<locale>", as built by convertPrivilegeIdToName.
     */
    static Properties iamPrivilegeIdToNameProperties;

    private static final Logger LOGGER = LoggerFactory.getLogger(IAMUtil.class);

    // IAM资源文件编码格式
    private static final String RESOURCE_ENCODING = "UTF-8";

    private static final String PRIVILEGE_ID_TO_NAME_PROPERTIES_FILE = "privilege-id-name.properties";
	
	private static final String PRIVILEGE_PATH_TO_ID_PROPERTIES_FILE = "privilege-path-to-id.properties";
	
	private static final String CONVERT_METRICGROUP_SPLIT = ",";

    private static Properties iamPrivilegePathToIdProperties;

    private static Properties iamPrivilegeIdToPathProperties;

    /**
     * Maps a resource name to the privilege IDs it grants. It is filled once during class
     * initialization and only read afterwards, by convertUserPrivilegesToId.
     */
    private static Map<String, Set<String>> resourcePrivilegesMap = new HashMap<String, Set<String>>();

    private static RestTemplate restTemplate = new RestTemplate();

    /**
     * Built at most once under lock and then shared by every caller of getUserDetails.
     */
    private static UserDetails defaultUserDetails = null;
    private static Lock lock = new ReentrantLock();

    /**
     * The ID-to-path map must be built after the path-to-ID map loads, because it is derived from
     * that map.
     */
    static
    {
        initResourcePrivilegesProperties();

        LOGGER.info("Initialize iamPrivilegeIdToNameProperties, iamPrivilegePathToIdProperties ,"
                + " and iamPrivilegeIdToPathProperties from resource files.");
        iamPrivilegeIdToNameProperties = loadIAMResource(PRIVILEGE_ID_TO_NAME_PROPERTIES_FILE, RESOURCE_ENCODING);

        iamPrivilegePathToIdProperties = loadIAMResource(PRIVILEGE_PATH_TO_ID_PROPERTIES_FILE, RESOURCE_ENCODING);

        // Inverts path to ID. If two paths share one ID, the one iterated later wins, and
        // Properties iteration order is unspecified, so which path survives is not fixed.
        iamPrivilegeIdToPathProperties = new Properties();
        Set<Map.Entry<Object, Object>> entrySet = iamPrivilegePathToIdProperties.entrySet();
        for (Map.Entry<Object, Object> entry : entrySet)
        {
            Object privilegePath = entry.getKey();
            Object privilegeId = entry.getValue();
            iamPrivilegeIdToPathProperties.put(privilegeId, privilegePath);
        }
    }

    public static boolean isModifyPasswordCode(String returnCode)
    {
        return "expireispwdmodify".equals(returnCode) || "pwdmodify".equals(returnCode);
    }

    /**
     * Success also covers the password-modify codes, so a login that must change its password
     * still counts as logged in. Any other code, including null, returns false.
     */
    public static boolean isLoginSuccessCode(String loginResponseCode)
    {
        boolean result = "success".equals(loginResponseCode) || isModifyPasswordCode(loginResponseCode)
                || "ispwdmodify".equals(loginResponseCode);
        return result;
    }

    /**
     * 判断登录用户是否登录系统
     * 
     * @return 是否已登录：true，已登录；false，未登录。
     */
    public static boolean isLogedin()
    {
        if (SecurityContextHolder.getContext() == null)
        {
            return false;
        }

        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();

        if (authentication == null)
        {
            return false;
        }

        // Uses an exact class comparison rather than instanceof, so a principal of any subclass,
        // or a plain string principal such as an anonymous one, counts as not logged in.
        if (authentication.isAuthenticated() && authentication.getPrincipal() != null)
        {
            if (authentication.getPrincipal().getClass() == IAMUserDetails.class)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取当前登录系统用户的用户名
     * 
     * @return 当前登录用户名
     */
    public static String getCurrentLoginUsername()
    {
        // authentication不为空，且authentication不是匿名用户，则当前用户合法。
        IAMUserDetails userDetails = getUserDetails();

        // getUserDetails throws when there is no usable user, so only a null username has to be
        // checked here.
        String username = userDetails.getUsername();

        if (username == null)
        {
            throw new IAMException("username is null.");
        }
        return username;
    }

    /**
     * 获取当前登录系统用户的用户ID
     * 
     * @return 当前登录用户的用户ID
     */
    public static String getCurrentLoginUserId()
    {
        // authentication不为空，且authentication不是匿名用户，则当前用户合法。
        IAMUserDetails userDetails = getUserDetails();

        String userId = userDetails.getUserId();

        if (userId == null)
        {
            throw new IAMException("userId is null.");
        }
        return userId;
    }

    /**
     * 获取当前用户的用户信息。该方法不用于判断登录用户是否已经登录。
     * 
     * @return 当前用户的用户信息
     */
    public static IAMUserDetails getUserDetails()
    {
        LOGGER.debug("enter into getUserDetails");
        // Each call copies the request's remote address from the WebAuthenticationDetails onto the
        // shared principal object; the details must be of that type, or the cast throws.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();

        if (authentication != null && authentication.getPrincipal() != null)
        {
            if (authentication.getPrincipal().getClass() == IAMUserDetails.class)
            {
                IAMUserDetails userDetails = (IAMUserDetails) authentication.getPrincipal();
                WebAuthenticationDetails wauth = (WebAuthenticationDetails) authentication.getDetails();
                String remoteAddress = wauth.getRemoteAddress();
                userDetails.setRemoteAddress(remoteAddress);
                return userDetails;
            }
        }

        /*
         * 对于http请求的默认用户添加访问控制
         */
        if (WebSecurityUtil.isNotNeedSecurityControl())
        {
            // The null check happens under the lock, so concurrent callers build the default user
            // only once. Any failure while loading is rethrown as IAMException without the
            // original cause, and the finally block always releases the lock.
            lock.lock();
            try
            {
                if (null == defaultUserDetails)
                {
                    IAMLoginUserDetailsService iamLoginUserDetailsService = new IAMLoginUserDetailsService();
                    defaultUserDetails = iamLoginUserDetailsService.loadUserByUsername("admin");

                    ((IAMUserDetails) defaultUserDetails).setRemoteAddress("127.0.0.1");
                }
            }
            catch (Exception ex)
            {
                throw new IAMException("default user details is null.");
            }
            finally
            {
                lock.unlock();
            }

            return (IAMUserDetails) defaultUserDetails;
        }

        // Reached when there is no IAM principal and security control is still required.
        throw new IAMException("user details is null.");
    }

    /**
     * 使用IAM客户端获取用户的authentication
     * 
     * @return authentication
     */
    public static Authentication getAuthentication()
    {
        Authentication authentication = null;

        // Unlike isLogedin, a missing context or authentication throws instead of returning false.
        if (null == SecurityContextHolder.getContext())
        {
            LOGGER.error("Failed to getAuthentication of the current user: security context is null.");
            throw new IAMException("Failed to getAuthentication fo the current user: security context is null.");
        }
        authentication = SecurityContextHolder.getContext().getAuthentication();
        if (null == authentication)
        {
            LOGGER.error("Failed to getAuthentication of the current user: authentication is null.");
            throw new IAMException("Failed to getAuthentication of the current user: authentication is null.");
        }
        return authentication;
    }

    /**
     * 根据权限ID和Locale获取权限名称
     * 
     * @param privilegeId
     *            权限ID
     * @param locale
     *            {@link java.util.Locale}
     * @return 权限名称
     */
    public static String convertPrivilegeIdToName(String privilegeId, String locale)
    {

        // Only "en" and "zh" are accepted; privilegeId "p1" with locale "en" looks up key "p1.en".
        if (!"en".equals(locale) && !"zh".equals(locale))
        {
            throw new IAMResourceException("convertPrivilegeIdToName, locale not supported," + locale);
        }

        String key = privilegeId + "." + locale;

        String name = iamPrivilegeIdToNameProperties.getProperty(key);

        if (null == name)
        {
            throw new IAMResourceException("convertPrivilegeIdToName failed, privilegeId not found:" + key);
        }

        return name;
    }

    /**
     * 根据权限ID获取权限的路径
     * 
     * @param privilegeId
     *            权限ID
     * @return 权限路径
     */
    public static String convertPrivilegeIdToPath(String privilegeId)
    {

        // Unlike the other two converters, an unknown ID returns null instead of throwing, and the
        // factories in IAMUserDetails then store that null.
        String privilegePath = iamPrivilegeIdToPathProperties.getProperty(privilegeId);

        // 当privilegeId不存在时不抛出异常，返回null

        return privilegePath;
    }

    /**
     * 根据权限路径获取权限ID
     * 
     * @param privilegePath
     *            权限路径
     * @return 权限ID
     */
    public static String convertPrivilegePathToId(String privilegePath)
    {
        String id = iamPrivilegePathToIdProperties.getProperty(privilegePath);

        if (null == id)
        {
            throw new IAMResourceException("convertPrivilegePathToId failed, privilegePath not found:" + privilegePath);
        }

        return id;

    }

    /**
     * Reads through a Reader with the given encoding, so non-ASCII names load correctly rather
     * than through the ISO-8859-1 that Properties.load(InputStream) assumes. Each close has its
     * own try, so a failure closing one stream still lets the others close, and a missing resource
     * throws at once.
     */
    private static Properties loadIAMResource(String resourceClassPath, String encoding)
    {
        Properties iamPrivilegeIdNameProperties = null;

        InputStream in = IAMWebSecurityExpressionRoot.class.getClassLoader().getResourceAsStream(resourceClassPath);

        if (in != null)
        {
            iamPrivilegeIdNameProperties = new Properties();

            InputStreamReader isr = null;
            BufferedReader br = null;
            try
            {
                isr = new InputStreamReader(in, encoding);
                br = new BufferedReader(isr);
                iamPrivilegeIdNameProperties.load(br);
            }
            catch (Exception e)
            {
                throw new IAMResourceException("iamPrivilegeIdNameProperties load failed,classpath=" + resourceClassPath, e);
            }
            finally
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    LOGGER.error("Failed to close resource, classpath=" + resourceClassPath, e);
                }
                try
                {
                    if (isr != null)
                    {
                        isr.close();
                    }
                }
                catch (IOException e)
                {
                    LOGGER.error("Failed to close resource, classpath=" + resourceClassPath, e);
                }
                try
                {
                    if (br != null)
                    {
                        br.close();
                    }
                }
                catch (IOException e)
                {
                    LOGGER.error("Failed to close resource, classpath=" + resourceClassPath, e);
                }
            }

        }
        else
        {

            throw new IAMResourceException("Fail to load iamPrivilegeIdNameProperties, classpath=" + resourceClassPath);
        }
        return iamPrivilegeIdNameProperties;
    }
	
	/**
     * 根据用户名查询用户所属的组信息
     * 
     * @param userName 
     * @return IAM 返回组列表
     *
     */
    public static List<String> searchUserGroup(String userName)
    {
		// 从spring环境中读取ACS服务地址
    	AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ApplicationConfiguration.class);
		// A full annotation context is created on every call just to read the ACS URL, and it is
		// closed in finally even if the property lookup fails.
		String acsRestServerUrl;
		try
		{
			acsRestServerUrl = context.getEnvironment().getProperty("acs.rest.server.url");
		}
		finally
		{
			context.close();
		}
		List<String> groupList = new ArrayList<String>();
		try
		{
			// URL-encoding keeps spaces and reserved characters in the name from breaking the
			// query string; if encoding fails, the method returns an empty list.
			userName = URLEncoder.encode(userName, RESOURCE_ENCODING);
		}
		catch (UnsupportedEncodingException e)
		{
			LOGGER.error("The user name is invalid.");
			return groupList;
		}
        String restUrl = acsRestServerUrl + "/user/xml/listgn?username=" + userName;
        // HTTP and connection errors from RestTemplate are not caught here and propagate to the
        // caller. A null response body leaves the list empty.
        ListGroupsByUserResponse userInfo = restTemplate.getForObject(restUrl, ListGroupsByUserResponse.class);
		LOGGER.info("userInfo ,{}", userInfo);
		if (userInfo != null)
		{
			groupList.addAll(userInfo.getGroupNames());
		}
		return groupList;
    }

    private static void initResourcePrivilegesProperties()
    {
        // The resource map comes from the web home rather than the classpath; a missing file is
        // only logged and leaves the map empty, so every later conversion yields an empty set.
        String webHome = WebProperty.getWebPropertyReader().getWebHome();
        String resourceConfPath = webHome + File.separator + "WEB-INF/classes/config/resourcepermission.properties";
        LOGGER.debug("resource to privileges config path:{}", StringHelper.replaceBlank(resourceConfPath));
        resourcePrivilegesMap.clear();

        Properties resources = FileUtil.loadProperties(resourceConfPath);
        if (null == resources)
        {
            LOGGER.error("Get resources from file failed.");
            return;
        }

        Iterator<Map.Entry<Object, Object>> iterator = resources.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<Object, Object> entry = iterator.next();
            String parentResource = (String) entry.getKey();
            String resouces = (String) entry.getValue();
            Set<String> resouceList = resourcePrivilegesMap.get(parentResource);
            // A line "res=a,b" gives res mapped to {a, b}. Parts are not trimmed, so "a, b" stores
            // " b" with its leading space.
            String[] resourceBeans = resouces.split(",");
            if (null != resourceBeans)
            {
                for (String resourceBean : resourceBeans)
                {
                    if (null != resouceList)
                    {
                        resouceList.add(resourceBean);
                    }
                    else
                    {
                        resouceList = new HashSet<String>();
                        resouceList.add(resourceBean);
                        resourcePrivilegesMap.put(parentResource, resouceList);
                    }
                }
            }
        }
    }

    /** 将接口返回的原始权限对象的权限名称转换为权限id */
    public static Set<String> convertUserPrivilegesToId(UserPrivilageBean userPrivileges)
    {
        // Resource names missing from the map are skipped. For example, privileges [res, other]
        // with res mapped to {a, b} give {a, b}.
        if (userPrivileges == null)
        {
            return new HashSet<String>();
        }
        List<String> privileges = userPrivileges.getPrivilages();
        Set<String> newPrivilegs = new HashSet<String>();
        for (String privilege : privileges)
        {
            Set<String> privilegeIds = resourcePrivilegesMap.get(privilege);
            if (null != privilegeIds)
            {
                newPrivilegs.addAll(privilegeIds);
            }
        }
        return newPrivilegs;
    }

    /**
     * 获取用户的权限列表 由于原始获取到的权限是带名称的权限，这里需要转成权限id
     * 
     * @return 权限列表
     */
    public static Set<String> getUserPrivleges(Client controllerClient, String userName, String userType)
    {
		// 通过controller客户端获取用户的权限
        UserPrivilageBean userPrivileges = controllerClient.getUserPrivilages(userName, userType);
        // A null bean from the controller becomes an empty set, which getAllUserPrivilegs can then
        // add to.
        if (userPrivileges == null)
        {
            return new HashSet<String>();
        }
        return convertUserPrivilegesToId(userPrivileges);
    }
    /**
     * 
     * 获取用户的所有权限 该权限是包含用户的本身权限+他加入的所有的组的权限加起来。
     * @param userName
     * @param userType
     * @return
     */
    public static Set<String> getAllUserPrivilegs(Client controllerClient, String userName, String userType)
    {
        // Groups are looked up first, so a failing ACS call throws before any privileges are
        // fetched.
        List<String> groupNames = searchUserGroup(userName);
        Set<String> groupPrivileges = new HashSet<String>();
        Set<String> userPrivileges = getUserPrivleges(controllerClient, userName, userType);
        if (groupNames != null)
        {
            for (String groupName : groupNames)
            {
                // 组类型为1
                String groupType = "1";
                // Groups are queried through the same controller call as users, with type "1"
                // instead of the caller's user type.
                Set<String> groupPrivs = getUserPrivleges(controllerClient, groupName, groupType);
                groupPrivileges.addAll(groupPrivs);
            }
        }

        // 添加用户权限和组权限
        userPrivileges.addAll(groupPrivileges);
        return userPrivileges;
    }
}
