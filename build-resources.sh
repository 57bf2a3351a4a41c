#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that target/aars and target/test-aars hold,
# puts their classes on the class paths, and compiles src/main/res, the AARs' res and src/main/assets
# with Debian's aapt into target/resources.ap_ and R.java, plus the config Robolectric reads.
set -euo pipefail
t=$PWD/target
rm -rf "$t/aar" && mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=(-S src/main/res)
pkgs=()
for a in "$t"/aars/*.aar "$t"/test-aars/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    out=$t/classes
    case "$a" in "$t"/test-aars/*) out=$t/test-classes ;; esac
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [ "$out" = "$t/classes" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=br.com.melvaren.livamobile
PROPS
