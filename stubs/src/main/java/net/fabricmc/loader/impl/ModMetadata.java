// Stand-in of Fabric Loader for Obvifen's build: the parts of fabric.mod.json the stand-in loader reads.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public record ModMetadata(String id, List<String> mainEntrypoints, List<String> clientEntrypoints, List<String> mixins) {

    public static List<ModMetadata> all() {
        List<ModMetadata> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(ModMetadata.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    JsonObject entrypoints = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
                    mods.add(new ModMetadata(json.get("id").getAsString(), strings(entrypoints.get("main")),
                            strings(entrypoints.get("client")), strings(json.get("mixins"))));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }

    private static List<String> strings(JsonElement element) {
        List<String> out = new ArrayList<>();
        if (element instanceof JsonArray array) {
            // Object entries are read by their value key alone; Fabric Loader also honors an
            // entrypoint's adapter and reads a mixin object's config and environment instead.
            for (JsonElement e : array) out.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
        }
        return out;
    }
}
