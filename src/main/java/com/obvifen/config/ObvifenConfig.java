/*
 * Holds the plugin's settings for coins, welcome and join presentation, night skipping, barter
 * shops and timed events as a tree of public, mutable fields that start with built-in default
 * values. Scalar fields get their defaults at construction, but every message map and most lists
 * and the loot map start empty, and applyDefaults is the step that fills them. Message maps are
 * merged key by key, while lists and the loot map are replaced only when empty. Every default
 * factory returns a newly built mutable collection, so two config objects never share a collection
 * through their defaults.
 */
package com.obvifen.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Root of the settings tree: each field is one feature section whose nested class below keeps its
 * own defaults. Fields are public and non-final, so any holder can swap a whole section, but
 * applyDefaults reads every section and collection directly and needs none of them to be null.
 */
public final class ObvifenConfig {
    /**
     * Global chat prefix. Welcome and NightSkip each carry their own "prefix" key in their message
     * maps, so the three prefixes are set independently.
     */
    public String prefix = "&d✿ &fObvifen &d♡ &f";
    public Coins coins = new Coins();
    public Welcome welcome = new Welcome();
    public NightSkip nightSkip = new NightSkip();
    public Barter barter = new Barter();
    public Events events = new Events();

    /**
     * Economy section. Its messages map is empty after construction and only gets its keys when
     * applyDefaults merges Coins.defaults() into it; any key already present keeps its value.
     */
    public static final class Coins {
        public boolean enabled = true;
        public String symbol = "✿";
        public double startingBalance = 0.0D;
        /**
         * Default 5. It sits next to the top-header, top-line and top-empty templates, where
         * top-line formats one entry with %rank%, %player% and %amount%.
         */
        public int topSize = 5;
        public Map<String, String> messages = new LinkedHashMap<>();

        /**
         * Builds a new LinkedHashMap on every call, so the insertion order below is kept and
         * merged maps never share the returned instance. Templates hold literal %player%, %amount%
         * and %balance% placeholders that nothing in this class replaces.
         */
        static Map<String, String> defaults() {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("no-permission", "&cУ тебя нет прав.");
            m.put("reload", "&d♡ &fКонфигурация Obvifen перезагружена!");
            m.put("usage-coins", "&d♡ &fИспользование: &d/coins <balance|pay|top|give|take|set>");
            m.put("player-only", "&d♡ &fЭту команду может выполнить только игрок.");
            m.put("player-not-found", "&d♡ &fИгрок &d%player% &fне найден.");
            m.put("balance", "&d✿ &fТвой баланс: &d%amount%");
            m.put("balance-other", "&d✿ &fБаланс &d%player%&f: &d%amount%");
            m.put("invalid-amount", "&d♡ &fУкажи положительное число.");
            m.put("not-enough-coins", "&d♡ &fУ тебя недостаточно монеток.");
            m.put("cannot-pay-self", "&d♡ &fНельзя перевести монетки самому себе.");
            m.put("paid", "&d✿ &fТы перевёл &d%amount% &fигроку &d%player%&f. Баланс: &d%balance%");
            m.put("received", "&d✿ &fТебе перевели &d%amount% &fот &d%player%&f. Баланс: &d%balance%");
            m.put("given", "&d✿ &fИгроку &d%player% &fначислено &d%amount%&f. Баланс: &d%balance%");
            m.put("taken", "&d✿ &fУ игрока &d%player% &fснято &d%amount%&f. Баланс: &d%balance%");
            m.put("set", "&d✿ &fБаланс &d%player% &fустановлен: &d%balance%");
            m.put("top-header", "&d&l✿ ТОП МОНЕТОК OBVIFEN ✿");
            m.put("top-line", "&d%rank%. &f%player% &d— &f%amount%");
            m.put("top-empty", "&d♡ &fПока никто не заработал монеток.");
            return m;
        }
    }

