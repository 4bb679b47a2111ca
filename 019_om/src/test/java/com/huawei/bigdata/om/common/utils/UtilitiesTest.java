/*
 * Exercises the common utility classes against real local resources. These are temp files, an SSHD
 * SFTP server and an FtpServer on loopback with ports picked by the OS, bash commands, and a
 * SingleNodeHAService on port 20013. Each test builds its fixtures under the JUnit temp folder,
 * and the servers are stopped in finally blocks. Open channel and session counts are read through
 * settled, which polls, because the server sees a close only after the client has sent it.
 */
package com.huawei.bigdata.om.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jcraft.jsch.Session;

import omm.ha.com.SingleNodeHAService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntSupplier;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.channel.Channel;
import org.apache.sshd.common.channel.ChannelListener;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The utilities the programs rest on: files and XML, SFTP and FTP transfers to loopback servers,
 * local commands, and the HA calls through the single-node HA stand-in.
 */
class UtilitiesTest {
    @TempDir
    Path dir;

    @Test
    void filesAndXml() throws Exception {
        // Each key maps to a one-entry inner map. The XML round trip must give back an equal map.
        Map<String, Map<String, String>> config = new LinkedHashMap<>();
        config.put("rpc.port", Collections.singletonMap("value", "20025"));
        config.put("rpc.host", Collections.singletonMap("value", "127.0.0.1"));
        File xml = dir.resolve("conf/config.xml").toFile();
        // The conf folder is made first. copyDirectory later copies that whole folder, the XML and
        // properties file alike.
        xml.getParentFile().mkdirs();
        XMLUtils.writeMapToXML(config, xml);
        assertEquals(config, XMLUtils.xmlToMap(xml));

        Properties props = new Properties();
        props.setProperty("key", "value");
        String propFile = dir.resolve("conf/a.properties").toString();
        assertTrue(FileUtil.writeToProperties(props, propFile));
        assertEquals("value", FileUtil.loadProperties(propFile).getProperty("key"));

        FilesUtil.copyDirectory(dir.resolve("conf").toString(), dir.resolve("copy").toString(), true);
        assertEquals(Files.readString(xml.toPath()), Files.readString(dir.resolve("copy/config.xml")));
        FilesUtil.deleteDirectory(dir.resolve("copy").toFile());
        assertFalse(Files.exists(dir.resolve("copy")));
    }

