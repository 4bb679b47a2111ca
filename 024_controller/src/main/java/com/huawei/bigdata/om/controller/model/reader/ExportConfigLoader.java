/*
 * Reads the client-configurations.xml of one component folder into an ExportComponents object and
 * tags each parsed component with the folder it came from. A missing file, or a parse failure, is
 * turned into a StackLoadException that carries an error code.
 */
package com.huawei.bigdata.om.controller.model.reader;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.exception.OMErrorCode;
import com.huawei.bigdata.om.controller.exception.StackLoadException;
import com.huawei.bigdata.om.controller.model.stack.export.ExportComponents;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ExportConfigLoader extends BaseDefLoader<ExportComponents> {
    private static final Logger LOG = LoggerFactory.getLogger(ExportConfigLoader.class);

    @Override
    public ExportComponents load(File componentDirectory) throws StackLoadException {
        LOG.debug("ExportConfigLoader load enter");
        validateDefFolder(componentDirectory);
        // The file name is fixed. A folder without this regular file fails with
        // EXPORT_CONFIG_FILE_NOT_EXIST before any parsing starts.
        File exportDefFile = FileUtils.getFile(componentDirectory, "client-configurations.xml");
        if (exportDefFile == null || !exportDefFile.isFile()) {
            throw new StackLoadException(OMErrorCode.EXPORT_CONFIG_FILE_NOT_EXIST);
        }

        ExportComponents exportDef;
        try {
            // Parses against client-configurations.xsd. Any exception from reading or binding is
            // logged with the folder name and wrapped, so callers handle a single exception type.
            exportDef = (ExportComponents) XMLUtils.xmlToObject(new FileInputStream(exportDefFile),
                    ExportComponents.class, "client-configurations.xsd");
        } catch (Exception e) {
            LOG.error("Component '" + componentDirectory.getName() + " is invalid!", e);
            throw new StackLoadException(OMErrorCode.LOG_COLLECTOR_PARSE_ERROR, e);
        }

        List<com.huawei.bigdata.om.controller.model.stack.export.Component> componentList = exportDef.getComponent();
        for (com.huawei.bigdata.om.controller.model.stack.export.Component component : componentList){
            // Each component records the canonical path of the folder holding the XML, so later
            // steps can resolve files relative to it.
            component.setDir(FileUtil.getCanonicalPath(exportDefFile.getParentFile()));
        }

        return exportDef;
    }
}
