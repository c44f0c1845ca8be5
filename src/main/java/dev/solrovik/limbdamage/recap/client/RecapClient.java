/*
 * Turns each RecapPacket into an on-screen popup and draws it. accept() freezes the config into a
 * HudStyle, trims the rows, resolves weapon textures and limb colours, and stores the resulting
 * Toast in one of two volatile slots: the main slot for RECAP and REPORT packets, and a second
 * slot for DEALT packets. render() undoes the GUI scale and passes each slot to renderToast.
 * renderToast works out the slide and fade phase, builds a cached Layout of framebuffer-pixel
 * geometry and glyphs on first use, then draws a UiDraw shape pass followed by a text pass. A
 * toast clears its own slot once its in+hold+out time has passed; clear() and a disabled config
 * empty both slots.
 */
package dev.solrovik.limbdamage.recap.client;

import dev.solrovik.limbdamage.Limb;
import dev.solrovik.limbdamage.recap.RecapPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * Holds only static state and static methods; the private constructor stops instantiation.
 */
public final class RecapClient {

    // ── design grid (design units at GUI scale 1, user scale 1) ────────────
    // Layout.px() maps design units onto framebuffer px; text is drawn at a
    // single integer scale (Layout.pixelScale).
    private static final int RH = 14;        // row height
    /**
     * Vertical gap in design units between rows, and between the header strip and the first row.
     */
    private static final int GAP = 2;
    private static final int HH = 12;        // header strip height
    private static final int PAD = 5;        // inner padding
    private static final int ICON_W = 32;    // weapon icon slot (4:1)
    private static final int ICON_H = 8;
    private static final int CARD_W = 30;    // body card
    private static final int CARD_H = 52;
    private static final int FIG_W = 18;     // figure envelope
    private static final int FIG_H = 44;
    private static final int COL_GAP = 4;    // gap between left block and card
    // Minimum width of the auto-fit name column.
    private static final int NAME_MIN = 28;
    /**
     * Appended to the name of the row whose self() flag is set, and counted in that row's name
     * width when columns are sized.
     */
    private static final String SELF_TAG = " (YOU)";

    // Slots are separate: a RECAP must not get bumped by own-damage
    // SHOW_DEALT toasts while the player is fighting — both render, stacked.
    private static volatile Toast current;
    // Own-damage toast slot.
    private static volatile Toast currentDealt;

    // RECAP = hits taken, DEALT = own-damage floater, REPORT =
    // training-dummy damage report (own hold time and row cap).
    private enum Kind {
        RECAP,
        DEALT,
        REPORT
    }

    // Everything sampled at accept() so a running toast renders consistently
    // even if the config changes mid-fade.
    private record HudStyle(
            boolean showHeader, boolean showWeapon, boolean showHits,
            boolean showBody, boolean showProgress, boolean mirror,
            boolean colorByLevel,
            boolean marquee, boolean snap, boolean smoothIcons, int decimals,
            int nameMax, // px cap on the auto-fit name column
            int accent, int hitColor, int base, int selfColor,
            int[] levelColors, float levelMid, float levelHigh, float levelCritical,
            float scale, RecapClientConfig.Anchor anchor, int marginX, int marginY,
            float uiOpacity, float bgOpacity,
            long inMs, long holdMs, long outMs, long stagger, long countMs, long flashMs,
            Style font) {

        /**
         * Samples every setting the toast needs in a single pass. report selects
         * REPORT_HOLD_SECONDS over HOLD_SECONDS, and dealt selects the dealt accent colour. Each
         * colour string goes through parseColor with its own hard-coded fallback, so a bad entry
         * falls back to that colour alone.
         */
        static HudStyle read(boolean report, boolean dealt) {
            Style font = Style.f_131099_;
            String id = RecapClientConfig.FONT.get();
            if (id != null && !id.isBlank()) {
                // The parse result is null-checked; on null, or on a blank id, the default style
                // is kept.
                ResourceLocation rl = ResourceLocation.m_135820_(id.trim());
                if (rl != null) font = Style.f_131099_.m_131150_(rl);
            }
            // Hold time is stored in milliseconds, so a setting of 2.5 seconds becomes 2500 ms and
            // sits alongside the other *Ms durations in the phase maths.
            return new HudStyle(
                    RecapClientConfig.SHOW_HEADER.get(),
                    RecapClientConfig.SHOW_WEAPON.get(),
                    RecapClientConfig.SHOW_HITS.get(),
                    RecapClientConfig.SHOW_BODY.get(),
                    RecapClientConfig.SHOW_PROGRESS_BAR.get(),
                    RecapClientConfig.MIRROR_BODY.get(),
                    RecapClientConfig.COLOR_BY_LEVEL.get(),
                    RecapClientConfig.NAME_MARQUEE.get(),
                    RecapClientConfig.PIXEL_SNAP.get(),
                    RecapClientConfig.SMOOTH_WEAPON_ICONS.get(),
                    RecapClientConfig.DAMAGE_DECIMALS.get(),
                    RecapClientConfig.NAME_MAX_WIDTH.get(),
                    dealt ? parseColor(RecapClientConfig.DEALT_ACCENT_COLOR.get(), 0xFF9F1C) : parseColor(RecapClientConfig.ACCENT_COLOR.get(), 0xFF3B30),
                    parseColor(RecapClientConfig.HIT_COLOR.get(), 0xFF3B30),
                    parseColor(RecapClientConfig.BASE_COLOR.get(), 0x7C828A),
                    parseColor(RecapClientConfig.SELF_COLOR.get(), 0xFFC857),
                    new int[]{
                            parseColor(RecapClientConfig.LEVEL_LOW_COLOR.get(), 0xFFFFFF),
                            parseColor(RecapClientConfig.LEVEL_MEDIUM_COLOR.get(), 0xFFD93D),
                            parseColor(RecapClientConfig.LEVEL_HIGH_COLOR.get(), 0xFF9F1C),
                            parseColor(RecapClientConfig.LEVEL_CRITICAL_COLOR.get(), 0xFF3B30)
                    },
                    RecapClientConfig.LEVEL_MEDIUM.get().floatValue(),
                    RecapClientConfig.LEVEL_HIGH.get().floatValue(),
                    RecapClientConfig.LEVEL_CRITICAL.get().floatValue(),
                    RecapClientConfig.SCALE.get().floatValue(),
                    RecapClientConfig.ANCHOR.get(),
                    RecapClientConfig.MARGIN_X.get(),
                    RecapClientConfig.MARGIN_Y.get(),
                    RecapClientConfig.UI_OPACITY.get().floatValue(),
                    RecapClientConfig.BACKGROUND_OPACITY.get().floatValue(),
                    RecapClientConfig.SLIDE_IN_MS.get(),
                    (long) ((report ? RecapClientConfig.REPORT_HOLD_SECONDS : RecapClientConfig.HOLD_SECONDS)
                            .get() * 1000.0),
                    RecapClientConfig.SLIDE_OUT_MS.get(),
                    RecapClientConfig.ROW_STAGGER_MS.get(),
                    RecapClientConfig.COUNT_UP_MS.get(),
                    RecapClientConfig.BODY_FLASH_MS.get(),
                    font);
        }
    }

