#!/usr/bin/env bash
# Whole-tree compile report: compiles every source of src/main/java and stubs/java (the pom's excludes
# ignored) against the build's class path and generated R, and prints the compile errors per folder and in all.
# Usage: bash build/report.sh [-v]   (-v also lists the errors per file). It never fails the caller.
cd "$(dirname "$0")/.."
if [ ! -f target/cp.txt ] || [ ! -d target/aar-classes ] || [ pom.xml -nt target/cp.txt ]; then
  mkdir -p target
  mvn -q -B generate-sources dependency:build-classpath -Dmdep.outputFile=target/cp.txt \
    -DincludeScope=compile > target/report-mvn.log 2>&1 || { cat target/report-mvn.log; exit 0; }
else
  bash build/android.sh > target/report-aapt.log 2>&1 || { cat target/report-aapt.log; echo "aapt failed"; exit 0; }
fi
out=$(mktemp -d /tmp/report.XXXXXX)
find src/main/java stubs/java target/generated-sources/r -name '*.java' 2>/dev/null > "$out/sources.txt"
javac -nowarn -Xmaxerrs 100000 -proc:none -encoding UTF-8 --release 17 -d "$out/classes" \
  -cp "target/aar-classes:$(cat target/cp.txt)" @"$out/sources.txt" > "$out/javac.log" 2>&1
rm -rf "$out/classes"
grep -E '^[^ ].*\.java:[0-9]+: error:' "$out/javac.log" | sed -E 's#^(src/main/java/|stubs/java/)?##; s#\.java:[0-9]+: error:.*#.java#' > "$out/errors.txt"
echo "compile errors per folder:"
awk -F/ '{ n = (NF > 5 ? 4 : NF - 1); d = $1; for (i = 2; i <= n; i++) d = d "/" $i; c[d]++ } END { for (d in c) printf "%7d  %s\n", c[d], d }' "$out/errors.txt" | sort -k2
if [ "${1:-}" = "-v" ]; then echo "per file:"; sort "$out/errors.txt" | uniq -c | sort -rn; fi
printf "%7d  in all (%d files with errors; log: %s)\n" "$(wc -l < "$out/errors.txt")" "$(sort -u "$out/errors.txt" | wc -l)" "$out/javac.log"
