/*
 * Handles the CES agent REST operations declared by ICesAgentController: running an agent action
 * and refreshing the agent certificate. For an action, validParams rejects bad input with
 * InvalidParameterException. The API action enum is then mapped by constant name onto the
 * controller-side CesAgentRequest and sent through the shared Client. The returned command id is
 * handed to ClusterResourceService and then returned in an APIAsyncResponse. A certificate refresh
 * only checks for a non-blank certificate string and forwards it in a ResDomainCertificateRequest.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.model.ces.CesAgentRequest;
import com.huawei.bigdata.om.controller.api.model.ces.ResDomainCertificateRequest;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.ces.APICesAgentCertificate;
import com.huawei.bigdata.om.web.api.model.ces.APICesAgentRequest;
import com.huawei.bigdata.om.web.api.service.ClusterResourceService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class CesAgentController implements ICesAgentController {
    private static final Logger LOG = LoggerFactory.getLogger(CesAgentController.class);

    /**
     * Controller client used by both operations, for the agent action and for the certificate
     * refresh.
     */
    @Autowired
    private Client controllerClient;

    @Autowired
    private ClusterResourceService clusterService;

    /**
     * Validates before building anything, so invalid input never reaches the controller client.
     */
    @Override
    public APIAsyncResponse cesAgentAction(APICesAgentRequest apiCesAgentRequest) {
        validParams(apiCesAgentRequest);

        CesAgentRequest cesAgentRequest = new CesAgentRequest();
        cesAgentRequest.setAction(
                CesAgentRequest.ActionType.valueOf(apiCesAgentRequest.getAction().name()));
        cesAgentRequest.setConfig(apiCesAgentRequest.getConfig());

        // Initialized only so the variable is definitely assigned after the try; the catch always
        // throws, so the zero never reaches processCommandId.
        long commandId = 0;
        try {
            commandId = controllerClient.cesAgentAction(cesAgentRequest);
        } catch (Exception e) {
            LOG.error("", e);
            // Any client failure, checked or unchecked, becomes an InternalServerException
            // carrying an error code and a message resource key.
            throw new InternalServerException("30-4000006", "RESID_OM_API_CES_AGENT_0148");
        }

        // ClusterResourceService processes the id before it is put into the response.
        clusterService.processCommandId(commandId);
        APIAsyncResponse response = new APIAsyncResponse();
        response.setCommandId(commandId);
        return response;
    }

    /**
     * Checks run in order: null request, then null action, then missing config, so each failure
     * reports its own code from 30-4000001 to 30-4000003.
     */
    private void validParams(APICesAgentRequest apiCesAgentRequest) {
        if (apiCesAgentRequest == null) {
            LOG.error("Invalid parameter.");
            throw new InvalidParameterException("30-4000001",
                    "RESID_OM_API_CES_AGENT_0143");
        }

        if (apiCesAgentRequest.getAction() == null) {
            LOG.error("Invalid action type.");
            throw new InvalidParameterException("30-4000002",
                    "RESID_OM_API_CES_AGENT_0144");
        }

        // Enum.valueOf throws IllegalArgumentException if the API action has no identically named
        // ActionType constant, so the two enums must keep matching names.
        CesAgentRequest.ActionType actionType = CesAgentRequest.ActionType.valueOf(apiCesAgentRequest.getAction().name());
        // Only UNINSTALL may come without config; any other action with a null or empty config is
        // rejected.
        if (actionType != CesAgentRequest.ActionType.UNINSTALL) {
            if (apiCesAgentRequest.getConfig() == null || apiCesAgentRequest.getConfig().isEmpty()) {
                LOG.error("Invalid action config.");
                throw new InvalidParameterException("30-4000003",
                        "RESID_OM_API_CES_AGENT_0145");
            }
        }
    }

    /**
     * Rejects a null body with 30-4000004 and a blank certificate with 30-4000005, then forwards
     * only the certificate string and returns nothing.
     */
    @Override
    public void refreshCertificate(APICesAgentCertificate certificate) {
        if (certificate == null) {
            LOG.error("Invalid parameter.");
            throw new InvalidParameterException("30-4000004",
                    "RESID_OM_API_CES_AGENT_0146");
        }

        // isBlank rejects whitespace-only strings such as "  " as well as null and empty ones.
        if (StringUtils.isBlank(certificate.getCertificate())) {
            LOG.error("Invalid certificate.");
            throw new InvalidParameterException("30-4000005",
                    "RESID_OM_API_CES_AGENT_0147");
        }

        ResDomainCertificateRequest resDomainCertificateRequest = new ResDomainCertificateRequest();
        resDomainCertificateRequest.setCertificate(certificate.getCertificate());
        controllerClient.refreshCesAgentCertificate(resDomainCertificateRequest);
    }
}
