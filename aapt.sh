#!/usr/bin/env bash
# Unpacks the aars that Maven copied, puts their classes on the class path (test aars on the test class path),
# and runs Debian's aapt over the app's res and the aars' res: R for eltabex.tms and each library, and the
# resources apk that Robolectric loads.
set -euo pipefail
base=$1 target=$2 framework=$3
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=() packages=()
for aar in $(find "$target/aars" -name '*.aar' | sort); do
    rel=${aar#"$target/aars/"}
    dir="$target/aar/$(dirname "$(dirname "$rel")" | tr / .)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        out="$target/classes"
        case "$aar" in */androidx/test/*) out="$target/test-classes";; esac
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]; }
        done
    fi
    case "$aar" in */androidx/test/*) continue;; esac
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