    /**
     * Per-row strings and glyphs that stay fixed for the whole toast. buildLayout fills the glyph
     * and width fields after construction, and the shape and text passes then read them every
     * frame.
     */
    private static final class RowView {
        final RecapPacket.RowData data;
        final ResourceLocation hud;
        // cached column strings (computed once per toast, not per frame)
        final String rawName;
        final String tag;         // " (YOU)" or ""
        final String badge;       // "KILL" / "DEAD" or "" (report: the tag goes in the value column)
        final boolean badgeKill;
        final String dmgText;     // fully formatted damage
        final String valueText;   // hit count, or the row tag in report mode
        // glyph caches (FormattedCharSequence build + measure hoisted out of
        // the render path)
        FormattedCharSequence name;
        FormattedCharSequence badgeSeq;
        FormattedCharSequence valueSeq;
        int nameFontW, badgeFontW, valueFontW; // font-space widths
        boolean scrolls;          // marquee only
        int availFontPx, maxStart;

        /**
         * Only the exact tags "KILL" and "DEAD" become a badge; any other tag leaves badge empty
         * and badgeKill false.
         */
        RowView(RecapPacket.RowData data, ResourceLocation hud, String dmgText, String valueText, boolean report) {
            this.data = data;
            this.hud = hud;
            this.rawName = data.name();
            this.tag = data.self() ? SELF_TAG : "";
            // Report rows show their tag in the value column, so here the tag is blanked to keep
            // it from also appearing as a badge.
            String t = report ? "" : data.tag();
            this.badge = "KILL".equals(t) || "DEAD".equals(t) ? t : "";
            this.badgeKill = "KILL".equals(t);
            this.dmgText = dmgText;
            this.valueText = valueText;
        }
    }

    // ── geometry + caches (built once per toast, rebuilt on GUI scale change)
    private static final class Layout {
        // metrics
        double guiScale;
        /**
         * Framebuffer pixels per design unit. It is the config scale times the GUI scale, at least
         * 1, and rounded to a whole number when pixel snapping is on.
         */
        float unit;   // design px → framebuffer px
        /**
         * Text is scaled by this whole number instead of unit, so glyph pixels stay uniform, e.g.
         * unit 2.25 gives pixelScale 2.
         */
        int pixelScale; // integer text scale (unit snapped for crisp glyphs)
        int width, height; // framebuffer px; height excludes the progress bar
        /**
         * Used for anchoring, so a bottom-anchored toast leaves room for its progress bar.
         */
        int fullH;    // + progress bar (for stacking)
        // x positions at unit scale (framebuffer px from toast origin)
        int rowH, gap, hh, pad;
        int markerX, nameX, nameW, iconX, iconW, iconH;
        int dmgR, sepX, valR, leftW;
        int cardX, cardW, cardY, cardH, figX, figY, figW, figH;
        int cell;
        /**
         * Both the shape pass and the text pass compute each row's top from this value, so shapes
         * and text line up.
         */
        int rowsTop; // y (framebuffer px) where row 0 starts
        // per-row glyph caches
        RowView[] rows;
        FormattedCharSequence header, dmgLabel, valueLabel, slashes, bodyLabel;
        int headerFontW, dmgLabelFontW, valueLabelFontW, bodyLabelFontW, slashFontW;
        /**
         * badgeBlock is the widest badge pill plus padding plus gap over all rows, or 0 when no
         * row has a badge. It clamps where pills start so every pill fits inside the name column.
         */
        int dotsW, dmgW, valW, badgeBlock; // framebuffer px (badgeBlock = widest badge incl. gap)

        /**
         * Rounds once per value, e.g. px(5) at unit 2.25 is 11.25, which rounds to 11.
         */
        int px(float du) {
            return Math.round(du * unit);
        }
    }

    // One popup. Two can be alive at once: the main slot and a DEALT toast
    // (your own damage) — they stack so neither disappears under the other.
    private static final class Toast {
        final RecapPacket packet;
        final Kind kind;
        final HudStyle st;
        /**
         * For DEALT toasts this is 150 ms in the future, and renderToast draws nothing until it is
         * reached.
         */
        final long startMs;
        final List<RecapPacket.RowData> shown;
        final List<ResourceLocation> huds;
        final int[] limbColors;
        final String header, valueLabel, bodyLabel;
        /**
         * Computed by heightDu in design units; a DEALT toast created later uses it to stack
         * itself below this toast.
         */
        final int heightDu;  // body height (design px)
        /**
         * Fixed when the toast is created from whatever main toast was alive then; renderToast
         * converts it to pixels with the layout's unit.
         */
        final float stackDu; // y-offset below the above toast (anchor-relative)
        /**
         * Null until the first frame; rebuilt whenever the GUI scale differs from the one it was
         * built for.
         */
        Layout layout;

        Toast(RecapPacket packet, Kind kind, HudStyle st, long startMs,
              List<RecapPacket.RowData> shown, List<ResourceLocation> huds,
              int[] limbColors, String header, String valueLabel, String bodyLabel, float stackDu) {
            this.packet = packet;
            this.kind = kind;
            this.st = st;
            this.startMs = startMs;
            this.shown = shown;
            this.huds = huds;
            this.limbColors = limbColors;
            this.header = header;
            this.valueLabel = valueLabel;
            this.bodyLabel = bodyLabel;
            this.heightDu = heightDu(shown.size(), st);
            this.stackDu = stackDu;
        }
    }

    private RecapClient() {
    }

