/*
 * Turns a craft request into a running job: it checks the network is online, takes the first CPU
 * without a job, plans the craft, then reserves the ingredients before handing the job to that
 * CPU. Every outcome returns a chat message, red on failure and green once started.
 */
package com.obvifen.storage.craft;

import com.obvifen.storage.block.CraftingUnitBlockEntity;
import com.obvifen.storage.net.StorageNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStackTemplate;

/**
 * Turns an order ("craft X") into a job on the first free CPU.
 */
public final class CraftingService {
    private CraftingService() {
    }

    /** @return a chat message describing what happened / why it cannot start. */
    public static Component request(StorageNetwork net, ItemStackTemplate key, long amount) {
        if (!net.isOnline()) {
            return Component.translatable("storage.obvifen.offline").withStyle(ChatFormatting.RED);
        }
        // Stays null when every CPU already holds a job, which leads to the no_cpu message.
        CraftingUnitBlockEntity cpu = null;
        for (CraftingUnitBlockEntity c : net.cpus()) {
            if (c.job() == null) { cpu = c; break; }
        }
        if (cpu == null) {
            return Component.translatable("storage.obvifen.no_cpu").withStyle(ChatFormatting.RED);
        }

        CraftingPlanner.Plan plan = CraftingPlanner.plan(net, key, amount);
        // Start is tried only for a plan with nothing missing and at least one step; otherwise, or
        // when storage no longer holds the ingredients, the missing message follows.
        CraftingJob job = plan.ok() ? CraftingJob.start(net, plan) : null;
        if (job == null) {
            MutableComponent msg = Component.translatable("storage.obvifen.missing")
                    .withStyle(ChatFormatting.RED);
            plan.missing().forEach((k, v) -> msg.append(Component.literal("\n  " + v + " x ")
                    .append(k.create().getHoverName()).withStyle(ChatFormatting.GRAY)));
            return msg;
        }
        cpu.setJob(job);
        return Component.translatable("storage.obvifen.craft_started", amount,
                key.create().getHoverName()).withStyle(ChatFormatting.GREEN);
    }
}