    /**
     * Welcome section grouping the join greeting, tab list, MOTD, rules and Discord lines. Its
     * messages, rules and discordLines start empty and are filled by applyDefaults.
     */
    public static final class Welcome {
        public boolean enabled = true;
        public String serverName = "Obvifen";
        /**
         * The defaultDiscord lines reference this value through the %discord% placeholder.
         */
        public String discord = "discord.example/cozyworld";
        public Join join = new Join();
        public Tab tab = new Tab();
        public Motd motd = new Motd();
        public Map<String, String> messages = new LinkedHashMap<>();
        public List<String> rules = new ArrayList<>();
        public List<String> discordLines = new ArrayList<>();

        /**
         * Join greeting settings: a chat block, a title and subtitle with three timing values, a
         * sound with volume and pitch, and two flags. The chat list starts empty and is replaced
         * by defaultChat() in applyDefaults only while it is still empty.
         */
        public static final class Join {
            public boolean enabled = true;
            public List<String> chat = new ArrayList<>();
            public String title = "&d&lOBVIFEN";
            public String subtitle = "&f♡ Добро пожаловать, &d%player%&f!";
            /**
             * Default timings are 10, 50 and 15; the field names give no unit, so keep any change
             * in the same unit as the code that reads them.
             */
            public int titleFadeIn = 10;
            public int titleStay = 50;
            public int titleFadeOut = 15;
            /**
             * Sound is a namespaced id string, and volume and pitch are floats, hence the F
             * suffixes.
             */
            public String sound = "minecraft:entity.player.levelup";
            public float soundVolume = 0.65F;
            public float soundPitch = 1.35F;
            public boolean particles = true;
            public boolean suppressVanillaJoinMessage = true;

            /**
             * Wraps List.of in an ArrayList so the result can be modified later. The first and
             * last entries are empty strings and count as entries, so the default block has five
             * elements.
             */
            static List<String> defaultChat() {
                return new ArrayList<>(List.of(
                        "",
                        "&d&l✿ &f&lOBVIFEN &d&l✿",
                        "&f♡ Добро пожаловать, &d%player%&f!",
                        "&d✦ &fПусть твой новый день будет &dволшебным&f! &d♡",
                        ""));
            }
        }

        /**
         * Tab list settings. frames starts empty and applyDefaults puts two default frames there.
         * playerFormat has a %player% placeholder.
         */
        public static final class Tab {
            public boolean enabled = true;
            public int updateTicks = 30;
            public List<Frame> frames = new ArrayList<>();
            public String playerFormat = "&d♥ &f%player%";

            /**
             * One header and footer pair of tab lines. Both lists are mutable ArrayLists in either
             * constructor.
             */
            public static final class Frame {
                public List<String> header = new ArrayList<>();
                public List<String> footer = new ArrayList<>();

                /**
                 * Keeps the empty field initialisers, giving a frame with no lines until its lists
                 * are filled.
                 */
                public Frame() {
                }

                /**
                 * Copies both arguments into new ArrayLists, so the immutable List.of inputs used
                 * by defaultFrames become editable. Later changes to the caller's lists do not
                 * reach the frame, and a null argument throws NullPointerException from the
                 * ArrayList copy constructor.
                 */
                public Frame(List<String> header, List<String> footer) {
                    this.header = new ArrayList<>(header);
                    this.footer = new ArrayList<>(footer);
                }
            }

            /**
             * Returns two frames. The first footer uses %online%, %max% and %player%, the second
             * only %online%. Each frame's header and footer start with an empty-string entry.
             */
            static List<Frame> defaultFrames() {
                List<Frame> frames = new ArrayList<>();
                frames.add(new Frame(
                        List.of("", "&d&l✿ OBVIFEN ✿", "&f♡ &dУютный мир &fдля друзей &d♡"),
                        List.of("", "&fОнлайн: &d%online% &f/ &d%max%", "&d♥ &fХорошей игры, &d%player%&f!", "")));
                frames.add(new Frame(
                        List.of("", "&f&l♡ &d&lOBVIFEN &f&l♡", "&d✦ &fСтрой • Исследуй • Мечтай &d✦"),
                        List.of("", "&d✿ &fИгроков онлайн: &d%online%", "&fТы часть нашего уютного мира &d♡", "")));
                return frames;
            }
        }

