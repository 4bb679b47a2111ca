namespace java com.huawei.bigdata.om.controller.api.common.cluster

enum DeployModel { NORMAL = 0, DRYDUN = 1 }
