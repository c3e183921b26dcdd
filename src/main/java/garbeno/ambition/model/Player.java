/*
 * Plain mutable holder for one seat: number, names, hand and blocked cards starting as empty
 * lists, last played, passed and received cards, and a score starting at 0.
 */
package garbeno.ambition.model;

import java.util.ArrayList;
import java.util.List;

public class Player {
    public int PlayerNumber;
    public String DisplayName;
    public String UserName;

    public List<Card> CardsInHand = new ArrayList<>();
    public List<Card> CardsBlocked = new ArrayList<>();

    public Card LastCardPlayed;
    public Card LastCardPassed;
    public Card LastCardReceived;

    public int Score = 0;
}
