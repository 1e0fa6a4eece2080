package app.core;

/**
 * Read-only view of a config. It declares no members.
 */
public interface ConfigView {}
