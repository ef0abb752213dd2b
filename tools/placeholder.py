#!/usr/bin/env python3
"""Writes a placeholder image: one solid shape (disc unless named: square, diamond, triangle, left, plus,
cross) of the given colour on a transparent PNG, square or WxH (the shape stretched across). A word, where
given, is written on the shape by ImageMagick's convert in DejaVu Sans Bold, black or white as reads on the
colour, edged in the shape's colour where it runs past the shape's edge.
Usage: tools/placeholder.py res/drawable/ic_x.png RRGGBB [size|WxH] [shape] [word]"""
import os, struct, subprocess, sys, zlib

path, colour = sys.argv[1], bytes.fromhex(sys.argv[2])
size = sys.argv[3] if len(sys.argv) > 3 else "48"
width, height = (int(n) for n in (size.split("x") if "x" in size else (size, size)))
shape = sys.argv[4] if len(sys.argv) > 4 else "disc"
word = sys.argv[5] if len(sys.argv) > 5 else None
r = height / 2.0
SHAPES = {
    "disc": lambda dx, dy: dx * dx + dy * dy <= (r - 1) ** 2,
    "square": lambda dx, dy: max(abs(dx), abs(dy)) <= r * 0.7,
    "diamond": lambda dx, dy: abs(dx) + abs(dy) <= r - 1,
    "triangle": lambda dx, dy: abs(dy) <= r * 0.8 and abs(dx) <= (dy + r * 0.8) / 2,
    "left": lambda dx, dy: abs(dx) <= r * 0.8 and abs(dy) <= (dx + r * 0.8) / 2,
    "plus": lambda dx, dy: min(abs(dx), abs(dy)) <= r * 0.2 and max(abs(dx), abs(dy)) <= r * 0.8,
    "cross": lambda dx, dy: abs(abs(dx) - abs(dy)) <= r * 0.28 and max(abs(dx), abs(dy)) <= r * 0.7,
}
rows = []
for y in range(height):
    row = b"\x00"
    for x in range(width):
        inside = SHAPES[shape]((x + 0.5 - width / 2.0) * height / width, y + 0.5 - r)
        row += colour + (b"\xff" if inside else b"\x00")
    rows.append(row)

def chunk(kind, data):
    return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)

os.makedirs(os.path.dirname(path) or ".", exist_ok=True)
with open(path, "wb") as f:
    f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(b"".join(rows), 9)) + chunk(b"IEND", b""))
if word:
    font, light = "DejaVu-Sans-Bold", colour[0] * 299 + colour[1] * 587 + colour[2] * 114 > 140000
    points = int(height * 0.5)
    while points > 8 and int(subprocess.check_output(["convert", "-font", font, "-pointsize", str(points),
                                                      "label:" + word, "-format", "%w", "info:"])) > width * 0.92:
        points -= 1
    edge = "#" + sys.argv[2]
    subprocess.check_call(["convert", path, "-font", font, "-pointsize", str(points), "-gravity", "center",
                           "-stroke", edge, "-strokewidth", "3", "-annotate", "+0+0", word, "-stroke", "none",
                           "-fill", "black" if light else "white", "-annotate", "+0+0", word,
                           "-define", "png:exclude-chunks=date,time", path])
