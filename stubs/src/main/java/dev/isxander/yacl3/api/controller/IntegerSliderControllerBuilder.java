// Stand-in for YACL 3's IntegerSliderControllerBuilder: a whole-number slider over a range moving in steps.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

import net.minecraft.network.chat.Component;

public final class IntegerSliderControllerBuilder implements ControllerBuilder<Integer> {
    private int min;
    private int max;
    private int step = 1;

    public static IntegerSliderControllerBuilder create(Option<Integer> option) {
        // The option is ignored here, while in YACL the built controller is tied to it.
        return new IntegerSliderControllerBuilder();
    }

    public IntegerSliderControllerBuilder range(Integer min, Integer max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public IntegerSliderControllerBuilder step(Integer step) {
        this.step = step;
        return this;
    }

    @Override
    public Controller<Integer> build() {
        int lo = min, hi = max, by = Math.max(1, step);
        return new Controller<>(v -> Component.m_237113_(String.valueOf(v)), text -> {
            double v = Double.parseDouble(text);
            if (!Double.isFinite(v)) throw new NumberFormatException(text);
            v = Math.max(lo, Math.min(hi, v));
            return (int) Math.min(hi, lo + Math.round((v - lo) / by) * by);
        });
    }
}
