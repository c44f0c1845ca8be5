/*
 * Registers a command tree on the Forge command event and sends each subcommand to a static
 * handler. Depending on the subcommand, the handler sends a made-up RecapPacket to the calling
 * player through RecapNetwork, hurts the caller after recording a hit point with
 * HitLocationTracker, prints or edits the multipliers held by Multipliers and CategoryConfig, or
 * spawns and removes DummyEntity instances. All handlers share one Random, which picks fake names,
 * weapons, damage, limbs and the side for the broad limb groups. The name lists used for
 * suggestions and parsing are static fields, and SCOPES is built once from
 * CategoryConfig.CATEGORIES when the class initialises.
 */
package dev.solrovik.limbdamage.recap;

import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

import dev.solrovik.limbdamage.BodyPart;
import dev.solrovik.limbdamage.BodyPartClassifier;
import dev.solrovik.limbdamage.HitLocationTracker;
import dev.solrovik.limbdamage.Limb;
import dev.solrovik.limbdamage.compat.TaczCompat;
import dev.solrovik.limbdamage.config.CategoryConfig;
import dev.solrovik.limbdamage.config.LimbConfig;
import dev.solrovik.limbdamage.config.Multipliers;
import dev.solrovik.limbdamage.dummy.DummyEntity;
import dev.solrovik.limbdamage.dummy.ModEntities;
import dev.solrovik.limbdamage.effect.ModEffects;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Debug and admin commands under /limbrecap (alias /limbdamage): fake recap previews, self-hits
 * on a chosen limb, hit probing, multiplier inspection and editing, and training dummies.
 */
@Mod.EventBusSubscriber(modid = "limbdamage")
public final class RecapCommands {

    /**
     * Shared by every handler and not seeded, so each test command gives a different fake result
     * on each run.
     */
    private static final Random RANDOM = new Random();
    /**
     * Attacker names for the fake recap rows; test draws one uniformly for each attacker, so two
     * rows can carry the same name.
     */
    private static final String[] NAMES = {"Firearm Merchant", "Zombie", "Skeleton", "Pillager", "Steve", "Alex", "Creeper"};

