/*
 * Keeps every barter shop in an in-memory map keyed by dimension and chest position, and creates,
 * dismantles, trades with and persists them. The block-use and block-break handlers look a shop up
 * by position. Right-click opens either the editor, for a sneaking manager, or the trade screen.
 * trade validates the purchase, then moves items between the buyer's inventory and the shop's
 * stock and payments containers. Changes end in onShopChanged or save, which rewrite shops.json
 * from the whole map; onShopChanged also refreshes the shop's text-display hologram. The file path
 * is only set in onServerStarted, and load and save do nothing before then.
 */
package com.obvifen.barter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import com.obvifen.Obvifen;
import com.obvifen.config.ObvifenConfig;
import com.obvifen.events.LootRoller;
import com.obvifen.util.Hologram;
import com.obvifen.util.ItemStacks;
import com.obvifen.util.Send;
import com.obvifen.util.Text;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The {@code /barter} player shop system. A player turns a chest into a shop, fills its
 * stock and sets a payment item and amount, and other players then trade the payment item
 * for items from that stock.
 *
 * <p>The module is the owner of shop data: it keeps every shop in memory, persists them to
 * {@code shops.json}, renders and updates their holograms, protects shop chests from being
 * broken, and runs the actual trade.</p>
 */
public final class BarterModule {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * Config, server, data directory, scheduler, coin manager and message prefixing are all read
     * through this on each call, so a reloaded config is seen on the next use.
     */
    private final Obvifen mod;

    /** Shops by {@link Shop#locationKey()}. */
    private final Map<String, Shop> shopsByLocation = new LinkedHashMap<>();

    /** Anti-spam: last transaction time per player. */
    private final Map<UUID, Long> cooldowns = new ConcurrentHashMap<>();

    /** id -> last known owner name, persisted in shops.json. */
    private final Map<String, String> ownerNames = new HashMap<>();

    /**
     * Stays null until onServerStarted, so an earlier load or save returns at once.
     */
    private Path file;

    public BarterModule(Obvifen mod) {
        this.mod = mod;
    }

    // ------------------------------------------------------------------ lifecycle

