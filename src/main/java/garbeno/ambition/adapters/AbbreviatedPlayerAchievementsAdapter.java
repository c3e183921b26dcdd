/*
 * Fills each row of a compact achievements list. The Achievement with ID -1 is drawn as a header
 * labelled "Achievement" with no markers, and every other item shows its name and up to three
 * difficulty markers. getView reuses a recycled row when one is passed in. Both branches set the
 * visibility of every marker and the background of every cell, so a row recycled between header
 * and item never keeps the other kind's look. An exception while filling a row goes to
 * ExceptionHelper.LogException, and the row is still returned.
 */
package garbeno.ambition.adapters;

import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.R;
import garbeno.ambition.model.Achievement;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AbbreviatedPlayerAchievementsAdapter extends ArrayAdapter<Achievement>
{
    private ArrayList<Achievement> _playerAchievements;

    public AbbreviatedPlayerAchievementsAdapter(Context context, int resource, ArrayList<Achievement> achievements)
    {
        super(context, resource, achievements);
        _playerAchievements = achievements;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        try
        {
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.stats_player_achievements_abbreviated, parent, false);

            Achievement achievement = getItem(position);

            ImageView ac1 = convertView.findViewById(R.id.completed1);
            ImageView ac2 = convertView.findViewById(R.id.completed2);
            ImageView ac3 = convertView.findViewById(R.id.completed3);
            TextView achievementView = convertView.findViewById(R.id.achievement);

            // An ID of -1 marks the header row
            if (achievement.getID().equals(-1))
            {
                ac1.setVisibility(View.INVISIBLE);
                ac2.setVisibility(View.INVISIBLE);
                ac3.setVisibility(View.INVISIBLE);
                achievementView.setText("Achievement");

                int headerColor = Color.parseColor("#ff990000");
                ac1.setBackgroundColor(headerColor);
                ac2.setBackgroundColor(headerColor);
                ac3.setBackgroundColor(headerColor);
                achievementView.setBackgroundColor(headerColor);
            }
            else
            {
                // Markers are cumulative by difficulty. Difficulty 2 shows completed1 and
                // completed2 and hides completed3, and a difficulty of 0 or less hides all three.
                ac1.setVisibility(achievement.getDifficulty() >= 1 ? View.VISIBLE : View.INVISIBLE);
                ac2.setVisibility(achievement.getDifficulty() >= 2 ? View.VISIBLE : View.INVISIBLE);
                ac3.setVisibility(achievement.getDifficulty() >= 3 ? View.VISIBLE : View.INVISIBLE);
                achievementView.setText(achievement.getName());

                // Backgrounds are cleared explicitly because a recycled header row would otherwise
                // keep its header colour.
                ac1.setBackgroundColor(Color.TRANSPARENT);
                ac2.setBackgroundColor(Color.TRANSPARENT);
                ac3.setBackgroundColor(Color.TRANSPARENT);
                achievementView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        catch (Exception ex)
        {
            ExceptionHelper.LogException(getContext(), ex, "Populating achievements", ExceptionHelper.DefaultErrorMessage);
        }

        // After a caught exception the row comes back only as far as it was filled, or as null if
        // inflating the layout itself failed.
        return convertView;
    }
}
