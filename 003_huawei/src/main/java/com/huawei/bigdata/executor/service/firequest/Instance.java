/*
 * Jackson bean for one node, with hostname, IP, extra roles, availability zone and rack. Lombok
 * @Data supplies getters, equals, hashCode and toString. The explicit setters carry @JsonProperty
 * so each JSON key binds to its field.
 */
package com.huawei.bigdata.executor.service.firequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.ToString;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@ToString
public class Instance {
    @Getter
    @JsonProperty("hostname")
    private String hostname;

    @Getter
    @JsonProperty("ip")
    private String ip;

    /**
     * Extra roles of the instance. Original Name: "extra_roles"
     */
    @Getter
    @JsonProperty("extra_roles")
    private List<String> extraRole;

    @Getter
    @JsonProperty("az")
    private String az;

    /**
     * Defaults to "/default/rack0" when the JSON omits rack; an explicit JSON null reaches setRack
     * and replaces it with null.
     */
    @Getter
    @JsonProperty("rack")
    private String rack = "/default/rack0";

    /**
     * Sets the host name.
     *
     * @param hostname Host Name.
     */
    @JsonProperty("hostname")
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    @JsonProperty("ip")
    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * The JSON key "extra_roles" differs from the field name extraRole, so this annotation is what
     * binds it on input.
     */
    @JsonProperty("extra_roles")
    public void setExtraRole(List<String> extraRole) {
        this.extraRole = extraRole;
    }

    @JsonProperty("az")
    public void setAz(String az) {
        this.az = az;
    }

    @JsonProperty("rack")
    public void setRack(String rack) {
        this.rack = rack;
    }
}
