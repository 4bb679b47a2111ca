/*
 * Implements the security policy service: password checks against the stored policy, Kerberos
 * keytab generation, and password policy create, read, modify, list and delete. Almost every
 * operation looks up the LDAP service from AccountServiceMain on each call, and list and map
 * queries open their own LdapRepository, which they destroy before returning. Keytab requests are
 * validated by UserUtil, must name a user that LDAP can find, and then run a command line built by
 * UserUtil through Shell. getKeytabFiles records the last successful save directory in a static
 * field that getKeytabTmpPath reads.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.Result;
import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.GenKeytabRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.GetKeytabResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.GetKeytabResquest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.ListPwdPolicyResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.MapPwdPolicyResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.PasswordPolicy;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.PwdPolicyRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.QueryPwdPolicyDetailResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.QueryPwdPolicyResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ACSConfiguration;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.acs.api.service.ISecurityPolicyService;
import com.huawei.bigdata.om.acs.security.acs.common.exception.CommonException;
import com.huawei.bigdata.om.acs.security.acs.common.service.AbstractService;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;
import com.huawei.bigdata.om.acs.security.acs.common.type.PolicyType;
import com.huawei.bigdata.om.acs.security.acs.repository.LdapRepository;
import com.huawei.bigdata.om.acs.security.acs.service.serviceinterface.LdapServiceInterface;
import com.huawei.bigdata.om.acs.security.acs.util.Shell;
import com.huawei.bigdata.om.acs.security.acs.util.UserUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.configuration2.Configuration;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.stereotype.Controller;
import org.wcc.framework.log.AppLogger;

/**
 * Registered with the service framework under the security policy service name; the init, start
 * and stop hooks do nothing because every dependency is fetched per call.
 */
@Controller
public class SecurityPolicyService extends AbstractService implements ISecurityPolicyService
{
    private static final AppLogger LOG = AppLogger.getInstance(UserService.class);
    
    protected static final String SPACE = "" ;

    /**生成keytab文件的临时目录*/
    private static String keytabPath = "";
    
    /** 双引号 */
    private static final String SPECIAL_CHAR = "\"";
    
    /** 默认口令策略模板名称*/
    private static final String DEFAULT_POLICY_NAME = "DEFAULT_PLOICY_NAME";
    
    /** 口令最大长度 */
    private static final int MAX_PWD_LENGTH = 64;
    
    /**
     * Name that getPasswordPolicy passes to queryPasswordPolicy.
     */
    private static final String DEFAULT_POLICYNAME = "default";
    
    /**
     * Source of the "acs.download.keytab" switch read by isAllowDownloadKeytab.
     */
    private static final Configuration CONF = new ACSConfiguration();
    
    /**
     * The switch counts as on only for this exact, case-sensitive value.
     */
    private static final String DOWNLOAD_INNER_KEYTAB_SWITCH = "on";
    
    /** 口令的字母、数字、特殊字符校验正则表达式 */
    private static final String DEFAULT_PASSWORD_FORMAT_RULE = "^[ " +
            "\\~" +
            "\\`" +
            "\\!" +
            "\\?" +
            "\\@" +
            "\\#" +
            "\\$" +
            "\\%" +
            "\\^" +
            "\\&" +
            "\\(" +
            "\\)" +
            "\\[" +
            "\\]" +
            "\\{" +
            "\\}" +
            "\\|" +
            "\\<" +
            "\\>" +
            "\\:" +
            "\\;" +
            "\\+" +
            "\\-" +
            "\\*" +
            "\\," +
            "\\." +
            "\\_" +
            "\\'" +
            "\\=" +
            "////" +
            "\\\\" +
            "a-zA-Z0-9]+$";
    
    public SecurityPolicyService()
    {
        super(ServiceName.SECURITY_POLICY_SERVICE.getServiceName());
    }
    
    @Override
    public void init() throws Exception
    {

    }
    
