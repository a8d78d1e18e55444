#!/usr/bin/env bash
# Starts the app: SplashActivity launched in Robolectric (the app's host here), with the
# Parse server up; prints the screen it reached and the texts that screen shows.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/install.sh
bash scripts/parse-server.sh start
trap 'bash scripts/parse-server.sh stop' EXIT
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false 2>&1 | grep -F "[app]" || true
