#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the support library's AARs, makes R with Debian's aapt
# and tells Robolectric where the manifest, resources and assets are.
# Usage: android.sh <target dir> <generated sources dir>
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$1
gen=$2
main=$base/src/main
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"
res_args=()
for aar in "$target"/aars/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    # androidx.test comes with Robolectric: its classes belong to the tests only.
    case $(basename "$aar") in androidx.test*) out=$target/test-classes ;; *) out=$target/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
    done
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay -J "$gen" -M "$main/AndroidManifest.xml" -S "$main/res" "${res_args[@]}" \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.v7.recyclerview \
    -I /usr/share/android-framework-res/framework-res.apk -A "$main/assets" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$main/assets
EOF