    /**
     * Builds and installs one toast per packet. A new toast replaces whatever sat in its slot, so
     * the animation restarts from zero with fresh rows.
     */
    public static void accept(RecapPacket packet) {
        // A disabled HUD also removes toasts that are already showing, not just future ones.
        if (!RecapClientConfig.ENABLED.get()) {
            current = null;
            currentDealt = null;
            return;
        }
        boolean report = packet.report;
        boolean dealt = packet.dealt;
        // Dealt packets are dropped outright when SHOW_DEALT is off; any toast already showing is
        // left untouched.
        if (dealt && !RecapClientConfig.SHOW_DEALT.get()) return;

        // A RECAP clears the own-damage floater; a dealt update leaves a
        // running RECAP alone.
        if (!dealt && !report) currentDealt = null;

        HudStyle st = HudStyle.read(report, dealt);
        Kind kind = report ? Kind.REPORT : (dealt ? Kind.DEALT : Kind.RECAP);
        // DEALT toasts are capped at a fixed 4 rows; the other kinds use their config caps.
        int cap = report ? RecapClientConfig.REPORT_MAX_ROWS.get()
                : (dealt ? 4 : RecapClientConfig.MAX_ROWS.get());

        List<RecapPacket.RowData> shown = new ArrayList<>();
        // Keeps the first cap rows in packet order; an empty packet yields an empty list and a
        // header-only toast.
        for (int i = 0; i < Math.min(cap, packet.rows.size()); i++) shown.add(packet.rows.get(i));
        // Only reports summarise the overflow. Damage from every dropped row is summed into one
        // extra row. Other kinds silently drop the extra rows.
        if (report && packet.rows.size() > shown.size()) {
            float rest = 0f;
            for (int i = shown.size(); i < packet.rows.size(); i++) rest += packet.rows.get(i).damage();
            // The count is taken before the summary row is added, so 9 rows with a cap of 6 reads
            // "+3 more".
            shown.add(new RecapPacket.RowData("+" + (packet.rows.size() - shown.size()) + " more",
                    false, false, ItemStack.f_41583_, rest, 0, "", false));
        }

        // resolve HUD textures once per distinct weapon — no per-frame lookups
        Map<String, ResourceLocation> cache = new HashMap<>();
        // Kept index-aligned with shown: entry i is the texture for row i, or null.
        List<ResourceLocation> huds = new ArrayList<>();
        for (RecapPacket.RowData r : shown) {
            ResourceLocation hud = null;
            ItemStack weapon = r.weapon();
            if (!weapon.m_41619_()) {
                // The key combines item and tag data, so two stacks of the same item with
                // different tags can resolve to different textures.
                String key = weapon.m_41720_() + "|" + weapon.m_41783_();
                // HashMap.computeIfAbsent does not store a null result, so a weapon with no
                // texture is looked up again for each row that carries it.
                hud = cache.computeIfAbsent(key, k -> TaczIcons.hudTexture(weapon));
                if (hud != null && st.smoothIcons()) {
                    try {
                        // Filtering is changed on the texture itself as the config asks. Any error
                        // is swallowed and the texture is still used unfiltered.
                        Minecraft.m_91087_().m_91097_().m_118506_(hud).m_117960_(true, false);
                    } catch (Throwable ignored) {
                        // smooth filtering is optional
                    }
                }
            }
            // A null entry is still added so the list stays index-aligned with shown.
            huds.add(hud);
        }

        // One entry per Limb, indexed by ordinal; partColor returns -1 for an undamaged part,
        // which figPart reads as "not hit".
        int[] limbColors = new int[Limb.values().length];
        for (int i = 0; i < limbColors.length; i++) {
            limbColors[i] = partColor(packet.parts[i], packet.maxHealth, st);
        }

        // A REPORT header reads "DUMMY: 1 HIT" or "DUMMY: 3 HITS"; RECAP shows the attacker total.
        String header = switch (kind) {
            case REPORT -> "DUMMY: " + packet.total + (packet.total == 1 ? " HIT" : " HITS");
            case DEALT -> "DAMAGE DONE";
            case RECAP -> "ATTACKERS: " + packet.total;
        };
        // own-damage sits below a running main toast so the two never overlap
        long now = System.currentTimeMillis();
        // The main slot is read once, so the height used for stacking comes from one consistent
        // toast.
        Toast main = current;
        // The dealt toast is pushed past the main toast's body plus 4 design units, e.g. heightDu
        // 69 gives a shift of 73 du, which is 219 px at unit 3.
        float shift = (dealt && main != null) ? (main.heightDu + 4) : 0f;
        // report: "MULT" in the value column, "DUMMY" on the figure side
        Toast toast = new Toast(packet, kind, st, dealt ? now + 150 : now, shown, huds, limbColors,
                header,
                report ? "MULT" : "HITS",
                report ? "DUMMY" : (dealt ? "THEM" : "YOU"),
                shift);
        // Only the slot that matches the packet is replaced; the other slot keeps running.
        if (dealt) currentDealt = toast;
        else current = toast;
    }

    /**
     * Drops both toasts immediately; the next render call returns early.
     */
    public static void clear() {
        current = null;
        currentDealt = null;
    }

    /**
     * Same height rules as buildLayout, in design units. Example: 3 rows with header, body and
     * progress bar: rowsTop 14, rows 3*14+2*2 = 46, the card pushes the height to 14+52 = 66, and
     * the bar adds 3, giving 69.
     */
    private static int heightDu(int rows, HudStyle st) {
        int hh = st.showHeader ? HH : 0;
        int rowsTop = hh + (st.showHeader ? GAP : 0);
        int rowsH = rows * RH + Math.max(0, rows - 1) * GAP;
        int h = rowsTop + rowsH;
        // The body card is at least CARD_H tall, so a single-row toast with the body shown is
        // still tall enough for the figure.
        if (st.showBody) h = Math.max(h, rowsTop + Math.max(CARD_H, rowsH));
        return h + (st.showProgress ? 3 : 0);
    }

    private static FormattedCharSequence seq(String s, Style style) {
        return FormattedCharSequence.m_13714_(s, style);
    }

    // Truncate text to fit maxFontPx font pixels.
    private static FormattedCharSequence fit(Font font, String s, Style style, int maxFontPx) {
        // The width is floored at 1 so a zero or negative budget still yields a valid cut.
        FormattedText cut = font.m_92854_(FormattedText.m_130762_(s, style), Math.max(1, maxFontPx));
        // Converts the cut text back to a FormattedCharSequence so it can be joined and drawn like
        // the other cached glyphs.
        return Language.m_128107_().m_5536_(cut);
    }

