package paths;

import java.nio.file.Path;
import java.nio.file.Paths;

public class PathUtils {

    public static Path get(String path) {
        return Paths.get(path);
    }
}
