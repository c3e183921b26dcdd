/*
 * Mutable holder that starts with user ID 0 and empty card and ally strings.
 */
package garbeno.ambition.model;

public class AssassinEffect {
    public int UserID1;
    public String NewCard;
    public String AlliesBroken;

    public AssassinEffect() {
        UserID1 = 0;
        NewCard = "";
        AlliesBroken = "";
    }
}
