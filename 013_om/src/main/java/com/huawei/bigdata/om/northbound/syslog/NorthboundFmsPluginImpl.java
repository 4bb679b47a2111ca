/*
 * Forwards alarms to a remote syslog receiver according to the current Attribute. Configuration
 * changes arrive through attrChange, which either unsubscribes from SyslogAlarmObservable and
 * shuts syslog down, or subscribes, stores the attribute, builds a syslog4j instance and splits
 * the message format into tokens. Alarms arrive through update: each is copied, enriched, filtered
 * by level and category, given a Dn, rendered by replacing ${...} tokens with model getter values,
 * and sent. attribute, syslog and msgFormatList are shared by both paths, and the synchronized
 * methods lock the singleton so that applying a configuration does not interleave with building or
 * sending a message.
 */
package com.huawei.bigdata.om.northbound.syslog;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.northbound.communication.hadooprpc.SyslogAlarmObservable;
import com.huawei.bigdata.om.northbound.snmp.util.SnmpUtil;
import com.huawei.bigdata.om.web.client.AlarmUtil;
import com.huawei.bigdata.om.web.client.AlarmsClient;
import com.huawei.bigdata.om.web.util.ToolSpring;
import com.huawei.bigdata.om.web.util.WebUtils;
import com.zennorex.extern.fms.model.AlarmModel;

import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.lang3.StringUtils;
import org.graylog2.syslog4j.Syslog;
import org.graylog2.syslog4j.SyslogConfigIF;
import org.graylog2.syslog4j.SyslogIF;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: NorthboundFmsPluginImpl classes is used to send syslog alarm to NMS.
 */
public class NorthboundFmsPluginImpl implements INorthboundAttrChange, Observer
{
	private static final Logger LOG = LoggerFactory.getLogger(NorthboundFmsPluginImpl.class);
    /**
     * Created eagerly when the class loads, which also runs the constructor's lookup of the
     * controller client from the Spring application context.
     */
    private static final NorthboundFmsPluginImpl NORTH_BOUND_FMS_PLUGIN_INSTANCE = new NorthboundFmsPluginImpl();


    // single alarm client
    private static AlarmsClient alarmClient = new AlarmsClient();
    
	private static final String CONTROLLER_URL_NAME = "controller.rest.server.url";
    protected Client controllerClient;
    private static final String SERVICE_NAME = "ServiceName";

    /**
     * Last applied configuration, null until the first turn-on, and while it is null every alarm
     * is dropped. turnOffSyslog leaves it set, but turning off also unsubscribes, so no alarms
     * arrive then.
     */
    private Attribute attribute = null;

    private SyslogIF syslog = null;

    /**
     * Format split by parseAlarmMsgFormat into literal pieces and ${...} placeholders. It is null
     * after a failed validation, which makes notitySyslogAlarmInfo drop alarms.
     */
    private String[] msgFormatList = null;

    private NorthboundFmsPluginImpl()
    {
    	this.controllerClient = WebUtils.getSpecifiedServiceClientInstanceByServiceUrlKey(ToolSpring.getApplicationContext(),
                CONTROLLER_URL_NAME);
    }

    public static NorthboundFmsPluginImpl getInstance()
    {
        return NORTH_BOUND_FMS_PLUGIN_INSTANCE;
    }

    /**
     * Only listens for attribute changes; the alarm subscription is added later, by turnOnSyslog.
     */
    public void init()
    {
        // 监听属性变化
        NorthboundUtils.getInstance().addListener(this);
    }

    public void destroy()
    {
        SyslogAlarmObservable.getInstance().deleteObserver(this);

        NorthboundUtils.getInstance().removeProgressListener(this);

        // Shuts down only this plugin's instance, whereas turnOffSyslog shuts down every syslog4j
        // instance.
        if (syslog != null)
        {
            syslog.shutdown();
        }
    }

