// Stand-in for Minecraft's EntityDataSerializers.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

/**
 * Its one serializer encodes nothing.
 */
public final class EntityDataSerializers {
    /** OPTIONAL_UUID */
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = new EntityDataSerializer<>() {};

    private EntityDataSerializers() {}
}
