/*
 * Both operations fetch the agent configuration from SnmpAgentConfigManager and decrypt it, and
 * each throws an InternalServerException when either step yields null. The read blanks the secrets
 * of the decrypted copy and converts it to the API model. The write first converts the request,
 * then merges the stored settings into it and hands the result back to the same manager. It
 * validates status, version and port only when enabling, and any failure while saving becomes an
 * InternalServerException.
 */
package com.huawei.bigdata.om.web.api.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import com.huawei.bigdata.om.northbound.snmp.config.SnmpAgentConfig;
import com.huawei.bigdata.om.northbound.snmp.config.SnmpAgentConfigManager;
import com.huawei.bigdata.om.web.api.consts.SNMPErrorConsts;
import com.huawei.bigdata.om.web.api.converter.SNMPConverter;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.model.snmp.APISNMPConfig;

/**
 * The SNMP northbound settings of REST API v2: reads them from the agent's configuration (secrets
 * blanked) and saves new ones, keeping the stored settings of the SNMP version that is not chosen.
 */
@Service
public class SNMPResourceService
{
    private static final Logger LOG = LoggerFactory.getLogger(SNMPResourceService.class);

    private static final int STATUS_STOP = 0;

    private static final int STATUS_START = 1;

    /**
     * Version codes as the converted config reports them: 1 selects v2c and 3 selects v3. Any
     * other value is rejected when enabling.
     */
    private static final int VERSION_V2C = 1;

    private static final int VERSION_V3 = 3;

    /**
     * Upper bound of the port check; together with the lower check, valid ports run from 1 to
     * 65535.
     */
    private static final int MAX_PORT = 65535;

    /**
     * The settings in force; passphrases and communities come back empty.
     */
    public APISNMPConfig getSnmpConfig()
    {
        SnmpAgentConfig stored = SnmpAgentConfigManager.getInstance().getSnmpAgentConfig();
        if (stored == null)
        {
            LOG.error("Get snmp agent config from memory is null.");
            throw new InternalServerException(SNMPErrorConsts.ERROR_CODE_QUERY_AGENT_CONFIG_EXCEPTION,
                SNMPErrorConsts.ERROR_MESSAGE_QUERY_AGENT_CONFIG_EXCEPTION);
        }
        SnmpAgentConfig config = SnmpAgentConfigManager.getInstance().decryptConfig(stored);
        if (config == null)
        {
            throw new InternalServerException(SNMPErrorConsts.ERROR_CODE_DECRYPT_SNMP_CONFIG_EXCEPTION,
                SNMPErrorConsts.ERROR_MESSAGE_DECRYPT_SNMP_CONFIG_EXCEPTION);
        }
        // Cleared after decryption, so the model returned to the caller carries no passphrase or
        // community.
        config.setAuthPassphrase("");
        config.setPrivPassphrase("");
        config.setReadCommunity("");
        config.setWriteCommunity("");
        return SNMPConverter.convert2APISNMPConfig(config);
    }

    /**
     * Saves new settings. Stopping keeps the stored settings and only changes the status.
     */
    public void modifySNMPConfig(APISNMPConfig apiConfig)
    {
        if (apiConfig == null)
        {
            throw new InvalidParameterException(SNMPErrorConsts.ERROR_CODE_AGENT_CONFIG_IS_NULL_EXCEPTION,
                SNMPErrorConsts.ERROR_MESSAGE_AGENT_CONFIG_IS_NULL_EXCEPTION);
        }
        SnmpAgentConfig config = SNMPConverter.convert2SnmpAgentConfig(apiConfig);
        SnmpAgentConfig stored = SnmpAgentConfigManager.getInstance().getSnmpAgentConfig();
        if (stored == null)
        {
            throw new InternalServerException(SNMPErrorConsts.ERROR_CODE_QUERY_AGENT_CONFIG_EXCEPTION,
                SNMPErrorConsts.ERROR_MESSAGE_QUERY_AGENT_CONFIG_EXCEPTION);
        }
        SnmpAgentConfig decrypted = SnmpAgentConfigManager.getInstance().decryptConfig(stored);
        if (decrypted == null)
        {
            throw new InternalServerException(SNMPErrorConsts.ERROR_CODE_DECRYPT_SNMP_CONFIG_EXCEPTION,
                SNMPErrorConsts.ERROR_MESSAGE_DECRYPT_SNMP_CONFIG_EXCEPTION);
        }
        // Stopping ignores every other field of the request. The stored, decrypted settings are
        // saved again with only the status set to 0, and no version or port check runs.
        if (config.getStatus() == STATUS_STOP)
        {
            config = decrypted;
            config.setStatus(STATUS_STOP);
        }
        else
        {
            // Any status other than 0 or 1 is refused; for example, 2 raises the enable-invalid
            // error.
            if (config.getStatus() != STATUS_START)
            {
                throw new InvalidParameterException(SNMPErrorConsts.ERROR_CODE_ENABLE_INVALID,
                    SNMPErrorConsts.ERROR_MESSAGE_ENABLE_INVALID);
            }
            // For v2c the v3 user, protocols, supported protocol lists and passphrases are taken
            // from the stored settings, whatever the request held.
            if (config.getVersion() == VERSION_V2C)
            {
                config.setAuthPassphrase(decrypted.getAuthPassphrase());
                config.setAuthProtocol(decrypted.getAuthProtocol());
                config.setPrivPassphrase(decrypted.getPrivPassphrase());
                config.setPrivProtocol(decrypted.getPrivProtocol());
                config.setSupportAuthProtocols(decrypted.getSupportAuthProtocols());
                config.setSupportPrivProtocols(decrypted.getSupportPrivProtocols());
                config.setUser(decrypted.getUser());
            }
            else if (config.getVersion() == VERSION_V3)
            {
                // For v3 only the two communities are carried over from the stored settings; every
                // v3 field comes from the request.
                config.setReadCommunity(decrypted.getReadCommunity());
                config.setWriteCommunity(decrypted.getWriteCommunity());
            }
            else
            {
                throw new InvalidParameterException(SNMPErrorConsts.ERROR_CODE_SNMP_CONFIG_VERSION_EXCEPTION,
                    SNMPErrorConsts.ERROR_MESSAGE_SNMP_CONFIG_VERSION_EXCEPTION);
            }
            // Checked after the version merge. For example, port 0 or 70000 fails and 162 passes.
            if (config.getLocalPort() <= 0 || config.getLocalPort() > MAX_PORT)
            {
                throw new InvalidParameterException(SNMPErrorConsts.ERROR_CODE_LOCALPORT_INVALID,
                    SNMPErrorConsts.ERROR_MESSAGE_LOCALPORT_INVALID);
            }
        }
        // Any exception from saving is logged and replaced by the save-config
        // InternalServerException.
        try
        {
            SnmpAgentConfigManager.getInstance().setSnmpAgentConfig(config);
        }
        catch (Exception e)
        {
            LOG.error("Failed to save the snmp agent config.");
            throw new InternalServerException(SNMPErrorConsts.ERROR_CODE_SAVE_SNMP_CONFIG_EXCEPTION,
                SNMPErrorConsts.ERROR_MESSAGE_SAVE_SNMP_CONFIG_EXCEPTION);
        }
    }
}