    /**
     * Builds geometry in four steps: font metrics and the header label caches; per-row strings and
     * common column widths; name glyphs fitted to the final name width; then x positions left to
     * right, header widening and card placement. Everything is in framebuffer pixels for the given
     * GUI scale.
     */
    private static Layout buildLayout(Toast toast, Font font, double guiScale) {
        HudStyle st = toast.st;
        Layout l = new Layout();
        l.guiScale = guiScale;
        // Example: scale 0.75 at GUI scale 3 gives 2.25. With snapping on that becomes unit 2;
        // with snapping off it stays 2.25. Either way pixelScale is 2.
        float uu = (float) (st.scale * guiScale);
        l.unit = st.snap ? Math.max(1f, Math.round(uu)) : Math.max(1f, uu);
        l.pixelScale = Math.max(1, Math.round(l.unit));
        Style fs = st.font;
        boolean report = toast.kind == Kind.REPORT;

        l.rowH = l.px(RH);
        l.gap = l.px(GAP);
        l.hh = st.showHeader ? l.px(HH) : 0;
        l.pad = l.px(PAD);

        l.header = seq(toast.header, fs);
        l.headerFontW = font.m_92724_(l.header);
        l.dmgLabel = seq("DMG", fs);
        l.dmgLabelFontW = font.m_92724_(l.dmgLabel);
        l.valueLabel = seq(toast.valueLabel, fs);
        l.valueLabelFontW = font.m_92724_(l.valueLabel);
        l.slashes = seq("//", fs);
        l.slashFontW = font.m_92724_(l.slashes);
        l.bodyLabel = seq(toast.bodyLabel, fs);
        l.bodyLabelFontW = font.m_92724_(l.bodyLabel);

        // column widths are fixed across rows (alignment), computed from caches
        int n = toast.shown.size();
        l.rows = new RowView[n];
        // The name column is never narrower than NAME_MIN; every row can only widen it before the
        // nameMax cap applies.
        int nameBlock = l.px(NAME_MIN); // minimum name column
        // Damage and value columns start at least as wide as their header labels, or 14 and 10
        // design units, so the labels stay right-aligned above the numbers.
        int dmgW = Math.max(l.dmgLabelFontW * l.pixelScale, l.px(14));
        int valW = Math.max(l.valueLabelFontW * l.pixelScale, l.px(10));
        int badgeExtra = 0;
        for (int i = 0; i < n; i++) {
            RecapPacket.RowData r = toast.shown.get(i);
            // report: the row tag; otherwise the hit count, if any
            String valueText = report ? r.tag()
                    : (r.hits() > 0 ? Integer.toString(r.hits()) : "");
            // In non-report mode, rows with zero hits get an empty value, which later suppresses
            // both the number and its separator.
            RowView rv = new RowView(r, toast.huds.get(i), fmtDamage(r.damage(), st.decimals), valueText, report);
            rv.valueSeq = seq(valueText, fs);
            rv.valueFontW = font.m_92724_(rv.valueSeq);
            if (!rv.badge.isEmpty()) {
                rv.badgeSeq = seq(rv.badge, fs);
                rv.badgeFontW = font.m_92724_(rv.badgeSeq);
            }
            l.rows[i] = rv;

            // Font widths are multiplied by pixelScale to become framebuffer pixels, the unit the
            // column sums use.
            int nameW = font.m_92724_(seq(rv.rawName + rv.tag, fs)) * l.pixelScale;
            // Pill width is the text plus 6 du of padding plus a 3 du gap, e.g. badge text 20 wide
            // at pixelScale 2 and unit 2 gives 40+12+6 = 58 px.
            int badgeW = rv.badgeSeq != null ? rv.badgeFontW * l.pixelScale + l.px(6) + l.px(3) : 0; // pill + 3du gap to name
            badgeExtra = Math.max(badgeExtra, badgeW);
            nameBlock = Math.max(nameBlock, nameW + badgeW);
            dmgW = Math.max(dmgW, font.m_92724_(seq(rv.dmgText, fs)) * l.pixelScale);
            valW = Math.max(valW, rv.valueFontW * l.pixelScale);
        }
        l.badgeBlock = badgeExtra;
        // The cap can cut names short; the second pass then fits each name to whatever is left.
        l.nameW = Math.min(nameBlock, l.px(st.nameMax));
        l.dmgW = dmgW;
        l.valW = valW;

        // pre-build name glyphs (avail space is now known — the badge narrows it)
        for (RowView rv : l.rows) {
            int badgeW = rv.badgeSeq != null ? rv.badgeFontW * l.pixelScale + l.px(6) + l.px(3) : 0;
            // Each row's budget is reduced by its own badge, not the widest one.
            int availPx = l.nameW - badgeW;
            // Budget in font pixels for the bare name: the tag's width is taken off, and the
            // result is floored at 8 so a very narrow column still shows some text.
            int availFont = Math.max(8, availPx / l.pixelScale - font.m_92724_(seq(rv.tag, fs)));
            rv.availFontPx = availFont;
            // Names that fit are cached whole, tag included, and take no per-frame work.
            if (font.m_92724_(seq(rv.rawName, fs)) <= availFont) {
                rv.name = seq(rv.rawName + rv.tag, fs);
            } else if (st.marquee) {
                // Finds the first start index whose suffix fits, e.g. a 12-character name whose
                // last 9 characters fit gives maxStart 3. If no suffix fits, it defaults to the
                // last character.
                int maxStart = rv.rawName.length() - 1;
                for (int k = 0; k < rv.rawName.length(); k++) {
                    if (font.m_92724_(seq(rv.rawName.substring(k), fs)) <= availFont) {
                        maxStart = k;
                        break;
                    }
                }
                rv.scrolls = true;
                rv.maxStart = maxStart;
                // The first marquee frame shows the name cut from index 0; drawTexts refits it per
                // frame as the start index advances.
                rv.name = joinTag(fit(font, rv.rawName, fs, availFont), rv.tag, fs);
            } else {
                // The ellipsis width is reserved before cutting, so the name, "..." and the tag
                // together stay within the budget.
                int dots = font.m_92724_(seq("...", fs));
                FormattedCharSequence cut = fit(font, rv.rawName, fs, Math.max(1, availFont - dots));
                rv.name = joinTag(cut, "..." + rv.tag, fs);
            }
            // The width of the joined name is what places the badge pill right after it.
            rv.nameFontW = font.m_92724_(rv.name);
        }

        // Left block, left to right: padding, a 5 du marker plus a 4 du gap, names, then the
        // optional icon, damage, separator and value columns. Each x is a running sum.
        int x = l.pad;
        l.markerX = x;
        x += l.px(5) + l.px(4); // marker + gap
        l.nameX = x;
        x += l.nameW;
        // With the weapon column off, iconX, iconW and iconH stay 0 and the damage column follows
        // the names directly.
        if (st.showWeapon) {
            x += l.px(6);
            l.iconX = x;
            l.iconW = l.px(ICON_W);
            l.iconH = l.px(ICON_H);
            x += l.iconW;
        }
        // right-aligned damage column, then "//" separator and value column
        x += l.px(6);
        // dmgR is a right edge: damage text and the DMG label are drawn ending here.
        l.dmgR = x + l.dmgW;
        x = l.dmgR;
        // When hits are hidden, sepX and valR stay 0 and the block ends at dmgR plus padding.
        if (st.showHits) {
            x += l.px(5); // gap before "//"
            l.sepX = x;
            x += l.px(5);
            l.valR = x + l.valW;
            x = l.valR;
        }
        // leftW is the full width of the row strips and the header strip, padding on both sides
        // included.
        l.leftW = x + l.pad;
        // widen the name column so the right-aligned DMG label clears the
        // header text
        if (st.showHeader) {
            // If the header text would run into the right-aligned DMG label with less than 8 du
            // between them, the shortfall is added to the name column and every later x is shifted
            // by it. The widened column can therefore exceed the nameMax cap.
            l.dotsW = l.px(5);
            int headerRight = l.pad + l.dotsW + l.px(4) + l.headerFontW * l.pixelScale;
            int labelsLeft = l.dmgR - l.dmgLabelFontW * l.pixelScale;
            int need = headerRight + l.px(8) - labelsLeft;
            if (need > 0) {
                l.nameW += need;
                if (st.showWeapon) l.iconX += need;
                l.dmgR += need;
                if (st.showHits) {
                    l.sepX += need;
                    l.valR += need;
                }
                l.leftW += need;
            }
        }

        // Rows start below the header strip and its gap, or at the top when the header is hidden.
        l.rowsTop = l.px(st.showHeader ? HH + GAP : 0);
        // The row stack height is rounded once from design units, so it matches the row tops
        // computed with px(i*(RH+GAP)) in both draw passes.
        int rowsH = l.px(n * RH + Math.max(0, n - 1) * GAP);
        l.height = l.rowsTop + rowsH;
        if (st.showBody) {
            // The card sits COL_GAP to the right of the left block and grows to the height of the
            // rows when they are taller than CARD_H.
            l.cardX = l.leftW + l.px(COL_GAP);
            l.cardW = l.px(CARD_W);
            l.cardY = l.rowsTop;
            l.cardH = Math.max(l.px(CARD_H), rowsH);
            l.figW = l.px(FIG_W);
            l.figH = l.px(FIG_H);
            // The figure envelope is centred inside the card in both directions, using integer
            // division.
            l.figX = l.cardX + (l.cardW - l.figW) / 2;
            l.figY = l.cardY + (l.cardH - l.figH) / 2;
            l.width = l.cardX + l.cardW;
            l.height = Math.max(l.height, l.cardY + l.cardH);
        } else {
            l.width = l.leftW;
        }
        // Adds the 3 du progress bar strip below the body; it is not counted in height, where the
        // bar itself is drawn.
        l.fullH = l.height + (st.showProgress ? l.px(3) : 0);
        return l;
    }

