/*
 * Wraps a single payload object of generic type T in an XML-serializable REST response, extending
 * Response. The payload's XML element name depends on its runtime class, picked from a fixed list
 * of types. Equality, hash and string form depend only on that payload.
 */
package com.huawei.bigdata.om.controller.api.common.data.response;

import com.huawei.bigdata.om.controller.api.common.data.pack.CompatibleCheckRet;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfo;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfoList;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInstallResult;
import com.huawei.bigdata.om.controller.api.common.data.pack.Packs;
import com.huawei.bigdata.om.controller.api.common.data.update.Cluster;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="restResponse")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class RESTResponse<T> extends Response
{
    /**
     * JAXB picks the element name by matching the runtime class of resObj against this list, so a
     * Cluster payload is written as cluster and a Packs payload as packs. A payload of any class
     * not listed here has no element mapping.
     */
    @XmlElements({
            @XmlElement(name="cluster", type= Cluster.class),
            @XmlElement(name="packInfo", type=PackInfo.class),
            @XmlElement(name="packs", type=Packs.class),
            @XmlElement(name="compatibleCheckRet", type=CompatibleCheckRet.class),
            @XmlElement(name="packInstallResult", type=PackInstallResult.class),
            @XmlElement(name="packInfoList", type=PackInfoList.class)
    })

    T resObj;

    public RESTResponse()
    {}

    public RESTResponse(T resObj)
    {
        this.resObj = resObj;
    }

    public T getResObj() {
        return this.resObj;
    }

    public void setResObj(T resObj) {
        this.resObj = resObj;
    }

    @Override
    public boolean equals(Object o) {
        // Same reference short-circuits to true before any field is read.
        if (o == this) return true;
        if (!(o instanceof RESTResponse)) return false;
        RESTResponse<?> other = (RESTResponse<?>) o;
        // Asking the other object's canEqual keeps equality symmetric if a subclass overrides
        // canEqual to refuse plain RESTResponse instances.
        if (!other.canEqual(this)) return false;
        Object this$resObj = getResObj();
        Object other$resObj = other.getResObj();
        // Two null payloads are equal; a null and a non-null payload are not; otherwise the
        // payload's own equals decides.
        return !((this$resObj == null) ? (other$resObj != null) : !((Object)this$resObj).equals(other$resObj));
    }

    @Override
    protected boolean canEqual(Object other) {
        return other instanceof RESTResponse;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $resObj = getResObj();
        // With a null payload this gives 1 * 59 + 43 = 102, so every response with no payload
        // hashes the same.
        result = result * 59 + (($resObj == null) ? 43 : ((Object)$resObj).hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "RESTResponse(resObj=" + getResObj() + ")";
    }
}
