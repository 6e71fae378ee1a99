#!/bin/bash
# Stand-in XMPP server for the app's chat, not part of the app: (re)starts Debian's prosody on
# 127.0.0.1:7073 with stubs/prosody/prosody.cfg.lua, from a fresh data folder (target/prosody)
# seeded with the stand-in chat API's users, friends' rosters and rooms
# (StandInServer --xmpp-accounts, from stubs/standin/seed.json), so both start from the same state.
# Usage: bash stubs/prosody/start.sh      (stop it: bash stubs/prosody/start.sh stop)
set -e
cd "$(dirname "$0")/../.."
CFG=stubs/prosody/prosody.cfg.lua
DIR=target/prosody
DATA=$DIR/data
HOST=xmpp.server.example
MUC=conference.$HOST

# Stop the one started here before, by its pid.
if [ -f "$DATA/prosody.pid" ]; then
    PID=$(cat "$DATA/prosody.pid")
    if kill "$PID" 2>/dev/null; then
        for i in $(seq 50); do kill -0 "$PID" 2>/dev/null || break; sleep 0.1; done
    fi
fi
[ "$1" = stop ] && exit 0
if (exec 3<>/dev/tcp/127.0.0.1/7073) 2>/dev/null; then
    echo "127.0.0.1:7073 is taken by a process not started from here ($DATA/prosody.pid is gone: mvn clean?)" >&2
    exit 1
fi

rm -rf "$DATA" "$DIR/standin"
mkdir -p "$DATA" "$DIR/standin"

# The seed, as the stand-in server reads it.
FASTJSON=$(find "${M2_REPO:-$HOME/.m2/repository}/com/alibaba/fastjson" -name 'fastjson-*.jar' ! -name '*sources*' 2>/dev/null | sort | tail -1)
if [ -z "$FASTJSON" ]; then # a new machine: Maven has not fetched it yet
    mvn -q -B dependency:get -Dartifact=com.alibaba:fastjson:1.2.83 > /dev/null
    FASTJSON=$(find "${M2_REPO:-$HOME/.m2/repository}/com/alibaba/fastjson" -name 'fastjson-*.jar' ! -name '*sources*' 2>/dev/null | sort | tail -1)
fi
[ -n "$FASTJSON" ] || { echo "fastjson not found in the local Maven repository (set M2_REPO)" >&2; exit 1; }
javac -nowarn -encoding UTF-8 -cp "$FASTJSON" -d "$DIR/standin" stubs/standin/*.java
java -cp "$DIR/standin:$FASTJSON" standin.StandInServer --xmpp-accounts > "$DIR/seed.txt"

# prosody's file store names: every non-alphanumeric character as %xx.
enc() { printf '%s' "$1" | od -An -tx1 -v | tr -d ' \n' | sed 's/../&\n/g' | while read -r h; do
    c=$(printf "\\x$h"); case "$c" in [a-zA-Z0-9]) printf '%s' "$c";; *) printf '%%%s' "$h";; esac; done; }
ROSTERS=$DATA/$(enc "$HOST")/roster
ROOMS=$DATA/$(enc "$MUC")
mkdir -p "$ROSTERS" "$ROOMS/config"

roster_add() { # user peer: a mutual subscription
    local f=$ROSTERS/$(enc "$1").dat
    [ -f "$f" ] || printf 'return {\n\t[false] = { version = 1; pending = {}; };\n' > "$f"
    printf '\t["%s@%s"] = { subscription = "both"; groups = {}; };\n' "$2" "$HOST" >> "$f"
}
PERSISTENT="return {\n"
while read -r kind a b rest; do
    case "$kind" in
    user) prosodyctl --config "$CFG" register "$a" "$HOST" "$b" ;;
    friends) roster_add "$a" "$b"; roster_add "$b" "$a" ;;
    room)
        {
            printf 'return {\n\tjid = "%s@%s";\n\t_data = { persistent = true; public = true; history_length = 50; };\n' "$a" "$MUC"
            printf '\t_affiliation_data = {};\n\t_affiliations = {\n\t\t["%s@%s"] = "owner";\n' "$b" "$HOST"
            for m in $rest; do [ "$m" = "$b" ] || printf '\t\t["%s@%s"] = "member";\n' "$m" "$HOST"; done
            printf '\t};\n};\n'
        } > "$ROOMS/config/$(enc "$a").dat"
        PERSISTENT="$PERSISTENT\t[\"$a@$MUC\"] = true;\n" ;;
    esac
done < "$DIR/seed.txt"
for f in "$ROSTERS"/*.dat; do [ -f "$f" ] && printf '};\n' >> "$f"; done
printf "$PERSISTENT};\n" > "$ROOMS/persistent.dat"

# The daemon keeps no descriptor of the caller's open (a held lock file would stay held).
(
    for fd in $(ls /proc/$BASHPID/fd); do [ "$fd" -gt 2 ] && eval "exec $fd>&-"; done
    exec prosody --config "$CFG" -D
)
for i in $(seq 100); do
    (exec 3<>/dev/tcp/127.0.0.1/7073) 2>/dev/null && { echo "prosody on 127.0.0.1:7073 (log $DIR/prosody.log)"; exit 0; }
    sleep 0.1
done
echo "prosody did not start; see $DIR/prosody.log" >&2
exit 1
