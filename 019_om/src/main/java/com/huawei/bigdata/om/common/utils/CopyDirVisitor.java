/*
 * Every visited path is mapped into the target by relativizing it against fromPath and resolving
 * the result against toPath, so a walk from /src with target /dst copies /src/a/b.txt to
 * /dst/a/b.txt. Directories are visited before their entries, so each target directory exists
 * before its files are copied.
 */
package com.huawei.bigdata.om.common.utils;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Copies a directory tree from a source to a target directory, replacing files that exist.
 */
public class CopyDirVisitor extends SimpleFileVisitor<Path> {
    private final Path fromPath;

    private final Path toPath;

    public CopyDirVisitor(Path fromPath, Path toPath) {
        this.fromPath = fromPath;
        this.toPath = toPath;
    }

    @Override
    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
        Path targetPath = toPath.resolve(fromPath.relativize(dir));
        if (!Files.exists(targetPath)) {
            Files.createDirectories(targetPath);
        }
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
        // COPY_ATTRIBUTES also carries over attributes such as the modification time.
        Files.copy(file, toPath.resolve(fromPath.relativize(file)), StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.COPY_ATTRIBUTES);
        return FileVisitResult.CONTINUE;
    }
}
