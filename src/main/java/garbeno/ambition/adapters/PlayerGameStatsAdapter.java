/*
 * Fills each row of a game-results list from a PlayerGameStat with the ranking, username, games
 * completed, and wins plus win percentage. An item whose user ID is -1 is rendered as the
 * column-header row. The row whose ID matches GameStatus.MainUserID is highlighted. Because the
 * list reuses row views, each branch sets every text and background so that nothing from a
 * previous row remains.
 */
package garbeno.ambition.adapters;

import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.GameStatus;
import garbeno.ambition.R;
import garbeno.ambition.model.PlayerGameStat;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PlayerGameStatsAdapter extends ArrayAdapter<PlayerGameStat> {
    private ArrayList<PlayerGameStat> _playerGameStats;
    public PlayerGameStatsAdapter(Context context, int resource, ArrayList<PlayerGameStat> items) {
        super(context, resource, items);
        _playerGameStats = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View statRow = convertView;
        try{
            // A recycled row is refilled as is, and a new one is inflated only when none is passed
            // in.
            if (null == convertView) {
                LayoutInflater li = LayoutInflater.from(getContext());
                statRow = li.inflate(R.layout.stats_player_game, parent, false);
            }
            PlayerGameStat p = getItem(position);

            TextView ranking = statRow.findViewById(R.id.ranking);
            TextView username = statRow.findViewById(R.id.username);
            TextView totalGamesCompleted = statRow.findViewById(R.id.totalGamesCompleted);
            TextView totalGamesWon = statRow.findViewById(R.id.totalGamesWon);

            // The -1 user ID marks the header item.
            if(p.getUserID().equals(-1))
            {
                //headers
                ranking.setText("Ranking");
                username.setText("Username");
                totalGamesCompleted.setText("Total Games");
                totalGamesWon.setText("Victories");

                int color = Color.parseColor("#ff990000");
                ranking.setBackgroundColor(color);
                username.setBackgroundColor(color);
                totalGamesCompleted.setBackgroundColor(color);
                totalGamesWon.setBackgroundColor(color);
            }
            else
            {
                ranking.setText(p.getRanking().toString());
                username.setText(p.getUsername());
                totalGamesCompleted.setText(p.getTotalGamesCompleted().toString());
                // The win rate is 0 when no games are completed, which avoids dividing by zero.
                // For example, 7 wins of 12 gives 58.33….
                double percentageSuccess = (p.getTotalGamesCompleted() == 0) ? 0 : ((p.getTotalWins() * 100.0) / p.getTotalGamesCompleted());
                // With at most one decimal, 7 of 12 shows "7 (58.3%)", 12 of 12 shows "12 (100%)",
                // and none completed shows "0 (0%)".
                totalGamesWon.setText(String.format("%s (%s%%)", p.getTotalWins().toString(), new DecimalFormat("##.#").format(percentageSuccess)));

                // Transparent by default resets a recycled header or highlighted row.
                int color = Color.TRANSPARENT;

                // A row is highlighted only when a main user exists and the IDs are equal.
                if(GameStatus.MainUserID != null) {
                    if (p.getUserID().equals(GameStatus.MainUserID.get())) {
                        color = Color.parseColor("#55770000");
                    }
                }
                ranking.setBackgroundColor(color);
                username.setBackgroundColor(color);
                totalGamesCompleted.setBackgroundColor(color);
                totalGamesWon.setBackgroundColor(color);
            }
            return statRow;
        }
        catch(Exception ex)
        {
            // The exception is logged, and the partly filled row is returned.
            ExceptionHelper.LogException(getContext(), ex, "Populating game stats", ExceptionHelper.DefaultErrorMessage);
        }
        return statRow;
    }
}
