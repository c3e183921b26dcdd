/*
 * Fills each row of a user list from a User with a status icon, username, display name and ranking
 * points. A user ID of -1 marks the header row, which hides the icon and colours the three text
 * cells. On data rows the icon shows a block symbol for blocked users or a friend symbol for
 * confirmed friends, and is empty otherwise. Because row views are reused, the image is cleared
 * first, and both branches set visibility and every background.
 */
package garbeno.ambition.adapters;

import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.R;
import garbeno.ambition.model.User;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class UserInfoAdapter extends ArrayAdapter<User> {

    private ArrayList<User> _userInfos;

    public UserInfoAdapter(Context context, int resource, ArrayList<User> items) {
        super(context, resource, items);
        _userInfos = items;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        try {
            // A new view is inflated only when none is passed in to reuse.
            if (null == convertView) {
                LayoutInflater li = LayoutInflater.from(getContext());
                rowView = li.inflate(R.layout.user_info, parent, false);
            }
            User user = getItem(position);

            ImageView friendIcon = rowView.findViewById(R.id.friendIcon);
            TextView username = rowView.findViewById(R.id.userUsername);
            TextView displayName = rowView.findViewById(R.id.userDisplayName);
            TextView rankingPoints = rowView.findViewById(R.id.userRankingPoints);
            // Clearing first means a user who is neither blocked nor a confirmed friend shows no
            // icon, even on a row that showed one before.
            friendIcon.setImageDrawable(null);
            // The header sentinel here is the user ID -1.
            if(user.getID().equals(-1))
            {
                //header
                friendIcon.setVisibility(View.INVISIBLE);
                username.setText("Username");
                displayName.setText("Display Name");
                rankingPoints.setText("Ranking Pts");

                int color = Color.parseColor("#ff990000");
                username.setBackgroundColor(color);
                displayName.setBackgroundColor(color);
                rankingPoints.setBackgroundColor(color);
            }
            else {
                // shown again on a recycled header row
                friendIcon.setVisibility(View.VISIBLE);
                // Ranking points and username are printed with toString, with no formatting.
                username.setText(user.getUsername().toString());
                displayName.setText(user.getDisplayName());
                rankingPoints.setText(user.getRankingPoints().toString());
                // A blocked user gets the block icon even if also a confirmed friend, because this
                // check comes first.
                if(user.getBlocked()){
                    friendIcon.setImageResource(R.drawable.ic_block);
                }
                else if(user.getFriendConfirmed()){
                    friendIcon.setImageResource(R.drawable.ic_friend);
                }

                // Transparent backgrounds remove header colour from a reused header row.
                int color = Color.TRANSPARENT;
                username.setBackgroundColor(color);
                displayName.setBackgroundColor(color);
                rankingPoints.setBackgroundColor(color);
            }


            return rowView;
        }catch (Exception ex) {
            // The error is logged, and the row is returned as far as it was filled.
            ExceptionHelper.LogException(getContext(), ex, "Populating users", ExceptionHelper.DefaultErrorMessage);
        }
        return rowView;
    }
}
