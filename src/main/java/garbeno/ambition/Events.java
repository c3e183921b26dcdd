/*
 * Names the game events: a passed activation, successful and failed assassinations, activation
 * events for single characters, and pass events for the Knight and Seeress.
 */
package garbeno.ambition;

public enum Events {
    None,
    PassActivation,
    SuccessfulAssassination,
    FailedAssassination,
    ActorActivation,
    AmbassadorActivation,
    AnarchistActivation,
    GamblerActivation,
    GravediggerActivation,
    GunmanActivation,
    InquisitorActivation,
    KingActivation,
    KnightActivation,
    MadmanActivation,
    MerchantActivation,
    NecromancerActivation,
    PriestActivation,
    KnightPass,
    SeeressPass
}
