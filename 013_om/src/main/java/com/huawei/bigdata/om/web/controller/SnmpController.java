/*
 * Serves GET and POST on /snmp/config.do for the SNMP agent settings held by the
 * SnmpAgentConfigManager singleton. A save checks the license and the stored config, then merges
 * the request with the decrypted stored config so the fields of the other SNMP version are kept.
 * It validates the result and hands it to the manager. Validation runs from
 * checkValidSnmpAgentConfig into a version-specific check and from there into the trap target
 * check. Each check throws IllegalParameterException with a resource id as its message, which the
 * save turns into a localized error. A query returns the decrypted config with its passphrases and
 * community strings blanked.
 */
package com.huawei.bigdata.om.web.controller;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.maintenance.ParameterCheck;
import com.huawei.bigdata.om.northbound.snmp.config.SnmpAgentConfig;
import com.huawei.bigdata.om.northbound.snmp.config.SnmpAgentConfigManager;
import com.huawei.bigdata.om.northbound.snmp.config.TrapTarget;
import com.huawei.bigdata.om.northbound.snmp.constdefinition.AuthProtocolEnum;
import com.huawei.bigdata.om.northbound.snmp.constdefinition.PrivProtocolEnum;
import com.huawei.bigdata.om.northbound.snmp.util.MibUtil;
import com.huawei.bigdata.om.northbound.snmp.util.SnmpUtil;
import com.huawei.bigdata.om.web.constant.IllegalParameterException;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.util.WebProperty;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttributes;

/**
 * SNMP agent configuration controller.
 *
 */

@Controller
@RequestMapping("/snmp")
@SessionAttributes("webClient")
@EnableAsync
public class SnmpController extends BaseController {
    private static final Logger LOG = LoggerFactory.getLogger(SnmpController.class);

    /**
     * Upper bound on an NMS symbol's length; isValidTrapTargets rejects anything longer.
     */
    private static final int NMS_SYMBOL_LENGTH_MAX = 255;

    /**
     * The lower bound is exclusive and the upper inclusive, so checkValidSnmpAgentConfig accepts
     * local ports 1025 through 65535.
     */
    private static final int VALID_PORT_MIN = 1024;

    private static final int VALID_PORT_MAX = 65535;

