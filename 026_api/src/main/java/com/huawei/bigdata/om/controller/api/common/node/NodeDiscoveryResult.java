/*
 * Collects the outcome of one node discovery run: an id, a State starting at NEW, the nodes that
 * succeeded and those that failed, error texts keyed by a language string, and per-zone
 * AzDiscoverResult entries. It is a mutable container for JAXB and Java serialization. Both
 * constructors fill every collection with an empty instance, and the getters return those live
 * collections, so callers fill the result in place. equals and hashCode cover all six fields,
 * including the nested zone results.
 */
package com.huawei.bigdata.om.controller.api.common.node;

import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.model.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(
        name = "nodeDiscoveryResult"
)
@XmlAccessorType(XmlAccessType.FIELD)
public class NodeDiscoveryResult implements Serializable {
    /**
     * Fixed so that Java deserialization does not reject a stream because a computed UID changed
     * after a compatible edit to the class.
     */
    private static final long serialVersionUID = 4293658993413822942L;
    private long id;
    /**
     * Defaults to State.NEW. It may be set to null, which equals and hashCode both handle.
     */
    private State state;
    private List<Node> failNodeList;
    private List<Node> successNodeList;
    private Map<String, String> errorDescriptionMap;
    private List<AzDiscoverResult> azDiscoverResultList;

    /**
     * Looks up the text under the given language key and returns null when the map holds no entry
     * for it.
     */
    public String getErrorDescription(String lan) {
        return this.errorDescriptionMap.get(lan);
    }

    /**
     * Sets every field to the same defaults as the no-argument constructor and then stores the
     * given id, so only id differs between the two.
     */
    public NodeDiscoveryResult(long id) {
        this.id = -1L;
        this.state = State.NEW;
        this.failNodeList = new ArrayList();
        this.successNodeList = new ArrayList();
        this.errorDescriptionMap = new HashMap();
        this.azDiscoverResultList = new ArrayList();
        this.id = id;
    }

    public long getId() {
        return this.id;
    }

    public State getState() {
        return this.state;
    }

    /**
     * Returns the list itself, not a copy, so adding nodes here changes this result and its equals
     * and hashCode.
     */
    public List<Node> getFailNodeList() {
        return this.failNodeList;
    }

    public List<Node> getSuccessNodeList() {
        return this.successNodeList;
    }

    public Map<String, String> getErrorDescriptionMap() {
        return this.errorDescriptionMap;
    }

    public List<AzDiscoverResult> getAzDiscoverResultList() {
        return this.azDiscoverResultList;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * Like the other setters, this stores the reference as given, which may be null. equals,
     * hashCode and toString all accept null fields.
     */
    public void setFailNodeList(List<Node> failNodeList) {
        this.failNodeList = failNodeList;
    }

    public void setSuccessNodeList(List<Node> successNodeList) {
        this.successNodeList = successNodeList;
    }

    public void setErrorDescriptionMap(Map<String, String> errorDescriptionMap) {
        this.errorDescriptionMap = errorDescriptionMap;
    }

    public void setAzDiscoverResultList(List<AzDiscoverResult> azDiscoverResultList) {
        this.azDiscoverResultList = azDiscoverResultList;
    }

    /**
     * Compares id first, then state, both node lists, the error map and the zone list, returning
     * false at the first difference. List comparison follows List.equals, so element order
     * matters.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof NodeDiscoveryResult)) {
            return false;
        } else {
            NodeDiscoveryResult other = (NodeDiscoveryResult) o;
            // canEqual lets a subclass that overrides it refuse equality with a plain instance, so
            // a.equals(b) and b.equals(a) agree.
            if (!other.canEqual(this)) {
                return false;
            } else if (this.getId() != other.getId()) {
                return false;
            } else {
                label82:
                {
                    Object this$state = this.getState();
                    Object other$state = other.getState();
                    if (this$state == null) {
                        if (other$state == null) {
                            break label82;
                        }
                    } else if (this$state.equals(other$state)) {
                        break label82;
                    }

                    return false;
                }

                Object this$failNodeList = this.getFailNodeList();
                Object other$failNodeList = other.getFailNodeList();
                if (this$failNodeList == null) {
                    if (other$failNodeList != null) {
                        return false;
                    }
                } else if (!this$failNodeList.equals(other$failNodeList)) {
                    return false;
                }

                Object this$successNodeList = this.getSuccessNodeList();
                Object other$successNodeList = other.getSuccessNodeList();
                if (this$successNodeList == null) {
                    if (other$successNodeList != null) {
                        return false;
                    }
                } else if (!this$successNodeList.equals(other$successNodeList)) {
                    return false;
                }

                Object this$errorDescriptionMap = this.getErrorDescriptionMap();
                Object other$errorDescriptionMap = other.getErrorDescriptionMap();
                if (this$errorDescriptionMap == null) {
                    if (other$errorDescriptionMap != null) {
                        return false;
                    }
                } else if (!this$errorDescriptionMap.equals(other$errorDescriptionMap)) {
                    return false;
                }

                Object this$azDiscoverResultList = this.getAzDiscoverResultList();
                Object other$azDiscoverResultList = other.getAzDiscoverResultList();
                if (this$azDiscoverResultList == null) {
                    if (other$azDiscoverResultList != null) {
                        return false;
                    }
                } else if (!this$azDiscoverResultList.equals(other$azDiscoverResultList)) {
                    return false;
                }

                return true;
            }
        }
    }

    protected boolean canEqual(Object other) {
        return other instanceof NodeDiscoveryResult;
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        long $id = this.getId();
        // Folds the 64-bit id into an int by xoring its high and low halves. The default id -1
        // gives 0xFFFFFFFF00000000, which truncates to 0, while id 5 gives 5.
        result = result * 59 + (int) ($id >>> 32 ^ $id);
        Object $state = this.getState();
        // Each null field contributes 43 in place of its hashCode.
        result = result * 59 + ($state == null ? 43 : $state.hashCode());
        Object $failNodeList = this.getFailNodeList();
        result = result * 59 + ($failNodeList == null ? 43 : $failNodeList.hashCode());
        Object $successNodeList = this.getSuccessNodeList();
        result = result * 59 + ($successNodeList == null ? 43 : $successNodeList.hashCode());
        Object $errorDescriptionMap = this.getErrorDescriptionMap();
        result = result * 59 + ($errorDescriptionMap == null ? 43 : $errorDescriptionMap.hashCode());
        Object $azDiscoverResultList = this.getAzDiscoverResultList();
        result = result * 59 + ($azDiscoverResultList == null ? 43 : $azDiscoverResultList.hashCode());
        return result;
    }

    public String toString() {
        return "NodeDiscoveryResult(id=" + this.getId() + ", state=" + this.getState() + ", failNodeList=" + this.getFailNodeList() + ", successNodeList=" + this.getSuccessNodeList() + ", errorDescriptionMap=" + this.getErrorDescriptionMap() + ", azDiscoverResultList=" + this.getAzDiscoverResultList() + ")";
    }

    /**
     * The defaults are id -1, state NEW and every collection empty. JAXB builds instances through
     * this no-argument constructor before it fills in the fields.
     */
    public NodeDiscoveryResult() {
        this.id = -1L;
        this.state = State.NEW;
        this.failNodeList = new ArrayList();
        this.successNodeList = new ArrayList();
        this.errorDescriptionMap = new HashMap();
        this.azDiscoverResultList = new ArrayList();
    }
}
