/*
 * Checks the settings for saving alarm logs to an SFTP server and raises a platform alarm through
 * an external command. updateSavingCondForOn runs validSaveCond and then checkSftpConn, stops at
 * the first non-zero code and returns it. sendAlarm reads its parameters from a properties file,
 * runs the built sendAlarm command line and waits for the process to end.
 */
package com.zennorex.fms.service.alarm.task;

import com.zennorex.fms.service.alarm.util.AlarmConstant;
import com.zennorex.fms.service.alarm.util.FmsUtil;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import org.wcc.framework.log.AppLogger;

public final class DepositeTaskUtil {
    private static final AppLogger LOGGER = AppLogger.getInstance(DepositeTaskUtil.class);

    private DepositeTaskUtil() {
    };

    /**
     * 告警日志存盘条件设置为打开
     * @param saveConditionMap 配置项信息
     * @return 是否告警打开过程有误
     */
    public static int updateSavingCondForOn(Map<String, String> saveConditionMap) {
        LOGGER.debug("[fms] FmsRpcServiceImpl updateSavingCondForOn enter.");
        // An empty or missing map yields 5 at once, the same code validSaveCond uses for most bad
        // fields.
        if (FmsUtil.isEmpty(saveConditionMap)) {
            LOGGER.error("[fms] saveConditionMap is null or empty.");
            return 5;
        }

        int iRet = validSaveCond(saveConditionMap);

        if (iRet != 0) {
            LOGGER.error("[fms] saveConditionParam is invalid.");
            return iRet;
        }
        
        // 连接Sftp
        int iconnSftpRet = checkSftpConn(saveConditionMap);
        if (0 != iconnSftpRet) {
            LOGGER.error("[fms] saveConditionParam is invalid. cannot connect Sftp or the path is not exist.");
            return iconnSftpRet;
        }
        
        LOGGER.debug("[fms] FmsRpcServiceImpl updateSavingCondForOn leave.");
        return 0;
    }

    /**
    * 连接Sftp
    * @param saveConditionMap 配置项信息
    * @return 是否成功连接至Sftp并且能找到存盘路径
    */
    public static int checkSftpConn(Map<String, String> saveConditionMap) {
        // Opens a test connection with the map's ip, ftpusername, passwd and path on port 22 and
        // returns the code from connection(); callers treat non-zero as failure. It makes no
        // checks of its own, so updateSavingCondForOn calls it only after validSaveCond returns 0.
        SftpTransfer sftpTransfer =
                new SftpTransfer(saveConditionMap.get("ip"), saveConditionMap
                        .get("ftpusername"), saveConditionMap.get("passwd"),
                        22, saveConditionMap.get("path"));
        
        return sftpTransfer.connection();
    }
    
    /**
     * 告警存盘条件校验函数
     * @param saveConditionMap 配置项信息
     * @return 校验结果码
     */
    public static int validSaveCond(Map<String, String> saveConditionMap) {
        LOGGER.debug("[fms] validateSavCond enter.");

        // Fields are checked in the order enable, ip, path, ftpusername, passwd, and the first
        // failure decides the code. Only an ip failure returns 9; every other failure returns 5.
        // enable must be exactly ON or OFF, so lower-case on gives 5.
        String strEnable = saveConditionMap.get("enable");
        if (FmsUtil.isEmpty(strEnable)
                || (!strEnable.equals("ON") && !strEnable.equals("OFF"))) {
            LOGGER.error("[fms] validateSavCond enable is invalid. strEnable:{}", strEnable);
            return 5;
        }
        
        String strIp = saveConditionMap.get("ip");
        if (FmsUtil.isEmpty(strIp) || !FmsUtil.checkIPV4(strIp)) {
            LOGGER.error("[fms] validateSavCond ip is invalid. strIp:{}", strIp);
            return 9;
        }
        
        String strPath = saveConditionMap.get("path");
        // Lengths count chars: a 256-char path passes and a 257-char one returns 5; the user name
        // and password are capped at 20 the same way.
        if (FmsUtil.isEmpty(strPath) || strPath.length() > 256) {
            LOGGER.error("[fms] validateSavCond path is invalid.");
            return 5;
        }
        
        String strUsername = saveConditionMap.get("ftpusername");
        if (FmsUtil.isEmpty(strUsername) || strUsername.length() > 20) {
            LOGGER.error("[fms] validateSavCond userName is invalid. strUsername:{}", strUsername);
            return 5;
        }
        
        String strPasswd = saveConditionMap.get("passwd");
        if (FmsUtil.isEmpty(strPasswd) || strPasswd.length() > 20) {
            return 5;
        }      
        
        LOGGER.debug("[fms] validateSavCond leave.");
        return 0;
    }
    
    /**
     * 发送告警
     * @param alarmType 0 故障 1 故障清除
     * @return 告警发送是否成功
     */
    public static boolean sendAlarm(int alarmType) {
        LOGGER.info("[fms] sendAlarm enter. alarmType:{}", alarmType);
        Map<String, String> alarmParamMap = FmsUtil
                .loadProperties(System.getenv("OMS_DATA_PATH") + "/fms/alarmConfig.properties");

        // If the config gives an empty map, no command is run and true is returned.
        if (FmsUtil.isEmpty(alarmParamMap)) {
            LOGGER.warn("[fms] no need to send alarm. alarmParamMap:{}.", alarmParamMap);
            return true;
        }

        String hostName = FmsUtil.getHostName();

        StringBuilder commandSB = new StringBuilder();
        // The arguments are, in order: alarm ID, the given alarmType, level, cause, the current
        // time in milliseconds divided by AlarmConstant.CONST_INT_1000, MOC, the host name twice,
        // and the additional info. exec(String) splits the line on whitespace, so a config value
        // that contains spaces becomes several arguments.
        commandSB.append(System.getenv("OMS_RUN_PATH") + "/tools/sendAlarm ")
                .append(alarmParamMap.get("deposite_alarmID")).append(" ").append(alarmType)
                .append(" ").append(alarmParamMap.get("deposite_alarmLevel")).append(" ")
                .append(alarmParamMap.get("deposite_alarmCause")).append(" ")
                .append(String.valueOf((new Date().getTime()) / AlarmConstant.CONST_INT_1000)).append(" ")
                .append(alarmParamMap.get("deposite_alarmMoc")).append(" ").append(hostName).append(" ")
                .append(hostName).append(" ").append(alarmParamMap.get("deposite_alarmAdd"));

        LOGGER.warn("[fms] alarm parameter. alarmParamMap:{}.", alarmParamMap);

        Process process;
        try {
            // 运行sendAlarm命令
            process = Runtime.getRuntime().exec(commandSB.toString());

            // 错误和输出信息，防止缓冲区满后进程阻塞
            StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(), System.err);
            StreamGobbler outputGobbler = new StreamGobbler(process.getInputStream(), System.out);

            errorGobbler.start();
            outputGobbler.start();

            // Returns false on a non-zero exit or when starting or waiting for the process throws;
            // it returns true only after a zero exit.
            if (0 != process.waitFor()) {
                LOGGER.error("[fms] exec sendAlarm failed.");
                return false;
            }
        } catch (IOException e) {
            LOGGER.error("[fms] exec sendAlarm failed.");
            return false;
        } catch (InterruptedException e) {
            LOGGER.error("[fms] exec sendAlarm failed.");
            return false;
        }


        LOGGER.info("[fms] sendAlarm leave.");
        return true;
    }
}
