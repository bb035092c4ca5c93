#!/bin/sh
# Builds the hook, lays out a minimal Eclipse install under target/eclipse and starts Equinox
# through its launcher, with the hook as a framework extension and stubs/ first on PATH. The
# arguments go to the launcher (e.g. -nl fr); the settings files are read from the current directory.
set -e
root=$(cd "$(dirname "$0")" && pwd)
eclipse=$root/target/eclipse
mvn -B -q -f "$root/pom.xml" -DskipTests package
mkdir -p "$eclipse/plugins" "$eclipse/configuration"
for artifact in org.eclipse.osgi:3.24.300 org.eclipse.equinox.launcher:1.6.900; do
	name=${artifact%:*} version=${artifact#*:}
	mvn -B -q -f "$root/pom.xml" dependency:copy -Dartifact=org.eclipse.platform:$artifact -DoutputDirectory="$eclipse"
	mv "$eclipse/$name-$version.jar" "$eclipse/plugins/${name}_$version.jar"
done
cp "$root/target/com.jalsazo.localeswitcher-1.0.0.jar" "$eclipse/plugins/com.jalsazo.localeswitcher_1.0.0.jar"
printf 'osgi.framework.extensions=com.jalsazo.localeswitcher\nosgi.bundles=\neclipse.ignoreApp=true\n' > "$eclipse/configuration/config.ini"
PATH="$root/stubs:$PATH" exec java -jar "$eclipse/plugins/org.eclipse.equinox.launcher_1.6.900.jar" -consoleLog "$@"
