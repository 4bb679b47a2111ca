/*
 * Static helpers that action handlers use to check incoming actions, read typed entries out of an
 * action's argument map, and build ActionResult objects for reporting back. Process names have the
 * form clusterId_serviceId_roleName; getProcessName builds them, and the parsing helpers split
 * them apart again. Most argument readers return a default when the entry is missing: null, an
 * empty string, the NORMAL deploy model, an empty map or the given pack name.
 */
package com.huawei.bigdata.om.agent.actions;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;
import com.huawei.bigdata.om.controller.api.common.actions.ActionType;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployModel;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.node.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.EntityOperationType;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ActionUtils
 */
public class ActionUtils {

    private static final Logger LOG = LoggerFactory.getLogger(ActionUtils.class);

    /**
     * Validate the action to check eligibility to be executed.
     *
     * @param action
     */
    public static void validateAction(Action action) {
        // Each check throws NullPointerException with its message, and they run in order, so only
        // the first missing field is reported.
        Preconditions.checkNotNull(action.getType(), "Action Type is null.");
        Preconditions.checkNotNull(action.getId(), "Action ID is null.");
        Preconditions.checkNotNull(action.getClusterId(), "Action Cluster ID is null.");
        Preconditions.checkNotNull(action.getServiceId(), "Action Service ID is null.");
        Preconditions.checkNotNull(action.getRoleName(), "Action RoleName is null.");
        validateActionType(action, action.getType());
    }

    /**
     * Validate the action of ExpectedActionType or not
     *
     * @param action
     * @param expectedActionType
     */
    public static void validateActionType(Action action, ActionType... expectedActionType) {
        // Matching uses equals on the list, so calling with no expected types rejects every
        // action.
        final List<ActionType> expectedActionTypes = Arrays.asList(expectedActionType);
        // Throws IllegalArgumentException whose message names both the received type and the list
        // of expected types.
        Preconditions.checkArgument(
                expectedActionTypes.contains(action.getType()),
                "Invalid action of actionType [" + action.getType() + "] sent, expected action type [" + expectedActionTypes + "].");
    }

    public static ActionResult getFailedActionResult(int actionId, Throwable t) {
        // The throwable's message may be null; the String overload below stores it as an empty
        // string.
        return getFailedActionResult(actionId, t.getMessage());
    }

    public static ActionResult getFailedActionResult(int actionId, String msg) {
        Map<String, Value> cmdResult = new HashMap<>();
        // StringUtils.isEmpty is true for both null and "", so the stored failure message is never
        // null.
        if (StringUtils.isEmpty(msg)) {
            msg = "";
        }
        // The failure text is stored under the key "ActionFailureMessage" in the command result
        // map.
        cmdResult.put("ActionFailureMessage", new Value().setStr(msg));
        return new ActionResult()
                .setActionID(actionId)
                .setSuccess(false)
                .setCommandResult(cmdResult);
    }

    public static ActionResult getActionResult(int actionId, boolean isSuccess, ScriptExecutionResult result) {
        Map<String, Value> cmdResult = new HashMap<>();
        // Without a script result the command result map is left empty rather than null.
        if (null != result) {
            cmdResult.put("ScriptExecutionResult", new Value().setScriptExecutionResult(result));
        }
        return new ActionResult()
                .setActionID(actionId)
                .setSuccess(isSuccess)
                .setCommandResult(cmdResult);
    }

    public static ActionResult getActionResult(int actionId, boolean isSuccess) {
        // Passing null gives a result whose command result map is empty.
        return getActionResult(actionId, isSuccess, null);
    }

    /**
     * Returns the string of an action argument, or null when the action has no such argument.
     */
    public static String getArgStr(Map<String, Value> args, String key) {
        Value value = args.get(key);
        return value == null ? null : value.getStr();
    }

    public static String getProcessName(Action action) {
        // String.valueOf turns the cluster and service IDs into text before they are joined.
        return getProcessName(String.valueOf(action.getClusterId()), String.valueOf(action.getServiceId()),
                action.getRoleName());
    }

