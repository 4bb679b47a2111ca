/*
 * Holds one availability-zone name and the set of zone names reported for it. It is a plain JAXB-
 * and Java-serializable value whose equals and hashCode compare both fields. Instances sit in
 * NodeDiscoveryResult.azDiscoverResultList, so their equality feeds into that class's equals.
 */
package com.huawei.bigdata.om.controller.api.common.node;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With field access, JAXB binds azName and discoverAzSet directly under an azDiscoveryResult
 * element and does not go through the getters.
 */
@XmlRootElement(
        name = "azDiscoveryResult"
)
@XmlAccessorType(XmlAccessType.FIELD)
public class AzDiscoverResult implements Serializable {

    private String azName = "";

    /**
     * Starts as an empty HashSet. The getter hands out this same set, so a caller that adds to it
     * changes this object. The setter may replace it with null.
     */
    private Set<String> discoverAzSet = new HashSet<>();

    public String getAzName() {
        return azName;
    }

    public Set<String> getDiscoverAzSet() {
        return discoverAzSet;
    }

    public void setAzName(String azName) {
        this.azName = azName;
    }

    public void setDiscoverAzSet(Set<String> discoverAzSet) {
        this.discoverAzSet = discoverAzSet;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof AzDiscoverResult)) {
            return false;
        } else {
            AzDiscoverResult other = (AzDiscoverResult) o;
            // canEqual lets a subclass that overrides it refuse equality with a plain instance,
            // which keeps the check symmetric in both directions.
            if (!other.canEqual(this)) {
                return false;
            } else {
                label35:
                {
                    Object this$azName = this.getAzName();
                    Object other$azName = other.getAzName();
                    if (this$azName == null) {
                        if (other$azName == null) {
                            break label35;
                        }
                    } else if (this$azName.equals(other$azName)) {
                        break label35;
                    }

                    return false;
                }

                Object this$discoverAzSet = this.getDiscoverAzSet();
                Object other$discoverAzSet = other.getDiscoverAzSet();
                if (this$discoverAzSet == null) {
                    if (other$discoverAzSet != null) {
                        return false;
                    }
                } else if (!this$discoverAzSet.equals(other$discoverAzSet)) {
                    return false;
                }

                return true;
            }
        }
    }

    protected boolean canEqual(Object other) {
        return other instanceof AzDiscoverResult;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $azName = this.getAzName();
        // A null field contributes 43 in place of its hashCode. With both fields null the result
        // is (1*59+43)*59+43 = 6061.
        result = result * 59 + ($azName == null ? 43 : $azName.hashCode());
        Object $discoverAzSet = this.getDiscoverAzSet();
        result = result * 59 + ($discoverAzSet == null ? 43 : $discoverAzSet.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AzDiscoverResult(azName=" + this.getAzName() + ", discoverAzSet=" + this.getDiscoverAzSet() + ")";
    }
}