    /**
     * An empty tail returns base unchanged, so rows without a tag or ellipsis skip the
     * concatenation.
     */
    private static FormattedCharSequence joinTag(FormattedCharSequence base, String tail, Style style) {
        if (tail.isEmpty()) return base;
        FormattedCharSequence suffix = FormattedCharSequence.m_13714_(tail, style);
        return FormattedCharSequence.m_13696_(base, suffix);
    }

    // ── render ─────────────────────────────────────────────────────────────
    public static void render(GuiGraphics gui, int sw, int sh) {
        // Both slots are read once into locals, so this frame draws a consistent pair even if
        // accept() or clear() replaces them meanwhile.
        Toast recapToast = current;
        Toast dealtToast = currentDealt;
        if (recapToast == null && dealtToast == null) return;
        Minecraft mc = Minecraft.m_91087_();
        // Window metrics are in framebuffer pixels, the space the layout is built in.
        double guiScale = mc.m_91268_().m_85449_();
        int fbW = mc.m_91268_().m_85441_();
        int fbH = mc.m_91268_().m_85442_();

        // The GUI pose is scaled by guiScale; undo it so the block draws in
        // framebuffer px.
        gui.m_280168_().m_85836_();
        // The saved pose is scaled by 1/guiScale and restored after both toasts, so later GUI
        // drawing is unaffected.
        gui.m_280168_().m_85841_((float) (1.0 / guiScale), (float) (1.0 / guiScale), 1f);
        // main toast gets the top slot; the own-damage floater stacks below it
        renderToast(gui, mc.f_91062_, recapToast, fbW, fbH, guiScale);
        renderToast(gui, mc.f_91062_, dealtToast, fbW, fbH, guiScale);
        gui.m_280168_().m_85849_();
    }

    /**
     * Draws one toast, or clears its slot when it has expired. The phase comes from wall-clock
     * time since startMs, not from frame counts.
     */
    private static void renderToast(GuiGraphics gui, Font font, Toast toast, int fbW, int fbH, double guiScale) {
        if (toast == null) return;
        HudStyle st = toast.st;
        long elapsed = System.currentTimeMillis() - toast.startMs;
        // Toasts whose start time lies ahead, such as DEALT toasts inside their 150 ms delay, are
        // skipped without being drawn.
        if (elapsed < 0) return;
        long total = st.inMs + st.holdMs + st.outMs;
        // The slot is only cleared if it still holds this toast, so a newer toast installed by
        // accept() is not wiped.
        if (elapsed >= total) {
            if (current == toast) current = null;
            if (currentDealt == toast) currentDealt = null;
            return;
        }

        float slide;
        // A zero inMs or outMs never reaches its division: elapsed < 0 is false, and once elapsed
        // passes in+hold with outMs 0 the expiry check above has already returned.
        if (elapsed < st.inMs) slide = easeOutCubic((float) elapsed / st.inMs);
        else if (elapsed < st.inMs + st.holdMs) slide = 1f;
        else slide = 1f - easeInCubic((float) (elapsed - st.inMs - st.holdMs) / st.outMs);
        // Opacity reaches full at half the slide, e.g. slide 0.25 gives 0.5 before uiOpacity is
        // applied.
        float alpha = Math.min(1f, slide * 2f) * st.uiOpacity;
        // Nearly invisible frames skip all drawing, including the layout build.
        if (alpha < 0.03f) return;

        Layout l = toast.layout;
        // Only a GUI scale change rebuilds the layout; the frozen HudStyle means config edits do
        // not.
        if (l == null || l.guiScale != guiScale) {
            l = buildLayout(toast, font, guiScale);
            toast.layout = l;
        }

        boolean right = st.anchor == RecapClientConfig.Anchor.TOP_RIGHT
                || st.anchor == RecapClientConfig.Anchor.BOTTOM_RIGHT;
        boolean bottom = st.anchor == RecapClientConfig.Anchor.BOTTOM_RIGHT
                || st.anchor == RecapClientConfig.Anchor.BOTTOM_LEFT;
        // Margins are configured in GUI units and converted to framebuffer pixels here.
        int mx = (int) Math.round(st.marginX * guiScale);
        int my = (int) Math.round(st.marginY * guiScale);
        // Bottom anchors subtract the stack offset and top anchors add it, so the DEALT toast
        // lands on the far side of the main toast from the anchor edge.
        int stack = Math.round(toast.stackDu * l.unit); // + below the anchor-side toast
        int fx = right ? fbW - mx - l.width : mx;
        int fy = bottom ? fbH - my - l.fullH - stack : my + stack;
        // anchor-aware slide: enter/exit travels toward the anchor's edge so the
        // floater emerges from the screen margin
        int travel = Math.round((l.width + mx) * (1f - slide)) * (right ? 1 : -1);

        gui.m_280168_().m_85836_();
        // travel pushes the block out past its anchor edge: width 300 and margin 15 at slide 0
        // gives 315 px, positive for right anchors and negative for left, shrinking to 0 as slide
        // reaches 1.
        gui.m_280168_().m_252880_(fx + travel, fy, 0f);

        // vector pass — shapes only
        UiDraw draw = UiDraw.begin(gui.m_280168_().m_85850_().m_252922_());
        drawShapes(draw, toast, l, st, alpha, elapsed);
        draw.end();

        // text pass, drawn as one managed batch
        Layout laid = l;
        // l is reassigned above and so cannot be captured by the lambda; laid is an effectively
        // final copy.
        gui.m_286007_(() -> drawTexts(gui, font, toast, laid, st, alpha, elapsed));
        // Sets the colour multiplier back to opaque white after the text pass.
        gui.m_280246_(1f, 1f, 1f, 1f);
        gui.m_280168_().m_85849_();
    }

    /**
     * Each row fades in over 220 ms, starting at 40% of the slide-in plus its stagger, e.g. inMs
     * 300 and stagger 50 put row 2's start at 120+100 = 220 ms, fully visible at 440 ms.
     */
    private static float rowAlpha(Toast toast, int i, float alpha, long elapsed) {
        HudStyle st = toast.st;
        long rowStart = (long) (st.inMs * 0.4f) + i * st.stagger;
        return alpha * easeOutCubic(Mth.m_14036_((elapsed - rowStart) / 220f, 0f, 1f));
    }

    // rows slide in horizontally as they fade in — staggered with the fade
    private static int rowShift(Toast toast, Layout l, int i, long elapsed) {
        // Uses the same timing as rowAlpha; a row starts 8 design units right and eases to 0 while
        // it fades in.
        HudStyle st = toast.st;
        long rowStart = (long) (st.inMs * 0.4f) + i * st.stagger;
        float re = easeOutCubic(Mth.m_14036_((elapsed - rowStart) / 220f, 0f, 1f));
        return Math.round((1f - re) * 8f * l.unit);
    }

