/*
 * Keeps one process-wide SNMP agent configuration in memory and persists it to an XML file under
 * the web home, syncing that file through HaUtil after each successful write. loadSnmpAgentConfig
 * has to run first: it reads the file, or builds defaults and restricts the file's permissions
 * when nothing loads; until then the accessors return null or false. Trap target changes decrypt
 * the held config, edit that object, write it encrypted to XML and only then replace the in-memory
 * field; setSnmpAgentConfig writes the given config first in the same way. All of these steps run
 * inside configLock.
 */
package com.huawei.bigdata.om.northbound.snmp.config;

import com.huawei.bigdata.om.common.utils.HaUtil;
import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.northbound.snmp.constdefinition.AuthProtocolEnum;
import com.huawei.bigdata.om.northbound.snmp.constdefinition.PrivProtocolEnum;
import com.huawei.bigdata.om.web.util.WebProperty;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SnmpAgentConfigManager {
    private static final Logger LOG = LoggerFactory.getLogger(SnmpAgentConfigManager.class);

    /**
     * Created eagerly when the class initialises, so the constructor reads the web home at that
     * moment; getInstance just hands back this object.
     */
    private static SnmpAgentConfigManager instance = new SnmpAgentConfigManager();

    /**
     * Guards snmpAgentConfig: each public read or replacement of that field, and the reload in
     * loadSnmpAgentConfig, runs in a block synchronized on this object.
     */
    private final Object configLock = new Object();

    /**
     * Captured when the singleton is built, which happens during class initialisation, and
     * returned by getSysStartTime.
     */
    private final long systemStartTime = System.currentTimeMillis();

    /**
     * Null until loadSnmpAgentConfig runs. After that it holds the loaded or default config, or
     * the encrypted result of a successful set, add or delete.
     */
    private SnmpAgentConfig snmpAgentConfig;

    private String snmpAgentConfigFilePath = null;

    private SnmpAgentConfigManager() {
        String webHome = WebProperty.getWebPropertyReader().getWebHome();
        // Fixed for the life of the instance; every read and write of the XML file uses this path.
        snmpAgentConfigFilePath =
                webHome + File.separator + "WEB-INF/classes/config/snmpConfig.xml";
    }

    public static SnmpAgentConfigManager getInstance() {
        return instance;
    }

    public long getSysStartTime() {
        return systemStartTime;
    }

    public SnmpAgentConfig getSnmpAgentConfig() {
        // Hands out a clone so callers can't change the held object; returns null before any load.
        synchronized (configLock) {
            if (snmpAgentConfig != null) {
                return snmpAgentConfig.clone();
            }
            return null;
        }

    }

    public void setSnmpAgentConfig(SnmpAgentConfig snmpAgentConfig)
            throws Exception {
        synchronized (configLock) {
            if (snmpAgentConfig == null) {
                LOG.error("Set SnmpAgentConfig failed, cause it's null.");
                return;
            }
            // 写入xml文件
            boolean isSuccess = writeConfigToXml(snmpAgentConfig);
            // A failed write throws before memory is touched, so the held config keeps its old
            // value. The argument is written as given because writeConfigToXml encrypts it itself.
            if (!isSuccess) {
                LOG.error("set snmp config to xml failed.");
                throw new IOException();
            }
            //关闭时内存中只更新状态
            if (snmpAgentConfig.getStatus() == 0) {
                this.snmpAgentConfig.setStatus(0);
            } else {
                // Any non-zero status replaces the whole held config with an encrypted form of the
                // argument.
                this.snmpAgentConfig =
                        snmpAgentConfig.encryptSnmpAgentConfig();
            }
        }

    }

    /**
     *
     * 加密配置信息
     *
     */
    public SnmpAgentConfig encryptconfig(SnmpAgentConfig snmpAgentConfig){
        // Thin wrapper that the trap target methods reach through getInstance() before storing an
        // edited config.
        return snmpAgentConfig.encryptSnmpAgentConfig();
    }

    /**
     * 解密配置信息
     */
    public SnmpAgentConfig decryptConfig(SnmpAgentConfig snmpAgentConfig){
            // Thin wrapper that the trap target methods use to get an editable, decrypted view of
            // the held config.
            return snmpAgentConfig.decryptSnmpAgentConfig();
    }


    /**
     * 设定默认SNMP Agent配置信息
     * @return SnmpAgentConfig
     */
    private SnmpAgentConfig getDefaultSnmpAgentConfig() {
        // Defaults: SNMP version 3, status 0, every known auth and priv protocol allowed, with SHA
        // and AES256 selected, port 20000, 5 dispatcher threads, retry count 0 and timeout 1000.
        SnmpAgentConfig snmpAgentConfigTmp = new SnmpAgentConfig();
        snmpAgentConfigTmp.setVersion(3);
        snmpAgentConfigTmp.setStatus(0);
        //默认支持所有认证协议
        snmpAgentConfigTmp
                .setSupportAuthProtocols(new ArrayList<String>(
                        AuthProtocolEnum.getAllAuthProtocolNames()));
        snmpAgentConfigTmp.setAuthProtocol(AuthProtocolEnum.SHA.getName());
        //默认支持所有加密协议
        snmpAgentConfigTmp.setSupportPrivProtocols(PrivProtocolEnum
                .getAllPrivProtocolNames());
        snmpAgentConfigTmp.setPrivProtocol(PrivProtocolEnum.AES256.getName());
        String wsFlowatIp = WebProperty.getWebPropertyReader().getWebFloatIp();
        String localIp =
                StringUtils.isEmpty(wsFlowatIp) ? "127.0.0.1"
                        : wsFlowatIp;
        snmpAgentConfigTmp.setLocalIp(localIp);
        snmpAgentConfigTmp.setLocalPort(20000);
        snmpAgentConfigTmp
                .setNumDispatcherThreads(5);
        snmpAgentConfigTmp.setRetryCount(0);
        //超时时间
        snmpAgentConfigTmp.setTimeout(1000);

        return snmpAgentConfigTmp;

    }

    /**
     * 添加trapTarget
     */
    public boolean addTrapTarget(TrapTarget trapTarget) {
        // Invalid input is rejected before taking the lock, so a bad request never touches the
        // config.
        if (trapTarget == null || trapTarget.isPropertyNull()) {
            LOG.warn("Add traptarget failed, the trapTarget is invalid.");
            return false;
        }
        synchronized (configLock) {
            if (snmpAgentConfig == null) {
                LOG.warn("Add traptarget failed, the snmpAgentConfig is null.");
                return false;
            }
            // All edits below happen on this decrypted object; the field is reassigned only after
            // the XML write succeeds.
            SnmpAgentConfig snmpAgentConfigTmp = getInstance().decryptConfig(snmpAgentConfig);

            List<TrapTarget> trapTargetList =
                    snmpAgentConfigTmp.getTrapTargets();
            // The cap and the duplicate check apply only when a list already exists. Example: with
            // 10 targets an 11th is refused, and a target whose nmsSymbol matches an existing one
            // is refused even if its other fields differ.
            if (trapTargetList != null) {
                //最多设置10个
                if (trapTargetList.size() >= 10) {
                    LOG.warn("Add traptarget failed, the targets num reached the maximum.");
                    return false;
                }
                // 如果已经存在该NmsSymbol下的trapTarget, 添加失败
                for (TrapTarget tmpTrapTarget : trapTargetList) {
                    if (Objects.equals(trapTarget.getNmsSymbol(),
                            tmpTrapTarget.getNmsSymbol())) {
                        LOG.warn(
                                "Add traptarget failed, the nmsSymbol:{} already exists.",
                                trapTarget.getNmsSymbol());
                        return false;
                    }
                }
                trapTargetList.add(trapTarget);
            } else {
                 // With no list yet, a new one holding just this target is attached to the
                 // decrypted config.
                 trapTargetList = new ArrayList<TrapTarget>();
                 trapTargetList.add(trapTarget);
                 snmpAgentConfigTmp.setTrapTargets(trapTargetList);
            }

            //插入后写入xml的操作需要成功后再更新内存
            boolean isSuccess = writeConfigToXml(snmpAgentConfigTmp);
            // On failure false is returned and snmpAgentConfig keeps its previous value.
            if (!isSuccess) {
                LOG.error("add trap target to xml failed.");
                return false;
            }
            // The edited config is stored encrypted, matching what setSnmpAgentConfig keeps.
            snmpAgentConfig = getInstance().encryptconfig(snmpAgentConfigTmp);
            return true;
        }

    }

    /**
     * 删除trapTarget
     */
    public boolean deleteTrapTarget(String nmsSymbol) {
        // Null and empty symbols are rejected before locking.
        if (StringUtils.isEmpty(nmsSymbol)) {
            LOG.warn("Delete trapTarget failed, the nmsSymbol is null or empty.");
            return false;
        }
        synchronized (configLock) {
            if (snmpAgentConfig == null) {
                LOG.warn("Delete traptarget failed, the snmpAgentConfig is null.");
                return false;
            }
            SnmpAgentConfig snmpAgentConfigTmp = getInstance().decryptConfig(snmpAgentConfig);
            List<TrapTarget> trapTargetList =
                    snmpAgentConfigTmp.getTrapTargets();
            if (trapTargetList == null) {
                LOG.warn("Delete traptarget failed, the trapTargetList is null.");
                return false;
            }

            // Only the first match is removed; targets added through addTrapTarget never share a
            // symbol.
            Iterator<TrapTarget> iter = trapTargetList.iterator();
            while (iter.hasNext()) {
                TrapTarget tmpTrapTarget = iter.next();
                if (Objects.equals(nmsSymbol, tmpTrapTarget.getNmsSymbol())) {
                    iter.remove();

                    // Same order as addTrapTarget: the file is written first and memory is
                    // replaced only if that works.
                    boolean isSuccess = writeConfigToXml(snmpAgentConfigTmp);
                    if (!isSuccess) {
                        LOG.error("delete trap target failed.");
                        return false;
                    }
                    snmpAgentConfig = getInstance().encryptconfig(snmpAgentConfigTmp);
                    return true;
                }
            }
            // Reached only when no target carries the given symbol; nothing is written.
            LOG.warn("Delete traptarget failed, can't find trapTarget by nmsSymbol:{}.", nmsSymbol);
            return false;

        }
    }

    /**
     * 根据nmsSymbol获取trapTarget
     */
    public TrapTarget getTrapTargetByNmsSymbol(String nmsSymbol) {
        if (StringUtils.isEmpty(nmsSymbol)) {
            LOG.warn("Get traptarget failed, the nmsSymbol is null or empty.");
            return null;
        }
        synchronized (configLock) {
            if (snmpAgentConfig == null) {
                LOG.error("Get traptarget failed, the snmpAgentConfig is null.");
                return null;
            }

            // The match is made against the decrypted config's list.
            List<TrapTarget> trapTargetList =
                    getInstance().decryptConfig(snmpAgentConfig).getTrapTargets();
            if (trapTargetList == null) {
                return null;
            }
            for (TrapTarget tmpTrapTarget : trapTargetList) {
                if (Objects.equals(nmsSymbol, tmpTrapTarget.getNmsSymbol())) {
                    return tmpTrapTarget;
                }
            }
            return null;
        }
    }

    /**
     * 获取所有的trapTarget
     */
    public List<TrapTarget> getAllTrapTargets() {
        synchronized (configLock) {
            if (snmpAgentConfig == null) {
                LOG.error("Get traptarget failed, the snmpAgentConfig is null.");
                return null;
            }
            // Checks the held config's list before decrypting, so an absent list gives null rather
            // than an empty list.
            if (snmpAgentConfig.getTrapTargets() == null) {
                return null;
            }
            //创建新对象返回可以防止原先的trapTargets里的添加和删除操作
            return new ArrayList<TrapTarget>(getInstance().decryptConfig(snmpAgentConfig)
                    .getTrapTargets());

        }
    }

    private boolean writeConfigToXml(SnmpAgentConfig snmpAgentConfig) {
        // Callers pass decrypted configs; this encrypts before serialising, so the file holds the
        // encrypted form.
        SnmpAgentConfig encryptSnmpAgentConfig = snmpAgentConfig.encryptSnmpAgentConfig();
        boolean isSuccess = XMLUtils.objectToXml(encryptSnmpAgentConfig, snmpAgentConfigFilePath);
        if (!isSuccess) {
            LOG.error("encrypt snmp agent config write to xml failed.");
            return false;
        } else {
            LOG.info("snmp config write to xml success.");
        }
        //将xml文件也同步到备节点
        HaUtil.syncFile(snmpAgentConfigFilePath);
        return true;
    }

    public void loadSnmpAgentConfig() {
        synchronized (configLock) {
            try {
                // On any exception the field keeps its old value, which is null on a first load,
                // and the default branch below runs.
                snmpAgentConfig = (SnmpAgentConfig) XMLUtils.xmlToObject(snmpAgentConfigFilePath, SnmpAgentConfig.class);
                LOG.info("SnmpAgentConfig is loaded.");
            } catch (FileNotFoundException e) {
                LOG.error("Load snmpAgentConfig failed, cause the file not found.");
            } catch (Exception e) {
                LOG.error("Load snmpAgentConfig failed, cause the file is incorrect.");
            }
            if (snmpAgentConfig == null) {
                LOG.info("load default snmp config.");
                loadDefaultSnmpAgentConfig();
            } else {
                // After a successful load the config is decrypted and rewritten, which re-encrypts
                // it and syncs the file again. A failure is only logged, and memory keeps the
                // loaded object.
                boolean isSuccess = writeConfigToXml(snmpAgentConfig.decryptSnmpAgentConfig());
                if (!isSuccess) {
                    LOG.error("SnmpAgentConfig file is lost,system generate a new file and write to xml failed.");
                } else {
                    LOG.warn("SnmpAgentConfig file is lost. Please check cause though system generate a new file.");
                }

            }
        }

    }

    private void loadDefaultSnmpAgentConfig() {
        // Mode 600 limits the XML file to owner read and write.
        String changeSnmpConfFileCmd="chmod 600 "+snmpAgentConfigFilePath;
        snmpAgentConfig = getDefaultSnmpAgentConfig();
        // A failed write is only logged; the chmod is still attempted and the defaults stay in
        // memory.
        boolean isSuccess = writeConfigToXml(snmpAgentConfig);
        if (!isSuccess) {
            LOG.error("write default snmp config to xml failed.");
        }

        LOG.debug("change snmp file permission command is {}", changeSnmpConfFileCmd);

        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        try {
            process = runtime.exec(changeSnmpConfFileCmd);
            // Both process output streams are drained on their own threads, so the child can't
            // block on a full pipe before waitFor returns.
            StreamGobbler errorCepGobbler = new StreamGobbler(
                process.getErrorStream(), System.err);
            StreamGobbler outCepGobbler =
                new StreamGobbler(process.getInputStream(), System.err);
            errorCepGobbler.start();
            outCepGobbler.start();
            // Exit code 0 is the only value treated as success.
            if (process.waitFor() == 0) {
                LOG.info("change snmp config file permission success.");
            } else {
                LOG.error("change snmp config file permission failed.");
            }
        } catch (IOException e) {
            LOG.error("change snmp config file permission failed, exception is {}", e);
        } catch (InterruptedException e) {
            LOG.error("change snmp config file permission failed, exception is {}", e);
        }

        LOG.info("DefaultSnmpAgentConfig is loaded.");
    }

    /**
     * Copies an input stream to a print stream on its own thread until end of stream; an
     * IOException stops the copy and prints its stack trace.
     */
    class StreamGobbler extends Thread {
        InputStream is;
        PrintStream os;

        StreamGobbler(InputStream is, PrintStream os) {
            this.is = is;
            this.os = os;
        }

        @Override
        public void run() {
            try {
                int readerByte;
                // read() returns -1 at end of stream, which ends the loop and the thread.
                while ((readerByte = is.read()) != -1) {
                    os.write(readerByte);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
