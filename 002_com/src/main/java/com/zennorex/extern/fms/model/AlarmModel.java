package com.zennorex.extern.fms.model;

import com.zennorex.fms.service.alarm.store.NoAllocator;
import com.zennorex.fms.service.alarm.struct.AlarmCategory;
import com.zennorex.fms.service.alarm.struct.ClearType;
import com.zennorex.fms.service.alarm.util.AlarmConstant;
import com.zennorex.fms.service.alarm.util.CommonHelp;
import com.zennorex.fms.service.main.FmsModule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.log.AppLogger;

/**
 * Alarm record passed between queue, cache and database. equals and hashCode use svAlarmId, svDn,
 * svLocationInfo, svMoc and iAlarmLevel. Every field is an int or a String, which is why the
 * shallow clone gives an independent copy.
 */
public class AlarmModel implements Serializable,Cloneable {

    private static final AppLogger LOGGER = AppLogger.getInstance(AlarmModel.class);

    /**
     * Serial number.
     */
    private static final long serialVersionUID = -2286144139667745902L;
    
    /**
     * Product ID.
     */
    private int iProductId = -1;

    /**
     * Sequence identifier of the alarm.
     */
    private String svSequenceNo = "";

    /**
     * Serial number of the alarm.
     */
    private int iSerialNo = 0;
    
    /**
     * Unique serial number of the alarm.
     */
    private int iGlobalSn = 0;

    /**
     * Synchronization number.
     */
    private int iSyncNo = 0;

    /**
     * Alarm code.
     */
    private String svAlarmId = "";

    /**
     * Alarm name.
     */
    private String svAlarmName = "";

    /**
     * Alarm category.
     */
    private int iAlarmCategory = -1;
    
    /**
     * Alarm level.
     */
    private int iAlarmLevel = -1;

    /**
     * Last alarm level.
     */
    private int iLastAlarmLevel = -1;
    
    /**
     * Time when the last alarm is reported.
     */
    private String dtLastAlarmTime = null;

    /**
     * Type of clearing an alarm.
     */
    private int iClearType = -1;

    /**
     * Generation time.
     */
    private String dtOccurTime = null;

    /**
     * Clearance time.
     */
    private String dtClearTime = null;

    /**
     * Update time.
     */
    private String dtUpdateTime = null;

    /**
     * Confirmation time.
     */
    private String dtConfirmTime = null;
    
    /**
     * Time when the alarm is received.
     */
    private String dtArrivedTime = null;

    /**
     * Name of the user who clears the alarm.
     */
    private String svClearAlarmUserName = null;

    /**
     * Confirmation flag of a current alarm.
     */
    private int iConfirmState = -1;

    /**
     * Name of the user who confirms the alarm.
     */
    private String svConfirmUserName = null;

    /**
     * URN to which the alarm belongs.
     */
    private String svDn = " ";

    /**
     * Alarm location information.
     */
    private String svLocationInfo = " ";

    /**
     * Supplementary information.
     */
    private String svAdditionalInfo = "";

    /**
     * Alarm cause.
     */
    private String svAlarmCause = " ";

    /**
     * MO type of the alarm source.
     */
    private int iMoType = -1;

    /**
     * Flag showing that different-source alarms enter the alarm incoming
     * queue.
     */
    private int iDiffSourceAlarmIntoInQueue = 0;

    /**
     * Event type.
     */
    private String svEventType = "";

    /**
     * Alarm to be displayed.
     */
    private int iDisplay = 0;

    /**
     * Northbound interface flag.
     */
    private int iNbi = 0;

    /**
     * Whether it can be automatically cleared.
     */
    private int iIsAutoClear = 1;

    /**
     * Number of repetitions.
     */
    private int iRepeatTimes = 0;

    /**
     * Whether it is a root cause alarm.
     */
    private int iRootCauseAlarmIndicator = 0;

    /**
     * Master alarm sequence number.
     */
    private String svRootCauseSeqNo = " ";

    /**
     * Master alarm serial No.
     */
    private String svRootCauseSerialNo = " ";

    /**
     * OMU backup status.
     */
    private int iBackupState = 1;

    /**
     * Alarm pid.
     */
    private int iPid = -1;

    /**
     * Parameter alarm additional buffer.
     */
    private String svParamBuffer = "";

