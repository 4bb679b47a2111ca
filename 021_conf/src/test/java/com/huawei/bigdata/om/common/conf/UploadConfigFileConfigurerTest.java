/*
 * Checks that UploadConfigFileConfigurer copies the files named by a configuration group from a
 * remote folder into a local conf folder, and that it refuses a target subfolder outside that
 * folder. One SSH server with an SFTP subsystem is started for the whole class and accepts only a
 * freshly generated key. Shell tools written under $BIGDATA_COMMON/tools, plus an ssh_config
 * carrying that key and the server's port, let the download script reach the server without
 * prompts. Each test builds a group, passes the controller IP, remote folder and port as
 * arguments, calls create, and then inspects its own empty conf folder.
 */
package com.huawei.bigdata.om.common.conf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.sshd.common.config.keys.writer.openssh.OpenSSHKeyPairResourceWriter;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.pubkey.KeySetPublickeyAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * UploadConfigFileConfigurer fetches the listed files from the manager over SFTP. A loopback
 * Apache SSHD server with an SFTP subsystem stands in for the manager; $BIGDATA_COMMON/tools (set
 * by the pom) gets the host's script launcher and a download script that runs scp against it.
 */
public class UploadConfigFileConfigurerTest {
    /**
     * Started once in startManager and shared by both tests; its port is read only after start.
     */
    private static SshServer server;

    private static Path remote;

    /**
     * Static, so the key, host key and remote folder last for the whole class.
     */
    @TempDir
    static Path work;

    /**
     * A new empty folder for each test, so files left by one test cannot satisfy the other's
     * checks.
     */
    @TempDir
    Path confDir;

    @BeforeAll
    public static void startManager() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair clientKey = generator.generateKeyPair();
        Path keyFile = work.resolve("id_rsa");
        try (OutputStream out = Files.newOutputStream(keyFile)) {
            // With no password provider the key is written unencrypted, so scp in batch mode can
            // use it without a passphrase prompt.
            OpenSSHKeyPairResourceWriter.INSTANCE.writePrivateKey(clientKey, "agent", null, out);
        }
        // OpenSSH ignores a private key that others can read; this call needs a POSIX file system.
        Files.setPosixFilePermissions(keyFile, java.nio.file.attribute.PosixFilePermissions.fromString("rw-------"));

        server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port, so getPort is only valid after start.
        server.setPort(0);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(work.resolve("host.ser")));
        // Only user "agent" presenting the generated public key can log in.
        server.setPublickeyAuthenticator(new KeySetPublickeyAuthenticator("agent",
            Collections.singleton(clientKey.getPublic())));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        server.start();

        remote = work.resolve("configs");
        Files.createDirectories(remote);
        Files.write(remote.resolve("core-site.xml"), "<configuration/>".getBytes(StandardCharsets.UTF_8));
        Files.write(remote.resolve("topology.data"), "127.0.0.1 /rack1".getBytes(StandardCharsets.UTF_8));

        Path tools = Paths.get(System.getenv("BIGDATA_COMMON"), "tools");
        Files.createDirectories(tools);
        // The launcher runs its first argument, prints the --EOF-- marker on both output streams,
        // and exits with the command's own code.
        write(tools.resolve("scriptLauncher.sh"),
            "#!/bin/sh\nsh -c \"$1\"\nrc=$?\necho --EOF--\necho --EOF-- >&2\nexit $rc\n");
        // Host key checks are off because the host key in host.ser is generated at start and never
        // known beforehand.
        write(tools.resolve("ssh_config"), "Host 127.0.0.1\n  Port " + server.getPort() + "\n  IdentityFile "
            + keyFile + "\n  IdentitiesOnly yes\n  BatchMode yes\n  StrictHostKeyChecking no\n"
            + "  UserKnownHostsFile /dev/null\n  LogLevel ERROR\n");
        // usage: simpledownload.sh <ip>:<remote file> <local folder>
        write(tools.resolve("simpledownload.sh"),
            "#!/bin/sh\nmkdir -p \"$2\" && exec scp -q -F \"$(dirname \"$0\")/ssh_config\" \"$1\" \"$2\"\n");
    }

    private static void write(Path file, String text) throws IOException {
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
        // Fails the setup at once if the script cannot be marked executable.
        assertTrue(file.toFile().setExecutable(true));
    }

    @AfterAll
    public static void stopManager() throws IOException {
        // Passing true stops the server at once instead of waiting for open sessions.
        server.stop(true);
    }

    private static Map<String, Value> args() {
        Map<String, Value> args = new HashMap<>();
        args.put("ControllerIP", new Value().setStr("127.0.0.1"));
        args.put(Constants.CONTROLLER_CONFIG_UPLOADPATH, new Value().setStr(remote.toString()));
        args.put("SftpServerPort", new Value().setStr(String.valueOf(server.getPort())));
        return args;
    }

    @Test
    public void downloadsTheListedFilesIntoTheConfFolderAndItsSubFolders() throws Exception {
        // Only values with a parenthesised suffix are expected to be fetched; "no-suffix" must be
        // skipped.
        ConfigGroup group = ConfigurerCreateTest.group("upload", "upload",
            "core.file", "core-site.xml(12)", "rack.file", "topology.data(3)", "skipped", "no-suffix");
        // The dir entry of vConf sends this file into the "rack" subfolder of the conf folder.
        group.getConfig().get("rack.file").put("vConf", "{\"dir\":\"rack\"}");
        // Registering and then looking the configurer up checks that the factory returns it.
        ConfigurerFactory.setConfigurer("upload", new UploadConfigFileConfigurer());
        Configurer configurer = ConfigurerFactory.getConfigurer("upload");
        configurer.setArgs(args());
        configurer.create(group, confDir.toFile());

        assertEquals("<configuration/>",
            new String(Files.readAllBytes(confDir.resolve("core-site.xml")), StandardCharsets.UTF_8));
        assertEquals("127.0.0.1 /rack1",
            new String(Files.readAllBytes(confDir.resolve("rack/topology.data")), StandardCharsets.UTF_8));
        assertFalse(Files.exists(confDir.resolve("no-suffix")));
    }

    @Test
    public void refusesASubFolderOutsideTheConfFolder() {
        ConfigGroup group = ConfigurerCreateTest.group("upload", "upload", "core.file", "core-site.xml(12)");
        group.getConfig().get("core.file").put("vConf", "{\"dir\":\"../outside\"}");
        UploadConfigFileConfigurer configurer = new UploadConfigFileConfigurer();
        configurer.setArgs(args());
        // "../outside" leaves the conf folder, so create must throw an IOException.
        assertThrows(IOException.class, () -> configurer.create(group, confDir.toFile()));
        // The refusal must come before any folder is made outside the conf folder.
        assertFalse(Files.exists(confDir.resolveSibling("outside")));
    }
}
