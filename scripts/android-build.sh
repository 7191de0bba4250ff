#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (their classes into target/classes or target/test-classes) and links the
# resources of the AARs, the library stand-ins and the app with aapt2 into target/resources.ap_, generating R.
# Usage: scripts/android-build.sh <framework-res.apk>   (run by Maven in generate-sources)
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
A=$T/aapt
rm -rf "$A" "$T/generated-sources/r"
mkdir -p "$A/aar" "$A/flat" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

unpack() {   # aar-file classes-dir
    local dir=$A/aar/$(basename "$1" .aar)
    mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
    rm -rf "$2/module-info.class" "$2/META-INF"
}

links=()
extra=()
for aar in $T/aars/*.aar; do
    unpack "$aar" $T/classes
    dir=$A/aar/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # Res folders above -v29 need a newer framework than the one aapt2 links against.
        for d in "$dir"/res/*-v3[0-9]*; do if [ -d "$d" ]; then rm -rf "$d"; fi; done
        aapt2 compile --dir "$dir/res" -o "$A/flat/$(basename "$aar" .aar).zip"
        links+=(-R "$A/flat/$(basename "$aar" .aar).zip")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        # androidx.cardview.R is a source file with fixed ids; --stable-ids gives those resources those ids.
        if [ "$pkg" != "androidx.cardview" ]; then extra+=("$pkg"); fi
    fi
done
for aar in $T/test-aars/*.aar; do   # the test scope's own AARs (androidx.test and the like)
    if [ ! -f "$T/aars/$(basename "$aar")" ]; then unpack "$aar" $T/test-classes; fi
done

if [ -d stubs/lib/res ]; then
    aapt2 compile --dir stubs/lib/res -o "$A/flat/stubs.zip"
    links+=(-R "$A/flat/stubs.zip")
    extra+=(com.bigkoo.pickerview)
fi
aapt2 compile --dir src/main/res -o "$A/flat/app.zip"
links+=(-R "$A/flat/app.zip")

# Stable ids for the resources whose ids src/main/java/androidx/cardview/R.java fixes.
awk '/final class [a-z]+ \{/ { type = $5 }
     /public static final int [A-Za-z_]+ = [0-9]+;/ && type != "styleable" {
        name = $5; if (type == "style") gsub("_", ".", name);
        printf "cn.renlario.aonicardv:%s/%s = 0x%08x\n", type, name, $7 }' \
    src/main/java/androidx/cardview/R.java > "$A/ids.txt"

assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    --stable-ids "$A/ids.txt" "${links[@]}" "${assets[@]}" \
    --java $T/generated-sources/r --extra-packages "$(IFS=:; echo "${extra[*]}")" \
    -o $T/resources.ap_
