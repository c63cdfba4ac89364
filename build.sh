#!/bin/bash
# Builds the plug-in and the CDT stand-in, then starts Eclipse or, with "test", the tests.
set -e
cd "$(dirname "$0")"
T=$PWD/target
E="/usr/lib/eclipse/plugins/*:/usr/share/java/swt4.jar:$T/lib/*"
[ -d $T/lib ] || for a in org.apache.felix:org.apache.felix.scr:2.2.4 jakarta.annotation:jakarta.annotation-api:1.3.5 \
		org.osgi:org.osgi.{util.promise:1.2.0,util.function:1.2.0,service.component:1.5.0,service.event:1.4.1,service.prefs:1.1.2,service.cm:1.6.1} \
		javax.servlet:javax.servlet-api:3.1.0 org.bouncycastle:{bcprov,bcpg,bcutil}-jdk18on:1.72 \
		org.eclipse.platform:org.eclipse.swt{,.gtk.linux.$(uname -m)}:3.122.0 \
		org.apache.servicemix.bundles:org.apache.servicemix.bundles.junit:4.13.2_1 io.joern:eclipse-cdt-core:9.2.100.202507101054+1; do
	mvn -q dependency:copy -Dartifact=$a -DoutputDirectory=$T/lib || { rm -r $T/lib; exit 1; }
done
rm -rf $T/classes $T/config
javac --release 17 -d $T/classes -cp "$E" $(find stubs src/main -name '*.java')
jar cfm $T/org.eclipse.cdt.core.jar stubs/META-INF/MANIFEST.MF -C stubs plugin.xml -C $T/classes org
jar cfm $T/mcu.prog.jar META-INF/MANIFEST.MF plugin.xml icons -C $T/classes mcu
B=$(ls /usr/lib/eclipse/plugins/*.jar $T/lib/*.jar $T/*.jar /usr/share/java/{batik-{css,util,i18n,constants,gui-util},sac,icu4j,atinject-jsr330-api,commons-jxpath,jna,jna-platform,xz}.jar | grep -v -e osgi_ -e launcher_ -e cdt-core-)
W=$T/workspace
if [ "$1" = test ]; then
	javac --release 17 -d $T/classes/tests -cp "$E:$T/classes" $(find src/test -name '*.java')
	cp -r src/test/META-INF src/test/fragment.xml $T/classes/tests
	B="$B $T/classes/tests"
	W=$T/test-workspace
	rm -rf $W
	X="timeout 600"
fi
mkdir $T/config
echo "osgi.bundles=$(printf 'reference:file:%s\n' $B | sed -e '/scr-\|equinox.common_\|equinox.event_/s/$/@2:start/' \
	-e '/runtime_/s/$/@start/' | paste -sd,)
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench" > $T/config/config.ini
exec $X java -cp /usr/share/java/eclipse-osgi.jar org.eclipse.core.runtime.adaptor.EclipseStarter \
	-configuration file:$T/config/ -data $W -consoleLog
