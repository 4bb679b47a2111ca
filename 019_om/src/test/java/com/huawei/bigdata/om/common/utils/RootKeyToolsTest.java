/*
 * Runs the key tools through their main methods, as a command line would, with crypt_key_dir
 * pointed at a JUnit temp folder. The first test makes a root key and encrypts with it. It then
 * rotates the root key and checks that the old cipher text still decrypts once the key manager
 * rereads the key files. The second test hands old key, new key and cipher text to
 * ReplaceRandonKeyUtil and takes the re-encrypted text from what its main prints.
 */
package com.huawei.bigdata.om.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.huawei.hadoop.security.crypter.CrypterUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.wcc.framework.AppRuntimeException;
import org.wcc.framework.util.encrypt.KeyManager;

/**
 * RootKeyGen, RootKeyUpdate and ReplaceRandonKeyUtil run from their mains.
 */
class RootKeyToolsTest {
    @TempDir
    Path keyDir;

    @Test
    void rootKeyIsMadeAndRotatedWithoutLosingCipherTexts() throws Exception {
        // Set before RootKeyGen runs so root.key and the related files land in the temp folder.
        System.setProperty("crypt_key_dir", keyDir.toString());
        RootKeyGen.main(new String[0]);
        Path rootKeyFile = keyDir.resolve("root.key");
        String firstRootKey = Files.readString(rootKeyFile);
        String cipher = CrypterUtil.encrypt("Admin@123");
        assertNotEquals("Admin@123", cipher);

        RootKeyUpdate.main(new String[0]);
        // Rotation must change the content of root.key.
        assertNotEquals(firstRootKey, Files.readString(rootKeyFile));
        // read back from the files, not from memory
        KeyManager.updateImmediately();
        assertEquals("Admin@123", CrypterUtil.decrypt(cipher));
    }

    @Test
    void replaceRandonKeyReEncryptsUnderTheNewKey() {
        // Encrypting under the old random key makes the cipher text the tool will convert.
        String oldCipher = CrypterUtil.encryptByEcyptKey("dbPassword", "oldRandomKey");
        String newCipher = runMain(new String[] {"oldRandomKey", "newRandomKey", oldCipher}).trim();

        assertEquals("dbPassword", CrypterUtil.decryptByEcyptKey(newCipher, "newRandomKey"));
        // The new cipher text must no longer open under the old key.
        assertThrows(AppRuntimeException.class, () -> CrypterUtil.decryptByEcyptKey(newCipher, "oldRandomKey"));
        // A wrong old key makes main throw instead of printing a result.
        assertThrows(AppRuntimeException.class,
            () -> runMain(new String[] {"wrongKey", "newRandomKey", oldCipher}));
    }

    private static String runMain(String[] args) {
        // System.out is swapped for a buffer and put back in finally, so a main that throws still
        // leaves the real stream in place.
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            ReplaceRandonKeyUtil.main(args);
        } finally {
            System.setOut(original);
        }
        // Decoded as UTF-8, matching the PrintStream, and trimmed by the caller to drop the line
        // end.
        return out.toString(StandardCharsets.UTF_8);
    }
}
