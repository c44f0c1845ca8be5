// Stand-in for FML's marker of events posted on a mod's own bus.
package net.minecraftforge.fml.event;

public interface IModBusEvent {
}
