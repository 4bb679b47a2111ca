/*
 * Groups alarm definition rows by alarm id concatenated with pack name and collects each row's
 * Chinese and English info text in separate maps. Texts for the same key are joined with ';'. It
 * returns the English map string, <LAN>, then the Chinese map string. A null DAO or an empty
 * result returns that same layout with nothing put into the maps.
 */
package com.huawei.bigdata.om.controller.persistence;

import com.huawei.bigdata.om.controller.persistence.dao.AlarmDefinitionDao;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmDefinition;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 加载配置表信息
 * 
 */
public class AlarmDefinitionResources
{

    private AlarmDefinitionDao alarmDefinitionDao;

    public AlarmDefinitionResources(AlarmDefinitionDao alarmDefinitionDao)
    {
        this.alarmDefinitionDao = alarmDefinitionDao;
    }

    public String getAlarmDefinitionInfo()
    {
        AlarmInfoMap<String, StringBuffer> alarmDefinitionCHInfoMap = new AlarmInfoMap<String, StringBuffer>();
        AlarmInfoMap<String, StringBuffer> alarmDefinitionENInfoMap = new AlarmInfoMap<String, StringBuffer>();
        List<AlarmDefinition> list = null;

        AlarmDefinition alarmDefinition;
        StringBuffer returnValue = new StringBuffer();
        if (alarmDefinitionDao == null)
        {
            returnValue.append(alarmDefinitionENInfoMap.toString() + "<LAN>" + alarmDefinitionCHInfoMap.toString());
            return returnValue.toString();
        }
        list = alarmDefinitionDao.retrieveAll();
        // CollectionUtils.isEmpty treats both a null list and an empty list as empty.
        if (CollectionUtils.isEmpty(list))
        {
            returnValue.append(alarmDefinitionENInfoMap.toString() + "<LAN>" + alarmDefinitionCHInfoMap.toString());
            return returnValue.toString();
        }
        for (int i = 0; i < list.size(); i++)
        {
            alarmDefinition = list.get(i);
            // The key is the id and the pack name concatenated with no separator, e.g. id 100 and
            // pack P give 100P.
            StringBuffer tempCHMapValue = alarmDefinitionCHInfoMap
                    .get(alarmDefinition.getSvalarmid() + alarmDefinition.getSvpackname());
            StringBuffer tempENMapValue = alarmDefinitionENInfoMap
                    .get(alarmDefinition.getSvalarmid() + alarmDefinition.getSvpackname());
            if (null != tempCHMapValue && tempCHMapValue.length() > 0)
            {
                // An existing non-empty buffer gets the separator and is then extended in place.
                // Otherwise a fresh buffer is started, so the first text for a key has no leading
                // ';'.
                tempCHMapValue.append(";");
            }
            else
            {
                tempCHMapValue = new StringBuffer();
            }
            tempCHMapValue = tempCHMapValue.append(alarmDefinition.getAlarmChInfo());

            // Putting the same buffer back is harmless when it was extended in place, and it is
            // needed when a new buffer was just created.
            alarmDefinitionCHInfoMap
                    .put(alarmDefinition.getSvalarmid() + alarmDefinition.getSvpackname(), tempCHMapValue);
            if (null != tempENMapValue && tempENMapValue.length() > 0)
            {
                tempENMapValue.append(";");
            }
            else
            {
                tempENMapValue = new StringBuffer();
            }
            tempENMapValue.append(alarmDefinition.getAlarmEnInfo());
            alarmDefinitionENInfoMap
                    .put(alarmDefinition.getSvalarmid() + alarmDefinition.getSvpackname(), tempENMapValue);
        }
        returnValue.append(alarmDefinitionENInfoMap.toString() + "<LAN>" + alarmDefinitionCHInfoMap.toString());
        return returnValue.toString();
    }
}
