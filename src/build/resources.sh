#!/bin/sh
# Resource step of the Maven build (run by maven-antrun-plugin from the project's root):
# unpacks the AARs that maven-dependency-plugin copied to target/aars, builds the melody
# database, pins the app's resource ids to R.java, runs aapt and writes Robolectric's config.
# Usage: sh src/build/resources.sh <framework-res.apk>
set -eu
FRAMEWORK=$1
ROOT=$(pwd)
T=$ROOT/target
GEN=$T/generated-res
RDIR=$T/generated-sources/r
rm -rf "$T/aar" "$GEN" "$RDIR"
mkdir -p "$T/aar" "$GEN/raw" "$GEN/values" "$RDIR" "$T/classes" "$T/test-classes/com/android/tools"

# AARs: classes into target/classes, res/ to aapt, the manifest package to --extra-packages.
RES_ARGS=""
PACKAGES=""
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$j" ] && (cd "$T/classes" && jar xf "$j")
    done
    if [ -d "$dir/res" ]; then
        # aapt 10 rejects <id name="x"/> and a format on android: attrs.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
        RES_ARGS="$RES_ARGS -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        PACKAGES="$PACKAGES${PACKAGES:+:}$pkg"
    fi
done

# The packaged database, R.raw.melodies.
sqlite3 "$GEN/raw/melodies.db" < src/main/sql/melodies.sql

# public.xml and ids.xml from R.java: every resource that exists keeps the id R.java names.
awk -v res=src/main/res -v gen="$GEN" -v pub="$GEN/values/public.xml" -v ids="$GEN/values/ids.xml" '
function exists(type, name,    cmd, found) {
    if (type == "id")
        cmd = "grep -qs \"@+id/" name "\\\"\" " res "/layout*/*.xml"
    else if (type ~ /^(string|color|dimen|bool|integer|style)$/)
        cmd = "grep -Eqs \"<" type "[^>]* name=\\\"" name "\\\"\" " res "/values*/*.xml"
    else
        cmd = "ls " res "/" type "*/" name ".* " gen "/" type "/" name ".* 2>/dev/null | grep -q ."
    found = (system(cmd) == 0)
    return found
}
BEGIN { print "<resources>" > pub; print "<resources>" > ids }
/static final class/ { type = $5 }
/public static int/ {
    name = $4; id = $6; sub(/;/, "", id)
    if (!exists(type, name)) next
    if (type == "id") print "    <item type=\"id\" name=\"" name "\"/>" > ids
    print "    <public type=\"" type "\" name=\"" name "\" id=\"" id "\"/>" > pub
}
END { print "</resources>" > pub; print "</resources>" > ids }
' src/main/java/com/elnenia/pianizator/R.java

# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res -S "$GEN" $RES_ARGS -A src/main/assets \
    --extra-packages "$PACKAGES" -J "$RDIR" -F "$T/resources.ap_"
# The first commit's R.java is the app's R; only the library R classes are compiled from here.
rm "$RDIR/com/elnenia/pianizator/R.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_custom_package=com.elnenia.pianizator
EOF
