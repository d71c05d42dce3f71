#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (see README):
#   resources  unpack the AARs (classes into target/classes or target/test-classes), then link
#              src/main/res with theirs through Debian's aapt: R sources and the resource apk
#   native     build the JNI libraries for this machine with gcc
set -euo pipefail
cd "$(dirname "$0")/../.."
T=$(realpath -m "${BUILD_DIR:-target}")
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 aar, $2 class dir
    local name dir
    name=$(basename "$1" .aar); dir=$T/aar/unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"; unzip -qo "$1" -d "$dir"
    fi
    mkdir -p "$2"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
    return 0
}

resources() {
    local res=() pkgs=() a name
    for a in "$T"/aar/main/*.aar; do
        unpack "$a" "$T/classes"
        name=$(basename "$a" .aar)
        [ -d "$T/aar/unpacked/$name/res" ] && res+=(-S "$T/aar/unpacked/$name/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$T/aar/unpacked/$name/AndroidManifest.xml" | cut -d'"' -f2)")
    done
    for a in "$T"/aar/test/*.aar; do
        [ -f "$T/aar/main/$(basename "$a")" ] || unpack "$a" "$T/test-classes"
    done
    rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
    local extra
    extra=$(IFS=:; echo "com.raltenex.library:com.raltenex.library_tel:${pkgs[*]}")
    aapt package -f -m --auto-add-overlay --no-crunch \
        -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" $( [ -d src/main/assets ] && echo -A src/main/assets ) \
        -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
        --extra-packages "$extra"
    # Robolectric finds the linked resources through this file on the test class path
    mkdir -p "$T/test-classes/com/android/tools"
    cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.dradenor.hyx
PROPS
}

native() {
    local jinc=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}/include
    local out=$T/native
    mkdir -p "$out"
    gcc -shared -fPIC -O2 -I"$jinc" -I"$jinc/linux" -I"$out/include" \
        src/main/cpp/speex_jni.c -lspeex -o "$out/libspeex.so"
    gcc -shared -fPIC -O2 -I"$jinc" -I"$jinc/linux" -I"$out/include" \
        stubs/native-lib/native-lib.c -o "$out/libnative-lib.so"
}

"$@"
