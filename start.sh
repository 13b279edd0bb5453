#!/usr/bin/env bash
# The start command: builds the app, then launches it under Robolectric and plays the Dart side
# and the device by the steps given as arguments (see README.md).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -DskipTests -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test test-compile dependency:build-classpath >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:target/aar/monitor/classes.jar:$(cat target/classpath.txt)" \
    com.hello.weather.example.Start "$@"
