#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) from the project's base directory.
# Links every .java/.kt file under src/main/java whose relative path matches no line of the first
# argument (one bash glob a line, blank lines ignored, '*' also crosses '/') into
# target/generated-sources/included, the source root that Kotlin and javac compile.
set -euo pipefail
SRC=src/main/java
OUT=target/generated-sources/included
mapfile -t GLOBS < <(printf '%s\n' "${1:-}" | sed -e 's/^[[:space:]]*//' -e 's/[[:space:]]*$//' | grep -v '^$' || true)
rm -rf "$OUT"
mkdir -p "$OUT"
in=0 out=0
while IFS= read -r -d '' f; do
  rel=${f#"$SRC"/}
  keep=1
  for g in ${GLOBS[@]+"${GLOBS[@]}"}; do
    # shellcheck disable=SC2053
    if [[ $rel == $g ]]; then keep=0; break; fi
  done
  if [ $keep = 1 ]; then
    mkdir -p "$OUT/$(dirname "$rel")"
    ln -s "$PWD/$f" "$OUT/$rel"
    in=$((in + 1))
  else
    out=$((out + 1))
  fi
done < <(find "$SRC" \( -name '*.java' -o -name '*.kt' \) -print0 | sort -z)
echo "sources.sh: $in files in the build, $out left out"
