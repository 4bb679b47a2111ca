/*
 * Checks whether each role's instances are spread across availability zones according to the rules
 * named in the role model, and converts AZ configuration records into API models. The caller first
 * passes role models to getAzTopoCheckModel, which fills each model's instance list from the
 * managed service's live role instances. The same models then go to getAzTopoCheckDetail, which
 * splits each model's comma-separated rule string and runs the all, average or triangle check for
 * each rule. Each check counts only the instances and distinct AZ names in that list, so its
 * result depends on what the first step added. The class holds no state beyond constants.
 */
package com.huawei.bigdata.om.controller.util;

import com.huawei.bigdata.om.controller.api.model.AzConfigModel;
import com.huawei.bigdata.om.controller.api.model.AzRoleTopoCheckResult;
import com.huawei.bigdata.om.controller.api.model.AzTopoCheckRoleInstance;
import com.huawei.bigdata.om.controller.api.model.AzTopoCheckRoleModel;
import com.huawei.bigdata.om.controller.api.model.RoleCheckResultModel;
import com.huawei.bigdata.om.controller.api.model.RoleCheckResultModel.RoleTopoCheckResult;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.HDAzConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AzUtils {
	private static final Logger LOG = LoggerFactory.getLogger(AzUtils.class);
	//本部件的静态字符串
	private static final String AZ_TOPOCHECK_RULE_SPLIT = ",";//校验规则分隔符
	private static final String AZ_TOPOCHECK_RULE_ALL = "all";//全分区检查
	private static final String AZ_TOPOCHECK_RULE_AVERAGE = "average";//均衡分区检查
	private static final String AZ_TOPOCHECK_RULE_TRIANGLE = "triangle";//三角形分区检查
	/**
	 * Used directly as the minimum for the all rule and as the exact AZ count and array size for
	 * the triangle rule; the average rule's three-AZ branch uses it as AZ_NUM - 1 = 2.
	 */
	private static final int AZ_NUM = 3;//全分区、三角形分区最小的分区个数
	private static final int AZ_AVERAGE_RULE_INSTANCE_NUM = 2;//均衡分区分区数为2时的检查用的角色实例个数
	
	/**
	 * Mutates and returns the input models: each model's instance list keeps its existing entries
	 * and gains one entry per live instance of the named role whose host IP was not already listed
	 * and whose pair name matches. The returned list holds the same model objects in input order.
	 */
	public static List<AzTopoCheckRoleModel> getAzTopoCheckModel(
			ManagedService managedService,
			List<AzTopoCheckRoleModel> azTopoCheckRoleModelList) {
		LOG.info("enter getAzTopoCheckModel.");
		//待返回的校验结果
		List<AzTopoCheckRoleModel> azTopoCheckResults = new ArrayList<AzTopoCheckRoleModel>();
		//对每个待校验角色进行循环，查询出每个角色的所有实例列表
		Iterator<AzTopoCheckRoleModel> iterator = azTopoCheckRoleModelList
				.iterator();
		while (iterator.hasNext()) {
			AzTopoCheckRoleModel azTopoCheckRoleModel = iterator.next();
			// 获得每个实例的hostIp并拼成一个集合
			Set<String> hostSet = getHostSet(azTopoCheckRoleModel);

			// 获取出每个角色的所有实例列表
			ManagedRole managedRole = managedService.getRole(azTopoCheckRoleModel
					.getRoleName());
			if (managedRole != null) {
				List<ManagedRoleInstance> instances = managedRole
						.getRoleInstances();
				for (ManagedRoleInstance instance : instances) {
					String hostIp = instance.getAssociatedNode().getHostIP();
					// 按实例的pair名判断：任一pair名为空或两者相同时加入校验
					if (!hostSet.contains(hostIp)) {
						// An instance is taken when either pair name is empty or both are equal;
						// for example, a model with pair "p1" accepts instances with pair "p1" or
						// no pair, but skips "p2".
						if (StringUtils.isEmpty(instance.getPairName())
								||StringUtils.isEmpty(azTopoCheckRoleModel.getPairName())
								||StringUtils.equals(instance.getPairName(),
										azTopoCheckRoleModel.getPairName())){
							AzTopoCheckRoleInstance azTopoCheckRoleInstance = new AzTopoCheckRoleInstance();
							azTopoCheckRoleInstance.setAzName(instance
									.getAssociatedNode().getAz());
							azTopoCheckRoleInstance.setIp(hostIp);
							azTopoCheckRoleModel
									.getAzTopoCheckRoleInstanceList().add(
											azTopoCheckRoleInstance);
						}
					}
				}
			}
			// Added even when the role lookup returned null, in which case the model is returned
			// unchanged, so the output size always equals the input size.
			azTopoCheckResults.add(azTopoCheckRoleModel);
		}
		LOG.debug("getAzTopoCheckModel return azTopoCheckResults={}.",
				azTopoCheckResults);
		return azTopoCheckResults;
	}
	/**
	 * 检查所有角色是否满足分区拓扑
	 * */
	public static List<AzRoleTopoCheckResult> getAzTopoCheckDetail(
			List<AzTopoCheckRoleModel> azTopoCheckRoleModelList) {
		LOG.info("enter getAzTopoCheckDetail.");
		// 分区拓扑检查结果list
		List<AzRoleTopoCheckResult> results = new ArrayList<AzRoleTopoCheckResult>();
		// One AzRoleTopoCheckResult is produced per input model, carrying its role name, its pair
		// name and one RoleCheckResultModel per rule token.
		for (Iterator<AzTopoCheckRoleModel> listIterator = azTopoCheckRoleModelList
				.listIterator(); listIterator.hasNext();) {
			AzTopoCheckRoleModel azTopoCheckRoleModel = listIterator.next();
			// 获取其“分区拓扑”规则字段
			String roleName = azTopoCheckRoleModel.getRoleName();
			// A null rule is treated as empty, which the check below reports as a single UNKNOWN
			// result with an empty rule name.
			String topoCheckRule = (azTopoCheckRoleModel.getAzTopoCheckRule() != null) ? azTopoCheckRoleModel
					.getAzTopoCheckRule() : "";

			// 获取其实例列表
			List<AzTopoCheckRoleInstance> azTopoCheckRoleInstanceList = azTopoCheckRoleModel
					.getAzTopoCheckRoleInstanceList();

			// 获得检查规则串
			String[] topoCheckRuleList = topoCheckRule
					.split(AZ_TOPOCHECK_RULE_SPLIT);// 分割检查规则串

			// 获得role的检查结果
			List<RoleCheckResultModel> roleCheckResultModelList = new ArrayList<RoleCheckResultModel>();
			if (topoCheckRule == null || topoCheckRule.equals("")
					|| topoCheckRuleList == null) {
				RoleCheckResultModel nullResult = new RoleCheckResultModel();
				nullResult.setRoleRule("");
				nullResult.setCheckResult(RoleTopoCheckResult.UNKNOWN);// 标记为未知异常
				roleCheckResultModelList.add(nullResult);
			} else {
				// 遍历检查每一条规则
				for (String rule : topoCheckRuleList) {
					// 对role进行检查
					switch (rule) {
					//全分区检查
					case AZ_TOPOCHECK_RULE_ALL:
						RoleCheckResultModel allResult = azAllRuleTopocheck(azTopoCheckRoleInstanceList);
						allResult.setRoleRule("all");
						roleCheckResultModelList.add(allResult);
						break;
						//均衡分区检查
					case AZ_TOPOCHECK_RULE_AVERAGE:
						RoleCheckResultModel averageResult = azAverageRuleTopocheck(azTopoCheckRoleInstanceList);
						averageResult.setRoleRule("average");
						roleCheckResultModelList.add(averageResult);
						break;
						//三角形分区检查
					case AZ_TOPOCHECK_RULE_TRIANGLE:
						RoleCheckResultModel triangleResult = azTriangleRuleTopocheck(azTopoCheckRoleInstanceList);
						triangleResult.setRoleRule("triangle");
						roleCheckResultModelList.add(triangleResult);
						break;
						//默认都不是或为空
					default:
						// Reached by any token that is not exactly all, average or triangle, since
						// matching is case-sensitive with no trimming; "all, average" yields an
						// all result plus UNKNOWN for " average". The remaining tokens are still
						// checked.
						RoleCheckResultModel defaultResult = new RoleCheckResultModel();
						defaultResult
								.setCheckResult(RoleTopoCheckResult.UNKNOWN);
						defaultResult.setRoleRule("");
						roleCheckResultModelList.add(defaultResult);
						break;
					}

				}
			}

			// 生成role检查结果
			AzRoleTopoCheckResult azRoleTopoCheckResult = new AzRoleTopoCheckResult();
			azRoleTopoCheckResult.setRoleName(roleName);
			azRoleTopoCheckResult.setPairName(azTopoCheckRoleModel.getPairName());
			azRoleTopoCheckResult
					.setRoleCheckReulstModelList(roleCheckResultModelList);
			results.add(azRoleTopoCheckResult);

		}
		return results;
	}
	/**
	 * 全分区检查
	 * */
	private static RoleCheckResultModel azAllRuleTopocheck(
			List<AzTopoCheckRoleInstance> azTopoCheckRoleInstanceList) {
		// Passes only with at least three instances over at least three distinct AZ names;
		// instances in az1, az1, az2, az3 give 4 instances and 3 AZs, so TRUE, while az1, az2, az2
		// give 2 AZs, so FALSE. A null AZ name counts as one distinct value.
		RoleCheckResultModel result = new RoleCheckResultModel();

		// 统计分区数目
		Set<String> azNameSet = new HashSet<String>();
		for (AzTopoCheckRoleInstance instance : azTopoCheckRoleInstanceList) {
			azNameSet.add(instance.getAzName());
		}
		// 检查识别到的实例是大于等于AZ_NUM个且分区个数大于等于AZ_NUM
		if (azTopoCheckRoleInstanceList.size() >= AZ_NUM
				&& azNameSet.size() >= AZ_NUM) {
			result.setCheckResult(RoleTopoCheckResult.TRUE);
		} else {
			result.setCheckResult(RoleTopoCheckResult.FALSE);
		}
		return result;
	}

	/**
	 * 均衡分区检查
	 * */
	private static RoleCheckResultModel azAverageRuleTopocheck(
			List<AzTopoCheckRoleInstance> azTopoCheckRoleInstanceList) {
		// Passes with at least three instances over at least three AZs, or with at least two
		// instances over exactly two AZs; instances all in one AZ always fail. For example, two
		// instances in az1 and az2 pass, while four instances all in az1 fail.
		RoleCheckResultModel result = new RoleCheckResultModel();
		// 获取总的实例个数和分区个数
		int roleInstanceSize = azTopoCheckRoleInstanceList.size();
		Set<String> azNameSet = new HashSet<String>();
		for (AzTopoCheckRoleInstance instance : azTopoCheckRoleInstanceList) {
			azNameSet.add(instance.getAzName());
		}
		//分区数大于2且实例数大于2即满足检查
		if (roleInstanceSize > AZ_NUM - 1 && azNameSet.size() > AZ_NUM - 1) {
			result.setCheckResult(RoleTopoCheckResult.TRUE);
			//分区数等于2时，实例数不少于2即满足检查
		} else if (roleInstanceSize >= AZ_AVERAGE_RULE_INSTANCE_NUM
				&& azNameSet.size() == AZ_AVERAGE_RULE_INSTANCE_NUM) {
			result.setCheckResult(RoleTopoCheckResult.TRUE);
		} else {
			result.setCheckResult(RoleTopoCheckResult.FALSE);
		}
		return result;
	}

	/**
	 * 三角形分区检查
	 * */
	private static RoleCheckResultModel azTriangleRuleTopocheck(
			List<AzTopoCheckRoleInstance> azTopoCheckRoleInstanceList) {
		// Requires exactly three distinct AZs, so four AZs fail here however balanced they are; it
		// then groups instance IPs by AZ and applies the triangle test to the per-AZ counts.
		RoleCheckResultModel result = new RoleCheckResultModel();
		// 统计分区数目
		Set<String> azNameSet = new HashSet<String>();
		for (AzTopoCheckRoleInstance instance : azTopoCheckRoleInstanceList) {
			azNameSet.add(instance.getAzName());
		}
		if (azNameSet.size() == AZ_NUM
				&& azTopoCheckRoleInstanceList.size() >= AZ_NUM) {
			/*
			 * 生成一个key为az名字，value为实例的list列表的map
			 * (遍历key的keySet(),即可得到每个分区的name)
			 */
			Map<String, List<String>> triangleMap = new HashMap<String, List<String>>();
			for (AzTopoCheckRoleInstance ins : azTopoCheckRoleInstanceList) {
				if (triangleMap.containsKey(ins.getAzName())) {
					List<String> list = triangleMap.get(ins.getAzName());
					list.add(ins.getIp());
					triangleMap.put(ins.getAzName(), list);
				} else {
					List<String> li = new ArrayList<String>();
					li.add(ins.getIp());
					triangleMap.put(ins.getAzName(), li);
				}
			}
			// 将此map放到处理方法中进行处理并返回结果
			boolean bResult = azTriangleChcek(azNameSet, triangleMap);
			if (bResult) {
				result.setCheckResult(RoleTopoCheckResult.TRUE);
			} else {
				result.setCheckResult(RoleTopoCheckResult.FALSE);
			}
		} else {
			result.setCheckResult(RoleTopoCheckResult.FALSE);
		}
		return result;
	}

	// 三角形检查的具体逻辑
	private static boolean azTriangleChcek(Set<String> azNameSet,
			Map<String, List<String>> triangleMap) {
		// 将每个分区下实例个数存放于数组中,并判断是否满足任意两边之和大于第三边，若是则检查通过
		int[] triangleArr = new int[AZ_NUM];
		// The caller passes exactly AZ_NUM names, so index runs from 0 to 2 and fills the array.
		// Set iteration order does not matter because the three sum tests are symmetric.
		int index = 0;

		for (String key : azNameSet) {
			triangleArr[index] = triangleMap.get(key).size();
			index++;
		}

		// Each AZ must hold fewer instances than the other two combined; counts 2, 2, 3 pass since
		// 2+2 > 3, while 1, 1, 3 fail since 1+1 is not greater than 3.
		if (triangleArr != null && triangleArr.length >= AZ_NUM
				&& (triangleArr[0] + triangleArr[1]) > triangleArr[2]
				&& (triangleArr[1] + triangleArr[2]) > triangleArr[0]
				&& (triangleArr[2] + triangleArr[0]) > triangleArr[1]) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the IPs already present in the model's instance list, or an empty set for a null
	 * model; getAzTopoCheckModel uses it to skip hosts the caller already listed.
	 */
	private static Set<String> getHostSet(
			AzTopoCheckRoleModel azTopoCheckRoleModel) {
		LOG.info("enter getHostSet.");
		Set<String> hostSet = new HashSet<String>();
		if (azTopoCheckRoleModel != null) {
			for (AzTopoCheckRoleInstance azTopoCheckRoleInstance : azTopoCheckRoleModel
					.getAzTopoCheckRoleInstanceList()) {
				hostSet.add(azTopoCheckRoleInstance.getIp());
			}
		}
		LOG.debug("getHostSet return hostSet={}.", hostSet);
		return hostSet;
	}

	/**
	 * Copies the service name, config name and value from each record into a new AzConfigModel,
	 * keeping input order; a null or empty input gives an empty list rather than null.
	 */
	public static List<AzConfigModel> convert2AzConfigModel(
			List<HDAzConfig> configList) {
		LOG.info("Enter the convert2AzConfigModel,the configList = {}.",
				configList);
		List<AzConfigModel> res = new ArrayList<AzConfigModel>();
		if (configList != null && configList.size() > 0) {
			for (HDAzConfig config : configList) {
				AzConfigModel model = new AzConfigModel();
				model.setServiceName(config.getServiceName());
				model.setConfigName(config.getConfigName());
				model.setConfigValue(config.getConfigValue());
				res.add(model);
			}
		}
		return res;
	}

}
