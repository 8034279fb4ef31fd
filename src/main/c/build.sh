#!/bin/sh
# Builds JDll and the native stand-ins (stubs/native) into <out>; run by Maven (process-classes).
# Usage: build.sh <java.home> <basedir> <out>
set -e
JH="$1"; BASE="$2"; OUT="$3"
CC="${CC:-cc}"
CFLAGS="-O2 -fPIC -shared -Wall"
mkdir -p "$OUT"
"$CC" $CFLAGS -I"$JH/include" -I"$JH/include/linux" -o "$OUT/libJDll.so" "$BASE/src/main/c/jdll/JDll.c" -lffi -ldl
"$CC" $CFLAGS -o "$OUT/libKERNEL32.so" "$BASE/stubs/native/kernel32/kernel32.c"
"$CC" $CFLAGS -o "$OUT/libMsvcrt.so" "$BASE/stubs/native/msvcrt/msvcrt.c"
"$CC" $CFLAGS -o "$OUT/libDriverAgent.so" "$BASE/stubs/native/driveragent/driveragent.c"
if [ -d "$BASE/src/test/c" ]; then
  for f in "$BASE"/src/test/c/*.c; do
    "$CC" $CFLAGS -I"$JH/include" -I"$JH/include/linux" -o "$OUT/lib$(basename "$f" .c).so" "$f"
  done
fi
