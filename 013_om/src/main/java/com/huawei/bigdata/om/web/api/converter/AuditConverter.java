/*
 * Converts audit data between backend structures and REST API models: a search response holding
 * OpLogBean rows becomes an APIAuditItems page, audit type info becomes grouped type lists, and a
 * key-value map of dump settings becomes an APIAuditConfig. converter2Map does the reverse of
 * converter2APIAuditConfig, so the two must keep using the same key constants. Non-blank
 * timestamps are reformatted through APIUtils, to ISO 8601 on the way out and back from ISO 8601
 * on the way in. Blank timestamps pass through unchanged in both directions.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.galaxmanager.iam.itfc.model.OpLogBean;
import com.huawei.bigdata.om.web.api.model.audit.APIAuditConfig;
import com.huawei.bigdata.om.web.api.model.audit.APIAuditItem;
import com.huawei.bigdata.om.web.api.model.audit.APIAuditItems;
import com.huawei.bigdata.om.web.api.model.audit.APIAuditType;
import com.huawei.bigdata.om.web.api.model.audit.APIAuditTypeGroup;
import com.huawei.bigdata.om.web.api.model.audit.APIAuditTypes;
import com.huawei.bigdata.om.web.api.util.APIUtils;
import com.huawei.bigdata.om.web.model.proto.auditlog.AuditTypesInfo;
import com.huawei.bigdata.om.web.model.proto.auditlog.ObjectTypeArray;
import com.huawei.bigdata.om.web.model.proto.auditlog.ObjectTypeInfo;
import com.huawei.bigdata.om.web.model.proto.auditlog.SearchAuditLogResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AuditConverter
{
    /**
     * Map keys shared by converter2APIAuditConfig (read) and converter2Map (write); renaming one
     * value changes both sides, so stored settings written under the old key would no longer be
     * read.
     */
    private static final String FTP_FLAG = "ftpflag";

    private static final String FTP_SWITCH = "ftpswitch";

    private static final String FTP_IP = "ftpip";

    private static final String IP_MODE = "ipmode";

    private static final String FTP_PORT = "ftpport";

    private static final String FTP_SAVEPATH = "savepath";

    private static final String FTP_USERNAME = "ftpusername";

    private static final String FTPSERVER_PUBLIC_KEY = "ftppublickey";

    private static final String FTP_PWD = "ftppassword";

    private static final String FTP_DATE = "ftpdate";

    private static final String IPV4 = "IPV4";

    private static final String IPV6 = "IPV6";

    /**
     * The total arrives as a string and is parsed here; a null or non-numeric total throws
     * NumberFormatException before any row is converted.
     */
    public static APIAuditItems converter2APIAuditItems(SearchAuditLogResponse searchAuditLogResponse)
    {
        APIAuditItems apiAuditItems = new APIAuditItems();

        apiAuditItems.setTotalCount(Integer.parseInt(searchAuditLogResponse.getTotal()));
        apiAuditItems.setAuditItems(converter2AuditItem(searchAuditLogResponse.getOpLogBeanList()));

        return apiAuditItems;
    }

    private static List<APIAuditItem> converter2AuditItem(List<OpLogBean> 
            opLogBeanList)
    {
        List<APIAuditItem> apiAuditItemList = new ArrayList<APIAuditItem>();

        // A null list throws NullPointerException; an empty list yields an empty, non-null item
        // list.
        for (OpLogBean opLogBean : opLogBeanList)
        {
            APIAuditItem apiAuditItem = new APIAuditItem();

            // Blank times (null, empty or whitespace) are copied as they are, so the APIUtils
            // conversion only ever sees non-blank input.
            apiAuditItem.setStartTime(StringUtils.isBlank(opLogBean.getOpStartTime())
                    ? opLogBean.getOpStartTime()
                    : APIUtils.toISO8601TimeFromTimeWithBar(opLogBean.getOpStartTime()));

            apiAuditItem.setEndTime(StringUtils.isBlank(opLogBean.getOpEndTime())
                    ? opLogBean.getOpEndTime()
                    : APIUtils.toISO8601TimeFromTimeWithBar(opLogBean.getOpEndTime()));

            apiAuditItem.setDetail(opLogBean.getDetail());
            apiAuditItem.setHostName(opLogBean.getHosts());
            apiAuditItem.setInstance(opLogBean.getInstance());
            apiAuditItem.setService(opLogBean.getService());
            apiAuditItem.setSource(opLogBean.getSource());
            apiAuditItem.setOperations(opLogBean.getOpName());
            // The result code must be numeric text; one unparsable row throws
            // NumberFormatException and aborts the whole conversion.
            apiAuditItem.setResult(Integer.parseInt(opLogBean.getOpResult()));
            apiAuditItem.setUser(opLogBean.getOpUser());
            apiAuditItem.setFailReason(opLogBean.getOpFailReason());
            apiAuditItem.setUserIp(opLogBean.getUserIp());
            apiAuditItem.setId(opLogBean.getSno());

            // A switch on a String throws NullPointerException when the level is null; values
            // other than "0" to "3" leave the level unset. For example, "2" gives Minor.
            switch (opLogBean.getOpLevel())
            {
                case "0":
                    apiAuditItem.setLevel(APIAuditItem.APIAuditOperationLevel.Critical);
                    break;
                case "1":
                    apiAuditItem.setLevel(APIAuditItem.APIAuditOperationLevel.Major);
                    break;
                case "2":
                    apiAuditItem.setLevel(APIAuditItem.APIAuditOperationLevel.Minor);
                    break;
                case "3":
                    apiAuditItem.setLevel(APIAuditItem.APIAuditOperationLevel.Warning);
                    break;
            }

            apiAuditItemList.add(apiAuditItem);
        }

        return apiAuditItemList;
    }

    public static APIAuditTypes converter2APIAuditTypes(
            AuditTypesInfo auditTypesInfo)
    {
        // The group list is always set, so callers receive an empty list rather than null when
        // there are no type groups.
        APIAuditTypes apiAuditTypes = new APIAuditTypes();
        List<APIAuditTypeGroup> auditTypeGroups = new ArrayList<APIAuditTypeGroup>();

        if (auditTypesInfo.getTypesinfo().size() > 0)
        {
            for (ObjectTypeArray objectTypeArray : auditTypesInfo.getTypesinfo())
            {
                // Each ObjectTypeArray becomes one group named by its type description, and each
                // of its ops becomes a type named by opName and titled by opDesc. A group without
                // ops still gets an empty type list.
                APIAuditTypeGroup apiAuditTypeGroup = new APIAuditTypeGroup();

                apiAuditTypeGroup.setGroupName(objectTypeArray.getTypeDesc());

                List<APIAuditType> types = new ArrayList<APIAuditType>();

                if (objectTypeArray.getOps().size() > 0)
                {
                    for (ObjectTypeInfo objectTypeInfo : objectTypeArray.getOps())
                    {
                        APIAuditType apiAuditType = new APIAuditType();

                        apiAuditType.setName(objectTypeInfo.getOpName());
                        apiAuditType.setTitle(objectTypeInfo.getOpDesc());

                        types.add(apiAuditType);
                    }
                }

                apiAuditTypeGroup.setTypes(types);
                auditTypeGroups.add(apiAuditTypeGroup);
            }
        }

        apiAuditTypes.setAuditTypeGroups(auditTypeGroups);

        return apiAuditTypes;
    }
    
    /**
     * Every value is cast to String, so a non-String value throws ClassCastException; a missing
     * key simply sets null, except for FTP_FLAG below.
     */
    public static APIAuditConfig converter2APIAuditConfig(Map<String, Object> 
            resultMap)
    {
        APIAuditConfig apiAuditConfig = new APIAuditConfig();
            
        apiAuditConfig.setEnableDump((String) resultMap.get(FTP_SWITCH));
        apiAuditConfig.setFtpIp((String) resultMap.get(FTP_IP));
        // Case-insensitive match against "IPV6": "ipv6" or "IPv6" gives IPv6, while anything else,
        // including null or "IPV4", falls back to IPv4.
        apiAuditConfig.setIpMode(StringUtils.equalsIgnoreCase((String) resultMap
                .get(IP_MODE), IPV6)
                ? APIAuditConfig.APIIPMode.IPv6
                : APIAuditConfig.APIIPMode.IPv4);

        apiAuditConfig.setFtpPort((String) resultMap.get(FTP_PORT));
        apiAuditConfig.setFtpPassword((String) resultMap.get(FTP_PWD));
        apiAuditConfig.setFtpUserName((String) resultMap.get(FTP_USERNAME));
        apiAuditConfig.setFtpServicePublicKey((String) resultMap.get(
                FTPSERVER_PUBLIC_KEY));

        // The mode is parsed from the FTP_FLAG value, so a missing or non-numeric entry throws
        // NumberFormatException.
        apiAuditConfig.setMode(Integer.parseInt((String) resultMap
                .get(FTP_FLAG)));
        apiAuditConfig.setSavePath((String)resultMap.get(FTP_SAVEPATH));
        apiAuditConfig.setDate(StringUtils.isBlank((String)resultMap
                .get(FTP_DATE)) ? (String) resultMap.get(FTP_DATE)
                : APIUtils.toISO8601TimeFromTimeWithBar((String)resultMap
                        .get(FTP_DATE)));

        return apiAuditConfig;
    }
    
    /**
     * Builds the map in the same key layout that converter2APIAuditConfig reads, with every value
     * as a string.
     */
    public static Map<String, String> converter2Map(APIAuditConfig auditConfig)
    {
        Map<String, String> saveConditionMap = new HashMap<String, String>();

        // Concatenating with "" turns the int mode into text, for example 1 becomes "1", which
        // converter2APIAuditConfig parses back with Integer.parseInt.
        saveConditionMap.put(FTP_FLAG, auditConfig.getMode() + "");
        saveConditionMap.put(FTP_SWITCH, auditConfig.getEnableDump());
        saveConditionMap.put(FTP_IP, auditConfig.getFtpIp());
        // name() yields the enum constant name, for example "IPv6"; the reading side compares it
        // ignoring case against "IPV6", so the mode survives a round trip. A null ipMode throws
        // NullPointerException here.
        saveConditionMap.put(IP_MODE, auditConfig.getIpMode().name());
        saveConditionMap.put(FTP_PORT, auditConfig.getFtpPort());
        saveConditionMap.put(FTP_SAVEPATH, auditConfig.getSavePath());
        saveConditionMap.put(FTP_USERNAME, auditConfig.getFtpUserName());
        saveConditionMap.put(FTP_PWD, auditConfig.getFtpPassword());
        saveConditionMap.put(FTPSERVER_PUBLIC_KEY, auditConfig
                .getFtpServicePublicKey());

        // The reverse of the date handling in converter2APIAuditConfig: non-blank ISO 8601 dates
        // go back to the stored format, and blank ones are stored unchanged.
        saveConditionMap.put(FTP_DATE, StringUtils.isBlank(auditConfig
                .getDate()) ? auditConfig.getDate() : APIUtils
                        .fromISO8601TimeToTimeWithBar(auditConfig.getDate()));

        return saveConditionMap;
    }
}
