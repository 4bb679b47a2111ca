package com.huawei.bigdata.om.web.model.proto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.model.AbstractModel;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Reply for a controller request: an id, a state, progress and an error text in the caller's
 * language. The recorder keeps the same text in every known language and is left out of JSON.
 */
public class Response extends AbstractModel {

    private State state;

    // 错误码
    private int errorCode;

    // 错误描述
    private String errorDescription;

    // 总进度
    private float totalProgress;

    // 错误描述记录器
    @JsonIgnore
    private ErrorDescriptionRecoder errorDescriptionRecoder = new ErrorDescriptionRecoder();

    /**
     * Turns a packed message into text in the given language. A null or empty message gives "" and
     * does no lookup. The resource id and the format arguments both come out of the packed
     * message.
     */
    public static String getUnpackedMessage(String message, String language) {
        if (StringUtils.isEmpty(message)) {
            return "";
        }
        String resId = LanguageRepository.unPackMessageForResid(message);
        String contentOfResId = LanguageRepository.getLanResById(language, resId);
        Object[] args = LanguageRepository.unPackMessageForArgs(message);
        // Locale.ENGLISH keeps number formatting the same whatever the JVM default locale is.
        return String.format(Locale.ENGLISH, contentOfResId, args);
    }

    /**
     * getter method.
     *
     * @return the errorDescriptionRecoder
     */
    public ErrorDescriptionRecoder getErrorDescriptionRecoder() {
        return errorDescriptionRecoder;
    }

    /**
     * setter method.
     *
     * @param resid the error description resource Id
     */
    public void setErrorDescriptionRecoder(String resid) {
        // Adds one entry per known language to the current recorder, while the Map overload puts
        // in a new recorder.
        for(String language : LanguageRepository.getAllLan()) {
            errorDescriptionRecoder.add(language, LanguageRepository.getLanResById(language, resid));
        }
    }

    /**
     * setter method.
     *
     * @param description the error description map.
     */
    public void setErrorDescriptionRecoder(Map<String, String> description) {
        errorDescriptionRecoder = new ErrorDescriptionRecoder(description);
    }

    /**
     * setter method.
     *
     * @param errorDescriptionRecoder the errorDescriptionRecoder to set
     */
    public void setErrorDescriptionRecoder(ErrorDescriptionRecoder errorDescriptionRecoder) {
        this.errorDescriptionRecoder = errorDescriptionRecoder;
    }

    /**
     * getter method.
     *
     * @return the totalProgress
     */
    public float getTotalProgress() {
        return totalProgress;
    }

    /**
     * setter method.
     *
     * @param totalProgress the totalProgress to set
     */
    public void setTotalProgress(float totalProgress) {
        this.totalProgress = totalProgress;
    }

    /**
     * getter method.
     *
     * @return the stat
     */
    public State getState() {
        return state;
    }

    /**
     * setter method.
     *
     * @param state the stat to set
     */
    public void setState(State state) {
        this.state = state;
    }

    /**
     * Method Description: 更新响应信息.
     *
     * @param commandId        命令返回标识,成功的标识为操作的 ID,错误为负数
     * @param resultDesc       返回描述
     * @param controllerClient 非首次触发 Id 的命令需要明确返回 ControllerClient.
     */
    public void updateResponseInfo(long commandId, String resultDesc, Client controllerClient) {
        // This overload sets only the plain description and leaves the recorder as it was.
        String errDesc;
        // Only ids of 1 and up count as a started operation; 0 goes to the error branch like the
        // negative codes.
        if (commandId >= 1) {
            this.setId(commandId);
            this.setState(State.IN_PROGRESS);
        } else {
            errDesc = Constants.MAPERRORINFO.get(commandId);

            if (null == errDesc) {
                // An unrecognized code is not kept as the id: the id becomes 0 and the code
                // appears only in the text.
                this.setId(0);
                this.setState(State.FAILED);
                errDesc = "Unknown error, can't recognize request ID, ReqID=" + commandId;
                this.setErrorDescription(errDesc);
            } else {
                // The current command is appended to the text only for these four codes, and only
                // when a client is given.
                if (commandId == -1 || commandId == -100 || commandId == -101 || commandId == -102) {
                    if (controllerClient != null) {
                        String processorBusyFormat = " Current command is %s. ";
                        errDesc +=
                                String.format(Locale.ENGLISH, processorBusyFormat, controllerClient.getCurrentCommand());
                    }
                }
                this.setId(commandId);
                this.setState(State.FAILED);
                this.setErrorDescription(errDesc);
            }
        }
    }

