#!/usr/bin/env python3
"""Copy AAR res dirs and patch aapt2-only constructs so Debian's aapt (v1) can link them.
usage: patch_res.py OUTDIR EXTRACTED_AAR_DIR..."""
import sys, os, re, shutil
out=sys.argv[1]; srcs=sys.argv[2:]
macros={}
FW=set(open(os.environ['FW_ATTRS']).read().split())  # framework attr names of API 29, made by prepare.sh
UNKNOWN=set()
def _ren(m):
    if m.group(1) in FW: return m.group(0)
    UNKNOWN.add(m.group(1)); return '<attr name="android_%s"/>' % m.group(1)
def drop_unknown_android_attrs(t):
    # keep the R.styleable field name (Styleable_android_X) that library code reads, by renaming
    # the newer-than-API-29 framework attr to a local attr android_X declared once in compat/res
    t=re.sub(r'<attr\s+name="android:([A-Za-z0-9_]+)"\s*/>',_ren,t)
    t=re.sub(r'<item\s+name="android:([A-Za-z0-9_]+)"\s*>.*?</item>',lambda m:m.group(0) if m.group(1) in FW else '',t,flags=re.S)
    return t
for s in srcs:
    for root,_,files in os.walk(os.path.join(s,'res')):
        for f in files:
            if f.endswith('.xml') and os.path.basename(root).startswith('values'):
                t=open(os.path.join(root,f),encoding='utf-8').read()
                for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>',t,re.S):
                    macros[m.group(1)]=m.group(2).strip()
def subst_macros(t):
    for _ in range(5):
        t2=re.sub(r'@macro/([A-Za-z0-9_.]+)',lambda m:macros.get(m.group(1),m.group(0)),t)
        if t2==t: break
        t=t2
    return t
for s in srcs:
    name=os.path.basename(s.rstrip('/'))
    dst=os.path.join(out,name,'res')
    if os.path.exists(dst): shutil.rmtree(dst)
    shutil.copytree(os.path.join(s,'res'),dst)
    # drop configuration dirs that need a framework newer than the API 29 framework-res.apk
    for dd in os.listdir(dst):
        m=re.search(r'-v(\d+)$',dd)
        if m and int(m.group(1))>29: shutil.rmtree(os.path.join(dst,dd))
    for root,_,files in os.walk(dst):
        for f in files:
            if not f.endswith('.xml'): continue
            p=os.path.join(root,f); t=open(p,encoding='utf-8').read(); o=t
            t=subst_macros(t)
            if os.path.basename(root).startswith('values'):
                t=re.sub(r'<macro\s+name="[^"]+"\s*>.*?</macro>','',t,flags=re.S)
                t=re.sub(r'<id\s+name="([^"]+)"\s*/>',r'<item type="id" name="\1"/>',t)
                t=re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>',r'<item type="id" name="\1"/>',t)
                t=drop_unknown_android_attrs(t)
                t=re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*([0-9.]+%p?)\s*</dimen>',r'<item name="\1" type="dimen" format="fraction">\2</item>',t)
                t=re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*/>',r'<attr name="\1"/>',t)
                t=re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"\s*/>',r'<attr name="\1"/>',t)
            else:
                t=re.sub(r'="@id/',r'="@+id/',t)
            if t!=o: open(p,'w',encoding='utf-8').write(t)
print("macros inlined:",len(macros))
cd=os.path.join(out,'_compat','res','values'); os.makedirs(cd,exist_ok=True)
open(os.path.join(cd,'compat_attrs.xml'),'w').write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'+''.join('  <attr name="android_%s" format="reference|string|color|dimension|boolean|integer|float|fraction"/>\n'%a for a in sorted(UNKNOWN))+'</resources>\n')
print("renamed newer framework attrs:",sorted(UNKNOWN))