    @Override
    public void start() throws Exception
    {
    }
    
    @Override
    public void stop() throws Exception
    {

    }
    
    /**
     * Checks run in a fixed order and the first failure is returned: blank, double quote,
     * character set, minimum length, maximum length, then character classes.
     */
    @Override
    public Result checkPassword(String username,String password,boolean isAdd)
    {
        // Null, empty and whitespace-only passwords are all reported as too short.
        if (StringUtils.isBlank(password))
        {
            return new Result(ResultEnum.ERR_NOT_MATCH_POLICY.getResultCode(), "New password is too short.");
        }
        else if(password.contains(SPECIAL_CHAR))
        {
            return new Result(ResultEnum.ERR_NOT_MATCH_POLICY.getResultCode(), "Password can't contain double quotes");
        }
        // 按照字母、数字、特殊字符校验器进行校验
        else if (!password.matches(DEFAULT_PASSWORD_FORMAT_RULE))
        {
            // matches() needs the whole string to fit the rule, so a single tab or accented letter
            // fails here, before any length check.
            return new Result(ResultEnum.ERR_NOT_MATCH_POLICY.getResultCode(), "The password does not comply with password rules.");
        }
        
        // If the policy cannot be read, the failure is only logged and the defaults below apply.
        QueryPwdPolicyResponse queryPwdPolicyResponse = queryPasswordPolicy(DEFAULT_POLICY_NAME);
        PasswordPolicy passwordPolicy = null;
        // 获取口令策略
        if(null != queryPwdPolicyResponse && null != queryPwdPolicyResponse.getPasswordPolicy())
        {
            passwordPolicy = queryPwdPolicyResponse.getPasswordPolicy();
        }
        else
        {
            LOG.error("query PwdPolicy faild");            
        }
        
        // Falls back to 8 when there is no policy, and NumberUtils.toInt also gives 8 for a null
        // or non-numeric value, e.g. "abc".
        int iMinLength = 8;
        if(null != passwordPolicy)
        {
            iMinLength = NumberUtils.toInt(passwordPolicy.getMinLength(),8);
        }

        if (password.length() < iMinLength)
        {
            LOG.error("password length is invalid.");
            return new Result(ResultEnum.ERR_NOT_MATCH_POLICY.getResultCode(), "New password is too short." + "Please choose a password which is at least " + iMinLength + " characters long.");
        }

        //新增口令不超过64位的校验
        if (password.length() > MAX_PWD_LENGTH)
        {
            LOG.error("password length is too long.");
            return new Result(ResultEnum.ERR_NOT_MATCH_POLICY.getResultCode(), "New password is too long." + "Please choose a password which is at most " + MAX_PWD_LENGTH + " characters long.");
        }

        // Falls back to 4 when there is no policy or when parsing fails, e.g. for null or "four".
        int iMinClasses = 4;
        try
        {
        	if(null != passwordPolicy)
        	{
        		iMinClasses = Integer.parseInt(passwordPolicy.getMinClasses());
        	}
        }
        catch(Exception e)
        {
            iMinClasses = 4;
        }

        // Example: "Abcdef12" has lower, upper and digit, so 3 classes, and fails the default of
        // 4; "Abcdef1!" reaches 4 and passes.
        if (!checkPwdClasses(password, iMinClasses))
        {
            LOG.error(ResultEnum.ERR_NOT_MATCH_POLICY.getResultDesc());
            return new Result(ResultEnum.ERR_NOT_MATCH_POLICY.getResultCode(),
                    "New password does not have enough character classes."
                            + "The "
                            + "character "
                            + "classes are:lower-case letters,upper-case letters,digits,punctuation,and all other " +
                            "characters (e.g., control characters)."
                            + "Please choose a password with at least " + iMinClasses + " character classes.");
        }
      
        return new Result(ResultEnum.SUCCESS);
    }