        /**
         * MOTD settings. lines starts empty and gets the two default lines from applyDefaults.
         */
        public static final class Motd {
            public boolean enabled = true;
            public List<String> lines = new ArrayList<>();

            static List<String> defaultLines() {
                return new ArrayList<>(List.of(
                        "&d&l✿ OBVIFEN ✿",
                        "&f♡ &dУютный Minecraft-сервер &fдля своих &d♡"));
            }
        }

        /**
         * This map has its own "prefix", "reload" and "no-permission" keys, separate from the
         * same-named keys in the Coins and NightSkip maps.
         */
        static Map<String, String> defaultMessages() {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("prefix", "&d&lObvifen &8» &f");
            m.put("online", "&fСейчас онлайн: &d%online% &fигроков.");
            m.put("reload", "&aКонфигурация успешно перезагружена.");
            m.put("no-permission", "&cУ тебя нет прав на эту команду.");
            return m;
        }

        /**
         * Seven entries, two of them empty strings at the ends. applyDefaults replaces the whole
         * list only when the configured rules list is empty.
         */
        static List<String> defaultRules() {
            return new ArrayList<>(List.of(
                    "",
                    "&d&l✿ ПРАВИЛА OBVIFEN ✿",
                    "&f1. Будь добр к другим игрокам. &d♡",
                    "&f2. Не гриферить и не мешать другим.",
                    "&f3. Не используй читы и сторонние преимущества.",
                    "&f4. Уважай администрацию и правила сервера.",
                    ""));
        }

        /**
         * The second line's %discord% placeholder pairs with the discord field above.
         */
        static List<String> defaultDiscord() {
            return new ArrayList<>(List.of(
                    "&d&l♡ Наш Discord",
                    "&fПрисоединяйся: &d%discord%"));
        }
    }

    /**
     * Night-skip section. The defaults are a 50 percent threshold, at least 1 sleeper, a 5-second
     * transition and a 20-tick wish delay. Messages and wishes start empty until applyDefaults.
     */
    public static final class NightSkip {
        public boolean enabled = true;
        public int requiredPercentage = 50;
        public int minimumSleepers = 1;
        public int transitionSeconds = 5;
        public int wishDelayTicks = 20;
        public boolean ignoreSpectators = true;
        public Map<String, String> messages = new LinkedHashMap<>();
        public List<String> wishes = new ArrayList<>();

        /**
         * Templates use %player%, %sleepers%, %required%, %needed% and %wish%. The morning-wish
         * entry has a %wish% slot next to %player%, matching the wish texts below.
         */
        static Map<String, String> defaultMessages() {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("prefix", "&d✿ &f&lOBVIFEN &d✿ &f");
            m.put("sleeping", "&d♡ &f%player% &7лёг спать &d(%sleepers%/%required%)");
            m.put("almost", "&d☾ &fЕщё &d%needed% &fигрок(ов) — и ночь превратится в утро! &d♡");
            m.put("skipping", "&d✦ &fВсе условия выполнены! &dНочь постепенно уступает место утру... &d☀");
            m.put("morning-wish", "&d☀ &fДоброе утро, &d%player%&f! &d%wish%");
            m.put("reload", "&d♡ &fНастройки ObvifenNightSkip перезагружены!");
            m.put("no-permission", "&cУ тебя нет прав на эту команду.");
            return m;
        }

