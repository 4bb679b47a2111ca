/*
 * Reads every event resource row and groups the Chinese and English descriptions by the row's
 * value field, joining descriptions that share a value with ";". The result is the English map's
 * text, "<LAN>", then the Chinese map's text. A failed DAO read is logged and yields an empty
 * string instead of the two maps.
 */
package com.huawei.bigdata.om.controller.persistence;

import com.huawei.bigdata.om.controller.persistence.dao.EventResDao;
import com.huawei.bigdata.om.controller.persistence.entities.EventRes;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventResResources
{
    private static final Logger LOG = LoggerFactory.getLogger(EventResResources.class);

    private EventResDao eventResDao;


    public EventResResources(EventResDao eventResDao)
    {
        this.eventResDao = eventResDao;
    }

    public String getEventResInfo()
    {
        AlarmInfoMap<String, StringBuffer> eventResCHInfoMap = new AlarmInfoMap<String, StringBuffer>();
        AlarmInfoMap<String, StringBuffer> eventResENInfoMap = new AlarmInfoMap<String, StringBuffer>();

        List<EventRes> list = null;
        if (null != this.eventResDao)
        {
            // A failure here returns "" rather than "<LAN>" between empty maps, so a read error
            // gives different output from an empty table.
            try
            {
                list = this.eventResDao.retrieveAll();
            }
            catch (Exception e)
            {
                LOG.error(e.toString(), e);
                return "";
            }
            if (null != list && list.size() > 0)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    EventRes eventRes = list.get(i);
                    StringBuffer tempCHMapValue = eventResCHInfoMap
                            .get(eventRes.getSvvalue());
                    StringBuffer tempENMapValue = eventResENInfoMap.get(eventRes.getSvvalue());
                    // Example for value "X": the descriptions "disk" and then "net" give "disk"
                    // and then "disk;net". A missing or empty stored buffer starts over, so the
                    // text never begins with ";".
                    if (null != tempCHMapValue && tempCHMapValue.length() > 0)
                    {
                        tempCHMapValue = tempCHMapValue.append(";").append(eventRes.getSvchdesc());
                    }
                    else
                    {
                        tempCHMapValue = new StringBuffer(eventRes.getSvchdesc());
                    }
                    // The first row of a value stores the new buffer. Later rows put back the same
                    // buffer, which has already grown in place.
                    eventResCHInfoMap
                            .put(eventRes.getSvvalue(), tempCHMapValue);

                    if (null != tempENMapValue && tempENMapValue.length() > 0)
                    {
                        tempENMapValue = tempENMapValue.append(";").append(eventRes.getSvendesc());
                    }
                    else
                    {
                        tempENMapValue = new StringBuffer(eventRes.getSvendesc());

                    }
                    eventResENInfoMap
                            .put(eventRes.getSvvalue(), tempENMapValue);
                }
            }
        }
        StringBuffer returnValue = new StringBuffer();
        returnValue.append(eventResENInfoMap.toString() + "<LAN>" + eventResCHInfoMap.toString());
        return returnValue.toString();
    }
}
