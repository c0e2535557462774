#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs, packs their classes into target/aar/main.jar
# (test-only AARs into test.jar), makes R with Debian's aapt and writes Robolectric's config.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
aar=$target/aar
gen=$target/generated-sources/r
rm -rf "$aar/x" "$gen" && mkdir -p "$aar/x" "$gen"

main=$(tr ':' '\n' < "$aar/main.txt")
test_only=$(tr ':' '\n' < "$aar/test.txt" | grep -vxF -f <(echo "$main") || true)

res_dirs=() packages=()
unpack() { # unpack AAR_FILE CLASSES_DIR
    local dir=$aar/x/$(basename "$1" .aar)
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
        # aapt v1 does not take <id name="x"/>, which lifecycle's values.xml uses.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        case "$1" in *material*) res_dirs=(-S "$dir/res" "${res_dirs[@]}") ;; *) res_dirs+=(-S "$dir/res") ;; esac
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
}
for f in $main; do unpack "$f" "$aar/x/main-classes"; done
for f in $test_only; do unpack "$f" "$aar/x/test-classes"; done
mkdir -p "$aar/x/main-classes" "$aar/x/test-classes"
jar cf "$aar/main.jar" -C "$aar/x/main-classes" .
jar cf "$aar/test.jar" -C "$aar/x/test-classes" .

extra=$(IFS=:; echo "com.github.shadowsocks:${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --min-sdk-version 21 --target-sdk-version 33 \
    -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"

# src/main/java/com/github/shadowsocks/R$drawable.java holds that class: drop aapt's nested copy.
r=$gen/com/github/shadowsocks/R.java
awk '/public static final class drawable/ {skip=1} skip && /^    }/ {skip=0; next} !skip' "$r" > "$r.new"
mv "$r.new" "$r"
if grep -q 'class drawable' "$r"; then echo "nested drawable class left in $r" >&2; exit 1; fi

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=store.falconvpn
EOF
