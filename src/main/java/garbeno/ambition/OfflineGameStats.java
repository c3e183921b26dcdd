/*
 * Plain holder for counts of offline games played and won, as totals and four numbered groups.
 * Every field starts at zero.
 */
package garbeno.ambition;

public class OfflineGameStats {
    public int GamesPlayedTotal;
    public int GamesPlayed0 = 0;
    public int GamesPlayed1 = 0;
    public int GamesPlayed2 = 0;
    public int GamesPlayed3 = 0;
    public int GamesWonTotal = 0;
    public int GamesWon0 = 0;
    public int GamesWon1 = 0;
    public int GamesWon2 = 0;
    public int GamesWon3 = 0;
    public OfflineGameStats(){
        GamesWonTotal = 0;
    }
}
