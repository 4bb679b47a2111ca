/*
 * Boots the CEP process. main builds an EsperMain, whose constructor picks the loopback address
 * from the ip_model entry of the OM server config. start then sets the base path and loads the RTA
 * config, and only if that succeeds does it launch the worker threads and the RPC server thread.
 * The RPC thread reads localHost when it runs, so the constructor must finish first. A JVM
 * shutdown hook stops the RPC server, and any failure or exception in start exits with status 1.
 */
package com.zennorex.cep;

import com.zennorex.cep.common.global.GlobalPara;
import com.zennorex.cep.constances.CepInitParaBean;
import com.zennorex.cep.core.StartMain;
import com.zennorex.cep.instream.cachedata.RefreshStreamCache;
import com.zennorex.cep.instream.init.getconfig.GetConfigFrompro;
import com.zennorex.cep.instream.init.getconfig.GetRtaConfig;
import com.zennorex.cep.instream.orgdata.OrgDataThransferThread;
import com.zennorex.cep.outstream.ResultDataSendThread;
import com.zennorex.cep.util.CepUtil;

import java.net.InetSocketAddress;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.AppProperties;
import org.wcc.framework.business.service.server.ServiceServer;
import org.wcc.framework.log.AppLogger;

public class EsperMain
{
    private static AppLogger logger = AppLogger.getInstance(EsperMain.class);
    
    /**
     * Loopback address used as the default RPC bind host; the constructor swaps in the IPv6 form
     * when the config asks for it.
     */
    public static String localHost = "127.0.0.1";
    
    private static final String IP_MODEL_V6 = "IPv6";
    
    /**
     * Resolved once at class load; if BIGDATA_HOME is unset, string concatenation gives a path
     * beginning with "null".
     */
    private static final String OMS_CONFIG_FILE_NAME = (String)System.getenv().get("BIGDATA_HOME") + "/om-server/om/inst/conf/oms-config.ini";
    
    private EsperMain()
    {
        // Matches "IPv6" ignoring case, so "ipv6" also switches localHost; any other or empty
        // value keeps the IPv4 loopback.
        String ipModelFromIni = (String)GetConfigFrompro.getProperties(OMS_CONFIG_FILE_NAME).get("ip_model");
        if (StringUtils.isNotEmpty(ipModelFromIni) && StringUtils.equalsIgnoreCase(ipModelFromIni, IP_MODEL_V6))
        {
            localHost = "::1";
        }
    }
    
    /**
     * Eager singleton shared by the start thread and the shutdown hook, so both act on the same
     * rpcServer.
     */
    private static class CepRPCService implements Runnable
    {
        private static final CepRPCService CEPOBJ = new CepRPCService();
        private ServiceServer rpcServer = null;
        
        private CepRPCService()
        {
        }
        
        public static CepRPCService getInstance()
        {
            return CEPOBJ;
        }
        
        public void run()
        {
            logger.info("Begin to initial CepRPCService");
            
            // Port defaults to 21800 and host to localHost when these properties are absent.
            int rpcSrvPort = AppProperties.getAsInt("rpc_server_port", 21800);
            String strRpcIP = AppProperties.get("rpc_server_ip", localHost);
            rpcServer = new ServiceServer(new InetSocketAddress(strRpcIP, rpcSrvPort));
            rpcServer.start();
            logger.info("Initial CepRPCService successed.");
        }
        
        public void shutdown()
        {
            // rpcServer stays null until run has executed, so a hook that fires before the RPC
            // thread runs does nothing.
            if (null != rpcServer)
            {
                logger.info("Stop RPC service.");
                rpcServer.stop();
            }
        }
    }
    
    private class ShutDownHook extends Thread
    {
        public void run()
        {
            EsperMain.this.stop();
        }
    }
    
    private void stop()
    {
        CepRPCService.getInstance().shutdown();
    }

    
    /**
     * Returns false only when the RTA config fails to load, and no thread has been started at that
     * point.
     */
    private boolean start()
    {
        
        CepInitParaBean.getInstance().setBasePath(CepUtil.getRootDir());
        
        logger.info("Initial CEP system.");
        
        if (!GetRtaConfig.initConfig())
        {
            logger.error("Failed to run GetRtaConfig.initConfig.");
            return false;
        }

        Thread startMainThread = new Thread()
        {
            public void run()
            {
                StartMain startMain = new StartMain();
                startMain.start();
            }
        };
        startMainThread.setName("StartMain Thread");
        startMainThread.start();
        
        // Starts ten output threads, EsperOutputThread_1 to EsperOutputThread_10, and hands all of
        // them the same GlobalPara instance.
        for (int i = 1; i <= 10; i++)
        {
            
            Thread sendThread = new ResultDataSendThread(GlobalPara.getGlobalPara(),
                "EsperOutputThread_" + i);
            sendThread.start();
        }
        
        RefreshStreamCache refreshThread = new RefreshStreamCache();
        refreshThread.setName("RefreshStreamCache");
        refreshThread.start();
        
        OrgDataThransferThread orgThread = new OrgDataThransferThread();
        orgThread.setName("OrgDataThransferThread");
        orgThread.start();
        
        Thread cepThread = new Thread(CepRPCService.getInstance());
        cepThread.setName("CepRPCService");
        cepThread.start();
        
        // Success here means the threads were started, not that they finished initialising.
        logger.info("Start CEP success.");
        
        return true;
    }
    
    public static void main(String[] args)
    {
        EsperMain esperMan = new EsperMain();
        try
        {
            if (!esperMan.start())
            {
                logger.error("Failed to run start esper main.");
                System.exit(1);
            }
        }
        catch (Exception e)
        {
            logger.error("Esper start has exception, It will be killed.", e);
            System.exit(1);
        }
        
        // Reached only when start returned true, because both failure paths exit first. main then
        // returns, and the non-daemon StartMain and RPC threads created here keep the JVM alive
        // while they run.
        Runtime.getRuntime().addShutdownHook(esperMan.new ShutDownHook());
    }
}
