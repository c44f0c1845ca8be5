// Stand-in for YACL 3's DoubleSliderControllerBuilder: a slider over a range moving in steps.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

import java.math.BigDecimal;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public final class DoubleSliderControllerBuilder implements ControllerBuilder<Double> {
    private double min;
    private double max;
    private double step;
    private Function<Double, Component> format = v -> Component.m_237113_(String.valueOf(v));

    public static DoubleSliderControllerBuilder create(Option<Double> option) {
        // The option is ignored in this stub, while in YACL the built controller is tied to it.
        return new DoubleSliderControllerBuilder();
    }

    public DoubleSliderControllerBuilder range(Double min, Double max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public DoubleSliderControllerBuilder step(Double step) {
        this.step = step;
        return this;
    }

    public DoubleSliderControllerBuilder formatValue(Function<Double, Component> format) {
        this.format = format;
        return this;
    }

    @Override
    public Controller<Double> build() {
        double lo = min, hi = max, by = step;
        return new Controller<>(format, text -> {
            double v = Double.parseDouble(text);
            if (!Double.isFinite(v)) throw new NumberFormatException(text);
            v = Math.max(lo, Math.min(hi, v));
            if (by <= 0) return v;
            // decimal arithmetic, so -310 + 2850 steps of 0.1 is exactly -25
            long steps = Math.round((v - lo) / by);
            double snapped = BigDecimal.valueOf(lo).add(BigDecimal.valueOf(by).multiply(BigDecimal.valueOf(steps))).doubleValue();
            return Math.min(hi, snapped);
        });
    }
}
