/*
 * Fills each row of the rankings list from a PlayerRanking with the position, username, a
 * completion figure under the "Achievements" heading, and ranking points. An item whose user ID is
 * -1 becomes the column-header row. The row whose ID matches GameStatus.MainUserID is highlighted,
 * and all other data rows get transparent cells.
 */
package garbeno.ambition.adapters;

import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.GameStatus;
import garbeno.ambition.R;
import garbeno.ambition.model.PlayerRanking;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class PlayerRankingsAdapter extends ArrayAdapter<PlayerRanking> {
    private ArrayList<PlayerRanking> _playerRankings;
    public PlayerRankingsAdapter(Context context, int resource, ArrayList<PlayerRanking> items) {
        super(context, resource, items);
        _playerRankings = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        try{
            // A new view is inflated only when the list offers none to reuse.
            if (null == convertView) {
                LayoutInflater li = LayoutInflater.from(getContext());
                rowView = li.inflate(R.layout.stats_player_ranking, parent, false);
            }
            PlayerRanking p = getItem(position);

            TextView ranking = rowView.findViewById(R.id.ranking);
            TextView username = rowView.findViewById(R.id.username);
            TextView recentGames = rowView.findViewById(R.id.recentGames);
            TextView rankingPoints = rowView.findViewById(R.id.rankingPoints);

            // The user ID -1 is the header sentinel.
            if(p.getUserID().equals(-1))
            {
                //headers
                ranking.setText("Ranking");
                username.setText("Username");
                recentGames.setText("Achievements");
                rankingPoints.setText("Ranking Points");

                int color = Color.parseColor("#ff990000");
                ranking.setBackgroundColor(color);
                username.setBackgroundColor(color);
                recentGames.setBackgroundColor(color);
                rankingPoints.setBackgroundColor(color);
            }
            else
            {
                // A ranking of 0 or below leaves the position cell blank instead of printing the
                // number.
                ranking.setText( (p.getRanking() > 0)? p.getRanking().toString() : "");
                username.setText(p.getUsername());
                // This cell sits under "Achievements" and shows getGamesCompleted with a percent
                // sign appended, so 40 reads "40%". No percentage is computed here.
                recentGames.setText(p.getGamesCompleted().toString() + "%");
                rankingPoints.setText(p.getRankingPoints().toString());

                // Resetting to transparent clears colour carried over by a recycled row.
                int color = Color.TRANSPARENT;

                // The highlight needs both a set main user and a matching ID.
                if(GameStatus.MainUserID != null) {
                    if (p.getUserID().equals(GameStatus.MainUserID.get())) {
                        color = Color.parseColor("#55770000");
                    }
                }
                ranking.setBackgroundColor(color);
                username.setBackgroundColor(color);
                recentGames.setBackgroundColor(color);
                rankingPoints.setBackgroundColor(color);
            }
            return rowView;
        }
        catch(Exception ex)
        {
            // The exception is logged, and the row is returned as far as it was filled.
            ExceptionHelper.LogException(getContext(), ex, "Populating rankings", ExceptionHelper.DefaultErrorMessage);
        }
        return rowView;
    }
}
