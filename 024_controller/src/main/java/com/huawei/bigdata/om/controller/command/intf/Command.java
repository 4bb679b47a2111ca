package com.huawei.bigdata.om.controller.command.intf;

import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;

/**
 * Contract for a command: its profile, execution, result and status, plus hooks that run after
 * success or failure.
 */
public interface Command {

    CommandProfile getProfile();

    void execute();

    /**
     * the result of that command. Can be null
     */
    Object getResult();

    /**
     * Only marks the command. Whether and when it stops depends on the implementation and on
     * isSupportAbort.
     */
    void markForAbort();

    /**
     * operation called when the command successfully ends; implementations that need it override it
     */
    default void postExecute() {
    }

    
    /**
     * operation called when the command fails; implementations that need it override it
     */
    default void postExecuteFail() {
    }

    String getCommandDescription();

    String getCommandDescriptionLocale();

    /**
     * Separate from isPersistResult; the two flags can differ.
     */
    boolean isNeedDataPersist();

    CommandProfile.CommandStatus getCommandStatus();

    void setCommandStatus(CommandProfile.CommandStatus commandStatus);

    CommandOptionType getCommandOptionType();

    /**
     * Add a step in the command to Steps list.
     */
    void appendStep(Step step);

    /**
     * this command is an internal one
     */
    boolean internalCommand();

    /**
     * whether the steps of this command are fixed
     */
    boolean isStepFixedCommand();

    /**
     * need command persist
     */
    boolean isPersistResult();

    /**
     * support abort
     */
    boolean isSupportAbort();

}
