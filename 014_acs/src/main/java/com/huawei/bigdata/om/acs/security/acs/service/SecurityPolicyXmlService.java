/*
 * Keeps no state between calls. The default-policy query looks its service up by name each time,
 * and the per-user query opens its own LdapRepository and destroys it in finally.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import com.huawei.bigdata.om.acs.api.model.security.acs.ResultEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.QueryPwdPolicyResponse;
import com.huawei.bigdata.om.acs.api.service.ISecurityPolicyServiceXml;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;
import com.huawei.bigdata.om.acs.security.acs.repository.LdapRepository;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.wcc.framework.log.AppLogger;

/**
 * Thin controller of the password policy queries the web console makes: the default policy from
 * SecurityPolicyService, a user's policy from the LDAP store as queryAllPasswordPolicy reads it.
 */
@Controller
public class SecurityPolicyXmlService implements ISecurityPolicyServiceXml {
    private static final AppLogger LOG = AppLogger.getInstance(SecurityPolicyService.class);

    @Override
    public QueryPwdPolicyResponse getPasswordPolicy() {
        SecurityPolicyService policyService = (SecurityPolicyService) AccountServiceMain.getInstance()
                .getService(ServiceName.SECURITY_POLICY_SERVICE);
        return policyService.getPasswordPolicy();
    }

    /**
     * The policy bound to the user; without one, success and no policy.
     */
    @Override
    public QueryPwdPolicyResponse queryUserPasswordPolicy(String userName) {
        LdapRepository ldapRepository = null;
        try {
            ldapRepository = new LdapRepository();
            // The user's policy reference is a DN: for cn=strict,ou=policies, the text between cn=
            // and the first comma is strict. substringBetween gives null when the text is null or
            // lacks either marker.
            String policyName = StringUtils.substringBetween(ldapRepository.getUserPolicyName(userName), "cn=", ",");
            // isEmpty is true for null too, so a user with no bound policy, or a reference without
            // cn=, gets a plain success.
            if (StringUtils.isEmpty(policyName)) {
                return new QueryPwdPolicyResponse(ResultEnum.SUCCESS);
            }
            QueryPwdPolicyResponse response = ldapRepository.getPolicyInfo(policyName);
            if (response.getPasswordPolicy() != null) {
                // The name parsed from the DN is written into the policy, so the caller sees which
                // policy applies.
                response.getPasswordPolicy().setPolicyName(policyName);
            }
            return response;
        } catch (Exception e) {
            LOG.error("query the password policy of the user faild.", e);
            // Any failure, whether from LDAP or elsewhere, becomes an inner-error response instead
            // of propagating.
            return new QueryPwdPolicyResponse(ResultEnum.ERR_INNER_ERR);
        } finally {
            // The repository is null only if its constructor threw; otherwise it is destroyed on
            // every path.
            if (ldapRepository != null) {
                ldapRepository.destroy();
            }
        }
    }
}
