#!/bin/bash
# Starts or stops the sync server on this machine: PostgreSQL (Debian's) and parse-server (npm),
# with the app id and client key that CoachApplication uses. Usage: server/run.sh start|stop
set -e
cd "$(dirname "$0")"
PORT=1337
DB_URI=postgres://tactics:tactics@127.0.0.1:5432/tactics

case "$1" in
start)
	[ -d node_modules/parse-server ] || npm ci --no-audit --no-fund
	# PostgreSQL: the first cluster of the installed version, a role and a database for the server
	cluster=$(pg_lsclusters -h | head -1)
	if [ -z "$cluster" ]; then
		pg_createcluster "$(ls /usr/lib/postgresql | sort -V | tail -1)" main
		cluster=$(pg_lsclusters -h | head -1)
	fi
	set -- $cluster
	pg_ctlcluster "$1" "$2" start 2>/dev/null || true
	su postgres -c "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname='tactics'\"" | grep -q 1 \
		|| su postgres -c "psql -c \"CREATE ROLE tactics LOGIN PASSWORD 'tactics'\""
	su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname='tactics'\"" | grep -q 1 \
		|| su postgres -c "createdb -O tactics tactics"
	nohup node_modules/.bin/parse-server --appId YOUR_PARSE_APPLICATION_ID \
		--clientKey YOUR_PARSE_CLIENT_KEY --masterKey tactics-master-key \
		--databaseURI "$DB_URI" --port $PORT --mountPath /parse \
		--allowCustomObjectId true --allowClientClassCreation true > parse-server.log 2>&1 &
	echo $! > parse-server.pid
	for i in $(seq 60); do
		curl -sf http://127.0.0.1:$PORT/parse/health > /dev/null && { echo "parse-server up on port $PORT"; exit 0; }
		sleep 1
	done
	cat parse-server.log; exit 1
	;;
stop)
	[ -f parse-server.pid ] && kill "$(cat parse-server.pid)" 2>/dev/null || true
	rm -f parse-server.pid
	;;
*)
	echo "usage: $0 start|stop"; exit 2
	;;
esac
