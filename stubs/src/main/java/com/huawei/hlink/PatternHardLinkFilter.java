package com.huawei.hlink;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;

/**
 * Stand-in for the vendor's hard-link archiver library: accepts the files whose names match the
 * include glob (for example "*.jar") and do not match the exclude glob. A null glob is not used.
 */
public class PatternHardLinkFilter implements HardLinkFilter
{
    private final PathMatcher exclude;

    private final PathMatcher include;

    public PatternHardLinkFilter(String excludePattern, String includePattern)
    {
        this.exclude = excludePattern == null ? null : FileSystems.getDefault().getPathMatcher("glob:" + excludePattern);
        this.include = includePattern == null ? null : FileSystems.getDefault().getPathMatcher("glob:" + includePattern);
    }

    @Override
    public boolean accept(File file)
    {
        if (file == null || !file.isFile())
        {
            return false;
        }
        java.nio.file.Path name = Paths.get(file.getName());
        if (exclude != null && exclude.matches(name))
        {
            return false;
        }
        return include == null || include.matches(name);
    }
}
