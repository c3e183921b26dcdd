/*
 * Lists the states a character card can be drawn in; GetCardImage adds an overlay only for Dead,
 * Buried and AliveBlocked.
 */
package garbeno.ambition;

public enum CharacterStates {
    None,
    AliveNotBlocked,
    AliveBlocked,
    Dead,
    Buried
}
