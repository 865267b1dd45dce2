#!/usr/bin/env python3
"""Android steps of the Maven build (run in generate-sources by exec-maven-plugin).

1. Puts the classes of each resolved AAR on Maven's class paths (target/classes, or
   target/test-classes for test-only AARs).
2. Fills target/build-sources with src/main/java less the files named in build/out-list.txt.
3. Links src/main/res with the AARs' resources using Debian's aapt 1 into
   target/resources.ap_ (read by Robolectric) and writes the R classes of the app's
   packages and of each library package into target/generated-sources/r.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

base = sys.argv[1]
app_package = sys.argv[2]
# Packages of the project's own code that import an R class of the app.
OWN_R_PACKAGES = [app_package, "app", "com.welbemex.mapspeople", "tordelor", "common", "res"]
target = os.path.join(base, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def read_list(name):
    path = os.path.join(target, name)
    if not os.path.exists(path):
        return []
    text = open(path).read().strip()
    return [p for p in text.split(os.pathsep) if p]


def extract_jar(jar, out_dir, tag):
    with zipfile.ZipFile(jar) as z:
        for info in z.infolist():
            name = info.filename
            if info.is_dir():
                continue
            if name.startswith("META-INF/") and name.endswith(".kotlin_module"):
                name = name[:-len(".kotlin_module")] + "-" + tag + ".kotlin_module"
            elif name.startswith("META-INF/") and not name.startswith("META-INF/services/"):
                continue
            dest = os.path.join(out_dir, name)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            with z.open(info) as src, open(dest, "wb") as dst:
                shutil.copyfileobj(src, dst)


def unpack_aars():
    main = read_list("aars-main.txt")
    test = [a for a in read_list("aars-test.txt") if a not in main]
    libs = []
    for aar, out in [(a, "classes") for a in main] + [(a, "test-classes") for a in test]:
        tag = os.path.basename(aar)[:-4]
        unpacked = os.path.join(target, "aars", tag)
        if not os.path.isdir(unpacked):
            with zipfile.ZipFile(aar) as z:
                z.extractall(unpacked)
        out_dir = os.path.join(target, out)
        os.makedirs(out_dir, exist_ok=True)
        jars = [os.path.join(unpacked, "classes.jar")]
        libdir = os.path.join(unpacked, "libs")
        if os.path.isdir(libdir):
            jars += [os.path.join(libdir, j) for j in sorted(os.listdir(libdir)) if j.endswith(".jar")]
        for i, jar in enumerate(jars):
            if os.path.exists(jar):
                extract_jar(jar, out_dir, "%s-%d" % (tag, i))
        if out == "classes":
            libs.append(unpacked)
    return libs


def fill_sources():
    src = os.path.join(base, "src", "main", "java")
    dest = os.path.join(target, "build-sources")
    out = set()
    for line in open(os.path.join(base, "build", "out-list.txt")):
        line = line.strip()
        if line and not line.startswith("#"):
            out.add(line.split()[0])
    if os.path.isdir(dest):
        shutil.rmtree(dest)
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), src)
            if rel in out or not f.endswith((".java", ".kt")):
                continue
            os.makedirs(os.path.join(dest, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(root, f), os.path.join(dest, rel))


LSTAR = re.compile(r'\s*<item name="android:lStar">[^<]*</item>|\s*<attr name="android:lStar"\s*/>')
FORMAT_ON_ANDROID_ATTR = re.compile(r'<attr (?:format="[^"]*" )?name="(android:[A-Za-z]+)"(?: format="[^"]*")?')
ID_SHORTHAND = re.compile(r'<id name="([^"]+)"\s*/>')
MACRO = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>')
PERCENT_DIMEN = re.compile(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>')
VERSION_DIR = re.compile(r'-v(\d+)(-|$)')


def clean_res(res, dest):
    """Copies a library's res folder in a form that aapt 1 (API 29) reads."""
    macros = {}
    for root, _, files in os.walk(res):
        for f in files:
            if f.endswith(".xml"):
                for m in MACRO.finditer(open(os.path.join(root, f), encoding="utf-8").read()):
                    macros[m.group(1)] = m.group(2).strip()
    for d in os.listdir(res):
        m = VERSION_DIR.search(d)
        if m and int(m.group(1)) > 29:
            continue
        os.makedirs(os.path.join(dest, d), exist_ok=True)
        for f in os.listdir(os.path.join(res, d)):
            path = os.path.join(res, d, f)
            if not f.endswith(".xml"):
                shutil.copy2(path, os.path.join(dest, d, f))
                continue
            text = open(path, encoding="utf-8").read()
            text = LSTAR.sub("", text)
            text = FORMAT_ON_ANDROID_ATTR.sub(r'<attr name="\1"', text)
            text = ID_SHORTHAND.sub(r'<item type="id" name="\1"/>', text)
            text = PERCENT_DIMEN.sub(r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
            if d.startswith("layout"):
                text = text.replace('"@id/', '"@+id/')
            text = MACRO.sub("", text)
            for name, value in macros.items():
                text = text.replace("@macro/" + name, value)
            open(os.path.join(dest, d, f), "w", encoding="utf-8").write(text)


def lib_package(unpacked):
    manifest = open(os.path.join(unpacked, "AndroidManifest.xml"), encoding="utf-8").read()
    return re.search(r'package="([^"]+)"', manifest).group(1)


def parse_symbols(path):
    symbols = {}
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(package, symbols, names, final, gen):
    types = {}
    for (rtype, name) in names:
        types.setdefault(rtype, []).append(name)
    mod = "public static final " if final else "public static "
    out = ["package %s;" % package, "", "public final class R {"]
    for rtype in sorted(types):
        out.append("  public static final class %s {" % rtype)
        for name in sorted(types[rtype]):
            jtype, value = symbols[(rtype, name)]
            out.append("    %s%s %s = %s;" % (mod, jtype, name, value))
        out.append("  }")
    out.append("}")
    path = os.path.join(gen, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write("\n".join(out) + "\n")


def link_resources(libs):
    gen = os.path.join(target, "generated-sources", "r")
    symdir = os.path.join(target, "r-symbols")
    for d in (gen, symdir):
        if os.path.isdir(d):
            shutil.rmtree(d)
        os.makedirs(d)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"),
           "-I", FRAMEWORK, "--custom-package", app_package, "-J", gen,
           "--output-text-symbols", symdir, "-F", os.path.join(target, "resources.ap_")]
    own_res = os.path.join(base, "src", "main", "res")
    if os.path.isdir(own_res):
        cmd += ["-S", own_res]
    packages = []
    for unpacked in libs:
        res = os.path.join(unpacked, "res")
        if os.path.isdir(res) and os.listdir(res):
            clean = os.path.join(unpacked, "res-clean")
            if not os.path.isdir(clean):
                clean_res(res, clean)
            cmd += ["-S", clean]
        packages.append((lib_package(unpacked), os.path.join(unpacked, "R.txt")))
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.run(cmd, check=True)
    symbols = parse_symbols(os.path.join(symdir, "R.txt"))
    for package in OWN_R_PACKAGES:
        write_r(package, symbols, list(symbols), True, gen)
    done = set(OWN_R_PACKAGES)
    for package, rtxt in packages:
        if package in done or not os.path.exists(rtxt):
            continue
        done.add(package)
        names = []
        for key in parse_symbols(rtxt):
            if key not in symbols and "_android_lStar" in key[1]:
                symbols[key] = symbols.get((key[0], key[1].replace("_android_lStar", "_lStar")))
            if symbols.get(key):
                names.append(key)
        write_r(package, symbols, names, False, gen)


libs = unpack_aars()
fill_sources()
link_resources(libs)
