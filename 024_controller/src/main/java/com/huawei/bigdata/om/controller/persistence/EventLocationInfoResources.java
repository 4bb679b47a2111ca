/*
 * Collects every event location row from the DAO and groups them by alarm id joined directly to
 * package name, building one English and one Chinese text per key in two AlarmInfoMap instances.
 * Each row adds "displayName:paramType", and rows that share a key are chained with ";". The
 * result is the English map's text, the marker "<LAN>", then the Chinese map's text, so a caller
 * can split on that marker to pick a language.
 */
package com.huawei.bigdata.om.controller.persistence;

import com.huawei.bigdata.om.controller.persistence.dao.EventLocationInfoDao;
import com.huawei.bigdata.om.controller.persistence.entities.EventLocationInfo;

import java.util.List;

public class EventLocationInfoResources
{

    /**
     * The DAO is only read. When it is null, getEventLocationInfo skips the lookup and returns the
     * text of the two empty maps around "<LAN>".
     */
    private EventLocationInfoDao eventLocationInfoDao;


    public EventLocationInfoResources(EventLocationInfoDao eventLocationInfoDao)
    {
        this.eventLocationInfoDao = eventLocationInfoDao;
    }

    /**
     * Builds the English and Chinese location info maps, keyed by alarm id plus package name,
     * and joins them with "<LAN>".
     *
     * @return English map text, "<LAN>", Chinese map text
     */
    public String getEventLocationInfo()
    {
        AlarmInfoMap<String, StringBuffer> eventLocatCHInfoMap =
                new AlarmInfoMap<String, StringBuffer>();
        AlarmInfoMap<String, StringBuffer> eventLocatENInfoMap =
                new AlarmInfoMap<String, StringBuffer>();
        
        List<EventLocationInfo> list = null;
        
        if (null != this.eventLocationInfoDao)
        {
            // There is no try block here, so any exception from retrieveAll reaches the caller,
            // unlike in EventResResources.
            list = this.eventLocationInfoDao.retrieveAll();
            if (null != list && list.size() > 0)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    EventLocationInfo alarmLocationinfo = list.get(i);
                    // The key is the alarm id concatenated with the package name and no separator,
                    // e.g. "1001" and "pkgA" give "1001pkgA". The same key is rebuilt for both
                    // lookups and both put calls.
                    StringBuffer tempCHMapValue = eventLocatCHInfoMap.get(alarmLocationinfo.getSvalarmid()
                            + alarmLocationinfo.getSvpackname());
                    StringBuffer tempENMapValue = eventLocatENInfoMap.get(alarmLocationinfo.getSvalarmid()
                            + alarmLocationinfo.getSvpackname());
                    // A missing or empty buffer starts a fresh entry; otherwise the entry is
                    // appended in place. Example: rows (A,1) and then (B,2) under one key give
                    // "A:1" and then "A:1;B:2". The first row of a key needs a non-null display
                    // name, since the StringBuffer constructor rejects null.
                    if (null != tempCHMapValue && tempCHMapValue.length() > 0)
                    {
                    	tempCHMapValue = tempCHMapValue.append(";").append(alarmLocationinfo.getSvdispchname()).append(":")
                                .append(alarmLocationinfo.getIparamtype());
                    }
                    else
                    {
                        tempCHMapValue = new StringBuffer(alarmLocationinfo.getSvdispchname()).append(":")
                                .append(alarmLocationinfo.getIparamtype());                           
                    }
                    // The put is needed for the first row of a key. On later rows it stores again
                    // the same buffer that was just appended to.
                    eventLocatCHInfoMap.put(
                            alarmLocationinfo.getSvalarmid() + alarmLocationinfo.getSvpackname(), tempCHMapValue);
                    
                    if (null != tempENMapValue && tempENMapValue.length() > 0)
                    {
                        tempENMapValue = tempENMapValue.append(";").append(alarmLocationinfo.getSvdispenname()).append(":")
                                .append(alarmLocationinfo.getIparamtype());
                    }
                    else
                    {
                        tempENMapValue = new StringBuffer(alarmLocationinfo.getSvdispenname()).append(":")
                                .append(alarmLocationinfo.getIparamtype());                           
                    }
                    eventLocatENInfoMap.put(
                            alarmLocationinfo.getSvalarmid() + alarmLocationinfo.getSvpackname(), tempENMapValue);
                }
            }
        }
        
        StringBuffer returnValue = new StringBuffer();
        // English comes before "<LAN>" and Chinese after it. AlarmInfoMap's own toString decides
        // the text on each side.
        returnValue.append(eventLocatENInfoMap.toString()+"<LAN>"+eventLocatCHInfoMap.toString());
        return returnValue.toString();
    }

}
