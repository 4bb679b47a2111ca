/*
 * Collects alarm location parameters from every DAO row into two maps, one of Chinese and one of
 * English display names, keyed by alarm id concatenated with pack name. Each row contributes
 * name:type, and rows sharing a key are joined by ';'. The method returns the English map string,
 * <LAN>, then the Chinese map string. It uses the same layout when the DAO is null or returns no
 * rows.
 */
package com.huawei.bigdata.om.controller.persistence;

import com.huawei.bigdata.om.controller.persistence.dao.AlarmLocationinfoDao;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmLocationinfo;

import java.util.List;

/**
 * 加载配置表信息
 * 
 */
public class AlarmLocationinfoResources
{

    /**
     * May be null, in which case no rows are read and both maps are returned with nothing put into
     * them.
     */
    private AlarmLocationinfoDao alarmLocationinfoDao;

    public AlarmLocationinfoResources(AlarmLocationinfoDao alarmLocationinfoDao)
    {
        this.alarmLocationinfoDao = alarmLocationinfoDao;
    }

    public String getAlarmLocationInfo()
    {
        AlarmInfoMap<String, StringBuffer> alarmLocatCHInfoMap = new AlarmInfoMap<String, StringBuffer>();
        AlarmInfoMap<String, StringBuffer> alarmLocatENInfoMap = new AlarmInfoMap<String, StringBuffer>();
        List<AlarmLocationinfo> list = null;

        AlarmLocationinfo alarmLocationinfo;
        if (null != this.alarmLocationinfoDao)
        {
            list = this.alarmLocationinfoDao.retrieveAll();
            if (null != list && list.size() > 0)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    alarmLocationinfo = list.get(i);
                    // Key is id plus pack name with no separator, e.g. id 7 and pack X give 7X;
                    // the Chinese and English maps always use the same key for a row.
                    StringBuffer tempCHMapValue = alarmLocatCHInfoMap.get(alarmLocationinfo.getSvalarmid()
                            + alarmLocationinfo.getSvpackname());
                    StringBuffer tempENMapValue = alarmLocatENInfoMap.get(alarmLocationinfo.getSvalarmid()
                            + alarmLocationinfo.getSvpackname());
                    if (null != tempCHMapValue && tempCHMapValue.length() > 0)
                    {
                        // Extends the stored buffer in place, e.g. rows (7, X, a, 1) and (7, X, b,
                        // 2) give a:1;b:2 under key 7X.
                        tempCHMapValue = tempCHMapValue.append(";")
                                .append(alarmLocationinfo.getSvdispchname()).append(":")
                                .append(alarmLocationinfo.getIparamtype());
                    }
                    else
                    {
                        // A null or zero-length buffer is replaced, so the first entry for a key
                        // carries no leading ';'.
                        tempCHMapValue = new StringBuffer(alarmLocationinfo.getSvdispchname()).append(":").append(
                        		alarmLocationinfo.getIparamtype());
                    }
                    alarmLocatCHInfoMap.put(alarmLocationinfo.getSvalarmid() + alarmLocationinfo.getSvpackname(),
                    		tempCHMapValue);

                    if (null != tempENMapValue && tempENMapValue.length() > 0)
                    {
                        tempENMapValue = tempENMapValue.append(";")
                                .append(alarmLocationinfo.getSvdispenname()).append(":")
                                .append(alarmLocationinfo.getIparamtype());
                    }
                    else
                    {
                        tempENMapValue = new StringBuffer(alarmLocationinfo.getSvdispenname())
                                .append(":").append(alarmLocationinfo.getIparamtype());
                    }
                    alarmLocatENInfoMap.put(alarmLocationinfo.getSvalarmid() + alarmLocationinfo.getSvpackname(),
                            tempENMapValue);
                }
            }
        }
        // Order matters to readers of the result: English part first, then the <LAN> marker, then
        // the Chinese part.
        StringBuffer returnValue = new StringBuffer();
        returnValue.append(
        		alarmLocatENInfoMap.toString() + "<LAN>" + alarmLocatCHInfoMap.toString());
        return returnValue.toString();
    }
}
