// Stand-in for Minecraft's ResourceLocation (net.minecraft.resources): a "namespace:path" id with character checks.
package net.minecraft.resources;

public class ResourceLocation implements Comparable<ResourceLocation> {
    public static final String DEFAULT_NAMESPACE = "minecraft";
    private final String namespace;
    private final String path;

    /** Parses "ns:path" or "path" (namespace minecraft); throws IllegalArgumentException on bad characters. */
    public ResourceLocation(String id) {
        this(split(id, ':'));
    }

    public ResourceLocation(String namespace, String path) {
        if (namespace == null || namespace.isEmpty()) namespace = DEFAULT_NAMESPACE;
        // Bad characters throw IllegalArgumentException in this stub, where Minecraft throws its
        // own ResourceLocationException, so code catching that type would not catch these.
        if (!validNamespace(namespace)) throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        if (path == null || !validPath(path)) throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    private ResourceLocation(String[] parts) {
        this(parts[0], parts[1]);
    }

    private static String[] split(String id, char sep) {
        int i = id.indexOf(sep);
        return i >= 0 ? new String[] {id.substring(0, i), id.substring(i + 1)} : new String[] {DEFAULT_NAMESPACE, id};
    }

    /** of(text, separator) */
    public static ResourceLocation m_135822_(String id, char sep) {
        return new ResourceLocation(split(id, sep));
    }

    /** tryParse: null when the text is not a valid id. */
    public static ResourceLocation m_135820_(String id) {
        if (id == null) return null;
        String[] parts = split(id, ':');
        String ns = parts[0].isEmpty() ? DEFAULT_NAMESPACE : parts[0];
        return validNamespace(ns) && validPath(parts[1]) ? new ResourceLocation(ns, parts[1]) : null;
    }

    private static boolean validNamespace(String s) {
        for (char c : s.toCharArray()) if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-')) return false;
        return true;
    }

    private static boolean validPath(String s) {
        for (char c : s.toCharArray()) if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-' || c == '/')) return false;
        return true;
    }

    /** getPath */
    public String m_135815_() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
