#!/usr/bin/env python3
"""Writes the <dependencies> of a libs module from resolve.py's output: every AAR and jar pinned,
no transitive dependencies (their Gradle-made POMs mislead Maven); Kotlin and coroutines come from the BOMs.
  resolve.py roots pins > resolved.txt; libs-pom.py resolved.txt > deps.xml"""
import re, sys
SKIP = re.compile(r'^(org\.json:|org\.jetbrains\.kotlin:|org\.jetbrains\.kotlinx:kotlinx-coroutines|com\.guardsquare:|org\.apache\.logging)')
for line in open(sys.argv[1]).read().split():
    g, a, v, kind = line.split(':')
    if kind not in ('aar', 'jar', 'bundle') or SKIP.match(g + ':' + a): continue
    t = '<type>aar</type>' if kind == 'aar' else ''
    print(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}'
          '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')
print('    <dependency><groupId>org.jetbrains.kotlin</groupId><artifactId>kotlin-stdlib</artifactId></dependency>')
print('    <dependency><groupId>org.jetbrains.kotlinx</groupId><artifactId>kotlinx-coroutines-android</artifactId></dependency>')
