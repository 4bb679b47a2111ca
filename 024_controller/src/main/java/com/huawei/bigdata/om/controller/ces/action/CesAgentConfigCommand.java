/*
 * Applies one CES agent action by rewriting the agent properties file and then reloading
 * CesAgentConfigManager. execute marks the command IN_PROGRESS, checks the current enable flag for
 * INSTALL and UNINSTALL, and adds the new flag to the request map. It then passes the map to
 * buildCesAgentConfig, which merges it over the file's current entries, copies the file to a .bak
 * backup and writes the merged result in up to three attempts. Each path ends with SUCCESS or
 * FAILURE status.
 */
package com.huawei.bigdata.om.controller.ces.action;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.model.ces.CesAgentRequest;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.ces.CesAgentConfigManager;
import com.huawei.bigdata.om.controller.command.AbstractCommand;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * CesAgentConfigCommand 修改配置命令类
 */
@Component
@Scope("prototype")
@Qualifier("cesAgentConfigCommand")
public class CesAgentConfigCommand extends AbstractCommand {
    private static final Logger LOG = LoggerFactory.getLogger(CesAgentConfigCommand.class);

    private CesAgentRequest.ActionType actionType;
    private Map<String, String> config;

    /**
     * The map is kept by reference and written to in execute, so it must be mutable, and the
     * caller's map changes too. An UNINSTALL request may come without one (CesAgentResource
     * accepts it): it then gets an empty map.
     */
    public CesAgentConfigCommand(CesAgentRequest.ActionType actionType, Map<String, String> config) {
        this.actionType = actionType;
        this.config = config == null ? new HashMap<>() : config;
    }

    @Override
    public void execute() {
        LOG.info("ces agent action start, ready write conf to file,action={}, conf={}", actionType,
                config.toString());
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
        boolean reConfig = false;
        CesAgentConfigManager configManager = CesAgentConfigManager.getInstance();
        switch (actionType) {
            case INSTALL:
                // When the loaded settings already say enabled, the command reports SUCCESS
                // without touching the file or the backup, so a repeated INSTALL changes nothing.
                if (configManager.getCesAgentEnable()) {
                    LOG.info("install ces agent has been done,Skip current step.");
                    updateStatus(CommandProfile.CommandStatus.SUCCESS);
                    return;
                }
                // Adding the flag makes the map non-empty, so the empty check in
                // buildCesAgentConfig can fail only for RE_CONFIG; this flag is what
                // getCesAgentEnable reads after the reload.
                this.config.put(CesAgentConfigManager.CES_AGENT_ENABLE, "true");
                reConfig = buildCesAgentConfig(this.config);
                break;
            case UNINSTALL:
                if (!configManager.getCesAgentEnable()) {
                    LOG.info("uninstall ces agent has been done,Skip current step.");
                    updateStatus(CommandProfile.CommandStatus.SUCCESS);
                    return;
                }
                this.config.put(CesAgentConfigManager.CES_AGENT_ENABLE, "false");
                reConfig = buildCesAgentConfig(this.config);
                break;
            case RE_CONFIG:
                // RE_CONFIG neither checks nor changes the enable flag unless the request itself
                // carries ces.agent.enable.
                reConfig = buildCesAgentConfig(this.config);
                break;
            default:
                // Reached only for ActionType constants not handled by the cases above.
                updateStatus(CommandProfile.CommandStatus.FAILURE, "Ces agent action type is error");
                return;
        }
        // The in-memory values are reloaded only after the file was written; otherwise the
        // FAILURE set by buildCesAgentConfig stays.
        if (reConfig) {
            CesAgentConfigManager.reloadConfig();
            updateStatus(CommandProfile.CommandStatus.SUCCESS);
        }
    }

    /**
     * 合并并写入新的配置文件，写入前先备份原文件
     *
     * @param config new config entries
     * @return true if the config file was written
     */
    private boolean buildCesAgentConfig(Map<String, String> config) {
        // null cannot come from execute, because the constructor substitutes an empty map; an
        // empty RE_CONFIG request ends here.
        if (config == null || config.isEmpty()) {
            updateStatus(CommandProfile.CommandStatus.FAILURE, "Ces agent config is empty");
            return false;
        }
        // Request entries override file entries with the same key. Example: file {a=1, b=2} plus
        // request {b=3} gives {a=1, b=3}, and no key is removed.
        Properties newConfig = getNewConfig(config);
        LOG.debug("Ces agent new Config {}", config);
        String path = CesAgentConfigManager.getCesAgentConfPath();
        // 备份文件保存在控制器本地
        boolean backupFlag = backupConfig(path);
        if (backupFlag) {
            return false;
        }

        // 失败重试三次，每次间隔6s
        boolean writerFlag = false;
        // The 6 s sleep follows every failed attempt, the third included, so three failures take
        // about 18 s before FAILURE; an interrupt during the sleep is logged and the loop carries
        // on.
        for (int i = 0; i < 3; i++) {
            writerFlag = FileUtil.writeToProperties(newConfig, path);
            if (writerFlag) {
                LOG.info("Write file to local host succeed.");
                break;
            }
            LOG.warn("Write file to local host failed, try again: " + i);
            try {
                Thread.sleep(6000L);
            } catch (InterruptedException e) {
                LOG.warn("Waiting for write file interrupted", e);
            }
        }
        if (!writerFlag) {
            LOG.error("Ces agent config writer local configuration failed.");
            updateStatus(CommandProfile.CommandStatus.FAILURE, "Ces agent config writer local configuration failed.");
        }
        return writerFlag;
    }

    private boolean backupConfig(String path) {
        // The backup sits beside the config file with ".bak" appended, e.g.
        // cesAgentConfig.properties.bak.
        String bakFilePath = path + ".bak";
        boolean bakSuccess = FileUtil.copyFile(path, bakFilePath);
        if (!bakSuccess) {
            LOG.error("Backup config file to local failed.");
            updateStatus(CommandProfile.CommandStatus.FAILURE, "Backup config file to local failed.");
            return true;
        }
        LOG.info("Backup configuration file to local success.");
        return false;
    }

    /**
     * @param config current config
     * @return all config Properties
     */
    private Properties getNewConfig(Map<String, String> config) {
        // When the file is missing or unreadable, the merge starts from empty Properties, so only
        // the request's entries are written.
        Properties old = FileUtil.loadProperties(CesAgentConfigManager.getCesAgentConfPath());
        if (old == null) {
            old = new Properties();
        }
        old.putAll(config);
        return old;
    }

    @Override
    public boolean internalCommand() {
        return true;
    }
}
