#!/usr/bin/env python3
"""Writes a placeholder image: one solid shape (disc unless named: square, diamond, triangle, left, plus,
cross) of the given colour on a transparent square PNG.
Usage: tools/placeholder.py res/drawable/ic_x.png RRGGBB [size] [shape]"""
import os, struct, sys, zlib

path, colour = sys.argv[1], bytes.fromhex(sys.argv[2])
size = int(sys.argv[3]) if len(sys.argv) > 3 else 48
shape = sys.argv[4] if len(sys.argv) > 4 else "disc"
r = size / 2.0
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
for y in range(size):
    row = b"\x00"
    for x in range(size):
        inside = SHAPES[shape](x + 0.5 - r, y + 0.5 - r)
        row += colour + (b"\xff" if inside else b"\x00")
    rows.append(row)

def chunk(kind, data):
    return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)

os.makedirs(os.path.dirname(path) or ".", exist_ok=True)
with open(path, "wb") as f:
    f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(b"".join(rows), 9)) + chunk(b"IEND", b""))
