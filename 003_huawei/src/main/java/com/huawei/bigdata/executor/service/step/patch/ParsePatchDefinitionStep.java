/*
 * Reads a patch's YAML definition from its local directory, checks it against the requested
 * action, and rewrites the action's ordered step list before saving it. execute looks up the
 * stored patch record and returns early for an uninstall whose patch has no local path. Otherwise
 * it runs parsePatchDefinition, validatePatch and refreshPatchSteps in that order and then
 * persists the action. Because the step list is rebuilt only after validation passes, a mismatched
 * name or an unsupported version leaves the stored action untouched.
 */
package com.huawei.bigdata.executor.service.step.patch;

import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.PatchException;
import com.huawei.bigdata.executor.controller.FIClusterController;
import com.huawei.bigdata.executor.dao.IPatchOpDao;
import com.huawei.bigdata.om.web.api.model.oms.APIOMSInfo;
import com.huawei.bigdata.executor.service.beans.patch.MRSPatch;
import com.huawei.bigdata.executor.service.beans.patch.PatchAction;
import com.huawei.bigdata.executor.service.beans.patch.PatchDefinition;
import com.huawei.bigdata.executor.service.patch.MRSPatchService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;

@PatchStep(stageName = "parse_patch_definition")
public class ParsePatchDefinitionStep extends PatchAbstractStep {

    private static final Logger LOG = LoggerFactory.getLogger(ParsePatchDefinitionStep.class);

    /**
     * Expected directly inside the patch's local path; parsePatchDefinition joins the two with the
     * platform separator.
     */
    private static final String PATCH_DEFINITION_FILE_NAME = "patch_definition.yml";

    @Override
    public void execute(IPatchOpDao patchOpDao, PatchAction patchAction) throws PatchException {
        String patchName = patchAction.getPatchName();
        // Assumes the DAO returns at least one record for this patch name; only the first one is
        // used.
        MRSPatch mrsPatch = patchOpDao.getMRSPatch(patchName).get(0);
        // in case that install patch failed in download step but need to uninstall
        if (PatchAction.PatchActionType.UNINSTALL.equals(patchAction.getActionType())
            && StringUtils.isEmpty(mrsPatch.getLocalPath())) {
            LOG.info("Skip uninstall steps, patch installation may failed due to download step");
            return;
        }

        PatchDefinition patchDefinition = parsePatchDefinition(mrsPatch);
        // Validation runs before the step list is rebuilt, so a rejected definition never reaches
        // updatePatchAction.
        validatePatch(patchDefinition, patchAction);
        refreshPatchSteps(patchAction, patchDefinition);
        patchOpDao.updatePatchAction(patchAction);
    }

    /**
     * Builds the step list as fixed pre steps, then the definition's own steps, then fixed post
     * steps, joined with commas; for example pre [a, b], definition [x] and post [c] give
     * "a,b,x,c". A null or empty definition list leaves only the fixed steps, and any action type
     * other than INSTALL takes the uninstall lists.
     */
    private void refreshPatchSteps(PatchAction patchAction, PatchDefinition patchDefinition) {
        List<String> steps = new ArrayList<>();

        if (PatchAction.PatchActionType.INSTALL.equals(patchAction.getActionType())) {
            steps.addAll(MRSPatchService.INSTALL_PATCH_FIX_PRE_STEPS);
            if (patchDefinition.getInstallSteps() != null && patchDefinition.getInstallSteps().size() > 0) {
                steps.addAll(patchDefinition.getInstallSteps());
            }
            steps.addAll(MRSPatchService.INSTALL_PATCH_FIX_POST_STEPS);
        } else {
            steps.addAll(MRSPatchService.UNINSTALL_PATCH_FIX_PRE_STEPS);
            if (patchDefinition.getUninstallSteps() != null && patchDefinition.getUninstallSteps().size() > 0) {
                steps.addAll(patchDefinition.getUninstallSteps());
            }
            steps.addAll(MRSPatchService.UNINSTALL_PATCH_FIX_POST_STEPS);
        }
        patchAction.setSteps(String.join(",", steps));
    }

    /**
     * parse the patch definition file
     */
    public static PatchDefinition parsePatchDefinition(MRSPatch mrsPatch)
        throws PatchException {
        // For a local path /data/p this gives /data/p/patch_definition.yml on Unix;
        // try-with-resources closes the stream even when parsing fails.
        String patchDefinitionFilePath = mrsPatch.getLocalPath() + File.separator + PATCH_DEFINITION_FILE_NAME;
        try(InputStream inputStream = Files.newInputStream(Paths.get(patchDefinitionFilePath))) {
            // SnakeYAML's Constructor binds the document root to PatchDefinition, so the YAML keys
            // must match its bean properties.
            Yaml yaml = new Yaml(new Constructor(PatchDefinition.class));
            return yaml.load(inputStream);
        } catch (Exception e) {
            LOG.error("Failed to parse patch definition file.", e);
            throw new PatchException("Failed to parse patch definition file.",
                ErrorCodeWizard.ClusterPatchCommon.PARSE_PATCH_DEFINITION_FILE_FAILED);
        }
    }

    /**
     * validate the patch that is about to be applied
     */
    private static void validatePatch(PatchDefinition patchDefinition, PatchAction patchAction)
        throws PatchException {
        // The comparison is exact and case-sensitive, between the name in the request and the name
        // inside the definition file.
        if (!patchDefinition.getPatchName().equals(patchAction.getPatchName())) {
            LOG.error("Requested patch version: {} now match with version in patch definition: {} ",
                patchAction.getPatchName(), patchDefinition.getPatchName());
            throw new PatchException("Patch name in the request and definition files do not match",
                ErrorCodeWizard.ClusterPatchCommon.PATCH_VERIFY_FAILED);
        }

        // Applicable version verify only when installing patch
        if (patchAction.getActionType() == PatchAction.PatchActionType.INSTALL) {
            try {
                APIOMSInfo apiomsInfo = FIClusterController.getApiomsInfo();
                // A missing manager info object is treated the same as an unlisted version, so the
                // install is rejected.
                if (apiomsInfo == null || !patchDefinition.getApplicableVersions().contains(apiomsInfo.getMrsVersion())) {
                    throw new PatchException("Patch is not applicable for current manager version",
                        ErrorCodeWizard.ClusterPatchCommon.PATCH_APPLICABLE_VALIDATION_FAILED);
                }
            } catch (IOException e) {
                throw new PatchException("Failed to query manager version",
                    ErrorCodeWizard.ClusterPatchCommon.PATCH_VERIFY_FAILED);
            }
        }
    }

}
