#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase initialize): copies src/main/java into BUILD_DIR/included-src,
# leaving out the files and folders named in EXCLUDES (paths under src/main/java, one per line or
# space-separated; a folder leaves out all it holds). Java and Kotlin compile from that copy.
# Usage: tools/sources.sh BASEDIR BUILD_DIR "EXCLUDES"
set -euo pipefail
src=$1/src/main/java
dst=$2/included-src
rm -rf "$dst"
mkdir -p "$dst"
(cd "$src" && find . -type f \( -name '*.java' -o -name '*.kt' \)) | sed 's#^\./##' | sort > "$2/all-sources.txt"
tr ' ' '\n' <<<"${3:-}" | sed -e 's/^[[:space:]]*//' -e 's/[[:space:]]*$//' -e '/^$/d' -e 's#/$##' > "$2/excludes.txt"
while IFS= read -r f; do
  skip=
  while IFS= read -r e; do
    if [ "$f" = "$e" ] || [[ "$f" == "$e"/* ]]; then skip=1; break; fi
  done < "$2/excludes.txt"
  [ -n "$skip" ] && continue
  mkdir -p "$dst/$(dirname "$f")"
  cp "$src/$f" "$dst/$f"
done < "$2/all-sources.txt"
