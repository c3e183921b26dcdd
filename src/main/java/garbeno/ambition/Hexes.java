package garbeno.ambition;

/**
 * Declaration order matches the hex order in the Hexer card text. Reordering also changes
 * ordinals.
 */
public enum Hexes {
    NoRecruiting,
    NoKilling, //assassin, cutthroat, gunman
    NoStealing //courtesan, cutthroat, thief, thug
}
