#!/usr/bin/env bash
# Starts the app under Robolectric with the stub servers up and writes its first screen to target/first-screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
echo "first screen: target/first-screen.png"