    /**
     * Each character counts toward only the first class it matches, in the order lower, upper,
     * digit, whitespace, other. The class counters are 0/1 flags, so repeats add nothing and the
     * total is at most 5.
     */
    private static boolean checkPwdClasses(String pwd,int iClassCount)
    {
        int classs = 0;
        //小写字母
        int lowerCase = 0;
        //大写字母
        int upperCase = 0;
        //数字
        int digit = 0;
        //特殊字符
        int special = 0;
        //空白字符
        int space = 0;

        for (char c : pwd.toCharArray())
        {
            if (Character.isLowerCase(c))
            {
                lowerCase = 1;
            }
            else if (Character.isUpperCase(c))
            {
                upperCase = 1;
            }
            else if (Character.isDigit(c))
            {
                digit = 1;
            }
            else if (Character.isWhitespace(c))
            {
                space = 1;
            }
            else
            {
                special = 1;
            }
        }

        classs = upperCase + lowerCase + digit + special + space;
        // A required count of zero or less passes any string, including an empty one.
        if (classs >= iClassCount)
        {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }
    
    /**
     * Validates with the inner-user flag false, then shares genKeytab with
     * generateInnerUserKeytabFiles.
     */
    public Result generateKeytabFiles(GenKeytabRequest genKeytabRequest)
    {
        LOG.info("generateKeytabFiles enter the method.");
        
        if (null == genKeytabRequest)
        {
            LOG.error("genKeytabRequest is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "genKeytabRequest is empty.");
        }

        Result result = UserUtil.genKeytabRequestcheckParam(genKeytabRequest, false);
        if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode())
        {
            return result;
        }

        return genKeytab(genKeytabRequest);
    }
    
    /**
     * Same flow as generateKeytabFiles, but the request is validated with the inner-user flag
     * true.
     */
    public Result generateInnerUserKeytabFiles(int clusterId,GenKeytabRequest genKeytabRequest)
    {
        LOG.info("generateInnerUserKeytabFiles enter the method.");

        if (null == genKeytabRequest)
        {
            LOG.error("genKeytabRequest is empty.");
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "genKeytabRequest is empty.");
        }

        Result result = UserUtil.genKeytabRequestcheckParam(genKeytabRequest, true);
        if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode())
        {
            return result;
        }

