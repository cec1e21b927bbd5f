#!/usr/bin/env bash
# Copies src/main/java into target/main-java, less the first-commit sources named in
# not-compiled.txt (paths under src/main/java; a folder stands for all below it).
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
out="$here/target/main-java"
rm -rf "$out"
mkdir -p "$out"
cp -r "$here/../src/main/java/." "$out/"
grep -v '^\s*#' "$here/not-compiled.txt" | while read -r path; do
  [ -n "$path" ] && rm -rf "${out:?}/$path"
done
exit 0
