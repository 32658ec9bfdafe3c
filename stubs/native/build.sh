#!/bin/bash
# Builds the native player stand-ins into target/native (libgstreamer_android.so, libfliveplayer.so).
set -e
cd "$(dirname "$0")/../.."
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p target/native
for lib in gstreamer_android fliveplayer; do
    gcc -shared -fPIC -O2 -Wall -I"$JH/include" -I"$JH/include/linux" -o target/native/lib$lib.so stubs/native/$lib.c
done
