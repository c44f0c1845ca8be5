// Stand-in for blaze3d's BufferBuilder: counts a batch's vertices, the on-screen box they cover and their opaque colours.
package com.mojang.blaze3d.vertex;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder {
    private final Vector3f pos = new Vector3f();
    private final Set<Integer> opaque = new LinkedHashSet<>();
    private int color;
    private boolean building;
    private VertexFormat.Mode mode;
    private int vertices;
    private float minX, minY, maxX, maxY;

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        // The format argument is ignored and no vertex data is stored, unlike blaze3d, which lays
        // out each vertex by the format; only the vertex count, the x/y box and the opaque colours
        // are kept.
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        this.mode = mode;
        vertices = 0;
        opaque.clear();
        minX = minY = Float.MAX_VALUE;
        maxX = maxY = -Float.MAX_VALUE;
    }

    /** vertex(matrix, x, y, z) */
    public BufferBuilder m_252986_(Matrix4f matrix, float x, float y, float z) {
        matrix.transformPosition(x, y, z, pos);
        return this;
    }

    /** color(r, g, b, a) */
    public BufferBuilder m_6122_(int r, int g, int b, int a) {
        color = a << 24 | r << 16 | g << 8 | b;
        return this;
    }

    /** endVertex */
    public void m_5752_() {
        if (!building) throw new IllegalStateException("Not building!");
        vertices++;
        if (color >>> 24 == 255) opaque.add(color & 0xFFFFFF);
        minX = Math.min(minX, pos.x);
        minY = Math.min(minY, pos.y);
        maxX = Math.max(maxX, pos.x);
        maxY = Math.max(maxY, pos.y);
    }

    /** end */
    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        String box = vertices == 0 ? "" : Math.round(minX) + "," + Math.round(minY) + ".." + Math.round(maxX) + "," + Math.round(maxY);
        String colors = opaque.stream().map(c -> String.format("#%06X", c)).collect(Collectors.joining(","));
        return new RenderedBuffer(mode, vertices, box + (colors.isEmpty() ? "" : " opaque=" + colors));
    }

    public static final class RenderedBuffer {
        final VertexFormat.Mode mode;
        final int vertices;
        final String box;
        boolean released;

        RenderedBuffer(VertexFormat.Mode mode, int vertices, String box) {
            this.mode = mode;
            this.vertices = vertices;
            this.box = box;
        }

        /** release */
        public void m_231200_() {
            released = true;
        }
    }
}
