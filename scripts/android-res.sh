#!/usr/bin/env bash
# Unpacks the AARs onto the class path and runs Debian's aapt to make R and the resource package Robolectric reads.
# Usage: android-res.sh <basedir> <target>
set -euo pipefail
BASEDIR=$1
T=$2
cd "$T"
unpack() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (mkdir -p "$2" && cd "$2" && jar xf "$1"); fi; }
rm -rf aars
mkdir -p aars classes test-classes generated-sources/r
for dir in aar-files test-aar-files; do
	out=classes; [ "$dir" = test-aar-files ] && out=test-classes
	for aar in "$dir"/*.aar; do
		[ -e "$aar" ] || continue
		name=$(basename "$aar" .aar)
		unpack "$T/$aar" "aars/$name"
		for jar in "aars/$name/classes.jar" aars/"$name"/libs/*.jar; do
			[ -e "$jar" ] && unpack "$T/$jar" "$out"
		done
	done
	rm -rf "$out/META-INF"
done
resdirs=()
packages=()
for d in aars/*/; do
	case "$d" in aars/espresso*|aars/monitor*) continue ;; esac
	if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
		find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
			-e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
			-e 's#<attr format="[^"]*" name="android:([^"]*)"\s*/>#<attr name="android:\1"/>#g' {} +
		find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
		resdirs+=(-S "$d/res")
	fi
	if [ -s "$d/R.txt" ]; then
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
	fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
	-M "$BASEDIR/src/main/AndroidManifest.xml" \
	-I /usr/share/android-framework-res/framework-res.apk \
	-S "$BASEDIR/src/main/res" "${resdirs[@]}" \
	-A "$BASEDIR/src/main/assets" \
	--extra-packages "$extra" \
	-J generated-sources/r -F resources.ap_
