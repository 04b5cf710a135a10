import java.io.IOException;
import java.nio.file.*;
import java.util.*;

/**
 * Build helper, run with the JDK's source launcher from Maven (generate-sources):
 *   FilterSources <source dir> <left-out list> <out dir> [<late out dir>]
 * Copies the tree to the out dir less the paths that the left-out list names (one path a line, relative to
 * the source dir, "#" starts a comment; a path ending in "/" leaves out a whole folder), so that the
 * compilers, which have no excludes, see only the files that are in the build.
 * Files that use MainApp, which the Hilt root pass compiles after the tree, and the files that use those,
 * go to the late out dir: they are compiled once MainApp is.
 */
public class FilterSources {
    public static void main(String[] a) throws IOException {
        Path src = Paths.get(a[0]), list = Paths.get(a[1]), out = Paths.get(a[2]);
        Set<String> files = new HashSet<>();
        List<String> dirs = new ArrayList<>();
        for (String line : Files.readAllLines(list)) {
            String p = line.replaceFirst("#.*", "").trim().split("\\s+")[0];
            if (p.isEmpty()) continue;
            if (p.endsWith("/")) dirs.add(p); else files.add(p);
        }
        if (Files.exists(out)) try (var s = Files.walk(out)) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        Path lateOut = a.length > 3 ? Paths.get(a[3]) : null;
        if (lateOut != null && Files.exists(lateOut)) try (var s = Files.walk(lateOut)) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        Map<String, String> kept = new TreeMap<>(); // path -> text
        int left = 0;
        try (var s = Files.walk(src)) {
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                String rel = src.relativize(p).toString().replace('\\', '/');
                if (files.contains(rel) || dirs.stream().anyMatch(rel::startsWith)) { left++; continue; }
                kept.put(rel, Files.readString(p));
            }
        }
        Set<String> late = lateOut == null ? Set.of() : late(kept);
        for (var e : kept.entrySet()) {
            Path t = (late.contains(e.getKey()) ? lateOut : out).resolve(e.getKey());
            Files.createDirectories(t.getParent());
            Files.copy(src.resolve(e.getKey()), t);
        }
        System.out.println("FilterSources: " + kept.size() + " files in the build (" + late.size() + " late), " + left + " left out");
    }

    /** The files that use MainApp, then those that use a class of a late file, until none is added. */
    static Set<String> late(Map<String, String> kept) {
        Set<String> late = new TreeSet<>();
        Deque<String> names = new ArrayDeque<>(List.of("np.com.geniussystems.android.mobile.iptv.MainApp"));
        while (!names.isEmpty()) {
            String name = names.pop();
            String pkg = name.substring(0, name.lastIndexOf('.')), simple = name.substring(pkg.length() + 1);
            java.util.regex.Pattern use = java.util.regex.Pattern.compile("\\b" + simple + "\\b");
            for (var e : kept.entrySet()) {
                String text = e.getValue(), rel = e.getKey();
                if (late.contains(rel)) continue;
                boolean samePkg = text.matches("(?s).*\\bpackage\\s+" + java.util.regex.Pattern.quote(pkg) + "\\s*;?\\s*\\n.*");
                if (text.contains("import " + name) || text.contains("import " + pkg + ".*") || (samePkg && use.matcher(text).find())) {
                    late.add(rel);
                    String stem = rel.substring(rel.lastIndexOf('/') + 1).replaceFirst("\\.(kt|java)$", "");
                    String filePkg = rel.contains("/") ? rel.substring(0, rel.lastIndexOf('/')).replace('/', '.') : "";
                    names.add(filePkg + "." + stem);
                    var m = java.util.regex.Pattern.compile("(?m)^(?:[a-z]+ )*(?:class|object|interface)\\s+(\\w+)").matcher(text);
                    while (m.find()) if (!m.group(1).equals(stem)) names.add(filePkg + "." + m.group(1));
                }
            }
        }
        return late;
    }
}
