#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the aars (their classes.jar onto the classpath), then lets
# Debian's aapt compile the app's, the stubs' and the aars' resources into R classes and resources.ap_.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes test-classes generated-sources/r
extra=com.ralsato.jevaisbiendormirlibrary:com.codetroopers.betterpickers
res=
for aar in aar/*.aar; do
	dir=aar/$(basename "$aar" .aar)
	rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir"; unzip -q "../$(basename "$aar")")
	case $aar in aar/androidx.test*) out=test-classes;; *) out=classes;; esac
	[ -f "$dir/classes.jar" ] && (cd $out; unzip -qo "../$dir/classes.jar")
	[ $out = classes ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] || continue
	res="$res -S $dir/res"
	extra="$extra:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res -S ../stubs/res $res \
	-A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
	-J generated-sources/r -F resources.ap_
