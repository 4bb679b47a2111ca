/*
 * Adds RsaPO records and reads one back by its int id.
 */
package com.huawei.bigdata.executor.dao;

import com.huawei.bigdata.executor.domain.RsaPO;

/**
 * rsaDao
 *
 */
public interface IRsaDao {

    String RSA_ENTRY = "RSA_ENTRY";

    int addRsaEntry(RsaPO rsa);

    RsaPO getRsa(int id);
}
