/*
 * Manages stored client records through ClientInfoDao, looking them up by client id, address and
 * path. addOrUpdateClientInfo uses that lookup to choose between create and update. Deletions go
 * one entry at a time, either by id-address-path info or by numeric id.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import com.huawei.bigdata.om.controller.api.model.ClientIpPathInfo;
import com.huawei.bigdata.om.controller.persistence.dao.ClientInfoDao;
import com.huawei.bigdata.om.controller.persistence.entities.ClientInfoEntity;
import com.huawei.bigdata.om.controller.service.Clusters;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClientInfoManager {
    private static final Logger LOG = LoggerFactory.getLogger(ClientInfoManager.class);

    Clusters clusters;

    @Autowired
    ClientInfoDao clientInfoDao;

    public ClientInfoManager() {
    }

    /**
     * An empty result is turned into null, so callers must check for null rather than isEmpty.
     */
    public List<ClientInfoEntity> getQuery(int clusterId) {
        List<ClientInfoEntity> clientInfoEntities = clientInfoDao
                .retriveByClusterId(clusterId);
        if (null == clientInfoEntities || clientInfoEntities.isEmpty()) {
            return null;
        }

        return clientInfoEntities;
    }

    public ClientInfoEntity getClientInfoByIpPath(ClientIpPathInfo clientIpPathInfo) {
        ClientInfoEntity infoEntity = this.clientInfoDao
                .retriveByIpPath(clientIpPathInfo.getClientId(), clientIpPathInfo.getClientAddr(),
                        clientIpPathInfo.getClientPath());
        return infoEntity;
    }

    public void addOrUpdateClientInfo(ClientInfoEntity clientInfoEntity) {
        if (clientInfoEntity == null) {
            return;
        }

        // The existing row is found by the incoming entity's id, address and path together; no
        // match means a new row is created.
        ClientInfoEntity clientInfo = this.clientInfoDao
                .retriveByIpPath(clientInfoEntity.getClientId(), clientInfoEntity.getClientAddr(),
                        clientInfoEntity.getClientPath());

        if (null == clientInfo) {
            // An id of -1 is cleared to null before create. Any other id, including null, goes to
            // create unchanged.
            if (Long.valueOf(-1L).equals(clientInfoEntity.getClientId())) {
                clientInfoEntity.setClientId(null);
            }
            clientInfoDao.create(clientInfoEntity);
        } else {
            // A missing clientId, or an id of zero or below, is replaced by the stored row's id
            // before the update.
            Long clientId = clientInfoEntity.getClientId();
            if (clientId == null || clientId <= 0) {
                clientInfoEntity.setClientId(clientInfo.getClientId());
            }
            this.clientInfoDao.update(clientInfoEntity);
        }
    }

    public void delClientInfoByIpPath(List<ClientIpPathInfo> clientIpPathInfos) {
        if (null == clientIpPathInfos || clientIpPathInfos.isEmpty()) {
            return;
        }
        // Each entry is deleted separately, and the DAO receives the whole ClientIpPathInfo.
        for (ClientIpPathInfo clientIpPathInfo : clientIpPathInfos) {
            this.clientInfoDao.delete(clientIpPathInfo);
        }
    }

    public void delClientInfoById(List<String> clientIds) {
        if (null == clientIds || clientIds.isEmpty()) {
            return;
        }

        for (String clientId : clientIds) {
            // Each string is parsed with Long.valueOf. A non-numeric id throws
            // NumberFormatException, which stops the loop and leaves the later ids undeleted.
            this.clientInfoDao.delete(Long.valueOf(clientId));
        }
    }
}