        /**
         * The wish texts contain no % placeholders themselves. applyDefaults installs this list
         * only when the configured wishes list is empty, so a single custom wish replaces all of
         * them.
         */
        static List<String> defaultWishes() {
            return new ArrayList<>(List.of(
                    "Пусть этот день будет тёплым, как солнечный рассвет. &d♡",
                    "Желаем тебе удачи во всех сегодняшних приключениях! &d✦",
                    "Пусть каждый новый блок сегодня принесёт радость. &d🌸",
                    "Сегодня отличный день, чтобы построить что-нибудь прекрасное! &d♡",
                    "Пусть тебе встретятся добрые игроки и редкие сокровища. &d✧",
                    "Желаем полного инвентаря, удачной шахты и хорошего настроения! &d♡",
                    "Пусть сегодняшний день будет ярче розового рассвета. &d☀",
                    "Пусть удача всегда будет на твоей стороне. &d✦",
                    "Желаем найти то, что давно искал! &d♡",
                    "Пусть сегодня ни одна криперская неожиданность не испортит настроение. &d🌸",
                    "Вперёд к новым приключениям, герой Obvifen! &d✧",
                    "Пусть этот день подарит тебе много счастливых моментов. &d♡",
                    "Желаем красивых построек и ещё более красивых идей! &d✦",
                    "Пусть каждый твой шаг сегодня ведёт к чему-то хорошему. &d🌸",
                    "Желаем найти алмазы раньше, чем закончится кирка! &d♡",
                    "Пусть солнце сияет, а приключения начинаются сами. &d☀",
                    "Сегодня тебе точно улыбнётся удача! &d✧",
                    "Пусть твой дом станет самым уютным местом на сервере. &d♡",
                    "Желаем спокойной шахты и богатых жил! &d✦",
                    "Пусть каждый рассвет приносит новую историю. &d🌸",
                    "Желаем много друзей, смеха и весёлых приключений! &d♡",
                    "Пусть сегодня всё получится именно так, как задумано. &d✧",
                    "Желаем тебе редкого лута и идеальной добычи! &d✦",
                    "Пусть сегодняшний день будет маленьким праздником. &d🌸",
                    "Улыбнись — новый день в Obvifen уже начался! &d♡",
                    "Желаем тебе уютного дома и тёплого костра. &d☀",
                    "Пусть твоя следующая находка окажется настоящим сокровищем! &d✧",
                    "Желаем лёгкой дороги и безопасных путешествий. &d♡",
                    "Пусть ни одна гора не станет слишком высокой для тебя. &d✦",
                    "Сегодня идеальный день для большого приключения! &d🌸",
                    "Желаем крепкой брони, острой кирки и доброго сердца. &d♡",
                    "Пусть в твоём мире будет больше цветов, чем монстров. &d🌸",
                    "Желаем найти новый любимый уголок на сервере. &d✧",
                    "Пусть удачные сделки и щедрые сундуки встретятся на пути. &d✦",
                    "Доброе утро! Пусть сегодня тебе будет просто хорошо. &d♡",
                    "Пусть этот день начнётся с улыбки и закончится победой. &d☀",
                    "Желаем красивого рассвета и ещё более красивого заката. &d🌸",
                    "Пусть все твои ресурсы сегодня добываются легко. &d✧",
                    "Желаем спокойствия, вдохновения и немного волшебства. &d♡",
                    "Пусть сегодня тебе попадётся именно тот редкий предмет! &d✦",
                    "Желаем построить то, чем захочется гордиться. &d🌸",
                    "Пусть твой день будет мягким, уютным и счастливым. &d♡",
                    "Сегодня всё начинается заново — сделай этот день особенным! &d✧",
                    "Желаем тебе счастливых встреч и добрых приключений. &d☀",
                    "Пусть твоя удача будет бесконечной, как мир Minecraft. &d♡",
                    "Желаем найти баланс между шахтой, строительством и отдыхом. &d✦",
                    "Пусть каждый час на Obvifen оставляет приятное воспоминание. &d🌸",
                    "Желаем тебе отличного настроения и огромных планов! &d✧",
                    "Пусть сегодня даже случайный поворот приведёт к чуду. &d♡",
                    "Доброе утро! Время творить свою новую историю. &d☀"));
        }
    }

