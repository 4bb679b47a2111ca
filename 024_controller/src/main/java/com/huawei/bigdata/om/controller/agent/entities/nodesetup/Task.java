package com.huawei.bigdata.om.controller.agent.entities.nodesetup;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One task of the node setup (nodesetup.xml): its id and the actions run for it, each with its
 * channel and commands. JAXB binds fields directly; actions nest as an actions element holding
 * one action element per entry.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Task implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The tasks that node setup knows.
     */
    public enum Id {
        DISCOVER_NODE,
        GET_PUBKEY,
        ADD_AUTHORIZED_KEY,
        GET_NODE_INFO,
        CHECK_NODE_STATE,
        IS_NODE_INSTALLED,
        IS_NODE_UNCONFIGED,
        IS_NOT_ANOTHER_CLUSTER_CONTROLLER,
        IS_OMS_NODE,
        VERIFY_NEW_NODE,
        INIT_NODE,
        INIT_NODE_IN_CLOUD,
        CONFIG_NODE,
        DOWNLOAD_FILE,
        INSTALL_AGENT,
        INSTALL_AGENT_IN_CLOUD,
        INSTALL_NODEPATCH,
        DISTRIBUTE_PATCH,
        DECOMPRESSION_PATCH,
        RESTART_AGENT,
        UPDATE_OMS_NODE_HOSTS,
        MODIFY_OMS_NODE_CLUSTERID,
        CLEAR_NODE,
        FORCE_CLEAR_NODE,
        IS_AGENT_VERSION_MATCH_WITH_OMS,
        IS_ENOUGH_DISK_SPACE,
        STOP_AGENT,
        POST_SUBMIT_UPGRADE,
        OMA_HEALTH_CHECK,
        NODE_AGENT_RUNTIME_CHECK,
        OMS_NODE_AUTH_CHECK,
        DISTRIBUTE_CERT_FILE,
        OMS_USER_ACCOUNT_AND_PWD,
        UNINSTALL_PACK,
        DELETE_PLATFORM_PACK
    }

    @XmlAttribute(required = true)
    private Id id;

    @XmlElementWrapper
    @XmlElement(name = "action")
    private ArrayList<Action> actions = new ArrayList<>();

    public Task() {
        //intentionally left blank
    }

    public Id getId() {
        return id;
    }

    public void setId(Id id) {
        this.id = id;
    }

    /**
     * Returns the live list, so changes made by callers affect this task.
     */
    public ArrayList<Action> getActions() {
        return actions;
    }

    public void setActions(ArrayList<Action> actions) {
        this.actions = actions;
    }
}
