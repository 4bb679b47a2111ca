/*
 * Loads the Hive script job's property metadata by reading a bundled JSON resource from the
 * classpath and mapping it with Jackson into a JobProperty.
 */
package com.huawei.bigdata.job.metadata;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bigdata.job.common.constant.JobType;
import com.huawei.bigdata.job.profile.ValidateResult;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 实现Hive脚本job的属性元数据的加载
 *
 */
public class HiveJobPropertyMetaSPI extends JobPropertyMetaSPI {

	private static final Logger LOG = LoggerFactory.getLogger(HiveJobPropertyMetaSPI.class);

	@Override
	public JobProperty getJobPropertyMeta() {

		// Stays null when reading or parsing fails, so callers get null instead of an exception.
		JobProperty jobProperty = null;
		try {
			// Classloader lookup resolves the name from the classpath root.
			String jobPropertyStr = FileUtil.readFile(
					HiveJobPropertyMetaSPI.class.getClassLoader().getResourceAsStream("Hive_Job_Properties_Meta.json")
			);
			ObjectMapper mapper = new ObjectMapper();
			// Malformed JSON throws a Jackson exception, which is an IOException and is caught
			// below.
			jobProperty = mapper.readValue(jobPropertyStr, JobProperty.class);
		} catch (IOException e) {
			LOG.error("Failed to resolve {} job property.", JobType.HIVE_SCRIPT.toName(), e);
		}
		return jobProperty;
	}

	@Override
	public ValidateResult validate(List<Object> inputs) {
		return null;
	}
}
