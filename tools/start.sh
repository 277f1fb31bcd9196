#!/bin/bash
# Starts the program: the stand-in server, then the app under Robolectric from the manifest, and runs the
# steps given as a file argument or on standard input (see README.md). Screens go to target/screens.
set -euo pipefail
cd "$(dirname "$0")/.."
steps=""
if [ $# -gt 0 ]; then
  steps=$(readlink -f "$1")
elif [ ! -t 0 ]; then
  steps=$(mktemp); cat > "$steps"
fi
mvn -q -B test -Dtest=StartDriver -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false \
  -Dsteps="$steps" -Dscreens="$PWD/target/screens" 2>&1 | grep -v "^\[Robolectric\] WARN\|^caution: excluded"
