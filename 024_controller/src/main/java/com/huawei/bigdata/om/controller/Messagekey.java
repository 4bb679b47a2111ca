/*
 * Catalogue of fixed English message texts for the controller, one per constant, that getMessage
 * returns unchanged. Texts containing {} carry slots for runtime values, such as a command name,
 * package, component, stack or location, in the order they appear in the sentence. The property
 * names quoted in the two invalid-URL messages are part of the text.
 */
package com.huawei.bigdata.om.controller;

public enum Messagekey {
    COMMAND_ABORT_REQUEST("Aborting {} command based on user request."),
    COMMAND_ABORTED("Successfully aborted {} command based on user request."),
    DISTRIBUTION_INVALID_CONTROLLER_DOWNLOAD_SFTP_URL(
            "Invalid configuration: Please supply valid ftp url value for property controller.download.sftp.url."),
    DISTRIBUTION_INVALID_NODESETUP_SFTP_URL(
            "Invalid configuration: Please supply valid ftp url value for property controller.conf.nodesetup.param.OM_SFTPPATH."),
    DISTRIBUTION_MISSING_COMPONENT_PACKAGE("Missing package {} of component {} of stack {} at location {}."),
    DISTRIBUTION_MISSING_PACKAGE("Missing package {} at location {}."),
    DISTRIBUTION_PACKAGE_VALIDATION_FAILED(
            "Package validation failed for location {} due to {}."),
    DISTRIBUTION_PACKAGE_SEEDING_FAILED("Error seeding for distribution package {} of component {} of "
            + "stack {} from location {}. "
            + "Please check package is valid and readable by Controller process."),
    NODE_DISCOVERY_FAILED("Failed to do Node Discovery, Check $CONTROLLER_HOME/log/controller.log for more details."),
    INVALID_HOST_RANGE_EXPRESSION(
            "Failed to parse Host Range expression {}. Please use help to correct and try again."),
    COMMAND_EXECUTION_FAILED("Command execution failed due to {}"),
    CLUSTER_CREATION_FAILED("Cluster definition is saved, but failed to complete the cluster creation. "
            + "After taking corrective steps, you can use topology update to complete these steps.");

    /**
     * Set once by the constructor from the literal beside each constant and never reassigned here,
     * so each constant always yields the same text.
     */
    private String message;

    /**
     * Enum constructors are implicitly private; the private modifier here only restates that.
     */
    private Messagekey(String defaultMessage) {
        this.message = defaultMessage;
    }

    public String getMessage() {
        return this.message;
    }

}
