/*
 * Serves REST tool endpoints: host discovery through the controller Client, encryption of a
 * plaintext with CrypterUtil, listing name services, uploading a private key file, checking a
 * remote node, and reloading the CSRF filter's URL whitelist. discoverHosts first base64-decodes
 * the OS password when the request is flagged as encoded, checks that password, then branches on
 * the action. NEW starts discovery and returns a command id, QUERY converts a stored result, and
 * STOP ends a run. Each failing Client call is wrapped in an InternalServerException carrying a
 * code specific to that step.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.node.NodeDiscoveryResult;
import com.huawei.bigdata.om.controller.api.model.DiscoveryDefinition;
import com.huawei.bigdata.om.controller.api.model.NameServicesInfoList;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.web.api.converter.ClusterModelConverter;
import com.huawei.bigdata.om.web.api.converter.HostConverter;
import com.huawei.bigdata.om.web.api.converter.SessionConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.model.client.APIDownloadClientToRemote;
import com.huawei.bigdata.om.web.api.model.client.APIUploadPrivateKeyFile;
import com.huawei.bigdata.om.web.api.model.cluster.APIAllClusterNameServices;
import com.huawei.bigdata.om.web.api.model.tool.APICharsEncryptRequest;
import com.huawei.bigdata.om.web.api.model.tool.APICharsEncryptResponse;
import com.huawei.bigdata.om.web.api.model.tool.APIHostDiscoverRequest;
import com.huawei.bigdata.om.web.api.model.tool.APIHostDiscoverResponse;
import com.huawei.bigdata.om.web.api.model.tool.APIHostDiscoverState;
import com.huawei.bigdata.om.web.api.model.tool.APISynchroWhiteurlResponse;
import com.huawei.bigdata.om.web.api.service.ClusterResourceService;
import com.huawei.bigdata.om.web.api.service.NodeResourceService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.security.CheckCSRFFilter;
import com.huawei.hadoop.security.crypter.CrypterUtil;

import io.swagger.annotations.ApiParam;

import java.net.UnknownHostException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class ToolsController implements IToolsController {
    private static final Logger LOG = LoggerFactory.getLogger(ToolsController.class);

    /**
     * Client used for the discovery calls and for listing name services.
     */
    @Autowired
    private Client controllerClient;

    @Autowired
    private NodeResourceService nodeResourceService;

    @Autowired
    private ClusterResourceService clusterService;

    @ResponseStatus(HttpStatus.ACCEPTED)
    @Override
    public APIHostDiscoverResponse discoverHosts(@ApiParam("主机发现请求") @RequestBody APIHostDiscoverRequest hostDiscoverRequest) {
        boolean isEncoded = APIContextUtil.getIsEncoded();
        // Decoding has to happen before checkOsPassword, so the check sees the plain password and
        // not its base64 form.
        reconstructDiscoverRequest(isEncoded, hostDiscoverRequest);

        // The password is checked for every action, including QUERY and STOP, before the action is
        // looked at.
        nodeResourceService.checkOsPassword(hostDiscoverRequest.getOsPassword());

        // NEW builds a discovery definition from the request and starts discovery, which answers
        // 202 with the new command id.
        if (hostDiscoverRequest.getAction() == APIHostDiscoverRequest.APIHostDiscoverAction.NEW) {
            DiscoveryDefinition discoveryDefinition = HostConverter.convert2DiscoveryDefinition(hostDiscoverRequest);
            long commandId;
            try {
                commandId = controllerClient.discoverNodes(discoveryDefinition);
            } catch (Exception e) {
                LOG.error("Error exists.", e);
                throw new InternalServerException("20-5000001", "RESID_OM_API_TOOLS_0006");
            }

            // The new command id goes to the node resource service before it is returned to the
            // caller.
            nodeResourceService.processCommandId(commandId);
            APIHostDiscoverResponse response = new APIHostDiscoverResponse();
            response.setCommandId(commandId);
            return response;
        } else if (hostDiscoverRequest.getAction() == APIHostDiscoverRequest.APIHostDiscoverAction.QUERY) {
            NodeDiscoveryResult nodeDiscoveryResult;
            try {
                nodeDiscoveryResult = controllerClient.queryNodeDiscoveryResult(hostDiscoverRequest.getId());
            } catch (Exception e) {
                LOG.error("Error exists.", e);
                throw new InternalServerException("20-5000002", "RESID_OM_API_TOOLS_0007");
            }
            // Values in the result are corrected before conversion, so the API response carries
            // the corrected values.
            nodeResourceService.correctValuesForResult(nodeDiscoveryResult);
            try {
                return HostConverter.convert2APIHostDiscoverResponse(nodeDiscoveryResult);
            } catch (UnknownHostException e) {
                LOG.error("Error exists.", e);
                throw new InternalServerException("04-4000010", "RESID_OM_API_INSTANCE_0010");
            }
        } else if (hostDiscoverRequest.getAction() == APIHostDiscoverRequest.APIHostDiscoverAction.STOP) {
            CommandProfile profile;
            try {
                profile = controllerClient.stopDiscovery(hostDiscoverRequest.getId());
            } catch (Exception e) {
                LOG.error("Error exists.", e);
                throw new InternalServerException("20-5000003", "RESID_OM_API_TOOLS_0008");
            }
            APIHostDiscoverResponse response = new APIHostDiscoverResponse();
            response.setCommandId(profile.getId());
            response.setState(APIHostDiscoverState.STOPPED);
            return response;
        } else {
            // Any other action value, including a missing one, is rejected as an invalid parameter
            // with code 20-4000001.
            LOG.error("Invalid Action, action is {}", hostDiscoverRequest.getAction());
            throw new InvalidParameterException("20-4000001", "RESID_OM_API_TOOLS_0001");
        }
    }

    // The OS password arrives base64-encoded when the request is flagged as encoded.
    private void reconstructDiscoverRequest(boolean isEncoded, APIHostDiscoverRequest hostDiscoverRequest) {
        // The request is changed in place; when the flag is false the password is left exactly as
        // received.
        if (isEncoded) {
            hostDiscoverRequest.setOsPassword(SessionConverter.base64Decode(hostDiscoverRequest.getOsPassword()));
        }
    }

    @ResponseStatus(HttpStatus.ACCEPTED)
    @Override
    public APICharsEncryptResponse charsEncrypt(@ApiParam(value = "明文加密", required = true) @RequestBody
    APICharsEncryptRequest charsEncryptRequest) {
        APICharsEncryptResponse response = new APICharsEncryptResponse();
        String plainText = charsEncryptRequest.getPlainText();
        // StringUtils.isEmpty rejects both null and "", so no empty value ever reaches the
        // crypter.
        if (StringUtils.isEmpty(plainText)) {
            LOG.error("Invalid plaintext");
            // The same code is passed as both the error code and the description key.
            throw new InvalidParameterException("20-4000006", "20-4000006");
        }
        // Only the ciphertext is returned; the plaintext is never placed in the response.
        String cipherText = CrypterUtil.encrypt(plainText);
        response.setCipherText(cipherText);
        return response;
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIAllClusterNameServices getNameService() {
        // Name services for every cluster come from the controller Client in one call and are
        // converted to a single API object.
        List<NameServicesInfoList> nameServiceList = controllerClient.getNameService();
        return ClusterModelConverter.convert2APIAllClusterNameServices(nameServiceList);
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APIUploadPrivateKeyFile uploadPrivateKey(@RequestParam("file") MultipartFile file) {
        // The multipart file is handed straight to the cluster service, which builds the upload
        // result.
        return clusterService.uploadPrivateKeyFile(file);
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Override
    public void checkRemote(@ApiParam(value = "远端节点信息", required = true) @RequestBody APIDownloadClientToRemote remote) {
        // The remote node is checked with an empty string as the second argument; success is shown
        // only by the 204 status.
        nodeResourceService.checkRemote(remote, "");
    }

    @ResponseStatus(HttpStatus.OK)
    @Override
    public APISynchroWhiteurlResponse synchroWhiteUrl() {
        LOG.info("Begin to enter syschro whiteUrl.");
        APISynchroWhiteurlResponse response = new APISynchroWhiteurlResponse();
        try {
            HttpServletRequest httpRequest = APIContextUtil.getHttpServletRequest();
            // The CSRF filter instance is looked up through the current request's servlet context,
            // and its whitelist is reloaded.
            CheckCSRFFilter checkCSRFFilter = CheckCSRFFilter.getInstance(httpRequest.getServletContext());
            checkCSRFFilter.updateWhiteUrl();
            response.setSynchroStatus(true);
        } catch (Exception ex) {
            // Any failure is reported through synchroStatus false while the status stays 200, so
            // callers must check the flag and not the HTTP status.
            response.setSynchroStatus(false);
            LOG.error("syschro whiteUrl failed.");
        }
        LOG.info("syschro whiteUrl end.");
        return response;
    }
}
