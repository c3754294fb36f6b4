/*
 * Runs a reactor whose grid of component items is simulated once every 20 ticks while a redstone
 * signal reaches the block, producing an EU figure and heat. serverTick drives everything. It
 * re-counts adjacent chambers to set how many columns are usable and runs simulateSecond, which
 * handles plating, then fuel rods, then coolers. It then applies hull effects and the meltdown
 * check, and offers the resulting output to the energy net on every tick. Component heat is stored
 * as item damage, and overflow lands in hullHeat, which is compared against maxHullHeat.
 */
package com.obvifen.industrial.blockentity;

import com.obvifen.industrial.MachineKind;
import com.obvifen.industrial.NuclearContent;
import com.obvifen.industrial.block.ReactorChamberBlock;
import com.obvifen.industrial.energy.EnergyNet;
import com.obvifen.industrial.energy.EnergySource;
import com.obvifen.industrial.energy.EnergyTier;
import com.obvifen.industrial.item.ReactorComponentItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

/**
 * Реактор с полем 9×6. Число доступных столбцов растёт с числом
 * соседних блоков реакторной камеры. Каждые 20 тиков компоненты
 * симулируются:
 *
 * <ul>
 *   <li>топливный стержень даёт EU и тепло, тем больше, чем больше
 *       у него соседей-стержней и отражателей; за секунду изнашивается
 *       на 1 ед. и в конце превращается в обеднённый;</li>
 *   <li>отражатель нейтронов усиливает соседний стержень и изнашивается;</li>
 *   <li>обшивка реактора повышает прочность корпуса;</li>
 *   <li>тепловые вентили/теплообменники переносят тепло по полю.</li>
 * </ul>
 *
 * <p>Перегрев отдаётся в корпус реактора ({@link #hullHeat()}):
 * выше 40% прочности вокруг появляется огонь, выше 70% — урон
 * существам рядом, при достижении максимума — расплавление: камеры
 * разрушаются и происходит взрыв.
 */
public class NuclearReactorBlockEntity extends ElectricBlockEntity implements EnergySource {
    public static final int COLS = 9;
    public static final int ROWS = 6;

    public static final int BASE_HULL = 10_000;

    /**
     * Route cache handed to every EnergyNet.emit call from this block.
     */
    private final EnergyNet.Cache routes = new EnergyNet.Cache();
    private int hullHeat;
    /**
     * Rebuilt at the start of each simulation as BASE_HULL plus 1,000 per plating in the usable
     * columns, and saved with the heat.
     */
    private int maxHullHeat = BASE_HULL;
    private int output;
    /**
     * Usable column count, 3 plus one per adjacent chamber; slots in higher columns are ignored by
     * the simulation.
     */
    private int columns = 3;

    public NuclearReactorBlockEntity(BlockPos pos, BlockState state) {
        super(NuclearContent.NUCLEAR_REACTOR_BE, pos, state,
                MachineKind.NUCLEAR_REACTOR, 1_048_576, 4);
    }

    public int hullHeat() {
        return hullHeat;
    }

    private ItemStack at(int col, int row) {
        // Coordinates outside the grid or beyond the unlocked columns read as empty, so neighbour
        // scans at the edges need no extra bounds checks.
        if (col < 0 || row < 0 || col >= columns || row >= ROWS) {
            return ItemStack.EMPTY;
        }
        // Storage is row-major with a fixed stride of COLS, so slot indices stay the same when the
        // column count changes; for example, col 2, row 1 is index 11.
        return items.get(row * COLS + col);
    }

