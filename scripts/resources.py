#!/usr/bin/env python3
"""Builds the app's resources with Debian's aapt, as Maven's generate-sources step.

Unzips every aar that maven-dependency-plugin copied to target/aar, mends the libraries' resources
for aapt1 and the API 29 framework, writes R.java for the app and every library package, puts
android:lStar back into the generated R classes, packs target/resources.ap_ and
target/test-resources.ap_, puts the libraries' classes into target/classes and writes Robolectric's
test_config.properties. The R classes are compiled here, once a change of the resources, into
target/classes: they are large and many, and the compilers need not read them on every build.
"""
import glob, hashlib, os, re, shutil, subprocess, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
AARS = os.path.join(TARGET, 'aar')
UNPACKED = os.path.join(TARGET, 'aar-unpacked')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
APP_PACKAGES = ['com.example.config', 'com.example.other', 'com.comhub.onlinechat.android.video']
LSTAR = 0x01010647


def unpack(aar):
    folder = os.path.join(UNPACKED, os.path.basename(aar)[:-4])
    if os.path.isdir(folder) and os.path.getmtime(folder) >= os.path.getmtime(aar):
        return folder
    shutil.rmtree(folder, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(folder)
    mend_resources(os.path.join(folder, 'res'))
    return folder


def mend_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr name="android:lStar"\s*/>', '', text)
    text = re.sub(r'(<attr\b[^>]*name="android:[^"]+"[^>]*?)\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:[^"]+")', r'\1\2', text)

    def dedupe(match):
        seen, kept = set(), []
        for line in re.split(r'(?=<attr\b)', match.group(0)):
            name = re.match(r'<attr\b[^>]*name="([^"]+)"', line)
            if name and name.group(1) in seen:
                # Drop the repeated attr, with its body when it has one.
                line = re.sub(r'^<attr\b[^>]*/>|^<attr\b.*?</attr>', '', line, flags=re.S)
            elif name:
                seen.add(name.group(1))
            kept.append(line)
        return ''.join(kept)
    return re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe, text, flags=re.S)


def mend_resources(res):
    for path in glob.glob(os.path.join(res, '*', '*.xml')):
        kind = os.path.basename(os.path.dirname(path))
        with open(path, encoding='utf-8') as f:
            text = f.read()
        new = text
        if kind.startswith('values'):
            new = mend_values(text)
        elif kind.startswith('layout'):
            new = text.replace('"@id/', '"@+id/')
        new = re.sub(r'\s+android:lStar="[^"]*"', '', new)
        if new != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(new)


def package_of(manifest):
    with open(manifest, encoding='utf-8') as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def add_lstar(r_java):
    with open(r_java, encoding='utf-8') as f:
        text = f.read()
    array = re.search(r'(public static final int\[\] ColorStateListItem\s*=\s*\{)([^}]*)(\})', text)
    if not array or 'ColorStateListItem_android_lStar' in text:
        return
    ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', array.group(2))]
    at = sum(1 for x in ids if x < LSTAR)
    ids.insert(at, LSTAR)
    body = ', '.join('0x%08x' % x for x in ids)
    text = text[:array.start(2)] + ' ' + body + ' ' + text[array.end(2):]

    def shift(m):
        index = int(m.group(2))
        return '%s%d;' % (m.group(1), index + 1 if index >= at else index)
    text = re.sub(r'(public static (?:final )?int ColorStateListItem_\w+\s*=\s*)(\d+);', shift, text)
    text = text.replace('public static final int[] ColorStateListItem',
                        'public static final int ColorStateListItem_android_lStar = %d;\n'
                        '        public static final int[] ColorStateListItem' % at, 1)
    with open(r_java, 'w', encoding='utf-8') as f:
        f.write(text)


