// Stand-in game session: loads the mods, starts the integrated server with the local player Dev, and runs typed lines.
package net.minecraft.client.main;

import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.item.GunItem;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkRegistry;

public final class Game {
    private static Game current;
    public final MinecraftServer server;
    public final Minecraft client;
    private ServerPlayer player;
    /** A mob acting for `attack` and `shoot` after `as <entity id>`; null while the current player acts. */
    private LivingEntity mob;

    private Game(MinecraftServer server, Minecraft client) {
        this.server = server;
        this.client = client;
    }

    /** Loads the mods in the game dir (once per JVM), starts a server and logs in Dev, the local player. */
    public static synchronized Game boot(Path gameDir) {
        if (current != null) current.stop();
        FMLPaths.setGameDir(gameDir);
        ModLoader.load();
        MinecraftServer server = new MinecraftServer();
        Minecraft client = Minecraft.m_91087_();
        client.setLevel(server.m_129783_());
        server.start();
        current = new Game(server, client);
        current.join("Dev", true);
        return current;
    }

    public ServerPlayer player() {
        return player;
    }

    public ServerLevel level() {
        return server.m_129783_();
    }

    public void stop() {
        if (client.f_91074_ != null) MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        server.stop();
        client.f_91074_ = null;
        client.m_91152_(null);
        if (current == this) current = null;
    }

    /** Runs one typed line of the start (see the README). */
    public void run(String line) {
        List<String> a = Arrays.asList(line.trim().split("\\s+"));
        try {
            if (line.startsWith("/")) {
                server.commands().run(player, line);
                return;
            }
            switch (a.get(0)) {
                case "suggest" -> Console.out("[suggest] " + String.join(" ", server.commands().suggest(player, line.substring(8))));
                case "join" -> join(a.get(1), a.size() > 2 && a.get(2).equals("op"));
                case "as" -> {
                    mob = a.get(1).matches("\\d+") ? target(a.get(1)) : null;
                    if (mob == null) player = named(a.get(1));
                }
                case "op" -> {
                    named(a.get(1)).setOpLevel(Integer.parseInt(a.get(2)));
                    Console.out("[host] " + a.get(1) + " is now op level " + a.get(2));
                }
                case "status" -> status(a.size() > 1 ? target(a.get(1)) : player);
                case "tp" -> face(player, d(a, 1, 0), d(a, 2, 64), d(a, 3, 0), (float) d(a, 4, player.m_146908_()));
                case "spawn" -> spawn(a);
                case "give" -> give(a.get(1), a.size() > 2 ? Integer.parseInt(a.get(2)) : 1);
                case "sneak" -> player.setSneaking(a.get(1).equals("on"));
                case "effect" -> effect(a);
                case "shoot" -> shoot(mob != null ? mob : player, target(a.get(1)), d(a, 2, 1), d(a, 3, 0), (float) d(a, 4, 6));
                case "gun" -> gun(target(a.get(1)), d(a, 2, 1), d(a, 3, 0));
                case "attack" -> attack(mob != null ? mob : player, target(a.get(1)), d(a, 2, 1), d(a, 3, 0), (float) d(a, 4, 4));
                case "use" -> Console.out("[host] use -> " + target(a.get(1)).m_6096_(player, InteractionHand.MAIN_HAND));
                case "tick" -> {
                    for (int i = 0, n = a.size() > 1 ? Integer.parseInt(a.get(1)) : 1; i < n; i++) server.tick();
                }
                case "wait" -> Thread.sleep(Long.parseLong(a.get(1)));
                case "hud" -> client.renderFrame();
                case "inventory" -> client.m_91152_(new InventoryScreen(player));
                case "config" -> {
                    ConfigScreenHandler.ConfigScreenFactory f = ModLoadingContext.get().extension(ConfigScreenHandler.ConfigScreenFactory.class);
                    if (f == null) Console.out("[host] no config screen");
                    else client.m_91152_(f.screenFunction().apply(client, client.f_91080_));
                }
                case "screen", "press", "slide", "key", "set", "click", "save", "close" -> screen(a);
                case "respawn" -> player.respawn();
                case "logout" -> logout(a.size() > 1 ? named(a.get(1)) : player);
                default -> Console.out("[host] unknown line: " + line);
            }
        } catch (Exception e) {
            Console.out("[host] can't do '" + line + "': " + e);
        }
    }

    private static double d(List<String> a, int i, double fallback) {
        return a.size() > i ? Double.parseDouble(a.get(i)) : fallback;
    }

    private ServerPlayer named(String name) {
        ServerPlayer p = server.m_6846_().byName(name);
        if (p == null) throw new IllegalArgumentException("no player " + name);
        return p;
    }

    /** A player's name or an entity's id number. */
    private LivingEntity target(String ref) {
        Entity e = ref.matches("\\d+") ? level().m_6815_(Integer.parseInt(ref)) : server.m_6846_().byName(ref);
        if (!(e instanceof LivingEntity living)) throw new IllegalArgumentException("no living target " + ref);
        return living;
    }

    private static void face(Entity e, double x, double y, double z, float yaw) {
        e.m_7678_(x, y, z, yaw, 0);
        e.m_5618_(yaw);
        e.m_5616_(yaw);
    }

    /** A spot 5 blocks in front of the current player, and the yaw that faces back at it. */
    private double[] inFront() {
        double rad = Math.toRadians(player.m_146908_());
        return new double[]{player.m_20185_() - Math.sin(rad) * 5, player.m_20186_(), player.m_20189_() + Math.cos(rad) * 5,
                player.m_146908_() + 180};
    }

