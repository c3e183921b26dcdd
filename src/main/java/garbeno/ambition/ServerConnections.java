/*
 * Lists two server regions to choose between.
 */
package garbeno.ambition;

public enum ServerConnections {
    Europe,
    NorthAmerica
}
