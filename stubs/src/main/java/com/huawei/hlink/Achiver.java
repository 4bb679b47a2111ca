package com.huawei.hlink;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

/**
 * Stand-in for the vendor's hard-link archiver library: writes a folder to a gzip tar with
 * commons-compress. A file that the filter accepts and whose content equals that of a file already
 * written is stored as a hard link to it, so identical jars take space once.
 */
public class Achiver
{
    private final HardLinkFilter hardLinkFilter;

    public Achiver(HardLinkFilter hardLinkFilter)
    {
        this.hardLinkFilter = hardLinkFilter;
    }

    /**
     * Writes the folder's content to the target archive. With includeBaseDir the entries start
     * with the folder's own name, else with the names inside it.
     */
    public void createGzipTar(File target, File sourceDir, boolean includeBaseDir) throws IOException
    {
        try (OutputStream out = Files.newOutputStream(target.toPath());
            TarArchiveOutputStream tar = new TarArchiveOutputStream(
                new GzipCompressorOutputStream(new BufferedOutputStream(out))))
        {
            tar.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
            tar.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);
            Map<String, String> written = new HashMap<>();
            if (includeBaseDir)
            {
                add(tar, sourceDir, sourceDir.getName(), written);
            }
            else
            {
                File[] children = sourceDir.listFiles();
                if (children != null)
                {
                    Arrays.sort(children);
                    for (File child : children)
                    {
                        add(tar, child, child.getName(), written);
                    }
                }
            }
            tar.finish();
        }
    }

    private void add(TarArchiveOutputStream tar, File file, String name, Map<String, String> written)
        throws IOException
    {
        if (file.isDirectory())
        {
            tar.putArchiveEntry(new TarArchiveEntry(file, name + "/"));
            tar.closeArchiveEntry();
            File[] children = file.listFiles();
            if (children != null)
            {
                Arrays.sort(children);
                for (File child : children)
                {
                    add(tar, child, name + "/" + child.getName(), written);
                }
            }
            return;
        }
        if (hardLinkFilter != null && hardLinkFilter.accept(file))
        {
            String key = file.length() + ":" + digest(file);
            String first = written.get(key);
            if (first != null)
            {
                TarArchiveEntry link = new TarArchiveEntry(name, TarArchiveEntry.LF_LINK);
                link.setLinkName(first);
                link.setModTime(file.lastModified());
                tar.putArchiveEntry(link);
                tar.closeArchiveEntry();
                return;
            }
            written.put(key, name);
        }
        TarArchiveEntry entry = new TarArchiveEntry(file, name);
        tar.putArchiveEntry(entry);
        Files.copy(file.toPath(), tar);
        tar.closeArchiveEntry();
    }

    private static String digest(File file) throws IOException
    {
        try (InputStream in = Files.newInputStream(file.toPath()))
        {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
            {
                md.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest())
            {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IOException(e);
        }
    }
}
