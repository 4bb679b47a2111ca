/*
 * Implements the license component's callbacks so it can reach this application. getMediaFileName
 * supplies media file paths from LicFileManager, esn() reads the machine code from the first
 * persisted LicenseEntity, and log() forwards message text to this class's logger; write, read,
 * notify, stateNotify and getPermTempItemChangeList do nothing. The static esn field and its
 * accessors are separate from esn(), which reads the database on every call and never touches that
 * field.
 */
package com.huawei.bigdata.om.controller.license;

import com.adaptivelm.license.alarm.LicAlarmInfo;
import com.adaptivelm.license.callback.LicAlarmNotifyCallback;
import com.adaptivelm.license.callback.LicGetMachineEsnCallback;
import com.adaptivelm.license.callback.LicIOReadCallBack;
import com.adaptivelm.license.callback.LicIOWriteCallback;
import com.adaptivelm.license.callback.LicLogCallback;
import com.adaptivelm.license.callback.LicNodeStateNotifyCallback;
import com.adaptivelm.license.common.LicenseCallbackException;
import com.adaptivelm.license.item.LicItemChangeInfo;
import com.huawei.bigdata.om.controller.persistence.DatabasePersistenceQueryHandler;
import com.huawei.bigdata.om.controller.persistence.entities.LicenseEntity;
import com.huawei.bigdata.om.controller.util.AppContextUtils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * license相关com.adaptivelm.license.callback集合
 */
public class LicAppCallback
        implements LicIOWriteCallback, LicLogCallback, LicIOReadCallBack, LicGetMachineEsnCallback, LicAlarmNotifyCallback,
        LicNodeStateNotifyCallback {
    /**
     * Shared by all instances and handed out through getLog.
     */
    private static final Logger LOG = LoggerFactory.getLogger(LicAppCallback.class);

    /**
     * Static, so one value is shared across all instances; it starts empty and is changed only
     * through setEsn.
     */
    private static String esn = "";

    public static String getEsn() {
        return esn;
    }

    public static void setEsn(String esn) {
        LicAppCallback.esn = esn;
    }

    public static Logger getLog() {
        return LOG;
    }

    /**
     * 获取license媒体文件的地址
     * 
     * @param iType 媒体文件类型 0 - 安全媒体文件；1 - 安全媒体文件使用记录状态文件
     * @return 文件路径字符串
     * @see com.adaptivelm.license.callback.LicIOReadCallBack#getMediaFileName(int)
     */
    @Override
    public String getMediaFileName(int iType) {
        LicFileManager licFileManager = new LicFileManager();
        // Type 1 passes a fixed argument of 1 to getUsedFilePathName; any type other than 0 or 1
        // gets an empty string, not null.
        switch (iType) {
            case 0:
                return licFileManager.getSafeMediaPathName();
            case 1:
                return licFileManager.getUsedFilePathName(1);
            default:
                return "";
        }
    }

    /**
     * 获取机器码
     * 
     * @return 机器码字符串
     * @see com.adaptivelm.license.callback.LicGetMachineEsnCallback#esn()
     */
    @Override
    public String esn() {
        // No caching: each call performs a fresh database query through queryandInsertEsn.
        return queryandInsertEsn();
    }

    /**
     * Only reads the stored machine code; nothing is written to the database here, and the log
     * line merely reports that it is missing.
     */
    public String queryandInsertEsn() {
        // The handler is looked up by bean name, so the application context must already be up and
        // the bean must be of this type, or the cast fails.
        DatabasePersistenceQueryHandler persistenceQueryHandler = (DatabasePersistenceQueryHandler) AppContextUtils
                .getBean("persistenceQueryHandler");
        String localEsn = null;
        List<LicenseEntity> licenseEntityList = persistenceQueryHandler.getLicenseEntity();
        if (null != licenseEntityList && CollectionUtils.isNotEmpty(licenseEntityList)) {
            // Only the first entity is consulted; any further rows are ignored.
            LicenseEntity licenseEntity = licenseEntityList.get(0);
            localEsn = licenseEntity.getEsn();
        }
        // Null and empty are both normalised to null, so callers need only a null check for "no
        // machine code".
        if (StringUtils.isEmpty(localEsn)) {
            LOG.info("esn is empty,need to insert esn to database.");
            localEsn = null;
        }
        return localEsn;
    }

    /**
     * 写媒体文件到本地文件 暂时无需读写IO，此方法为空
     * 
     * @param type 特殊类型，预留
     * @param buf 媒体文件写入buffer
     * @param offSet 无效字段
     * @see com.adaptivelm.license.callback.LicIOWriteCallback#write(int, byte[], long)
     */
    @Override
    public void write(int type, byte[] buf, long offSet) {

    }

    /**
     * license.jar记录log接口实现
     * 
     * @param logLevel log级别
     * @param inputLog log内容
     * @see com.adaptivelm.license.callback.LicLogCallback#log(String, String)
     */
    @Override
    public void log(String logLevel, String inputLog) {
        // Every message is logged at warn, whatever logLevel says.
        LOG.warn(inputLog);
    }

    @Override
    public byte[] read(int type, long len, long offset) {
        // Always returns null, whatever type, length or offset is asked for.
        return null;
    }

    @Override
    public void notify(long alarmType, LicAlarmInfo alarmInfo) throws LicenseCallbackException {

    }

    @Override
    public void stateNotify(long oldState, long newState) {

    }

    @Override
    public void getPermTempItemChangeList(List<LicItemChangeInfo> itemChangeList)
            throws LicenseCallbackException {

    }
}
