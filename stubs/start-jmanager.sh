#!/bin/sh
# Starts the program (com.dm.jmanager.MainApplet) from a run folder laid out like an installation
# (not a stand-in itself; it lays the companion-tool stand-ins of stubs/tools where the Tools menu
# looks). Build first: mvn -q package -DskipTests. Needs DISPLAY. Arguments go to MainApplet
# (args[0] edition flag). Layout, made once (rm -rf target/run to lay it again):
#   target/run/JManager/bin/jmanager-1.0.jar  the program; its folder is the user directory
#   target/run/<Tool>/lib/<Tool>.jar          placeholder the launcher checks (JConsole: agent/)
#   target/run/<Tool>/<Tool>-linux            stubs/tools/tool-standin.sh, logs to target/run/tools.log
#   target/run/JManager/JPolicy -> ../JPolicy makes the Tools menu offer JPolicy
#   target/run/dm/dmTools/JManager/jmanager.xml  the sites file (DM_HOME = target/run unless set)
#   $DM_HOME/dm/dmServer/server_ssl, $DM_HOME/dm/dmTools/client_ssl  where certificates are imported
set -e
cd "$(dirname "$0")/.."
run=target/run
[ -f target/jmanager-1.0.jar ] || { echo "build first: mvn -q package -DskipTests" >&2; exit 1; }
if [ ! -d $run ]; then
	for tool in JISQL JDTS JImpExp JConsole JMonitor JAuditor JPolicy; do
		lib=lib; [ $tool = JConsole ] && lib=agent
		mkdir -p $run/$tool/$lib
		: > $run/$tool/$lib/$tool.jar
		cp stubs/tools/tool-standin.sh $run/$tool/$tool-linux
		chmod +x $run/$tool/$tool-linux
	done
	mkdir -p $run/JManager/bin
	ln -s ../JPolicy $run/JManager/JPolicy
fi
cp target/jmanager-1.0.jar $run/JManager/bin/
DM_HOME=${DM_HOME:-$PWD/$run}
export DM_HOME
mkdir -p "$DM_HOME/dm/dmServer/server_ssl" "$DM_HOME/dm/dmTools/client_ssl"
exec java -cp "$run/JManager/bin/jmanager-1.0.jar:target/lib/*" com.dm.jmanager.MainApplet "$@"