    public static String getProcessName(String clusterId, String serviceId, String roleName) {
        // Example: cluster 1, service 3 and role "DataNode" give "1_3_DataNode".
        StringBuilder strBldr = new StringBuilder();
        strBldr.append(clusterId).append("_").append(serviceId)
                .append("_").append(roleName);
        return strBldr.toString();
    }

    /**
     * 根据进程名获取角色名
     * @param processName
     * @return 角色名
     */
    public static String getRoleName(String processName){
        // Drops everything up to and including the second underscore, so a role name that contains
        // underscores stays whole: "1_3_Data_Node" gives "Data_Node". A name with fewer than two
        // underscores gives an empty string, because substringAfter returns "" when the separator
        // is missing.
        return StringUtils.substringAfter(StringUtils.substringAfter(processName,"_"),"_");
    }

    /**
     * 根据进程名获取服务id
     * @param processName
     * @return 服务id
     */
    public static String getServiceId(String processName){
        // Splits on every underscore and takes the second piece, so "1_3_DataNode" gives "3"; a
        // name with no underscore yields a one-element array, and index 1 then throws
        // ArrayIndexOutOfBoundsException.
        String[] tempProcessArray = processName.split("_");
        return tempProcessArray[1];
    }

    /**
     * 根据进程名获取集群id
     * @param processName
     * @return 集群id
     */
    public static String getClusterId(String processName){
        // Takes the first piece; a name with no underscore is returned whole.
        String[] tempProcessArray = processName.split("_");
        return tempProcessArray[0];
    }

    /**
     * 判断新安装目录和存在的安装目录是否是同一服务升级前和升级后的安装目录。
     * @param processName
     * @param existProcessName
     * @return true为同一服务升级前和升级后的安装目录，false为其他安装目录。
     */
    public static boolean isResidualProcessDir(String processName, String existProcessName){
        ValidateUtil.checkNull(new String[]{processName, existProcessName});
        String[] tempProcessArray = processName.split("_");
        String[] tempExistProcessArray = existProcessName.split("_");
        // A name that does not split into exactly three parts never counts as residual. This
        // includes a role name that contains an underscore.
        if(tempProcessArray.length != 3 || tempExistProcessArray.length != 3){
            return false;
        }
        // True only when the cluster and role match but the service id differs. For example,
        // "1_3_DataNode" against "1_5_DataNode" is true, while a name compared with itself is
        // false.
        if(StringUtils.equals(tempProcessArray[0], tempExistProcessArray[0])
                && StringUtils.equals(tempProcessArray[2], tempExistProcessArray[2])
                && !StringUtils.equals(tempProcessArray[1], tempExistProcessArray[1])){
            return true;
        }
        return false;
    }

    /**
     * 获取用户操作类型
     * @param action
     * @return 用户操作类型字符串
     */
    public static String getOpertionType(Action action){
        // Returns null for null arguments, a missing key, an empty value or the NO_OPERATION name,
        // so null means there is no user operation to pass on.
        Map<String, Value> actionArgs = action.getActionArgs();
        if(null == actionArgs)
        {
            return null;
        }
        if(!actionArgs.containsKey("SYS_ENV_USER_OPERTION_TYPE")){
            return null;
        }
        String opertionTypeStr = actionArgs.get("SYS_ENV_USER_OPERTION_TYPE").getStr();
        // isEmpty also covers a null string, so equals is only reached with a non-empty value.
        if(!StringUtils.isEmpty(opertionTypeStr) && !opertionTypeStr.equals(EntityOperationType.NO_OPERATION.toString()))
        {
            return opertionTypeStr;
        }
        return null;
    }

