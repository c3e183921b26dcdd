/*
 * Fills each row of the games list from GameInfo items. The ID -1 row is a header with column
 * titles, one star in the middle AI slot and the speed icon. Every other row shows game number,
 * starter, start time, player limit, access, up to three AI stars and a speed icon chosen from the
 * game's speed. All image drawables are cleared at the top of getView, before either branch, so
 * stars or a speed icon from a recycled row never leak through. Backgrounds are set explicitly in
 * both branches for the same reason.
 */
package garbeno.ambition.adapters;

import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.R;
import garbeno.ambition.model.GameInfo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GameInfoAdapter extends ArrayAdapter<GameInfo>
{
    private ArrayList<GameInfo> _gameInfos;

    public GameInfoAdapter(Context context, int resource, ArrayList<GameInfo> gameInfos)
    {
        super(context, resource, gameInfos);
        _gameInfos = gameInfos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        try
        {
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.game_info, parent, false);

            GameInfo gameInfo = getItem(position);
            ImageView spectatorView = convertView.findViewById(R.id.spectator);
            TextView gameInstanceIDView = convertView.findViewById(R.id.gameInstanceID);
            TextView startedByView = convertView.findViewById(R.id.startedBy);
            TextView startDateView = convertView.findViewById(R.id.startDate);
            TextView playerLimitView = convertView.findViewById(R.id.playerLimit);
            TextView accessibilityView = convertView.findViewById(R.id.accessibility);
            ImageView ai1 = convertView.findViewById(R.id.aiLevel1);
            ImageView ai2 = convertView.findViewById(R.id.aiLevel2);
            ImageView ai3 = convertView.findViewById(R.id.aiLevel3);
            ImageView speedView = convertView.findViewById(R.id.speed);

            // Clearing the four images first is what lets the star lines below only ever add
            // stars. A recycled row that had three stars and now shows AI level 1 keeps just the
            // first.
            speedView.setImageDrawable(null);
            ai1.setImageDrawable(null);
            ai2.setImageDrawable(null);
            ai3.setImageDrawable(null);

            // An ID of -1 marks the header row
            if (gameInfo.getID().equals(-1))
            {
                gameInstanceIDView.setText("Game #");
                startedByView.setText("Started By");
                startDateView.setText("Start Date");
                playerLimitView.setText("Limit");
                accessibilityView.setText("Access");

                // The header shows a single star in the middle AI slot, which is made visible
                // here, and the plain speed icon as its column marker.
                ai2.setVisibility(View.VISIBLE);
                speedView.setImageResource(R.drawable.ic_speed);

                int headerColor = Color.parseColor("#ff990000");
                spectatorView.setBackgroundColor(headerColor);
                gameInstanceIDView.setBackgroundColor(headerColor);
                startedByView.setBackgroundColor(headerColor);
                startDateView.setBackgroundColor(headerColor);
                playerLimitView.setBackgroundColor(headerColor);
                accessibilityView.setBackgroundColor(headerColor);
                ai1.setBackgroundColor(headerColor);
                ai2.setBackgroundColor(headerColor);
                ai3.setBackgroundColor(headerColor);

                ai2.setImageResource(R.drawable.ic_star);
                speedView.setBackgroundColor(headerColor);
            }
            else
            {
                // The spectator icon shows only when the player can neither join the game nor has
                // already joined it; if either flag is true, the icon is hidden.
                spectatorView.setVisibility(gameInfo.getCanJoin() || gameInfo.getJoined() ? View.INVISIBLE : View.VISIBLE);

                gameInstanceIDView.setText(gameInfo.getID().toString());
                startedByView.setText(gameInfo.getStartedByUserName());
                // A new SimpleDateFormat is built for each row, and it uses the device's default
                // locale for the month name and the default time zone for the hours.
                startDateView.setText(new SimpleDateFormat("dd MMM, HH:mm").format(gameInfo.getStartDate()));
                playerLimitView.setText(gameInfo.getPlayerLimit().toString());
                // A true friends-only flag shows "Friends"; false shows "Public".
                accessibilityView.setText(gameInfo.getFriendsOnly() ? "Friends" : "Public");

                // Stars fill left to right by AI level. Level 2 stars slots 1 and 2, and level 0
                // or below leaves all three empty because of the earlier clearing.
                if (gameInfo.getAILevel() > 0) ai1.setImageResource(R.drawable.ic_star);
                if (gameInfo.getAILevel() > 1) ai2.setImageResource(R.drawable.ic_star);
                if (gameInfo.getAILevel() > 2) ai3.setImageResource(R.drawable.ic_star);

                // Speed 0 and speed 1 each have their own icon. Any other value, whether above 1
                // or negative, falls through to the unlimited icon.
                if (gameInfo.getSpeed().equals(0)) speedView.setImageResource(R.drawable.ic_time_speedy);
                else if (gameInfo.getSpeed().equals(1)) speedView.setImageResource(R.drawable.ic_time_cautious);
                else speedView.setImageResource(R.drawable.ic_time_unlimited);

                // Every background is reset to transparent so a recycled header row loses its
                // header colour.
                spectatorView.setBackgroundColor(Color.TRANSPARENT);
                gameInstanceIDView.setBackgroundColor(Color.TRANSPARENT);
                startedByView.setBackgroundColor(Color.TRANSPARENT);
                startDateView.setBackgroundColor(Color.TRANSPARENT);
                playerLimitView.setBackgroundColor(Color.TRANSPARENT);
                accessibilityView.setBackgroundColor(Color.TRANSPARENT);
                ai1.setBackgroundColor(Color.TRANSPARENT);
                ai2.setBackgroundColor(Color.TRANSPARENT);
                ai3.setBackgroundColor(Color.TRANSPARENT);
                speedView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        catch (Exception ex)
        {
            ExceptionHelper.LogException(getContext(), ex, "Populating games", ExceptionHelper.DefaultErrorMessage);
        }

        return  convertView;
    }
}
