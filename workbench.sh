#!/bin/bash
# Starts the Eclipse 4.26 workbench (org.eclipse.ui.ide.workbench) from Debian's packages with the
# plug-in built here. Its workspace, configuration and user.home (where the generator's properties
# file lives) are in $RUN, by default workbench-run/ in this folder. Without $DISPLAY it starts Xvfb
# on :99. File > Exit ends it.
set -euo pipefail
cd "$(dirname "$0")"
RUN=${RUN:-$PWD/workbench-run}
PKGS="xvfb libeclipse-ui-ide-application-java libeclipse-ui-editors-java libeclipse-ui-navigator-resources-java
 libeclipse-e4-ui-swt-gtk-java libeclipse-e4-ui-workbench-addons-swt-java libeclipse-e4-ui-css-swt-theme-java
 libequinox-launcher-java libfelix-scr-java libequinox-event-java libswt-gtk-4-java libswt-gtk-4-jni
 libswt-cairo-gtk-4-jni libbatik-java libeclipse-emf-ecore-change-java libcommons-jxpath-java
 libservlet-api-java libbcprov-java libbcpg-java libbcutil-java libosgi-compendium-java unzip"
missing=$(for p in $PKGS; do dpkg -s "$p" >/dev/null 2>&1 || echo "$p"; done)
if [ -n "$missing" ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $missing
fi
mvn -B -q package -DskipTests dependency:copy@workbench

# Every bundle in /usr/share/java but the framework, the launcher, Debian's SWT (its version is
# wrong) and its osgi services (they do not resolve); Maven Central's bundles take their place.
bundles=""
for jar in /usr/share/java/*.jar target/workbench-bundles/*.jar target/ojbgenerator-*.jar; do
  [ -L "$jar" ] && continue
  name=$(unzip -p "$jar" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | sed -n 's/^Bundle-SymbolicName: *\([^; ]*\).*/\1/p' | head -1)
  case "$jar:$name" in
    *:|*:org.eclipse.osgi|*:org.eclipse.equinox.launcher|*:org.eclipse.osgi.services|/usr/share/java/*:org.eclipse.swt) continue ;;
  esac
  start=""
  [ "$name" = org.apache.felix.scr ] && start="@2:start"
  [ "$name" = org.eclipse.core.runtime ] && start="@4:start"
  bundles="$bundles${bundles:+,}reference:file:$(readlink -f "$jar")$start"
done
mkdir -p "$RUN/configuration" "$RUN/workspace" "$RUN/home"
cat > "$RUN/configuration/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
INI

if [ -z "${DISPLAY:-}" ]; then
  Xvfb :99 -screen 0 1280x1024x24 >/dev/null 2>&1 &
  trap "kill $! 2>/dev/null" EXIT
  export DISPLAY=:99
  sleep 1
fi
HOME="$RUN/home" java -Duser.home="$RUN/home" -jar /usr/share/java/equinox-launcher.jar -install /usr/lib/eclipse \
  -configuration "$RUN/configuration" -data "$RUN/workspace" -application org.eclipse.ui.ide.workbench \
  -clean -consoleLog -nosplash
