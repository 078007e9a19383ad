#!/usr/bin/env bash
# Starts the app as its users would here: builds it, then runs it in Robolectric from the manifest's
# launcher activity (cwvs.greatneed.AppStart), following the commands typed on standard input.
# Each screen's texts are printed and its picture saved as target/screen-N.png.
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
exec java --add-opens java.base/java.io=ALL-UNNAMED -Djava.awt.headless=true -Dfile.encoding=UTF-8 -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" org.junit.runner.JUnitCore cwvs.greatneed.AppStart
