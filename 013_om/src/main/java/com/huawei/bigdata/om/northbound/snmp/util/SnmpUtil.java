/*
 * Turns fault alarms and asynchronous command results into SNMP trap PDUs, and holds helpers for
 * trap addressing and SNMPv3 privacy password checks. preprocessInfo rewrites an alarm in place
 * (epoch-second times become formatted local-time strings, the category is shifted by one,
 * auto-clear and clear-type codes are remapped). genAlarmVariableBindings then copies the alarm's
 * fields as they stand, so a trap carries rewritten values only when preprocessInfo ran first.
 * processTrapMsg and processAsynCmdResultTrap choose a PDU class by version and fill it from the
 * matching binding generator, and both generators look up the registered SysUpTime node through
 * MibObjectManager for the first binding.
 */
package com.huawei.bigdata.om.northbound.snmp.util;

import com.huawei.bigdata.om.northbound.snmp.interfaces.MibObject;
import com.huawei.bigdata.om.northbound.snmp.mib.base.FiAsynCmdResultInfo;
import com.huawei.bigdata.om.northbound.snmp.mib.base.MibObjectManager;
import com.huawei.bigdata.om.northbound.snmp.mib.system.SysUpTime;
import com.huawei.bigdata.om.web.client.AlarmUtil;
import com.huawei.bigdata.om.web.client.AlarmsClient;
import com.zennorex.extern.fms.model.AlarmModel;

import io.netty.util.NetUtil;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * Informs, Traps and Alarm处理类
 *
 */
public class SnmpUtil {

    private static final Logger LOG = LoggerFactory.getLogger(SnmpUtil.class);

    /**
     * One client shared by all callers, used only by preprocessInfo to pull the northbound alarm
     * settings.
     */
    private static AlarmsClient alarmClient = new AlarmsClient();

    private static final int ALARMCATESHIFTVALUE = 1;
    /**
     * Alarm times arrive as epoch seconds; multiplying by 1000 gives the milliseconds
     * SimpleDateFormat expects.
     */
    private static final long TIMESHIFTVALUE = 1000L;

    private static final int AUTO_CLEAN = 1;

    private static final int NOT_AUTO_CLEAN = 2;

    private static final int NOT_CLEAN = 3;

    /**
     * Each alternative of lookaheads demands one combination of three of the four classes upper,
     * lower, digit and other, so any three classes suffice; the tail then requires 8 to 16
     * characters, none of them a line terminator, since dot does not match one.
     */
    private static final String SNMP_PRIV_REGEX = "^(?:"
            + "(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])"
            + "|(?=.*[A-Z])(?=.*[a-z])(?=.*[^A-Za-z0-9])"
            + "|(?=.*[A-Z])(?=.*[0-9])(?=.*[^A-Za-z0-9])"
            + "|(?=.*[a-z])(?=.*[0-9])(?=.*[^A-Za-z0-9])).{8,16}$";

    /**
     * Key searched for inside location segments by modifyNorthBoundLocation.
     */
    private static final String SERVICE_NAME = "ServiceName";
    private static final String MANAGER = "Manager";
    private static final String OMS = "OMS";

