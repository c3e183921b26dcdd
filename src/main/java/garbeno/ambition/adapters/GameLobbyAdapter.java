/*
 * Fills each row of a game lobby's player list from UserGameInstance items, with user ID -1 as the
 * header row. For the other rows, the icon and points column depend on three cases checked in
 * order. AI players get a black-tinted AI icon and no points. In offline mode no icon and no
 * points are shown. Online human players get their points and a crown or medal by standing. The
 * icon is cleared up front and its visibility is set in each branch, so recycled rows never keep a
 * stale icon or a hidden icon slot.
 */
package garbeno.ambition.adapters;

import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.GameStatus;
import garbeno.ambition.R;
import garbeno.ambition.model.UserGameInstance;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GameLobbyAdapter extends ArrayAdapter<UserGameInstance>
{
    public GameLobbyAdapter(Context context, int resource, ArrayList<UserGameInstance> players)
    {
        super(context, resource, players);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        try
        {
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.stats_game_lobby, parent, false);

            UserGameInstance player = getItem(position);
            final ImageView playerIcon = convertView.findViewById(R.id.playerIcon);
            TextView userNameView = convertView.findViewById(R.id.username);
            TextView rankingPointsView = convertView.findViewById(R.id.rankingPoints);

            // Clearing the drawable first means any branch that sets no image leaves the icon
            // empty.
            playerIcon.setImageDrawable(null);

            // A user ID of -1 marks the header row
            if (player.getUserID().equals(-1))
            {
                playerIcon.setVisibility(View.INVISIBLE);
                userNameView.setText("Username");
                rankingPointsView.setText("Ranking Pts");

                int headerColor = Color.parseColor("#ff990000");
                playerIcon.setBackgroundColor(headerColor);
                userNameView.setBackgroundColor(headerColor);
                rankingPointsView.setBackgroundColor(headerColor);
            }
            else
            {
                // shown again on a recycled header row
                playerIcon.setVisibility(View.VISIBLE);
                String displayName;
                // A null display name becomes empty text, and null total ranking points count as
                // 0, so missing fields show blank or zero instead of throwing on unboxing.
                if (player.getDisplayName() == null)
                    displayName = "";
                else
                    displayName = player.getDisplayName();

                userNameView.setText(displayName);

                int rankingPoints = 0;
                if (player.getTotalRankingPoints() != null)
                  rankingPoints = player.getTotalRankingPoints();

                if (player.getAIPlayer())
                {
                    rankingPointsView.setText("");
                    // The black colour filter stays on the view after this row. The online branch
                    // clears it with setColorFilter(null), so a recycled AI row does not tint a
                    // medal.
                    playerIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                    playerIcon.setImageResource(R.drawable.ic_ai);
                }
                else if (GameStatus.OfflineMode.get())
                {
                    rankingPointsView.setText("");
                    playerIcon.setImageDrawable(null);
                }
                else
                {
                    rankingPointsView.setText(Integer.toString(rankingPoints));
                    playerIcon.setColorFilter(null);

                    // Being top-ranked wins over points. Otherwise the thresholds are checked from
                    // the highest down and are inclusive: 300 points gives gold, 200 gives silver,
                    // exactly 50 gives bronze and 49 gives no icon.
                    if (player.getTopRanked())
                        playerIcon.setImageResource(R.drawable.crown_silver);
                    else if (rankingPoints >= 250)  //Gold
                        playerIcon.setImageResource(R.drawable.medal_gold);
                    else if (rankingPoints >= 150)  //Silver
                        playerIcon.setImageResource(R.drawable.medal_silver);
                    else if (rankingPoints >= 50)  //Bronze
                        playerIcon.setImageResource(R.drawable.medal_bronze);
                    else
                        playerIcon.setImageDrawable(null);
                }

                // All three backgrounds are reset so a recycled header row loses its header
                // colour.
                playerIcon.setBackgroundColor(Color.TRANSPARENT);
                userNameView.setBackgroundColor(Color.TRANSPARENT);
                rankingPointsView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        catch (Exception ex)
        {
            ExceptionHelper.LogException(getContext(), ex, "Populating users", ExceptionHelper.DefaultErrorMessage);
        }

        return convertView;
    }
}
