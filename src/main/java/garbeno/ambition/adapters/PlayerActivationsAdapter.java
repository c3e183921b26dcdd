/*
 * Fills each row of the activation statistics table from PlayerActivation items, with user ID -1
 * as the header row. Every other row shows rank, username, the attempted count, and the successful
 * count with its percentage. The row whose user ID matches GameStatus.MainUserID gets a
 * translucent highlight, and all other rows are set transparent, so recycled rows lose an earlier
 * highlight.
 */
package garbeno.ambition.adapters;

import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.GameStatus;
import garbeno.ambition.R;
import garbeno.ambition.model.PlayerActivation;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PlayerActivationsAdapter extends ArrayAdapter<PlayerActivation>
{
    private ArrayList<PlayerActivation> _playerActivations;

    public PlayerActivationsAdapter(Context context, int resource, ArrayList<PlayerActivation> activations)
    {
        super(context, resource, activations);
        _playerActivations = activations;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        try
        {
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.stats_player_activate, parent, false);

            PlayerActivation activation = getItem(position);

            TextView rankView = convertView.findViewById(R.id.ranking);
            TextView usernameView = convertView.findViewById(R.id.username);
            TextView totalView = convertView.findViewById(R.id.totalActivations);
            TextView successfulView = convertView.findViewById(R.id.successfulActivations);

            // A user ID of -1 marks the header row
            if (activation.getUserID().equals(-1))
            {
                rankView.setText("Ranking");
                usernameView.setText("Username");
                totalView.setText("Attempted Activations");
                successfulView.setText("Successful");

                int headerColor = Color.parseColor("#ff990000");
                rankView.setBackgroundColor(headerColor);
                usernameView.setBackgroundColor(headerColor);
                totalView.setBackgroundColor(headerColor);
                successfulView.setBackgroundColor(headerColor);
            }
            else
            {
                rankView.setText(activation.getRanking().toString());
                usernameView.setText(activation.getUsername());
                totalView.setText(activation.getTotalActivations().toString());

                // The rate stays 0 when there are no attempts, which avoids dividing by zero;
                // otherwise multiplying by 100.0 forces floating-point division. For example, 3
                // successes out of 8 attempts gives 37.5, shown as "3 (37.5%)".
                double rate = 0;
                if (activation.getTotalActivations() != 0)
                    rate = activation.getSuccessfulActivations() * 100.0 / activation.getTotalActivations();
                // The "##.#" pattern keeps at most one decimal place and drops a trailing zero:
                // 50.0 prints "50", 100 prints "100" and 66.666… prints "66.7". In the format
                // string, "%%" is a literal percent sign.
                successfulView.setText(String.format("%s (%s%%)", activation.getSuccessfulActivations().toString(), new DecimalFormat("##.#").format(rate)));

                int color = Color.TRANSPARENT;
                // The null check covers the MainUserID holder itself. The boxed user ID is then
                // compared with its current value through equals, not by reference.
                if ((GameStatus.MainUserID != null) && (activation.getUserID().equals(GameStatus.MainUserID.get())))
                    color = Color.parseColor("#55770000");

                rankView.setBackgroundColor(color);
                usernameView.setBackgroundColor(color);
                totalView.setBackgroundColor(color);
                successfulView.setBackgroundColor(color);
            }
        }
        catch (Exception ex)
        {
            ExceptionHelper.LogException(getContext(), ex, "Populating activations", ExceptionHelper.DefaultErrorMessage);
        }

        return convertView;
    }
}
