/*
 * Keeps an in-memory map from player UUIDs to balances and display names, loaded from and written
 * back to coins.json in the bound data directory. bind must run first: it sets the file path and
 * settings and replaces the map with the file's contents, and until then save does nothing.
 * Balance and name changes raise a dirty flag. saveIfDirty writes only while that flag is set, and
 * save writes every time and clears the flag on success. A player with no stored record reads as
 * the configured starting balance.
 */
package com.obvifen.coins;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obvifen.Obvifen;
import com.obvifen.config.ObvifenConfig;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Storage for the "Coins" economy: per-player balances persisted to {@code coins.json},
 * plus a leaderboard ({@link #top(int)}).
 */
public final class CoinsManager {

    /** Persisted account record. */
    public static final class Account {
        public double balance;
        public String name = "";

        Account(double balance, String name) {
            this.balance = balance;
            this.name = name;
        }
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final Type TYPE = new TypeToken<Map<String, Account>>() {}.getType();

    private final Map<UUID, Account> accounts = new ConcurrentHashMap<>();
    private ObvifenConfig.Coins settings = new ObvifenConfig.Coins();
    private Path file;
    /**
     * Raised by balance or name changes and cleared only after a successful write in save.
     */
    private boolean dirty;

    // ------------------------------------------------------------------
    // Lifecycle
    // ------------------------------------------------------------------

    public void bind(Path dataDirectory, ObvifenConfig.Coins settings) {
        this.file = dataDirectory.resolve("coins.json");
        this.settings = settings;
        load();
    }

    /**
     * Swaps settings only: balances stay in memory and the file is not reread, so a new starting
     * balance applies only to records created later and to players without one.
     */
    public void reload(ObvifenConfig.Coins settings) {
        this.settings = settings;
    }

    /**
     * Creates the record on first write, seeded with the starting balance: with a start of 100, a
     * deposit of 25 to an unknown player leaves 125.
     */
    private Account account(UUID uuid) {
        return accounts.computeIfAbsent(uuid, id -> new Account(settings.startingBalance, ""));
    }

    // ------------------------------------------------------------------
    // Operations
    // ------------------------------------------------------------------

    public double getBalance(UUID uuid) {
        // Reads without creating a record, so a balance check never adds an entry to the file.
        Account account = accounts.get(uuid);
        return account != null ? account.balance : settings.startingBalance;
    }

    public boolean has(UUID uuid, double amount) {
        return getBalance(uuid) >= amount;
    }

    public void deposit(UUID uuid, double amount) {
        if (amount <= 0) return;
        account(uuid).balance += amount;
        dirty = true;
    }

    /** @return {@code true} if the balance covered the amount and was debited. */
    public boolean withdraw(UUID uuid, double amount) {
        if (amount <= 0) return false;
        // The record is created before the balance test, so a refused withdrawal can still add an
        // entry at the starting balance without raising dirty; balance 10 and amount 15 returns
        // false and keeps 10.
        Account account = account(uuid);
        if (account.balance < amount) return false;
        account.balance -= amount;
        dirty = true;
        return true;
    }

    public void set(UUID uuid, double amount) {
        account(uuid).balance = Math.max(0, amount);
        dirty = true;
    }

    public void rememberName(UUID uuid, String name) {
        Account account = account(uuid);
        if (!name.equals(account.name)) {
            account.name = name;
            dirty = true;
        }
    }

    public String nameOf(UUID uuid) {
        Account account = accounts.get(uuid);
        return account != null && account.name != null && !account.name.isBlank()
                ? account.name : uuid.toString();
    }

    /** Amount rendered with the configured currency symbol. */
    public String format(double amount) {
        // Whole values print without decimals and others with two and a dot: 12.0 gives "12" and
        // 12.5 gives "12.50", each followed by the symbol; infinities go to the decimal branch.
        boolean whole = amount == Math.floor(amount) && !Double.isInfinite(amount);
        String number = whole ? String.valueOf((long) amount) : String.format(Locale.ROOT, "%.2f", amount);
        return number + " " + settings.symbol;
    }

    public List<Map.Entry<UUID, Double>> top(int size) {
        List<Map.Entry<UUID, Double>> rows = new ArrayList<>();
        accounts.forEach((uuid, account) -> rows.add(Map.entry(uuid, account.balance)));
        rows.sort(Comparator.comparingDouble((Map.Entry<UUID, Double> e) -> e.getValue()).reversed());
        // Rows are a snapshot sorted highest first. The limit is at least 1, so size 0 gives one
        // row and size 5 over 3 accounts gives 3; no accounts gives an empty list.
        return rows.subList(0, Math.min(rows.size(), Math.max(1, size)));
    }

    // ------------------------------------------------------------------
    // Persistence
    // ------------------------------------------------------------------

    private void load() {
        // Cleared first so a repeated bind replaces entries rather than merging them; a missing
        // file leaves no accounts.
        accounts.clear();
        if (file == null || !Files.exists(file)) return;

        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            Map<String, Account> raw = GSON.fromJson(reader, TYPE);
            if (raw == null) return;
            raw.forEach((key, account) -> {
                try {
                    accounts.put(UUID.fromString(key), account);
                } catch (IllegalArgumentException ignored) {
                    // Key is not a valid UUID — skip.
                }
            });
        } catch (Exception e) {
            Obvifen.LOG.error("Could not read coins.json", e);
        }
    }

    public void saveIfDirty() {
        if (!dirty) return;
        save();
    }

    public void save() {
        if (file == null) return;
        Map<String, Account> raw = new LinkedHashMap<>();
        accounts.forEach((uuid, account) -> raw.put(uuid.toString(), account));
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(raw, TYPE, writer);
            }
            // Cleared only once the writer has closed without error, so after a failed write the
            // flag stays set and the next saveIfDirty tries again.
            dirty = false;
        } catch (Exception e) {
            Obvifen.LOG.error("Could not write coins.json", e);
        }
    }
}
