#!/usr/bin/env bash
# Puts Debian's Sigar native library (package libhyperic-sigar-java) where SigarUtils loads it:
# ~/.sigarlib/<the library name SigarLoader gives for this machine>.
set -euo pipefail
src=$(mktemp -d)
cat > "$src/SigarName.java" <<'JAVA'
public class SigarName {
    public static void main(String[] a) throws Exception {
        System.out.println(new org.hyperic.sigar.SigarLoader(org.hyperic.sigar.Sigar.class).getLibraryName());
    }
}
JAVA
name=$(java -cp /usr/share/java/sigar.jar "$src/SigarName.java")
rm -rf "$src"
mkdir -p "$HOME/.sigarlib"
ln -sf /usr/lib/jni/libsigar.so "$HOME/.sigarlib/$name"
echo "sigar: $HOME/.sigarlib/$name -> /usr/lib/jni/libsigar.so"