    @Test
    void sftpAndFtpTransfers() throws Exception {
        Path remote = Files.createDirectories(dir.resolve("remote"));
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        // Port 0 lets the OS choose a free port, read back later with getPort.
        sshd.setPort(0);
        // The host key is generated once and kept in the temp folder.
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(dir.resolve("hostkey.ser")));
        AtomicInteger passwordsSent = new AtomicInteger();
        // The counter is raised before the check, and incrementAndGet() > 0 is true each time, so
        // passwordsSent counts every password attempt whether it succeeds or not.
        sshd.setPasswordAuthenticator((user, password, session) -> passwordsSent.incrementAndGet() > 0
            && "omm".equals(user) && "Sftp@123".equals(password));
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        // The SFTP root is the remote folder, so "/backup/day1" lands in remote/backup/day1.
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(remote));
        AtomicInteger channels = new AtomicInteger();
        // Keeps the number of open channels, one up per successful open and one down per close.
        // settled later expects it back at 0.
        sshd.addChannelListener(new ChannelListener() {
            @Override
            public void channelOpenSuccess(Channel channel) {
                channels.incrementAndGet();
            }

            @Override
            public void channelClosed(Channel channel, Throwable reason) {
                channels.decrementAndGet();
            }
        });
        sshd.start();
        try {
            Session session = SftpUtil.getSftpSession("127.0.0.1", sshd.getPort(), "omm", "Sftp@123");
            assertNotNull(session);
            // Makes the nested path in one call.
            assertTrue(SftpUtil.createDirs(session, "/backup/day1"));
            assertTrue(SftpUtil.uploadFile(session, "/backup/day1", "a.txt",
                new ByteArrayInputStream("sftp data".getBytes(StandardCharsets.UTF_8))));
            assertEquals("sftp data", Files.readString(remote.resolve("backup/day1/a.txt")));
            Path local = dir.resolve("a-down.txt");
            assertTrue(SftpUtil.downloadFile(session, "/backup/day1/a.txt", local.toString()));
            assertEquals("sftp data", Files.readString(local));
            // sftpLs gives plain names. sftpLsMultiDir with "*" searches below /backup and gives
            // full paths.
            assertEquals(Collections.singletonList("a.txt"), SftpUtil.sftpLs(session, "/backup/day1"));
            assertEquals(Collections.singletonList("/backup/day1/a.txt"), SftpUtil.sftpLsMultiDir("*", session, "/backup"));
            // the listings, as the transfers, close the channels they open
            assertEquals(0, settled(channels::get));
            // The host key string is taken while the session is live. It is the expected key for
            // the check that should pass.
            String hostKey = session.getHostKey().getKey();
            session.disconnect();
            // With a wrong password and no expected key, the check fails.
            assertFalse(SftpUtil.isAbleToConnectServer("127.0.0.1", sshd.getPort(), "omm", "wrong", null));
            // the expected key is compared before the password goes out
            assertTrue(SftpUtil.isAbleToConnectServer("127.0.0.1", sshd.getPort(), "omm", "Sftp@123", hostKey));
            // A fresh ECDSA key that is not the server's. Its second space-separated field is the
            // key text in the same form as getHostKey().getKey().
            String otherKey = PublicKeyEntry.toString(KeyUtils.generateKeyPair(KeyPairProvider.ECDSA_SHA2_NISTP256, 256)
                .getPublic()).split(" ")[1];
            int sent = passwordsSent.get();
            // Passing the snapshot taken just before shows that a mismatched key stops the
            // connection before any password is sent.
            assertFalse(SftpUtil.isAbleToConnectServer("127.0.0.1", sshd.getPort(), "omm", "Sftp@123", otherKey));
            assertEquals(sent, passwordsSent.get());
            // the checks leave no session open
            assertEquals(0, settled(() -> sshd.getActiveSessions().size()));
        } finally {
            // true stops the server at once rather than waiting for sessions to end.
            sshd.stop(true);
        }

        Path ftpHome = Files.createDirectories(dir.resolve("ftp"));
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 again; the bound port is read from the default listener below.
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("ftpuser");
        user.setPassword("Ftp@123");
        user.setHomeDirectory(ftpHome.toString());
        // Write permission lets the client make folders and store files.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        FtpServer ftp = factory.createServer();
        ftp.start();
        try {
            int port = ((org.apache.ftpserver.impl.DefaultFtpServer) ftp).getListener("default").getPort();
            Path upload = Files.writeString(dir.resolve("report.csv"), "ftp data");
            // The remote path is taken under the user's home, so the file lands in
            // ftpHome/upload/pm, which did not exist before.
            assertTrue(FtpUtil.uploadFile("127.0.0.1", port, "ftpuser", "Ftp@123", "/upload/pm", "report.csv",
                upload.toString()));
            assertEquals("ftp data", Files.readString(ftpHome.resolve("upload/pm/report.csv")));
            Path local = Files.createDirectories(dir.resolve("ftp-down"));
            assertTrue(FtpUtil.downFile("127.0.0.1", port, "ftpuser", "Ftp@123", "/upload/pm", "report.csv",
                local.toString()));
            assertEquals("ftp data", Files.readString(local.resolve("report.csv")));
            // A wrong password gives false rather than an exception.
            assertFalse(FtpUtil.uploadFile("127.0.0.1", port, "ftpuser", "wrong", "/upload/pm", "x.csv",
                upload.toString()));
        } finally {
            ftp.stop();
        }
    }

    /** What open counts once it is 0, or after 5 s: the server sees a close a moment after the client sends it. */
    private static int settled(IntSupplier open) throws InterruptedException {
        // The deadline is 5 s and the count is polled every 50 ms. On timeout the last count is
        // returned, so a leftover shows up as a nonzero value in the caller's assertion.
        long end = System.currentTimeMillis() + 5000L;
        while (open.getAsInt() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50L);
        }
        return open.getAsInt();
    }

    /** Ends both streams with the end marker, as the product's script launcher does. */
    private static final String END = "; echo --EOF--; echo --EOF-- >&2";

    @Test
    void localCommands() {
        // The map is passed as the command's environment, so the shell expands $GREETING to hello.
        Map<String, String> env = new HashMap<>();
        env.put("GREETING", "hello");
        LinuxScriptExecutionResult ok = LinuxScriptExecutor.executeLocalShell(
            new String[] {"bash", "-c", "echo $GREETING" + END}, 10000, env, true);
        assertEquals(0, ok.getExitCode());
        // trim drops the newline echo adds.
        assertEquals("hello", ok.getOutput().trim());

        // With this flag set, the error message must not carry the secret text written to stderr.
        // It is cleared in finally so later tests run without it.
        System.setProperty("us.desensitive.flag", "true");
        try {
            LinuxScriptExecutionResult failed = LinuxScriptExecutor.executeLocalShell(
                new String[] {"bash", "-c", "echo 'login failed password=Secret1' >&2" + END + "; exit 3"}, 10000, env, true);
            assertEquals(3, failed.getExitCode());
            assertFalse(failed.getErrMsg().contains("Secret1"), failed.getErrMsg());
        } finally {
            System.clearProperty("us.desensitive.flag");
        }
    }

    @Test
    void haCallsThroughTheHaService() throws Exception {
        SingleNodeHAService ha = new SingleNodeHAService();
        ha.start(20013);
        try {
            // A single-node service is not in HA mode.
            assertFalse(HaUtil.isHaMode());
            assertTrue(HaUtil.reliableSyncFile(dir.resolve("backup.xml").toString(), 5000));
            // 0 is success for both sync switches, and 1 is failure once the service is gone.
            assertEquals(0, HaUtil.disableHaSync("ntp"));
            assertEquals(0, HaUtil.enableHaSync("ntp"));
        } finally {
            ha.stop();
        }
        // no HA service: the calls report failure
        assertFalse(HaUtil.reliableSyncFile(dir.resolve("backup.xml").toString(), 5000));
        assertEquals(1, HaUtil.disableHaSync("ntp"));
    }

    @Test
    void deletingATreeLeavesLinkTargetsOutsideIt() throws Exception {
        // The symlink target sits outside the tree being deleted, so it must survive both
        // deletions.
        Path outside = Files.createDirectories(dir.resolve("outside"));
        Path kept = Files.writeString(outside.resolve("kept.txt"), "kept");
        Path tree = Files.createDirectories(dir.resolve("tree"));
        Files.createSymbolicLink(tree.resolve("file-link"), kept);
        // The tree holds only a link to a file. Deleting the tree must remove the link, not the
        // file.
        assertTrue(FileUtil.deleteDirectory(tree.toString()));
        assertFalse(Files.exists(tree, LinkOption.NOFOLLOW_LINKS));
        Path dirLink = Files.createSymbolicLink(dir.resolve("dir-link"), outside);
        // Deleting a link to a folder must remove the link itself and leave the folder's content.
        FilesUtil.deleteDirectory(dirLink.toFile());
        assertFalse(Files.exists(dirLink, LinkOption.NOFOLLOW_LINKS));
        assertEquals("kept", Files.readString(kept));
    }

    @Test
    void putKeyValueWritesKeysBesideCommentsAndLongerKeys() throws Exception {
        // The first line ends in a trailing comment, and admin.port ends with the text of the key
        // "port".
        Path file = Files.writeString(dir.resolve("oms.properties"), "log.level=INFO # default\nadmin.port=1\n");
        Map<String, String> values = new LinkedHashMap<>();
        values.put("log.level", "DEBUG");
        values.put("port", "9090");
        // log.level must be replaced on its commented line, and "port" must be added without
        // matching admin.port.
        assertTrue(HandleProperties.putKeyValue(file.toString(), values));
        Properties props = new Properties();
        props.load(new StringReader(Files.readString(file)));
        // Properties reads everything after '=' on a line as the value, "# default" included.
        // Getting exactly DEBUG shows the old commented line no longer carries the value.
        assertEquals("DEBUG", props.getProperty("log.level"));
        assertEquals("9090", props.getProperty("port"));
        // The longer key is untouched.
        assertEquals("1", props.getProperty("admin.port"));
    }
}
