package ixsaza;

/**
 * Listener that IpProber holds for finished IP rankings.
 */
public interface SwitchMaps {
}