    private static ReactorComponentItem.Type typeOf(ItemStack stack) {
        return stack.getItem() instanceof ReactorComponentItem part ? part.type() : null;
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        // Refreshed every tick, so removing a chamber locks its column before the next simulation.
        columns = 3 + countChambers(level, pos);
        boolean running = level.hasNeighborSignal(pos);

        if (level.getGameTime() % 20L == 0L) {
            output = running ? simulateSecond(level) : 0;
            if (!running) {
                coolPassively();
            }
            hullEffects(level, pos);
            setChanged();
            // Checked after hullEffects, so the final second before melting still spreads fire and
            // hurts entities.
            if (hullHeat >= maxHullHeat) {
                meltdown(level, pos);
                // Returning skips emission, since the block has just been removed.
                return;
            }
        }

        // перекачка в сеть без буфера, до 4 попыток за тик
        energy = output;
        for (int i = 0; i < 4 && energy > 0; i++) {
            // Stops early when an emit moves nothing; drawEnergy lowers energy, so the loop also
            // ends once everything is taken.
            if (EnergyNet.emit(level, pos, this, routes) <= 0) {
                break;
            }
        }
        energy = 0;

        progress = hullHeat;          // прогресс-бар = нагрев корпуса
        progressMax = maxHullHeat;
        // Capped at 32,767, the largest signed 16-bit value.
        this.extra = Math.min(output, 32_767);
        this.extra2 = columns;
        // Shows active only with both a signal and nonzero output, so a signalled reactor without
        // fuel reads inactive.
        setActive(level, pos, state, running && output > 0);
    }

    private static int countChambers(Level level, BlockPos pos) {
        int n = 0;
        for (Direction d : Direction.values()) {
            if (level.getBlockState(pos.relative(d)).getBlock() instanceof ReactorChamberBlock) {
                n++;
            }
        }
        // At most six faces exist, so columns stay at 9 or fewer, matching COLS.
        return Math.min(n, 6);
    }

