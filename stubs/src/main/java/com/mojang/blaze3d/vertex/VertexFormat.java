// Stand-in for blaze3d's VertexFormat: names what each vertex carries; Mode is how vertices form shapes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Mode {
        /**
         * Blaze3d's Mode has more than TRIANGLES.
         */
        TRIANGLES
    }
}