def aapt(manifest, apk, libraries, packages, r_dir=None):
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
           '-S', os.path.join(ROOT, 'src/main/res')]
    for lib in libraries:
        if os.path.isdir(os.path.join(lib, 'res')):
            cmd += ['-S', os.path.join(lib, 'res')]
    if os.path.isdir(os.path.join(ROOT, 'src/main/assets')):
        cmd += ['-A', os.path.join(ROOT, 'src/main/assets')]
    cmd += ['-I', FRAMEWORK, '-F', apk]
    if r_dir:
        cmd += ['-m', '-J', r_dir, '--extra-packages', ':'.join(packages)]
    subprocess.run(cmd, check=True)


def fingerprint(libraries):
    digest = hashlib.sha256()
    for top in [os.path.join(ROOT, 'src/main/res'), os.path.join(ROOT, 'src/main/assets'), MANIFEST,
                os.path.abspath(__file__)] + libraries:
        for path in sorted(glob.glob(top + '/**', recursive=True)) if os.path.isdir(top) else [top]:
            if os.path.isfile(path):
                digest.update(('%s %d %d\n' % (path, os.path.getsize(path), os.path.getmtime(path))).encode())
    return digest.hexdigest()


def compile_r(r_dir, classes):
    sources = glob.glob(os.path.join(r_dir, '**', 'R.java'), recursive=True)
    subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '--release', '17', '-d', classes] + sources,
                   check=True)


def main():
    os.makedirs(UNPACKED, exist_ok=True)
    libraries = [unpack(aar) for aar in sorted(glob.glob(os.path.join(AARS, '*.aar')))]
    classes = os.path.join(TARGET, 'classes')
    stamp = os.path.join(TARGET, 'resources.stamp')
    current = fingerprint(libraries)
    if os.path.isfile(stamp) and open(stamp).read() == current and \
            os.path.isfile(os.path.join(classes, package_of(MANIFEST).replace('.', '/'), 'R.class')):
        return
    packages = APP_PACKAGES + sorted({package_of(os.path.join(lib, 'AndroidManifest.xml'))
                                      for lib in libraries})
    r_dir = os.path.join(TARGET, 'generated-sources/r')
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    aapt(MANIFEST, os.path.join(TARGET, 'resources.ap_'), libraries, packages, r_dir)

    # The test manifest adds the activity that Compose's test rule starts.
    test_dir = os.path.join(TARGET, 'test-manifest')
    os.makedirs(test_dir, exist_ok=True)
    test_manifest = os.path.join(test_dir, 'AndroidManifest.xml')
    with open(MANIFEST, encoding='utf-8') as f:
        text = f.read()
    with open(test_manifest, 'w', encoding='utf-8') as f:
        f.write(text.replace('</application>',
                             '    <activity android:name="androidx.activity.ComponentActivity"/>\n'
                             '    </application>'))
    test_apk = os.path.join(TARGET, 'test-resources.ap_')
    aapt(test_manifest, test_apk, libraries, packages)
    for r_java in glob.glob(os.path.join(r_dir, '**', 'R.java'), recursive=True):
        add_lstar(r_java)

    os.makedirs(classes, exist_ok=True)
    compile_r(r_dir, classes)
    # The compilers inline R's ids: forget the compiler's record so that every class is rebuilt.
    shutil.rmtree(os.path.join(TARGET, 'maven-status'), ignore_errors=True)
    for lib in libraries:
        for jar in [os.path.join(lib, 'classes.jar')] + glob.glob(os.path.join(lib, 'libs', '*.jar')):
            if not os.path.isfile(jar):
                continue
            with zipfile.ZipFile(jar) as z:
                for name in z.namelist():
                    if name.startswith('META-INF/') and not name.endswith('.kotlin_module'):
                        continue
                    z.extract(name, classes)

    config = os.path.join(TARGET, 'test-classes/com/android/tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write('android_resource_apk=%s\n' % test_apk)
        f.write('android_merged_manifest=%s\n' % test_manifest)
        f.write('android_merged_assets=%s\n' % os.path.join(ROOT, 'src/main/assets'))
        f.write('android_custom_package=%s\n' % package_of(MANIFEST))
    with open(stamp, 'w') as f:
        f.write(current)


if __name__ == '__main__':
    main()
