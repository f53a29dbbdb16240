// Stand-in for Minecraft's ResourceManager: only the members that azeotrope calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * Reads pack files from the classpath: (root)/(namespace)/(folder)/(path).json, where root is "data" for
 * the server's data packs and "assets" for the client's resource packs. A class here (the host's is an interface).
 */
public class ResourceManager {
    /** Server data: data/(ns)/... */
    public static final ResourceManager SERVER_DATA = new ResourceManager("data");
    /** Client resources: assets/(ns)/... */
    public static final ResourceManager CLIENT_ASSETS = new ResourceManager("assets");

    private final String root;

    public ResourceManager(String root) {
        this.root = root;
    }

    /** Text of every (root)/(ns)/(folder)/(name).json on the classpath, keyed ns:name (first one wins). */
    public Map<ResourceLocation, String> listJson(String folder) {
        Map<ResourceLocation, String> out = new LinkedHashMap<>();
        // Keys here are the bare ns:name of each file, with the folder and the .json suffix
        // stripped, and getFirst keeps the copy from the earliest classpath root. The game's
        // ResourceManager lists ids that still carry the folder and extension, and where several
        // packs have the same file it returns the copy from the highest-priority pack.
        listAllJson(folder).forEach((id, texts) -> out.put(id, texts.getFirst()));
        return out;
    }

    /** Like listJson, but with the text of each pack (classpath root) that has the file, in classpath order. */
    public Map<ResourceLocation, List<String>> listAllJson(String folder) {
        Map<ResourceLocation, List<String>> out = new LinkedHashMap<>();
        try {
            Enumeration<URL> roots = ResourceManager.class.getClassLoader().getResources(root);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    scanDir(Path.of(url.toURI()), folder, out);
                } else if ("jar".equals(url.getProtocol())) {
                    scanJar(((JarURLConnection) url.openConnection()).getJarFile(), folder, out);
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read " + root + "/*/" + folder, e);
        }
        return out;
    }

    private static void scanDir(Path base, String folder, Map<ResourceLocation, List<String>> out) throws IOException {
        if (!Files.isDirectory(base)) {
            return;
        }
        List<Path> namespaces;
        try (Stream<Path> s = Files.list(base)) {
            namespaces = s.filter(Files::isDirectory).sorted().toList();
        }
        for (Path ns : namespaces) {
            Path dir = ns.resolve(folder);
            if (!Files.isDirectory(dir)) {
                continue;
            }
            List<Path> jsons;
            try (Stream<Path> s = Files.walk(dir)) {
                jsons = s.filter(p -> p.toString().endsWith(".json")).sorted().toList();
            }
            for (Path p : jsons) {
                String rel = dir.relativize(p).toString().replace('\\', '/');
                ResourceLocation id = ResourceLocation.tryParse(ns.getFileName() + ":" + rel.substring(0, rel.length() - 5));
                if (id != null) {
                    out.computeIfAbsent(id, k -> new ArrayList<>()).add(Files.readString(p, StandardCharsets.UTF_8));
                }
            }
        }
    }

    private void scanJar(JarFile jar, String folder, Map<ResourceLocation, List<String>> out) throws IOException {
        List<JarEntry> entries = new ArrayList<>();
        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
            entries.add(e.nextElement());
        }
        for (JarEntry entry : entries) {
            String name = entry.getName();
            String[] parts = name.split("/", 3);
            if (parts.length < 3 || !parts[0].equals(root) || !parts[2].startsWith(folder + "/") || !name.endsWith(".json")) {
                continue;
            }
            String rel = parts[2].substring(folder.length() + 1);
            ResourceLocation id = ResourceLocation.tryParse(parts[1] + ":" + rel.substring(0, rel.length() - 5));
            if (id != null) {
                try (InputStream in = jar.getInputStream(entry)) {
                    out.computeIfAbsent(id, k -> new ArrayList<>()).add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
    }
}
