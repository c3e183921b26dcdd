/*
 * Shows a list of server strings, writing each into the txtServer view of a server_item row and
 * reusing row views the list hands back. Positions past the end of the list and null entries are
 * left without new text.
 */
package garbeno.ambition.adapters;

import garbeno.ambition.ExceptionHelper;
import garbeno.ambition.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ServerAdapter extends ArrayAdapter<String> {

    /**
     * The list is held so that getView can check positions against its size.
     */
    private ArrayList<String> _servers;
    public ServerAdapter(Context context, final int layout, final ArrayList<String> servers) {
        super(context, layout, servers);
        _servers = servers;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View rowView = convertView;
        try
        {
            // A view is inflated only when none is supplied for reuse.
            if (null == convertView) {
                LayoutInflater li = LayoutInflater.from(getContext());
                rowView = li.inflate(R.layout.server_item, parent, false);
            }

            // A position at or beyond the list size is not filled, which avoids calling getItem
            // where it would throw.
            if (position < _servers.size())
            {
                final String server = getItem(position);
                TextView txtServer = rowView.findViewById(R.id.txtServer);
                // A null entry skips setText, so the row keeps the text it already had.
                if(null != server){
                    txtServer.setText(server);
                }
            }

            return rowView;
        }catch (Exception ex)
        {
            // The exception is logged, and the row is returned as is.
            ExceptionHelper.LogException(getContext(), ex, "Populating servers", ExceptionHelper.DefaultErrorMessage);
        }
        return rowView;
    }
}
