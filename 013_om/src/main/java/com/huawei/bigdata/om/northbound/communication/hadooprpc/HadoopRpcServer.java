/*
 * Handles one incoming alarm notification. It decodes the request's JSON payload into the class
 * the request names and hands the resulting object to both observable singletons, Message2AppUtil
 * first and SyslogAlarmObservable second. The response result is 0 on success. It is ERROCODE on a
 * null request, on a class name outside the two accepted types, or on any decoding or listener
 * failure, with a description of the cause.
 */
package com.huawei.bigdata.om.northbound.communication.hadooprpc;

import com.huawei.bigdata.om.alarm.notify.api.intf.IHadoopRpcInfoNotify;
import com.huawei.bigdata.om.alarm.notify.api.message.HadoopRpcRequest;
import com.huawei.bigdata.om.alarm.notify.api.message.HadoopRpcResponse;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.northbound.snmp.mib.base.FiAsynCmdResultInfo;
import com.zennorex.extern.fms.model.AlarmModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hadoop告警信息通知Rpc服务实现类
 */
public class HadoopRpcServer implements IHadoopRpcInfoNotify.Iface {
    private static final Logger LOG = LoggerFactory.getLogger(HadoopRpcServer.class);
    private static final int ERROCODE = 1;

    @Override
    public HadoopRpcResponse alarmInfoNotify(HadoopRpcRequest req) {
        HadoopRpcResponse rsp = new HadoopRpcResponse();
        // Success is assumed up front; each failure path below overwrites it.
        rsp.setResult(0);

        if (req == null) {
            LOG.error("Request is null");
            rsp.setResult(ERROCODE);
            rsp.setDescription("Request is null");
            return rsp;
        }

        LOG.debug("HadoopRpc need to handle req:{}", req.toString());

        String className = req.getClassName();

        Class cla;
        try {
            // Only the messages the listeners handle are read from the request.
            if (!AlarmModel.class.getName().equals(className) && !FiAsynCmdResultInfo.class.getName().equals(className)) {
                // Rejected names take the same path as a class missing from the classpath, so the
                // caller sees "Class not found".
                throw new ClassNotFoundException(className);
            }
            cla = Class.forName(className);
            Object obj = JsonUtil.json2Object(req.getObjStr(), cla);
            Message2AppUtil.getInstance().notifyInfoListerner(obj);
            // Observers are notified synchronously, in this order, before the response is
            // returned.
            SyslogAlarmObservable.getInstance().notifyInfoListerner(obj);
        } catch (ClassNotFoundException e) {
            LOG.error("ClassName error :" + className, e);
            rsp.setResult(ERROCODE);
            rsp.setDescription("Class not found");
        } catch (Exception e) {
            LOG.error("Error: ", e);
            rsp.setResult(ERROCODE);
            rsp.setDescription(e.toString());
        }
        return rsp;
    }
}
