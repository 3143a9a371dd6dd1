#!/usr/bin/env bash
# Unpacks the AndroidX/material AARs that Maven copied, links the app's resources with Debian's aapt
# against the framework, and writes the R classes of the app and of each library.
# Usage: android-resources.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
gen=$target/generated-sources/r
rm -rf "$target/aar-x" "$gen"
mkdir -p "$target/aar-x" "$gen" "$target/classes" "$target/aar-test-classes"

# Main AARs go to the app's class path, test AARs to a folder that only surefire adds (a test
# folder would have the test scan pick up their classes).
unpack() {  # <aar dir> <classes dir>
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aar-x/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*'; fi
    done
  done
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/aar-test-classes"

# Each library before the libraries it depends on: the first -S wins for a duplicate.
order="material appcompat appcompat-resources viewpager2 recyclerview fragment activity drawerlayout
coordinatorlayout transition viewpager customview vectordrawable-animated vectordrawable loader
cursoradapter cardview lifecycle-viewmodel-savedstate savedstate lifecycle-livedata
lifecycle-livedata-core lifecycle-viewmodel lifecycle-runtime core-runtime core versionedparcelable
interpolator annotation-experimental"
res_args=(-S src/main/res)
for lib in $order; do
  if [ -d "$target/aar-x/$lib/res" ]; then res_args+=(-S "$target/aar-x/$lib/res"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -J "$gen" --output-text-symbols "$target" -F "$target/resources.ap_" "${res_args[@]}"

# Library R classes: the library's own symbols, with the final values from the app's R.txt.
for lib in $order; do
  dir=$target/aar-x/$lib
  [ -s "$dir/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  python3 - "$target/R.txt" "$dir/R.txt" "$pkg" "$gen" <<'PY'
import os, sys
final_txt, lib_txt, pkg, gen = sys.argv[1:]
final = {}
for line in open(final_txt):
    kind, typ, name, value = line.rstrip("\n").split(" ", 3)
    final[(typ, name)] = (kind, value)
types = {}
for line in open(lib_txt):
    kind, typ, name, _ = line.rstrip("\n").split(" ", 3)
    value = final.get((typ, name), (kind, "{ }" if kind == "int[]" else "0"))[1]
    types.setdefault(typ, []).append(f"    public static {kind} {name} = {value};")
out = os.path.join(gen, *pkg.split("."))
os.makedirs(out, exist_ok=True)
with open(os.path.join(out, "R.java"), "w") as f:
    f.write(f"package {pkg};\n\npublic final class R {{\n")
    for typ, lines in types.items():
        f.write(f"  public static final class {typ} {{\n" + "\n".join(lines) + "\n  }\n")
    f.write("}\n")
PY
done
