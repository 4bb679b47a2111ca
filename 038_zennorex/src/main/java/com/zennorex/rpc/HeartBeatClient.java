/*
 * Command-line heartbeat probe that prints a "Result:" line with a numeric status. main validates
 * six arguments, loads the plugin config and finds the bean for the module. It then uses the
 * bean's interface class, method name and result-code getter to call the service through a
 * reflective RPC proxy. When the fourth argument is "true", it also probes the module's thrift
 * port through FMSThriftClient or PMSThriftClient. Codes 0, 5, 6, 9 and 12 stand for normal, bad
 * parameters, abnormal service, bad IP and bad port.
 */
package com.zennorex.rpc;

import com.zennorex.plugin.common.PluginConfigBean;
import com.zennorex.plugin.common.PluginManager;
import com.zennorex.plugin.common.UniversalPlugin;
import com.zennorex.plugin.thrift.FMSThriftClient;
import com.zennorex.plugin.thrift.IThriftClient;
import com.zennorex.plugin.thrift.PMSThriftClient;
import com.zennorex.utils.HeartBeatUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import omm.south.client.ThriftClient;

import org.wcc.framework.business.service.ServiceProxyFactory;

public class HeartBeatClient
{
    private static final int MODULE_NAME_INDEX = 0;

    private static final int RPC_IP_INDEX = 1;

    private static final int RPC_PORT_INDEX = 2;

    private static final int IS_CHECK_THRIFT_INDEX = 3;

    private static final int THRIFT_IP_INDEX = 4;

    private static final int THRIFT_PORT_INDEX = 5;

    private static final int PARAM_COUNT = 6;

    private static final int SERVER_NORMAL = 0;

    private static final int PARAM_INVALID = 5;

    private static final int SERVER_ABNORMAL = 6;

    private static final int PARAM_IP_INVALID = 9;

    private static final int PARAM_PORT_INVALID = 12;

    public static void main(String[] args)
    {
        if (!checkParam(args))
        {
            return;
        }

        // 初始化获取插件信息
        PluginManager pluginManager = PluginManager.getInstance();
        if (!pluginManager.init())
        {
            System.err.println("[HeartBeat] Result:" + SERVER_ABNORMAL);
            return;
        }

        Map<String, PluginConfigBean> map = UniversalPlugin.getInstance().getPluginObj();
        String modulName = args[MODULE_NAME_INDEX];
        // Config keys are stored trimmed but not case-folded, so the lookup matches only a module
        // written in upper case in the file.
        if (!map.containsKey(modulName.toUpperCase()))
        {
            System.err.println("[HeartBeat] Result:" + PARAM_INVALID);
            return;
        }

        PluginConfigBean bean = map.get(modulName.toUpperCase());

        int errorCode = -1;
        String rpcIp = args[RPC_IP_INDEX];
        String rpcPort = args[RPC_PORT_INDEX];

        try
        {
            // The bean names the service interface to proxy, the no-argument method to call on it,
            // and the no-argument getter on its result that yields an Integer code.
            Class<?> pluginClass = Class.forName(bean.getInterfaceClass().trim());
            Object server = ServiceProxyFactory.lookup(pluginClass, rpcIp, Integer.parseInt(rpcPort), true);
            // getDeclaredMethod searches only the proxy's own class, so the method must be
            // declared there and not merely inherited.
            Method metods = server.getClass().getDeclaredMethod(bean.getMethodName());
            Object object = callMethod(metods, server);

            // callMethod returns null both for a failed invocation and for a method that itself
            // returns null; either case is reported as abnormal.
            if (null == object)
            {
                System.err.println("[HeartBeat] Result:" + SERVER_ABNORMAL);
                return;
            }
            Method result = object.getClass().getDeclaredMethod(bean.getResultCode());
            // A null or non-Integer result makes this cast throw, which the generic catch reports
            // as abnormal.
            errorCode = (Integer) callMethod(result, object);
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
            System.err.println("[HeartBeat] Result:" + SERVER_ABNORMAL);
            return;
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
            System.err.println("[HeartBeat] Result:" + SERVER_ABNORMAL);
            return;
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
            System.err.println("[HeartBeat] Result:" + SERVER_ABNORMAL);
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.err.println("[HeartBeat] Result:" + SERVER_ABNORMAL);
            return;
        }

        // errorCode is printed here and not compared; reaching this point means the RPC call and
        // its result getter both completed.
        System.out.println("[HeartBeat] errorCode:" + errorCode);
        String isCheckThrift = args[IS_CHECK_THRIFT_INDEX];
        if (!isCheckThrift.equalsIgnoreCase("true"))
        {
            System.out.println("[HeartBeat] Result:" + SERVER_NORMAL);
            return;
        }

        String thriftIp = args[THRIFT_IP_INDEX];
        String thriftPort = args[THRIFT_PORT_INDEX];
        HeartBeatClient heartBeatClient = new HeartBeatClient();
        // A failed thrift probe prints SERVER_ABNORMAL on standard output, where the earlier
        // failures print on standard error.
        if (!heartBeatClient.checkThrift(modulName, thriftIp, thriftPort))
        {
            System.out.println("[HeartBeat] Result:" + SERVER_ABNORMAL);
            return;
        }

        System.out.println("[HeartBeat] Result:" + SERVER_NORMAL);

    }

