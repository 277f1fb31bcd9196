#!/bin/bash
# Builds the stand-in for the native library securityInfo (see securityInfo.c) into $1.
set -euo pipefail
OUT=$1
HERE=$(cd "$(dirname "$0")" && pwd)
JDK=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$OUT"
if [ ! -f "$OUT/libsecurityInfo.so" ] || [ "$HERE/securityInfo.c" -nt "$OUT/libsecurityInfo.so" ]; then
  gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" \
    -o "$OUT/libsecurityInfo.so" "$HERE/securityInfo.c"
fi