    /**
     * A player logs in 5 blocks in front of the current one (at 0 64 0 when there is none) and becomes current; Dev is
     * the local player: op, with the client attached.
     */
    private void join(String name, boolean op) {
        boolean local = name.equals("Dev");
        double[] at = player == null ? new double[]{0, 64, 0, 0} : inFront();
        ServerPlayer p = server.login(name, op || local ? 4 : 0, local, NetworkRegistry.channels());
        face(p, at[0], at[1], at[2], (float) at[3]);
        if (local) client.f_91074_ = p;
        player = p;
        mob = null;
    }

    private void logout(ServerPlayer p) {
        if (p == client.f_91074_) {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            client.f_91074_ = null;
        }
        server.logout(p);
        if (p == player) player = (ServerPlayer) client.f_91074_;
    }

    private void spawn(List<String> a) {
        ResourceLocation id = new ResourceLocation(a.get(1));
        EntityType<?> type = BuiltInRegistries.f_256780_.get(id);
        Entity e = type == null ? null : type.m_20615_(level());
        if (!(e instanceof LivingEntity)) throw new IllegalArgumentException("can't spawn " + id);
        double[] at = a.size() >= 6 ? new double[]{d(a, 2, 0), d(a, 3, 0), d(a, 4, 0), d(a, 5, 0)} : inFront();
        face(e, at[0], at[1], at[2], (float) at[3]);
        level().m_7967_(e);
    }

    private void give(String id, int count) {
        Item item = BuiltInRegistries.f_257033_.get(new ResourceLocation(id));
        if (item == null) throw new IllegalArgumentException("no item " + id);
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(item, count));
        Console.out("[host] " + player.label() + " holds " + player.m_21205_());
    }

    private void effect(List<String> a) {
        MobEffect effect = BuiltInRegistries.MOB_EFFECT.get(new ResourceLocation(a.get(1)));
        if (effect == null) throw new IllegalArgumentException("no effect " + a.get(1));
        player.m_7292_(new MobEffectInstance(effect, (int) (d(a, 2, 30) * 20), a.size() > 3 ? Integer.parseInt(a.get(3)) : 0));
        Console.out("[host] " + player.label() + " has " + player.m_21124_(effect));
    }

    /** The point height blocks above the target's feet and lateral blocks to its left. */
    private static Vec3 aimPoint(LivingEntity target, double height, double lateral) {
        double rad = Math.toRadians(target.f_20883_);
        return target.m_20182_().m_82520_(Math.cos(rad) * lateral, height, Math.sin(rad) * lateral);
    }

    private void shoot(LivingEntity shooter, LivingEntity target, double height, double lateral, float damage) {
        Arrow arrow = EntityType.ARROW.m_20615_(level());
        arrow.setOwner(shooter);
        launch(shooter, arrow);
        arrow.fireAt(target, shooter.m_146892_(), aimPoint(target, height, lateral), 3.0, damage);
    }

    private void gun(LivingEntity target, double height, double lateral) {
        if (!(player.m_21205_().m_41720_() instanceof GunItem gun)) throw new IllegalArgumentException("no TACZ gun in hand");
        EntityKineticBullet bullet = new EntityKineticBullet(level(), gun.getGunId(player.m_21205_()), gun.gun().armorPiercing());
        bullet.setOwner(player);
        launch(player, bullet);
        bullet.fireAt(target, player.m_146892_(), aimPoint(target, height, lateral), 10.0, gun.gun().damage());
    }

    private void launch(LivingEntity shooter, Entity projectile) {
        Vec3 eye = shooter.m_146892_();
        projectile.m_6034_(eye.f_82479_, eye.f_82480_, eye.f_82481_);
        level().m_7967_(projectile);
    }

    private void attack(LivingEntity attacker, LivingEntity target, double height, double lateral, float damage) {
        Vec3 eye = attacker.m_146892_();
        Vec3 to = aimPoint(target, height, lateral).m_82546_(eye);
        float yaw = (float) Math.toDegrees(Math.atan2(-to.f_82479_, to.f_82481_));
        float pitch = (float) Math.toDegrees(-Math.atan2(to.f_82480_, Math.hypot(to.f_82479_, to.f_82481_)));
        attacker.m_7678_(attacker.m_20185_(), attacker.m_20186_(), attacker.m_20189_(), yaw, pitch);
        attacker.m_5618_(yaw);
        attacker.m_5616_(yaw);
        target.m_6469_(attacker instanceof ServerPlayer p ? p.m_269291_().m_269075_(p) : attacker.m_269291_().mobAttack(attacker), damage);
    }

    private void status(LivingEntity e) {
        StringBuilder sb = new StringBuilder(String.format(Locale.ROOT, "[status] %s: health %.1f/%.1f, absorption %.1f",
                e.label(), e.m_21223_(), e.m_21233_(), e.m_6103_()));
        sb.append(", effects ").append(e.m_21221_().values());
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (!e.m_6844_(slot).m_41619_()) sb.append(", ").append(slot.name().toLowerCase(Locale.ROOT)).append(' ').append(e.m_6844_(slot));
        }
        sb.append(String.format(Locale.ROOT, ", pose %s, at %.2f %.2f %.2f yaw %.0f%s", e.m_20089_(), e.m_20185_(), e.m_20186_(),
                e.m_20189_(), e.m_146908_() + 0.0f, e.m_6084_() ? "" : " (dead)"));
        Console.out(sb.toString());
    }

    private void screen(List<String> a) {
        Screen s = client.f_91080_;
        if (s == null) {
            Console.out("[screen] no screen is open");
        } else if (a.get(0).equals("screen")) {
            Console.out("[screen] " + s.m_96636_().getString());
            s.describe().forEach(l -> Console.out("[screen] " + l));
        } else {
            String said = s.act(a.get(0), a.subList(1, a.size()));
            if (!said.isEmpty()) Console.out("[screen] " + said);
        }
    }
}