    /**
     * 将用户操作类型放入到环境变量中
     * @param action
     * @param envMap
     * @return 返回放入操作类型后的环境变量
     */
    public static Map<String, String> putSysEnv(Action action, Map<String, String> envMap)
    {
        // The result is built in a new map, and envMap is only read.
        Map<String, String>  retEnvMap = new HashMap<String, String>();
        String opertionType = getOpertionType(action);
        if (null != opertionType){
            retEnvMap.put("SYS_ENV_USER_OPERTION_TYPE", opertionType);
            LOG.info("Current user operation type is {}.", opertionType);
        }
        // putAll runs after the operation type is added, so an entry in envMap with the same key
        // overrides it.
        retEnvMap.putAll(envMap);
        return retEnvMap;
    }

    public static ProcessInfo getProcessInfo(Action action) {
        // MapUtils.isEmpty is true for both null and empty argument maps.
        if (MapUtils.isEmpty(action.getActionArgs())) {
            return null;
        }
        return action.getActionArgs().get("ProcessInfo").getProcessInfo();
    }

    public static DeployModel getDeployModel(Action action){
        // A null action, or one without a DeployModel entry, falls back to NORMAL.
        if (action != null && action.getActionArgs().containsKey("DeployModel")) {
            return action.getActionArgs().get("DeployModel").getDeployModel();
        }
        return DeployModel.NORMAL;
    }

    public static String getInstallFileName(Action action) {
        // A missing name yields StringUtils.EMPTY, not null.
        if (action != null && action.getActionArgs().containsKey("InstallationFileName")) {
            return action.getActionArgs().get("InstallationFileName").getStr();
        }
        return StringUtils.EMPTY;
    }

    /**
     * get install file path:
     * <bigdata_home>/packages/<pack_name_dir>/<file_name>
     * @param action
     * @return the install file path
     */
    public static String getInstallFilePath(Action action) {
        ValidateUtil.checkNull(new Object[]{action});
        // Both entries are required up front and fail with IllegalArgumentException, so the
        // readers below find them present.
        Preconditions.checkArgument(action.getActionArgs().containsKey("InstallationFileName"), "The action does not have a installation file name.");
        Preconditions.checkArgument(action.getActionArgs().containsKey("ProcessInfo"), "The action does not have a process info object.");
        String fileName = getInstallFileName(action);
        ProcessInfo processInfo = getProcessInfo(action);
        // With home H, pack directory D resolved by DeployViewUtil from the pack name, and file F,
        // the result is H/packages/D/F wherever the separator is '/'.
        StringBuilder builder = new StringBuilder(EnvUtil.getBigdataHome())
                .append(File.separator).append("packages")
                .append(File.separator).append(DeployViewUtil.getPackInstallDirectory(processInfo.getPackName()))
                .append(File.separator).append(fileName);
        return builder.toString();
    }

    /**
     * 获取agent环境变量的额外变量
     * @param action
     * @return 返回环境变量附加术语
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String>  getExtraEnvVars(Action action)
    {
        if(action != null && action.getActionArgs().containsKey("extra_env_vars"))
        {
            try {
                // The value is a JSON object in string form, which is parsed into a Map below; the
                // cast to String values is unchecked.
                String  tmp = action.getActionArgs().get("extra_env_vars").getStr();
                if (StringUtils.isNotBlank(tmp)) {
                    return (Map<String, String>) JsonUtil.json2Object(tmp, Map.class);
                }
            } catch (Exception e) {
                // A parse failure is only logged as a warning and falls through to the empty map,
                // so a bad value does not fail the caller.
                LOG.warn("", e);
            }
        }
        // A null action, a missing key, blank text or a parse error all return a new empty map
        // rather than null; the capacity of 2 only sizes the table.
        return new HashMap<String, String>(2);
    }

    /**
     * Get patchs to be installed, or the pack name if none are given
     * @param action
     * @param packName
     * @return the patch list or the pack name
     */
    public static String getPatchList(Action action, String packName)
    {
        Map<String, Value>  args = action.getActionArgs();
        // A missing or blank patchList falls back to the given pack name.
        if(null != args && args.containsKey("patchList"))
        {
            String patchsObject = args.get("patchList").getStr();
            if(StringUtils.isNotBlank(patchsObject)){
                return   patchsObject;
            }
        }
        return packName;
    }


}
