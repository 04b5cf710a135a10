import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build helper, run with the JDK's source launcher from Maven (generate-sources):
 *   AaptPackage <aapt> <framework jar/apk> <manifest> <app res dir> <aar dir> <work dir> <R java out dir> <resource apk out> [extra R packages, ':'-separated]
 * 1. Extracts res/, AndroidManifest.xml and R.txt of every AAR in <aar dir> to <work dir>/<aar name>/,
 *    rewriting the aapt2-only <id name="x"/> to <item type="id" name="x"/> (aapt 1 rejects it) and leaving out
 *    the entries that name framework attributes newer than the framework it links against (android:lStar), and the formats
 *    that a library gives again to framework attributes (aapt 1 takes them as a second definition).
 * 2. Runs aapt 1 once: app res first, then every AAR's res as overlay (--auto-add-overlay), linked against the
 *    framework; writes the app's R.java, the resource apk and the merged symbol table (R.txt).
 * 3. Writes, for each AAR that has an R.txt, an R class in the AAR's package holding only that AAR's symbols,
 *    with the ids of the merged table (what a Gradle build does), instead of aapt's --extra-packages which
 *    repeats the whole table in every package.
 */
public class AaptPackage {
    public static void main(String[] a) throws Exception {
        String aapt = a[0];
        Path framework = Paths.get(a[1]), manifest = Paths.get(a[2]), appRes = Paths.get(a[3]);
        Path aarDir = Paths.get(a[4]), work = Paths.get(a[5]), gen = Paths.get(a[6]), apk = Paths.get(a[7]);
        Files.createDirectories(gen);
        Files.createDirectories(work);
        List<Path> aars = new ArrayList<>();
        if (Files.isDirectory(aarDir)) try (var s = Files.walk(aarDir)) { s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(aars::add); }
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", framework.toString(), "-J", gen.toString(),
                "-F", apk.toString(), "--output-text-symbols", work.toString(), "-S", appRes.toString()));
        if (a.length > 8 && !a[8].isBlank()) { cmd.add("--extra-packages"); cmd.add(a[8]); }
        Map<String, Path> libs = new LinkedHashMap<>(); // package -> extracted dir (with R.txt)
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = work.resolve(name);
            String pkg = null;
            try (ZipFile zf = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zf.entries())) {
                    String n = e.getName();
                    if (e.isDirectory() || !(n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt"))) continue;
                    byte[] b = zf.getInputStream(e).readAllBytes();
                    if (n.startsWith("res/values") && n.endsWith(".xml")) {
                        String s = new String(b, StandardCharsets.UTF_8)
                                .replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                                .replaceAll("<item name=\"android:lStar\">[^<]*</item>", "")
                                .replaceAll("<attr name=\"android:lStar\"\\s*/>", "")
                                .replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
                        b = s.getBytes(StandardCharsets.UTF_8);
                    }
                    if (n.equals("AndroidManifest.xml")) {
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(b, StandardCharsets.UTF_8));
                        if (m.find()) pkg = m.group(1);
                    }
                    Path t = dir.resolve(n);
                    Files.createDirectories(t.getParent());
                    Files.write(t, b);
                }
            }
            if (Files.isDirectory(dir.resolve("res"))) { cmd.add("-S"); cmd.add(dir.resolve("res").toString()); }
            if (pkg != null && Files.exists(dir.resolve("R.txt")) && Files.size(dir.resolve("R.txt")) > 0) libs.put(pkg, dir);
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) { System.err.println("aapt failed: " + String.join(" ", cmd)); System.exit(rc); }
        // merged symbol table of the app: "int attr foo 0x7f010000", "int[] styleable Foo { 0x.., 0x.. }"
        Map<String, String> table = new HashMap<>();
        for (String line : Files.readAllLines(work.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) table.put(f[1] + " " + f[2], f[0] + "\t" + f[3]);
        }
        int written = 0;
        for (var lib : libs.entrySet()) {
            Map<String, StringBuilder> byType = new TreeMap<>();
            for (String line : Files.readAllLines(lib.getValue().resolve("R.txt"))) {
                String[] f = line.split(" ", 4);
                if (f.length < 4) continue;
                String v = table.get(f[1] + " " + f[2]);
                if (v == null) continue; // not in the merged table (should not happen)
                String[] tv = v.split("\t", 2);
                String value = tv[0].equals("int[]") ? "{ " + tv[1].replaceAll("[{}]", "").trim() + " }" : tv[1];
                byType.computeIfAbsent(f[1], k -> new StringBuilder())
                        .append("    public static ").append(tv[0]).append(' ').append(f[2]).append(" = ").append(value).append(";\n");
            }
            StringBuilder src = new StringBuilder("/* generated by AaptPackage */\npackage " + lib.getKey() + ";\n\npublic final class R {\n");
            for (var t : byType.entrySet())
                src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
            src.append("}\n");
            Path out = gen.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, src);
            written++;
        }
        System.out.println("AaptPackage: " + aars.size() + " AARs, " + written + " library R classes, apk " + apk);
    }
}
