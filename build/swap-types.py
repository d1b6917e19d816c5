#!/usr/bin/env python3
"""Swaps two resource type ids of the app package (0x7f) after an aapt v1 link.

aapt v1 aborts ("First type is not attr!") unless attr is type 1, but the given R.java has anim at 0x7f01 and
attr at another type. android-res.sh therefore links with those two type ids exchanged in public.xml, and this
script exchanges them back everywhere they occur: the type ids of resources.arsc (and the order of its type
names), every reference, attribute, bag parent and bag key in resources.arsc, the resource maps and typed values
of the compiled XML files in the apk, and the hex literals of the generated R.java files.

Usage: swap-types.py A B APK [R.java ...]     (A, B: type ids, e.g. 1 4)
"""
import re
import struct
import sys
import zipfile

A, B = int(sys.argv[1]), int(sys.argv[2])
APK, JAVA = sys.argv[3], sys.argv[4:]
REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute


def swap_id(v):
    if v >> 24 != 0x7f:
        return v
    t = (v >> 16) & 0xff
    if t == A:
        return (v & 0xff00ffff) | (B << 16)
    if t == B:
        return (v & 0xff00ffff) | (A << 16)
    return v


def fix_u32(buf, off):
    struct.pack_into('<I', buf, off, swap_id(struct.unpack_from('<I', buf, off)[0]))


def fix_value(buf, off):  # Res_value: size u16, res0 u8, dataType u8, data u32
    if buf[off + 3] in REF_TYPES:
        fix_u32(buf, off + 4)


def chunk(buf, off):
    return struct.unpack_from('<HHI', buf, off)  # type, headerSize, size


def fix_type(buf, off, hsize, size):
    t = buf[off + 8]
    buf[off + 8] = B if t == A else A if t == B else t
    flags = buf[off + 9]
    count, start = struct.unpack_from('<II', buf, off + 12)
    if flags & 0x03:  # sparse / offset16 entries: aapt v1 writes neither
        raise SystemExit('swap-types: sparse or offset16 type chunk not supported')
    for i in range(count):
        eo = struct.unpack_from('<I', buf, off + hsize + 4 * i)[0]
        if eo == 0xffffffff:
            continue
        e = off + start + eo
        esize, eflags = struct.unpack_from('<HH', buf, e)
        if eflags & 0x0001:  # complex: parent, count, then maps (name u32 + Res_value)
            fix_u32(buf, e + 8)
            n = struct.unpack_from('<I', buf, e + 12)[0]
            m = e + esize
            for _ in range(n):
                fix_u32(buf, m)
                fix_value(buf, m + 4)
                m += 12
        else:
            fix_value(buf, e + esize)


def fix_arsc(data):
    buf = bytearray(data)
    _, hsize, size = chunk(buf, 0)
    off = hsize
    while off < size:
        ctype, chsize, csize = chunk(buf, off)
        if ctype == 0x0200:  # package
            pid = struct.unpack_from('<I', buf, off + 8)[0]
            type_strings = struct.unpack_from('<I', buf, off + 268)[0]
            if pid == 0x7f:
                sp = off + type_strings  # swap the names of the two types in the type string pool
                _, sph, _ = chunk(buf, sp)
                idx = sp + sph
                oa, ob = idx + 4 * (A - 1), idx + 4 * (B - 1)
                va, vb = struct.unpack_from('<I', buf, oa)[0], struct.unpack_from('<I', buf, ob)[0]
                struct.pack_into('<I', buf, oa, vb)
                struct.pack_into('<I', buf, ob, va)
            p = off + chsize
            while p < off + csize:
                t, h, s = chunk(buf, p)
                if pid == 0x7f and t == 0x0202:  # type spec
                    buf[p + 8] = B if buf[p + 8] == A else A if buf[p + 8] == B else buf[p + 8]
                elif pid == 0x7f and t == 0x0201:  # type
                    fix_type(buf, p, h, s)
                p += s
        off += csize
    return bytes(buf)


def fix_xml(data):
    buf = bytearray(data)
    ctype, hsize, size = chunk(buf, 0)
    if ctype != 0x0003:
        return data
    off = hsize
    while off < size:
        t, h, s = chunk(buf, off)
        if t == 0x0180:  # resource map
            for p in range(off + h, off + s, 4):
                fix_u32(buf, p)
        elif t == 0x0102:  # start element: attrExt after the node header
            ext = off + h
            astart, asize, acount = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(acount):
                fix_value(buf, ext + astart + i * asize + 12)
        elif t == 0x0104:  # cdata: data u32 then Res_value
            fix_value(buf, off + h + 4)
        off += s
    return bytes(buf)


def main():
    with zipfile.ZipFile(APK) as z:
        entries = [(i, z.read(i.filename)) for i in z.infolist()]
    with zipfile.ZipFile(APK, 'w') as z:
        for info, data in entries:
            if info.filename == 'resources.arsc':
                data = fix_arsc(data)
            elif info.filename.endswith('.xml'):
                data = fix_xml(data)
            z.writestr(info, data)
    pat = re.compile(r'0x7f(%02x|%02x)([0-9a-f]{4})' % (A, B))
    for path in JAVA:
        src = open(path).read()
        out = pat.sub(lambda m: '0x7f%02x%s' % (B if int(m.group(1), 16) == A else A, m.group(2)), src)
        if out != src:
            open(path, 'w').write(out)


main()