    /**
     * Method Description: 更新响应信息.
     *
     * @param lan              错误描述发生的地方使用的语言
     * @param commandId        命令返回标识,成功的标识为操作的 ID,错误为负数
     * @param controllerClient 非首次触发 Id 的命令需要明确返回 ControllerClient.
     */
    public void updateResponseInfo(String lan, long commandId, Client controllerClient) {
        String resID;

        if (commandId >= 1) {
            this.setId(commandId);
            this.setState(State.IN_PROGRESS);
        } else {
            resID = Constants.MAPERRORINFO.get(commandId);
            if (null == resID) {
                this.setId(0);
                this.setState(State.FAILED);
                // Unknown codes use a fixed resource and pass the code as its argument.
                this.setErrorDescription(
                        lan,
                        "RESID_OM_RESPONSE_0014",
                        commandId);
            } else {
                if (((commandId == -1) || (commandId == -100) || (commandId == -101) || (commandId == -102))
                        && (controllerClient != null)) {
                    // The current command is itself a packed message, so it is unpacked separately
                    // for each language before it goes into that language's text.
                    String currentCommandResID = controllerClient.getCurrentCommand();
                    errorDescription = LanguageRepository.getLanResById(lan,
                            resID,
                            getUnpackedMessage(currentCommandResID, lan));
                    for(String language : LanguageRepository.getAllLan()) {
                        errorDescriptionRecoder.add(language,
                                LanguageRepository.getLanResById(language,
                                        resID,
                                        getUnpackedMessage(currentCommandResID, language)));
                    }
                } else {
                    this.setErrorDescription(lan, resID);
                }
                this.setId(commandId);
                this.setState(State.FAILED);
            }
        }
    }
    /**
     * Method Description: 请求到达最终状态的响应.
     *
     * @param state           请求状态
     * @param errorDescription 错误描述
     */
    public void setEndResponse(State state, String errorDescription) {
        // A final state always sets progress to 100, whatever it was before.
        this.setState(state);
        this.setErrorDescription(errorDescription);
        this.setTotalProgress(100);
    }

    /**
     * Method Description: 请求到达最终状态的响应.
     *
     * @param state           请求状态
     * @param lan             语种
     * @param errorDescriptionId 错误描述ID
     */
    public void setEndResponse(State state, String lan, String errorDescriptionId) {
        // Passing "" makes the argument array hold one empty string rather than none, so a format
        // with one placeholder still gets a value.
        this.setEndResponse(state, lan, errorDescriptionId, "");
    }
    /**
     * Method Description: 请求到达最终状态的响应.
     *
     * @param state           请求状态
     * @param lan             语种
     * @param errorDescriptionId 错误描述ID
     * @param errorDescriptionParam 错误描述参数
     *
     */
    public void setEndResponse(State state, String lan, String errorDescriptionId, Object... errorDescriptionParam){
        this.setState(state);
        this.setErrorDescription(lan, errorDescriptionId, errorDescriptionParam);
        this.setTotalProgress(100);
    }

    /**
     * getter method.
     *
     * @return the errorCode
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * setter method.
     *
     * @param errorCode the errorCode to set
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * The id and the recorder are not printed.
     */
    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("stat=").append(state)
                .append(",errorCode=").append(errorCode)
                .append(",errorDescription=").append(errorDescription)
                .append(",totalProgress=").append(totalProgress);
        return strBuilder.toString();
    }

    /**
     * getter method.
     *
     * @return the errorDescription
     */
    public String getErrorDescription() {
        return errorDescription;
    }

    /**
     * setter method.
     *
     * @param errorDescription the errorDescription to set
     */
    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    /**
     * getter method.
     *
     * @param lan the language which the error description get from
     * @return the error description get from language
     */
    public String getErrorDescription(String lan) {
        return errorDescriptionRecoder.get(lan);
    }

    /**
     * 设置错误描述.
     *
     * @param lan        the language which the error description set from
     * @param descrtionId the error description resource Id
     */
    public void setErrorDescription(String lan, String descrtionId) {
        this.setErrorDescription(lan, descrtionId, "");
    }

    /**
     * 设置错误描述.
     *
     * @param lan        the language which the error description set from
     * @param descrtionId the error description resource Id
     * @param descrtionParam the error description parameters
     */
    public void setErrorDescription(String lan, String descrtionId, Object... descrtionParam) {
        // The plain description uses lan. The recorder gets the text for every language, built
        // with the same arguments.
        errorDescription = LanguageRepository.getLanResById(lan, descrtionId, descrtionParam);
        for(String language : LanguageRepository.getAllLan()) {
            errorDescriptionRecoder.add(language, LanguageRepository.getLanResById(language,
                    descrtionId,
                    descrtionParam));
        }
    }
}
