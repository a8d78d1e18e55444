#!/usr/bin/env bash
# The Parse server the app and its tests talk to, on this machine:
#   start  installs what is missing (PostgreSQL, parse-server from package.json), starts
#          PostgreSQL, makes the role and database, starts parse-server on 127.0.0.1:1337
#          (/parse, the app id and client key of res/values/settings.xml) and waits for it
#   stop   stops parse-server, and PostgreSQL if start started it
set -euo pipefail
cd "$(dirname "$0")/.."

PORT=1337
URL="http://127.0.0.1:$PORT/parse"
APP_ID=taratalk
CLIENT_KEY=taratalk-client
MASTER_KEY=taratalk-local-master
DB=taratalk
DB_USER=taratalk
DB_PASS=taratalk
PID_FILE=target/parse-server.pid
PG_MARK=target/parse-server.pg-started
LOG=target/parse-server.log

as_postgres() {
    if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else sudo -u postgres "$@"; fi
}

running() {
    [ -f "$PID_FILE" ] && kill -0 "$(cat "$PID_FILE")" 2>/dev/null
}

start() {
    mkdir -p target
    if running; then
        echo "parse-server already running (pid $(cat "$PID_FILE"))"
        return 0
    fi
    if curl -sf "$URL/health" >/dev/null; then
        echo "a Parse server already answers at $URL; leaving it be"
        return 0
    fi
    if ! command -v psql >/dev/null || ! command -v pg_ctlcluster >/dev/null; then
        apt-get update -qq
        DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql
    fi
    [ -x node_modules/.bin/parse-server ] || npm install --no-audit --no-fund

    if ! pg_isready -q -h 127.0.0.1; then
        service postgresql start
        touch "$PG_MARK"
        for _ in $(seq 30); do pg_isready -q -h 127.0.0.1 && break; sleep 1; done
    fi
    [ "$(as_postgres psql -tAc "SELECT 1 FROM pg_roles WHERE rolname='$DB_USER'")" = 1 ] \
        || as_postgres psql -qc "CREATE ROLE $DB_USER LOGIN PASSWORD '$DB_PASS'"
    [ "$(as_postgres psql -tAc "SELECT 1 FROM pg_database WHERE datname='$DB'")" = 1 ] \
        || as_postgres createdb -O "$DB_USER" "$DB"

    PARSE_SERVER_LOGS_FOLDER=target/parse-server-logs nohup node_modules/.bin/parse-server \
        --appId "$APP_ID" --clientKey "$CLIENT_KEY" --masterKey "$MASTER_KEY" \
        --databaseURI "postgres://$DB_USER:$DB_PASS@127.0.0.1:5432/$DB" \
        --host 127.0.0.1 --port "$PORT" --mountPath /parse --serverURL "$URL" \
        --allowClientClassCreation true </dev/null >"$LOG" 2>&1 &
    echo $! >"$PID_FILE"

    for _ in $(seq 90); do
        if curl -sf "$URL/health" >/dev/null; then
            echo "parse-server up at $URL (pid $(cat "$PID_FILE"), log $LOG)"
            return 0
        fi
        running || break
        sleep 1
    done
    echo "parse-server did not start; see $LOG" >&2
    tail -n 20 "$LOG" >&2 || true
    stop
    return 1
}

stop() {
    if running; then
        pid=$(cat "$PID_FILE")
        kill "$pid"
        for _ in $(seq 10); do kill -0 "$pid" 2>/dev/null || break; sleep 1; done
        kill -0 "$pid" 2>/dev/null && kill -9 "$pid"
    fi
    rm -f "$PID_FILE"
    if [ -f "$PG_MARK" ]; then
        service postgresql stop
        rm -f "$PG_MARK"
    fi
}

case "${1:-}" in
    start) start ;;
    stop) stop ;;
    *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