    /**
     * Barter shop section. The defaults are a limit of 3 shops per player, a 500 ms cooldown held
     * as a long, and self-trading turned off, which pairs with the cannot-self message.
     */
    public static final class Barter {
        public boolean enabled = true;
        public int maxShopsPerPlayer = 3;
        public long transactionCooldownMs = 500L;
        public boolean allowSelfTrade = false;
        public Hologram hologram = new Hologram();
        public Map<String, String> messages = new LinkedHashMap<>();

        /**
         * Hologram text lines over a shop. They use %shop%, %receive_amount%, %receive_item%,
         * %pay_amount% and %pay_item%. lineSpacing is a double, 0.3 by default.
         */
        public static final class Hologram {
            public boolean enabled = true;
            public String title = "&d&l✿ &f&l%shop% &d&l✿";
            public String product = "&d✦ &fПродаётся: &d%receive_amount% × &f%receive_item%";
            public String price = "&d♡ &fЦена: &d%pay_amount% × &f%pay_item%";
            public double lineSpacing = 0.3D;
        }

        /**
         * Fresh ordered map per call. The usage line under "invalid" lists the subcommands as
         * literal text only.
         */
        static Map<String, String> defaults() {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("created", "&d♡ &fМагазин &d%shop% &fсоздан! Настрой обмен: &d/barter edit");
            m.put("need-chest", "&d♡ &fСначала посмотри на сундук и создай магазин: &d/barter create <название>");
            m.put("no-shop", "&d♡ &fЗдесь нет магазина Obvifen.");
            m.put("already-shop", "&d♡ &fЗдесь уже есть магазин.");
            m.put("limit-reached", "&d♡ &fДостигнут лимит магазинов.");
            m.put("saved", "&d✓ &fМагазин сохранён: &d%shop%");
            m.put("removed", "&d✦ &fМагазин &d%shop% &fудалён.");
            m.put("no-permission", "&cУ тебя нет прав.");
            m.put("invalid", "&d♡ &fИспользование: &d/barter <create|edit|stock|collect|list|remove|reload>");
            m.put("no-items", "&d♡ &fВ этом магазине ещё не настроен обмен.");
            m.put("not-enough-pay", "&d♡ &fТебе нужно: &d%pay_amount%x %pay_item%&f.");
            m.put("no-stock", "&d♡ &fВ магазине закончился товар.");
            m.put("inventory-full", "&d♡ &fОсвободи место в инвентаре.");
            m.put("success", "&d✿ &fОбмен выполнен! Ты отдал &d%pay_amount%x %pay_item% &fи получил &d%receive_amount%x %receive_item% &f♡");
            m.put("cannot-self", "&d♡ &fНельзя обмениваться с собственным магазином.");
            m.put("cooldown", "&d♡ &fПодожди немного перед следующим обменом.");
            m.put("break-blocked", "&d♡ &fСначала используй &d/barter remove&f.");
            m.put("list-header", "&d✿ &fМагазины Obvifen:");
            m.put("list-line", " &d♡ &f%shop% &7— &f%location%");
            m.put("reload", "&d✿ &fНастройки и магазины перезагружены.");
            return m;
        }
    }

    /**
     * Timed events section. The scheduling, rarity, boss and holiday settings are plain scalars,
     * while loot starts as an empty map that applyDefaults replaces as a whole.
     */
    public static final class Events {
        public boolean enabled = true;
        public Interval interval = new Interval();
        public Event event = new Event();
        public Rarity rarity = new Rarity();
        public Boss boss = new Boss();
        public Holiday holiday = new Holiday();
        /**
         * Maps a pool name to its weighted entries. The default keys are common, rare, epic and
         * legendary, and Boss names pools by these same strings.
         */
        public Map<String, List<LootEntry>> loot = new LinkedHashMap<>();

