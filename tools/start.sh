#!/bin/bash
# The README's start command: builds, then runs start.Start (src/test/java/start) with the test class path.
# Remote-control key names are read from standard input; screen descriptions go to standard output and a PNG
# of the window after each step into target/start/. The build reads no standard input: the keys are left for the app.
set -e
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/start.cp -Dmdep.includeScope=test >&2 </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native -Djava.awt.headless=true \
  -Dstub.tls=target/stub-tls.p12 -Djavax.net.ssl.trustStore=target/stub-tls.p12 -Djavax.net.ssl.trustStorePassword=changeit \
  -cp "target/test-classes:target/classes:$(cat target/start.cp)" start.Start
