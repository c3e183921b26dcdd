/*
 * Pairs a card ID with an AI-assessed value, used as a random-selection weight, and optionally the
 * user holding it.
 */
package garbeno.ambition;

public class AICard {
    public String ID;
    public int AssessedValue;
    public String HeldByUser = "";
    public AICard(String id, int assessedValue) {
        ID = id;
        AssessedValue = assessedValue;
    }
    public AICard(String id, int assessedValue, String heldByUser) {
        ID = id;
        AssessedValue = assessedValue;
        HeldByUser = heldByUser;
    }
    @Override
    public boolean equals(Object o) {
        // Equality uses the ID alone, ignoring the value and the holder.
        return ((AICard) o).ID.equals(ID);
    }
}
