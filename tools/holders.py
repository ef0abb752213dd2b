#!/usr/bin/env python3
"""Writes the resource-id holders of package app.im (IdRes, StringRes, ...) with the names that the
built code (src/main/java) reads, each `= R.<type>.<name>`, and lists the names that have no
resource under src/main/res yet. Run from the project's root after adding code."""
import os, re, glob

HOLDERS = {"IdRes": "id", "IdRes2": "id", "ViewIds": "id", "StringRes": "string", "Strings": "string",
           "ColorRes": "color", "DimenRes": "dimen", "DrawableRes": "drawable", "StyleRes": "style",
           "LayoutRes": "layout"}
code = ""
for f in glob.glob("src/main/java/**/*.*", recursive=True):
    if f.endswith((".java", ".kt")) and not re.search(r"app/im/(%s)\.java$" % "|".join(HOLDERS), f):
        code += open(f, encoding="utf-8").read()

res = {"id": set(), "string": set(), "color": set(), "dimen": set(), "drawable": set(), "style": set(),
       "layout": set()}
for f in glob.glob("src/main/res/**/*.xml", recursive=True):
    text = open(f, encoding="utf-8").read()
    res["id"].update(re.findall(r'@\+id/(\w+)', text))
    for t in ("string", "color", "dimen", "style"):
        res[t].update(n.replace(".", "_") for n in re.findall(r'<%s name="([\w.]+)"' % t, text))
    res["string"].update(re.findall(r'<plurals name="(\w+)"', text))
for f in glob.glob("src/main/res/*/*"):
    kind = os.path.basename(os.path.dirname(f)).split("-")[0]
    if kind in ("layout", "drawable"):
        res[kind].add(os.path.basename(f).split(".")[0])

missing = []
for holder, rtype in HOLDERS.items():
    path = "src/main/java/app/im/%s.java" % holder
    names = sorted(set(re.findall(r'\b%s\s*\.\s*(\w+)' % holder, code)))
    if not names:
        if os.path.exists(path):
            os.remove(path)
        continue
    with open(path, "w") as out:
        out.write("package app.im;\n\npublic final class %s {\n" % holder)
        for n in names:
            out.write("    public static final int %s = R.%s.%s;\n" % (n, rtype, n))
        out.write("}\n")
    missing += ["%s.%s" % (rtype, n) for n in names if n not in res[rtype]]
print("\n".join(missing) if missing else "every name has a resource")
