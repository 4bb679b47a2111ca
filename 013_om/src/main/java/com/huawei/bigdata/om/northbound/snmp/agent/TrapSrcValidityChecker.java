/*
 * Decides whether a trap source identifier belongs to a configured trap target by comparing it
 * with each target's NMS symbol. The two-argument overload loads the targets from the
 * SnmpAgentConfigManager held by the checker, so each call sees whatever target list the manager
 * returns at that moment.
 */
package com.huawei.bigdata.om.northbound.snmp.agent;

import com.huawei.bigdata.om.northbound.snmp.config.SnmpAgentConfigManager;
import com.huawei.bigdata.om.northbound.snmp.config.TrapTarget;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * trap源校验验证器
 *
 */
public class TrapSrcValidityChecker {

    /** 日志 */
    private static final Logger LOG = LoggerFactory.getLogger(TrapSrcValidityChecker.class);

    /** snmp配置管理，提供配置相关的能力 */
    private SnmpAgentConfigManager configManager;

    /**
     * 构造方法
     * 
     * @param configManager snmp配置管理器
     */
    public TrapSrcValidityChecker(SnmpAgentConfigManager configManager) {
        this.configManager = configManager;
    }

    /**
     * 判断src是否合法的sdp用户<br>
     * <ul>
     * <li>如果src与address其中一个是null，返回false</li>
     * <li>从合法target列表中比较src是否与某个target一致，若是，返回true，否则返回false</li>
     * </ul>
     * 
     * @param src 源标识
     * @param address 源地址
     * @return 是否合法
     */
    public boolean isValidUser(String src, String address) {
        // Delegates with the manager's full target list. The address is used only in log messages
        // and never in the match.
        return isValidUser(src, address, this.configManager.getAllTrapTargets());
    }

    /**
     * 判断src是否合法的sdp用户<br>
     * <ul>
     * <li>如果src与address其中一个是null，返回false</li>
     * <li>从合法target列表中比较src是否与某个target一致，若是，返回true，否则返回false</li>
     * </ul>
     * 
     * @param src 源标识
     * @param address 源地址
     * @param targets 合法target列表
     * @return 是否合法
     */
    public boolean isValidUser(String src, String address, List<TrapTarget> targets) {
        // 参数校验
        if (src == null || address == null) {
            LOG.error("Check params is null");
            return false;
        }
        // targets不能为null
        if (targets != null) {
            // Returns at the first target whose NMS symbol equals src exactly, case included. A
            // target with a null symbol never matches, because src is known to be non-null here.
            for (TrapTarget target : targets) {
                // 从合法target列表中比较src是否与某个target一致
                if (StringUtils.equals(src, target.getNmsSymbol())) {
                    LOG.info("IP {} src {} is legal user", address, src);
                    return true;
                }
            }
        } else {
            // A null list rejects every source, while an empty list falls through to the not-found
            // warning below.
            LOG.error("Check params targets is null, check snmpAgentConfig");
            return false;
        }
        LOG.warn("Not find trap target for search ip {} src {}", address, src);
        return false;
    }
}