    /**
     * 预处理告警
     *
     * @param alarm 告警
     * @return 预处理完成的告警
     */
    public static AlarmModel preprocessInfo(AlarmModel alarm) {

        // Null input is logged and returned as null.
        if (alarm == null) {
            LOG.error("alarm is null");
            return alarm;
        }
        // These values are read before the client call below, and the conversions use them rather
        // than whatever the alarm holds afterwards.
        String occurTime = alarm.getDtOccurTime();
        String clearTime = alarm.getDtClearTime();
        String date = null;
        String clearDate = null;
        int isClearType = alarm.getIIsAutoClear();
        try {
            // 先获取manager界面设置的北向告警信息
            alarmClient.getNorthBoundAlarmInfo(alarm);
            // 对告警产生时间和清除时间进行处理,获取本地时区的时间
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z")
                    .format(Long.valueOf(Long.valueOf(occurTime).longValue() * TIMESHIFTVALUE));
            // The occur time string is parsed as epoch seconds and formatted in the JVM default
            // time zone; under UTC, "0" becomes "1970-01-01 00:00:00 UTC".
            alarm.setDtOccurTime(date);
            // A blank or null clear time is left untouched instead of being parsed.
            if (!StringUtils.isBlank(clearTime)) {
                clearDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z")
                        .format(Long.valueOf(Long.valueOf(clearTime).longValue() * TIMESHIFTVALUE));
                alarm.setDtClearTime(clearDate);
            }
            // 告警类型加1，使其从1开始
            alarm.setIAlarmCategory(alarm.getIAlarmCategory() + ALARMCATESHIFTVALUE);
            // Only an original auto-clear value of 0 is changed, to NOT_AUTO_CLEAN (2); other
            // values pass through.
            if (isClearType == 0) {
                alarm.setIIsAutoClear(NOT_AUTO_CLEAN);
            }
            // 转换清除类型
            int clearType = alarm.getIClearType();
            // Clear types map -1 to 3, 0 to 1 and 2 to 2; any other code, such as 1 or 3, is left
            // as is.
            switch (clearType) {
                case -1:
                    alarm.setIClearType(NOT_CLEAN);
                    break;
                case 0:
                    alarm.setIClearType(AUTO_CLEAN);
                    break;
                case 2:
                    alarm.setIClearType(NOT_AUTO_CLEAN);
                    break;
                default:
                    break;
            }
        } catch (IllegalArgumentException e) {
            // NumberFormatException is an IllegalArgumentException, so a null or non-numeric time
            // lands here; the remaining steps are then skipped and the alarm is returned only
            // partly converted.
            LOG.error("alarm dateFormat encountered IllegalArgumentException.");
        }
        // Each call adds 1 to the category again, so an alarm must go through this method once.
        return alarm;
    }

    /**
     * 处理告警信息
     *
     * @param alarm   告警
     * @param version 告警的版本
     * @return PDU
     */
    public static PDU processTrapMsg(AlarmModel alarm, int version) {
            // A null alarm yields a null PDU; an unsupported version also yields null from
            // alarmTrapHandle.
            PDU pdu = null;
            if (alarm == null) {
                LOG.error("SNMP processTrapMsg receive null");
                return pdu;
            }
            pdu = alarmTrapHandle(alarm, version);
        return pdu;
    }

    /**
     * 处理异步命令结果
     *
     * @param cmdResultInfo 异步指令信息
     * @param version       告警的版本
     * @return PDU
     */
    public static PDU processAsynCmdResultTrap(FiAsynCmdResultInfo cmdResultInfo, int version) {
        PDU pdu = null;
        if (cmdResultInfo == null) {
            LOG.error("SNMP processAsynCmdResultTrap receive null");
            return pdu;
        }
        pdu = asynCmdResultTrapHandle(cmdResultInfo, version);
        return pdu;
    }

    private static PDU alarmTrapHandle(AlarmModel alarm, int version) {
        PDU pdu = null;
        // Version 1 builds a plain PDU and version 3 a ScopedPDU, which carries SNMPv3 context
        // fields; any other value is logged and returns null before bindings are built.
        switch (version) {
            case 1:
                pdu = new PDU();
                break;
            case 3:
                pdu = new ScopedPDU();
                break;
            default:
                LOG.error("no such version.");
                return null;
        }

        // Every PDU built here is typed TRAP and receives the whole binding list at once.
        pdu.setType(PDU.TRAP);
        List<VariableBinding> vbs = genAlarmVariableBindings(alarm);
        pdu.setVariableBindings(vbs);
        return pdu;
    }

    /**
     * asynCmdResultTrapHandle
     *
     * @param cmdResultInfo 异步指令信息
     * @param version       snmp版本
     * @return PDU
     */
    public static PDU asynCmdResultTrapHandle(FiAsynCmdResultInfo cmdResultInfo, int version) {
        PDU pdu = null;
        // Same version choice as alarmTrapHandle: 1 gives a PDU, 3 a ScopedPDU, and other values
        // are logged and give null.
        switch (version) {
            case 1:
                pdu = new PDU();
                break;
            case 3:
                pdu = new ScopedPDU();
                break;
            default:
                LOG.error("no such version");
                return null;
        }

        pdu.setType(PDU.TRAP);
        List<VariableBinding> vbs = genAsynCmdVariableBindings(cmdResultInfo);
        pdu.setVariableBindings(vbs);
        return pdu;
    }

