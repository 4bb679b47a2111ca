/*
 * A File that also carries a mutable flag; the flag starts false and changes only through
 * setNewCreate.
 */
package com.huawei.bigdata.om.agent.common;

import java.io.File;
import java.net.URI;

/**
 * to know if file is just now created
 */
public class FileExtends extends File {
    private static final long serialVersionUID = 7387262618391925479L;
    private boolean isNewCreate = false;

    public FileExtends(String pathname) {
        super(pathname);
    }

    public FileExtends(File parent, String child) {
        super(parent, child);
    }

    public FileExtends(String parent, String child) {
        super(parent, child);
    }

    public FileExtends(URI uri) {
        super(uri);
    }

    public boolean isNewCreate() {
        return isNewCreate;
    }

    public void setNewCreate(boolean isNewCreate) {
        this.isNewCreate = isNewCreate;
    }

    /**
     * Equality and hashing delegate to File, so two instances with the same path are equal even
     * when their flags differ.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