    /**
     * Parameter alarm additional buf length.
     */
    private int iParamBufferLen = -1;

    /**
     * Special alarm status flag.
     */
    private int iSpecialAlarmStatus = 0;

    /**
     * Operation description and comment.
     */
    private String svShortComment = " ";

    /**
     * Comment time.
     */
    private String dtCommentTime = null;

    /**
     * Comment operator.
     */
    private String svCommentOperator = " ";

    /**
     * Whether the ME statistics is affected when the alarm source is lost.
     */
    private int iAffectOpFlag = 0;

    /**
     * FMA IP.
     */
    private String svFmaip = "";

    /**
     * FMA port.
     */
    private int iFmaport = 0;

    /**
     * Alarm source MOC.
     */
    private String svMoc = "";
    
    /**
     * Parsing flag.
     */
    private int iParse = -1;
    
    /**
     * Confirmation flag.
     */
    private int iWsconfirm = -1;
    
    /**
     * Update flag.
     */
    private int iUpdateFlag = 0;
    
    /**
     * Count.
     */
    private int count = 0;
    
    
    /**
     * Object.clone copies every field. Ints and Strings need no deeper copy. A field of a mutable
     * type added later would be shared between original and clone.
     */
    @Override
    public AlarmModel clone() throws CloneNotSupportedException {
        return (AlarmModel) super.clone();
    }

    /**
     * @return the primary key that identifies an alarm by alarmid, locationinfo,
     * 	moc and urn.
     */
    public String getAlarmKey() {
        // Uses the same fields as equals except iAlarmLevel. Two alarms that differ only in level
        // share a key but are not equal. A null field is concatenated as "null".
        return svAlarmId + svLocationInfo + svMoc + svDn;
    }

    /**
     * @return hash code of svAlarmId, svDn, svLocationInfo, svMoc and iAlarmLevel.
     */
    private int generateHashCode() {
        // Must cover exactly the fields compared in equals and secondCheck, or equal objects could
        // hash differently. A null field contributes 0.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((svAlarmId == null) ? 0 : svAlarmId.hashCode());
        result = prime * result + ((svDn == null) ? 0 : svDn.hashCode());
        result = prime * result + ((svLocationInfo == null) ? 0 : svLocationInfo.hashCode());
        result = prime * result + ((svMoc == null) ? 0 : svMoc.hashCode());
        result = prime * result + iAlarmLevel;
        return result;
    }

    public String getSvSequenceNo() {
        return svSequenceNo;
    }

    public void setSvSequenceNo(String svSequenceNo) {
        this.svSequenceNo = svSequenceNo;
    }

    public int getISerialNo() {
        return iSerialNo;
    }

    public void setISerialNo(int serialNo) {
        this.iSerialNo = serialNo;
    }

    public int getIGlobalSn() {
        return iGlobalSn;
    }

    public void setIGlobalSn(int globalSn) {
        this.iGlobalSn = globalSn;
    }

    public int getISyncNo() {
        return iSyncNo;
    }

    public void setISyncNo(int syncNo) {
        this.iSyncNo = syncNo;
    }

    public String getSvAlarmId() {
        return svAlarmId;
    }

    public void setSvAlarmId(String svAlarmId) {
        this.svAlarmId = svAlarmId;
    }

    public String getSvAlarmName() {
        return svAlarmName;
    }

    public void setSvAlarmName(String svAlarmName) {
        this.svAlarmName = svAlarmName;
    }

    public int getIAlarmCategory() {
        return iAlarmCategory;
    }

    public void setIAlarmCategory(int alarmCategory) {
        this.iAlarmCategory = alarmCategory;
    }

    public int getIAlarmLevel() {
        return iAlarmLevel;
    }

    public void setIAlarmLevel(int alarmLevel) {
        this.iAlarmLevel = alarmLevel;
    }

    public int getILastAlarmLevel() {
        return iLastAlarmLevel;
    }

    public void setILastAlarmLevel(int iLastAlarmLevel) {
        this.iLastAlarmLevel = iLastAlarmLevel;
    }
    
    public String getDtLastAlarmTime() {
        return dtLastAlarmTime;
    }

    public void setDtLastAlarmTime(String dtLastAlarmTime) {
        this.dtLastAlarmTime = dtLastAlarmTime;
    }

    public int getIClearType() {
        return iClearType;
    }

