// Replacement backend (stub server): the in-memory state, seeded from seed.json at start.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * One JSON tree with a named section per kind of data (e.g. "pageStatus", later "users").
 * Endpoints read and change it in place; nothing is written back to disk.
 */
public final class State {

    static final String SEED_RESOURCE = "/stubserver/seed.json";
    static final String SEED_FILE = "stubs/stubserver/seed.json";

    private final JSONObject root;

    State(JSONObject root) {
        this.root = root;
    }

    /**
     * Reads the seed from the class path, or from stubs/stubserver/seed.json under the working
     * directory. Throws IllegalStateException when neither is there or the JSON is invalid.
     */
    static State loadSeed() {
        String text = null;
        try {
            InputStream in = State.class.getResourceAsStream(SEED_RESOURCE);
            if (in != null) {
                try {
                    text = readAll(in);
                } finally {
                    in.close();
                }
            } else {
                Path file = Paths.get(SEED_FILE);
                if (Files.isRegularFile(file)) {
                    text = new String(Files.readAllBytes(file), Charset.forName("UTF-8"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed: " + e, e);
        }
        if (text == null) {
            throw new IllegalStateException("seed not found: resource " + SEED_RESOURCE + " or file " + SEED_FILE);
        }
        return new State(JSON.parseObject(text));
    }

    public JSONObject root() {
        return root;
    }

    /** The object section with this name, created empty when missing. */
    public JSONObject obj(String name) {
        JSONObject section = root.getJSONObject(name);
        if (section == null) {
            section = new JSONObject(true);
            root.put(name, section);
        }
        return section;
    }

    /** The list section with this name, created empty when missing. */
    public JSONArray list(String name) {
        JSONArray section = root.getJSONArray(name);
        if (section == null) {
            section = new JSONArray();
            root.put(name, section);
        }
        return section;
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), Charset.forName("UTF-8"));
    }
}
