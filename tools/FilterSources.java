import java.io.IOException;
import java.nio.file.*;
import java.util.*;

/**
 * Build helper, run with the JDK's source launcher from Maven (generate-sources):
 *   FilterSources <source dir> <left-out list> <out dir>
 * Copies the tree to the out dir less the paths that the left-out list names (one path a line, relative to
 * the source dir, "#" starts a comment; a path ending in "/" leaves out a whole folder), so that the
 * compilers, which have no excludes, see only the files that are in the build.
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
        int kept = 0, left = 0;
        try (var s = Files.walk(src)) {
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                String rel = src.relativize(p).toString().replace('\\', '/');
                if (files.contains(rel) || dirs.stream().anyMatch(rel::startsWith)) { left++; continue; }
                Path t = out.resolve(rel);
                Files.createDirectories(t.getParent());
                Files.copy(p, t);
                kept++;
            }
        }
        System.out.println("FilterSources: " + kept + " files in the build, " + left + " left out");
    }
}