    /**
     * getDestAddress
     *
     * @param hostIp 设置的ip地址
     * @param port   snmp提供服务的端口
     * @return 形如udp:127.0.0.1/162的目的地址
     */
    public static String getDestAddress(String hostIp, int port) {
        // An IPv6 literal is wrapped in brackets so its colons stay apart from the port separator,
        // giving udp:[host]/162 for port 162, while an IPv4 address or a name is used as given.
        if (NetUtil.isValidIpV6Address(hostIp)) {
            hostIp = String.format(Locale.ENGLISH, "[%s]", hostIp);
        }
        return String.format(Locale.ENGLISH, "udp:%s/%s", hostIp, port);
    }


    /**
     * generateAsynCmdVariableBindings
     *
     * @param cmdResultInfo 异步指令信息
     * @return asynCmdvbs List<VariableBinding>
     */
    public static List<VariableBinding> genAsynCmdVariableBindings(FiAsynCmdResultInfo cmdResultInfo) {
        // A null result info gives null rather than an empty list.
        if (cmdResultInfo == null) {
            return null;
        }
        List<VariableBinding> asynCmdVariableBindings = new ArrayList<VariableBinding>();

        // sysUpTime.0 goes first and snmpTrapOID.0 second, the order SNMPv2 notifications require;
        // if the registered object is not a SysUpTime, the list starts with the trap OID instead.
        OID sysUptimeOid = new OID("1.3.6.1.2.1.1.3.0");
        MibObject mo = MibObjectManager.getInstance().getMibObject(sysUptimeOid);
        if (mo instanceof SysUpTime) {
            SysUpTime sysUptime = (SysUpTime) mo;
            asynCmdVariableBindings.add(new VariableBinding(sysUptimeOid, sysUptime.getValue()));
        } else {
            LOG.error("asynCmdResultTrap add sysUptime failed, cause mo={}", mo);
        }

        // Trap OID
        OID asynCmdResultInfoTrapOid = new OID("1.3.6.1.4.1.2011.2.299.1.3.4");
        // This OID is snmpTrapOID.0, whose value names the notification being sent.
        asynCmdVariableBindings.add(new VariableBinding(new OID("1.3.6.1.6.3.1.1.4.1.0"),
                asynCmdResultInfoTrapOid));
        // 异步指令名称
        asynCmdVariableBindings.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.299.1.3.3.1.0"),
                new OctetString(cmdResultInfo.getAsynCmdType())));
        // 异步指令执行状态
        asynCmdVariableBindings.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.299.1.3.3.2.0"),
                new OctetString(cmdResultInfo.getAsynCmdStatus())));
        // 异步指令执行成功的百分比
        asynCmdVariableBindings.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.299.1.3.3.3.0"),
                new OctetString(cmdResultInfo.getAsynCmdProgress())));

        // Five bindings when sysUpTime is found, four otherwise.
        return asynCmdVariableBindings;
    }

    /**
     * genAlarmVariableBindings
     *
     * @param alarmModel 告警
     * @return alarmVariableBinding VariableBinding
     */
    public static List<VariableBinding> genAlarmVariableBindings(AlarmModel alarmModel) {
        if (alarmModel == null) {
            return null;
        }
        List<VariableBinding> alarmVariableBindings = new ArrayList<VariableBinding>();

        // Same leading pair as the asynchronous trap: sysUpTime.0 when the registered node is a
        // SysUpTime, then snmpTrapOID.0.
        OID sysUptimeOid = new OID("1.3.6.1.2.1.1.3.0");
        MibObject mo = MibObjectManager.getInstance().getMibObject(sysUptimeOid);
        if (mo instanceof SysUpTime) {
            SysUpTime sysUptime = (SysUpTime) mo;
            alarmVariableBindings.add(new VariableBinding(sysUptimeOid, sysUptime.getValue()));
        } else {
            LOG.error("AlarmTrap add sysUptime failed, cause mo={}", mo);
        }

        // Trap OID
        OID alarmTrapOid = new OID("1.3.6.1.4.1.2011.2.299.1.2.5");
        alarmVariableBindings.add(new VariableBinding(new OID("1.3.6.1.6.3.1.1.4.1.0"), alarmTrapOid));
        // alarmSyncNo
        alarmVariableBindings.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.299.1.2.1.1.0"),
                new Integer32(alarmModel.getISyncNo())));
        // alarmSerialNo
        alarmVariableBindings.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.299.1.2.1.2.0"),
                new Integer32(alarmModel.getISerialNo())));
        // alarmId
        String alarmId = (alarmModel.getSvAlarmId() == null) ? "" : alarmModel.getSvAlarmId();
        // Null string fields are sent as empty OctetStrings, so their bindings are still present.
        alarmVariableBindings.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.299.1.2.1.3.0"),
                new OctetString(alarmId)));
        // alarmName
        String alarmName = (alarmModel.getSvAlarmName() == null) ? "" : alarmModel.getSvAlarmName();
        alarmVariableBindings.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.299.1.2.1.4.0"),
                new OctetString(alarmName)));
        // source
        String source = AlarmUtil.getSource(alarmModel.getSvLocationInfo());
        if (StringUtils.isNotEmpty(source)) {
            // The source binding is added only when AlarmUtil finds a non-empty source, and a
            // non-numeric source throws NumberFormatException out of this method.
            alarmVariableBindings.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.299.1.2.1.5.0"),
                    new Integer32(Integer.parseInt(source))));
        }
        // alarmService
        String serviceName = alarmModel.getSvMoc();
        String alarmService = (serviceName == null) ? "" : serviceName;
        alarmVariableBindings.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.299.1.2.1.6.0"),
                new OctetString(alarmService)));
        // alarmCategory
        alarmVariableBindings.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.299.1.2.1.7.0"),
                new Integer32(alarmModel.getIAlarmCategory())));
        // alarmLevel
        alarmVariableBindings.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.299.1.2.1.8.0"),
                new Integer32(alarmModel.getIAlarmLevel())));
        // location
        String locationInfo = (modifyNorthBoundLocation(alarmModel.getSvLocationInfo()) == null)
                ? "" : modifyNorthBoundLocation(alarmModel.getSvLocationInfo());
        // modifyNorthBoundLocation dereferences its argument, so a null location info throws
        // NullPointerException before this binding is added.
        alarmVariableBindings.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.299.1.2.1.9.0"),
                new OctetString(locationInfo)));
        // alarmOccurTime
        String occurTime = (alarmModel.getDtOccurTime() == null) ? "" : alarmModel.getDtOccurTime();
        alarmVariableBindings.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.299.1.2.1.10.0"),
                new OctetString(occurTime)));
        // alarmCause
        String cause = (alarmModel.getSvAlarmCause() == null) ? "" : alarmModel.getSvAlarmCause();
        alarmVariableBindings.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.299.1.2.1.11.0"),
                new OctetString(cause)));
        // alarmAdditionalInfo
        String additional = (alarmModel.getSvAdditionalInfo() == null) ? "" : alarmModel.getSvAdditionalInfo();
        alarmVariableBindings.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.299.1.2.1.12.0"),
                new OctetString(additional)));
        // alarmisAutoClear
        alarmVariableBindings.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.299.1.2.1.13.0"),
                new Integer32(alarmModel.getIIsAutoClear())));
        // alarmClearType
        alarmVariableBindings.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.299.1.2.1.14.0"),
                new Integer32(alarmModel.getIClearType())));
        // alarmClearTime
        String clearTime = (alarmModel.getDtClearTime() == null) ? "" : alarmModel.getDtClearTime();
        alarmVariableBindings.add(new VariableBinding(new OID("1.3.6.1.4.1.2011.2.299.1.2.1.15.0"),
                new OctetString(clearTime)));

        // Seventeen bindings when sysUpTime and source are both present, fifteen when both are
        // missing.
        return alarmVariableBindings;
    }

    /**
     * 将北向告警location字段中的服务名替换为显示名
     *
     * @param location 告警定位
     * @return 处理后的告警定位
     */
    public static String modifyNorthBoundLocation(String location) {
        // Returns the part of location before '#', with the first occurrence of the ServiceName
        // value replaced by the display name AlarmUtil gives for the source after '#'. For the
        // format shown below, the source is "1" and SERVICE1 is swapped for its display name.
        String source = "";
        String loc = "";
        String serviceName = "";
        String displayName = "";
        // 原location的格式为ServiceName=SERVICE1;RoleName=role1;HostName=host01.example#1
        if (location.contains("#")) {
            String[] locationTemp = location.split("#");
            if (locationTemp.length == 2) {
                source = locationTemp[1];
                loc = locationTemp[0];
            }
        }
        if (StringUtils.isNotEmpty(loc)) {
            String[] locInfo = loc.split("\\;");
            for (int i = 0; i < locInfo.length; i++) {
                // Any segment containing the key matches and the last match wins; a segment such
                // as ServiceName=a=b splits into three parts and is ignored.
                if (locInfo[i].contains(SERVICE_NAME)) {
                    String[] tmp = locInfo[i].split("=");
                    if (tmp.length == 2) {
                        serviceName = tmp[1];
                    }
                }
            }
        }
        if (StringUtils.isNotEmpty(serviceName) && StringUtils.isNotEmpty(source)) {
            // Manager, NA and OMS, in any letter case, keep their name and return the location
            // unchanged.
            if (serviceName.equalsIgnoreCase(MANAGER) || serviceName.equalsIgnoreCase("NA")
                    || serviceName.equalsIgnoreCase(OMS)) {
                return loc;
            }
            displayName = AlarmUtil.getDisplayName(source, serviceName);
        }
        // replaceFirst treats serviceName as a regular expression and displayName as a replacement
        // pattern, so characters such as '.' or '$' act specially, and the match is the first one
        // anywhere in loc.
        return StringUtils.isEmpty(displayName) ? loc : loc.replaceFirst(serviceName, displayName);
    }

    /**
     * 检测snmp privacy入参的合法性
     *
     * @param str privacy密码
     * @return true 合法
     */
    public static boolean checkSnmpPrivacy(String str) {
        // Null or empty input is rejected before normalization.
        if (StringUtils.isEmpty(str)) {
            LOG.error("checkSnmpPrivacy failed,paramter is empty.");
            return false;
        }
        // NFKC folds compatibility forms before matching, so a full-width letter counts as its
        // ASCII letter in the class and length checks.
        str = Normalizer.normalize(str, Normalizer.Form.NFKC);
        // 长度8-16，且至少包含大写字母、小写字母、数字、特殊字符中的三种
        Pattern ptn = Pattern.compile(SNMP_PRIV_REGEX);
        Matcher matcher = ptn.matcher(str);
        boolean ret = matcher.matches();
        // The repetition check runs only for strings that already passed the regex.
        if (ret) {
            // 不能是循环字符串
            ret = isValidPrivacy(str);
        }

        return ret;
    }

    /**
     * Rejects a password made of one block repeated whole, trying each block length from 1 to half
     * the length. "Ab1Ab1Ab1" fails at length 3 with no remainder; "Ab1Ab1Ab1A" matches at length
     * 3 but leaves 1 character over, so it passes.
     */
    private static boolean isValidPrivacy(String privacy) {
        // 不能是循环字符串
        int subStrMaxSize = privacy.length() / 2;
        int tmpSubStrSize = 1;
        while (tmpSubStrSize <= subStrMaxSize) {
            String curSubStr = privacy.substring(0, tmpSubStrSize);
            boolean isValidSubStr = false;
            // 子串长度为subStrSize的个数
            int subStrCnt = privacy.length() / tmpSubStrSize;
            // 如果不能整除，无须考虑
            int remainSize = privacy.length() % tmpSubStrSize;
            // 比较子串是否全部相等
            for (int index = 1; index < subStrCnt; index++) {
                // 从子串1开始与首串比较
                String cmpSubStr = privacy.substring(tmpSubStrSize * index, tmpSubStrSize * (index + 1));
                // Only full blocks are compared and a trailing partial block is never checked, so
                // the remainder test below decides whether a match counts.
                if (!curSubStr.equals(cmpSubStr)) {
                    isValidSubStr = true;
                    break;
                }
            }

            if (isValidSubStr) {
                tmpSubStrSize++;
            } else {
                // 仅当能被整除时才构成循环字符串
                if (0 == remainSize) {
                    // All blocks equal with no remainder means the whole string is the prefix
                    // repeated.
                    LOG.error("snmp v3 Privacy constructs loop string.");
                    return false;
                }

                tmpSubStrSize++;
            }
        }
        // No block length produced an exact repetition.
        return true;
    }
}
