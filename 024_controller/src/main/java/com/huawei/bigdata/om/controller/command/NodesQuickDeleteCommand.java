/*
 * A prototype-scoped delete command that reuses its parent's node-delete flow and only switches on
 * the inherited quick-uninstall flag, so its behaviour differs from a plain delete only where the
 * parent code reads that flag.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.api.model.Node;

import java.util.List;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;

/**
 * ClassName: NodesQuickDeleteCommand <br>
 * Function: Used for nodes quick delete. <br>
 */
@Named(value = "nodesQuickDeleteCommand")
@Scope("prototype")
public class NodesQuickDeleteCommand extends NodesDeleteCommand {

    private static final Logger LOG = LoggerFactory.getLogger(NodesQuickDeleteCommand.class);

    public NodesQuickDeleteCommand(String userName, String password, List<Node> nodes) {
        super(userName, password, nodes);
        // Set after the parent constructor has run, so this value replaces whatever the parent
        // gave the flag.
        this.quickUnInstallNodeFlag = true;
        LOG.info("Enter NodesQuickDeleteCommand, set quickUnInstallNodeFlag = true");
    }

    @Override
    public String toString() {
        return "Host(s) Quick Delete Command";
    }

    @Override
    public String getCommandDescriptionLocale() {
        return "RESID_OM_COMMAND_DESCRIPTION_0075";
    }

    /**
     * Reports that this command's step list is not fixed.
     */
    @Override
    public boolean isStepFixedCommand() {
        return false;
    }

}
