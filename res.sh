#!/bin/sh
# Builds R and the resource apk that Robolectric reads (target/app.apk) with Debian's aapt.
# $1 is the classpath of the androidx aars: their classes go to target/classes, their
# resources beside the app's, each library package getting an R of its own.
set -e
out=target/aars
rm -rf $out && mkdir -p $out target/classes target/generated-sources/r
res="-S src/main/res" pkgs=""
i=0
for aar in $(echo "$1" | tr ':' ' '); do
    i=$((i + 1)) && d=$out/$i
    unzip -q -o "$aar" -d $d
    [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d target/classes
    if [ -d $d/res ]; then
        # Debian's aapt reads neither <id name=".."/> nor the API 31 attribute lStar.
        find $d/res -name '*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' -e '/android:lStar/d' {} +
        res="$res -S $d/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -J target/generated-sources/r \
    -M src/main/AndroidManifest.xml $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F target/app.apk