    public void setIClearType(int clearType) {
        this.iClearType = clearType;
    }

    public String getSvDn() {
        return svDn;
    }

    public void setSvDn(String urn) {
        this.svDn = urn;
    }

    public String getSvLocationInfo() {
        return svLocationInfo;
    }

    public void setSvLocationInfo(String svLocationInfo) {
        this.svLocationInfo = svLocationInfo;
    }

    public String getSvAdditionalInfo() {
        return svAdditionalInfo;
    }

    public void setSvAdditionalInfo(String svAdditionalInfo) {
        this.svAdditionalInfo = svAdditionalInfo;
    }

    public String getSvAlarmCause() {
        return svAlarmCause;
    }

    public void setSvAlarmCause(String svAlarmCause) {
        this.svAlarmCause = svAlarmCause;
    }

    public int getIMoType() {
        return iMoType;
    }

    public void setIMoType(int type) {
        this.iMoType = type;
    }

    public int getIDiffSourceAlarmIntoInQueue() {
        return iDiffSourceAlarmIntoInQueue;
    }

    public void setIDiffSourceAlarmIntoInQueue(int iDiffSourceAlarmIntoInQueue) {
        this.iDiffSourceAlarmIntoInQueue = iDiffSourceAlarmIntoInQueue;
    }

    public String getSvEventType() {
        return svEventType;
    }

    public void setSvEventType(String svEventType) {
        this.svEventType = svEventType;
    }

    public int getIDisplay() {
        return iDisplay;
    }

    public void setIDisplay(int display) {
        this.iDisplay = display;
    }

	public int getINbi() {
        return iNbi;
    }

    public void setINbi(int nbi) {
        this.iNbi = nbi;
    }

    public int getIIsAutoClear() {
        return iIsAutoClear;
    }

    public void setIIsAutoClear(int autoClear) {
        this.iIsAutoClear = autoClear;
    }

    public int getIRepeatTimes() {
        return iRepeatTimes;
    }

    public void setIRepeatTimes(int repeatTimes) {
        this.iRepeatTimes = repeatTimes;
    }

    public String getSvRootCauseSeqNo() {
        return svRootCauseSeqNo;
    }

    public void setSvRootCauseSeqNo(String svRootCauseSeqNo) {
        this.svRootCauseSeqNo = svRootCauseSeqNo;
    }

	public int getIBackupState() {
        return iBackupState;
    }

    public void setIBackupState(int backupState) {
        this.iBackupState = backupState;
    }

	public int getISpecialAlarmStatus() {
        return iSpecialAlarmStatus;
    }

    public void setISpecialAlarmStatus(int specialAlarmStatus) {
        this.iSpecialAlarmStatus = specialAlarmStatus;
    }

	public int getIAffectOpFlag() {
        return iAffectOpFlag;
    }

    public void setIAffectOpFlag(int affectOpFlag) {
        this.iAffectOpFlag = affectOpFlag;
    }

	public String getSvFmaip() {
        return svFmaip;
    }

    public void setSvFmaip(String svFmaip) {
        this.svFmaip = svFmaip;
    }

	public int getiFmaport() {
        return iFmaport;
    }

    public void setiFmaport(int fmaport) {
        this.iFmaport = fmaport;
    }

	public int getIRootCauseAlarmIndicator() {
        return iRootCauseAlarmIndicator;
    }

    public void setIRootCauseAlarmIndicator(int rootCauseAlarmIndicator) {
        this.iRootCauseAlarmIndicator = rootCauseAlarmIndicator;
    }

	public String getSvClearAlarmUserName() {
        return svClearAlarmUserName;
    }

    public void setSvClearAlarmUserName(String svClearAlarmUserName) {
        this.svClearAlarmUserName = svClearAlarmUserName;
    }

    public int getIProductId() {
        return iProductId;
    }

    public void setIProductId(int productId) {
        this.iProductId = productId;
    }

	public String getSvRootCauseSerialNo() {
        return svRootCauseSerialNo;
    }

    public void setSvRootCauseSerialNo(String svRootCauseSerialNo) {
        this.svRootCauseSerialNo = svRootCauseSerialNo;
    }

	public int getIConfirmState() {
        return iConfirmState;
    }

    public void setIConfirmState(int confirmState) {
        this.iConfirmState = confirmState;
    }

