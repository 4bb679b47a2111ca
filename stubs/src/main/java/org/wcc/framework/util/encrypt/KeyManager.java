/*
 * Stand-in for the WCC framework's key manager (outside code that no registry serves). The root
 * key (hex, file "root.key") and the work key encrypted by it (file "work.key") lie in the folder
 * that the setting "crypt_key_dir" names (system property or AppProperties), by default
 * <app home>/security. Data is encrypted with the work key, so a new root key leaves it readable.
 */
package org.wcc.framework.util.encrypt;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermissions;

import org.wcc.framework.AppProperties;
import org.wcc.framework.AppRuntimeException;
import org.wcc.framework.log.AppLogger;

/**
 * Loads, creates and renews the root and work keys.
 */
public final class KeyManager {
    static final String ROOT_KEY_FILE = "root.key";

    static final String WORK_KEY_FILE = "work.key";

    private static final AppLogger LOG = AppLogger.getInstance(KeyManager.class);

    private static byte[] rootKey;

    private static byte[] workKey;

    private KeyManager() {
    }

    /** Drops the keys held in memory and reads them again from the key folder. */
    public static synchronized void updateImmediately() {
        rootKey = null;
        workKey = null;
        if (Files.exists(keyDir().resolve(ROOT_KEY_FILE))) {
            load();
        }
        LOG.info("Keys reloaded from {}.", keyDir());
    }

    static Path keyDir() {
        return Paths.get(AppProperties.get("crypt_key_dir", AppProperties.getAppHome() + "/security"));
    }

    static synchronized byte[] rootKey() {
        if (rootKey == null) {
            load();
        }
        return rootKey;
    }

    static synchronized byte[] workKey() {
        if (workKey == null) {
            load();
        }
        return workKey;
    }

    /**
     * Writes a new root key and the work key encrypted by it. The work key stays when one can be
     * read, so that data encrypted before stays readable; else a new one is made.
     */
    static synchronized void renewRootKey() {
        byte[] currentWorkKey = null;
        if (Files.exists(keyDir().resolve(ROOT_KEY_FILE)) && Files.exists(keyDir().resolve(WORK_KEY_FILE))) {
            currentWorkKey = workKey();
        }
        if (currentWorkKey == null) {
            currentWorkKey = AesCodec.randomBytes(AesCodec.KEY_BYTES);
        }
        byte[] newRootKey = AesCodec.randomBytes(AesCodec.KEY_BYTES);
        try {
            Files.createDirectories(keyDir());
            write(ROOT_KEY_FILE, AesCodec.toHex(newRootKey));
            write(WORK_KEY_FILE, AesCodec.toHex(AesCodec.encrypt(newRootKey, currentWorkKey)));
        } catch (IOException e) {
            throw new AppRuntimeException("Cannot write the keys to " + keyDir(), e);
        }
        rootKey = newRootKey;
        workKey = currentWorkKey;
    }

    private static void load() {
        try {
            byte[] root = AesCodec.fromHex(read(ROOT_KEY_FILE));
            workKey = AesCodec.decrypt(root, AesCodec.fromHex(read(WORK_KEY_FILE)));
            rootKey = root;
        } catch (IOException e) {
            throw new AppRuntimeException("No root key in " + keyDir() + "; generate it first.", e);
        }
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(keyDir().resolve(name)), StandardCharsets.UTF_8).trim();
    }

    private static void write(String name, String content) throws IOException {
        Path target = keyDir().resolve(name);
        Path tmp = keyDir().resolve(name + ".tmp");
        Files.write(tmp, content.getBytes(StandardCharsets.UTF_8));
        try {
            Files.setPosixFilePermissions(tmp, PosixFilePermissions.fromString("rw-------"));
        } catch (UnsupportedOperationException e) {
            LOG.debug("No POSIX permissions on {}.", tmp);
        }
        Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }
}
