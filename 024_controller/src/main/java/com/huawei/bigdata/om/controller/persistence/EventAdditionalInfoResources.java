/*
 * Builds one string of event additional information from every row the DAO returns. Rows are
 * folded into two maps keyed by alarm ID, and each value is a semicolon-separated run of name:type
 * pairs. The result is eventAdditionalENInfoMap's string form, then <LAN>, then
 * eventAdditionalCHInfoMap's. A missing DAO or an empty result still yields the two empty maps'
 * string forms around the marker.
 */
package com.huawei.bigdata.om.controller.persistence;

import com.huawei.bigdata.om.controller.persistence.dao.EventAdditionalInfoDao;
import com.huawei.bigdata.om.controller.persistence.entities.EventAdditionalInfo;

import java.util.List;

public class EventAdditionalInfoResources {
    /**
     * Stays null if the constructor receives null, in which case getEventAdditionalInfo skips the
     * query.
     */
    private EventAdditionalInfoDao eventAdditionalInfodao;

    public EventAdditionalInfoResources(EventAdditionalInfoDao eventAdditionalInfodao) {
        this.eventAdditionalInfodao = eventAdditionalInfodao;
    }

    /**
     * 事件附加信息的参数格式为
     * 英文值 <LAN> 中文值
     * 值的格式为：Map：key 为 告警 ID，value 值格式为： 附加信息名 : 参数类型;附加信息名 : 参数类型....
     *
     * @return 返回字符串
     */
    public String getEventAdditionalInfo() {

        AlarmInfoMap<String, StringBuffer> eventAdditionalCHInfoMap = new AlarmInfoMap<String, StringBuffer>();//中文附加信息
        AlarmInfoMap<String, StringBuffer> eventAdditionalENInfoMap = new AlarmInfoMap<String, StringBuffer>();//英文附加信息

        List<EventAdditionalInfo> list = null;
        if (null != this.eventAdditionalInfodao) {
            list = this.eventAdditionalInfodao.retrieveAll();
            if (null != list && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    EventAdditionalInfo eventAdditionalInfo = list.get(i);
                    // Fetches the buffers built so far for this alarm ID; both are null on the
                    // first row with that ID.
                    StringBuffer tempCHMapValue = eventAdditionalCHInfoMap.get(eventAdditionalInfo.getSvalarmid());
                    StringBuffer tempENMapValue = eventAdditionalENInfoMap.get(eventAdditionalInfo.getSvalarmid());
                    //中文处理
                    if (null != tempCHMapValue && tempCHMapValue.length() > 0) {
                        // A later row appends ";name:type" to the existing buffer, so rows A:1 and
                        // then B:2 for one ID give "A:1;B:2".
                        tempCHMapValue = tempCHMapValue.append(";").append(eventAdditionalInfo.getSvdispenname()).append(":").append(eventAdditionalInfo.getIparamtype());
                    } else {
                        tempCHMapValue = new StringBuffer(eventAdditionalInfo.getSvdispenname()).append(":").append(eventAdditionalInfo.getIparamtype());
                    }
                    // For a first row this stores the new buffer; for a later row it stores the
                    // same buffer again.
                    eventAdditionalCHInfoMap.put(eventAdditionalInfo.getSvalarmid(), tempCHMapValue);
                    //英文处理
                    if (null != tempENMapValue && tempENMapValue.length() > 0) {
                        tempENMapValue = tempENMapValue.append(";").append(eventAdditionalInfo.getSvdispenname()).append(":").append(eventAdditionalInfo.getIparamtype());
                    } else {
                        tempENMapValue = new StringBuffer(eventAdditionalInfo.getSvdispenname()).append(":").append(eventAdditionalInfo.getIparamtype());
                    }
                    eventAdditionalENInfoMap.put(eventAdditionalInfo.getSvalarmid(), tempENMapValue);
                }
            }
        }
        StringBuffer returnValue = new StringBuffer();
        // How each half is laid out is decided by AlarmInfoMap.toString.
        returnValue.append(eventAdditionalENInfoMap.toString()).append("<LAN>").append(eventAdditionalCHInfoMap.toString());

        return returnValue.toString();
    }
}