	public String getSvConfirmUserName() {
        return svConfirmUserName;
    }

    public void setSvConfirmUserName(String svConfirmUserName) {
        this.svConfirmUserName = svConfirmUserName;
    }

	public int getIPid() {
        return iPid;
    }

    public void setIPid(int pid) {
        this.iPid = pid;
    }

	public String getSvParamBuffer() {
        return svParamBuffer;
    }

    public void setSvParamBuffer(String svParamBuffer) {
        this.svParamBuffer = svParamBuffer;
    }

	public int getIParamBufferLen() {
        return iParamBufferLen;
    }

    public void setIParamBufferLen(int paramBufferLen) {
        this.iParamBufferLen = paramBufferLen;
    }

	public String getSvShortComment() {
        return svShortComment;
    }

    public void setSvShortComment(String svShortComment) {
        this.svShortComment = svShortComment;
    }

	public String getSvCommentOperator() {
        return svCommentOperator;
    }

    public void setSvCommentOperator(String svCommentOperator) {
        this.svCommentOperator = svCommentOperator;
    }

	public String getDtOccurTime() {
        return dtOccurTime;
    }

    public void setDtOccurTime(String dtOccurTime) {
        this.dtOccurTime = dtOccurTime;
    }

	public String getDtClearTime() {
        return dtClearTime;
    }

    public void setDtClearTime(String dtClearTime) {
        this.dtClearTime = dtClearTime;
    }

	public String getDtUpdateTime() {
        return dtUpdateTime;
    }

    public void setDtUpdateTime(String dtUpdateTime) {
        this.dtUpdateTime = dtUpdateTime;
    }

	public String getDtConfirmTime() {
        return dtConfirmTime;
    }

    public void setDtConfirmTime(String dtConfirmTime) {
        this.dtConfirmTime = dtConfirmTime;
    }

	public String getDtArrivedTime() {
        return dtArrivedTime;
    }

    public void setDtArrivedTime(String dtArrivedTime) {
        this.dtArrivedTime = dtArrivedTime;
    }

	public String getDtCommentTime() {
        return dtCommentTime;
    }

    public void setDtCommentTime(String dtCommentTime) {
        this.dtCommentTime = dtCommentTime;
    }

	public String getSvMoc() {
        return svMoc;
    }

    public void setSvMoc(String svMoc) {
        this.svMoc = svMoc;
    }

	public int getIParse() {
        return iParse;
    }

    public void setIParse(int parse) {
        this.iParse = parse;
    }

    public void setIWsconfirm(int confirm) {
        this.iWsconfirm = confirm;
    }
    
    public int getIWsconfirm() {
        return iWsconfirm;
    }

	public int getIUpdateFlag() {
        return iUpdateFlag;
    }

    public void setIUpdateFlag(int value) {
        this.iUpdateFlag = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Kept in line with equals. Changing one without the other breaks hash-based collections.
        return generateHashCode();
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // AlarmModel.
        if (getClass() != obj.getClass()) {
            return false;
        }
        AlarmModel other = (AlarmModel) obj;
        if (svAlarmId == null) {
            if (other.svAlarmId != null) {
                return false;
            }
        } else if (!svAlarmId.equals(other.svAlarmId)) {
            return false;
        }
        if (svDn == null) {
            if (other.svDn != null) {
                return false;
            }
        } else if (!svDn.equals(other.svDn)) {
            return false;
        }
        // Comparison continues with location info, moc and level.
        return this.secondCheck(other);
    }

    /**
     * Goes on to check basic properties.
     * @param other other alarm.
     * @return true:equals false:not equals.
     */
    private boolean secondCheck(AlarmModel other) {
        if (svLocationInfo == null) {
            if (other.svLocationInfo != null) {
                return false;
            }
        } else if (!svLocationInfo.equals(other.svLocationInfo)) {
            return false;
        }
        if (svMoc == null) {
            if (other.svMoc != null) {
                return false;
            }
        } else if (!svMoc.equals(other.svMoc)) {
            return false;
        }
        // Level takes part in equality, so the same alarm reported at another severity is a
        // distinct element in sets and maps.
        if (iAlarmLevel != other.iAlarmLevel) {
            return false;
        }
        return true;
    }