    private static boolean checkParam(String[] args)
    {
        // Exactly six arguments are required even when the thrift check is off, so the thrift IP
        // and port slots must always be filled.
        if (null == args || PARAM_COUNT != args.length)
        {
            System.err.println("[HeartBeat] param count is wrong ,Result:" + PARAM_INVALID);
            return false;
        }

        String moduleName = args[MODULE_NAME_INDEX];
        if (!HeartBeatUtil.checkModuleName(moduleName))
        {
            System.err.println("[HeartBeat] moduleName is " + moduleName + ",Result:" + PARAM_INVALID);
            return false;
        }

        String rpcIP = args[RPC_IP_INDEX];
        if (!HeartBeatUtil.checkIPV4(rpcIP))
        {
            System.err.println("[HeartBeat] rpcIP is " + rpcIP + ",Result:" + PARAM_IP_INVALID);
            return false;
        }

        String rpcPort = args[RPC_PORT_INDEX];
        if (!HeartBeatUtil.checkPort(rpcPort))
        {
            System.err.println("[HeartBeat] rpcPort is " + rpcPort + ",Result:" + PARAM_PORT_INVALID);
            return false;
        }

        String isCheckThrift = args[IS_CHECK_THRIFT_INDEX];
        // With the check off, the last two arguments are not validated; with it on, the thrift
        // port goes through the same checkPort rule as the RPC port.
        if (!isCheckThrift.equalsIgnoreCase("true"))
        {
            return true;
        }

        // 检查Thrift端口
        String thriftPort = args[THRIFT_PORT_INDEX];
        if (!HeartBeatUtil.checkPort(thriftPort))
        {
            System.err.println("[HeartBeat] thriftPort is " + thriftPort + ",Result:" + PARAM_PORT_INVALID);
            return false;
        }
        return true;
    }

    private boolean checkThrift(String name, String thriftIP, String thriftPort)
    {
        // Module names other than FMS and PMS have no thrift probe and count as healthy.
        if (name.equalsIgnoreCase("FMS"))
        {
            return getServiceStatus(new FMSThriftClient(), thriftIP, thriftPort);
        }
        if (name.equalsIgnoreCase("PMS"))
        {
            return getServiceStatus(new PMSThriftClient(), thriftIP, thriftPort);
        }

        return true;
    }

    /**
     * Invokes a no-argument method and folds every invocation error into a logged null, so callers
     * test only for null.
     */
    private static Object callMethod(Method method, Object obj)
    {
        try
        {
            return method.invoke(obj);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            System.err.println("[HeartBeat] IllegalArgumentException: " + e);
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
            System.err.println("[HeartBeat] IllegalAccessException: " + e);
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
            System.err.println("[HeartBeat] InvocationTargetException: " + e);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.err.println("[HeartBeat] Exception: " + e);
        }
        return null;
    }

    private boolean getServiceStatus(IThriftClient client, String thriftIP, String thriftPort)
    {
        // The client is closed in finally whether the heartbeat succeeds, fails or throws, so each
        // probe opens and releases its own connection.
        ThriftClient sockClient = client.getThriftClient(thriftIP, thriftPort);
        try
        {
            if (!client.sendHeartMsgToServer(sockClient))
            {
                return false;
            }
        }
        finally
        {
            if (null != sockClient)
            {
                sockClient.close();
                sockClient = null;
            }
        }
        return true;
    }

}
