/*
 * Fills each row of a compact rankings table. The PlayerRanking with user ID -1 becomes a header
 * row, and every other item shows position, name, games completed and a points-change cell.
 * GameStatus.OfflineMode is read on every call; when it is set, the header's points title is
 * blanked and its background made transparent, so that column shows no header. Each branch sets
 * the text and background of all four cells, so recycled rows never carry over the other kind's
 * content.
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

public class AbbreviatedPlayerRankingsAdapter extends ArrayAdapter<PlayerRanking>
{
    private ArrayList<PlayerRanking> _playerRankings;

    public AbbreviatedPlayerRankingsAdapter(Context context, int resource, ArrayList<PlayerRanking> playerRankings)
    {
        super(context, resource, playerRankings);
        _playerRankings = playerRankings;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        try
        {
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.stats_player_ranking_abbreviated, parent, false);

            PlayerRanking playerRanking = getItem(position);

            TextView rankingView = convertView.findViewById(R.id.ranking);
            TextView displayNameView = convertView.findViewById(R.id.displayName);
            TextView scoreView = convertView.findViewById(R.id.score);
            TextView rankingPointsView = convertView.findViewById(R.id.rankingPoints);
            // A user ID of -1 marks the header row
            if (playerRanking.getUserID().equals(-1))
            {
                rankingView.setText("Position");
                displayNameView.setText("Player");
                // The "Coins" column is filled from getGamesCompleted in the non-header branch.
                scoreView.setText("Coins");

                if (GameStatus.OfflineMode.get())
                    rankingPointsView.setText("");
                else
                    rankingPointsView.setText("Points");

                int headerColor = Color.parseColor("#ff990000");
                rankingView.setBackgroundColor(headerColor);
                displayNameView.setBackgroundColor(headerColor);
                scoreView.setBackgroundColor(headerColor);

                if (GameStatus.OfflineMode.get())
                    rankingPointsView.setBackgroundColor(Color.TRANSPARENT);
                else
                    rankingPointsView.setBackgroundColor(headerColor);
            }
            else
            {
                // 9999 means no value is known
                if (playerRanking.getRanking().equals(9999))
                    rankingView.setText("");
                else
                    rankingView.setText(playerRanking.getRanking().toString());

                displayNameView.setText(playerRanking.getUsername());
                scoreView.setText(playerRanking.getGamesCompleted().toString());

                // The same 9999 sentinel applies to the points change and blanks the whole cell.
                // Otherwise the cell shows the signed change followed by the ranking-point total
                // in brackets.
                if (playerRanking.getNewPoints().equals(9999))
                    rankingPointsView.setText("");
                else
                {
                    Integer pts = playerRanking.getNewPoints();
                    String p = pts.toString();
                    // Only positive changes get an explicit plus, because negatives already carry
                    // a minus from toString. New points 5 with a total of 120 give "+5 (120)", -3
                    // gives "-3 (120)" and 0 gives "0 (120)".
                    if (pts > 0) p = "+" + p;
                    rankingPointsView.setText(String.format("%s (%s)", p, playerRanking.getRankingPoints().toString()));
                }

                // All four backgrounds are reset so a recycled header row loses its header colour.
                rankingView.setBackgroundColor(Color.TRANSPARENT);
                displayNameView.setBackgroundColor(Color.TRANSPARENT);
                scoreView.setBackgroundColor(Color.TRANSPARENT);
                rankingPointsView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        catch (Exception ex)
        {
            ExceptionHelper.LogException(getContext(), ex, "Populating rankings", ExceptionHelper.DefaultErrorMessage);
        }

        return convertView;
    }
}
