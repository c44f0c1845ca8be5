// Stand-in for YACL 3's ControllerBuilder: configures and builds an option's controller.
package dev.isxander.yacl3.api.controller;

public interface ControllerBuilder<T> {
    Controller<T> build();
}
