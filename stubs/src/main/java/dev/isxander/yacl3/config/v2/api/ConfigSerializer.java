// Stand-in for YACL 3's ConfigSerializer: moves a handler's instance to and from its file.
package dev.isxander.yacl3.config.v2.api;

public interface ConfigSerializer<T> {
    /** Writes the handler's current instance. */
    void serialize();

    /** Reads the file into the handler's current instance; does nothing when there is no file. */
    void deserialize();
}
