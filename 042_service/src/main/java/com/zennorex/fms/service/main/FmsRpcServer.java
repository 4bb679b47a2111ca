package com.zennorex.fms.service.main;

import java.net.InetSocketAddress;

import org.wcc.framework.AppProperties;
import org.wcc.framework.appsrv.AppMainImp;
import org.wcc.framework.business.service.server.ServiceServer;

/**
 * 
 * 提供与OMR之间的远程服务调用<br>
 *
 */
public final class FmsRpcServer extends AppMainImp
{
	/**
	 * FRM的RPC服务端口,只监听本机上发送过来的请求
	 */
	private static final int FRM_RPC_PORT = 23000;
	
	/**
	 * RPC绑定地址 本机回环地址
	 */
	private static final String APP_RPC_SRV_IP_DEFAULT = "127.0.0.1";
	
	/**
	 * Created lazily under the class lock; volatile so other threads see the finished object.
	 */
	private static volatile FmsRpcServer instance = null;
	
	/**
	 * Set only after instance is assigned, so a thread that reads true can return instance without
	 * locking.
	 */
	private static volatile boolean instanceFlag = false;

	/**
	 * FRM对外开启的RPC服务
	 */
	private ServiceServer rpcService = null;

	/**
	 * Constructor
	 */
	private FmsRpcServer()
	{
		int rpcSrvPort = AppProperties.getAsInt("rpc_server_port", FRM_RPC_PORT);
		
		String strRpcIP = AppProperties.get("rpc_server_ip", APP_RPC_SRV_IP_DEFAULT);
		
		this.rpcService = new ServiceServer(new InetSocketAddress(strRpcIP, rpcSrvPort));
	}
	
	protected String dealCmd(String strCmd)
	{
		// Every command yields null.
		return null;
	}

	@Override
	protected void shutdownServerEvent()
	{
		this.rpcService.stop();
	}

	@Override
	protected void starServerEvent()
	{
		this.rpcService.start();
	}

	public static FmsRpcServer getInstance()
	{
		// 当instanceFlag被设置为true时，就不必再获取class对象的锁，提高效率
		if (!instanceFlag)
		{
			synchronized (FmsRpcServer.class)
			{
				// Second check inside the lock stops two threads that both saw the flag false from
				// building two servers and two bound sockets.
				if (null == instance)
				{
					instance = new FmsRpcServer();
					instanceFlag = true;
				}
			}
		}
		return instance;
	}

	/**
	 * 启动操作
	 */
	public void startService(String [] args)
	{
		// The server is started first, then the memory and thread monitors.
		this.startServer();
		// 启动内存检测服务
		this.startMemoryWatcherService();
		// 启动线程检测服务
		this.startThreadMonitorService();
	}
}
