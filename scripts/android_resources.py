#!/usr/bin/env python3
"""Build step run by Maven in the initialize phase (see pom.xml).

Android's own build tools are not here, so this does their part: it puts every AAR's classes into
target/classes, runs Debian's aapt over the manifest and every AAR's res/ to make the R classes and
the resource apk, and writes Robolectric's test_config.properties pointing at both.
"""
import os
import re
import shutil
import subprocess
import zipfile
from pathlib import Path

base = Path(__file__).resolve().parent.parent
target = base / "target"
aars = sorted((target / "aars").glob("*.aar"))
classes = target / "classes"
unpacked = target / "aar-res"
r_sources = target / "generated-sources" / "r"
apk = target / "resources.apk"
manifest = base / "src" / "main" / "AndroidManifest.xml"
stamp = unpacked / "stamp"
framework = "/usr/share/android-framework-res/framework-res.apk"


def skipped(name):
    return (name.endswith("/") or name.startswith("META-INF/versions/") or name.endswith("module-info.class")
            or re.fullmatch(r"META-INF/[^/]+\.(SF|RSA|DSA)", name) is not None)


def extract_jar(jar):
    for entry in jar.namelist():
        if not skipped(entry):
            out = classes / entry
            out.parent.mkdir(parents=True, exist_ok=True)
            out.write_bytes(jar.read(entry))


def unpack(aar):
    """Puts the AAR's classes into target/classes and its res/, manifest and R.txt, with aapt v1's fixes, under aar-res."""
    folder = unpacked / aar.stem
    with zipfile.ZipFile(aar) as zf:
        for entry in zf.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                with zf.open(entry) as raw, zipfile.ZipFile(raw) as jar:
                    extract_jar(jar)
            elif entry.startswith("res/") or entry in ("AndroidManifest.xml", "R.txt"):
                if not entry.endswith("/"):
                    out = folder / entry
                    out.parent.mkdir(parents=True, exist_ok=True)
                    out.write_bytes(zf.read(entry))
    for values in (folder / "res").glob("values*/*.xml"):
        text = values.read_text(encoding="utf-8")
        fixed = re.sub(r"<id name=", '<item type="id" name=', text)
        fixed = fixed.replace('<attr name="android:lStar"/>', "")
        if fixed != text:
            values.write_text(fixed, encoding="utf-8")


def package_of(folder):
    r_txt = folder / "R.txt"
    if not r_txt.exists() or not r_txt.read_text().strip():
        return None
    return re.search(r'package="([^"]+)"', (folder / "AndroidManifest.xml").read_text()).group(1)


def main():
    names = "\n".join(aar.name for aar in aars)
    if not stamp.exists() or stamp.read_text() != names:
        shutil.rmtree(unpacked, ignore_errors=True)
        unpacked.mkdir(parents=True)
        for aar in aars:
            unpack(aar)
        stamp.write_text(names)
    folders = [unpacked / aar.stem for aar in aars]
    res_dirs = [f / "res" for f in folders if (f / "res").is_dir()]
    packages = sorted({p for p in map(package_of, folders) if p})

    shutil.rmtree(r_sources, ignore_errors=True)
    r_sources.mkdir(parents=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", str(manifest), "-I", framework, "-J", str(r_sources), "-F", str(apk),
               "--extra-packages", ":".join(packages)]
    if (base / "src" / "main" / "res").is_dir():
        command += ["-S", str(base / "src" / "main" / "res")]
    for res in res_dirs:
        command += ["-S", str(res)]
    subprocess.run(command, check=True)

    # androidx.core reads the styleable index of android:lStar, which aapt v1 cannot compile.
    core_r = r_sources / "androidx" / "core" / "R.java"
    text = core_r.read_text()
    index = re.search(r"int ColorStateListItem_lStar = (\d+);", text).group(1)
    core_r.write_text(text.replace("public static final int ColorStateListItem_lStar =",
                                   f"public static final int ColorStateListItem_android_lStar = {index};\n"
                                   "        public static final int ColorStateListItem_lStar =", 1))

    config = target / "generated-test-resources" / "robolectric" / "com" / "android" / "tools"
    config.mkdir(parents=True, exist_ok=True)
    (config / "test_config.properties").write_text(
        f"android_merged_manifest={manifest}\nandroid_resource_apk={apk}\nandroid_custom_package=com.velvofen.app\n")


main()
