package com.huawei.bigdata.executor.service.job;

import com.huawei.bigdata.executor.domain.RsaPO;

/**
 * Looks up an RsaPO entry by its string id.
 */
public interface IRsaService {
    RsaPO getRsaEntry(String id);
}
