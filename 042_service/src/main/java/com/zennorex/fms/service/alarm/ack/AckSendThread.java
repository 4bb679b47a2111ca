/*
 * Sends one batch of acknowledged sequence numbers to a single FMA endpoint over Thrift. The
 * constructor stores a map entry whose key is "host:port" and whose value is the list of sequence
 * numbers. run splits the key into host and port, and wraps the host in brackets when the OMS
 * config's ip_model is IPv6. It then picks an SSL or plain Thrift client from the ISTHRIFTSSL
 * property, calls ReceiveFMAck and logs the outcome. ipModel is read once when the class loads and
 * is shared by every instance.
 */
package com.zennorex.fms.service.alarm.ack;

import com.zennorex.fms.service.alarm.util.AlarmConstant;
import com.zennorex.fms.service.alarm.util.FmsUtil;

import java.util.List;
import java.util.Map;

import omm.ack.AckDataMsg;
import omm.ack.AckService;
import omm.south.client.AbstractClient;
import omm.south.client.ThriftClient;
import omm.south.client.ThriftClientException;
import omm.south.client.ThriftSSLClient;

import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.TException;
import org.wcc.framework.AppProperties;
import org.wcc.framework.log.AppLogger;

/**
 * 
 * 发送确认线程
 * 
 *
 */
public class AckSendThread implements Runnable {
	private static final AppLogger LOGGER = AppLogger.getInstance(AckSendThread.class);

    /**  待处理的Ack集合  */
    private Map.Entry<String, List<Integer>> entry = null;

    /**
     * oms配置文件
     */
    private static final String OMS_CONFIG_FILE_NAME =
            System.getenv().get("BIGDATA_HOME") + "/om-server/om/inst/conf/oms-config.ini";
    private static String ipModel = null;
    private static final String IP_MODEL_V6 = "IPv6";
    /**  IP中存储端口的索引 */
    private static final int INDEX = 1;
    static {
        ipModel = (String) FmsUtil.loadProperties(OMS_CONFIG_FILE_NAME).get("ip_model");
    }


    public AckSendThread(Map.Entry<String, List<Integer>> entry) {
        this.entry = entry;
    }

    @Override
    public void run() {
        sendAck(entry);
    }
    
    /**
     * sendAck 发送确认消息到Fma
     * 
     */
    private void sendAck(Map.Entry<String, List<Integer>> entry) {
        // 192.168.0.99:31223
        String ipStr = null;
        // 192.168.0.99
        String fmaIP = null;
        // 31223
        int fmaPort = 0;
        try {
            ipStr = entry.getKey();
            // The last colon is used so that IPv6 hosts keep their own colons: "fe80::1:31223"
            // gives host "fe80::1" and port 31223.
            int splitIndex = ipStr.lastIndexOf(":");
            fmaIP = ipStr.substring(0, splitIndex);
            fmaPort = Integer.valueOf(ipStr.substring(splitIndex + INDEX));
            // The comparison ignores case, so "ipv6" also matches, and the host becomes
            // "[fe80::1]", the bracketed literal form for IPv6 hosts.
            if (StringUtils.isNotEmpty(ipModel) && StringUtils.equalsIgnoreCase(ipModel, IP_MODEL_V6)) {
                fmaIP = "[" + fmaIP + "]";
            }

        } catch (NumberFormatException e) {
            // A non-numeric port ends this send, and this endpoint's sequence numbers are dropped
            // without a retry.
            LOGGER.error("[fms] can not cost the port info:", e);
            return;
        }

        if (null == fmaIP || fmaPort == 0) {
            LOGGER.error("[fms] can not split the ipport str,{}", entry.getKey());
            return;
        }
        // 获取要上报给fma的确认list；
        List<Integer> alarmAckModelList = entry.getValue();

        // Only a value that reads "true" after trimming, in any case, selects the SSL client; a
        // missing or other value selects the plain client.
        String isThriftSSL = AppProperties.get("ISTHRIFTSSL");

        AbstractClient<AckService.Client> sockClient = null;

        if (!StringUtils.isEmpty(isThriftSSL) && Boolean.parseBoolean(isThriftSSL.trim())) {
            sockClient = new ThriftSSLClient<AckService.Client>(fmaIP, fmaPort, AckService.Client.class);
        } else {
            sockClient = new ThriftClient<AckService.Client>(fmaIP, fmaPort, AckService.Client.class);
        }

        try {
            // 连接超时15000毫秒，响应超时60000毫秒
            AckService.Client ackClient = sockClient.open(15000, 60000);
            // 创建传送的模型
            AckDataMsg ackDataMsg = new AckDataMsg();
            // 设置确认序列号列表
            ackDataMsg.setAckList(alarmAckModelList);
            // A result of 0 counts as success; any other value is only logged as a failure and
            // nothing is resent.
            int iResult = ackClient.ReceiveFMAck(ackDataMsg);
            if (0 == iResult) {
                StringBuffer strlog = new StringBuffer();
                strlog.append("[fms] send ack success. [").append(fmaIP).append(",").append(fmaPort).append("]")
                        .append(AlarmConstant.NEW_LINE_SINGLE).append("ack number:");

                // The log lists every sequence number after "ack number:", for example " 5 6 7".
                for (int ackno : alarmAckModelList) {
                    strlog.append(" ");
                    strlog.append(ackno);
                }
                LOGGER.info(strlog.toString());
            } else {
                LOGGER.error("[fms] send ack failed. FmaIP:FMAPORT:" + entry.getKey());
            }
        } catch (ThriftClientException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("[fms] sendAckToFma create thrift client exception. FmaIP:FMAPORT:");
            sb.append(entry.getKey());
            LOGGER.error(sb.toString());
        } catch (TException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("[fms] sendAckToFma thrift exception. FmaIP:FMAPORT:");
            sb.append(entry.getKey());
            LOGGER.error(sb.toString());
        } finally {
            // The finally block closes the client after success, after a non-zero result and after
            // either caught Thrift exception.
            sockClient.close();
        }
    }

}