        /**
         * Ranges in minutes: 60 to 120 for the regular interval, with a separate range of the same
         * default size for the first run.
         */
        public static final class Interval {
            public int minMinutes = 60;
            public int maxMinutes = 120;
            public int firstRunMinMinutes = 60;
            public int firstRunMaxMinutes = 120;
        }
        /**
         * Per-event settings. Time values say their unit in the name (seconds), and coin rewards
         * rise by tier: 5, 12, 25 and 50.
         */
        public static final class Event {
            public int durationSeconds = 60;
            public int spawnMinDistance = 8;
            public int spawnMaxDistance = 16;
            public boolean showActionbar = true;
            public boolean particles = true;
            public boolean sounds = true;
            public int catDurationSeconds = 120;
            public List<String> catFeedItems = new ArrayList<>();
            public boolean catConsumeItem = true;
            public double coinRewardCommon = 5.0D;
            public double coinRewardRare = 12.0D;
            public double coinRewardEpic = 25.0D;
            public double coinRewardLegendary = 50.0D;

            /**
             * Namespaced item ids, wrapped in an ArrayList so the list can be edited later. It is
             * used only while catFeedItems is empty.
             */
            static List<String> defaultFeed() {
                return new ArrayList<>(List.of(
                        "minecraft:cod",
                        "minecraft:salmon",
                        "minecraft:tropical_fish"));
            }
        }

        /**
         * The four default values add up to 100 (70 + 20 + 8 + 2), so each one equals its share of
         * the total in percent.
         */
        public static final class Rarity {
            public int common = 70;
            public int rare = 20;
            public int epic = 8;
            public int legendary = 2;
        }

        /**
         * Boss settings. The pool fields are plain strings: rewardPool "rare", bonusPool and
         * topDamagerPool "epic", which are keys of the default loot map. The contribution
         * thresholds are 5 and 25.
         */
        public static final class Boss {
            public boolean enabled = true;
            public int minMinutes = 180;
            public int maxMinutes = 300;
            public int durationMinutes = 10;
            public double health = 300.0D;
            public double damage = 6.0D;
            public boolean fightsBack = true;
            public boolean showBossbar = true;
            public int minContributionPercent = 5;
            public int bonusContributionPercent = 25;
            public String rewardPool = "rare";
            public String bonusPool = "epic";
            public String topDamagerPool = "epic";
            public double coinReward = 40.0D;
        }

        /**
         * Holiday spacing in hours: 120 to 216, which is 5 to 9 days. Defaults are 3 fireworks per
         * player and a gift of 25 coins.
         */
        public static final class Holiday {
            public boolean enabled = true;
            public int minHours = 120;
            public int maxHours = 216;
            public boolean cake = true;
            public int fireworksPerPlayer = 3;
            public double coinGift = 25.0D;
        }

        /**
         * One weighted loot option. min and max bound the amount, and weight only has meaning
         * relative to the other entries in the same pool.
         */
        public static final class LootEntry {
            public String item;
            public int min = 1;
            public int max = 1;
            public double weight = 1.0D;

            /**
             * Leaves item null while min, max and weight keep 1, 1 and 1.0, so the entry names no
             * item until item is set.
             */
            public LootEntry() {
            }

            public LootEntry(String item, int min, int max, double weight) {
                this.item = item;
                this.min = min;
                this.max = max;
                this.weight = weight;
            }
        }

