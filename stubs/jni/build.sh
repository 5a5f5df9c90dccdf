#!/bin/sh
# Builds the native halves of the JNI codecs (stubs/jni) into target/native, for java.library.path:
#   libG726AudioCodec.so -> Debian's libspandsp (package libspandsp-dev)
#   libfaad.so           -> Debian's libfaad2 (package libfaad-dev), linked by soname so that this
#                           library's own name does not shadow the system one.
set -e
cd "$(dirname "$0")/../.."
[ -f "$JAVA_HOME/include/jni.h" ] || JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p target/native
CFLAGS="-O2 -fPIC -shared -I$JAVA_HOME/include -I$JAVA_HOME/include/linux"
gcc $CFLAGS -o target/native/libG726AudioCodec.so stubs/jni/G726AudioCodec.c -lspandsp
gcc $CFLAGS -o target/native/libfaad.so stubs/jni/faad.c -l:libfaad.so.2