    /**
     * Only static members are used; the private constructor stops anyone creating an instance.
     */
    private RecapCommands() {}

    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event) {
        // The returned root node is kept so the alias registered afterwards can redirect to it.
        // Handlers return 1 on success and 0 after sending an error, except dummy clear, which
        // returns the number of dummies removed.
        final LiteralCommandNode<CommandSourceStack> root = event.getDispatcher().register(
                Commands.m_82127_("limbrecap")
                        .requires(src -> src.m_6761_(2))
                        // /limbrecap test [attackers 1-6] — fake recap sheet
                        .then(Commands.m_82127_("test")
                                .executes(c -> test(c, 2, false))
                                .then(Commands.m_82129_("attackers", IntegerArgumentType.integer(1, 6))
                                        .executes(c -> test(c, IntegerArgumentType.getInteger(c, "attackers"), false))))
                        // /limbrecap testself — recap with yourself as the only attacker
                        .then(Commands.m_82127_("testself")
                                .executes(c -> test(c, 1, true)))
                        // /limbrecap hit <limb> [damage] — hurt yourself with the hit recorded on that limb
                        .then(Commands.m_82127_("hit")
                                .then(Commands.m_82129_("limb", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.m_82970_(LIMB_NAMES, b))
                                        .executes(c -> hit(c, StringArgumentType.getString(c, "limb"), 5f))
                                        .then(Commands.m_82129_("damage", FloatArgumentType.floatArg(0.1f, 1000f))
                                                .executes(c -> hit(c, StringArgumentType.getString(c, "limb"),
                                                        FloatArgumentType.getFloat(c, "damage"))))))
                        // /limbrecap probe — which limb each horizontal shot from the front lands on
                        .then(Commands.m_82127_("probe")
                                .executes(RecapCommands::probe))
                        // /limbrecap testreport — fake DUMMY report: ten varied fake hits
                        // (multipliers 0.80-2.50, special entries highlighted)
                        .then(Commands.m_82127_("testreport")
                                .executes(RecapCommands::testReport))
                        // /limbrecap testdealt — fake "you dealt" toast under the recap
                        .then(Commands.m_82127_("testdealt")
                                .executes(RecapCommands::testDealt))
                        // /limbrecap multipliers — print the effective body-part multipliers
                        // and the headshot override + guard state
                        .then(Commands.m_82127_("multipliers")
                                .executes(RecapCommands::multipliers))
                        // /limbrecap reload — re-read the gameplay config from limbdamage-common.json5
                        .then(Commands.m_82127_("reload")
                                .executes(c -> {
                                    // The reload runs before the confirmation, so if load throws,
                                    // no success message is sent.
                                    LimbConfig.load();
                                    say(c.getSource(), "§a[LimbDamage] gameplay config reloaded "
                                            + "from limbdamage-common.json5");
                                    return 1;
                                }))
                        // /limbrecap setmult <global|category> <part> <value|inherit> — change one body part's
                        // multiplier; category values can also be 'inherit' (= follow global).
                        .then(Commands.m_82127_("setmult")
                                .then(Commands.m_82129_("scope", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.m_82970_(SCOPES, b))
                                        .then(Commands.m_82129_("part", StringArgumentType.word())
                                                .suggests((c, b) -> SharedSuggestionProvider.m_82970_(PART_NAMES, b))
                                                .then(Commands.m_82129_("value", StringArgumentType.word())
                                                        .suggests((c, b) -> SharedSuggestionProvider.m_82970_(List.of("inherit", "1.0"), b))
                                                        .executes(c -> setMult(c,
                                                                StringArgumentType.getString(c, "scope"),
                                                                StringArgumentType.getString(c, "part"),
                                                                StringArgumentType.getString(c, "value"))))))
                        )
                        // /limbrecap dummy [health] — spawn a training dummy in front of you, facing you
                        .then(Commands.m_82127_("dummy")
                                .executes(c -> dummy(c, -1f))
                                // /limbrecap dummy clear — remove all dummies in this level
                                .then(Commands.m_82127_("clear")
                                        .executes(RecapCommands::dummyClear))
                                .then(Commands.m_82129_("health", FloatArgumentType.floatArg(1f, 1024f))
                                        .executes(c -> dummy(c, FloatArgumentType.getFloat(c, "health"))))));
        // /limbdamage is a plain alias for /limbrecap (same subtree, shared node)
        event.getDispatcher().register(Commands.m_82127_("limbdamage").requires(src -> src.m_6761_(2)).redirect(root));
    }

    /**
     * Builds one row per attacker plus a per-limb damage array, sorts the rows by damage and sends
     * them all in one packet. With self true, every row is named after the player and has the self
     * flag set, and the flag before it is forced to false.
     */
    private static int test(CommandContext<CommandSourceStack> ctx, int attackers, boolean self)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        ItemStack held = player.m_21205_();
        // Display weapons; attacker 0 uses the held item when there is one.
        ItemStack[] pool = new ItemStack[]{
                new ItemStack(Items.f_42383_), new ItemStack(Items.f_42411_),
                new ItemStack(Items.f_41996_), new ItemStack(Items.f_42391_),
                new ItemStack(Items.f_42713_)};

        List<RecapPacket.RowData> rows = new ArrayList<>();
        // Indexed by Limb ordinal, the same layout testDealt and testReport fill.
        float[] limbs = new float[Limb.values().length];
        for (int i = 0; i < attackers; i++) {
            ItemStack w;
            // Only attacker 0 can use the held stack, and only when the emptiness check fails;
            // every other attacker draws uniformly from the five-item pool.
            if (i == 0 && !held.m_41619_()) {
                w = held.m_41777_();
            } else {
                w = pool[RANDOM.nextInt(pool.length)].m_41777_();
            }
            w.m_41764_(1); // render a single copy (a held stack of 64 would show its count)
            // Damage lies in [5, 45): for example, nextFloat 0.5 gives 5 + 20 = 25.
            float damage = 5f + RANDOM.nextFloat() * 40f;
            // Hit count ranges from 1 to 8 inclusive.
            int hits = 1 + RANDOM.nextInt(8);
            String name = self ? player.m_7755_().getString() : NAMES[RANDOM.nextInt(NAMES.length)];
            rows.add(new RecapPacket.RowData(name, !self && RANDOM.nextBoolean(), self, w, damage, hits, "", false));
            // Spread this attacker's damage over 1-2 random limbs.
            int touched = 1 + RANDOM.nextInt(2);
            for (int k = 0; k < touched; k++) {
                limbs[RANDOM.nextInt(limbs.length)] += damage / touched;
            }
        }
        // Highest damage first; comparing b against a reverses the natural order.
        rows.sort((a, b) -> Float.compare(b.damage(), a.damage()));
        // The attacker count passed is the requested number, which equals rows.size() here. The
        // last flag is false, while testReport passes true in the same position.
        RecapNetwork.sendTo(player, new RecapPacket(player.m_21233_(), limbs, attackers, rows, false));
        // The hint about holding a gun is appended only when the held stack checks as empty.
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "[LimbRecap] sent a fake recap" + (held.m_41619_() ? " (hold a TACZ gun to test its HUD icon)" : "")), false);
        return 1;
    }

    /** /limbrecap testdealt — fake "you dealt" toast, stacked under the recap. */
    private static int testDealt(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // The random recap is sent first and the toast packet second. An exception from test stops
        // the method before the toast is built.
        test(ctx, 2, false); // also send the regular recap preview
        ServerPlayer player = ctx.getSource().m_81375_();
        // Falls back to a fixed item when the hand check reports empty; both rows below then share
        // this one stack object.
        ItemStack w = player.m_21205_().m_41619_()
                ? new ItemStack(Items.f_42383_) : player.m_21205_().m_41777_();
        w.m_41764_(1);
        float[] limbs = new float[Limb.values().length];
        // These fixed limb totals add up to 25.75, the same as the two row damages 20.5 + 5.25.
        limbs[Limb.CHEST.ordinal()] = 14.5f;
        limbs[Limb.LEFT_ARM.ordinal()] = 6.0f;
        limbs[Limb.HEAD.ordinal()] = 5.25f;
        List<RecapPacket.RowData> rows = new ArrayList<>();
        // Only the first row carries the KILL tag and the highlight flag.
        rows.add(new RecapPacket.RowData("Steve", true, false, w, 20.5f, 3, "KILL", true));
        rows.add(new RecapPacket.RowData("Alex", true, false, w, 5.25f, 1, "", false));
        // Uses the six-argument constructor, whose extra trailing true is what sets this packet
        // apart from test's. The first argument is a fixed 20 rather than a value read from the
        // player.
        RecapNetwork.sendTo(player, new RecapPacket(20f, limbs, rows.size(), rows, false, true));
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "[LimbRecap] sent a fake 'you dealt' toast under the recap"), false);
        return 1;
    }

    /** /limbrecap testreport — fake dummy report with ten random hits. */
    private static int testReport(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // Same empty-hand fallback as testDealt; the one stack is reused in all ten rows.
        ItemStack held = player.m_21205_().m_41619_() ? new ItemStack(Items.f_42383_) : player.m_21205_().m_41777_();
        held.m_41764_(1);
        Limb[] limbs = Limb.values();
        // Drawn uniformly, so 1.0 is twice as likely as each other value; only 2.5 is above the
        // 2.0 highlight threshold.
        double[] mults = {0.8, 1.0, 1.0, 1.5, 2.5};
        List<RecapPacket.RowData> rows = new ArrayList<>();
        float[] hitLimbs = new float[limbs.length];
        for (int i = 0; i < 10; i++) {
            Limb limb = limbs[RANDOM.nextInt(limbs.length)];
            double mult = mults[RANDOM.nextInt(mults.length)];
            // Base damage lies in [4, 12) before scaling: a base of 8 gives 20 at x2.5 and 6.4 at
            // x0.8.
            float dmg = (float) (4 + RANDOM.nextDouble() * 8) * (float) mult;
            boolean big = mult > 2.0;
            // The tag shows the multiplier to two decimals, for example "x2.50 SNP" for the top
            // value or "x0.80" otherwise.
            String tag = String.format(Locale.ROOT, "x%.2f", mult) + (big ? " SNP" : "");
            // When a limb is drawn more than once, its total adds up here, while each hit keeps
            // its own row with a count of 1.
            hitLimbs[limb.ordinal()] += dmg;
            // The row name is the limb label, not an attacker name.
            rows.add(new RecapPacket.RowData(limb.label(), false, false, held, dmg, 1, tag, big));
        }
        // rows.size() is always 10 here. The final true is what marks this packet as the dummy
        // report rather than a recap.
        RecapNetwork.sendTo(player, new RecapPacket(20f, hitLimbs, rows.size(), rows, true));
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "[LimbRecap] sent a fake dummy report (10 hits)"), false);
        return 1;
    }

    // --- /limbrecap multipliers / setmult: view and edit the multipliers in-game.

    /** Global first, then every category; category values that inherit global are shown in grey. */
    private static int multipliers(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        say(src, "§6[LimbDamage] multipliers in effect    §bcyan = category value (REPLACES global)    §7grey = inherits global");
        // A single line covers every BodyPart, with lower-cased names and the global value to two
        // decimals.
        StringBuilder global = new StringBuilder("§fGLOBAL   ");
        for (BodyPart p : BodyPart.values()) {
            global.append(p.name().toLowerCase(Locale.ROOT)).append(' ')
                    .append(fmt2(Multipliers.global(p))).append("   ");
        }
        say(src, global.toString());
        // When categories are disabled, no per-category lines are printed at all.
        if (!CategoryConfig.ENABLED.get()) {
            say(src, "§cPer-category multipliers are DISABLED (weaponCategories.enabled = false): "
                    + "every TACZ hit uses GLOBAL.");
        } else {
            for (String category : CategoryConfig.CATEGORIES) {
                StringBuilder line = new StringBuilder("§f").append(category.toUpperCase(Locale.ROOT)).append("   ");
                boolean any = false;
                for (BodyPart p : BodyPart.values()) {
                    // A negative stored value means the category inherits. Zero and above count as
                    // the category's own value, so an explicit 0.00 shows in cyan.
                    double own = CategoryConfig.get(category, p);
                    String name = p.name().toLowerCase(Locale.ROOT);
                    if (own >= 0) {
                        any = true;
                        line.append("§b").append(name).append(' ').append(fmt2(own)).append("   ");
                    } else {
                        // Inherited entries print the global value, not the stored negative, so
                        // the line reads as the effective number.
                        line.append("§7").append(name).append(' ')
                                .append(fmt2(Multipliers.global(p))).append("   ");
                    }
                }
                // This suffix appears only when every part of the category inherits.
                if (!any) {
                    line.append("§8(nothing set: all inherit global)");
                }
                say(src, line.toString());
            }
        }
        // Availability is read once and reused for both the override line and the guard line.
        boolean available = TaczCompat.headshotOverrideAvailable();
        // There are three outcomes: override on and available, override on but unavailable, and
        // override off.
        if (CategoryConfig.HEADSHOT_OVERRIDE.get()) {
            say(src, available
                    ? "§aTACZ headshot override: ON. A headshot = base damage x the head value above "
                            + "(TACZ's own headshot multiplier is cancelled)."
                    : "§cTACZ headshot override: ON but NOT AVAILABLE in this TACZ build, so TACZ's own "
                            + "headshot multiplier still applies ON TOP of the head value.");
        } else {
            say(src, "§7TACZ headshot override: OFF. A headshot = TACZ's own headshot multiplier, "
                    + "then the head value above on top of it.");
        }
        // The availability caveat is added only when the guard is ON.
        say(src, "§7headshotGuard: " + (CategoryConfig.HEADSHOT_GUARD.get()
                ? (available ? "ON" : "ON (but TACZ accessors unavailable)") : "OFF")
                + "   |   Fragile effect: arms/legs/feet always x1.00   |   non-TACZ damage always uses GLOBAL");
        return 1;
    }

    /** /limbrecap setmult <global|category> <part> <value|inherit> — a category value >= 0 REPLACES
     *  the global value, a negative one (inherit = -1) follows it; global takes 0-10. */
    private static int setMult(CommandContext<CommandSourceStack> ctx,
                               String scope, String partName, String valueText) {
        CommandSourceStack src = ctx.getSource();
        // The part is checked before the scope, so when both are wrong only the part error is
        // reported.
        BodyPart part = parsePart(partName);
        if (part == null) {
            src.m_81352_(Component.m_237113_("Unknown part. Use: " + String.join(", ", PART_NAMES)));
            return 0;
        }
        // Scope matching is case-insensitive for both global and category names, because later
        // checks use the lower-cased key.
        String key = scope.toLowerCase(Locale.ROOT);
        boolean global = key.equals("global");
        if (!global && !CategoryConfig.exists(key)) {
            src.m_81352_(Component.m_237113_("Unknown scope. Use: " + String.join(", ", SCOPES)));
            return 0;
        }
        double value;
        // "reset" is accepted alongside "inherit", though it is not suggested. Both become -1 for
        // a category and are rejected for global.
        if (valueText.equalsIgnoreCase("inherit") || valueText.equalsIgnoreCase("reset")) {
            if (global) {
                src.m_81352_(Component.m_237113_("'global' values can't inherit; give a number (0 - 10)."));
                return 0;
            }
            value = -1.0;
        } else {
            try {
                // parseDouble also accepts text such as NaN, Infinity or 1e1. The range check
                // below rejects the first two, and 1e1 passes as 10.
                value = Double.parseDouble(valueText);
            } catch (NumberFormatException e) {
                src.m_81352_(Component.m_237113_("Value must be a number or 'inherit'."));
                return 0;
            }
        }
        // A category accepts -1 to 10, so a typed negative such as -0.5 passes, is stored as
        // given, and acts as inherit; -2 is rejected. Global accepts 0 to 10.
        double min = global ? 0.0 : -1.0;
        if (Double.isNaN(value) || value < min || value > 10.0) {
            src.m_81352_(Component.m_237113_("Value out of range (" + (global ? "0" : "-1 / inherit, or 0")
                    + " - 10)."));
            return 0;
        }
        if (global) {
            Multipliers.setGlobal(part, value);
        } else {
            CategoryConfig.set(key, part, value);
            LimbConfig.save(); // category edits are written to the config file
        }
        // Negative values print as inherit together with the part's current global value; other
        // values print to two decimals.
        say(src, "§a[LimbDamage] " + key + " / " + part.name().toLowerCase(Locale.ROOT) + " = "
                + (value < 0 ? "inherit (uses global " + fmt2(Multipliers.global(part)) + ")" : fmt2(value))
                + "   §7(saved to the config)");
        return 1;
    }

    /**
     * Canonical names offered as suggestions; parsePart also accepts chest, stomach, arm, leg and
     * foot.
     */
    private static final List<String> PART_NAMES = List.of("head", "body", "abdomen", "arms", "legs", "feet");
    /**
     * Declared after the handlers but still set during class initialisation, before any command
     * can run; "global" always comes first.
     */
    private static final List<String> SCOPES = scopes();

    private static List<String> scopes() {
        List<String> all = new ArrayList<>();
        all.add("global");
        all.addAll(CategoryConfig.CATEGORIES);
        // An unmodifiable copy, so the suggestion list cannot be changed through SCOPES.
        return List.copyOf(all);
    }

    private static void say(CommandSourceStack src, String text) {
        // Shorthand for the multiplier, setmult and reload messages; the section-sign colour codes
        // that callers put in the text are passed along unchanged.
        src.m_288197_(() -> Component.m_237113_(text), false);
    }

    private static String fmt2(double v) {
        // Locale.ROOT keeps a dot as the decimal separator whatever the server locale, so 1.5
        // always prints as 1.50.
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static BodyPart parsePart(String name) {
        // Unknown names give null, which setMult turns into an error listing PART_NAMES.
        return switch (name.toLowerCase(Locale.ROOT)) {
            case "head" -> BodyPart.HEAD;
            case "body", "chest" -> BodyPart.BODY;
            case "abdomen", "stomach" -> BodyPart.ABDOMEN;
            case "arms", "arm" -> BodyPart.ARMS;
            case "legs", "leg" -> BodyPart.LEGS;
            case "feet", "foot" -> BodyPart.FEET;
            default -> null;
        };
    }

    /**
     * Suggestions for hit: the nine single limbs, three broad groups and random; parseLimb also
     * accepts body and stomach.
     */
    private static final List<String> LIMB_NAMES = List.of(
            "head", "chest", "abdomen", "left_arm", "right_arm",
            "left_leg", "right_leg", "left_foot", "right_foot", "arms", "legs", "feet", "random");

    /**
     * Returns null for unknown names, which hit reports before it records or hurts anything.
     */
    private static Limb parseLimb(String name) {
        return switch (name.toLowerCase(Locale.ROOT)) {
            case "head" -> Limb.HEAD;
            case "chest", "body" -> Limb.CHEST;
            case "abdomen", "stomach" -> Limb.ABDOMEN;
            case "left_arm" -> Limb.LEFT_ARM;
            case "right_arm" -> Limb.RIGHT_ARM;
            case "left_leg" -> Limb.LEFT_LEG;
            case "right_leg" -> Limb.RIGHT_LEG;
            case "left_foot" -> Limb.LEFT_FOOT;
            case "right_foot" -> Limb.RIGHT_FOOT;
            // Broad groups: pick one of the two symmetric candidates at random so a
            // generic /limbrecap hit exercises left and right over time.
            case "arms" -> RANDOM.nextBoolean() ? Limb.LEFT_ARM : Limb.RIGHT_ARM;
            case "legs" -> RANDOM.nextBoolean() ? Limb.LEFT_LEG : Limb.RIGHT_LEG;
            case "feet" -> RANDOM.nextBoolean() ? Limb.LEFT_FOOT : Limb.RIGHT_FOOT;
            // Uniform over all Limb constants, so every single limb is equally likely.
            case "random" -> Limb.values()[RANDOM.nextInt(Limb.values().length)];
            default -> null;
        };
    }

    /**
     * /limbrecap hit <limb> [damage] — records a hit position at that limb's height and lateral
     * offset, hurts you, then reports the multiplier and the health actually lost.
     */
    private static int hit(CommandContext<CommandSourceStack> ctx, String limbName, float damage)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        Limb limb = parseLimb(limbName);
        if (limb == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Unknown limb. Use: " + String.join(", ", LIMB_NAMES)));
            return 0;
        }
        // {height on a 1.8-block-tall player, lateral offset in blocks} per limb.
        double[] spec = switch (limb) {
            // The switch has one case for each of the nine Limb constants and no default, so a new
            // constant would stop it compiling until it gets an entry here.
            case HEAD -> new double[]{1.62, 0.00};
            case CHEST -> new double[]{1.25, 0.00};
            case ABDOMEN -> new double[]{0.88, 0.00};
            case LEFT_ARM -> new double[]{1.05, 0.40};
            case RIGHT_ARM -> new double[]{1.05, -0.40};
            case LEFT_LEG -> new double[]{0.35, 0.12};
            case RIGHT_LEG -> new double[]{0.35, -0.12};
            case LEFT_FOOT -> new double[]{0.08, 0.12};
            case RIGHT_FOOT -> new double[]{0.08, -0.12};
        };
        // Heights are scaled by the box height: CHEST sits 1.25 above the box bottom on a 1.8 box
        // and 0.625 above it on a 0.9 box.
        AABB box = player.m_20191_();
        double h = box.m_82376_();
        // The lateral offset is applied along the cosine and sine of this angle, the same axis
        // probe treats as left-right, so positive offsets land on the left limbs.
        double rad = Math.toRadians(player.f_20883_);
        Vec3 hit = new Vec3(
                box.m_82399_().f_82479_ + Math.cos(rad) * spec[1],
                box.f_82289_ + spec[0] * (h / 1.8),
                box.m_82399_().f_82481_ + Math.sin(rad) * spec[1]);
        // The point is recorded before the hurt call below, so it is already stored when that
        // damage is processed.
        HitLocationTracker.record(player, hit, limb.bodyPart(), spec[1]);

        // lost is the difference of the same sum taken before and after, so it shows the net
        // change rather than the damage argument.
        float hpBefore = player.m_21223_() + player.m_6103_();
        player.f_19802_ = 0; // re-fire even if you're mid i-frames
        // A false result does not stop the command; it is only noted in the feedback text.
        boolean hurt = player.m_6469_(player.m_269291_().m_269075_(player), damage);
        float hpAfter = player.m_21223_() + player.m_6103_();
        float lost = hpBefore - hpAfter;

        // The shown multiplier is worked out here, not read back from the damage. The Fragile rule
        // is repeated so arms, legs and feet show 1.0 while the effect is active.
        double mult = BodyPartClassifier.multiplier(limb.bodyPart());
        if ((limb.bodyPart() == BodyPart.ARMS || limb.bodyPart() == BodyPart.LEGS
                || limb.bodyPart() == BodyPart.FEET)
                && player.m_21023_(ModEffects.FRAGILE.get())) {
            mult = 1.0;
        }
        // An effectively final copy for the lambda, since mult may be reassigned above.
        double shownMult = mult;
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format(Locale.ROOT,
                "[LimbRecap] %s hit: base %.1f x%.2f -> health lost %.1f%s",
                limb, damage, shownMult, lost, hurt ? "" : " (hurt() returned false: creative / invulnerable?)")), false);
        return 1;
    }

    /**
     * /limbrecap dummy [health] — spawn a training dummy 2.5 blocks in front of you, facing you,
     * owned by you. Without a health argument the configured dummy health is used.
     */
    private static int dummy(CommandContext<CommandSourceStack> ctx, float health) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        ServerLevel level = player.m_284548_();
        DummyEntity dummy = ModEntities.DUMMY.get().m_20615_(level);
        // A null result is reported as an error with return value 0, before anything else is
        // touched.
        if (dummy == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Could not create the dummy."));
            return 0;
        }
        // 2.5 blocks in front of the player, turned to face them.
        double rad = Math.toRadians(player.m_146908_());
        float face = player.m_146908_() + 180f;
        // The dummy keeps the player's height and gets pitch 0.
        dummy.m_7678_(player.m_20185_() - Math.sin(rad) * 2.5, player.m_20186_(),
                player.m_20189_() + Math.cos(rad) * 2.5, face, 0f);
        // The same face angle goes through two more setters after positioning, so all three
        // rotation values match.
        dummy.m_5618_(face);
        dummy.m_5616_(face);
        dummy.setOwnerUuid(player.m_20148_());
        // A value of 0 or below means no argument was given, since the no-argument path passes -1;
        // Brigadier already limits the argument to 1-1024.
        float maxHealth = health > 0 ? health : LimbConfig.DUMMY_HEALTH.get().floatValue();
        dummy.configureHealth(maxHealth);
        // The dummy is added to the level last, after its position, owner and health are set.
        level.m_7967_(dummy);
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format(Locale.ROOT,
                "[LimbRecap] spawned a training dummy (%.0f health) in front of you. "
                        + "Hit it: your action bar shows limb, multiplier and damage.", maxHealth)), false);
        return 1;
    }

    /** /limbrecap dummy clear — remove all dummies in this level. */
    private static int dummyClear(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerLevel level = ctx.getSource().m_81375_().m_284548_();
        int removed = 0;
        // The predicate that always returns true matches every DummyEntity in this level, whoever
        // owns it.
        for (DummyEntity dummy : level.m_143280_(EntityTypeTest.m_156916_(DummyEntity.class),
                d -> true)) {
            dummy.m_146870_();
            removed++;
        }
        // An effectively final copy for the lambda; the return value is 0 when no dummy was found.
        int count = removed;
        ctx.getSource().m_288197_(() -> Component.m_237113_("[LimbRecap] removed " + count + " dummies"), false);
        return count;
    }

    /**
     * Short labels for the probe grid; the longest, L_FOOT and R_FOOT, have six characters and fit
     * the seven-character column.
     */
    private static String abbreviation(Limb limb) {
        return switch (limb) {
            case HEAD -> "HEAD";
            case CHEST -> "CHEST";
            case ABDOMEN -> "ABD";
            case LEFT_ARM -> "L_ARM";
            case RIGHT_ARM -> "R_ARM";
            case LEFT_LEG -> "L_LEG";
            case RIGHT_LEG -> "R_LEG";
            case LEFT_FOOT -> "L_FOOT";
            case RIGHT_FOOT -> "R_FOOT";
        };
    }

    /**
     * /limbrecap probe — where does each horizontal shot from the front land on your player model?
     * Prints a height x lateral grid: rows are shot heights (scaled to your player height),
     * columns are lateral offsets (blocks, + = your left), classified by BodyPartClassifier's ray test.
     */
    private static int probe(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        AABB box = player.m_20191_();
        double bodyRad = Math.toRadians(player.f_20883_);
        double lx = Math.cos(bodyRad), lz = Math.sin(bodyRad); // player's left-right axis
        double hx = -lz, hz = lx;                              // player's facing horizontal
        // The horizontal centre of the bounding box; rays are placed relative to it.
        double cx = box.m_82399_().f_82479_, cz = box.m_82399_().f_82481_;
        double scale = box.m_82376_() / 1.8;                   // player-height scaling

        // Heights in 1.8-tall model units, from top to bottom, each multiplied by scale; 1.78 on a
        // 0.9 box becomes 0.89.
        double[] heights = {1.78, 1.55, 1.40, 1.25, 1.10, 0.95, 0.80, 0.65, 0.45, 0.30, 0.10};
        // Five columns set evenly around the centre line; positive values move along the left
        // axis.
        double[] laterals = {-0.28, -0.15, 0.0, 0.15, 0.28};

        CommandSourceStack src = ctx.getSource();
        src.m_288197_(() -> Component.m_237113_(
                "[LimbRecap] horizontal shots from the front (columns: lateral -.28 -.15 0 +.15 +.28; + = your LEFT):"), false);
        for (double h : heights) {
            StringBuilder line = new StringBuilder(String.format(Locale.ROOT, "h=%.2f  ", h));
            for (double lat : laterals) {
                // Each ray start sits 0.3 in front of the centre along the facing axis, at the row
                // height and column offset.
                Vec3 start = new Vec3(cx + lx * lat + hx * 0.3,
                        box.f_82289_ + h * scale,
                        cz + lz * lat + hz * 0.3);
                // The segment runs from one block ahead of the start to one block behind it,
                // ending 0.7 behind the centre, so it passes through the body from the front.
                Vec3 ray0 = start.m_82520_(hx, 0, hz);
                Vec3 ray1 = start.m_82492_(hx, 0, hz);
                Limb limb = BodyPartClassifier.classifyLimbRay(player, start, ray0, ray1);
                // %-7s left-justifies each label in seven characters so the columns line up.
                line.append(String.format(Locale.ROOT, "%-7s", abbreviation(limb)));
            }
            // An effectively final copy for the lambda, since line is still in scope and is built
            // per row.
            final String text = line.toString();
            src.m_288197_(() -> Component.m_237113_(text), false);
        }
        // Sent after all rows, as a footer to the grid.
        src.m_288197_(() -> Component.m_237113_(
                "(player-model ray test; Accurate Hitboxes bone verdicts are not shown here)"), false);
        return 1;
    }
}