    /**
     * Drops the alarm when no attribute is set or when its level or category code is not in the
     * configured lists. The Dn becomes "OMS" for source "-1" and the cluster name looked up by the
     * numeric source otherwise. It is "" when the source is empty or the cluster is not found.
     */
    public synchronized void notitySyslogAlarmInfo(AlarmModel alarmModel, String source)
    {
        LOG.debug("rec alarm model:{}", alarmModel);

        if(null == this.attribute)
        {
            LOG.debug("no attribute config for syslog.");

            return;
        }

        // 告警级别不对，直接过滤掉
        if (!this.attribute.getAlarmLevels().contains(alarmModel.getIAlarmLevel()))
        {
            LOG.warn("alarm:{} cant be send, alarm level:{} not in the:{}", alarmModel,
                alarmModel.getIAlarmLevel(), NorthboundUtils.getInstance().convertListToString(this.attribute.getAlarmLevels()));

            return;
        }

        // 告警类型不对，直接过滤掉
        if (!this.attribute.getAlarmCategorys().contains(alarmModel.getIAlarmCategory()))
        {
            LOG.warn("alarm:{} cant be send, alarm category:{} not in the:{}", alarmModel, alarmModel.getIAlarmCategory(),
                NorthboundUtils.getInstance().convertListToString(this.attribute.getAlarmCategorys()));

            return;
        }

        // 把告警对象换成北向告警对象
        NorthboundAlarmModel model =
            NorthboundUtils.getInstance().convertAlarmModeToNorthboundModel(alarmModel, this.attribute);
        if (StringUtils.isNotEmpty(source))
        {
            if (source.equals("-1"))
            {
                model.setDn("OMS");
            }
            else
            {
            	// A non-numeric source makes parseInt throw NumberFormatException out of this
            	// method.
            	Cluster cluster = this.controllerClient.getClusterInfo(Integer.parseInt(source));
                if (cluster == null)
                {
                    LOG.error("cluster is null.");
                    model.setDn("");
                }
                else
                {
                	model.setDn(cluster.getName());
                }
            }
        }
        else
        {
            model.setDn("");
        }

        //  获取动态占位符号
        StringBuilder strBuilder = new StringBuilder();
        
        if(null == this.msgFormatList)
        {
        	LOG.error("msgFormatList is null. ");
        	
        	return;
        }

        for (String msg : this.msgFormatList)
        {
            // Example: in "${alarm.id}" the dot is at index 7, so the key is "id". "${level}" has
            // no dot, so the key starts after "${" and is "level". Only the text after the first
            // dot is kept.
            if (msg.startsWith("${") && msg.endsWith("}"))
            {
                int index = msg.indexOf('.');

                String key = msg.substring(index > 0 ? index + 1 : 2, msg.length() - 1);

                String value = this.getAlarmAttriValue(model, key);

                // A key with no matching getter leaves the placeholder text in the message; a
                // getter returning null or an empty value yields an empty string.
                strBuilder.append(null == value ? msg : value);
            }
            else
            {
                strBuilder.append(msg);
            }
        }
        LOG.debug("send northbound msg:{}", strBuilder.toString());
        // 通过syslog转发告警
        this.syslogSendMsg(strBuilder.toString());
    }

    @Override
    public synchronized void attrChange(Attribute attribute)
    {
        // 初始化发送北向消息对象
        initSyslogInstance(attribute);
    }

    /**
     * getAlarmAttriValue
     * @param model model
     * @param key key
     * @return String
     */
    private String getAlarmAttriValue(NorthboundAlarmModel model, String key)
    {
        // Matches any public method, inherited ones included, whose name equals "get" plus the key
        // ignoring case, so key "dn" finds getDn. If invoking a match throws, the error is logged
        // and the search goes on; null means no match produced a value.
        Method[] methods = model.getClass().getMethods();
        for (Method method : methods)
        {
            if (method.getName().equalsIgnoreCase("get" + key))
            {
                try
                {
                    Object value = method.invoke(model);

                    return (value == null || StringUtils.isEmpty(value.toString())) ? "" : value.toString();
                }
                catch (Exception e)
                {
                    LOG.error(null, e);
                }
            }
        }

        return null;
    }

