/*
 * Accepts file names that contain a version string matching any of four ClusterVersion patterns,
 * and rejects null or empty names.
 */
package com.huawei.bigdata.om.agent.common;

import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;

public class StackDirFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        if (StringUtils.isEmpty(name)) {
            return false;
        }
        // find() matches anywhere in the name, not the whole name. Each check builds a new
        // ClusterVersion, and the first hit returns true.
        Matcher matcher = new ClusterVersion().getPointVersionPattern().matcher(name);
        if (matcher.find()){
            return true;
        }
        matcher = new ClusterVersion().getVersionPattern().matcher(name);
        if (matcher.find()){
            return true;
        }
        matcher = new ClusterVersion().getLCNVersionPattern().matcher(name);
        if (matcher.find()){
            return true;
        }
        matcher = new ClusterVersion().getUVersionPattern().matcher(name);
        return matcher.find();
    }
}