    /**
     * Draws every non-text element in back-to-front order: header strips and decorations, per-row
     * strips, markers, separators and badge pills, the body card with figure, then the progress
     * bar.
     */
    private static void drawShapes(UiDraw draw, Toast toast, Layout l, HudStyle st, float alpha, long elapsed) {
        // Hairline thickness is half a unit, floored at 1 px, e.g. 2 px at unit 3 or 3.5.
        int hair = Math.max(1, Math.round(l.unit * 0.5f));
        float bg = st.bgOpacity;

        // header strip: bg + hairline + accent rail + dot grid
        if (st.showHeader) {
            // The header strip spans the left block only; the card gets its own strip below, so
            // COL_GAP stays visible between them.
            strip(draw, 0, 0, l.leftW, l.hh, alpha, bg, hair);
            draw.rect(0, 0, Math.max(1, l.px(2)), l.hh, UiDraw.argb(alpha, st.accent));
            int dot = Math.max(1, l.px(2));
            // A 2×2 dot grid, vertically centred, e.g. at unit 3: dots 6 px, gap 3, grid 15 px
            // inside a 36 px strip, top at 10.
            int gx = l.pad, gy = (l.hh - (dot * 2 + l.px(1))) / 2;
            for (int ix = 0; ix < 2; ix++)
                for (int iy = 0; iy < 2; iy++) {
                    int x0 = gx + ix * (dot + l.px(1)), y0 = gy + iy * (dot + l.px(1));
                    draw.rect(x0, y0, x0 + dot, y0 + dot, UiDraw.argb(alpha, st.accent));
                }
            if (st.showBody) {
                // Card header strip with a thin accent bar; drawTexts places the body label just
                // to the right of this bar.
                strip(draw, l.cardX, 0, l.cardW, l.hh, alpha, bg, hair);
                int barW = Math.max(1, l.px(1.5f));
                draw.rect(l.cardX + l.px(4), l.px(3), l.cardX + l.px(4) + barW, l.hh - l.px(3),
                        UiDraw.argb(alpha, st.accent));
            }
        }

        // per-row shapes
        for (int i = 0; i < l.rows.length; i++) {
            RowView rv = l.rows[i];
            // Rows still below the opacity threshold are skipped here and in drawTexts with the
            // same test, so shapes and text appear together.
            float rowOpacity = rowAlpha(toast, i, alpha, elapsed);
            if (rowOpacity < 0.03f) continue;
            int shift = rowShift(toast, l, i, elapsed);
            // Row tops are rounded from design units once per row, so stacked rows do not drift
            // apart from accumulated rounding.
            int y = l.rowsTop + l.px(i * (RH + GAP));
            int x0 = shift;

            strip(draw, x0, y, l.leftW, l.rowH, rowOpacity, bg, hair);

            // The player's own row uses selfColor for its rail and marker, matching its name
            // colour in drawTexts.
            int accent = rv.data.self() ? st.selfColor : st.accent;
            draw.rect(x0, y, x0 + Math.max(1, l.px(2)), y + l.rowH, UiDraw.argb(rowOpacity, accent));
            // The marker is centred in the 5 du marker slot and on the row's middle.
            draw.diamond(x0 + l.markerX + l.px(2.5f), y + l.rowH / 2f, l.px(2.2f),
                    UiDraw.argb(rowOpacity, accent));

            if (st.showHits) {
                // column separator
                if (!rv.valueText.isEmpty()) {
                    // The separator is only drawn where the value column has text, so zero-hit
                    // rows show neither number nor line.
                    draw.rect(x0 + l.sepX, y + l.px(3), x0 + l.sepX + hair, y + l.rowH - l.px(3),
                            UiDraw.argb(rowOpacity * 0.25f, 0xFFFFFF));
                }
            }

            // KILL/DEAD badge: KILL rows get an accent-filled pill, DEAD rows
            // an outline
            if (rv.badgeSeq != null) {
                // Pill width matches the badge term used when sizing columns, minus the 3 du gap.
                int bw = rv.badgeFontW * l.pixelScale + l.px(6);
                // The pill normally starts 3 du after the name, but its start is capped at nameW
                // minus the widest pill, so even a truncated or marquee name keeps the pill inside
                // the column.
                int bx = x0 + l.nameX + Math.min(rv.nameFontW * l.pixelScale, l.nameW - l.badgeBlock + l.px(3)) + l.px(3);
                // Height is a fixed 7 font-pixel glyph height at pixelScale plus 2 du of padding,
                // centred in the row.
                int bh = Math.round(7f * l.pixelScale) + l.px(2); // glyph height + padding
                int by = y + (l.rowH - bh) / 2;
                if (rv.badgeKill) {
                    draw.roundRect(bx, by, bw, bh, l.px(1.5f), UiDraw.argb(rowOpacity, st.accent));
                } else {
                    draw.frame(bx, by, bx + bw, by + bh, hair, UiDraw.argb(rowOpacity * 0.55f, 0xF2F4F7));
                }
            }
        }

        // body card: bg + hairline + figure
        if (st.showBody) {
            // The card background uses bgOpacity like the strips; its frame uses a fixed 10% white
            // like them.
            draw.roundRect(l.cardX, l.cardY, l.cardW, l.cardH, l.px(1.5f),
                    UiDraw.argb(alpha * bg, 0x0B0D11));
            draw.frame(l.cardX, l.cardY, l.cardX + l.cardW, l.cardY + l.cardH, hair,
                    UiDraw.argb(alpha * 0.1f, 0xFFFFFF));
            // The limb flash starts at 60% of the slide-in and ramps over flashMs, e.g. inMs 300
            // and flashMs 400 give 0.5 at 380 ms. A zero or negative flashMs shows full colour at
            // once.
            float anim = st.flashMs <= 0 ? 1f
                    : Mth.m_14036_((elapsed - st.inMs * 0.6f) / st.flashMs, 0f, 1f);
            drawFigure(draw, toast, l, st, anim, alpha);
        }

        // progress bar shrinking under the rows
        if (st.showProgress) {
            // Full during slide-in, shrinking linearly through hold, then gone during slide-out;
            // holdMs 0 skips straight to 0 without dividing.
            float remaining = elapsed < st.inMs ? 1f
                    : elapsed < st.inMs + st.holdMs ? 1f - (float) (elapsed - st.inMs) / st.holdMs : 0f;
            if (remaining > 0f) {
                int y = l.height + l.px(2);
                draw.rect(0, y, Math.round(l.width * remaining), y + Math.max(1, l.px(1)),
                        UiDraw.argb(alpha * 0.9f, st.accent));
            }
        }
    }

    // strip: dark vertical gradient + hairline frame
    private static void strip(UiDraw draw, int x, int y, int w, int h, float alpha, float bg, int hair) {
        // Both the gradient and the frame scale with the caller's alpha, so row strips fade with
        // their row.
        draw.gradientV(x, y, x + w, y + h, UiDraw.argb(alpha * bg, 0x15181E), UiDraw.argb(alpha * bg * 0.85f, 0x0A0B0E));
        draw.frame(x, y, x + w, y + h, hair, UiDraw.argb(alpha * 0.1f, 0xFFFFFF));
    }

