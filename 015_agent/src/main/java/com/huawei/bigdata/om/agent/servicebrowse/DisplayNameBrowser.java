/*
 * Stores a display-name mapping sent in a request as JSON text in a per-service file under the
 * node agent home, at <home>/name_forward/<targetServiceName>/name_forward.txt. execute serializes
 * the request's map and hands it to saveMapToFile. It then puts the boolean outcome, itself
 * serialized as JSON, into the response, and marks the response successful whether or not the
 * write worked. saveMapToFile builds the path, confirms through isInsideDir that it stays under
 * the name_forward directory, creates missing directories and the file, then overwrites the whole
 * file with the text.
 */
package com.huawei.bigdata.om.agent.servicebrowse;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponseSupport;
import com.huawei.bigdata.om.controller.api.common.servicebrowse.DisplayNameBrowseRequest;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DisplayNameBrowser {
    private static final Logger LOG = LoggerFactory.getLogger(DisplayNameBrowser.class);
    private static final String NODEAGENT_PATH = EnvUtil.getNodeAgentHome();
    private static final String NAME_FORWARD_DIR = "name_forward"; // name forward dir
    private static final String NAME_FORWARD_TXT = "name_forward.txt"; // name forward file


    /**
     * Update DisplayName
     *
     * @param request  display name request
     * @param response response
     */
    public void execute(DisplayNameBrowseRequest request, MaintenanceActionResponse response) {
        String nameForwardStr = JsonUtil.object2Json(request.getDisplayNameMapRequest());
        // NODEAGENT_PATH is read once when the class loads, so a later change to the agent home is
        // not seen here.
        boolean result = saveMapToFile(NODEAGENT_PATH, request.getTargetServiceName(), nameForwardStr);
        // The outcome travels as the text "true" or "false", because the next line marks the
        // action successful in every case.
        response.setResult(JsonUtil.object2Json(result));
        MaintenanceActionResponseSupport.setSuccess(response);
    }

    /**
     * Save map to txt
     *
     * @param nodeagentPath nodeagentPath
     * @param targetServiceName targetServiceName
     * @param nameForwardStr nameForwardStr
     * @return result
     */
    public boolean saveMapToFile(String nodeagentPath, String targetServiceName, String nameForwardStr) {
        // Null arguments are rejected here, before any path is built.
        ValidateUtil.checkNull(new String[] {nodeagentPath, targetServiceName, nameForwardStr});
        StringBuffer path = new StringBuffer();
        path.append(nodeagentPath).append(File.separator).append(NAME_FORWARD_DIR).append(File.separator)
                .append(targetServiceName).append(File.separator).append(NAME_FORWARD_TXT);
        File file = new File(path.toString());
        // A targetServiceName such as "../other" canonicalizes to a path outside this base
        // directory, so the method returns false before any directory or file is created.
        File baseDir = new File(nodeagentPath + File.separator + NAME_FORWARD_DIR);
        if (!isInsideDir(baseDir, file)) {
            LOG.error("Invalid target service name {}.", targetServiceName);
            return false;
        }
        // A mkdirs failure is only logged; if the directory is still missing, createNewFile then
        // throws IOException and the method returns false.
        if (!file.getParentFile().exists()) {
            if (!file.getParentFile().mkdirs()) {
                LOG.error("Failed to mkdir.");
            }
        }
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    LOG.error("Failed to creat file {}.", file.getName());
                }
            } catch (IOException ex) {
                LOG.error("Create target file failed", ex);
                return false;
            }
        }

        OutputStreamWriter output = null;
        try {
            // FileOutputStream opened without the append flag truncates the file, so it holds only
            // the newest map; the writer uses the platform default charset.
            output = new OutputStreamWriter(new FileOutputStream(path.toString()));
            output.write(nameForwardStr);
        } catch (Exception ex) {
            LOG.error("Write map to target file failed", ex);
            return false;
        } finally {
            // A failed close returns false even after a successful write, since buffered text may
            // not have reached the file.
            try {
                if (output != null) {
                    output.close();
                }
            }  catch (IOException e) {
                LOG.error("Close stream failed", e);
                return false;
            }
        }
        return true;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links; appending the separator
     * keeps a sibling such as name_forward2 from matching name_forward, and any resolution error
     * counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException ex) {
            LOG.error("Resolve target file path failed", ex);
            return false;
        }
    }
}
