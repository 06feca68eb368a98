# AARs' classes to target/classes; all res to R and target/app.ap_.
set -e
cd target
mkdir -p aar gen
res=(-S ../src/main/res)
packages=net.garnetix.royalhair
for aar in dependency/*.aar; do
  dir=aar/$(basename $aar .aar)
  unzip -qo $aar -d $dir
  [ -f $dir/classes.jar ] && unzip -qo $dir/classes.jar -d classes
  packages=$packages:$(grep -o 'package="[^"]*"' $dir/AndroidManifest.xml | cut -d'"' -f2)
  [[ $aar != *com.android.support* && -d $dir/res ]] && res+=(-S $dir/res)
done
sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|' aar/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.ap_ --extra-packages "$packages"
javac -d classes $(find gen -name '*.java')