    private static void drawFigure(UiDraw draw, Toast toast, Layout l, HudStyle st, float anim, float alpha) {
        // Mirroring swaps which side of the figure shows each left/right limb; head, chest and
        // abdomen stay put.
        boolean m = st.mirror;
        int[] c = toast.limbColors;
        // part boxes in design px within the FIG_W×FIG_H envelope
        figPart(draw, l, st, c[Limb.HEAD.ordinal()], 5.0f, 0.0f, 8.0f, 8.0f, 0.6f, anim, alpha);
        figPart(draw, l, st, c[Limb.CHEST.ordinal()], 4.0f, 9.6f, 10.0f, 9.0f, 0.8f, anim, alpha);
        figPart(draw, l, st, c[Limb.ABDOMEN.ordinal()], 4.5f, 19.6f, 9.0f, 7.4f, 0.8f, anim, alpha);
        figPart(draw, l, st, c[(m ? Limb.RIGHT_ARM : Limb.LEFT_ARM).ordinal()], 0.2f, 9.6f, 3.2f, 17.0f, 0.8f, anim, alpha);
        figPart(draw, l, st, c[(m ? Limb.LEFT_ARM : Limb.RIGHT_ARM).ordinal()], 14.6f, 9.6f, 3.2f, 17.0f, 0.8f, anim, alpha);
        figPart(draw, l, st, c[(m ? Limb.RIGHT_LEG : Limb.LEFT_LEG).ordinal()], 4.5f, 28.0f, 4.2f, 10.0f, 0.8f, anim, alpha);
        figPart(draw, l, st, c[(m ? Limb.LEFT_LEG : Limb.RIGHT_LEG).ordinal()], 9.3f, 28.0f, 4.2f, 10.0f, 0.8f, anim, alpha);
        figPart(draw, l, st, c[(m ? Limb.RIGHT_FOOT : Limb.LEFT_FOOT).ordinal()], 4.5f, 39.0f, 4.2f, 4.8f, 0.8f, anim, alpha);
        figPart(draw, l, st, c[(m ? Limb.LEFT_FOOT : Limb.RIGHT_FOOT).ordinal()], 9.3f, 39.0f, 4.2f, 4.8f, 0.8f, anim, alpha);
    }

    private static void figPart(UiDraw draw, Layout l, HudStyle st, int levelColor,
                                float rx, float ry, float rw, float rh, float radius, float anim, float alpha) {
        // Hit colours pass through parseColor and are masked to 24 bits, so they are non-negative;
        // -1 from partColor is the only "not hit" marker.
        boolean hit = levelColor >= 0;
        float strength = hit ? anim : 0f;
        // The part blends from the base colour to its level colour as the flash ramps in.
        int color = hit ? lerpRgb(st.base, levelColor, strength) : st.base;
        float x = l.figX + Math.round(rx * l.unit);
        float y = l.figY + Math.round(ry * l.unit);
        float w = Math.round(rw * l.unit);
        float h = Math.round(rh * l.unit);
        // The glow grows the part by one unit on every side and fades in with the flash strength.
        if (hit && strength > 0.02f) {
            // damage glow: a faint halo of the level color around the hit part
            float g = l.unit;
            draw.roundRect(x - g, y - g, w + 2f * g, h + 2f * g, radius * l.unit + g,
                    UiDraw.argb(alpha * 0.2f * strength, levelColor));
        }
        // Part opacity runs from 62% unhit to 100% at full flash strength.
        draw.roundRect(x, y, w, h, radius * l.unit, UiDraw.argb(alpha * (0.62f + 0.38f * strength), color));
    }

    /**
     * Draws one glyph run at framebuffer position x, vertically centred on cy, with each font
     * pixel enlarged to pixelScale framebuffer pixels.
     */
    private static void text(GuiGraphics gui, Font font, FormattedCharSequence s, float x, float cy, int pixelScale, int color) {
        gui.m_280168_().m_85836_();
        // Lifts the baseline 4 font pixels, about half the glyph height, so cy is the visual
        // centre; x and y are rounded to whole pixels.
        gui.m_280168_().m_252880_(Math.round(x), Math.round(cy) - 4 * pixelScale, 0f);
        gui.m_280168_().m_85841_(pixelScale, pixelScale, 1f);
        gui.m_280649_(font, s, 0, 0, color, false);
        gui.m_280168_().m_85849_();
    }

    /**
     * Second pass: header labels, then per row the name or marquee, badge text, weapon icon,
     * count-up damage and value. Row fading, skipping and shifting match drawShapes so text stays
     * on its shapes.
     */
    private static void drawTexts(GuiGraphics gui, Font font, Toast toast, Layout l, HudStyle st, float alpha, long elapsed) {
        int t = l.pixelScale;
        Style fs = st.font;
        int white = UiDraw.argb(alpha, 0xF2F4F7);
        int dim = UiDraw.argb(alpha * 0.55f, 0xF2F4F7);

        if (st.showHeader) {
            float cy = l.hh / 2f;
            // The header x is the same sum buildLayout used for headerRight, so the widening there
            // guarantees the gap before the DMG label.
            text(gui, font, l.header, l.pad + l.dotsW + l.px(4), cy, t, white);
            // Right-aligned labels start at their column's right edge minus their scaled width.
            text(gui, font, l.dmgLabel, l.dmgR - l.dmgLabelFontW * t, cy, t, dim);
            if (st.showHits) {
                // "//" centered in the separator gap
                text(gui, font, l.slashes, l.sepX + l.px(5) / 2f - l.slashFontW * t / 2f + 0.5f, cy, t,
                        UiDraw.argb(alpha * 0.35f, 0xF2F4F7));
                text(gui, font, l.valueLabel, l.valR - l.valueLabelFontW * t, cy, t, dim);
            }
            if (st.showBody) {
                // This x repeats the accent bar's position and width from drawShapes plus a 3 du
                // gap, so the label sits just right of the bar.
                text(gui, font, l.bodyLabel, l.cardX + l.px(4) + Math.max(1, l.px(1.5f)) + l.px(3), cy, t, white);
            }
        }

        for (int i = 0; i < l.rows.length; i++) {
            RowView rv = l.rows[i];
            float rowOpacity = rowAlpha(toast, i, alpha, elapsed);
            if (rowOpacity < 0.03f) continue;
            int shift = rowShift(toast, l, i, elapsed);
            int y = l.rowsTop + l.px(i * (RH + GAP));
            // cy is a float row centre; text() rounds it when placing glyphs.
            float cy = y + l.rowH / 2f;
            // Same row start as rowAlpha, so the marquee pause and the count-up run from when the
            // row appears.
            long rowStart = (long) (st.inMs * 0.4f) + i * st.stagger;

            // name — marquee start step advances by elapsed time past a 0.8s pause
            FormattedCharSequence name = rv.name;
            // After an 800 ms pause the start index advances once per 150 ms, capped at maxStart,
            // e.g. 1100 ms past rowStart gives step 2.
            if (rv.scrolls) {
                long scroll = elapsed - rowStart - 800;
                int step = scroll <= 0 ? 0 : (int) Math.min(rv.maxStart, scroll / 150);
                // Scrolling rows are re-cut and re-joined every frame, the only per-frame fitting
                // besides the count-up numbers.
                name = joinTag(fit(font, rv.rawName.substring(step), fs, rv.availFontPx), rv.tag, fs);
            }
            text(gui, font, name, shift + l.nameX, cy, t, UiDraw.argb(rowOpacity, rv.data.self() ? st.selfColor : 0xF2F4F7));

            // badge text: dark on the KILL pill, dimmed light on DEAD
            if (rv.badgeSeq != null) {
                int bw = rv.badgeFontW * t + l.px(6);
                // Same pill position formula as drawShapes, so the text lands inside the pill.
                int bx = shift + l.nameX + Math.min(rv.nameFontW * t, l.nameW - l.badgeBlock + l.px(3)) + l.px(3);
                int color = rv.badgeKill ? UiDraw.argb(rowOpacity, 0x0B0D11)
                        : UiDraw.argb(rowOpacity * 0.8f, 0xF2F4F7);
                // Centres the badge text inside the pill, inset by half the 6 du padding.
                text(gui, font, rv.badgeSeq, bx + (bw - rv.badgeFontW * t) / 2f, cy, t, color);
            }

            // weapon icon — drawn per-frame via the cached HUD texture
            if (st.showWeapon) {
                // The icon follows the row's slide shift but not its fade timing beyond
                // rowOpacity.
                drawWeapon(gui, rv, shift + l.iconX, y, l, rowOpacity);
            }

            // damage number — counts up, exact cached text once settled
            float ce = st.countMs <= 0 ? 1f : easeOutCubic(Mth.m_14036_((float) (elapsed - rowStart) / st.countMs, 0f, 1f));
            // Until the ease reaches 1 the shown damage is reformatted from a fraction of the
            // total, e.g. countMs 600 and 300 ms into the row: ease 0.875, so 16 damage shows as
            // 14.
            String dmg = ce >= 1f ? rv.dmgText : fmtDamage(rv.data.damage() * ce, st.decimals);
            FormattedCharSequence dmgSeq = seq(dmg, fs);
            // Width is measured on each frame because the counting text changes length, keeping it
            // flush with dmgR.
            text(gui, font, dmgSeq, shift + l.dmgR - font.m_92724_(dmgSeq) * t, cy, t, UiDraw.argb(rowOpacity, 0xFFFFFF));

            // hit count (counts up) or report tag (strong tags in the accent color)
            if (st.showHits && !rv.valueText.isEmpty()) {
                boolean tagged = toast.kind == Kind.REPORT;
                FormattedCharSequence value = rv.valueSeq;
                // Hit counts count up alongside the damage; report tags are shown as-is.
                if (!tagged && ce < 1f) {
                    value = seq(Integer.toString(Math.round(rv.data.hits() * ce)), fs);
                }
                // Only report rows flagged tagStrong use the accent colour; other values are 85%
                // white.
                int color = rv.data.tagStrong() && tagged ? UiDraw.argb(rowOpacity, st.accent)
                        : UiDraw.argb(rowOpacity * 0.85f, 0xFFFFFF);
                text(gui, font, value, shift + l.valR - font.m_92724_(value) * t, cy, t, color);
            }

        }

    }

