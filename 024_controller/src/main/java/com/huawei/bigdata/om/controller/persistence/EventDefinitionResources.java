/*
 * Builds one string of event definitions from every row the DAO returns, grouped by the event ID
 * concatenated with the package name. Each row's English and Chinese info texts are appended,
 * semicolon-separated, to two maps under that combined key. The maps' string forms are joined as
 * the English map, then <LAN>, then the Chinese map. When the DAO is null or returns nothing, the
 * same join is made from the two empty maps.
 */
package com.huawei.bigdata.om.controller.persistence;

import com.huawei.bigdata.om.controller.persistence.dao.EventDefinitionDao;
import com.huawei.bigdata.om.controller.persistence.entities.EventDefinition;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class EventDefinitionResources {
    private EventDefinitionDao eventDefinitionDao;

    public EventDefinitionResources(EventDefinitionDao eventDefinitionDao) {
        this.eventDefinitionDao = eventDefinitionDao;
    }

    /**
     * 事件信息的参数格式为
     * 英文值 <LAN> 中文值
     * 值的格式为：Map：key 为 事件 ID 与包名，value 为该事件的信息，多个以 ; 分隔
     *
     * @return 返回字符串
     */
    public String getEventDefinitionInfo() {
        AlarmInfoMap<String, StringBuffer> eventDefinitionCHInfoMap = new AlarmInfoMap<String, StringBuffer>();//中文事件信息
        AlarmInfoMap<String, StringBuffer> eventDefinitionENInfoMap = new AlarmInfoMap<String, StringBuffer>();//英文事件信息
        List<EventDefinition> list = null;
        StringBuffer returnValue = new StringBuffer();

        // With no DAO, the result is the two empty maps joined around <LAN>, the same shape as a
        // full result.
        if (eventDefinitionDao == null) {
            returnValue.append(eventDefinitionENInfoMap.toString() + "<LAN>" + eventDefinitionCHInfoMap.toString());
            return returnValue.toString();
        }
        list = this.eventDefinitionDao.retrieveAll();
        // CollectionUtils.isEmpty covers both a null and an empty list.
        if (CollectionUtils.isEmpty(list)) {
            returnValue.append(eventDefinitionENInfoMap.toString() + "<LAN>" + eventDefinitionCHInfoMap.toString());
            return returnValue.toString();
        }
        for (EventDefinition eventDefinition : list) {
            // The key is a plain concatenation with no separator. For example, ID "E1" with
            // package "pk" and ID "E1p" with package "k" both give the key "E1pk".
            StringBuffer tempCHMapValue = eventDefinitionCHInfoMap.get(eventDefinition.getSveventid() + eventDefinition.getSvpackname());
            StringBuffer tempENMapValue = eventDefinitionENInfoMap.get(eventDefinition.getSveventid() + eventDefinition.getSvpackname());
            //处理中文参数
            if (null != tempCHMapValue && tempCHMapValue.length() > 0) {
                // An existing non-empty buffer is extended in place, so a second row for the same
                // key gives "first;second".
                tempCHMapValue.append(";");
            } else {
                // A fresh buffer is used when the key is new or its buffer is empty.
                tempCHMapValue = new StringBuffer();
            }
            tempCHMapValue.append(eventDefinition.getEventChInfo());
            // Only a new buffer needs this put; for an existing one it stores the same object
            // again.
            eventDefinitionCHInfoMap.put(eventDefinition.getSveventid() + eventDefinition.getSvpackname(), tempCHMapValue);
            //处理英文参数
            if (null != tempENMapValue && tempENMapValue.length() > 0) {
                tempENMapValue.append(";");
            } else {
                tempENMapValue = new StringBuffer();
            }
            tempENMapValue.append(eventDefinition.getEventEnInfo());
            eventDefinitionENInfoMap.put(eventDefinition.getSveventid() + eventDefinition.getSvpackname(), tempENMapValue);
        }

        returnValue.append(eventDefinitionENInfoMap.toString() + "<LAN>" + eventDefinitionCHInfoMap.toString());
        return returnValue.toString();
    }
}
