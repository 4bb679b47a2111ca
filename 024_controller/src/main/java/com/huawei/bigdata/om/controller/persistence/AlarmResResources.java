/*
 * Turns resource rows into two maps from each row's value to its Chinese and English descriptions,
 * joining descriptions that share a value with ';'. It returns the English map string, <LAN>, then
 * the Chinese map string. If loading rows throws, the error is logged and an empty string is
 * returned instead.
 */
package com.huawei.bigdata.om.controller.persistence;

import com.huawei.bigdata.om.controller.persistence.dao.AlarmResDao;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmRes;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmResResources
{
	private static final Logger LOG = LoggerFactory
			.getLogger(AlarmResResources.class);

	private AlarmResDao alarmResDao;

	public AlarmResResources(AlarmResDao alarmResDao)
	{
		this.alarmResDao = alarmResDao;
	}

	public String getAlarmResInfo()
	{
		AlarmInfoMap<String, StringBuffer> alarmResCHInfoMap = new AlarmInfoMap<String, StringBuffer>();
		AlarmInfoMap<String, StringBuffer> alarmResENInfoMap = new AlarmInfoMap<String, StringBuffer>();
		List<AlarmRes> list = null;

		AlarmRes alarmRes;
		if (null != this.alarmResDao)
		{
			// Any exception from retrieveAll is caught here, so callers can get an empty string
			// rather than the <LAN> layout and must handle both.
			try
			{
				list = this.alarmResDao.retrieveAll();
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
					alarmRes = list.get(i);
					// Keyed by value alone, e.g. two rows with value 1 and English texts a and b
					// produce a;b under key 1.
					StringBuffer tempCHMapValue = alarmResCHInfoMap.get(alarmRes.getSvvalue());
					StringBuffer tempENMapValue = alarmResENInfoMap.get(alarmRes.getSvvalue());
					if (null != tempCHMapValue && tempCHMapValue.length() > 0)
					{
						tempCHMapValue = tempCHMapValue.append(";").append(alarmRes.getSvchdesc());
					}
					else
					{
						tempCHMapValue = new StringBuffer(alarmRes.getSvchdesc());
					}
					alarmResCHInfoMap.put(alarmRes.getSvvalue(), tempCHMapValue);

					if (null != tempENMapValue && tempENMapValue.length() > 0)
					{
						tempENMapValue = tempENMapValue.append(";").append(alarmRes.getSvendesc());
					}
					else
					{
						tempENMapValue = new StringBuffer(alarmRes.getSvendesc());
					}
					alarmResENInfoMap.put(alarmRes.getSvvalue(), tempENMapValue);
				}
			}
		}
		StringBuffer returnValue = new StringBuffer();
		returnValue.append(alarmResENInfoMap.toString() + "<LAN>" + alarmResCHInfoMap.toString());
		return returnValue.toString();
	}
}