    /**
     * save snmp agent config.
     *
     * @param snmpAgentConfig snmpAgentConfig
     * @param request HttpServletRequest
     * @return Response
     */
    @RequestMapping(value = "/config.do", method = RequestMethod.POST)
    @ResponseBody
    public Response saveSnmpAttribute(@RequestBody SnmpAgentConfig snmpAgentConfig, HttpServletRequest request) {
        LOG.debug("Enter save snmp attribute.");

        // Starts as failed with error code 1, so each early return reports failure without setting
        // these again. Only the success path at the end switches to 0 and COMPLETE.
        Response response = new Response();
        response.setState(State.FAILED);
        response.setErrorCode(1);
        String lan = WebUtils.getLanFromCookies(request);

        // The license check comes before everything else, including the null check on the body.
        if (!WebUtils.isLicValid(controllerClient)) {
            LOG.error("License is invalid.Please import a new license.");
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }
        if (snmpAgentConfig == null) {
            LOG.error("The snmpAgentConfig of arguments is null.");
            response.setErrorDescription(lan, "RESID_OM_SNMP_0001");
            return response;
        }

        // The stored config is needed on every path. It supplies the whole config when status is 0
        // and the other version's fields otherwise.
        SnmpAgentConfig tempSnmpAgentConfig = SnmpAgentConfigManager.getInstance().getSnmpAgentConfig();
        if (null == tempSnmpAgentConfig) {
            LOG.error("Get snmp agent config from memory is null.");
            response.setErrorDescription(lan, "RESID_OM_SNMP_0002");
            return response;
        }
        SnmpAgentConfig decryptSnmpAgentConfig =
                SnmpAgentConfigManager.getInstance().decryptConfig(tempSnmpAgentConfig);
        if (decryptSnmpAgentConfig == null) {
            LOG.error("Failed to decrypt snmp agent config from memory config.");
            response.setErrorDescription(lan, "RESID_OM_SNMP_0002");
            return response;
        }

        int status = snmpAgentConfig.getStatus();
        // With status 0 the rest of the request is ignored: the stored decrypted config is saved
        // back with status 0, and no validation runs.
        if (status == 0) {
            snmpAgentConfig = decryptSnmpAgentConfig;
            snmpAgentConfig.setStatus(status);
        } else {
            int version = snmpAgentConfig.getVersion();
            // Version 1 is the community-based path that checkSnmpV2cConfig validates. The
            // user-based settings are copied from the stored config so that saving in this version
            // does not drop them.
            if (version == 1) {

                // keep the stored snmpv3 settings
                snmpAgentConfig.setAuthPassphrase(decryptSnmpAgentConfig.getAuthPassphrase());
                snmpAgentConfig.setAuthProtocol(decryptSnmpAgentConfig.getAuthProtocol());
                snmpAgentConfig.setPrivPassphrase(decryptSnmpAgentConfig.getPrivPassphrase());
                snmpAgentConfig.setPrivProtocol(decryptSnmpAgentConfig.getPrivProtocol());
                snmpAgentConfig.setSupportAuthProtocols(decryptSnmpAgentConfig.getSupportAuthProtocols());
                snmpAgentConfig.setSupportPrivProtocols(decryptSnmpAgentConfig.getSupportPrivProtocols());
                snmpAgentConfig.setUser(decryptSnmpAgentConfig.getUser());

            } else if (version == 3) {
                // Version 3 keeps the stored community strings, for the same reason.
                snmpAgentConfig.setReadCommunity(decryptSnmpAgentConfig.getReadCommunity());
                snmpAgentConfig.setWriteCommunity(decryptSnmpAgentConfig.getWriteCommunity());

            } else {
                // Any other version fails here, before validation, with the same resource id that
                // validation would use.
                LOG.error("The snmpAgentConfig version={} is invalid.", version);
                response.setErrorDescription(lan, "RESID_OM_SNMP_0003");
                return response;
            }

            try {
                // Validation also changes the request object: it replaces both supported-protocol
                // lists and, for version 3, fills empty trap communities.
                checkValidSnmpAgentConfig(snmpAgentConfig);
            } catch (Exception e) {
                response.setState(State.FAILED);
                // IllegalParameterException messages are resource ids, which setErrorDescription
                // resolves for the language taken from the cookies.
                response.setErrorDescription(lan, e.getMessage());
                return response;
            }
        }

        try {
            // Any error from the manager is logged without details and reported with the generic
            // resource id.
            SnmpAgentConfigManager.getInstance().setSnmpAgentConfig(snmpAgentConfig);
        } catch (Exception e) {
            LOG.error("Failed to set snmp attribute.");
            response.setErrorDescription(lan, "RESID_OM_SNMP_0002");
            return response;
        }

        response.setErrorCode(0);
        response.setState(State.COMPLETE);

        LOG.debug("Leave save snmp attribute.");

        return response;
    }

