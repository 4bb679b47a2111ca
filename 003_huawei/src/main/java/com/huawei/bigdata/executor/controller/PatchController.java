/*
 * Routes patch requests under /cluster/patch to the patch service: POST install and uninstall pass
 * the request body through unchanged and return the service's task response, and GET patchs
 * returns the service's list of cluster patches.
 */
package com.huawei.bigdata.executor.controller;

import com.huawei.bigdata.executor.service.TaskResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.beans.patch.ClusterPatchesResponse;
import com.huawei.bigdata.executor.service.beans.patch.PatchRequest;
import com.huawei.bigdata.executor.service.patch.IPatchService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用于处理来自Web的请求：处理补丁相关的请求
 */
@RestController
@RequestMapping(value = "/cluster/patch")
public class PatchController {
  private static final Logger LOG = LoggerFactory.getLogger(PatchController.class);

  @Autowired
  private IPatchService patchService;

  /**
   * Nothing is validated here; the PatchRequest is bound from the JSON body, and any checks on it
   * are left to the service.
   */
  @RequestMapping(value = "/install", method = RequestMethod.POST)
  public TaskResponse installPatch(@RequestBody PatchRequest patchRequest) {
    return patchService.installPatch(patchRequest);
  }

  @RequestMapping(value = "/uninstall", method = RequestMethod.POST)
  public TaskResponse uninstallPatch(@RequestBody PatchRequest patchRequest) {
    return patchService.uninstallPatch(patchRequest);
  }

  /**
   * The path is spelled patchs, so clients must call /cluster/patch/patchs.
   */
  @RequestMapping(value = "/patchs", method = RequestMethod.GET)
  public RESTResponse<ClusterPatchesResponse> getClusterPatchs() {
    return patchService.listPatches();
  }
}
