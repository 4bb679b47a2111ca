/*
 * Declares a lookup of an RsaPO entry by key name.
 */
package com.huawei.bigdata.executor.service;

import com.huawei.bigdata.executor.domain.RsaPO;

public interface IRsaService {

    RsaPO getRsaEntry(String keyName);

}
