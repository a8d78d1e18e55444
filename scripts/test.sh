#!/usr/bin/env bash
# Builds the app and runs its tests: installs what is missing (aapt, Android framework
# resources, PostgreSQL, parse-server), starts PostgreSQL and parse-server on this machine,
# runs the Robolectric tests, and stops what it started.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/install.sh
bash scripts/parse-server.sh start
trap 'bash scripts/parse-server.sh stop' EXIT
mvn -B test
