/*
 * Handles agent-related requests. A resource-domain certificate is stored as the tenant token in
 * OpsInfoPool. Config actions are validated and then submitted to CommandProcessor as an
 * asynchronous CesAgentConfigCommand. The long returned by cesAgentAction is either the command id
 * or an error code of zero or below.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.model.ces.CesAgentRequest;
import com.huawei.bigdata.om.controller.api.model.ces.ResDomainCertificateRequest;
import com.huawei.bigdata.om.controller.api.service.ICesAgentService;
import com.huawei.bigdata.om.controller.ces.CesAgentConfigManager;
import com.huawei.bigdata.om.controller.ces.OpsInfoPool;
import com.huawei.bigdata.om.controller.ces.action.CesAgentConfigCommand;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.command.processor.ProcessorBusyException;
import com.huawei.bigdata.om.controller.command.processor.ProcessorLimitException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CesAgentResource implements ICesAgentService {
    private static final Logger LOG = LoggerFactory.getLogger(CesAgentResource.class);

    @Autowired
    CommandProcessor commandProcessor;

    @Override
    public Boolean refreshCesAgentCertificate(ResDomainCertificateRequest res) {
        LOG.info("update resource domain certificate");
        // A null request, a null certificate or an empty certificate is rejected with false before
        // OpsInfoPool is touched. Otherwise the result of storing the token is returned.
        if (res == null || res.getCertificate() == null || res.getCertificate().isEmpty()) {
            LOG.error("Resource resource domain is empty");
            return false;
        }

        return OpsInfoPool.getInstance().setResourceTenantToken(res.getCertificate());
    }

    @Override
    public long cesAgentAction(CesAgentRequest cesAgentRequest) {
        validData(cesAgentRequest);
        return startCesAgentConfig(cesAgentRequest);
    }

    @Override
    public boolean checkCesAgentCertificate() {
        // True only when the agent is enabled and OpsInfoPool's update flag is also set.
        return CesAgentConfigManager.getInstance().getCesAgentEnable() && OpsInfoPool.getInstance()
                .getUpdateMrsResourceTenantCertificate();
    }

    private void validData(CesAgentRequest cesAgentRequest) {
        // Preconditions throws IllegalArgumentException, so an invalid request fails here and no
        // command is submitted. An action is always required; config may be null or empty only for
        // UNINSTALL.
        Preconditions.checkArgument(cesAgentRequest.getAction() != null, "CesAgentRequest.action is required.");
        Preconditions.checkArgument(cesAgentRequest.getAction() == CesAgentRequest.ActionType.UNINSTALL 
                || (cesAgentRequest.getConfig() != null && !cesAgentRequest.getConfig().isEmpty()),
                "CesAgentRequest.config is required.");
    }

    /**
     * Maps the outcome to the returned id: the processor's id on success, -1 when the processor is
     * busy, -8 when its limit is hit, and 0 for any other exception.
     */
    public long startCesAgentConfig(CesAgentRequest cesAgentRequest){
        long id = 0L;
        try {
            LOG.info("Received CesAgentConfigAction for system .");
            
            CesAgentRequest.ActionType actionType = cesAgentRequest.getAction();
            CesAgentConfigCommand cmd = new CesAgentConfigCommand(actionType, cesAgentRequest.getConfig());
            id = commandProcessor.processMultiAsync(cmd);
            LOG.info("Manager System cmd is created success, id = {}.", id);
        } catch (ProcessorBusyException e) {
            id = -1L;
            LOG.error("Error while process CesAgentConfigAction.", e);
        } catch (ProcessorLimitException e) {
            id = -8L;
            LOG.error("Error while process CesAgentConfigAction.", e);
        } catch (Exception e) {
            id = 0L;
            LOG.error("Exception error while process CesAgentConfigAction.", e);
        } finally {
            LOG.info("Returning Command id {}", id);
        }
        return id;
    }
}
