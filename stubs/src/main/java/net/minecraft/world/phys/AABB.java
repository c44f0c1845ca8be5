// Stand-in for Minecraft's axis-aligned bounding box.
package net.minecraft.world.phys;

import java.util.Optional;

public class AABB {
    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;

    public AABB(double x0, double y0, double z0, double x1, double y1, double z1) {
        this.f_82288_ = Math.min(x0, x1);
        this.f_82289_ = Math.min(y0, y1);
        this.f_82290_ = Math.min(z0, z1);
        this.f_82291_ = Math.max(x0, x1);
        this.f_82292_ = Math.max(y0, y1);
        this.f_82293_ = Math.max(z0, z1);
    }

    /** inflate */
    public AABB m_82400_(double d) {
        return new AABB(f_82288_ - d, f_82289_ - d, f_82290_ - d, f_82291_ + d, f_82292_ + d, f_82293_ + d);
    }

    /** contains */
    public boolean m_82390_(Vec3 p) {
        return p.f_82479_ >= f_82288_ && p.f_82479_ < f_82291_ && p.f_82480_ >= f_82289_ && p.f_82480_ < f_82292_
                && p.f_82481_ >= f_82290_ && p.f_82481_ < f_82293_;
    }

    /** getYsize */
    public double m_82376_() {
        return f_82292_ - f_82289_;
    }

    /** getCenter */
    public Vec3 m_82399_() {
        return new Vec3((f_82288_ + f_82291_) / 2, (f_82289_ + f_82292_) / 2, (f_82290_ + f_82293_) / 2);
    }

    /** clip: the point where the segment from a to b first enters the box. */
    public Optional<Vec3> m_82371_(Vec3 a, Vec3 b) {
        double[] lo = {f_82288_, f_82289_, f_82290_};
        double[] hi = {f_82291_, f_82292_, f_82293_};
        double[] o = {a.f_82479_, a.f_82480_, a.f_82481_};
        double[] d = {b.f_82479_ - a.f_82479_, b.f_82480_ - a.f_82480_, b.f_82481_ - a.f_82481_};
        double t0 = 0, t1 = 1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-12) {
                if (o[i] < lo[i] || o[i] > hi[i]) return Optional.empty();
                continue;
            }
            double ta = (lo[i] - o[i]) / d[i], tb = (hi[i] - o[i]) / d[i];
            t0 = Math.max(t0, Math.min(ta, tb));
            t1 = Math.min(t1, Math.max(ta, tb));
            if (t0 > t1) return Optional.empty();
        }
        if (t0 <= 0 && m_82390_(a)) return Optional.empty();
        return Optional.of(a.m_82549_(new Vec3(d[0], d[1], d[2]).m_82490_(t0)));
    }
}