    /**
     * validateSendAlarm
     * @return validateSend
     */
    private boolean validateSendAlarm()
    {
        // Sending needs an attribute, a non-empty target IP and a non-empty message format; the
        // port and protocol are not checked.
        if(null == this.attribute || StringUtils.isEmpty(this.attribute.getIp())
                || StringUtils.isEmpty(this.attribute.getAlarmMsgFormat()))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * initSyslogInstance
     * @param attribute attribute
     */
    private void initSyslogInstance(Attribute attribute)
    {
        // 是否打开syslog
        if ("0".equals(attribute.getEnable()))
        {
            // 关闭syslog服务
            LOG.info("enter turn off syslog.");
            this.turnOffSyslog();
        }
        else
        {
            // 打开syslog服务
            LOG.info("enter turn on syslog.");
            this.turnOnSyslog(attribute);
        }
    }

    /**
     * 关闭syslog服务
     */
    private void turnOffSyslog()
    {
        // 关闭订阅
        SyslogAlarmObservable.getInstance().deleteObserver(this);
        // Syslog.shutdown is the static syslog4j call that shuts down every registered instance,
        // not only this.syslog; attribute and msgFormatList keep their values.
        Syslog.shutdown();
        this.syslog = null;
    }

    /**
     * 打开syslog服务
     * @param attribute attribute
     */
    private void turnOnSyslog(Attribute attribute)
    {
        // 订阅
        SyslogAlarmObservable.getInstance().addObserver(this);

        // The subscription and this assignment happen before validation, so an invalid attribute
        // still replaces the old one and alarms keep arriving. They are then dropped, because
        // msgFormatList is set to null below.
        this.attribute = attribute;

        if(!this.validateSendAlarm())
        {
            LOG.error("invalid attribute, failed to turnOnSyslog.");
            if (this.syslog != null)
            {
                this.syslog.shutdown();
            }
            this.syslog = null;
            this.msgFormatList = null;
            return;
        }

        try
        {
            // Shutting down all instances first frees the instance name passed to createInstance,
            // the protocol code "0" or "1" from Protocol.toString, so a reconfiguration can
            // register it again.
            Syslog.shutdown();
            SyslogConfigIF config = attribute.createSyslogConfig();
            this.syslog = Syslog.createInstance(attribute.getProtocol().toString(), config);
        }
        catch(Exception e)
        {
            LOG.error("Failed to create syslog instatnce, ", e);
            // msgFormatList keeps its previous value here, so later alarms are still rendered, but
            // syslogSendMsg only logs them.
            this.syslog = null;
            return;
        }

        // 解析表达式
        msgFormatList =
            NorthboundUtils.getInstance().parseAlarmMsgFormat(attribute.getAlarmMsgFormat());
    }

    @Override
    public void update(Observable observable, Object obj)
    {
        // 获取到消息
        if(null != obj && obj instanceof AlarmModel)
        {
            // Works on a clone, so enriching the alarm and rewriting its location leave the object
            // other observers receive unchanged.
            AlarmModel alarm = null;
            try
            {
                alarm = ((AlarmModel)obj).clone();
            }
            catch(CloneNotSupportedException e)
            {
            	LOG.error("cloneFailed:", e);
                return;
            }
            alarmClient.getNorthBoundAlarmInfo(alarm);
            LOG.info("syslog ID:{} location:{} alarmtype:{}", alarm.getSvAlarmId(),alarm.getSvLocationInfo(),alarm.getIClearType());
            // The source is taken from the location before the location is rewritten on the next
            // line.
            String source = AlarmUtil.getSource(alarm.getSvLocationInfo());
            String location = SnmpUtil.modifyNorthBoundLocation(alarm.getSvLocationInfo());
            alarm.setSvLocationInfo(location);

            // 北向转发
            this.notitySyslogAlarmInfo(alarm, source);
        }
        else
        {
        	LOG.error("syslog processor CAN NOT process obj,{}", obj);
        }
    }

    /**
     * 发送syslog消息
     * @param msg msg
     */
    public synchronized void syslogSendMsg(String msg)
    {
        // Without an instance, the message is only logged and not sent.
        if(null == this.syslog)
        {
            LOG.error("Syslog is null, syslogSendMsg msg is:{}", msg);
        }

        if(null != this.syslog)
        {
            try
            {
                // The configured Level's ordinal is the syslog severity for every alarm, whatever
                // the alarm's own level. Throwable is caught so that a send failure cannot escape
                // into the alarm notification path.
                this.syslog.log(attribute.getLevel().ordinal(), msg);
            }
            catch(Throwable e)
            {
                LOG.error("Exception is {},{},{}", e.getCause(),e.getMessage(),e.getStackTrace());
            }
        }
    }
}
