// Test and start-command helper beside the collector replacement: gives the running app a copy of
// its client config asset (starrycloud-client-config.json) with some keys changed, e.g. agent_uri
// pointing at the local collector. The copy goes in an asset-only package added to the app's
// AssetManager after the app's own, so the SDKs read it through their usual asset path. Keys not
// given keep their values, so several local servers can each set theirs.
package com.star.sdk.data.collector;

import android.content.Context;
import android.content.res.AssetManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ClientConfigAsset {

    public static final String NAME = "starrycloud-client-config.json";

    private ClientConfigAsset() {
    }

    /** The client config the app reads now. */
    public static JsonObject read(Context context) throws IOException {
        try (InputStream in = context.getAssets().open(NAME)) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        }
    }

    /** Sets the given keys (values as JSON: strings, lists...) in the config the app reads. */
    public static void put(Context context, Map<String, ?> values) throws IOException {
        JsonObject config = read(context);
        Gson gson = new Gson();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            config.add(entry.getKey(), gson.toJsonTree(entry.getValue()));
        }
        File apk = File.createTempFile("client-config", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/" + NAME));
            out.write(config.toString().getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        try {
            AssetManager.class.getMethod("addAssetPath", String.class)
                    .invoke(context.getAssets(), apk.getPath());
        } catch (ReflectiveOperationException e) {
            throw new IOException("cannot add " + apk, e);
        }
    }
}
