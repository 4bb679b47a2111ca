package com.huawei.bigdata.executor.domain;

import lombok.Data;

/**
 * An RSA key pair as RSA_ENTRY stores it.
 */
@Data
public class RsaPO {
    private Integer id;

    private String privateKey;

    private String publicKey;
}
