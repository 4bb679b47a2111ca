/*
 * Holds REST path templates as compile-time String constants, with %s placeholders that callers
 * fill in order using Formatter syntax. Longer paths are built by concatenating shorter ones such
 * as CLUSTERS_PATH and CLUSTER_HOSTS_PATH. Changing one of those base paths therefore changes
 * every template built on it.
 */
package com.huawei.bigdata.executor.report;

public interface Paths {

    String CLUSTERS_PATH = "/clusters";

    String CLUSTERS_CONFIG_PATH = CLUSTERS_PATH + "/%s";

    String CLUSTER_HOSTS_PATH = CLUSTERS_PATH + "/%s/hosts";

    /**
     * Takes the cluster first and then the host, so format(CLUSTER_HOST_PATH, "c1", "h1") gives
     * "/clusters/c1/hosts/h1".
     */
    String CLUSTER_HOST_PATH = CLUSTER_HOSTS_PATH + "/%s";

    /**
     * Start all services
     */
    String CLUSTER_START_ALL_SERVICES = CLUSTERS_PATH + "/%s/services?ServiceInfo/state=INSTALLED";
    /**
     * Stop all services
     */
    String CLUSTER_STOP_ALL_SERVICES = CLUSTERS_PATH + "/%s/services?ServiceInfo";

    String CLUSTER_REQUESTS_PATH = CLUSTERS_PATH + "/%s/requests";

    /**
     * Services
     */
    String SERVICES_PATH = CLUSTERS_PATH + "/%s/services";

    String SERVICE_PATH = SERVICES_PATH + "/%s";

    /**
     * Has no CLUSTERS_PATH prefix; its single argument becomes the first path segment, placed
     * before status.do.
     */
    String FI_SERVICE_PATH = "/%s/status.do";

    String SERVICE_PROGRESS_PATH = CLUSTERS_PATH + "/%s/requests/%s";

    String SERVICE_CREATE_PATH = CLUSTERS_PATH + "/%s/services/?ServiceInfo/service_name=%s";

    String SERVICE_COMPONENTS_PATH = SERVICE_PATH + "/components?fields=*";

    String SERVICE_COMPONENT_PATH = SERVICE_PATH + "/components/%s";

    /**
     * Host Component
     */
    String HOST_PATH = "/hosts/%s";

    String HOSTS_PATH = "/hosts";

    String HOSTS_CREATE_PATH = CLUSTERS_PATH + "/%s/hosts";

    String HOSTS_COMPONENTS_PATH = CLUSTER_HOST_PATH + "/host_components?fields=HostRoles/state";

    /**
     * Takes three arguments in order: cluster, host, then the component name placed after
     * host_components.
     */
    String HOSTS_COMPONENT_PATH = CLUSTER_HOST_PATH + "/host_components/%s";

    /**
     * Queries the cluster's hosts collection, taking the cluster and then the host name.
     */
    String HOSTS_ASSIGN_ROLE = CLUSTER_HOSTS_PATH + "?Hosts/host_name=%s";

    /**
     * Bootstrap
     */
    String BOOTSTRAP_PATH = "/bootstrap";

    /**
     * Request
     */
    String REQUEST_STATUS_PATH = CLUSTER_REQUESTS_PATH + "/%s?fields=tasks/Tasks/status";

    /**
     * Has no leading slash, as do the task, stack-version, repository and blueprint templates
     * below.
     */
    String REQUEST_PATH = "clusters/%s/requests/%s";

    String REQUEST_N_PATH = "clusters/%s/requests?to=end&page_size=%s&fields=Requests";

    /**
     * Configuration
     */
    String CONFIGURATION_PATH = CLUSTERS_PATH + "/%s/configurations?type=%s&tag=%s";

    /**
     * Like the tagged configuration path but without the tag filter, so it takes only the cluster
     * and the type.
     */
    String CONFIGURATION_ALL_PATH = CLUSTERS_PATH + "/%s/configurations?type=%s";

    String CREATE_CONFIGURATION_PATH = CLUSTERS_PATH + "/%s/configurations";

    String UPDATE_CONFIGURATION_PATH = CLUSTERS_PATH + "/%s";

    /**
     * Stack
     */
    String STACKS_PATH = "/stacks2";

    String STACKS_VERSIONS_PATH = "stacks2/HDP/versions";

    /**
     * Takes three arguments; the third is appended directly after the literal "HDP-" in the last
     * segment.
     */
    String STACKS_OS_REPO_PATH = "stacks2/HDP/versions/%s/operatingSystems/%s/repositories/HDP-%s";

    String STACK_SERVICES_COMPONENTS_PATH = "/stacks2/HDP/versions/%s/stackServices/%s/serviceComponents?fields=*";

    String STACK_SERVICES_CONFIG_PATH = "/stacks2/HDP/versions/%s/stackServices/%s/configurations?fields=*";

    /**
     * Task
     */
    String TASKS_PATH = "clusters/%s/requests/%s/tasks?fields=*";

    /**
     * Blueprint
     */
    String BLUEPRINT_ALL_PATH = "blueprints?fields=*";

    String BLUEPRINT_PATH = "blueprints/%s";

    /**
     * Its single argument is the cluster name, and the query asks for that cluster in blueprint
     * format.
     */
    String BLUEPRINT_CLUSTER_PATH = "clusters/%s?format=blueprint";
}
