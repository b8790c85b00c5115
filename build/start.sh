#!/usr/bin/env bash
# Starts the app on Robolectric: builds it, then runs the launcher activity and shows what it displays.
set -euo pipefail
cd "$(dirname "$0")/.."
# Robolectric draws the screen with its native graphics (sdk 35); the map itself is the ArcGIS
# stand-in, which paints a plain background in place of map tiles.
SHOT="${1:-$PWD/target/home-screen.png}"
mkdir -p target
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Dstart.screenshot="$SHOT" -Dstart.report="$PWD/target/start-screen.txt" > target/start.log 2>&1 \
  || { tail -50 target/start.log >&2; exit 1; }
cat target/start-screen.txt