    /**
     * Prefers the cached HUD texture; without one, it draws the item itself, scaled to the row,
     * but only while the row is mostly opaque.
     */
    private static void drawWeapon(GuiGraphics gui, RowView rv, int x, int rowY, Layout l, float alpha) {
        ItemStack stack = rv.data.weapon();
        if (stack.m_41619_()) return;
        if (rv.hud != null) {
            // blit the cached HUD texture
            gui.m_280246_(1f, 1f, 1f, alpha);
            gui.m_280411_(rv.hud, x, rowY + (l.rowH - l.iconH) / 2, l.iconW, l.iconH,
                    0f, 0f, 1, 1, 1, 1);
            gui.m_280246_(1f, 1f, 1f, 1f);
        } else if (alpha > 0.6f) {
            // item fallback can't fade, so it is drawn only when mostly opaque
            int k = Math.max(1, (l.rowH - l.px(2)) / 16);
            // The item is scaled by a whole factor that fits the row less 2 du, e.g. rowH 42 at
            // unit 3 gives (42-6)/16 = 2, a 32 px item centred in the icon slot.
            gui.m_280168_().m_85836_();
            gui.m_280168_().m_252880_(x + (l.iconW - 16 * k) / 2f, rowY + (l.rowH - 16 * k) / 2f, 0f);
            gui.m_280168_().m_85841_(k, k, 1f);
            gui.m_280480_(stack, 0, 0);
            gui.m_280168_().m_85849_();
        }
    }

    /**
     * Maps a part's damage to a colour, or -1 when the part took none. Example with thresholds
     * 0.25/0.5/0.75 and maxHealth 20: 9 damage is 0.45, so the medium colour.
     */
    private static int partColor(float damage, float maxHealth, HudStyle st) {
        if (damage <= 0f) return -1;
        if (!st.colorByLevel) return st.hitColor;
        // Max health is floored at 1 so zero or tiny values do not blow up the fraction.
        float frac = damage / Math.max(1f, maxHealth);
        if (frac >= st.levelCritical) return st.levelColors[3];
        if (frac >= st.levelHigh) return st.levelColors[2];
        if (frac >= st.levelMid) return st.levelColors[1];
        return st.levelColors[0];
    }

    /**
     * Fast start, slow finish; input is limited to 0..1, so 0.5 maps to 0.875.
     */
    private static float easeOutCubic(float x) {
        float i = 1f - Mth.m_14036_(x, 0f, 1f);
        return 1f - i * i * i;
    }

    /**
     * Slow start, fast finish, used for slide-out so the toast accelerates off-screen.
     */
    private static float easeInCubic(float x) {
        float c = Mth.m_14036_(x, 0f, 1f);
        return c * c * c;
    }

    /**
     * Formats with a fixed number of decimals under Locale.ROOT, so the separator is always '.',
     * then strips trailing zeros.
     */
    private static String fmtDamage(float v, int decimals) {
        String s = String.format(Locale.ROOT, "%." + decimals + "f", v);
        if (decimals > 0) { // trim trailing zeros: 12.40 → 12.4
            if (s.contains(".")) {
                // 12.40 becomes "12.4" and 5.00 becomes "5."; the check below then drops the
                // dangling point.
                s = s.replaceAll("0+$", "");
                if (s.endsWith(".")) s = s.substring(0, s.length() - 1);
            }
        }
        return s;
    }

    /**
     * Blends each 8-bit channel separately; the result has no alpha byte, so callers pass it
     * through UiDraw.argb.
     */
    private static int lerpRgb(int a, int b, float t) {
        t = Mth.m_14036_(t, 0f, 1f);
        int r = (int) Mth.m_14179_(t, (a >> 16) & 0xFF, (b >> 16) & 0xFF);
        int gr = (int) Mth.m_14179_(t, (a >> 8) & 0xFF, (b >> 8) & 0xFF);
        int bl = (int) Mth.m_14179_(t, a & 0xFF, b & 0xFF);
        return (r << 16) | (gr << 8) | bl;
    }

    /**
     * Accepts hex with or without a leading '#'. "#FF3B30" gives 0xFF3B30; null or non-hex text
     * throws and returns the fallback.
     */
    private static int parseColor(String text, int fallback) {
        try {
            String s = text.trim();
            if (s.startsWith("#")) s = s.substring(1);
            // Only the low 24 bits are kept, so an 8-digit value loses its top byte and the result
            // is never negative.
            return (int) (Long.parseLong(s, 16) & 0xFFFFFF);
        } catch (Exception e) {
            return fallback;
        }
    }
}
