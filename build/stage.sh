#!/usr/bin/env bash
# Staging while the tree does not compile as a whole: copies src/main/java with stubs/java into <build dir>/staged,
# and src/test/java with stubs/server/java into <build dir>/staged-test, without the files listed in
# build/staging/*.txt (one path a line, relative to the project's root; # starts a comment).
# A second argument names lists to leave out (a pattern), so that their files are compiled in that build.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$(realpath -m "${1:-target}")
skip=${2:-none}
rm -rf "$t/staged" "$t/staged-test" && mkdir -p "$t/staged" "$t/staged-test"
for f in build/staging/*.txt; do case $f in $skip) ;; *) cat "$f" ;; esac; done | sed 's/#.*//;s/[[:space:]]*$//' | grep -v '^$' > "$t/staging-excluded" || true
copy() { # copy <to> <dir>...
  local to=$1; shift
  for d in "$@"; do [ -d "$d" ] || continue
    { find "$d" -type f \( -name '*.java' -o -name '*.kt' \) | grep -vxF -f "$t/staging-excluded" || true; } | sed "s|^$d/||" | (cd "$d" && tar -cf - -T -) | tar -C "$to" -xf -
  done
}
copy "$t/staged" src/main/java stubs/java
copy "$t/staged-test" src/test/java stubs/server/java
