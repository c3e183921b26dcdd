/*
 * Sorts cards alphabetically by Name using case-sensitive String.compareTo.
 */
package garbeno.ambition.model;

import java.util.Comparator;

public class CardComparator implements Comparator<Card> {
    public int compare(Card c1, Card c2)
    {
        return c1.Name.compareTo(c2.Name);
    }

}
