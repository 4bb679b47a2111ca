package com.zennorex.extern.fms.service;

import com.zennorex.extern.fms.model.AlarmModel;
import com.zennorex.extern.fms.model.EventModel;

/**
 * A plug-in that FMS tells of each alarm and event it has stored (for example a northbound syslog
 * reporter). Plug-ins are listed in $OMS_DATA_PATH/fms/fms_pluginconfig.xml.
 */
public interface IReportAlarmInfoPlugin {
    /** Called for each alarm or clear stored. */
    void notitySyslogAlarmInfo(AlarmModel alarmModel);

    /** Called for each event stored. */
    void notifyEventInfo(EventModel eventModel);
}