        return genKeytab(genKeytabRequest);
    }
    
    private Result genKeytab(GenKeytabRequest genKeytabRequest)
    {
        // Only the first user in the request is checked and looked up in LDAP.
        String userName = genKeytabRequest.getUsers().get(0);
        
        User user = getUserFromLdap(userName);
        if (user == null)
        {
            LOG.error("User:{} does not exist.", userName);
            
            return new Result(ResultEnum.ERR_USER_NOTEXIST);
        }

        try
        {
            // A null or empty command is treated as an internal error and nothing is executed.
            String[] cmdArray = UserUtil.genKeytabRequestcreateCmdLine(genKeytabRequest);
            if (null == cmdArray || cmdArray.length == 0)
            {
                LOG.error("createCmdLine faild.");
                return new Result(ResultEnum.ERR_SYSTEM_INTERNAL_ERR.getResultCode(),
                        "System internal error.");
            }
            // Success is returned whenever no IOException is thrown.
            Shell.ShellCommandExecutor.execCommand(UserUtil.genKeytabRequestcreateCmdLine(genKeytabRequest));
        }
        catch (IOException e)
        {
            LOG.error("execCommand faild.", e);
            return new Result(ResultEnum.ERR_SYSTEM_INTERNAL_ERR.getResultCode(),
                    "System internal error.");
        }

        LOG.info("generate keytab files sucess.");
        return new Result(ResultEnum.SUCCESS);
    }
    
    /**
     * Asks the LDAP service for the policy of type PolicyType.USER_MACHINE. A missing LDAP service
     * gives ERR_INNER_ERR, which checkPassword handles through its defaults.
     */
    public QueryPwdPolicyResponse queryPasswordPolicy(String policyName)
    {
        LdapServiceInterface ldapService = (LdapServiceInterface)AccountServiceMain.getInstance().getService(ServiceName.LDAP_SERVICE);
        if (null == ldapService)
        {
            LOG.error("The ldap service is empty.");
            return new QueryPwdPolicyResponse(ResultEnum.ERR_INNER_ERR.getResultCode(),"The ldap service is empty.");
        }

        return ldapService.queryPasswordPolicy(PolicyType.USER_MACHINE);

    }
    
    /**
     * Delegates with the "default" name.
     */
    public QueryPwdPolicyResponse getPasswordPolicy()
    {
        return queryPasswordPolicy(DEFAULT_POLICYNAME);
    }
    
	/**
	 * Rejects null, then applies UserUtil's parameter rules, and only then contacts LDAP, so
	 * invalid input never reaches the directory.
	 */
	public Result modifyPasswordPolicy(PasswordPolicy passwordPolicy, String policyName)
	{
        // check param
        if (null == passwordPolicy)
        {
            LOG.info("passwordPolicy is empty.");
            return new Result(ResultEnum.ERR_INNER_ERR.getResultCode(),"passwordPolicy is empty.");
        }

        Result result = UserUtil.passwordPolicycheckParams(passwordPolicy);
        if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode())
        {
            LOG.info("check param faild.");
            return result;
        }
				
        LdapServiceInterface ldapService = (LdapServiceInterface)AccountServiceMain.getInstance().getService(ServiceName.LDAP_SERVICE);
        if (null == ldapService)
        {
            LOG.error("The ldap service is empty.");
            return new QueryPwdPolicyResponse(ResultEnum.ERR_INNER_ERR.getResultCode(),"The ldap service is empty.");
        }

		return ldapService.modifyPasswordPolicy(passwordPolicy, policyName);
	}

    /**
     * Lists the user first, so an unknown name returns ERR_USER_NOTEXIST rather than whatever the
     * expiry query would give.
     */
    public QueryPwdPolicyDetailResponse queryPasswordExpiredTime(String userName)
    {
        LOG.debug("Begin query Password ExpiredTime for user:{}.", StringHelper.replaceBlank(userName));

        LdapServiceInterface ldapService = (LdapServiceInterface)AccountServiceMain.getInstance().getService(ServiceName.LDAP_SERVICE);
        if (null == ldapService)
        {
            LOG.error("The ldap service is empty.");
            return new QueryPwdPolicyDetailResponse(ResultEnum.ERR_INNER_ERR);
        }

        ListUserResponse listUserResponse = ldapService.listUser(new ListUserRequest(userName), "en-us", SPACE);
        
        if(CollectionUtils.isEmpty(listUserResponse.getUsers()))
        {
            return new QueryPwdPolicyDetailResponse(ResultEnum.ERR_USER_NOTEXIST);
        }
        QueryPwdPolicyDetailResponse rsp = ldapService.queryPasswordExpiredTimeByUsername(userName);
        LOG.debug("End queryPasswordExpiredTime for user:{}.", StringHelper.replaceBlank(userName));
        return rsp;
    }
    
    /**
     * Order: validate the request, build the krb5 configuration for a non-zero cluster, require
     * the user in LDAP, block inner users unless the switch is on, run the command, then return
     * the save path.
     */
    public GetKeytabResponse getKeytabFiles(GetKeytabResquest getKeytabResquest) 
    {
        LOG.info("Begin to generate KeytabFiles, request is getKeytabResquest={} .", getKeytabResquest);

        if (null == getKeytabResquest)
        {
            LOG.error("the parameter {} getKeytabResquest is null.");
            return new GetKeytabResponse(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "getKeytabResquest is empty.");
        }

        int clusterId = getKeytabResquest.getClusterId();

        Result result = UserUtil.getKeytabResquestcheckParam(getKeytabResquest);
        if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode())
        {
            return new GetKeytabResponse(result.getResultCode(),result.getResultDesc());
        }

        //按集群ID生成krb5配置
        if( 0 != clusterId )
        {
            // Cluster id 0 skips building the per-cluster krb5 configuration.
            result = UserUtil.generateKrbConfigById(getKeytabResquest.getClusterId());
            if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode())
            {
                return new GetKeytabResponse(result.getResultCode(),result.getResultDesc());
            }
        }       

        User user = getUserFromLdap(getKeytabResquest.getUsers().get(0));
        if (user == null)
        {
            return new GetKeytabResponse(ResultEnum.ERR_USER_NOTEXIST);
        }
        
        try
        {
            // The switch is checked first, so isInnerUser runs only when downloads are off, and
            // only its CommonException is mapped into the response.
            if (!isAllowDownloadKeytab() && UserUtil.isInnerUser(user))
            {
                return new GetKeytabResponse(ResultEnum.ERR_CANNOT_MANIPULATE_INNERUSER);
            }
        }
        catch (CommonException e)
        {
            LOG.error(e);
            
            return new GetKeytabResponse(e.getErrorCode(), e.getDescription());
        }
        
        String fileName = UserUtil.getKeytabResquestgerFileName(getKeytabResquest);
        // Slashes become underscores so the principal cannot add a subdirectory, e.g. "user/host"
        // becomes "user_host".
        fileName = fileName.replace('/', '_');
        try
        {
            String[] cmdArray = UserUtil.getKeytabResquestcreateCmdLine(fileName, getKeytabResquest);
            if (null == cmdArray || cmdArray.length == 0)
            {
                LOG.error("createCmdLine faild.");
                return new GetKeytabResponse(ResultEnum.ERR_SYSTEM_INTERNAL_ERR.getResultCode(),
                    "System internal error.");
            }
            Shell.ShellCommandExecutor.execCommand(cmdArray);
        }
        catch (IOException e)
        {
            LOG.error("execCommand faild.", e);
            return new GetKeytabResponse(ResultEnum.ERR_SYSTEM_INTERNAL_ERR.getResultCode(),
                "System internal error.");
        }
        
        // keytabPath is static, so it is shared by all callers and the last successful request
        // wins; failed requests leave it unchanged.
        String savePath = getKeytabResquest.getSavePath() + '/' + fileName;
        keytabPath = getKeytabResquest.getSavePath();
        LOG.info("Generate keytab files success.");
        return new GetKeytabResponse(ResultEnum.SUCCESS, savePath);
    }

    /**
     * Empty until getKeytabFiles has succeeded at least once.
     */
    public static String getKeytabTmpPath()
    {
        return keytabPath;
    }
    
    /**
     * Returns the first listed match, or null when the listing has no users.
     */
    private User getUserFromLdap(String userName)
    {
        LOG.debug("Get user from ldap.");
        
        LdapServiceInterface ldapService = (LdapServiceInterface) AccountServiceMain.getInstance().getService(ServiceName.LDAP_SERVICE);
        ListUserResponse listUserResponse = ldapService.listUser(new ListUserRequest(userName), "en-us", SPACE);
        
        if(CollectionUtils.isEmpty(listUserResponse.getUsers()))
        {
            return null;
        }
        
        return listUserResponse.getUsers().get(0);
    }
    
    /**
     * A missing key gives null, which never equals the switch, so downloads stay off.
     */
    private static boolean isAllowDownloadKeytab()
    {
        String downloadPara = CONF.getString("acs.download.keytab");
        
        LOG.info("Download keytab switch is:{}.", downloadPara);
        
        return StringUtils.equals(downloadPara, DOWNLOAD_INNER_KEYTAB_SWITCH);
    }
    /**
     * The password policies whose names contain the filter, paged by offset and limit.
     */
    public ListPwdPolicyResponse queryAllPasswordPolicy(PwdPolicyRequest pwdPolicyRequest)
    {
        ListPwdPolicyResponse response = new ListPwdPolicyResponse();
        // A negative offset or limit is rejected; zero is allowed for both.
        if (null == pwdPolicyRequest || pwdPolicyRequest.getOffset() < 0 || pwdPolicyRequest.getLimit() < 0)
        {
            response.setResultCode(ResultEnum.ERR_INVALID_PARAM.getResultCode());
            return response;
        }
        // Cast to the concrete LdapService because queryExtraPasswordPolicy is called on it below.
        LdapService ldapService = (LdapService)AccountServiceMain.getInstance().getService(ServiceName.LDAP_SERVICE);
        LdapRepository ldapRepository = null;
        List<PasswordPolicy> policies = new ArrayList<>();
        try
        {
            // A repository is opened per call and released in finally, whether the loop ends
            // normally or through an exception.
            ldapRepository = new LdapRepository();
            for (String policyName : ldapRepository.getAllPasswordPolicyNames())
            {
                // Case-sensitive substring match; a null or empty filter keeps every name.
                if (StringUtils.isNotEmpty(pwdPolicyRequest.getFilter())
                    && !StringUtils.contains(policyName, pwdPolicyRequest.getFilter()))
                {
                    continue;
                }
                QueryPwdPolicyResponse policyInfo = ldapRepository.getPolicyInfo(policyName);
                // Policies whose lookup does not succeed are left out, so they count in neither
                // the page nor the total.
                if (ResultEnum.SUCCESS.getResultCode() == policyInfo.getResultCode())
                {
                    PasswordPolicy policy = policyInfo.getPasswordPolicy();
                    policy.setPolicyName(policyName);
                    policy.setPwdPromptDays(ldapService.queryExtraPasswordPolicy(policyName));
                    policies.add(policy);
                }
            }
        }
        catch (Exception e)
        {
            // Any exception discards everything gathered so far and returns only ERR_INNER_ERR.
            LOG.error("query all password policies faild.", e);
            response.setResultCode(ResultEnum.ERR_INNER_ERR.getResultCode());
            return response;
        }
        finally
        {
            if (ldapRepository != null)
            {
                ldapRepository.destroy();
            }
        }
        // Example: 6 policies, offset 5, limit 3 gives from 5 and to min(8, 6) = 6, one item. A
        // limit of 0 returns everything from the offset, and an offset past the end gives an empty
        // page.
        int from = Math.min(pwdPolicyRequest.getOffset(), policies.size());
        int to = pwdPolicyRequest.getLimit() == 0 ? policies.size() : Math.min(from + pwdPolicyRequest.getLimit(), policies.size());
        response.setResultCode(ResultEnum.SUCCESS.getResultCode());
        // The page is copied out of subList, so it does not depend on the local list.
        response.setPasswordPolicyList(new ArrayList<>(policies.subList(from, to)));
        // The total counts all matching policies, not just the page.
        response.setTotal(policies.size());
        return response;
    }

    /**
     * The name of the password policy of each user named in the request.
     */
    public MapPwdPolicyResponse queryPasswordPolicyByUserNameList(PwdPolicyRequest pwdPolicyRequest)
    {
        // A null request or a null user list is rejected, but an empty list returns success with
        // an empty map.
        MapPwdPolicyResponse response = new MapPwdPolicyResponse();
        if (null == pwdPolicyRequest || null == pwdPolicyRequest.getUserNames())
        {
            response.setResultCode(ResultEnum.ERR_INVALID_PARAM.getResultCode());
            return response;
        }
        Map<String, String> policyMap = new HashMap<>();
        LdapRepository ldapRepository = null;
        try
        {
            ldapRepository = new LdapRepository();
            for (String userName : pwdPolicyRequest.getUserNames())
            {
                // The repository returns the policy DN for the user.
                String policyDn = ldapRepository.getUserPolicyName(userName);
                // The name is taken between the first "cn=" and the next comma, e.g.
                // "cn=p1,cn=R,..." gives "p1". A null DN or one without that pattern maps to an
                // empty string.
                policyMap.put(userName, StringUtils.defaultString(StringUtils.substringBetween(policyDn, "cn=", ",")));
            }
        }
        catch (Exception e)
        {
            // One failing user aborts the whole query with no partial map.
            LOG.error("query password policies of users faild.", e);
            response.setResultCode(ResultEnum.ERR_INNER_ERR.getResultCode());
            return response;
        }
        finally
        {
            if (ldapRepository != null)
            {
                ldapRepository.destroy();
            }
        }
        response.setResultCode(ResultEnum.SUCCESS.getResultCode());
        response.setPasswordPolicyMap(policyMap);
        return response;
    }

    /**
     * Adds a password policy of its own name to the default realm, with its prompt days.
     */
    public Result addPasswordPolicy(PasswordPolicy passwordPolicy)
    {
        // The policy name is required here, unlike in modifyPasswordPolicy, because it becomes
        // part of the DN.
        if (null == passwordPolicy || StringUtils.isBlank(passwordPolicy.getPolicyName()))
        {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The policy name is empty.");
        }
        Result result = UserUtil.passwordPolicycheckParams(passwordPolicy);
        if (ResultEnum.SUCCESS.getResultCode() != result.getResultCode())
        {
            return result;
        }
        LdapServiceInterface ldapService = (LdapServiceInterface)AccountServiceMain.getInstance().getService(ServiceName.LDAP_SERVICE);
        String policyDn = getPolicyDn(passwordPolicy.getPolicyName());
        // An existing DN under the default realm is reported as an invalid parameter rather than
        // overwritten.
        if (ldapService.isExistPolicy(policyDn))
        {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The policy already exists.");
        }
        // Created with object class krbPwdPolicy under the realm DN built by getPolicyDn.
        return ldapService.addPasswordPolicy(passwordPolicy.getPolicyName(), policyDn, "krbPwdPolicy", passwordPolicy);
    }

    /**
     * Removes a password policy added by addPasswordPolicy; the built-in ones stay.
     */
    public Result removePasswordPolicy(String policyName)
    {
        // Names of built-in PolicyType values are refused by exact, case-sensitive comparison.
        if (StringUtils.isBlank(policyName))
        {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The policy name is empty.");
        }
        for (PolicyType policyType : PolicyType.values())
        {
            if (policyType.getPolicyName().equals(policyName))
            {
                return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The built-in policy can not be removed.");
            }
        }
        LdapServiceInterface ldapService = (LdapServiceInterface)AccountServiceMain.getInstance().getService(ServiceName.LDAP_SERVICE);
        String policyDn = getPolicyDn(policyName);
        // Existence is checked only under the realm container.
        if (!ldapService.isExistPolicy(policyDn))
        {
            return new Result(ResultEnum.ERR_INVALID_PARAM.getResultCode(), "The policy does not exist.");
        }
        // The entry under cn=policy is deleted only after the realm entry is removed. That second
        // result is not checked; the caller gets the first result.
        Result result = ldapService.delPasswordPolicy(policyDn);
        if (ResultEnum.SUCCESS.getResultCode() == result.getResultCode())
        {
            ldapService.delPasswordPolicy(String.format(Locale.ENGLISH, "cn=%s,cn=policy,dc=hadoop,dc=com", policyName));
        }
        return result;
    }

    /**
     * Example: name "p1" with default realm "R" gives
     * "cn=p1,cn=R,cn=krbcontainer,dc=hadoop,dc=com". The realm is read from a new ACSConfiguration
     * on each call.
     */
    private static String getPolicyDn(String policyName)
    {
        return String.format(Locale.ENGLISH, "cn=%s,cn=%s,cn=krbcontainer,dc=hadoop,dc=com", policyName,
            new ACSConfiguration().getDefaultRealm());
    }
}
