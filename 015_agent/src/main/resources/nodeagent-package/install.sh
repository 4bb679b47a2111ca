#!/bin/sh
# The agent package's install step (nodesetup.xml's INSTALL_AGENT: install.sh NODE_ID CLUSTER_ID;
# RESTART_AGENT: and the start mode, with the cluster id it keeps in cluster.id). It runs in the
# folder the package was unpacked in (the node's work folder, which becomes $BIGDATA_HOME/packages):
# installs the agent's home (home/) as $BIGDATA_HOME/om-agent/nodeagent, writes its
# nodeagent.properties from nodeagent.properties.in with the node's id, and starts the agent in a JVM
# of its own under the cluster's BIGDATA_HOME, with the krb5.conf downloaded beside the package.
# The java, its options and the class path come from agent.env beside it, which the packaging writes
# (JAVA, JAVA_OPTS, CLASSPATH).
dir=$(cd "$(dirname "$0")" && pwd)
node="$BIGDATA_HOME"
. "$dir/agent.env"
mkdir -p "$dir/conf" "$node/common/tools" "$node/common/runtime" "$node/om-agent"
rm -rf "$node/packages" && ln -s "$(dirname "$dir")" "$node/packages"
echo "export BIGDATA_HOME=$node" > "$node/common/runtime/.common_profile"
rm -rf "$node/om-agent/nodeagent" && cp -r "$dir/home" "$node/om-agent/nodeagent"
cp "$dir/home/bin/scriptLauncher.sh" "$node/common/tools/"
chmod +x "$node"/om-agent/nodeagent/bin/*.sh "$node/common/tools/scriptLauncher.sh"
sed "s/^om.nodeagent.nodeid=.*/om.nodeagent.nodeid=$1/" "$dir/nodeagent.properties.in" > "$dir/conf/nodeagent.properties"
NODE_AGENT_HOME="$node/om-agent/nodeagent" BIGDATA_HOME="$node" BIGDATA_COMMON="$node/common" BIGDATA_COMMON_HOME="$node/common" BIGDATA_ADAPTERS_HOME="$node/adapters" BIGDATA_DATA_HOME="$node/data" CLUSTER_ID=$2 nohup "$JAVA" -Djava.library.path="$dir/native" $JAVA_OPTS -Djava.security.krb5.conf="$(dirname "$dir")/krb5.conf" -cp "$dir/conf":"$CLASSPATH" com.huawei.bigdata.om.agent.services.NodeAgent -startMode $3 > "$node/agent.log" 2>&1 < /dev/null &
echo $! > "$dir/agent.pid"
echo $2 > "$dir/cluster.id"
