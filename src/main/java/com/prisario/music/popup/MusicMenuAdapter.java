/*
 * Supplies grid cells for the track menu, each showing the icon and label of one MenuItem from the
 * list it was given. Each cell's view id is set to the label's string resource id, and the menu
 * dialog's click handler uses that id to tell the items apart.
 */
package com.prisario.music.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daasuu.ei.R;

import java.util.ArrayList;

final class MusicMenuAdapter extends BaseAdapter
{

    ArrayList items;
    LayoutInflater inflater;
    final MusicMenuDialog owner;

    public MusicMenuAdapter(MusicMenuDialog musicMenuDialog, LayoutInflater inflater,
            ArrayList items)
    {
        owner = musicMenuDialog;
        this.items = items;
        this.inflater = inflater;
    }

    private MenuItem getItemAt(int position)
    {
        return (MenuItem) items.get(position);
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return getItemAt(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {

        // A new view is inflated for every position, and convertView is not reused.
        View view = inflater.inflate(R.layout.abc_search_view, null);
        ImageView image = (ImageView) view.findViewById(com.style.musicfree.player2018.music.musicstare.R.id.item_image);
        TextView text = (TextView) view.findViewById(com.style.musicfree.player2018.music.musicstare.R.id.item_text);
        MenuItem item = getItemAt(position);
        image.setImageResource(item.iconRes);
        text.setText(item.titleRes);
        // The string id doubles as the view id, so onItemClick can switch on view.getId().
        view.setId(item.titleRes);
        return view;
    }

}
