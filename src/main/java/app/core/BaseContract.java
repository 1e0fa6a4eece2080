package app.core;

/**
 * Base type of the contract types. It declares no members.
 */
public interface BaseContract {}