    /**
     * check valid snmp agent config.
     *
     * @param snmpAgentConfig snmp agent config
     */
    private void checkValidSnmpAgentConfig(SnmpAgentConfig snmpAgentConfig) throws IllegalParameterException {
        // ToCheck status
        int status = snmpAgentConfig.getStatus();
        // Only 0 and 1 pass. Because the save skips validation for status 0, only status 1 gets
        // through here from that path.
        if (status != 1 && status != 0) {
            LOG.error("The snmpAgentConfig status={} is invalid.", status);
            throw new IllegalParameterException("RESID_OM_SNMP_0004");
        }

        // ToCheck List<String> SupportAuthProtocols
        List<String> authProtocols = AuthProtocolEnum.getAllAuthProtocolNames();
        // Both supported lists are overwritten with every enum name before the version checks.
        // checkSnmpV3Config therefore validates against the full enum lists, not against lists the
        // client sent or that were stored.
        snmpAgentConfig.setSupportAuthProtocols(authProtocols);

        // ToCheck List<String> SupportPrivProtocols
        List<String> privProtocols = PrivProtocolEnum.getAllPrivProtocolNames();
        snmpAgentConfig.setSupportPrivProtocols(privProtocols);

        // ToCheck version
        int version = snmpAgentConfig.getVersion();
        // Version 1 goes to the community checks and version 3 to the user-based checks. The
        // general checks below run only if those pass.
        if (version == 1) {
            checkSnmpV2cConfig(snmpAgentConfig);
        } else if (version == 3) {
            checkSnmpV3Config(snmpAgentConfig);
        } else {
            LOG.error("The snmpAgentConfig version={} is invalid.", version);
            throw new IllegalParameterException("RESID_OM_SNMP_0003");
        }

        // ToCheck localIp localPort retryCount timeout dispatcherThreads
        String localIp = snmpAgentConfig.getLocalIp();
        int localPort = snmpAgentConfig.getLocalPort();
        int retryCount = snmpAgentConfig.getRetryCount();
        int timeout = snmpAgentConfig.getTimeout();
        int dispatcherThreads = snmpAgentConfig.getNumDispatcherThreads();

        if (StringUtils.isEmpty(localIp) || !ParameterCheck.getInstance().isValidIPForClassABC(localIp)) {
            LOG.error("The snmpAgentConfig localIp={} is invalid.", StringHelper.replaceBlank(localIp));
            throw new IllegalParameterException("RESID_OM_SNMP_0018");
        } else {
            String wsFloatIpTmp = WebProperty.getWebPropertyReader().getWebFloatIp();
            String wsFloatIp = StringUtils.isEmpty(wsFloatIpTmp) ? "127.0.0.1" : wsFloatIpTmp;
            if (!wsFloatIp.equalsIgnoreCase(localIp)) {
                LOG.error("The snmpAgentConfig localIp={} is invalid.", StringHelper.replaceBlank(localIp));
                throw new IllegalParameterException("RESID_OM_SNMP_0018");
            }
        }

        // Example: 1024 fails because the lower test uses <=, while 1025 and 65535 pass and 65536
        // fails.
        if (localPort <= VALID_PORT_MIN || localPort > VALID_PORT_MAX) {
            LOG.error("The snmpAgentConfig localPort={} is invalid.", localPort);
            throw new IllegalParameterException("RESID_OM_SYSLOG_0005");
        }

        // Retry count, timeout and dispatcher threads cannot be changed: only 0, 1000 and 5 are
        // accepted, so a client must send exactly these values.
        if (retryCount != 0) {
            LOG.error("The snmpAgentConfig retryCount={} is invalid.", retryCount);
            throw new IllegalParameterException("RESID_OM_SNMP_0019");
        }
        if (timeout != 1000) {
            LOG.error("The snmpAgentConfig timeout={} is invalid.", timeout);
            throw new IllegalParameterException("RESID_OM_SNMP_0020");
        }
        if (dispatcherThreads != 5) {
            LOG.error("The snmpAgentConfig dispatcherThreads={} is invalid.", dispatcherThreads);
            throw new IllegalParameterException("RESID_OM_SNMP_0021");
        }
    }