    /**
     * Checks if two alarms are equal.
     * @param alarmModel alarm object.
     * @return true if two alarms are equal otherwise false.
     */
    public boolean equalsAlarm(AlarmModel alarmModel) {
        // Stricter than equals: occur time, category, sequence number and trimmed additional info
        // must also match before equals runs. A null argument throws NullPointerException here.
        if (dtOccurTime == null) {
            if (alarmModel.dtOccurTime != null) {
                return false;
            }
        } else if (!(dtOccurTime.equals(alarmModel.dtOccurTime))) {
            return false;
        }
        if (iAlarmCategory != alarmModel.iAlarmCategory) {
            return false;
        }
        if (svSequenceNo == null) {
            if (alarmModel.svSequenceNo != null) {
                return false;
            }
        } else if (!svSequenceNo.equals(alarmModel.svSequenceNo)) {
            return false;
        }
        // Compared after trim, so leading or trailing whitespace is ignored. A null on one side
        // matches only a null on the other.
        if (svAdditionalInfo == null) {
            if (alarmModel.svAdditionalInfo != null) {
                return false;
            }
        } else if (alarmModel.svAdditionalInfo == null
                || !svAdditionalInfo.trim().equals(alarmModel.svAdditionalInfo.trim())) {
            return false;
        }

        return this.equals(alarmModel);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(svSequenceNo).append(",");
        sb.append(iSerialNo).append(",");
        sb.append(iSyncNo).append(",");
        sb.append(svAlarmId).append(",");
        sb.append(iAlarmCategory).append(",");
        sb.append(iAlarmLevel).append(",");
        sb.append(svAlarmCause).append(",");
        sb.append(dtOccurTime).append(",");
        sb.append(dtClearTime).append(",");
        sb.append(svMoc).append(",");
        sb.append(svDn).append(",");
        sb.append(svLocationInfo).append(",");
        sb.append(svAdditionalInfo).append("]");
        return sb.toString();
    }

    /**
     * Gets an AlarmModel object from an input AlarmModel with attributes cleared,
     * using the current time in seconds as clear time.
     * @param username clear username.
     * @return cleared alarm entity.
     */
    public AlarmModel convertToClearModel(String username) {
        // Builds a manual clear from a clone and leaves this alarm unchanged. Returns null only
        // when cloning fails. Clear and arrival time are epoch seconds as text; integer division
        // truncates, so 12345 ms becomes "12".
        AlarmModel clearModel = cloneAlarmModel();
        if (null != clearModel) {
            clearModel.setISyncNo(NoAllocator.getInstance().allocateAlarmSyncNo());
            clearModel.setIAlarmCategory(AlarmCategory.CLEAR.getValue());
            // The last alarm time is the update time if one was recorded, otherwise the occur
            // time.
            clearModel.setDtLastAlarmTime((null == dtUpdateTime) ? dtOccurTime : this.dtUpdateTime);
            // Marked manual whatever clear type the source alarm had.
            clearModel.setIClearType(ClearType.MANUAL.getValue());
            clearModel.setSvClearAlarmUserName(username);
            Date date = new Date();
            long curSystemTime = date.getTime();
            curSystemTime = curSystemTime / (long)AlarmConstant.CONST_INT_1000.intValue();
            String strTime = Long.toString(curSystemTime);
            clearModel.setDtClearTime(strTime);
            clearModel.setDtArrivedTime(strTime);
        }
        return clearModel;
    }
    
    /**
     * Gets an AlarmModel object from an input AlarmModel with attributes cleared.
     * @param clearTime clear time.
     * @param username clear username.
     * @return cleared alarm entity.
     */
    public AlarmModel convertToClearModel(String clearTime, String username) {
        // Same as the other overload, but the caller's clear time is used as given for both clear
        // and arrival time, with no format check.
        AlarmModel clearModel = cloneAlarmModel();
        if (null != clearModel) {
            clearModel.setISyncNo(NoAllocator.getInstance().allocateAlarmSyncNo());
            clearModel.setIAlarmCategory(AlarmCategory.CLEAR.getValue());
            clearModel.setDtLastAlarmTime((null == dtUpdateTime) ? dtOccurTime : this.dtUpdateTime);
            clearModel.setIClearType(ClearType.MANUAL.getValue());
            clearModel.setSvClearAlarmUserName(username);
            clearModel.setDtClearTime(clearTime);
            clearModel.setDtArrivedTime(clearTime);
        }
        return clearModel;
    }
     
