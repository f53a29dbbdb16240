package ru.zaldeto.azeotrope.entity;

/**
 * Switches an entity into showcase mode.
 */
public interface Showcase {
    /**
     * Called on an entity instance to mark it for showcase display.
     */
    void showcase();
}