    /**
     * Validates the user-based settings. Both protocols must be among the supported names just set
     * by checkValidSnmpAgentConfig. The user and both passphrases must pass
     * SnmpUtil.checkSnmpPrivacy, and the two passphrases must differ from each other and from the
     * user. Each failure throws its own resource id, in the order the checks appear.
     */
    private void checkSnmpV3Config(SnmpAgentConfig snmpAgentConfig) throws IllegalParameterException {
        // check snmpv3 , authProtocol
        List<String> authProtocols = snmpAgentConfig.getSupportAuthProtocols();
        String authProtocol = snmpAgentConfig.getAuthProtocol();
        if (!authProtocols.contains(authProtocol)) {
            LOG.error("The snmpAgentConfig authProtocol={} is invalid.", StringHelper.replaceBlank(authProtocol));
            throw new IllegalParameterException("RESID_OM_SNMP_0012");
        }

        // privProtocol
        List<String> privProtocols = snmpAgentConfig.getSupportPrivProtocols();
        String privProtocol = snmpAgentConfig.getPrivProtocol();
        if (!privProtocols.contains(privProtocol)) {
            LOG.error("The snmpAgentConfig privProtocol={} is invalid.", StringHelper.replaceBlank(privProtocol));
            throw new IllegalParameterException("RESID_OM_SNMP_0013");
        }

        // authPassphrase
        String authPassphrase = snmpAgentConfig.getAuthPassphrase();
        boolean isValidAuthPassphrase = SnmpUtil.checkSnmpPrivacy(authPassphrase);
        if (!isValidAuthPassphrase) {
            LOG.error("The snmpAgentConfig authPassphrase is invalid.");
            throw new IllegalParameterException("RESID_OM_SNMP_0014");
        }

        // privPassphrase
        String privPassphrase = snmpAgentConfig.getPrivPassphrase();
        boolean isValidPrivPassphrase = SnmpUtil.checkSnmpPrivacy(privPassphrase);
        if (!isValidPrivPassphrase) {
            LOG.error("The snmpAgentConfig privPassphrase is invalid.");
            throw new IllegalParameterException("RESID_OM_SNMP_0015");
        }

        // check authPassphrase cannot equal privPassphrase
        if (authPassphrase.equals(privPassphrase)) {
            LOG.error("The values of Auth passphrase and Privacy passphrase cannot be the same.");
            throw new IllegalParameterException("RESID_OM_SNMP_0016");
        }

        // user Name
        String user = snmpAgentConfig.getUser();
        boolean isValidUser = SnmpUtil.checkSnmpPrivacy(user);
        if (!isValidUser) {
            LOG.error("The snmpAgentConfig user is invalid.");
            throw new IllegalParameterException("RESID_OM_SNMP_0017");
        }
        // authPassphrase cannot equal user or its reverse
        if (authPassphrase.equals(user) || authPassphrase.equals(StringUtils.reverse(user))) {
            LOG.error("The snmpAgentConfig authPassphrase is invalid,authPassphrase must be different from username.");
            throw new IllegalParameterException("RESID_OM_SNMP_0014");
        }

        // check privPassphrase cannot equal user
        if (privPassphrase.equals(user) || privPassphrase.equals(StringUtils.reverse(user))) {
            LOG.error("The snmpAgentConfig privPassphrase is invalid,privPassphrase must be different from username.");
            throw new IllegalParameterException("RESID_OM_SNMP_0015");
        }

        // trap targets check
        List<TrapTarget> trapTargets = snmpAgentConfig.getTrapTargets();
        if (null != trapTargets && !trapTargets.isEmpty()) {
            // amend TrapCommunity
            amendV3TrapTargets(trapTargets, user);
            isValidTrapTargets(trapTargets);
        }
    }

    /**
     * Validates the community-based settings: both community strings must pass
     * SnmpUtil.checkSnmpPrivacy. Trap targets, if any, are checked with their communities as sent,
     * because nothing fills them on this path, so an empty trap community fails here.
     */
    private void checkSnmpV2cConfig(SnmpAgentConfig snmpAgentConfig) throws IllegalParameterException {
        // check version for snmpv2c
        int version = snmpAgentConfig.getVersion();
        if (version != 1) {
            LOG.error("The snmpAgentConfig version={} is invalid.", version);
            throw new IllegalParameterException("RESID_OM_SNMP_0003");
        }
        // readCommunity
        String readCommunity = snmpAgentConfig.getReadCommunity();
        boolean isValidRc = SnmpUtil.checkSnmpPrivacy(readCommunity);
        if (!isValidRc) {
            LOG.error("The snmpAgentConfig readCommunity is invalid.");
            throw new IllegalParameterException("RESID_OM_SNMP_0005");
        }

        // writeCommunity
        String writeCommunity = snmpAgentConfig.getWriteCommunity();
        boolean isValidWc = SnmpUtil.checkSnmpPrivacy(writeCommunity);
        if (!isValidWc) {
            LOG.error("The snmpAgentConfig writeCommunity is invalid.");
            throw new IllegalParameterException("RESID_OM_SNMP_0006");
        }

        // trap targets check
        List<TrapTarget> trapTargets = snmpAgentConfig.getTrapTargets();
        if (null != trapTargets && !trapTargets.isEmpty()) {
            isValidTrapTargets(trapTargets);
        }
    }

    private void amendV3TrapTargets(List<TrapTarget> trapTargets, String user) {
        for (TrapTarget tmp : trapTargets) {
            // Only null or empty communities are replaced; a community that is already set is
            // kept.
            if (StringUtils.isEmpty(tmp.getTrapCommunity())) {
                tmp.setTrapCommunity(user);
            }
        }
    }

