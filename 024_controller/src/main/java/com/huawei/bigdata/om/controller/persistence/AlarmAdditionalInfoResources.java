/*
 * Builds one text that lists, for each alarm id, the Chinese and English display names of its
 * additional parameters alongside their parameter types, reading every row from the DAO given at
 * construction. Rows that share an alarm id are folded into one buffer per language, each entry
 * written as name:type and entries joined by ';'. The result is the English map's string form, the
 * marker <LAN>, then the Chinese map's string form, so the two languages can be split on that
 * marker.
 */
package com.huawei.bigdata.om.controller.persistence;

import com.huawei.bigdata.om.controller.persistence.dao.AlarmAdditionalInfoDao;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmAdditionalInfo;

import java.util.List;

public class AlarmAdditionalInfoResources
{

    /**
     * May be null; the method then skips loading and still returns the two maps, with nothing put
     * into them, joined by <LAN>.
     */
    private AlarmAdditionalInfoDao alarmAdditionalInfodao;

    public AlarmAdditionalInfoResources(AlarmAdditionalInfoDao alarmAdditionalInfodao)
    {
        this.alarmAdditionalInfodao = alarmAdditionalInfodao;
    }

    /**
     * 加载配置表信息
     */
    public String getAlarmAdditionalInfo()
    {
        AlarmInfoMap<String, StringBuffer> alarmAdditionalCHInfoMap = new AlarmInfoMap<String, StringBuffer>();
        AlarmInfoMap<String, StringBuffer> alarmAdditionalENInfoMap = new AlarmInfoMap<String, StringBuffer>();
        List<AlarmAdditionalInfo> list = null;


        AlarmAdditionalInfo alarmAdditionalInfo;
        if (null != this.alarmAdditionalInfodao)
        {
            list = this.alarmAdditionalInfodao.retrieveAll();
            if (null != list && list.size() > 0)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    alarmAdditionalInfo = list.get(i);
                    // Lookup is by alarm id alone, so every row with the same id lands in one
                    // entry per language; a null or zero-length buffer starts a fresh one.
                    StringBuffer tempCHMapValue = alarmAdditionalCHInfoMap.get(alarmAdditionalInfo.getSvalarmid());
                    StringBuffer tempENMapValue = alarmAdditionalENInfoMap.get(alarmAdditionalInfo.getSvalarmid());
                    if (null != tempCHMapValue && tempCHMapValue.length() > 0)
                    {
                            // Appends in place to the buffer already stored, e.g. rows (A, n1, 1)
                            // and (A, n2, 2) give n1:1;n2:2 under key A.
                            tempCHMapValue = tempCHMapValue.append(";").append(
                                    alarmAdditionalInfo.getSvdispchname()).append(":").append(
                                    alarmAdditionalInfo.getIparamtype());
                    }
                    else
                    {
                        tempCHMapValue = new StringBuffer(alarmAdditionalInfo.getSvdispchname()).append(":").append(
                                alarmAdditionalInfo.getIparamtype());
                    }
                    alarmAdditionalCHInfoMap.put(alarmAdditionalInfo.getSvalarmid(), tempCHMapValue);

                    if (null != tempENMapValue && tempENMapValue.length() > 0)
                    {
                        tempENMapValue = tempENMapValue.append(";").append(
                                alarmAdditionalInfo.getSvdispenname()).append(":").append(
                                alarmAdditionalInfo.getIparamtype());
                    }
                    else
                    {
                        tempENMapValue = new StringBuffer(alarmAdditionalInfo.getSvdispenname()).append(":").append(
                                alarmAdditionalInfo.getIparamtype());
                    }
                    alarmAdditionalENInfoMap.put(alarmAdditionalInfo.getSvalarmid(), tempENMapValue);
                }
            }
        }
        // English comes first and Chinese after <LAN>; with a null DAO or no rows both maps are
        // still written.
        StringBuffer returnValue = new StringBuffer();
        returnValue.append(alarmAdditionalENInfoMap.toString()).append("<LAN>").append(
                alarmAdditionalCHInfoMap.toString());
        return returnValue.toString();
    }

}
