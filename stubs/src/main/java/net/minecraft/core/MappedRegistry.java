// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** The registry behind every BuiltInRegistries entry: id -> value, with tags read from data/ on the classpath. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<Identifier, Set<Identifier>> tags = new HashMap<>();
    private final Runnable bootstrap;
    private boolean bootstrapped;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, () -> { });
    }

    /** bootstrap runs once before the first lookup, so the vanilla constants are registered. */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Runnable bootstrap) {
        this.key = key;
        this.bootstrap = bootstrap;
    }

    private void ensureBootstrapped() {
        if (!bootstrapped) {
            bootstrapped = true;
            bootstrap.run();
        }
    }

    /**
     * Registration is never closed here, unlike Minecraft's registry, which throws once it is
     * frozen.
     */
    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        Identifier id = entryKey.identifier();
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + key.identifier());
        }
        Holder.Reference<T> holder = new Holder.Reference<>(this, entryKey, value);
        byId.put(id, holder);
        byValue.put(value, holder);
        return holder;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public T getValue(Identifier id) {
        ensureBootstrapped();
        Holder.Reference<T> holder = byId.get(id);
        return holder == null ? null : holder.value();
    }

    @Override
    public Identifier getKey(T value) {
        ensureBootstrapped();
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().identifier();
    }

    @Override
    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(getValue(id));
    }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) {
        ensureBootstrapped();
        return Optional.ofNullable(byId.get(id));
    }

    @Override
    public Set<Identifier> keySet() {
        ensureBootstrapped();
        return byId.keySet();
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        ensureBootstrapped();
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    @Override
    public Holder.Reference<T> getOrThrow(ResourceKey<T> entryKey) {
        return get(entryKey.identifier()).orElseThrow(
                () -> new IllegalStateException("Missing key in " + key.identifier() + ": " + entryKey.identifier()));
    }

    @Override
    public HolderSet.Named<T> getOrThrow(TagKey<T> tag) {
        // Never fails here: an unknown tag gives a set that contains nothing, unlike Minecraft,
        // which throws for a tag the registry lacks.
        return new HolderSet.Named<>(tag);
    }

    boolean tagContains(TagKey<T> tag, Identifier id) {
        return resolve(tag.location(), new HashSet<>()).contains(id);
    }

    /** Reads data/<ns>/tags/<registry path>/<tag path>.json from every classpath root and merges them. */
    private Set<Identifier> resolve(Identifier tagId, Set<Identifier> visiting) {
        // Tags are read once from classpath JSON and cached for good, unlike Minecraft, which
        // loads them from datapacks at reload.
        Set<Identifier> cached = tags.get(tagId);
        if (cached != null) {
            return cached;
        }
        // A tag cycle yields an empty set here instead of the load error Minecraft reports.
        if (!visiting.add(tagId)) {
            return Collections.emptySet();
        }
        Set<Identifier> members = new HashSet<>();
        String path = "data/" + tagId.getNamespace() + "/tags/" + key.identifier().getPath() + "/"
                + tagId.getPath() + ".json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = MappedRegistry.class.getClassLoader();
        }
        try {
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream();
                     Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) {
                        members.clear();
                    }
                    // An object entry's required flag is ignored, and ids are not checked against
                    // the registry, unlike Minecraft, which rejects a missing required entry.
                    for (JsonElement element : json.getAsJsonArray("values")) {
                        String entry = element.isJsonObject()
                                ? element.getAsJsonObject().get("id").getAsString()
                                : element.getAsString();
                        if (entry.startsWith("#")) {
                            members.addAll(resolve(Identifier.parse(entry.substring(1)), visiting));
                        } else {
                            members.add(Identifier.parse(entry));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read tag " + tagId + " of " + key.identifier(), e);
        }
        visiting.remove(tagId);
        tags.put(tagId, members);
        return members;
    }
}
