// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.Level;

/**
 * The recipes of data/<ns>/recipe/*.json on the class path (shaped and shapeless crafting, smelting),
 * read on the first lookup.
 */
public class RecipeManager {
    /**
     * Recipes are read from the class path, not from the server's data packs as in the game, so a
     * data pack added while the game runs is never seen here.
     */
    private static final Pattern RECIPE_PATH = Pattern.compile("data/([a-z0-9_.-]+)/recipe/([a-z0-9_./-]+)\\.json");

    private Map<Identifier, RecipeHolder<?>> recipes;

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (RecipeHolder<?> holder : recipes().values()) {
            if (holder.value().getType() == type && ((T) holder.value()).matches(input, level)) {
                return Optional.of((RecipeHolder<T>) holder);
            }
        }
        return Optional.empty();
    }

    private Map<Identifier, RecipeHolder<?>> recipes() {
        if (recipes == null) {
            recipes = new LinkedHashMap<>();
            for (String root : System.getProperty("java.class.path").split(File.pathSeparator)) {
                try {
                    scan(new File(root));
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read recipes from " + root, e);
                }
            }
        }
        return recipes;
    }

    private void scan(File root) throws IOException {
        if (root.isDirectory()) {
            Path base = root.toPath();
            Path data = base.resolve("data");
            if (!Files.isDirectory(data)) {
                return;
            }
            try (Stream<Path> files = Files.walk(data)) {
                for (Path file : files.filter(Files::isRegularFile).toList()) {
                    String name = base.relativize(file).toString().replace(File.separatorChar, '/');
                    try (InputStream in = Files.newInputStream(file)) {
                        read(name, in);
                    }
                }
            }
        } else if (root.isFile() && root.getName().endsWith(".jar")) {
            try (ZipFile zip = new ZipFile(root)) {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    if (!entry.isDirectory() && entry.getName().startsWith("data/")) {
                        try (InputStream in = zip.getInputStream(entry)) {
                            read(entry.getName(), in);
                        }
                    }
                }
            }
        }
    }

    private void read(String name, InputStream in) throws IOException {
        Matcher m = RECIPE_PATH.matcher(name);
        if (!m.matches()) {
            return;
        }
        Identifier id = Identifier.fromNamespaceAndPath(m.group(1), m.group(2));
        // The first copy of an id found on the class path is kept and later copies are dropped,
        // while the game lets a higher-priority data pack override it.
        if (recipes.containsKey(id)) {
            return;
        }
        JsonObject json;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        Recipe<?> recipe = switch (json.get("type").getAsString()) {
            case "minecraft:crafting_shaped" -> shaped(json);
            case "minecraft:crafting_shapeless" -> shapeless(json);
            case "minecraft:smelting" -> new SmeltingRecipe(ingredient(json.get("ingredient")), result(json));
            // Other recipe types, such as blasting, smoking, smithing or special crafting, are
            // skipped here, while the game loads them all.
            default -> null;
        };
        if (recipe != null) {
            recipes.put(id, new RecipeHolder<>(id, recipe));
        }
    }

    private static Ingredient ingredient(JsonElement json) {
        List<String> entries = new ArrayList<>();
        if (json.isJsonArray()) {
            for (JsonElement e : json.getAsJsonArray()) {
                entries.add(e.isJsonObject() ? entry(e.getAsJsonObject()) : e.getAsString());
            }
        } else if (json.isJsonObject()) {
            entries.add(entry(json.getAsJsonObject()));
        } else {
            entries.add(json.getAsString());
        }
        return Ingredient.of(entries);
    }

    private static String entry(JsonObject json) {
        return json.has("tag") ? "#" + json.get("tag").getAsString() : json.get("item").getAsString();
    }

    private static ItemStackTemplate result(JsonObject json) {
        JsonObject result = json.getAsJsonObject("result");
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(result.get("id").getAsString()));
        if (item == null) {
            throw new IllegalStateException("Unknown recipe result " + result);
        }
        int count = result.has("count") ? result.get("count").getAsInt() : 1;
        return ItemStackTemplate.fromNonEmptyStack(new ItemStack(item, count));
    }

    private static CraftingRecipe shaped(JsonObject json) {
        List<String> rows = new ArrayList<>();
        json.getAsJsonArray("pattern").forEach(e -> rows.add(e.getAsString()));
        JsonObject key = json.getAsJsonObject("key");
        // The pattern is not trimmed of blank edge rows or columns as the game trims it. A pattern
        // like " #", " #" keeps width 2 and never matches a trimmed grid of one column.
        int w = rows.stream().mapToInt(String::length).max().orElse(0);
        int h = rows.size();
        Ingredient[] cells = new Ingredient[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < rows.get(y).length(); x++) {
                char c = rows.get(y).charAt(x);
                cells[x + y * w] = c == ' ' ? null : ingredient(key.get(String.valueOf(c)));
            }
        }
        ItemStackTemplate result = result(json);
        return new CraftingRecipe() {
            @Override
            public boolean matches(CraftingInput input, Level level) {
                for (int ox = 0; ox + w <= input.width(); ox++) {
                    for (int oy = 0; oy + h <= input.height(); oy++) {
                        if (fits(input, ox, oy, false) || fits(input, ox, oy, true)) {
                            return true;
                        }
                    }
                }
                return false;
            }

            private boolean fits(CraftingInput input, int ox, int oy, boolean mirrored) {
                for (int x = 0; x < input.width(); x++) {
                    for (int y = 0; y < input.height(); y++) {
                        int px = x - ox;
                        int py = y - oy;
                        Ingredient want = null;
                        if (px >= 0 && py >= 0 && px < w && py < h) {
                            want = cells[(mirrored ? w - 1 - px : px) + py * w];
                        }
                        ItemStack have = input.getItem(x, y);
                        if (want == null ? !have.isEmpty() : !want.test(have)) {
                            return false;
                        }
                    }
                }
                return true;
            }

            @Override
            public ItemStack assemble(CraftingInput input) {
                return result.create();
            }
        };
    }

    private static CraftingRecipe shapeless(JsonObject json) {
        List<Ingredient> ingredients = new ArrayList<>();
        json.getAsJsonArray("ingredients").forEach(e -> ingredients.add(ingredient(e)));
        ItemStackTemplate result = result(json);
        return new CraftingRecipe() {
            @Override
            public boolean matches(CraftingInput input, Level level) {
                List<ItemStack> stacks = new ArrayList<>();
                for (int i = 0; i < input.size(); i++) {
                    if (!input.getItem(i).isEmpty()) {
                        stacks.add(input.getItem(i));
                    }
                }
                return stacks.size() == ingredients.size() && assign(stacks, 0, new boolean[stacks.size()]);
            }

            private boolean assign(List<ItemStack> stacks, int index, boolean[] used) {
                if (index == ingredients.size()) {
                    return true;
                }
                for (int i = 0; i < stacks.size(); i++) {
                    if (!used[i] && ingredients.get(index).test(stacks.get(i))) {
                        used[i] = true;
                        if (assign(stacks, index + 1, used)) {
                            return true;
                        }
                        used[i] = false;
                    }
                }
                return false;
            }

            @Override
            public ItemStack assemble(CraftingInput input) {
                return result.create();
            }
        };
    }
}
