/*
 * Starts the service: sets up the database connections, then serves the Jersey resources over
 * HTTP/2 through Netty on port 7788 of every interface, and keeps the main thread waiting until
 * the process stops.
 */
package com.huawei.bigdata.UB;

import io.netty.channel.Channel;

import java.io.IOException;
import java.net.URI;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.glassfish.jersey.netty.httpserver.NettyHttpContainerProvider;
import org.glassfish.jersey.server.ResourceConfig;

public class App {

	private final static URI BASE_URI = URI.create("http://0.0.0.0:7788/");
	final static String ROOT_PATH = "status";
	public static DatabasePool databasePool;
	
	
	/**
	 * Main method.
	 * @param args
	 * @throws SQLException 
	 */
	public static void main(String[] args) throws SQLException{
		try {
			//InitBMPool: "kerberos" logs in and finds the Spark Thrift server through ZooKeeper, "direct" connects to ub.jdbc.url
			if ("direct".equals(DatabasePool.setting("ub.connection"))) {
				databasePool.CreateConnectionTEST();
			} else {
				databasePool.CreateConnection();
			}
			// The server is created only after connection setup returns, so an exception there
			// means no port is opened.
			Channel server = NettyHttpContainerProvider.createHttp2Server(
					BASE_URI,
					createApp(),
					null);
			// Closing the channel on JVM shutdown, such as after CTRL+C, releases the port.
			Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
				@Override
				public void run() {
					server.close();
				}
			}));
			System.out.println(String.format(
					"Application started. (HTTP/2 enabled!)\nTry out %s%s\nStop the application using CTRL+C.",
					BASE_URI, ROOT_PATH));

			// Joining the current thread never returns on its own, so main blocks here and the
			// server keeps running until interrupted or shut down.
			Thread.currentThread().join();

		} catch (InterruptedException ex) {
			Logger.getLogger(App.class.getName()).log(Level.SEVERE,"start server error",ex);

		} catch (IOException e) {
			Logger.getLogger(App.class.getName()).log(Level.SEVERE,"start server error:IOException",e);
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			Logger.getLogger(App.class.getName()).log(Level.SEVERE,"start server error:ClassNotFoundException",e);
			e.printStackTrace();
		}
	}

	/**
	 * Create the Restfull resources.
	 * 
	 * @return the resources.
	 */
	public static ResourceConfig createApp() {
		// Adds the CORS filter on top of the resource classes listed in AddApplication.
		return new AddApplication().register(new CORSFilter());

	}
	
	
}
