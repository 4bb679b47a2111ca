// Stand-in for the licence SDK of the product (com.adaptivelm.license); it holds no key and grants no licence.
package com.adaptivelm.license.callback;

import com.adaptivelm.license.alarm.LicAlarmInfo;
import com.adaptivelm.license.common.LicenseCallbackException;
import com.adaptivelm.license.item.LicItemChangeInfo;
import java.util.List;

/**
 * Tells the application of licence alarms and of changed licence items.
 */
public interface LicAlarmNotifyCallback {
    void notify(long alarmType, LicAlarmInfo alarmInfo) throws LicenseCallbackException;

    void getPermTempItemChangeList(List<LicItemChangeInfo> itemChangeList) throws LicenseCallbackException;
}
