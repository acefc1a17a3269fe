/*
 * Binds a list of LabelItem rows into item_noti views for a RecyclerView. onCreateViewHolder
 * inflates a row and caches its three TextViews in a ViewHolder. onBindViewHolder fills those
 * views from the item at the given position, so reused rows are refilled without searching their
 * views again.
 */
package com.nexus.soundmeter.level.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nexus.soundmeter.level.R;
import com.nexus.soundmeter.level.chart.LabelItem;

import java.util.ArrayList;

/**
 * Shows the level guide: one row a level, with its code, label and hint.
 */
public class NotiAdapter extends RecyclerView.Adapter<NotiAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; the row count follows this list, so a change to it needs a
     * notify call before the view shows it.
     */
    private ArrayList<LabelItem> items;
    private Context context;

    public NotiAdapter(ArrayList<LabelItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: RecyclerView adds the row itself, while parent still supplies the
        // layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_noti, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LabelItem item = items.get(position);
        // String.valueOf makes the code plain text; a bare int passed to setText would be looked
        // up as a string resource id.
        holder.codeText.setText(String.valueOf(item.code));
        holder.labelText.setText(item.label);
        holder.hintText.setText(item.hint);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView codeText, labelText, hintText;

        ViewHolder(View view) {
            super(view);
            codeText = view.findViewById(R.id.txtCode);
            labelText = view.findViewById(R.id.txtLabel);
            hintText = view.findViewById(R.id.txtHint);
        }
    }
}
