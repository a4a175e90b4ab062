# Run before Maven: puts the AARs' classes, R and the resource apk in target.
set -e
mvn -q dependency:copy-dependencies -DincludeTypes=aar
packages=com.calnotra.v2x.cloudnet
for a in target/dependency/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d target/classes
  [ ! -d $d/res ] || res="$res -S $d/res" packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
sed -i 's/<id name=/<item type="id" name=/' target/dependency/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res --extra-packages $packages \
  -I /usr/share/android-framework-res/framework-res.apk -F target/app.apk -J target
javac -d target/classes $(find target -name R.java)
