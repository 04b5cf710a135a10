#!/usr/bin/env python3
"""Keeps left-out.txt true: compiles the tree (kotlinc, then javac) without Maven's slower passes.
  leftout.py check    compile the tree less the list; print each failing file and its first errors
  leftout.py shrink   take every file out of the list, then put back, with its reason, each file that
                      does not compile, until the rest compiles (the entries above "# Not compiling yet", built once or kept out by hand, stay)
Run from the checkout's root after `mvn -B -q compile` (AAR classes, aapt's R, the filtered tree)."""
import collections, os, re, subprocess, sys
ROOT = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
os.chdir(ROOT)
LIST, SRC, LATE, OUT = 'left-out.txt', 'app/target/src-main', 'app/target/src-late', 'app/target/leftout'
M2 = os.path.expanduser('~/.m2/repository')
ANDROID = f'{M2}/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar'
KOTLIN = '2.2.21'

def mvn_cp(pom, out):
    subprocess.run(['mvn', '-B', '-q', '-f', pom, 'dependency:build-classpath', f'-Dmdep.outputFile={os.path.abspath(out)}'], check=True)
    return [p for p in open(out).read().split(':') if p and not p.endswith('.aar')]

def classpaths():
    os.makedirs('app/target/leftout-cp', exist_ok=True)
    lib = mvn_cp('libs/pom.xml', 'app/target/leftout-cp/libs.txt')
    kc_pom = 'app/target/leftout-cp/pom.xml'
    open(kc_pom, 'w').write(f'<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>kc</artifactId><version>1</version><dependencies>'
        f'<dependency><groupId>org.jetbrains.kotlin</groupId><artifactId>kotlin-compiler-embeddable</artifactId><version>{KOTLIN}</version></dependency>'
        f'<dependency><groupId>org.jetbrains.kotlin</groupId><artifactId>kotlin-compose-compiler-plugin-embeddable</artifactId><version>{KOTLIN}</version></dependency></dependencies></project>')
    kc = mvn_cp(kc_pom, 'app/target/leftout-cp/kc.txt')
    return ['libs/target/classes'] + lib + [ANDROID], kc

def compile_tree(cp, kc):
    subprocess.run(['java', 'tools/FilterSources.java', 'src/main/java', LIST, SRC, LATE], check=True, stdout=subprocess.DEVNULL)
    plugin = [p for p in kc if 'compose-compiler' in p][0]
    kout, jout = OUT + '/kotlin', OUT + '/java'
    subprocess.run(['rm', '-rf', OUT]); os.makedirs(jout)
    hilt_stubs(OUT + '/hilt')
    dirs = [d for d in (SRC, LATE, 'stubs', 'app/target/generated-sources/aapt', 'src/di/kotlin', 'src/hilt/java', OUT + '/hilt') if os.path.isdir(d)]
    k = subprocess.run(['java', '-Xmx6g', '-Xss8m', '-cp', ':'.join(p for p in kc if p != plugin), 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler',
                        '-no-stdlib', '-no-reflect', '-jvm-target', '17', '-nowarn', f'-Xplugin={plugin}', '-cp', ':'.join(cp), '-d', kout] + dirs,
                       capture_output=True, text=True)
    errs = parse(k.stdout + k.stderr)
    if errs: return errs
    java = [os.path.join(d, f) for src in dirs for d, _, fs in os.walk(src) for f in fs if f.endswith('.java')]
    open(OUT + '/java-files.txt', 'w').write('\n'.join(java))
    j = subprocess.run(['javac', '-proc:none', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '--release', '17',
                        '-cp', ':'.join(cp + [kout]), '-d', jout, '@' + OUT + '/java-files.txt'], capture_output=True, text=True)
    return parse(j.stdout + j.stderr)

def hilt_stubs(out):
    """The Hilt_X bases that Hilt writes for the classes of src/hilt/java, as plain subclasses of their base."""
    for d, _, fs in os.walk('src/hilt/java'):
        for f in fs:
            t = open(os.path.join(d, f)).read()
            m = re.search(r'@(?:HiltAndroidApp|AndroidEntryPoint)\((\w+)\.class\)', t)
            pkg = re.search(r'package ([\w.]+);', t)
            if not m or not pkg: continue
            base = [i for i in re.findall(r'import ([\w.]+);', t) if i.endswith('.' + m.group(1))]
            os.makedirs(os.path.join(out, *pkg.group(1).split('.')), exist_ok=True)
            name = 'Hilt_' + f[:-5]
            open(os.path.join(out, *pkg.group(1).split('.'), name + '.java'), 'w').write(
                f'package {pkg.group(1)};\npublic abstract class {name} extends {base[0] if base else m.group(1)} {{\n'
                '  public Object generatedComponent() { return null; }\n}\n')

def parse(log):
    errs = collections.OrderedDict()
    for line in log.splitlines():
        m = re.match(r'^(?:e: )?(?:file://)?(?:' + re.escape(ROOT) + '/)?(?:' + SRC + '|' + LATE + r')/(\S+?\.(?:kt|java)):\d+:(?:\d+:)? error: (.*)', line.strip())
        if m: errs.setdefault(m.group(1), []).append(m.group(2))
        elif re.match(r'^(e: |error: |\S+\.(kt|java):\d+:(\d+:)? error: )', line): errs.setdefault('?', []).append(line.strip())
    return errs

def reason(msgs):
    unres = []
    for x in msgs:
        u = re.match(r"unresolved reference '([^']+)'|package (\S+) does not exist", x)
        if u and (u.group(1) or u.group(2)) and (u.group(1) or u.group(2)) not in unres: unres.append(u.group(1) or u.group(2))
    if unres: return 'missing: ' + ', '.join(unres[:4]) + (' …' if len(unres) > 4 else '')
    return re.sub(r'\s+', ' ', msgs[0])[:110]

MARK = '# class of the tree waits for that file).\n'
def read():
    head, tail = open(LIST).read().split(MARK)
    return head, [l for l in tail.splitlines() if l.strip()]
def write(head, entries):
    open(LIST, 'w').write(head + MARK + '\n'.join(sorted(set(entries))) + '\n')

if __name__ == '__main__':
    cp, kc = classpaths()
    if sys.argv[1] == 'check':
        errs = compile_tree(cp, kc)
        for f, ms in errs.items(): print(f + ':\n  ' + '\n  '.join(ms[:5]))
        print(f'{len(errs)} files with errors')
    elif sys.argv[1] == 'shrink':
        head, _ = read()
        entries = []
        for it in range(60):
            write(head, entries)
            errs = compile_tree(cp, kc)
            print(f'pass {it}: {len(errs)} files with errors', flush=True)
            if not errs: break
            if '?' in errs: sys.exit('cannot place: ' + errs['?'][0])
            entries += [f'{f}  # {reason(ms)}' for f, ms in errs.items()]
        print(f'{len(entries)} files left out')
