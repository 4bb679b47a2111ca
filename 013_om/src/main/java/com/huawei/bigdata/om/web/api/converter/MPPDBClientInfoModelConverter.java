/*
 * Converts controller MPPDB client info models into API beans, copying fields one to one. It turns
 * the recent-time value, a string of epoch seconds, into a formatted date string through
 * convertTimeStamp2Date.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.controller.api.model.mppdbclient.MPPDBClientInfoModel;
import com.huawei.bigdata.om.web.api.model.mppdb.APIMPPDBClientInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.util.TextUtils;

/**
 * <p>The MPPDBClientInfoModelConverter</p>
 */
public class MPPDBClientInfoModelConverter {
    /**
     * Convert MPPDBClientInfoModel list to APIMPPDBClientInfo list
     * @param mppdbClientInfoModels  mppdbClientInfoModels
     * @return List<APIMPPDBClientInfo>, or null when the input is null or empty
     */
    public static List<APIMPPDBClientInfo> convert2APIMPPDBClientInfos(List<MPPDBClientInfoModel> mppdbClientInfoModels) {

        List<APIMPPDBClientInfo> apimppdbClientInfos = new ArrayList<APIMPPDBClientInfo>();

        // Null or empty input returns null, not an empty list, so callers must check for null.
        if(mppdbClientInfoModels ==null || mppdbClientInfoModels.isEmpty())
        {
            return null;
        }
        for (MPPDBClientInfoModel mppdbClientInfoModel : mppdbClientInfoModels) {
            APIMPPDBClientInfo apimppdbClientInfo = new APIMPPDBClientInfo();

            apimppdbClientInfo.setAppName(mppdbClientInfoModel.getAppName());
            apimppdbClientInfo.setClientAddr(mppdbClientInfoModel.getClientAddr());
            apimppdbClientInfo.setClientHostname(mppdbClientInfoModel.getClientHostname());
            apimppdbClientInfo.setClientUser(mppdbClientInfoModel.getClientUser());
            // The model's driver version is stored as the API client version.
            apimppdbClientInfo.setClientVersion(mppdbClientInfoModel.getDriverVersion());
            apimppdbClientInfo.setCnHostname(mppdbClientInfoModel.getCnHostname());
            apimppdbClientInfo.setCurrVersion(mppdbClientInfoModel.getCurrVersion());
            apimppdbClientInfo.setDriverPath(mppdbClientInfoModel.getDriverPath());
            apimppdbClientInfo.setDriverType(mppdbClientInfoModel.getDriverType());
            apimppdbClientInfo.setClusterId(mppdbClientInfoModel.getClusterId());
            apimppdbClientInfo.setOsUser(mppdbClientInfoModel.getOsUser());
            // An empty format selects the default pattern. The recent time must be a decimal
            // string of seconds, or the whole conversion fails with a parse exception.
            apimppdbClientInfo.setRecentTime(convertTimeStamp2Date(mppdbClientInfoModel.getRecentTime(),""));
            apimppdbClientInfos.add(apimppdbClientInfo);
        }

        return apimppdbClientInfos;
    }

    /**
     * format Timestamp:String (seconds) to Date
     * @param timestampString timestampString
     * @param formats formats
     *
     * @return String date
     */
    public static String convertTimeStamp2Date(String timestampString, String formats) {
        // TextUtils.isEmpty is true for both null and "", so either one selects the "yyyy-MM-dd
        // HH:mm" pattern.
        if (TextUtils.isEmpty(formats)) {
            formats = "yyyy-MM-dd HH:mm";
        }

        // Converts seconds to milliseconds for Date; for example, "60" becomes 60000 ms.
        // Long.parseLong throws NumberFormatException for null or non-numeric input.
        Long timestamp = Long.parseLong(timestampString) * 1000L;
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between callers. The formatter uses the JVM default time zone.
        String date = new SimpleDateFormat(formats, Locale.CHINA).format(new Date(timestamp.longValue()));

        return date;
    }
}
