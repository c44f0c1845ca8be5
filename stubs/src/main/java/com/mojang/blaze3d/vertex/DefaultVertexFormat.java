// Stand-in for blaze3d's DefaultVertexFormat: the vertex formats in use.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat("position_color");

    private DefaultVertexFormat() {}
}
