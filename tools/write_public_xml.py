#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml from R.java.

The first commit's R.java is the app's R class (its final ids are compiled into
switch cases), so aapt must give every shipped resource the id R.java names:
public.xml pins each one, and ids.xml declares each pinned id of type id.

Usage (from the repository root, after adding or removing a resource):
    python3 tools/write_public_xml.py
Exits 1, writing nothing, if a shipped resource is missing from R.java.
Then lists the names that the Java code, the manifest or the resources refer
to and that src/main/res does not ship.
"""
import os
import re
import sys

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
RES = os.path.join(ROOT, 'src', 'main', 'res')
JAVA = os.path.join(ROOT, 'src', 'main', 'java')
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
R_JAVA = os.path.join(JAVA, 'com', 'peldevik', 'seebaby', 'playVideo', 'R.java')
GENERATED = ('public.xml', 'ids.xml')
# value elements -> resource type
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style',
              'array': 'array', 'string-array': 'array', 'integer-array': 'array',
              'bool': 'bool', 'integer': 'integer', 'plurals': 'plurals'}


def read_r():
	"""Returns [(type, [(name, id), ...]), ...] in R.java's order."""
	r = []
	for block in re.finditer(r'static final class (\w+) \{(.*?)\}', open(R_JAVA).read(), re.S):
		r.append((block.group(1), re.findall(r'int (\w+)=(0x[0-9a-fA-F]+);', block.group(2))))
	return r


def read(path):
	with open(path, encoding='utf-8') as f:
		return f.read()


def shipped_resources():
	"""Returns {type: set(names)} of what src/main/res ships, ids included."""
	found = {}
	for d in sorted(os.listdir(RES)):
		folder = os.path.join(RES, d)
		rtype = d.split('-')[0]
		for f in sorted(os.listdir(folder)):
			path = os.path.join(folder, f)
			if not f.endswith(('.xml', '.png', '.jpg', '.9.png')):
				continue
			text = read(path) if f.endswith('.xml') else ''
			if rtype == 'values':
				if f in GENERATED:
					continue
				for tag, name in re.findall(r'<([\w-]+)\s[^>]*?name="([\w.]+)"', text):
					if tag in VALUE_TAGS:
						found.setdefault(VALUE_TAGS[tag], set()).add(name.replace('.', '_'))
				for t, name in re.findall(r'<item\s+type="(\w+)"\s+name="(\w+)"', text):
					found.setdefault(t, set()).add(name)
			else:
				found.setdefault(rtype, set()).add(f.split('.')[0])
			for name in re.findall(r'@\+id/(\w+)', text):
				found.setdefault('id', set()).add(name)
	return found


def referenced():
	"""Returns {(type, name): set(where)} of names the code, manifest and resources look up."""
	refs = {}

	def add(t, n, where):
		refs.setdefault((t, n), set()).add(where)
	for root, dirs, files in os.walk(JAVA):
		for f in files:
			if not f.endswith('.java') or f == 'R.java':
				continue
			text = read(os.path.join(root, f))
			for t, n in re.findall(r'\bR\.(\w+)\.(\w+)', text):
				add(t, n, f)
			for t, n in re.findall(r'findIdByResName\(\s*[^,()]+,\s*"(\w+)"\s*,\s*"(\w+)"', text):
				add(t, n, f)
			# string names handed to the helpers (isText false), not literal texts
			for n in re.findall(r'\b(?:showTip|showDialog)\(\s*[\w.]+\s*,\s*"(\w+)"\s*,\s*false', text):
				add('string', n, f)
			for n in re.findall(r'\bshowProgressDialog\(\s*(?:[\w.]+\s*,\s*)?"(\w+)"\s*\)', text):
				add('string', n, f)
	paths = [MANIFEST]
	for root, dirs, files in os.walk(RES):
		paths += [os.path.join(root, f) for f in files
		          if f.endswith('.xml') and f not in GENERATED]
	for p in paths:
		for t, n in re.findall(r'@(?!android:)(\w+)/([\w.]+)', read(p)):
			if t != '+id':
				add(t, n.replace('.', '_'), os.path.relpath(p, ROOT))
	return refs


def main():
	r = read_r()
	known = {t: dict(entries) for t, entries in r}
	shipped = shipped_resources()
	bad = sorted((t, n) for t, names in shipped.items() for n in names
	             if n not in known.get(t, {}))
	if bad:
		for t, n in bad:
			print('ERROR: %s/%s is shipped but R.java has no R.%s.%s' % (t, n, t, n), file=sys.stderr)
		sys.exit(1)

	public = ['<?xml version="1.0" encoding="utf-8"?>',
	          '<!-- Written by tools/write_public_xml.py: every shipped resource at R.java\'s id. -->',
	          '<resources>']
	ids = ['<?xml version="1.0" encoding="utf-8"?>',
	       '<!-- Written by tools/write_public_xml.py: the ids that public.xml pins. -->',
	       '<resources>']
	count = 0
	for t, entries in r:
		for name, rid in entries:
			if name in shipped.get(t, ()):
				public.append('    <public type="%s" name="%s" id="%s"/>' % (t, name, rid))
				count += 1
				if t == 'id':
					ids.append('    <item type="id" name="%s"/>' % name)
	for lines, f in ((public, 'public.xml'), (ids, 'ids.xml')):
		lines.append('</resources>')
		with open(os.path.join(RES, 'values', f), 'w', encoding='utf-8') as out:
			out.write('\n'.join(lines) + '\n')
	print('public.xml: %d resources pinned; ids.xml: %d ids' % (count, len(ids) - 4))

	refs = referenced()
	missing = sorted(k for k in refs if k[1] not in shipped.get(k[0], ()))
	for t, n in missing:
		note = '' if n in known.get(t, {}) else '  (not in R.java either)'
		print('not shipped: %s/%s  <- %s%s' % (t, n, ', '.join(sorted(refs[(t, n)])), note))


if __name__ == '__main__':
	main()
