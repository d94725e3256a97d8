#!/usr/bin/env python3
"""The Android build steps that Maven has no plugin for; the pom runs this in generate-sources,
after copying the AARs into target/aars/{main,test}.

- Unpacks each AAR's classes.jar and libs/*.jar into target/classes (test AARs: target/test-classes).
- Compiles src/main/res and the AARs' resources with Debian's aapt v1 against framework-res.apk
  into target/resources.ap_ and one R class per library package; the app's own R stays the
  checked-in src/main/java/com/example/R.java, whose ids res/values/public.xml pins.
- Writes the test_config.properties that Robolectric reads.
"""
import io
import pathlib
import re
import shutil
import subprocess
import sys
import zipfile

BASE = pathlib.Path(__file__).resolve().parent
TARGET = BASE / "target"
MANIFEST = BASE / "src/main/AndroidManifest.xml"
APP_R = BASE / "src/main/java/com/example/R.java"
FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"
GENERATED = TARGET / "generated-sources/aapt"
RESOURCES_APK = TARGET / "resources.ap_"

# aapt v1 knows the framework attributes up to API 29 only.
NEWER_ATTRIBUTES = re.compile(r'\s+android:(?:lStar|dataExtractionRules|enableOnBackInvokedCallback)="[^"]*"')
NEWER_ATTR_DECLARATIONS = re.compile(r'<attr name="android:lStar"\s*/>')
AAPT2_IDS = re.compile(r'<id name="([^"]+)"\s*/>')


def unpack_classes(aar, destination):
    for name in aar.namelist():
        if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
            with zipfile.ZipFile(io.BytesIO(aar.read(name))) as jar:
                jar.extractall(destination)


def copy_resources(aar, destination):
    """Copies an AAR's res/ for aapt v1 and returns its package, or None if it has no resources."""
    if "R.txt" not in aar.namelist() or not aar.read("R.txt").strip():
        return None
    for name in aar.namelist():
        if not name.startswith("res/") or name.endswith("/"):
            continue
        path = destination / name
        path.parent.mkdir(parents=True, exist_ok=True)
        data = aar.read(name)
        if name.endswith(".xml"):
            text = data.decode("utf-8")
            text = AAPT2_IDS.sub(r'<item name="\1" type="id"/>', text)
            text = NEWER_ATTR_DECLARATIONS.sub("", NEWER_ATTRIBUTES.sub("", text))
            data = text.encode("utf-8")
        path.write_bytes(data)
    manifest = aar.read("AndroidManifest.xml").decode("utf-8")
    return re.search(r'package="([^"]+)"', manifest).group(1)


def r_fields(text):
    """(type, name) -> id of each int field in an R.java."""
    fields = {}
    for kind, body in re.findall(r"class (\w+) \{(.*?)(?=class |\Z)", text, re.S):
        for name, value in re.findall(r"static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", body):
            fields[(kind, name)] = int(value, 0)
    return fields


def check_app_r(generated):
    """The checked-in R.java stays as it is: fail if aapt gave one of its resources another id."""
    given = r_fields(APP_R.read_text())
    made = r_fields(generated.read_text())
    wrong = sorted(f"{kind}.{name}" for (kind, name), value in given.items() if made.get((kind, name), value) != value)
    if wrong:
        sys.exit(f"aapt ids differ from src/main/java/com/example/R.java for: {', '.join(wrong)}")
    generated.unlink()


def add_android_lstar(r_java):
    """androidx.core reads <Styleable>_android_lStar, which was stripped for aapt v1."""
    text = r_java.read_text()
    for styleable, index in re.findall(r"public static final int (\w+)_lStar\s*=\s*(\d+);", text):
        if f"{styleable}_android_lStar" not in text:
            text = text.replace(f"int {styleable}_lStar",
                                f"int {styleable}_android_lStar = {index};\n    public static final int {styleable}_lStar", 1)
    r_java.write_text(text)


def main():
    resource_dirs = [BASE / "src/main/res"]
    packages = []
    shutil.rmtree(TARGET / "aar-res", ignore_errors=True)
    shutil.rmtree(GENERATED, ignore_errors=True)
    for scope, classes in (("main", TARGET / "classes"), ("test", TARGET / "test-classes")):
        for path in sorted((TARGET / "aars" / scope).glob("*.aar")):
            with zipfile.ZipFile(path) as aar:
                unpack_classes(aar, classes)
                if scope == "main":
                    res_copy = TARGET / "aar-res" / path.stem
                    package = copy_resources(aar, res_copy)
                    if package and (res_copy / "res").is_dir():
                        resource_dirs.append(res_copy / "res")
                        packages.append(package)

    manifest_copy = TARGET / "AndroidManifest.xml"
    manifest_copy.write_text(NEWER_ATTRIBUTES.sub("", MANIFEST.read_text()))
    GENERATED.mkdir(parents=True, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", str(manifest_copy),
               "-I", FRAMEWORK_RES, "-J", str(GENERATED), "-F", str(RESOURCES_APK),
               "--extra-packages", ":".join(packages)]
    for directory in resource_dirs:
        command += ["-S", str(directory)]
    subprocess.run(command, check=True)

    check_app_r(GENERATED / "com/example/R.java")
    for r_java in GENERATED.rglob("R.java"):
        add_android_lstar(r_java)

    config = TARGET / "test-classes/com/android/tools/test_config.properties"
    config.parent.mkdir(parents=True, exist_ok=True)
    config.write_text(f"android_merged_manifest={MANIFEST}\n"
                      f"android_resource_apk={RESOURCES_APK}\n"
                      "android_custom_package=com.example\n")


if __name__ == "__main__":
    main()