        /**
         * Each pool is a mutable ArrayList inside an ordered map. The weights in a pool sum to 100
         * for common, 55 for rare, 65 for epic and 90 for legendary. For example, diamond's 20 out
         * of 55 in rare is about 36 percent of that pool's weight.
         */
        static Map<String, List<LootEntry>> defaultLoot() {
            Map<String, List<LootEntry>> loot = new LinkedHashMap<>();

            loot.put("common", new ArrayList<>(List.of(
                    new LootEntry("minecraft:diamond", 1, 3, 10.0D),
                    new LootEntry("minecraft:emerald", 2, 6, 15.0D),
                    new LootEntry("minecraft:gold_ingot", 4, 10, 20.0D),
                    new LootEntry("minecraft:iron_ingot", 8, 16, 20.0D),
                    new LootEntry("minecraft:experience_bottle", 2, 6, 15.0D),
                    new LootEntry("minecraft:amethyst_shard", 4, 10, 20.0D))));

            loot.put("rare", new ArrayList<>(List.of(
                    new LootEntry("minecraft:diamond", 3, 7, 20.0D),
                    new LootEntry("minecraft:ender_pearl", 2, 4, 15.0D),
                    new LootEntry("minecraft:golden_apple", 1, 1, 10.0D),
                    new LootEntry("minecraft:diamond_pickaxe", 1, 1, 5.0D),
                    new LootEntry("minecraft:enchanted_book", 1, 1, 5.0D))));

            loot.put("epic", new ArrayList<>(List.of(
                    new LootEntry("minecraft:netherite_scrap", 1, 2, 20.0D),
                    new LootEntry("minecraft:enchanted_golden_apple", 1, 1, 5.0D),
                    new LootEntry("minecraft:diamond_block", 1, 2, 15.0D),
                    new LootEntry("minecraft:shulker_shell", 1, 2, 15.0D),
                    new LootEntry("minecraft:enchanted_book", 1, 1, 10.0D))));

            loot.put("legendary", new ArrayList<>(List.of(
                    new LootEntry("minecraft:nether_star", 1, 1, 25.0D),
                    new LootEntry("minecraft:netherite_ingot", 1, 2, 25.0D),
                    new LootEntry("minecraft:enchanted_golden_apple", 1, 2, 20.0D),
                    new LootEntry("minecraft:diamond_block", 2, 4, 20.0D))));

            return loot;
        }
    }

    /**
     * Fills what is missing, section by section. Every collection field must be non-null, because
     * isEmpty and the merges are called on it directly. A second call changes nothing unless a
     * collection was emptied in between, since lists are then non-empty and all default keys are
     * present.
     */
    public void applyDefaults() {
        mergeMessages(coins.messages, Coins.defaults());

        mergeMessages(welcome.messages, Welcome.defaultMessages());
        // Replacement is all or nothing: a list with even one entry is kept as it is and never
        // topped up from the defaults.
        if (welcome.join.chat.isEmpty()) {
            welcome.join.chat = Welcome.Join.defaultChat();
        }
        if (welcome.tab.frames.isEmpty()) {
            welcome.tab.frames = Welcome.Tab.defaultFrames();
        }
        if (welcome.motd.lines.isEmpty()) {
            welcome.motd.lines = Welcome.Motd.defaultLines();
        }
        if (welcome.rules.isEmpty()) {
            welcome.rules = Welcome.defaultRules();
        }
        if (welcome.discordLines.isEmpty()) {
            welcome.discordLines = Welcome.defaultDiscord();
        }

        mergeMessages(nightSkip.messages, NightSkip.defaultMessages());
        if (nightSkip.wishes.isEmpty()) {
            nightSkip.wishes = NightSkip.defaultWishes();
        }

        mergeMessages(barter.messages, Barter.defaults());

        if (events.event.catFeedItems.isEmpty()) {
            events.event.catFeedItems = Events.Event.defaultFeed();
        }
        // Only a completely empty loot map is replaced. A map holding just "common" keeps only
        // that pool, and the rare or epic pools named by Boss do not get added.
        if (events.loot.isEmpty()) {
            events.loot = Events.defaultLoot();
        }
    }

    /**
     * Mutates target in place. Map.putIfAbsent writes a default only where the key is missing or
     * mapped to null, so configured texts win and extra keys stay untouched. In a LinkedHashMap
     * the newly added keys are appended after the existing ones in default order.
     */
    private static void mergeMessages(Map<String, String> target, Map<String, String> defaults) {
        defaults.forEach(target::putIfAbsent);
    }
}
