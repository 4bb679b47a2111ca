package com.huawei.bigdata.UB;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.apache.zookeeper.server.DataNode;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.codehaus.jettison.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * App's kerberos start (ub.connection=kerberos) against stand-ins on this machine: Kerby's
 * SimpleKdcServer holds the user appuser01 and the server principal; a ZooKeeper that takes SASL
 * (Kerberos) logins; 006_utils' HiveServer2 (Hive 4.0.1, a JVM of its own, Kerberos with auth-conf
 * on its Thrift port) registered in that ZooKeeper under the namespace of spark-defaults.conf, in
 * the role of the Spark Thrift server. The settings are the defaults of ub.properties (./conf/...)
 * but for the connection, the driver and the server principal. Runs in a JVM of its own.
 */
class AppKerberosTest {
	private static final String SERVER = "spark2x/localhost@HADOOP.COM";
	private static final HttpClient HTTP = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static HttpResponse<byte[]> call(String path, String body) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:7788/" + path));
		if (body != null) {
			request.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body));
		}
		return HTTP.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	private static JSONObject json(String path, String body) throws Exception {
		return new JSONObject(new String(call(path, body).body(), StandardCharsets.UTF_8));
	}

	@Test
	void kerberosStartServesTheJobsFromHiveServer2FoundInZooKeeper() throws Exception {
		Path conf = Files.createDirectories(Paths.get("conf").toAbsolutePath());
		for (String dir : new String[] {"data", "schema", "download"}) {
			Files.createDirectories(Paths.get(dir));
		}
		int kdcPort = freePort();
		SimpleKdcServer kdc = new SimpleKdcServer();
		kdc.setWorkDir(conf.toFile());
		kdc.setKdcHost("127.0.0.1");
		kdc.setKdcRealm("HADOOP.COM");
		kdc.setAllowUdp(false);
		kdc.setKdcTcpPort(kdcPort);
		kdc.init();
		kdc.start();
		Process hiveServer = null;
		ServerCnxnFactory zooKeeper = null;
		try {
			File serverKeytab = conf.resolve("spark2x.keytab").toFile();
			kdc.createPrincipal("appuser01@HADOOP.COM", "pw-appuser01");
			kdc.exportPrincipal("appuser01@HADOOP.COM", conf.resolve("appuser01.keytab").toFile());
			kdc.createPrincipal(SERVER, "pw-spark2x");
			kdc.exportPrincipal(SERVER, serverKeytab);
			Path krb5 = Files.writeString(conf.resolve("krb5.conf"), "[libdefaults]\n default_realm = HADOOP.COM\n"
					+ " udp_preference_limit = 1\n dns_lookup_kdc = false\n dns_lookup_realm = false\n"
					+ " dns_canonicalize_hostname = false\n rdns = false\n\n"
					+ "[realms]\n HADOOP.COM = {\n  kdc = 127.0.0.1:" + kdcPort + "\n }\n");

			// ZooKeeper logs in as the server principal, the one App names as zookeeper.server.principal
			Path jaas = Files.writeString(conf.resolve("zookeeper-server.jaas"), "Server {\n"
					+ " com.sun.security.auth.module.Krb5LoginModule required\n useKeyTab=true\n keyTab=\""
					+ serverKeytab + "\"\n storeKey=true\n useTicketCache=false\n principal=\"" + SERVER + "\";\n};\n");
			System.setProperty("java.security.krb5.conf", krb5.toString());
			System.setProperty("java.security.auth.login.config", jaas.toString());
			System.setProperty("zookeeper.authProvider.1", "org.apache.zookeeper.server.auth.SASLAuthenticationProvider");
			File zkData = Files.createTempDirectory(Paths.get("").toAbsolutePath(), "zookeeper").toFile();
			zooKeeper = ServerCnxnFactory.createFactory(new InetSocketAddress("127.0.0.1", 0), 200);
			ZooKeeperServer zkServer = new ZooKeeperServer(zkData, zkData, 2000);
			zooKeeper.startup(zkServer);
			String quorum = "127.0.0.1:" + zooKeeper.getLocalPort();

			// the Spark client's settings that App reads
			Files.writeString(conf.resolve("hive-site.xml"), "<configuration><property><name>spark.deploy.zookeeper.url</name><value>"
					+ quorum + "</value></property></configuration>\n");
			Files.writeString(conf.resolve("spark-defaults.conf"), "spark.thriftserver.zookeeper.namespace=/sparkthriftserver\n");

			// 006's HiveServer2 with Kerberos on: Hadoop's security from a core-site.xml on its class path
			Path site = Files.createDirectories(Paths.get("hiveserver2-site").toAbsolutePath());
			Files.writeString(site.resolve("core-site.xml"), "<configuration><property><name>hadoop.security.authentication</name>"
					+ "<value>kerberos</value></property></configuration>\n");
			Path hiveTmp = Files.createTempDirectory(Paths.get("").toAbsolutePath(), "hive");
			ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("basedir"), "..", "bin", "run").normalize().toString(),
					"006_utils", "org.apache.hive.service.server.HiveServer2",
					"--hiveconf", "hive.server2.thrift.bind.host=127.0.0.1",
					"--hiveconf", "hive.server2.thrift.port=" + freePort(),
					"--hiveconf", "hive.server2.webui.port=0",
					"--hiveconf", "hive.server2.support.dynamic.service.discovery=true",
					"--hiveconf", "hive.server2.zookeeper.namespace=sparkthriftserver",
					"--hiveconf", "hive.zookeeper.quorum=" + quorum,
					"--hiveconf", "hive.server2.authentication=KERBEROS",
					"--hiveconf", "hive.server2.authentication.kerberos.principal=" + SERVER,
					"--hiveconf", "hive.server2.authentication.kerberos.keytab=" + serverKeytab,
					"--hiveconf", "hive.server2.thrift.sasl.qop=auth-conf")
					.redirectErrorStream(true).redirectOutput(Paths.get("hiveserver2.log").toFile());
			builder.environment().put("JAVA_OPTS", "@006_utils/hive-jvm.options -Djava.io.tmpdir=" + hiveTmp
					+ " -Djava.security.krb5.conf=" + krb5 + " -Dzookeeper.server.principal=" + SERVER
					+ " -Xbootclasspath/a:" + site);
			hiveServer = builder.start();
			long end = System.currentTimeMillis() + 240_000L;
			while (true) {
				DataNode registered = zkServer.getZKDatabase().getDataTree().getNode("/sparkthriftserver");
				if (registered != null && !registered.getChildren().isEmpty()) {
					break;
				}
				assertTrue(hiveServer.isAlive() && System.currentTimeMillis() < end, "HiveServer2 did not register");
				Thread.sleep(500);
			}

			System.setProperty("ub.connection", "kerberos");
			System.setProperty("ub.jdbc.driver", "org.apache.hive.jdbc.HiveDriver");
			System.setProperty("ub.zookeeper.server.principal", SERVER);
			AppTest.runApp(1500);
			assertEquals(50, DatabasePool.connList.size());
			assertEquals(HelloWorldResource.CLICHED_MESSAGE, new String(call("status", null).body(), StandardCharsets.UTF_8));

			// the table, through the connection App found in ZooKeeper (App's login)
			try (Connection connection = DriverManager.getConnection(DatabasePool.globalURL);
					Statement st = connection.createStatement()) {
				st.execute("create table calls(id int, caller string, minutes int, page_helper int)");
				st.execute("insert into calls select i, concat('u', i), (i * 13) % 60, i from"
						+ " (select pos + 1 as i from (select posexplode(split(space(249), ' '))) p) n");
			}

			String query = "{\"bFields\":\"id,caller\",\"bTables\":\"calls\",\"bConditions\":\"%s\",\"bUnions\":\"[]\","
					+ "\"bRows\":3,\"bResultFormat\":\"CSV\",\"bIsNeedCount\":%d,\"bFieldsDesc\":\"no,who\"}";
			JSONObject first = json("firstcall", String.format(query, "minutes >= 30", 0));
			assertEquals(0, first.getInt("status"), first.toString());
			assertEquals("3,u3,|4,u4,|7,u7,|", first.getString("dataSet"));
			// the count statement (select count(1) totals from ( <query> ) t) runs as a local MapReduce job
			// on this HiveServer2, whose reduce stage ends with errors: the count fails, so no result files
			// are written
			assertEquals(500, call("firstcall", String.format(query, "minutes < 30", 1)).statusCode());
			// and a failed count ends its query: the code is unknown again and the same query is taken anew
			JSONObject progress = json("progress?queryCode=" + first.getInt("queryCode"), null);
			for (int i = 0; i < 100 && progress.getInt("status") == 0; i++) {
				Thread.sleep(100);
				progress = json("progress?queryCode=" + first.getInt("queryCode"), null);
			}
			assertEquals(85, progress.getInt("status"), progress.toString());
			assertEquals(0, json("firstcall", String.format(query, "minutes >= 30", 0)).getInt("status"));
		} finally {
			if (hiveServer != null) {
				hiveServer.destroy();
				hiveServer.waitFor();
			}
			if (zooKeeper != null) {
				zooKeeper.shutdown();
			}
			kdc.stop();
		}
	}
}
