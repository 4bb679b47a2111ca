/*
 * Collects patch definitions by finding every file named patch.xml at any depth under a root
 * folder. Each file is parsed against patch.xsd, and the resulting Patch objects are gathered into
 * one Patchs. Each Patch is added together with the folder two levels above its file. If the given
 * path is not an existing directory, it is first resolved as a Spring resource location to a file
 * path.
 */
package com.huawei.bigdata.om.controller.model.reader;

import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.model.patch.Patch;
import com.huawei.bigdata.om.controller.model.patch.Patchs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class StackPatchsReader {
    private static final Logger LOG = LoggerFactory.getLogger(StackPatchsReader.class);
    private static final String PATCH_XSD = "patch.xsd";
    private static final String PATCH_CONFIG_FILE = "patch.xml";
    @Autowired
    private ApplicationContext ctx;

    public Patchs loadPatchConfigs(String confPath) throws IOException {
        if (StringUtils.isEmpty(confPath)) {
            LOG.error("Have not config components root path.");
            // An empty path is rejected outright instead of scanning the working directory.
            throw new IllegalArgumentException();
        }
        LOG.info("Loading ExportComponents from {}.", confPath);

        File file = new File(confPath);
        if (!file.isDirectory()) {
            LOG.info("{} is not Directory", confPath);
            // Lets a location such as "classpath:..." work. getURL throws IOException when the
            // resource cannot be resolved to a URL, and that exception propagates to the caller.
            confPath = ctx.getResource(confPath).getURL().getFile();
        }

        return loadComponentPatchConfigs(confPath);
    }

    private Patchs loadComponentPatchConfigs(String rootPath) {
        Patchs patchs = new Patchs();
        Collection<File> componentconfFileList =
                FileUtils.listFiles(new File(rootPath),
                        FileFilterUtils.nameFileFilter(PATCH_CONFIG_FILE),
                        TrueFileFilter.INSTANCE);
        if (componentconfFileList.isEmpty()) {
            LOG.warn("Stack does not contain patch configuration.");
            return patchs;
        }

        for (File componentPatchConfFile : componentconfFileList) {
            // For example, root/HDFS/conf/patch.xml yields root/HDFS: the parent of the file's
            // parent folder.
            String componentPatchDir = componentPatchConfFile.getParentFile().getParent();
            try {
                Patch tmpPatch = (Patch) XMLUtils.xmlToObject(
                        new FileInputStream(componentPatchConfFile), Patch.class, PATCH_XSD);
                patchs.addPatch(tmpPatch, componentPatchDir);
            } catch (Exception e) {
                LOG.error("component {} is invalid for {}.", componentPatchConfFile.getName(), e);
            }
        }
        return patchs;
    }
}
