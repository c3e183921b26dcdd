/*
 * Fills each row of a per-character statistics list from a PlayerCardStat. It shows the card's
 * name looked up through CardHelper, then attempted and successful blocks and plays and
 * activations, with each success count followed by its percentage. An item whose card ID is the
 * string "-1" becomes the column-header row. Unlike the player lists, this adapter highlights no
 * row, and every data cell is transparent. Either branch fully rewrites a recycled row.
 */
package garbeno.ambition.adapters;

import garbeno.ambition.CardHelper;
import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.R;
import garbeno.ambition.model.PlayerCardStat;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PlayerCardStatsAdapter extends ArrayAdapter<PlayerCardStat> {
    private ArrayList<PlayerCardStat> _playerCardStats;
    public PlayerCardStatsAdapter(Context context, int resource, ArrayList<PlayerCardStat> items) {
        super(context, resource, items);
        _playerCardStats = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View statRow = convertView;
        try{
            // A new row is inflated only when the list supplies no view to reuse.
            if (null == convertView) {
                LayoutInflater li = LayoutInflater.from(getContext());
                statRow = li.inflate(R.layout.stats_player_card, parent, false);
            }
            PlayerCardStat p = getItem(position);

            TextView cardName = statRow.findViewById(R.id.cardName);
            TextView totalBlocks = statRow.findViewById(R.id.totalBlocks);
            TextView successfulBlocks = statRow.findViewById(R.id.successfulBlocks);
            TextView totalActivations = statRow.findViewById(R.id.totalActivations);
            TextView successfulActivations = statRow.findViewById(R.id.successfulActivations);

            // The sentinel here is compared as the string "-1", not as the integer the user-based
            // adapters check.
            if(p.getCardID().equals("-1"))
            {
                //headers
                cardName.setText("Character");
                totalActivations.setText("Plays");
                successfulActivations.setText("Activations");
                totalBlocks.setText("Attempted Blocks");
                successfulBlocks.setText("Successful");

                int color = Color.parseColor("#ff990000");
                cardName.setBackgroundColor(color);
                totalActivations.setBackgroundColor(color);
                successfulActivations.setBackgroundColor(color);
                totalBlocks.setBackgroundColor(color);
                successfulBlocks.setBackgroundColor(color);
            }
            else
            {
                // The displayed name is the Name of the card that CardHelper returns for the
                // stored ID, not a field of the stat itself.
                cardName.setText(CardHelper.GetCardByID(p.getCardID()).Name);
                totalBlocks.setText(p.getTotalBlocks().toString());
                // The block success rate is 0 when there were no attempts. For example, 5 of 6
                // gives 83.33…, which is shown as "5 (83.3%)".
                double percentageSuccess = (p.getTotalBlocks() == 0) ? 0 : ((p.getSuccessfulBlocks() * 100.0) / p.getTotalBlocks());
                successfulBlocks.setText(String.format("%s (%s%%)", p.getSuccessfulBlocks().toString(), new DecimalFormat("##.#").format(percentageSuccess)));

                totalActivations.setText(p.getTotalActivations().toString());
                // The same rule applies to activations against plays. 4 of 5 gives 80, and "##.#"
                // drops the empty decimal, so the cell reads "4 (80%)". Zero plays reads "0 (0%)".
                double activationSuccessPercentage = (p.getTotalActivations() == 0) ? 0 : ((p.getSuccessfulActivations() * 100.0) / p.getTotalActivations());
                successfulActivations.setText(String.format("%s (%s%%)", p.getSuccessfulActivations().toString(), new DecimalFormat("##.#").format(activationSuccessPercentage)));

                // Setting transparent on all five cells undoes the header colour when a header row
                // view is reused for data.
                int color = Color.TRANSPARENT;
                cardName.setBackgroundColor(color);
                totalActivations.setBackgroundColor(color);
                successfulActivations.setBackgroundColor(color);
                totalBlocks.setBackgroundColor(color);
                successfulBlocks.setBackgroundColor(color);
            }
            return statRow;
        }
        catch(Exception ex)
        {
            // The failure is logged, and the row is returned in whatever state it reached.
            ExceptionHelper.LogException(getContext(), ex, "Populating stats", ExceptionHelper.DefaultErrorMessage);
        }
        return statRow;
    }
}