    /**
     * Obtains the clone of the alarm item.
     * @return alarm data cloned.
     */
    public AlarmModel cloneAlarmModel() {
        // The class implements Cloneable, so Object.clone does not throw here. The null return is
        // reached only if that changes.
        AlarmModel alarmModel = null;
        try {
            alarmModel = this.clone();
        }catch (CloneNotSupportedException e) {
            LOGGER.error("[fms] CloneNotSupportedException", e);
            return null;
        }
        return alarmModel;
    }

    /**
     * Assigns configured attribute values to parameters.
     * @param alarmDefinition configured alarm entity.
     */
    public void fillAlarmModelByTbl(AlarmDefinition alarmDefinition) {
        // -1 is the unset default, so a level reported with the alarm is kept and only a missing
        // one comes from the definition.
        if (-1 == iAlarmLevel) {
            this.iAlarmLevel = alarmDefinition.getIAlarmSeverity();
        }
        
        // trimToEmpty turns a null definition value into "" rather than null.
        this.svEventType = StringUtils.trimToEmpty(alarmDefinition.getSvEventType());

        // Auto-clear flag and MO type are overwritten unconditionally, unlike the level.
        this.iIsAutoClear = alarmDefinition.getIAutoClear();
        this.svAlarmName = StringUtils.trimToEmpty(alarmDefinition.getSvAlarmEnName());

        this.iMoType = alarmDefinition.getIMoType();
    }

    /**
     * Assigns fixed attribute values to parameters.
     */
    public void fillAlarmModelByDef() {
        // Overwrites these fields with fixed values whatever was set before. The arrival time is
        // stamped at call time.
        this.dtArrivedTime = CommonHelp.getUTCTime();

        this.iDisplay = -1;

        this.iNbi = 1;

        this.iParse = 1;
        
        this.iWsconfirm = 0;

        this.iRepeatTimes = 0;

        this.iRootCauseAlarmIndicator = 0;

        // Yields "0", replacing the single-space default.
        this.svRootCauseSeqNo = StringUtils.trim(String.valueOf(0));

        this.iPid = 0;

        this.iSpecialAlarmStatus = 0;

        this.iAffectOpFlag = 0;
        
        // Set to 0 although the field default is 1.
        this.iBackupState = 0;
    }
    
    /**
     * allocate serial No and sync No.
     */
    public synchronized void allocNo() {
        // The lock is on this instance only. It keeps one model's two numbers from interleaving
        // with another call on the same model, not allocation across models.
        this.iSerialNo = NoAllocator.getInstance().allocateAlarmSerialNo();
        this.iSyncNo = NoAllocator.getInstance().allocateAlarmSyncNo();
    }
    
    /**
     * If the same alarm is repeatedly reported in the database, 
     * only the serial number, sync number, category and display flag need to be updated.
     * @param matchDbAlarm the alarm in database which matches the active alarm.
     */
    public void updateAlarmFromDB(AlarmModel matchDbAlarm) {
        // Keeps the stored serial number so the repeat maps onto the existing record. Only the
        // sync number is newly allocated.
        this.iSerialNo = matchDbAlarm.getISerialNo();
        this.iSyncNo = NoAllocator.getInstance().allocateAlarmSyncNo();
        this.iAlarmCategory = AlarmCategory.UPDATE.getValue();
        this.iDisplay = matchDbAlarm.getIDisplay();
    }
    
    
    /**
     * If the same alarm is repeatedly reported in the cache, 
     * the alarm level, additional info, occur time, cause, sequence number,
     * arrived time, sync number and category need to be updated.
     * @param curActAlarm the alarm in cache which matches the active alarm.
     */
    public void updateAlarmFromCache(AlarmModel curActAlarm) {
        // Changes iAlarmLevel, which feeds equals and hashCode. Remove this model from any
        // hash-based collection before calling and re-add it after.
        this.iAlarmLevel = curActAlarm.getIAlarmLevel();
        this.svAdditionalInfo = curActAlarm.getSvAdditionalInfo();
        this.iSyncNo = NoAllocator.getInstance().allocateAlarmSyncNo();
        this.iAlarmCategory = AlarmCategory.UPDATE.getValue();
        this.dtOccurTime = curActAlarm.getDtOccurTime();
        this.svAlarmCause = curActAlarm.getSvAlarmCause();
        this.svSequenceNo = curActAlarm.getSvSequenceNo();
        this.dtArrivedTime = curActAlarm.getDtArrivedTime();
    }
    
