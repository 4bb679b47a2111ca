/*
 * Starts and stops the Thrift endpoint that serves FmsService calls through FmsThriftServiceImpl,
 * using one eagerly created instance. run reads each setting from AppProperties, falling back to
 * the class constants, and builds a plain or SSL server depending on ISTHRIFTSSL. It registers the
 * processor, applies read-buffer, selector, dead-socket and retry limits, and then starts the
 * server with the worker-thread count. Any exception during this setup is logged and ends the
 * process with status 1. stop shuts the server down only when run has already stored one in the
 * shared thriftServer field.
 */
package com.zennorex.fms.service.main;

import com.zennorex.fms.service.alarm.util.FmsUtil;

import java.net.InetSocketAddress;

import omm.fm.FmsService;
import omm.south.server.AbstractServer;
import omm.south.server.ThriftSSLServer;
import omm.south.server.ThriftServerException;
import omm.south.server.ThriftServerImp;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.AppProperties;
import org.wcc.framework.log.AppLogger;

/**
 * fms thrift 服务实现类
 * 
 *
 */
public final class FmsThriftServer
		implements Runnable
{
	/**
	 * 日志类
	 */
	private static final AppLogger LOG = AppLogger.getInstance(FmsThriftServer.class);	
	
	/**
	 * FmsThriftServer对象
	 */
	private static final FmsThriftServer FMS_THRIFT_SERVER_OBJ = new FmsThriftServer();
	
	/**
	 * 监听端口
	 */
	private static final int THRIFT_SERVER_PORT = 21500;

	/**
	 * 客户端超时时间
	 */
	private static final int THRIFT_CLIENT_TIMEOUT = 30000;

	/**
	 * 线程数
	 */
	private static final int THRIFT_WORKTHREAD_AMOUNT = 20;
	
	/**
	 * 一次最多读取数据字节数
	 */
	private static final int THRIFT_MAX_READBUFFER = 6 * 1024 * 1024;
	
	/**
	 * 处理客户请求的线程数，默认为2
	 */
	private static final int SELECTOR_THREADS_NUM = 2;
	
	/**
     * 死链接的超时时间毫秒
     */
	private static final int DEAD_SOCKET_TIMEOUT = 120000;
	
	/**
     * 每个链接尝试的次数
     */
	private static final int TRY_TIME = 3;

	/**
	 * Stays null until run builds a server; stop relies on this to skip stopping before startup.
	 */
	private AbstractServer thriftServer = null;
	
	/**
	 * 获取实例
	 * 
	 * @return FmsThriftServer obj
	 */
	public static FmsThriftServer getInstance()
	{
		return FMS_THRIFT_SERVER_OBJ;
	}

	/**
	 * 非ssl连接，采用默认的无加密TCP连接
	 * 
	 */
	private class FmsNoSslServer extends ThriftServerImp
	{

		/**
		 * Passes the bind address and client timeout straight to the plain, unencrypted Thrift
		 * server.
		 */
		public FmsNoSslServer(InetSocketAddress bindAddr, int clientTimeout)
		{
			super(bindAddr, clientTimeout);
		}

	}

	/**
	 * 初始化thrift服务&启动thrift服务
	 * 
	 */
	@Override
	public void run()
	{
		LOG.info("[fms] Begin to initial FmsServer");
		// Declared outside the try so the success log after it can report the port actually used.
		int port = 0;
		try
		{
            // thrift服务监听端口
			int iThriftServerPort = AppProperties.getAsInt("thrift_server_port", THRIFT_SERVER_PORT);
			port = iThriftServerPort;
			
			// 超时时间
			int iThriftClientTimeout = AppProperties.getAsInt("thrift_client_timeout", THRIFT_CLIENT_TIMEOUT);
			
			// 服务IP
			String iThriftServerIP = AppProperties.get("thrift_server_ip","0.0.0.0");
			
			// 一次最多读取数据字节数
			int iMaxReadBufferBytes = AppProperties.getAsInt("thrift_readbuffer_maxbytes",THRIFT_MAX_READBUFFER);
			
			// 处理线程数
			int iWorkThreadAmount = AppProperties.getAsInt("thrift_workthread_amount",THRIFT_WORKTHREAD_AMOUNT);
			
			// 处理客户请求的线程数
			int iSelectorThreads = AppProperties.getAsInt("thrift_selectorThreads",SELECTOR_THREADS_NUM);
			
			// 死链接的超时时间毫秒
			int iDeadSocketTimeout = AppProperties.getAsInt("thrift_deadSocketTimeout",DEAD_SOCKET_TIMEOUT);
			
			// 每个链接尝试的次数
			int iTthriftTryTimes = AppProperties.getAsInt("thrift_tryTimes", TRY_TIME);
			
			// 负载均衡模式下绑定本机IP
			if(FmsUtil.isBalance())
			{
				iThriftServerIP=FmsUtil.getLocalIpAddress();
			}
			
			// 配置文件中没有配置默认非SSL链接
			String isThriftSSL = AppProperties.get("ISTHRIFTSSL");
			// Plain TCP unless the value, after trimming, parses as true: absent or "yes" gives
			// plain, while " TRUE " becomes "TRUE" and selects SSL.
			if (StringUtils.isEmpty(isThriftSSL) || !Boolean.parseBoolean(isThriftSSL.trim()))
			{
				thriftServer = new FmsNoSslServer(new InetSocketAddress(iThriftServerIP, iThriftServerPort),iThriftClientTimeout);
			}
			else
			{
				thriftServer = new ThriftSSLServer(new InetSocketAddress(iThriftServerIP, iThriftServerPort),iThriftClientTimeout);				
			}
			//注册实现类
			thriftServer.registerProcessor(new FmsService.Processor<FmsService.Iface>(new FmsThriftServiceImpl()));
			//设置一次最多读取数据字节数
			thriftServer.setMaxReadBufferBytes(iMaxReadBufferBytes);
			// 设置处理客户端请求的线程数量
			thriftServer.setSelectorThreads(iSelectorThreads);
			// 设置死链接的超时时间
			thriftServer.setDeadSocketTimeout(iDeadSocketTimeout);
			// 设置每个链接尝试的次数
			thriftServer.setTryTimes(iTthriftTryTimes);
			// The configured worker count, default 20, goes to start rather than to a setter.
			thriftServer.start(iWorkThreadAmount);
			
		}
		catch (ThriftServerException e)
		{
			LOG.error("[pms] ThriftServerException:", e);
			// Startup failure is fatal: the process exits with status 1 instead of running without
			// this endpoint.
			System.exit(1);
		}
		catch (Exception e)
		{
			LOG.error("[pms] Exception:", e);
			System.exit(1);
		}
		// Reached only when setup succeeded, since both catch blocks exit the process.
		LOG.info("[pms] Initial FmsServer successed, Service[{}] start OK.", new Object[]
		{port});
	}
	
	/**
	 * 停止服务
	 */
	public void stop()
	{
		// Calling stop before run has created a server does nothing.
		if (null != thriftServer)
		{
			LOG.info("[pms] Stop thrift service.");
			thriftServer.stop();
		}
	}
	
}