    /** Симуляция одной секунды; возвращает выработанный EU. */
    private int simulateSecond(ServerLevel level) {
        int eu = 0;
        maxHullHeat = BASE_HULL;

        // 1) обшивка повышает прочность корпуса
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < columns; col++) {
                if (typeOf(at(col, row)) == ReactorComponentItem.Type.REACTOR_PLATING) {
                    maxHullHeat += 1_000;
                }
            }
        }

        // 2) стержни
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < columns; col++) {
                ItemStack stack = at(col, row);
                ReactorComponentItem.Type type = typeOf(stack);
                if (type == null || !type.isFuel()) {
                    continue;
                }
                int c = type.rods;
                // число «эффективных» соседей: топливо и рефлекторы
                int neighbours = 0;
                for (int[] d : DIRS) {
                    ItemStack n = at(col + d[0], row + d[1]);
                    ReactorComponentItem.Type nt = typeOf(n);
                    if (nt == null) {
                        continue;
                    }
                    if (nt.isFuel()) {
                        neighbours++;
                    } else if (nt == ReactorComponentItem.Type.NEUTRON_REFLECTOR) {
                        neighbours++;
                        // A reflector loses c durability for each adjacent rod every second. It is
                        // removed at its maximum, and rods processed later no longer see it.
                        damage(n, c, col + d[0], row + d[1]); // рефлектор — расходник
                    }
                }
                // With c = 2 and one neighbour, pulses = 1 + 1 + 1 = 3, EU = 5 × 3 × 2 = 30 and
                // heat = 2 × 3 × 4 × 2 = 48. Heat grows with the square of pulses while EU grows
                // linearly.
                int pulses = 1 + c / 2 + neighbours;
                eu += 5 * pulses * c;
                int heat = 2 * pulses * (pulses + 1) * c;
                // Rods run in row-major order and place their heat before any cooler acts, so a
                // component can burn out here and be gone for rods processed later.
                spreadHeat(col, row, heat);
                // стержень изнашивается
                if (stack.getDamageValue() + 1 >= stack.getMaxDamage()) {
                    items.set(row * COLS + col, depleted(type));
                } else {
                    stack.setDamageValue(stack.getDamageValue() + 1);
                }
            }
        }

        // 3) охлаждающие компоненты
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < columns; col++) {
                ItemStack stack = at(col, row);
                ReactorComponentItem.Type type = typeOf(stack);
                if (type == null) {
                    continue;
                }
                switch (type) {
                    // A negative amount lowers the vent's own stored heat, clamped at zero.
                    case HEAT_VENT -> addHeat(col, row, -6);
                    case ADVANCED_HEAT_VENT -> addHeat(col, row, -12);
                    case REACTOR_HEAT_VENT -> {
                        // Pulls up to 5 from the hull and removes 5 from itself, so its own heat
                        // changes by pulled − 5; with hull heat 3, it pulls 3 and cools itself by
                        // 2.
                        int pulled = Math.min(5, hullHeat);
                        hullHeat -= pulled;
                        addHeat(col, row, pulled - 5);
                    }
                    case OVERCLOCKED_HEAT_VENT -> {
                        // Pulls up to 36 and removes 20. A hull holding 36 or more nets the vent
                        // +16 heat; a hull holding 10 nets it −10.
                        int pulled = Math.min(36, hullHeat);
                        hullHeat -= pulled;
                        addHeat(col, row, pulled - 20);
                    }
                    case COMPONENT_HEAT_VENT -> {
                        for (int[] d : DIRS) {
                            ReactorComponentItem.Type nt = typeOf(at(col + d[0], row + d[1]));
                            if (nt != null && nt.acceptsHeat()) {
                                // Cools each heat-accepting orthogonal neighbour by 4, but not
                                // itself.
                                addHeat(col + d[0], row + d[1], -4);
                            }
                        }
                    }
                    case HEAT_EXCHANGER -> exchange(col, row, stack);
                    default -> {
                    }
                }
            }
        }
        return eu;
    }

    /**
     * Offsets as {col, row}: right, left, down, up. This order also decides which neighbours get
     * the remainder in spreadHeat.
     */
    private static final int[][] DIRS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    /**
     * Splits rod heat evenly among heat-accepting neighbours and gives one extra point to each of
     * the first ones in DIRS order, so 50 over 3 targets gives 17, 17, 16.
     */
    private void spreadHeat(int col, int row, int heat) {
        int[][] targets = new int[4][];
        int n = 0;
        for (int[] d : DIRS) {
            ReactorComponentItem.Type nt = typeOf(at(col + d[0], row + d[1]));
            if (nt != null && nt.acceptsHeat()) {
                targets[n++] = new int[] {col + d[0], row + d[1]};
            }
        }
        if (n == 0) {
            // With no heat-accepting neighbour, the whole amount goes straight into the hull.
            hullHeat += heat; // тепло уходит в корпус
            return;
        }
        int share = heat / n;
        int rest = heat % n;
        for (int i = 0; i < n; i++) {
            addHeat(targets[i][0], targets[i][1], share + (i < rest ? 1 : 0));
        }
    }

    private void exchange(int col, int row, ItemStack self) {
        // теплообменник выравнивает прогресс нагрева соседей
        for (int[] d : DIRS) {
            ItemStack n = at(col + d[0], row + d[1]);
            ReactorComponentItem.Type nt = typeOf(n);
            if (nt == null || !nt.acceptsHeat()) {
                continue;
            }
            // Recomputed for each neighbour, so moves toward earlier neighbours change later ones.
            double mine = (double) self.getDamageValue() / self.getMaxDamage();
            double theirs = (double) n.getDamageValue() / n.getMaxDamage();
            // Half the fill-ratio difference is scaled by the smaller capacity and clamped to ±12.
            // At 50% and 20% fill with both maxima 1,000, (0.3 × 1,000) / 2 = 150, clamped to 12,
            // moves from the exchanger to the neighbour; a negative result moves heat the other
            // way.
            int move = (int) Math.round((mine - theirs)
                    * Math.min(self.getMaxDamage(), n.getMaxDamage()) / 2.0);
            move = Math.max(-12, Math.min(12, move));
            if (move != 0) {
                addHeat(col, row, -move);
                addHeat(col + d[0], row + d[1], move);
            }
        }
        // и отдаёт часть перегрева корпусу/вытягивает тепло из него
        double mine = (double) self.getDamageValue() / self.getMaxDamage();
        double hull = (double) hullHeat / maxHullHeat;
        // Hull exchange uses the same sign rule with a ±4 clamp; a hull at 30% and an exchanger at
        // 10% give 20, clamped to 4 pulled from the hull.
        int move = Math.max(-4, Math.min(4, (int) Math.round((hull - mine) * 100)));
        // Never pulls more than the hull holds; a negative move pushes heat into the hull instead.
        move = Math.min(move, hullHeat);
        hullHeat -= move;
        addHeat(col, row, move);
    }

    /**
     * Does nothing for empty or undamageable slots. At or past full damage, the overflow goes to
     * the hull and the component is removed; lower results clamp at zero.
     */
    private void addHeat(int col, int row, int heat) {
        ItemStack stack = at(col, row);
        if (stack.isEmpty() || !stack.isDamageableItem()) {
            return;
        }
        int value = stack.getDamageValue() + heat;
        if (value >= stack.getMaxDamage()) {
            hullHeat += value - stack.getMaxDamage(); // излишек тепла уходит в корпус, компонент сгорает
            items.set(row * COLS + col, ItemStack.EMPTY);
            return;
        }
        stack.setDamageValue(Math.max(0, value));
    }

    /**
     * Unlike addHeat, no overflow reaches the hull when the item breaks.
     */
    private void damage(ItemStack stack, int amount, int col, int row) {
        if (stack.getDamageValue() + amount >= stack.getMaxDamage()) {
            items.set(row * COLS + col, ItemStack.EMPTY);
        } else {
            stack.setDamageValue(stack.getDamageValue() + amount);
        }
    }

    private static ItemStack depleted(ReactorComponentItem.Type type) {
        return new ItemStack(switch (type) {
            case DUAL_URANIUM_ROD -> NuclearContent.DEPLETED_DUAL_URANIUM_ROD;
            case QUAD_URANIUM_ROD -> NuclearContent.DEPLETED_QUAD_URANIUM_ROD;
            // Every fuel type other than dual and quad rods maps to the single depleted rod.
            default -> NuclearContent.DEPLETED_URANIUM_ROD;
        });
    }

    private void coolPassively() {
        if (hullHeat > 0) {
            hullHeat = Math.max(0, hullHeat - 1);
        }
    }

    private void hullEffects(ServerLevel level, BlockPos pos) {
        double ratio = (double) hullHeat / maxHullHeat;
        RandomSource random = level.getRandom();
        // Above 40%, each second has a 1-in-4 chance to try one random spot within two blocks on
        // each axis, lighting it only if it is air and fire can be placed there.
        if (ratio > 0.4 && random.nextInt(4) == 0) {
            BlockPos p = pos.offset(random.nextInt(5) - 2, random.nextInt(5) - 2, random.nextInt(5) - 2);
            if (level.getBlockState(p).isAir()
                    && BaseFireBlock.canBePlacedAt(level, p, Direction.UP)) {
                level.setBlockAndUpdate(p, BaseFireBlock.getState(level, p));
            }
        }
        // Above 70%, living entities in the block's box grown by 3 on every side take magic damage
        // of 1 + (ratio − 0.7) × 10, which is 3.0 at 90%.
        if (ratio > 0.7) {
            for (var entity : level.getEntitiesOfClass(
                    LivingEntity.class,
                    new AABB(pos).inflate(3.0))) {
                entity.hurtServer(level, level.damageSources().magic(),
                        1.0f + (float) (ratio - 0.7) * 10.0f);
            }
        }
    }

    private void meltdown(ServerLevel level, BlockPos pos) {
        int rods = 0;
        // Counts fuel rods in every slot, including currently locked columns.
        for (ItemStack s : items) {
            ReactorComponentItem.Type t = typeOf(s);
            if (t != null && t.isFuel()) {
                rods += t.rods;
            }
        }
        items.clear();
        // 10 plus 0.5 per rod, capped at 30, which is reached at 40 rods.
        float power = Math.min(10.0f + rods * 0.5f, 30.0f);
        for (Direction d : Direction.values()) {
            BlockPos p = pos.relative(d);
            if (level.getBlockState(p).getBlock() instanceof ReactorChamberBlock) {
                level.removeBlock(p, false);
            }
        }
        level.removeBlock(pos, false);
        level.explode(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                power, true, Level.ExplosionInteraction.BLOCK);
    }

    // --- EnergySource ---

    @Override
    public boolean emitsEnergyTo(Direction side) {
        return true;
    }

    @Override
    public double getOfferedEnergy() {
        return energy;
    }

    @Override
    public void drawEnergy(double amount) {
        energy -= amount;
    }

    @Override
    public int getSourceTier() {
        int t = 1;
        // Picks the lowest tier from 1 to 13 whose voltage covers output, or 13 if none does.
        while (t < 13 && EnergyTier.voltage(t) < output) {
            t++;
        }
        return t;
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // `maxHullHeat` is stored with the heat, since a simulation rebuilds it only while the
        // reactor is running.
        hullHeat = input.getIntOr("HullHeat", 0);
        maxHullHeat = input.getIntOr("MaxHullHeat", BASE_HULL);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("HullHeat", hullHeat);
        output.putInt("MaxHullHeat", maxHullHeat);
    }
}