    /**
     * Determine whether is a new clear alarm that has not been cleared.
     * @param matchDbAlarm the alarm in database which matched with the clear alarm.
     * @return true:a new clear alarm that has not been cleared, false:duplicate clear alarm
     */
    public boolean isClearedAlarm(AlarmModel matchDbAlarm) {
        // A new clear needs NORMAL clear type and matching id, location, moc and dn. Level must
        // also match only when alarm updates are disabled. Null key fields on this alarm throw
        // NullPointerException.
        boolean isClearFlag = (this.iClearType == ClearType.NORMAL.getValue()) 
                && (this.svAlarmId.equals(matchDbAlarm.getSvAlarmId()))
                && (this.svLocationInfo.equals(matchDbAlarm.getSvLocationInfo()))
                && (this.svMoc.equals(matchDbAlarm.getSvMoc()))
                && (this.svDn.equals(matchDbAlarm.getSvDn()));
        if (!FmsModule.getInstance().isEnableUpdateAlarm()) {
            isClearFlag = isClearFlag && (this.iAlarmLevel == matchDbAlarm.getIAlarmLevel());
        }
        return isClearFlag;
    }
    
    /**
     * Determines whether is an active alarm matching the clear alarm.
     * @param alarm the clear alarm who match with the active alarm.
     * @return true:matched successfully, false:not matched
     */
    public boolean matchActiveAlarm(AlarmModel alarm) {
        // This alarm must still have DEFAULT clear type. Level is not compared, so a clear matches
        // an active alarm of any severity.
        boolean isMatchedFlag = (this.iClearType == ClearType.DEFAULT.getValue()) 
                && (this.svAlarmId.equals(alarm.getSvAlarmId()))
                && (this.svLocationInfo.equals(alarm.getSvLocationInfo()))
                && (this.svMoc.equals(alarm.getSvMoc()))
                && (this.svDn.equals(alarm.getSvDn()));
        return isMatchedFlag;
    }
    
    /**
     * Adds the update alarm sql parameters.
     * @param params list to which the sql parameters are added.
     */
    public void getUpdateAlarmParam(List<Object> params) {
        // Appended in this order: clear time, clear type, serial number. The order must match the
        // placeholders of the update statement.
        params.add(this.dtClearTime);
        params.add(this.iClearType);
        params.add(this.iSerialNo);
    }
    
    /**
     * get query alarm sql parameters.
     * @return sql parameters .
     */
    public List<Object> getQueryAlarmParam() {
        // Order is alarm id, location info, moc, dn, matching the field order of getAlarmKey and
        // the placeholders of the query.
        List<Object> params = new ArrayList<>();
        params.add(this.svAlarmId);
        params.add(this.svLocationInfo);
        params.add(this.svMoc);
        params.add(this.svDn);
        return params;
    }
    
    /**
     * update clear alarm info.
     * @param matchDbAlarm update from active alarm.
     */
    public void updateClearAlarm(AlarmModel matchDbAlarm) {
        // active alarm clear time is occur time
        String clearTime = this.dtOccurTime;

        // Takes the serial number from the matched active alarm so the clear applies to that
        // record. Occurrence data, cause, level, additional info and display flag are copied from
        // it as well.
        this.iSyncNo = NoAllocator.getInstance().allocateAlarmSyncNo();
        this.iSerialNo = matchDbAlarm.getISerialNo();
        // Overwrites the incoming occur time. It was saved into clearTime above, so that
        // assignment must stay before this one.
        this.dtOccurTime = matchDbAlarm.getDtOccurTime();
        this.dtClearTime = clearTime;
        this.dtLastAlarmTime = matchDbAlarm.getDtOccurTime();
        this.svAlarmCause = matchDbAlarm.getSvAlarmCause();
        this.iAlarmLevel = matchDbAlarm.getIAlarmLevel();
        this.svAdditionalInfo = matchDbAlarm.getSvAdditionalInfo();
        this.iDisplay = matchDbAlarm.getIDisplay();
    }
}