    public void registerEvents() {
        // This handler decides which menu a shop chest opens instead of the vanilla chest screen.
        UseBlockCallback.EVENT.register(this::onUseBlock);

        // Returning true lets the break go ahead, so a disabled module, non-server levels and
        // non-shop blocks are unaffected; false cancels it.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) -> {
            if (!config().enabled || !(level instanceof ServerLevel serverLevel)) return true;
            Shop shop = shopAt(serverLevel.dimension(), pos);
            if (shop == null) return true;
            // Shop chests can't be broken by anyone, owners and ops included.
            if (player instanceof ServerPlayer sp) message(sp, "break-blocked");
            return false;
        });
    }

    public void onServerStarted(MinecraftServer server) {
        // The path must be set before load, which returns early while file is null.
        file = mod.dataDirectory().resolve("shops.json");
        load(server);
        // Spawn the holograms after a short delay.
        mod.scheduler().after(40, this::refreshAllHolograms);
    }

    public void onServerStopping() {
        // Holograms are removed on stop because their UUIDs are not written to shops.json; after a
        // restart no shop would hold them.
        removeAllHolograms();
        save();
    }

    /** Re-render holograms after a config reload. */
    public void onConfigReload() {
        refreshAllHolograms();
    }

    /** Reload all shops from disk and rebuild their holograms. */
    public void reload(MinecraftServer server) {
        // Holograms go first because load clears shopsByLocation, and the old Shop objects holding
        // their UUIDs would otherwise be lost with displays left in the world.
        removeAllHolograms();
        load(server);
        refreshAllHolograms();
    }

    // ------------------------------------------------------------------ lookups

    public Shop shopAt(ResourceKey<Level> dimension, BlockPos pos) {
        // Only the exact block the shop was created on matches; the other half of a double chest
        // has its own position.
        return shopsByLocation.get(Shop.key(dimension, pos));
    }

    /** The shop whose chest the player is looking at, if any. */
    public Shop targetedShop(ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        // Same 6-block outline ray as rayTrace, ignoring fluids; a miss or a block without a shop
        // gives null.
        Vec3 end = eye.add(player.getLookAngle().scale(6.0));
        BlockHitResult hit = player.level().clip(new ClipContext(
            eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (hit.getType() != HitResult.Type.BLOCK) return null;
        return shopAt(player.level().dimension(), hit.getBlockPos());
    }

    public List<Shop> shopsOf(UUID owner) {
        List<Shop> out = new ArrayList<>();
        // Linear scan over all shops in every dimension; createShop compares its size against
        // maxShopsPerPlayer.
        for (Shop shop : shopsByLocation.values()) if (shop.owner.equals(owner)) out.add(shop);
        return out;
    }

    public List<Shop> allShops() {
        // Returns a copy, so callers can iterate while shops are added or removed.
        return new ArrayList<>(shopsByLocation.values());
    }

    public boolean canManage(ServerPlayer player, Shop shop) {
        return shop.owner.equals(player.getUUID()) || isAdmin(player);
    }

    public boolean isAdmin(ServerPlayer player) {
        // Gamemaster-level permission is what makes a player an admin here, for managing other
        // shops and for ignoring the shop limit.
        return player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    /**
     * The displayed owner name. Asks the coin manager first and falls back to the name stored
     * with the shop, or {@code "?"} if none is known.
     */
    public String ownerName(Shop shop) {
        String accountName = mod.coins().nameOf(shop.owner);
        // A result equal to the UUID's own text counts as no known name, so the name stored from
        // createShop or shops.json is used, then "?".
        if (!accountName.equals(shop.owner.toString())) return accountName;
        return ownerNames.getOrDefault(shop.id, "?");
    }

    // ------------------------------------------------------------------ creation / removal

    public static boolean isChest(Block block) {
        // Only the two vanilla chest blocks qualify; barrels and other containers are refused.
        return block == Blocks.CHEST || block == Blocks.TRAPPED_CHEST;
    }

    public boolean createShop(ServerPlayer player, String rawName) {
        if (!config().enabled) return false;

        // A miss and a non-chest block both answer need-chest.
        BlockPos pos = rayTrace(player);
        if (pos == null) {
            message(player, "need-chest");
            return false;
        }

        ServerLevel level = player.level();
        if (!isChest(level.getBlockState(pos).getBlock())) {
            message(player, "need-chest");
            return false;
        }
        if (shopAt(level.dimension(), pos) != null) {
            message(player, "already-shop");
            return false;
        }
        // Admins skip the limit. With maxShopsPerPlayer at 3 and three shops already owned, a
        // fourth is refused with limit-reached.
        if (!isAdmin(player) && shopsOf(player.getUUID()).size() >= config().maxShopsPerPlayer) {
            message(player, "limit-reached");
            return false;
        }

        // Everything but Unicode letters, digits, underscore and hyphen is stripped, so "My Shop!"
        // becomes "MyShop"; a name with nothing left becomes "shop".
        String name = rawName.replaceAll("[^\\p{L}\\p{N}_-]", "");
        if (name.isBlank()) name = "shop";

        // The random id keys ownerNames; the location key is the map key, and the check above
        // keeps one shop per position.
        Shop shop = new Shop(UUID.randomUUID().toString(), player.getUUID(), name, level.dimension(), pos);
        shopsByLocation.put(shop.locationKey(), shop);
        ownerNames.put(shop.id, player.getGameProfile().name());
        // Spawns the first hologram and writes shops.json.
        onShopChanged(shop);

        message(player, "created", "%shop%", shop.name);
        return true;
    }

    /** Dismantle a shop, hand its stock and payments to the player, and persist. */
    public void removeShop(ServerPlayer owner, Shop shop) {
        // Stock and payments both go to the player given, who may be an admin rather than the
        // owner; the chest block itself is left in place.
        refund(owner, shop.stock);
        refund(owner, shop.payments);
        // The hologram is removed while shop.hologram still holds its UUID, before the shop leaves
        // the map.
        removeHologram(shop);
        shopsByLocation.remove(shop.locationKey());
        ownerNames.remove(shop.id);
        save();
        message(owner, "removed", "%shop%", shop.name);
    }

    /** Give every stack in {@code container} to {@code player}, emptying it. */
    private void refund(ServerPlayer player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (!stack.isEmpty()) {
                // A copy is handed over, and the slot is then set to empty.
                LootRoller.giveOrDrop(player, stack.copy());
                container.setItem(i, ItemStack.EMPTY);
            }
        }
        // Marks the container changed after all slots have been emptied.
        container.setChanged();
    }

    // ------------------------------------------------------------------ menus

    /** The shop editor for owners and admins. */
    public void openEditor(ServerPlayer player, Shop shop) {
        // Titles are literal colour-coded text passed through Text.of, not taken from config.
        player.openMenu(new SimpleMenuProvider(
            (containerId, playerInventory, who) -> new EditorMenu(containerId, playerInventory, this, shop),
            Text.of("&d✿ &fРедактор магазина &d♡")
        ));
    }

    /** The stock or the payments storage of a shop. */
    public void openStorage(ServerPlayer player, Shop shop, boolean stockSide) {
        player.openMenu(new SimpleMenuProvider(
            (containerId, playerInventory, who) -> new StorageMenu(containerId, playerInventory, this, shop, stockSide),
            Text.of(stockSide ? "&d✿ &fСклад &d♡" : "&d✿ &fПлатежи &d♡")
        ));
    }

    /** The trade screen opened on right-click. */
    public void openCustomer(ServerPlayer player, Shop shop) {
        // An unconfigured shop answers no-items instead of opening an empty trade screen.
        if (!shop.configured()) {
            message(player, "no-items");
            return;
        }
        player.openMenu(new SimpleMenuProvider(
            (containerId, playerInventory, who) -> new CustomerMenu(containerId, playerInventory, this, shop),
            Text.of("&d✿ &f" + shop.name + " &d♡ &7Обмен")
        ));
    }

    private InteractionResult onUseBlock(Player player, Level level, InteractionHand hand, BlockHitResult hit) {
        // The use-block event fires once per hand, so the off hand is ignored to keep a single
        // click from opening two menus.
        if (level.isClientSide() || !config().enabled) return InteractionResult.PASS;
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;

        Shop shop = shopAt(level.dimension(), hit.getBlockPos());
        if (shop == null) return InteractionResult.PASS;

        // A sneaking player who cannot manage the shop gets the trade screen like anyone else.
        if (sp.isShiftKeyDown() && canManage(sp, shop)) {
            openEditor(sp, shop);
        } else {
            openCustomer(sp, shop);
        }
        // SUCCESS_SERVER suppresses vanilla's own chest GUI; our menu opens instead.
        return InteractionResult.SUCCESS_SERVER;
    }

    // ------------------------------------------------------------------ trade

    /**
     * Execute one purchase.
     *
     * @return whether the trade went through
     */
    public boolean trade(ServerPlayer player, Shop shop) {
        ObvifenConfig.Barter cfg = config();

        long now = System.currentTimeMillis();
        // A player with no entry counts as last trading at time 0, so the first trade passes.
        long last = cooldowns.getOrDefault(player.getUUID(), 0L);
        if (now - last < cfg.transactionCooldownMs) {
            message(player, "cooldown");
            return false;
        }
        // The timestamp is stored before the remaining checks, so a failed attempt also restarts
        // the window. With a 500 ms cooldown, a trade refused for no stock at t=1000 makes a retry
        // at t=1300 answer cooldown.
        cooldowns.put(player.getUUID(), now);

        if (!shop.configured()) {
            message(player, "no-items");
            return false;
        }
        if (!cfg.allowSelfTrade && shop.owner.equals(player.getUUID())) {
            message(player, "cannot-self");
            return false;
        }
        // Only stock stacks matching the receive template are counted.
        if (ItemStacks.count(shop.stock, shop.receive) < shop.receiveAmount) {
            message(player, "no-stock");
            return false;
        }
        // The payment item is counted across the buyer's whole inventory.
        if (ItemStacks.countInInventory(player.getInventory(), shop.pay) < shop.payAmount) {
            message(player, "not-enough-pay",
                "%pay_amount%", String.valueOf(shop.payAmount),
                "%pay_item%", shop.pay.getHoverName().getString());
            return false;
        }
        // Make sure the goods fit into the player's inventory.
        if (!ItemStacks.hasRoom(player.getInventory(), shop.receive, shop.receiveAmount)) {
            message(player, "inventory-full");
            return false;
        }

        // All checks passed — move the goods.
        ItemStacks.removeFromInventory(player.getInventory(), shop.pay, shop.payAmount);
        // Payment leaves the buyer before it is added to payments; the return value is the amount
        // that did not fit. With payAmount 16 and room for 10, leftover is 6.
        int leftover = ItemStacks.addToContainer(shop.payments, shop.pay, shop.payAmount);

        ItemStacks.removeFromContainer(shop.stock, shop.receive, shop.receiveAmount);
        // A copy of the template is delivered, so shop.receive keeps its own count for later
        // trades and the hologram.
        ItemStack delivered = shop.receive.copy();
        delivered.setCount(shop.receiveAmount);
        LootRoller.giveOrDrop(player, delivered);

        // Any leftover payment goes back to the buyer, so a full payments container loses nothing.
        if (leftover > 0) {
            // Payment that didn't fit into the payments storage goes back to the player.
            ItemStack refund = shop.pay.copy();
            refund.setCount(leftover);
            LootRoller.giveOrDrop(player, refund);
        }

        // Each completed trade refreshes the hologram and rewrites shops.json.
        onShopChanged(shop);

        message(player, "success",
            "%pay_amount%", String.valueOf(shop.payAmount),
            "%pay_item%", shop.pay.getHoverName().getString(),
            "%receive_amount%", String.valueOf(shop.receiveAmount),
            "%receive_item%", shop.receive.getHoverName().getString());
        Send.actionBar(player, Text.of("&d♡ &fObvifen &7• &fОбмен завершён &d✿"));
        Send.sound(player, SoundEvents.PLAYER_LEVELUP, 0.7f, 1.4f);
        Send.particles(player.level(), ParticleTypes.HEART,
            player.position().add(0, 1.5, 0), 5, 0.4, 0.3, 0.4, 0.02);
        return true;
    }

    /** Stock/payment contents changed or were edited: refresh the hologram and persist. */
    public void onShopChanged(Shop shop) {
        // Hologram first, then save; save runs even when the hologram cannot be updated.
        createOrUpdateHologram(shop);
        save();
    }

    // ------------------------------------------------------------------ holograms

    private void refreshAllHolograms() {
        for (Shop shop : shopsByLocation.values()) createOrUpdateHologram(shop);
        // A single save after the loop persists the whole map.
        save();
    }

    private void createOrUpdateHologram(Shop shop) {
        MinecraftServer server = mod.server();
        // With no running server or no level for the shop's dimension, nothing is done and any
        // hologram UUID is kept.
        if (server == null) return;
        ServerLevel level = server.getLevel(shop.dimension);
        if (level == null) return;

        // Turning holograms off in config removes the existing ones on the next refresh.
        if (!config().hologram.enabled) {
            removeHologram(shop);
            return;
        }

        Component text = hologramText(shop);
        Display.TextDisplay display = null;
        if (shop.hologram != null) {
            // The display is reused only if the UUID still finds a loaded TextDisplay; otherwise a
            // new one is placed.
            Entity existing = level.getEntity(shop.hologram);
            if (existing instanceof Display.TextDisplay td) display = td;
        }
        if (display != null) {
            Hologram.setText(display, text);
            return;
        }

        // Place it above the chest.
        ObvifenConfig.Barter.Hologram hologram = config().hologram;
        // Centred on the block and raised by 1.15 plus two line spacings. A chest at y 64 with
        // lineSpacing 0.25 gives 64 + 1.15 + 0.5 = 65.65.
        double baseY = shop.pos.getY() + 1.15 + hologram.lineSpacing * 2;
        Vec3 at = new Vec3(shop.pos.getX() + 0.5, baseY, shop.pos.getZ() + 0.5);
        // A display left there whose UUID was lost (its chunk unloaded when the shop let go of it)
        // goes first, so the shop never shows two.
        for (Display.TextDisplay old : level.getEntitiesOfClass(Display.TextDisplay.class,
                new AABB(at, at).inflate(0.5), e -> e.entityTags().contains(Hologram.TAG))) {
            Hologram.remove(old);
        }
        // When spawn returns null the UUID stays null, so the next refresh tries again.
        display = Hologram.spawn(level, at, text);
        shop.hologram = display != null ? display.getUUID() : null;
    }

    private Component hologramText(Shop shop) {
        ObvifenConfig.Barter.Hologram cfg = config().hologram;
        // Title, product and price lines come from config templates, each with its own
        // placeholders.
        String title = Text.replace(cfg.title, "%shop%", shop.name);

        if (!shop.configured()) {
            // An unconfigured shop shows its title and two fixed hint lines.
            return Text.multiline(List.of(
                title,
                "&7♡ &fНастрой обмен в &d/barter edit",
                "&7♡ &fПока ничего не продаётся"
            ));
        }

        String product = Text.replace(cfg.product,
            "%receive_amount%", String.valueOf(shop.receiveAmount),
            "%receive_item%", shop.receive.getHoverName().getString());

        String price = Text.replace(cfg.price,
            "%pay_amount%", String.valueOf(shop.payAmount),
            "%pay_item%", shop.pay.getHoverName().getString());

        // Three lines: title, what the buyer receives, and what they pay.
        return Text.multiline(List.of(title, product, price));
    }

    private void removeHologram(Shop shop) {
        MinecraftServer server = mod.server();
        // Without a server or a stored UUID there is nothing to find.
        if (server == null || shop.hologram == null) return;
        ServerLevel level = server.getLevel(shop.dimension);
        if (level != null) Hologram.remove(level.getEntity(shop.hologram));
        // The UUID is cleared even if the display was not loaded; createOrUpdateHologram later
        // sweeps tagged displays at that spot.
        shop.hologram = null;
    }

    private void removeAllHolograms() {
        for (Shop shop : shopsByLocation.values()) removeHologram(shop);
    }

    // ------------------------------------------------------------------ helpers

    public void message(ServerPlayer player, String key, String... replacements) {
        // A missing message key gives an empty template, which is still sent with the prefix.
        String template = config().messages.getOrDefault(key, "");
        Send.chat(player, mod.prefixed(template, replacements));
    }

    private ObvifenConfig.Barter config() {
        return mod.config().barter;
    }

    /** The block the player is looking at within 6 blocks, ignoring fluids. */
    private BlockPos rayTrace(ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(6.0));
        BlockHitResult hit = player.level().clip(new ClipContext(
            eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        return hit.getType() == HitResult.Type.BLOCK ? hit.getBlockPos() : null;
    }

    // ------------------------------------------------------------------ persistence

    private RegistryOps<JsonElement> ops(MinecraftServer server) {
        // Registry-aware ops let the item codec read and write item data that refers to
        // registries.
        return RegistryOps.create(JsonOps.INSTANCE, server.registryAccess());
    }

    private void load(MinecraftServer server) {
        // The map is cleared first, so a missing file leaves no shops.
        shopsByLocation.clear();
        if (file == null || !Files.exists(file)) return;
        RegistryOps<JsonElement> ops = ops(server);
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            // An empty file parses to null and loads nothing.
            if (root == null) return;
            JsonArray shopsJson = root.getAsJsonArray("shops");
            if (shopsJson == null) return;
            for (JsonElement element : shopsJson) {
                JsonObject object = element.getAsJsonObject();
                // Each entry is read in its own try, so one malformed shop is skipped and the rest
                // still load.
                try {
                    Shop shop = readShop(object, ops);
                    shopsByLocation.put(shop.locationKey(), shop);
                } catch (Exception e) {
                    Obvifen.LOG.warn("Skipping a malformed shop entry in shops.json", e);
                }
            }
        } catch (Exception e) {
            // Kept aside for the admin, as the next save writes a list without its shops.
            Obvifen.LOG.error("Could not read shops.json, kept as shops.json.broken", e);
            try {
                // REPLACE_EXISTING overwrites any earlier shops.json.broken with the latest
                // unreadable file.
                Files.move(file, file.resolveSibling("shops.json.broken"), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception moveFailed) {
                Obvifen.LOG.error("Could not keep shops.json aside", moveFailed);
            }
        }
    }

    private Shop readShop(JsonObject o, RegistryOps<JsonElement> ops) {
        // Missing fields such as dimension, coordinates, id, owner or name throw here, and load
        // skips the entry.
        ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION,
            Identifier.parse(o.get("dimension").getAsString()));
        BlockPos pos = new BlockPos(o.get("x").getAsInt(), o.get("y").getAsInt(), o.get("z").getAsInt());
        Shop shop = new Shop(o.get("id").getAsString(), UUID.fromString(o.get("owner").getAsString()),
            o.get("name").getAsString(), dimension, pos);
        // ownerName is optional; without it ownerName() falls back to the coin manager or "?".
        if (o.has("ownerName")) ownerNames.put(shop.id, o.get("ownerName").getAsString());

        // Amounts absent from the file default to 1.
        shop.payAmount = o.has("payAmount") ? o.get("payAmount").getAsInt() : 1;
        shop.receiveAmount = o.has("receiveAmount") ? o.get("receiveAmount").getAsInt() : 1;
        // A missing, null or unparseable stack becomes EMPTY.
        shop.pay = readStack(o.get("pay"), ops);
        shop.receive = readStack(o.get("receive"), ops);
        readContainer(o.getAsJsonArray("stock"), shop.stock, ops);
        readContainer(o.getAsJsonArray("payments"), shop.payments, ops);
        return shop;
    }

    private ItemStack readStack(JsonElement element, RegistryOps<JsonElement> ops) {
        if (element == null || element.isJsonNull()) return ItemStack.EMPTY;
        return ItemStack.CODEC.parse(ops, element).result().orElse(ItemStack.EMPTY);
    }

    private void readContainer(JsonArray array, Container container, RegistryOps<JsonElement> ops) {
        if (array == null) return;
        for (JsonElement element : array) {
            JsonObject entry = element.getAsJsonObject();
            int slot = entry.get("slot").getAsInt();
            // Slots outside the container's size are dropped silently.
            if (slot < 0 || slot >= container.getContainerSize()) continue;
            container.setItem(slot, readStack(entry.get("item"), ops));
        }
    }

    public void save() {
        MinecraftServer server = mod.server();
        // Both the path and a running server are needed, the server for registry access.
        if (file == null || server == null) return;
        RegistryOps<JsonElement> ops = ops(server);

        JsonArray shopsJson = new JsonArray();
        for (Shop shop : shopsByLocation.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", shop.id);
            o.addProperty("owner", shop.owner.toString());
            // Writes the resolved display name, so a name learned from the coin manager is kept
            // for later loads.
            o.addProperty("ownerName", ownerName(shop));
            o.addProperty("name", shop.name);
            o.addProperty("dimension", shop.dimension.identifier().toString());
            o.addProperty("x", shop.pos.getX());
            o.addProperty("y", shop.pos.getY());
            o.addProperty("z", shop.pos.getZ());
            o.addProperty("payAmount", shop.payAmount);
            o.addProperty("receiveAmount", shop.receiveAmount);
            // An empty template is left out; readStack turns the absent field back into EMPTY.
            if (!shop.pay.isEmpty()) o.add("pay", writeStack(shop.pay, ops));
            if (!shop.receive.isEmpty()) o.add("receive", writeStack(shop.receive, ops));
            o.add("stock", writeContainer(shop.stock, ops));
            o.add("payments", writeContainer(shop.payments, ops));
            shopsJson.add(o);
        }

        JsonObject root = new JsonObject();
        root.add("shops", shopsJson);
        try {
            // The data directory is created on first save.
            Files.createDirectories(file.getParent());
            // The file is written in place from the full map.
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
        } catch (Exception e) {
            Obvifen.LOG.error("Could not write shops.json", e);
        }
    }

    private JsonElement writeStack(ItemStack stack, RegistryOps<JsonElement> ops) {
        // An encoding failure yields null; writeContainer then skips the slot.
        return ItemStack.CODEC.encodeStart(ops, stack).result().orElse(null);
    }

    private JsonArray writeContainer(Container container, RegistryOps<JsonElement> ops) {
        JsonArray array = new JsonArray();
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            // Only non-empty, encodable slots are written, each with its index so readContainer
            // puts it back in the same slot.
            if (stack.isEmpty()) continue;
            JsonElement encoded = writeStack(stack, ops);
            if (encoded == null) continue;
            JsonObject entry = new JsonObject();
            entry.addProperty("slot", i);
            entry.add("item", encoded);
            array.add(entry);
        }
        return array;
    }
}
