// Stand-in for Minecraft's pack resource listing: the files of one kind that the classpath's
// folders and jars (the vanilla and mod packs) hold for any namespace.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public final class Resources {
    private Resources() {}

    /** The .json files in each {@code <root>/<namespace>/<folder>/} on the classpath. */
    public static List<Path> find(String root, String folder) {
        List<Path> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(Resources.class.getClassLoader().getResources(root))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                        // opened before
                    }
                }
                try (Stream<Path> namespaces = Files.list(Path.of(uri))) {
                    for (Path dir : namespaces.map(ns -> ns.resolve(folder)).filter(Files::isDirectory).toList()) {
                        try (Stream<Path> files = Files.list(dir)) {
                            files.filter(f -> f.toString().endsWith(".json")).sorted().forEach(found::add);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }
}
