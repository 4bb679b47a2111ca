package com.huawei.hlink;

import java.io.File;

/**
 * Stand-in for the vendor's hard-link archiver library: decides which files of a folder may be
 * stored as hard links to an identical file already in the archive.
 */
public interface HardLinkFilter
{
    /**
     * True when the file may become a hard link to an identical earlier file.
     */
    boolean accept(File file);
}
