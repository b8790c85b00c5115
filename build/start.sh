#!/usr/bin/env bash
# Starts the app on Robolectric: builds it, then runs the launcher activity and shows what it displays.
set -euo pipefail
cd "$(dirname "$0")/.."
if grep -q '^com/garnevik/backcountrynavigator/xe/ui/home/BCHomeActivity' build/excluded.txt \
   || [ ! -f src/main/java/com/garnevik/backcountrynavigator/xe/ui/home/BCHomeActivity.java ]; then
  echo "The launcher, ui.home.BCHomeActivity (the home map screen), is missing: the app cannot start yet." >&2
  exit 1
fi
