/*
 * Each test writes a script into the temp folder and starts a runner's main through run. run
 * builds a java command line with the options from hive.jvm.options, the test class path (with a
 * conf folder first when one is given) and HADOOP_ROOT set to the temp folder. The first argument
 * names a log file, which is read back under the temp folder, or under BDSP_ROOT for Main_BDSP;
 * the other arguments are key=value settings that fill the script's ${name} placeholders. A second
 * run of HiveExecuteTool prints the tables so their rows can be checked. One test starts a Kerby
 * KDC for a keytab login, and the last calls Utils directly, without a new JVM.
 */
package com.huawei.bigdata.hive.oozie.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs each Hive SQL runner from its main class in a JVM of its own, as the scheduler starts it,
 * against the embedded HiveServer2 that hive-client.conf names (metastore and tables under the
 * test's temp folder), and reads the tables back with HiveExecuteTool.
 */
class HiveSqlRunnersTest {

    /**
     * A line of 30 stars opens and closes the header block; the runner prints its key:value lines
     * as key and value separated by two spaces.
     */
    private static final String HEADER = "******************************\n";
    /**
     * A line of 30 hashes opens and closes the preset statements, which processFile puts in the
     * list it is given, apart from the groups.
     */
    private static final String PRESET = "##############################\n";

    /**
     * The comment line is dropped. ${day} comes from the arguments, while ${version_num}, named by
     * no argument, is expected as 100 in the log. The last insert spans two lines and doubles
     * visits, so the second table reads 14.
     */
    private static final String SERIAL_SCRIPT = HEADER + "author:demo\n" + HEADER
            + "-- whole-line comments are dropped\n"
            + "create database if not exists eml;\n"
            + "create table if not exists eml.dcm_mall_user_visit_jnl_c (day string, version string, visits int);\n"
            + "insert into eml.dcm_mall_user_visit_jnl_c values ('${day}', '${version_num}', 7);\n"
            + "create database if not exists ebp;\n"
            + "create table if not exists ebp.dcm_ebp_user_visit_c (day string, visits int);\n"
            + "insert into ebp.dcm_ebp_user_visit_c\n"
            + "  select day, visits * 2 from eml.dcm_mall_user_visit_jnl_c;\n";

    // two statements on one line form one group, run in two threads
    private static final String PARALLEL_SCRIPT = HEADER + "author:demo\n" + HEADER
            + PRESET + "set hive.exec.parallel=true;\n" + PRESET
            + "create database if not exists eml;create database if not exists ebp;\n"
            + "create table if not exists eml.dcm_mall_user_visit_jnl_c (day string, version string, visits int);"
            + "create table if not exists ebp.dcm_ebp_user_visit_c (day string, visits int);\n"
            + "insert into eml.dcm_mall_user_visit_jnl_c values ('${day}', '${version_num}', 3);"
            + "insert into ebp.dcm_ebp_user_visit_c values ('${day}', 5);\n"
            // a stray ";" leaves an empty statement inside the group
            + "select 1;;select 2;\n";

    @TempDir
    Path tmp;

    @Test
    void mainRunsScriptStatementByStatement() throws Exception {
        Path script = write("serial.q", SERIAL_SCRIPT);

        // The first argument is the log path, relative to the temp folder; the rest are settings.
        Run main = run(null, Main.class, "logs/main.log", "script.q=" + script, "day=20261214");

        assertEquals(0, main.exit, main.out);
        assertTrue(main.out.contains("author  demo"), main.out);
        assertTrue(main.out.contains("串行执行"), main.out);
        String log = Files.readString(tmp.resolve("logs/main.log"));
        // The serial log writes each filled-in statement followed by " result:" and its code on
        // one line.
        assertTrue(log.contains("insert into eml.dcm_mall_user_visit_jnl_c values ('20261214', '100', 7) result:0"), log);
        assertTrue(log.contains("run sql result:0"), log);

        // With no arguments, HiveExecuteTool prints the rows of both tables as space-separated
        // values, each followed by a space.
        Run read = run(null, HiveExecuteTool.class);
        assertEquals(0, read.exit, read.out);
        assertTrue(read.out.contains("20261214 100 7 \n"), read.out);
        assertTrue(read.out.contains("20261214 14 \n"), read.out);
    }

    @Test
    void mainRunsPresetScriptInParallelThreads() throws Exception {
        Path script = write("parallel.q", PARALLEL_SCRIPT);

        Run main = run(null, Main.class, "logs/parallel.log", "script.q=" + script, "day=20261215");

        assertEquals(0, main.exit, main.out);
        assertTrue(main.out.contains("并发执行"), main.out);
        assertTrue(main.out.contains("sqls(2) execute success"), main.out);
        assertTrue(main.out.contains("sqls(3) execute success"), main.out);
        String log = Files.readString(tmp.resolve("logs/parallel.log"));
        // Preset statements report true rather than a code. In parallel mode each statement is
        // logged in brackets, with its result on the next line.
        assertTrue(log.contains("preset sql[set hive.exec.parallel=true] result:true"), log);
        assertTrue(log.contains("insert into eml.dcm_mall_user_visit_jnl_c values ('20261215', '100', 3)]\nresult:0"), log);
        assertTrue(log.contains("insert into ebp.dcm_ebp_user_visit_c values ('20261215', 5)]\nresult:0"), log);

        // The two inserts of one group ran in separate threads, and both rows must be present.
        Run read = run(null, HiveExecuteTool.class);
        assertTrue(read.out.contains("20261215 100 3 \n"), read.out);
        assertTrue(read.out.contains("20261215 5 \n"), read.out);
    }

    @Test
    void mainBdspAndMainNewRunWithTheirOwnArguments() throws Exception {
        Path parallel = write("parallel.q", PARALLEL_SCRIPT);
        Path serial = write("serial.q", SERIAL_SCRIPT);

        // Main_BDSP takes its settings by position: log path, krb5.conf path, a host and a port,
        // user, keytab, then script and variables. BDSP_ROOT places its log under tmp/bdsp.
        Run bdsp = run(null, List.of("-DBDSP_ROOT=" + tmp.resolve("bdsp")), Main_BDSP.class, "logs/bdsp.log",
                tmp.resolve("krb5.conf").toString(), "127.0.0.1", "2181", "hiveuser",
                tmp.resolve("hiveuser.keytab").toString(), "script.q=" + parallel, "day=20261216");
        assertEquals(0, bdsp.exit, bdsp.out);
        assertTrue(bdsp.out.contains("sqls(2) execute success"), bdsp.out);
        assertTrue(bdsp.out.contains("sqls(3) execute success"), bdsp.out);
        String bdspLog = Files.readString(tmp.resolve("bdsp/logs/bdsp.log"));
        assertTrue(bdspLog.contains("SQL:[insert into ebp.dcm_ebp_user_visit_c values ('20261216', 5)]\nresult:0"),
                bdspLog);

        // args[4] and args[5] name the user and keytab
        Run mainNew = run(null, Main_new.class, "logs/new.log", "script.q=" + serial, "day=20261217",
                "run.mode=serial", "user=hiveuser", "keytab=" + tmp.resolve("hiveuser.keytab"));
        assertEquals(0, mainNew.exit, mainNew.out);
        String newLog = Files.readString(tmp.resolve("logs/new.log"));
        assertTrue(newLog.contains("insert into eml.dcm_mall_user_visit_jnl_c values ('20261217', '100', 7) result:0"),
                newLog);
    }

    @Test
    void mainNewStopsAndFailsAtAFailedStatement() throws Exception {
        // Only the second statement fails, since no_such_table does not exist, and the third must
        // never run.
        Path script = write("failing.q", "create table if not exists before_fault (a int);\n"
                + "insert into no_such_table values (1);\n"
                + "create table if not exists after_fault (a int);\n");

        Run mainNew = run(null, Main_new.class, "logs/failing.log", "script.q=" + script, "day=20261218",
                "run.mode=serial", "user=hiveuser", "keytab=" + tmp.resolve("hiveuser.keytab"));

        // The expected outcome is exit code 1, no success message, the failure logged with result
        // 1, and no log line for the statement after it.
        assertEquals(1, mainNew.exit, mainNew.out);
        assertTrue(!mainNew.out.contains("hive sql execute success"), mainNew.out);
        String log = Files.readString(tmp.resolve("logs/failing.log"));
        assertTrue(log.contains("insert into no_such_table values (1) result:1"), log);
        assertTrue(!log.contains("after_fault (a int) result:"), log);
    }

    @Test
    void mainLogsInFromKeytabWhenConfigured() throws Exception {
        // Binding port 0 and then closing the socket picks a free port for the KDC.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Path kdcDir = Files.createDirectories(tmp.resolve("kdc"));
        SimpleKdcServer kdc = new SimpleKdcServer();
        kdc.setWorkDir(kdcDir.toFile());
        kdc.setKdcHost("127.0.0.1");
        kdc.setKdcRealm("EXAMPLE.COM");
        kdc.setAllowUdp(false);
        kdc.setKdcTcpPort(port);
        kdc.init();
        kdc.start();
        try {
            File keytab = kdcDir.resolve("hiveuser.keytab").toFile();
            kdc.createPrincipal("hiveuser@EXAMPLE.COM", "pw-hiveuser");
            kdc.exportPrincipal("hiveuser@EXAMPLE.COM", keytab);
            // udp_preference_limit = 1 makes the Kerberos client use TCP, which matches the KDC
            // started with UDP off.
            Path krb5 = write("kdc/krb5-test.conf", "[libdefaults]\n default_realm = EXAMPLE.COM\n"
                    + " udp_preference_limit = 1\n dns_lookup_kdc = false\n dns_lookup_realm = false\n\n"
                    + "[realms]\n EXAMPLE.COM = {\n  kdc = 127.0.0.1:" + port + "\n }\n");
            Path conf = Files.createDirectories(tmp.resolve("conf"));
            // run puts this conf folder ahead of the class path, so this hive-client.conf is found
            // before any other copy. Its principal and keytab turn on the keytab login.
            write("conf/hive-client.conf", "hive.jdbc.url=jdbc:hive2:///default\n"
                    + "username.client.kerberos.principal=hiveuser@EXAMPLE.COM\n"
                    + "username.client.keytab.file=" + keytab + "\n"
                    + "krb.Path=" + krb5 + "\n");
            // a=1 makes the table t_1. The first insert writes 1 and the second reads it back and
            // adds one, so the table holds 1 and 2.
            Path script = write("secure.q", "create database if not exists secured;\n"
                    + "create table if not exists secured.t_${a} (a int);\n"
                    + "insert into secured.t_${a} values (1);\n"
                    + "insert into secured.t_${a} select a + 1 from secured.t_${a};\n");

            // the embedded HiveServer2 logs in too once Kerberos is on: it gets the same keytab
            Run main = run(conf, List.of("-Dhive.server2.authentication.kerberos.principal=hiveuser@EXAMPLE.COM",
                    "-Dhive.server2.authentication.kerberos.keytab=" + keytab), Main.class, "logs/secure.log",
                    "script.q=" + script, "a=1");

            assertEquals(0, main.exit, main.out);
            // The console must show the runner's login line.
            assertTrue(main.out.contains("security login\n"), main.out);
            String log = Files.readString(tmp.resolve("logs/secure.log"));
            assertTrue(log.contains("create table if not exists secured.t_1 (a int) result:0"), log);
            // the inserts run MapReduce (local) under the login
            assertTrue(log.contains("insert into secured.t_1 select a + 1 from secured.t_1 result:0"), log);
            List<String> rows = new ArrayList<String>();
            // Files whose names start with a dot are skipped, so only data files are read.
            try (java.util.stream.Stream<Path> files = Files.list(tmp.resolve("hive-sql-runner/external/secured.db/t_1"))) {
                for (Path file : (Iterable<Path>) files.filter(f -> !f.getFileName().toString().startsWith("."))::iterator) {
                    rows.addAll(Files.readAllLines(file));
                }
            }
            // The rows are sorted because the order of files in the listing is not fixed.
            rows.sort(null);
            assertEquals(List.of("1", "2"), rows);
        } finally {
            kdc.stop();
        }
    }

    @Test
    void processFileSplitsHeaderPresetCommentsAndGroups() throws Exception {
        // processFile is expected to drop the header and the comment line, send the two set
        // statements to preset, and return four groups. The first group holds the placeholder
        // select, the second holds select 1 and select 2, and the last holds only select 4.
        Path script = write("rules.q", HEADER + "owner:etl\n" + HEADER
                + PRESET + "set a=1;\nset b=2;\n" + PRESET
                + "-- select 'dropped';\n"
                + "select ${n} from t_${version_num};\n"
                + "select 1;select 2;\n"
                + "select 3; select 4\n");
        ArrayList<String[]> preset = new ArrayList<String[]>();

        ArrayList<String[]> groups = Utils.processFile(script.toString(), preset);

        assertArrayEquals(new String[] {"set a=1", "set b=2"}, preset.get(0));
        assertEquals(4, groups.size(), () -> Arrays.deepToString(groups.toArray()));
        assertArrayEquals(new String[] {"  select 1", "select 2"}, groups.get(1));
        // As in the runners, the first argument is the log path and the rest are settings.
        // processSql fills ${n} with 5 and ${version_num} with 100.
        Map<String, String> args = Utils.initArgsMap(new String[] {"logs/x.log", "script.q=rules.q", "n=5"});
        String[] sql = Utils.processSql(args, groups.get(0));
        assertEquals("select 5 from t_100", sql[0].trim());
        assertArrayEquals(new String[] {"select 4"}, groups.get(3));
    }

    private Path write(String name, String text) throws Exception {
        Path file = tmp.resolve(name);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
        return file;
    }

    private Run run(Path confDir, Class<?> mainClass, String... args) throws Exception {
        return run(confDir, List.of(), mainClass, args);
    }

    /** Starts mainClass in a new JVM with this test's class path (confDir first) and waits for it. */
    private Run run(Path confDir, List<String> jvmArgs, Class<?> mainClass, String... args) throws Exception {
        List<String> cmd = new ArrayList<String>();
        cmd.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
        // The property is added as one argument, so it must hold a single JVM option.
        cmd.add(System.getProperty("hive.jvm.options"));
        // Points the child's temp folder into this test's folder.
        cmd.add("-Djava.io.tmpdir=" + tmp);
        cmd.addAll(jvmArgs);
        // Surefire's property gives the full test class path; java.class.path is the fallback when
        // it is unset.
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        cmd.add("-cp");
        cmd.add(confDir == null ? classPath : confDir + File.pathSeparator + classPath);
        cmd.add(mainClass.getName());
        cmd.addAll(Arrays.asList(args));
        // nanoTime keeps the outputs of several runs in one test apart.
        File out = tmp.resolve("out-" + System.nanoTime() + ".txt").toFile();
        ProcessBuilder builder = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out);
        // HADOOP_ROOT is set to the temp folder, which is where the tests then look for logs and
        // tables.
        builder.environment().put("HADOOP_ROOT", tmp.toString());
        Process process = builder.start();
        // A run still going after 240 seconds is killed forcibly.
        if (!process.waitFor(240, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
        return new Run(process.exitValue(), Files.readString(out.toPath()));
    }

    /**
     * Holds the exit code and the merged stdout and stderr of one run.
     */
    private static final class Run {
        final int exit;
        final String out;

        Run(int exit, String out) {
            this.exit = exit;
            this.out = out;
        }
    }
}
