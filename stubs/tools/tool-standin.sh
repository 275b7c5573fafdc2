#!/bin/sh
# Stand-in for the companion tools of the Tools menu (JISQL, JDTS, JImpExp, JConsole, JMonitor,
# JAuditor, JPolicy): separate programs, not part of this build. stubs/start-jmanager.sh copies
# this file to target/run/<Tool>/<Tool>-linux, where the Open<Tool> actions start it; it only
# appends "<Tool> started <args>" to target/run/tools.log and shows nothing.
echo "$(basename "$0" -linux) started $*" >> "$(dirname "$0")/../tools.log"
