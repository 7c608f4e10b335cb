#!/usr/bin/env bash
# Build step run by Maven at generate-sources: unpacks the support library's AARs onto the class
# path, makes R and the resource package with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
out=$1
main=src/main
gen=$out/generated-sources/r
mkdir -p "$gen" "$out/classes" "$out/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$out"/aar/main/*.aar "$out"/aar/test/*.aar; do
    dir=${aar%.aar}
    unzip -q -o "$aar" -d "$dir"
    case $aar in
        */aar/test/*) classes=$out/test-classes ;;
        *) classes=$out/classes ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    if [ "$classes" = "$out/classes" ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

aapt package -f -m --auto-add-overlay -J "$gen" -M "$main/AndroidManifest.xml" \
    -S "$main/res" "${res_args[@]}" -A "$main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$main/AndroidManifest.xml
android_merged_assets=$PWD/$main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=norvono.inc.cortedepelo
PROPS
