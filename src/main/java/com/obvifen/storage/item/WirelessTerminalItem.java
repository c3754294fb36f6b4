/*
 * Links an electric item to a controller and opens that controller's terminal from a distance.
 * Shift-using it on a controller stores the dimension and position in the WIRELESS_LINK component.
 * Using it in the air on the server checks the link, same-dimension range and charge, takes
 * OPEN_COST and opens a TerminalMenu backed by a Host. The Host resolves the storage network from
 * the link, keeps the menu valid only while the held stack still matches, and discharges
 * SECOND_COST once every 20 ticks the menu stays open.
 */
package com.obvifen.storage.item;

import com.obvifen.industrial.item.ElectricItem;
import com.obvifen.storage.StorageContent;
import com.obvifen.storage.block.ControllerBlockEntity;
import com.obvifen.storage.menu.TerminalHost;
import com.obvifen.storage.menu.TerminalMenu;
import com.obvifen.storage.net.StorageNetManager;
import com.obvifen.storage.net.StorageNetwork;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * The wireless terminal: an electric item that opens the linked controller's
 * terminal from anywhere in the same dimension within {@link #RANGE}. Links to
 * a controller by shift-clicking it; then using the item opens the terminal menu.
 *
 * The open terminal drains charge; once the charge runs out the menu is no
 * longer valid.
 */
public class WirelessTerminalItem extends ElectricItem {

    /** Maximum link distance, in blocks. */
    public static final int RANGE = 128;

    /** Charge to open the terminal. */
    public static final int OPEN_COST = 500;

    /** Charge per second while the terminal is open. */
    public static final int SECOND_COST = 20;

    public WirelessTerminalItem(Properties properties) {
        super(properties, 100_000, 2, 256);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Only a sneaking player clicking a block whose entity is a ControllerBlockEntity links
        // the item; any other click goes to the superclass behaviour.
        if (player != null && player.isShiftKeyDown()
                && context.getLevel().getBlockEntity(context.getClickedPos()) instanceof ControllerBlockEntity) {
            if (!context.getLevel().isClientSide()) {
                ItemStack stack = context.getItemInHand();
                // Linking again overwrites any earlier link.
                stack.set(StorageContent.WIRELESS_LINK,
                        GlobalPos.of(context.getLevel().dimension(), context.getClickedPos()));
                player.sendSystemMessage(Component.translatable("storage.obvifen.linked")
                        .withStyle(ChatFormatting.GREEN));
            }
            return InteractionResult.SUCCESS;
        }
        return super.useOn(context);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client, or a player that is not a ServerPlayer, returns SUCCESS with nothing done;
        // every check and the charge cost run on the server.
        if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) return InteractionResult.SUCCESS;

        GlobalPos link = stack.get(StorageContent.WIRELESS_LINK);
        if (link == null) {
            serverPlayer.sendSystemMessage(Component.translatable("storage.obvifen.not_linked")
                    .withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }
        // The checks run in order: link, range, charge. Each failure messages the player and
        // returns FAIL before any charge is spent.
        if (!inRange(serverPlayer, link)) {
            serverPlayer.sendSystemMessage(Component.translatable("storage.obvifen.out_of_range")
                    .withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }
        if (getCharge(stack) < OPEN_COST) {
            serverPlayer.sendSystemMessage(Component.translatable("storage.obvifen.no_charge")
                    .withStyle(ChatFormatting.RED));
            return InteractionResult.FAIL;
        }

        // The opening cost is taken once here; the ongoing drain happens in Host.tickOpen.
        setCharge(stack, getCharge(stack) - OPEN_COST);
        // The host keeps the hand, not the stack, so later checks read whatever is then held in
        // that hand.
        Host host = new Host(serverPlayer, hand, link);
        serverPlayer.openMenu(new SimpleMenuProvider(
                (id, inventory, p) -> new TerminalMenu(id, inventory, host), stack.getHoverName()));
        return InteractionResult.SUCCESS;
    }

    static boolean inRange(ServerPlayer player, GlobalPos link) {
        if (!player.level().dimension().equals(link.dimension())) return false;
        BlockPos p = link.pos();
        // Distance is measured to the block centre and compared squared, avoiding a square root. A
        // RANGE of 128 gives a limit of 16384, so a player exactly 128 blocks from the centre is
        // still in range.
        return player.distanceToSqr(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5) <= (double) RANGE * RANGE;
    }

    private static final class Host implements TerminalHost {
        private final ServerPlayer player;
        private final InteractionHand hand;
        private final GlobalPos link;
        /**
         * Counts tickOpen calls; only its remainder by 20 is used.
         */
        private int ticks;

        Host(ServerPlayer player, InteractionHand hand, GlobalPos link) {
            this.player = player;
            this.hand = hand;
            this.link = link;
        }

        private ItemStack stack() {
            return player.getItemInHand(hand);
        }

        @Override
        public StorageNetwork network() {
            // Finds the linked dimension's level on the server; if none is found, it falls back to
            // the player's current level at the linked position.
            ServerLevel level = player.level().getServer().getLevel(link.dimension());
            return StorageNetManager.get(level == null ? player.level() : level, link.pos());
        }

        @Override
        public boolean stillValid(Player p) {
            ItemStack s = stack();
            // All four must hold: the hand still holds a wireless terminal, it carries this same
            // link, the player is in range, and its charge is above zero. Draining the charge to
            // zero in tickOpen therefore ends validity.
            return s.getItem() instanceof WirelessTerminalItem
                    && link.equals(s.get(StorageContent.WIRELESS_LINK))
                    && inRange(player, link)
                    && ElectricItem.getCharge(s) > 0;
        }

        @Override
        public void tickOpen(Player p) {
            // Because of the pre-increment, the first discharge happens on the 20th call and then
            // on every 20th call after it.
            if (++ticks % 20 == 0) {
                ElectricItem.discharge(stack(), SECOND_COST, 10, false);
            }
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        GlobalPos link = stack.get(StorageContent.WIRELESS_LINK);
        // The linked tooltip shows only the x, y and z coordinates, not the dimension.
        tooltip.accept(link == null
                ? Component.translatable("tooltip.obvifen.wireless_unlinked").withStyle(ChatFormatting.RED)
                : Component.translatable("tooltip.obvifen.wireless_linked",
                        link.pos().getX(), link.pos().getY(), link.pos().getZ()).withStyle(ChatFormatting.AQUA));
    }
}
