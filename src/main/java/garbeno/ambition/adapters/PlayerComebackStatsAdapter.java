/*
 * Fills each row of a comeback list from a PlayerGameScoringStat with the ranking, username, a
 * coin count under the "Deficit" heading, and the player count. It inflates the same
 * stats_player_game_scoring layout as the victory-margin list and differs from it only in header
 * text and log label. A user ID of -1 marks the header row, and the row matching
 * GameStatus.MainUserID is highlighted.
 */
package garbeno.ambition.adapters;

import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.GameStatus;
import garbeno.ambition.R;
import garbeno.ambition.model.PlayerGameScoringStat;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class PlayerComebackStatsAdapter extends ArrayAdapter<PlayerGameScoringStat> {
    private ArrayList<PlayerGameScoringStat> _playerGameComebackStats;
    public PlayerComebackStatsAdapter(Context context, int resource, ArrayList<PlayerGameScoringStat> items) {
        super(context, resource, items);
        _playerGameComebackStats = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View statRow = convertView;
        try{
            // A view is inflated only when there is no recycled row to refill.
            if (null == convertView) {
                LayoutInflater li = LayoutInflater.from(getContext());
                statRow = li.inflate(R.layout.stats_player_game_scoring, parent, false);
            }
            PlayerGameScoringStat p = getItem(position);

            TextView ranking = statRow.findViewById(R.id.ranking);
            TextView username = statRow.findViewById(R.id.username);
            TextView coins = statRow.findViewById(R.id.coins);
            TextView players = statRow.findViewById(R.id.players);

            // The -1 user ID is the header sentinel, wherever that item appears.
            if(p.getUserID().equals(-1))
            {
                //headers
                ranking.setText("Ranking");
                username.setText("Username");
                // In this list the shared coins cell is headed "Deficit".
                coins.setText("Deficit");
                players.setText("Players");

                int color = Color.parseColor("#ff990000");
                ranking.setBackgroundColor(color);
                username.setBackgroundColor(color);
                coins.setBackgroundColor(color);
                players.setBackgroundColor(color);
            }
            else
            {
                ranking.setText(p.getRanking().toString());
                username.setText(p.getUsername());
                // Coins and players are printed with toString as given, with no sign change or
                // formatting.
                coins.setText(p.getCoins().toString());
                players.setText(p.getPlayers().toString());

                // Starting from transparent clears any header colour or highlight a reused row
                // still carries.
                int color = Color.TRANSPARENT;

                // The highlight applies only when a main user is set and this row's ID equals it.
                if(GameStatus.MainUserID != null) {
                    if (p.getUserID().equals(GameStatus.MainUserID.get())) {
                        color = Color.parseColor("#55770000");
                    }
                }
                ranking.setBackgroundColor(color);
                username.setBackgroundColor(color);
                coins.setBackgroundColor(color);
                players.setBackgroundColor(color);
            }
            return statRow;
        }
        catch(Exception ex)
        {
            // Errors are logged, and the row is returned as far as it got.
            ExceptionHelper.LogException(getContext(), ex, "Populating comebacks", ExceptionHelper.DefaultErrorMessage);
        }
        return statRow;
    }
}
