package com.huawei.bigdata.om.web.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TarGZCompressTest
{
    @TempDir
    Path tmp;

    @Test
    void aPackedFolderUnpacksToTheSameFiles() throws Exception
    {
        Path source = Files.createDirectories(tmp.resolve("jre/bin"));
        Files.writeString(source.resolve("java"), "binary", StandardCharsets.UTF_8);
        String archive = tmp.resolve("jre.tar.gz").toString();

        TarGZCompress.createTarGZ(tmp.resolve("jre").toString(), archive, true);
        Path target = Files.createDirectories(tmp.resolve("out"));
        TarGZCompress.deCompressTarGzip(new File(archive), target.toFile());

        assertEquals("binary", Files.readString(target.resolve("jre/bin/java"), StandardCharsets.UTF_8));
    }

    @Test
    void anEntryOutsideTheTargetIsRefused() throws IOException
    {
        Path archive = tmp.resolve("evil.tar.gz");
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
        assertThrows(IOException.class, () -> TarGZCompress.deCompressTarGzip(archive.toFile(), target.toFile()));
    }
}
