/*
 * Fills each row of a block-statistics list from a PlayerBlock, with the ranking, the username,
 * attempted blocks, and successful blocks plus their percentage. An item whose user ID equals -1
 * is drawn as the column-header row rather than as data. The row whose ID matches
 * GameStatus.MainUserID gets a highlight background. Row views handed back by the list are reused,
 * so both branches rewrite every text and background in the row.
 */
package garbeno.ambition.adapters;

import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.GameStatus;
import garbeno.ambition.R;
import garbeno.ambition.model.PlayerBlock;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PlayerBlocksAdapter extends ArrayAdapter<PlayerBlock> {
    private ArrayList<PlayerBlock> _playerBlocks;
    public PlayerBlocksAdapter(Context context, int resource, ArrayList<PlayerBlock> items) {
        super(context, resource, items);
        _playerBlocks = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View blockRow = convertView;
        try{
            // A recycled row passed in as convertView is refilled in place, and a new one is
            // inflated only when none is given.
            if (null == convertView) {
                LayoutInflater li = LayoutInflater.from(getContext());
                blockRow = li.inflate(R.layout.stats_player_block, parent, false);
            }
            PlayerBlock p = getItem(position);

            TextView ranking = blockRow.findViewById(R.id.ranking);
            TextView username = blockRow.findViewById(R.id.username);
            TextView totalBlocks = blockRow.findViewById(R.id.totalBlocks);
            TextView successfulBlocks = blockRow.findViewById(R.id.successfulBlocks);

            // The user ID -1 is the header sentinel, and it is matched wherever that item sits in
            // the list.
            if(p.getUserID().equals(-1))
            {
                //headers
                ranking.setText("Ranking");
                username.setText("Username");
                totalBlocks.setText("Attempted Blocks");
                successfulBlocks.setText("Successful");

                int color = Color.parseColor("#ff990000");
                ranking.setBackgroundColor(color);
                username.setBackgroundColor(color);
                totalBlocks.setBackgroundColor(color);
                successfulBlocks.setBackgroundColor(color);
            }
            else
            {
                ranking.setText(p.getRanking().toString());
                username.setText(p.getUsername());
                totalBlocks.setText(p.getTotalBlocks().toString());
                // Zero attempts yield 0 instead of a division by zero. Otherwise, for example, 3
                // successful of 8 gives 37.5.
                double percentageSuccess = (p.getTotalBlocks() == 0) ? 0 : ((p.getSuccessfulBlocks() * 100.0) / p.getTotalBlocks());
                // The "##.#" pattern keeps at most one decimal, so 3 of 8 reads "3 (37.5%)", 2 of
                // 3 reads "2 (66.7%)" and no attempts reads "0 (0%)". The %% emits a literal
                // percent sign.
                successfulBlocks.setText(String.format("%s (%s%%)", p.getSuccessfulBlocks().toString(), new DecimalFormat("##.#").format(percentageSuccess)));

                // Resetting to transparent removes header colour or highlight left over on a
                // recycled row.
                int color = Color.TRANSPARENT;

                // When no main user is set, no row is highlighted, and the null check keeps get()
                // from being called on null.
                if(GameStatus.MainUserID != null) {
                    if (p.getUserID().equals(GameStatus.MainUserID.get())) {
                        color = Color.parseColor("#55770000");
                    }
                }
                ranking.setBackgroundColor(color);
                username.setBackgroundColor(color);
                totalBlocks.setBackgroundColor(color);
                successfulBlocks.setBackgroundColor(color);
            }
            return blockRow;
        }
        catch(Exception ex)
        {
            // The error is logged through ExceptionHelper, and the row is then returned as far as
            // it was filled.
            ExceptionHelper.LogException(getContext(), ex, "Populating blocks", ExceptionHelper.DefaultErrorMessage);
        }
        return blockRow;
    }
}
