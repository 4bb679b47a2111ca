/*
 * Tests the tar.gz and zip helpers against real files. TarGZCompress must pack a folder and unpack
 * it to the same content, and must throw when an entry's path leaves the target folder.
 * ZipUtil.isZipBoom must pass a two-file zip and flag a 1025-file one. Each test builds its inputs
 * under its own temporary folder, so no test sees another's files.
 */
package com.huawei.bigdata.om.web.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TarGZCompressTest
{
    /**
     * JUnit injects a fresh folder for each test and deletes it afterwards.
     */
    @TempDir
    Path tmp;

    @Test
    void aPackedFolderUnpacksToTheSameFiles() throws Exception
    {
        // One file two folders deep, so the round trip covers nested folders.
        Path source = Files.createDirectories(tmp.resolve("jre/bin"));
        Files.writeString(source.resolve("java"), "binary", StandardCharsets.UTF_8);
        String archive = tmp.resolve("jre.tar.gz").toString();

        TarGZCompress.createTarGZ(tmp.resolve("jre").toString(), archive, true);
        Path target = Files.createDirectories(tmp.resolve("out"));
        TarGZCompress.deCompressTarGzip(new File(archive), target.toFile());

        // The file must come back at jre/bin/java under out, so the archive keeps the packed
        // folder's own name as its top level.
        assertEquals("binary", Files.readString(target.resolve("jre/bin/java"), StandardCharsets.UTF_8));
    }

    @Test
    void anEntryOutsideTheTargetIsRefused() throws IOException
    {
        Path archive = tmp.resolve("evil.tar.gz");
        // The archive is written by hand with Commons Compress, because the test needs an entry
        // named ../escaped and packing a real folder would not produce one.
        try (OutputStream out = Files.newOutputStream(archive);
            TarArchiveOutputStream tar = new TarArchiveOutputStream(new GzipCompressorOutputStream(out)))
        {
            byte[] data = "x".getBytes(StandardCharsets.UTF_8);
            TarArchiveEntry entry = new TarArchiveEntry("../escaped");
            entry.setSize(data.length);
            tar.putArchiveEntry(entry);
            tar.write(data);
            tar.closeArchiveEntry();
        }
        Path target = Files.createDirectories(tmp.resolve("out"));
        // Unpacked into out, ../escaped would land one level up, in the temporary folder itself,
        // so the call is expected to throw IOException.
        assertThrows(IOException.class, () -> TarGZCompress.deCompressTarGzip(archive.toFile(), target.toFile()));
    }

    @Test
    void aZipOfMoreThan1024FilesIsRefusedAndAPlainOneAccepted() throws IOException
    {
        Files.createDirectories(tmp.resolve("check"));
        zip("plain.zip", 2);
        // initTotalFileSize comes before each isZipBoom call; keep that pairing when adding
        // checks.
        ZipUtil.initTotalFileSize();
        assertFalse(ZipUtil.isZipBoom(tmp.toString(), tmp.resolve("check").toString(), "plain.zip"));
        zip("many.zip", 1025);
        ZipUtil.initTotalFileSize();
        // 1025 one-byte entries must be flagged while 2 are not, so here the number of entries
        // decides, not their size.
        assertTrue(ZipUtil.isZipBoom(tmp.toString(), tmp.resolve("check").toString(), "many.zip"));
    }

    /** Writes count small files, in a folder the archive lists no entry for. */
    private void zip(String name, int count) throws IOException
    {
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(tmp.resolve(name))))
        {
            for (int i = 0; i < count; i++)
            {
                zip.putNextEntry(new ZipEntry("conf/file" + i + ".txt"));
                zip.write("x".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
    }
}
