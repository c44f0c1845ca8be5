// Stand-in for Minecraft's client connection: the players the client knows (its tab list).
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> players = new HashMap<>();

    /** getPlayerInfo: null for a player the client does not know */
    public PlayerInfo m_104949_(UUID id) {
        return players.get(id);
    }

    public void addPlayer(UUID id, String name) {
        players.put(id, new PlayerInfo(id, name));
    }

    public void removePlayer(UUID id) {
        players.remove(id);
    }
}
