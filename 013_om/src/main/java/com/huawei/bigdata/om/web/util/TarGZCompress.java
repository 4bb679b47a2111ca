/*
 * Converts between a directory tree and a gzip-compressed tar archive. deCompressTarGzip streams
 * each entry out to disk, and createTarGZ walks the folder depth-first through the recursive add.
 * Both build their stream chains in try-with-resources, so the file handles close even when a step
 * throws.
 */
package com.huawei.bigdata.om.web.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

/**
 * Packs a folder into a .tar.gz and unpacks one, with commons-compress.
 */
public final class TarGZCompress
{
    private TarGZCompress()
    {
    }

    /**
     * Unpacks the archive into the target folder. An entry that would land outside the folder is
     * refused.
     */
    public static void deCompressTarGzip(File archive, File targetDir) throws IOException, ArchiveException
    {
        // The target is made absolute and normalized so that each resolved entry path, normalized
        // the same way, can be compared against it by prefix.
        Path target = targetDir.toPath().toAbsolutePath().normalize();
        try (InputStream in = new BufferedInputStream(Files.newInputStream(archive.toPath()));
            TarArchiveInputStream tar = new TarArchiveInputStream(new GzipCompressorInputStream(in)))
        {
            TarArchiveEntry entry;
            while ((entry = tar.getNextEntry()) != null)
            {
                // Normalizing collapses ".." parts. With target /t, the entry a/../../x becomes /x
                // and fails the check below. An absolute entry name replaces the target entirely
                // when resolved, so it is caught too. startsWith compares whole name elements, so
                // /tx does not count as being under /t.
                Path path = target.resolve(entry.getName()).normalize();
                if (!path.startsWith(target))
                {
                    throw new IOException("An archive entry points outside the target folder.");
                }
                if (entry.isDirectory())
                {
                    Files.createDirectories(path);
                    continue;
                }
                // Archives may omit directory entries, so parent folders are created before each
                // file is written.
                Files.createDirectories(path.getParent());
                // The tar stream yields only the current entry's bytes. REPLACE_EXISTING
                // overwrites files already in the target.
                Files.copy(tar, path, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                // 0100 is an octal literal, the owner-execute bit. A mode of 0755 gives 0755 &
                // 0100 = 0100, so the file is made executable for everyone (ownerOnly false). A
                // mode of 0644 gives 0, so the file is left as written.
                if ((entry.getMode() & 0100) != 0)
                {
                    path.toFile().setExecutable(true, false);
                }
            }
        }
    }

    /**
     * Packs the source folder into the target archive. With includeBaseDir the entries start with
     * the folder's own name, else with the names inside it.
     */
    public static void createTarGZ(String sourceDir, String targetFile, boolean includeBaseDir) throws IOException
    {
        File source = new File(sourceDir);
        try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(new File(targetFile).toPath()));
            TarArchiveOutputStream tar = new TarArchiveOutputStream(new GzipCompressorOutputStream(out)))
        {
            // The POSIX modes allow names longer than 100 characters, and sizes or ids past the
            // classic tar field limits, to be written instead of raising an error.
            tar.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
            tar.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);
            if (includeBaseDir)
            {
                add(tar, source, source.getName());
            }
            else
            {
                // listFiles returns null when the source is not a directory or cannot be read. In
                // that case an archive with no entries is still written.
                File[] children = source.listFiles();
                if (children != null)
                {
                    for (File child : children)
                    {
                        add(tar, child, child.getName());
                    }
                }
            }
            // This writes the tar end-of-archive records. The gzip trailer follows when the
            // chained streams are closed.
            tar.finish();
        }
    }

    private static void add(TarArchiveOutputStream tar, File file, String name) throws IOException
    {
        if (file.isDirectory())
        {
            // The trailing slash makes this a directory entry, written with no content before its
            // children. For example, folder logs holding a.txt gives the entries logs/ and then
            // logs/a.txt.
            tar.putArchiveEntry(new TarArchiveEntry(file, name + "/"));
            tar.closeArchiveEntry();
            File[] children = file.listFiles();
            if (children != null)
            {
                for (File child : children)
                {
                    // Names are joined with "/", so entry names use forward slashes whatever the
                    // platform's separator is.
                    add(tar, child, name + "/" + child.getName());
                }
            }
            return;
        }
        TarArchiveEntry entry = new TarArchiveEntry(file, name);
        tar.putArchiveEntry(entry);
        // The entry's size was read from the file when the entry was built, and the bytes copied
        // here must add up to it.
        Files.copy(file.toPath(), tar);
        tar.closeArchiveEntry();
    }
}
