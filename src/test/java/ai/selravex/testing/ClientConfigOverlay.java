package ai.selravex.testing;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Points the client config asset (starrycloud-client-config.json, read by the SDKs) at the local
 * servers of a test: the shipped config with the given keys replaced goes into an asset path added
 * after the app's, so the SDKs' own reading of the asset finds it first.
 */
public final class ClientConfigOverlay {
    private static final String NAME = "starrycloud-client-config.json";

    private ClientConfigOverlay() {}

    public static void apply(Context context, JSONObject changes) throws Exception {
        JSONObject config;
        try (InputStream in = context.getAssets().open(NAME)) {
            config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            config.put(key, changes.get(key));
        }
        File zip = File.createTempFile("client-config", ".zip");
        zip.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/" + NAME));
            out.write(config.toString().getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        context.getAssets().addAssetPath(zip.getPath());
    }
}