    /**
     * check valid trap targets check.
     *
     * @param trapTargets List<TrapTarget>
     */
    private void isValidTrapTargets(Collection<TrapTarget> trapTargets) throws IllegalParameterException {
        // Accepts one to ten targets. Both callers skip the call for null or empty lists, so from
        // them only a list longer than ten fails here.
        if (null == trapTargets || trapTargets.isEmpty() || trapTargets.size() > 10) {
            LOG.error("The snmpAgentConfig is invalid.");
            throw new IllegalParameterException("RESID_OM_SNMP_0007");
        }

        // Collects the symbols seen so far to reject repeats. With symbols "a", "b", "a", the
        // third target fails with RESID_OM_SNMP_0008.
        Set<String> nmsSymbols = new HashSet<String>();

        for (TrapTarget tmp : trapTargets) {
            String nmsSymbol = tmp.getNmsSymbol();
            if (nmsSymbols.contains(nmsSymbol) || StringUtils.isEmpty(nmsSymbol)
                    || nmsSymbol.length() > NMS_SYMBOL_LENGTH_MAX) {
                LOG.error("The snmpAgentConfig nmsSymbol={} is invalid.", StringHelper.replaceBlank(nmsSymbol));
                throw new IllegalParameterException("RESID_OM_SNMP_0008");
            }

            String targetIp = tmp.getHostIp();
            // Target hosts get the same class A, B or C check as the local IP, but no float IP
            // match.
            if (StringUtils.isEmpty(targetIp) || !ParameterCheck.getInstance().isValidIPForClassABC(targetIp)) {
                LOG.error("The snmpAgentConfig targetIp={} is invalid.", StringHelper.replaceBlank(targetIp));
                throw new IllegalParameterException("RESID_OM_SNMP_0009");
            }

            int port = tmp.getPort();
            // Target port validity is left to MibUtil.checkInetPort rather than to the local-port
            // range above.
            if (!MibUtil.checkInetPort(port)) {
                LOG.error("The snmpAgentConfig targetPort={} is invalid.", port);
                throw new IllegalParameterException("RESID_OM_SNMP_0010");
            }

            String trapCommunity = tmp.getTrapCommunity();
            if (StringUtils.isEmpty(trapCommunity)) {
                LOG.error("The snmpAgentConfig trapCommunity is invalid.");
                throw new IllegalParameterException("RESID_OM_SNMP_0011");
            }

            // A symbol is recorded only after every check on its target passes; a failing target
            // throws before this point.
            nmsSymbols.add(tmp.getNmsSymbol());
        }
    }

    /**
     * get snmp agent config.
     *
     * @param request request
     * @return RESTResponse<SnmpAgentConfig>
     */
    @RequestMapping(value = "/config.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<SnmpAgentConfig> querySnmpAttribute(HttpServletRequest request) {
        LOG.debug("Enter query snmp attribute.");

        RESTResponse<SnmpAgentConfig> resp = new RESTResponse<SnmpAgentConfig>();
        String lan = WebUtils.getLanFromCookies(request);

        // Unlike the save, the query does no license check.
        SnmpAgentConfig snmpAgentConfigtmp = SnmpAgentConfigManager.getInstance().getSnmpAgentConfig();
        if (null == snmpAgentConfigtmp) {
            resp.setErrorDescription(lan, "RESID_OM_SNMP_0001");
            resp.setState(State.FAILED);
        } else {
            LOG.info("the values of the datas back the web like passphrase is not null,set null");
            SnmpAgentConfig snmpAgentConfig = SnmpAgentConfigManager.getInstance().decryptConfig(snmpAgentConfigtmp);
            // This early return logs its own leave message; the other paths share the one at the
            // end.
            if (snmpAgentConfig == null) {
                LOG.error("Failed to decrypt snmp agent config from memory config.");
                resp.setErrorDescription(lan, "RESID_OM_SNMP_0002");
                resp.setState(State.FAILED);
                LOG.debug("Leave query snmp attribute.");
                return resp;
            }
            // The secrets are blanked to empty strings before the config is returned. The user,
            // protocols and trap targets are returned as decrypted.
            snmpAgentConfig.setAuthPassphrase("");
            snmpAgentConfig.setPrivPassphrase("");
            snmpAgentConfig.setReadCommunity("");
            snmpAgentConfig.setWriteCommunity("");
            resp.setResObj(snmpAgentConfig);
            resp.setState(State.COMPLETE);
        }

        LOG.debug("Leave query snmp attribute.");
        return resp;
    }
}
