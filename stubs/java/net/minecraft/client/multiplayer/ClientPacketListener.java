// Stand-in for the client's connection to the server: no server; it records and prints each packet.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

public class ClientPacketListener {
    public final List<Object> sent = new ArrayList<>();

    public void send(Object packet) {
        sent.add(packet);
        System.out.println("packet " + packet);
    }
}
