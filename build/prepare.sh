#!/usr/bin/env bash
# Runs inside the Maven build (build/aars, process-resources): links the app's and the AARs'
# resources with Debian's aapt, making R.java for every package and the resource package Robolectric
# reads, and gathers the sources to compile: src/main/java less build/excluded.txt, plus stubs/.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t="$root/target"; src="$t/src"; fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$fw" ] || { echo "needs: apt-get install aapt android-framework-res" >&2; exit 1; }

rm -rf "$src" "$t/libres"; mkdir -p "$src" "$t/test-classes/com/android/tools"
python3 - "$t/aar" <<'PY'
import glob, os, sys, zipfile
for aar in glob.glob(os.path.join(sys.argv[1], '*.aar')):
    out = aar[:-4]
    with zipfile.ZipFile(aar) as z:
        names = [n for n in z.namelist() if n in ('classes.jar', 'AndroidManifest.xml')
                 or n.startswith('res/') or (n.startswith('libs/') and n.endswith('.jar'))]
        if not all(os.path.exists(os.path.join(out, n)) for n in names if not n.endswith('/')):
            z.extractall(out, names)
PY
aapt dump resources "$fw" | grep -oE 'spec resource 0x01[0-9a-f]+ android:attr/[A-Za-z0-9_]+' \
  | sed 's|.*android:attr/||' | sort -u > "$t/fw_attrs.txt"

withres=(); pkgs=()
for d in "$t"/aar/*/; do
  d=${d%/}
  [ -n "$(find "$d/res" -type f 2>/dev/null | head -1)" ] || continue
  withres+=("$d")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
FW_ATTRS="$t/fw_attrs.txt" python3 "$root/build/patch_res.py" "$t/libres" "${withres[@]}" >/dev/null
sargs=(-S "$root/src/main/res")
for d in "${withres[@]}"; do sargs+=(-S "$t/libres/$(basename "$d")/res"); done
sargs+=(-S "$t/libres/_compat/res")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" -I "$fw" \
  "${sargs[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$src" -F "$t/app.ap_"

cp -r "$root/src/main/java/." "$src/"
[ -d "$root/stubs" ] && (cd "$root/stubs" && find . \( -name '*.java' -o -name '*.kt' \) -exec cp --parents -t "$src" {} +)
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$root/build/excluded.txt" | { grep -v '^$' || true; } | while read -r f; do rm -f "$src/$f"; done

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_custom_package=com.garnevik.backcountrynavigator.xe
PROPS
