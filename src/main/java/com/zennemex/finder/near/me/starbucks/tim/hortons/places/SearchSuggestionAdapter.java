package com.zennemex.finder.near.me.starbucks.tim.hortons.places;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The search suggestions of the action bar's SearchView: one row per suggestion, with its text.
 */
public class SearchSuggestionAdapter extends CursorAdapter {

    private List<String> suggestions;

    public SearchSuggestionAdapter(Context context, Cursor cursor, List<String> suggestions) {
        super(context, cursor, false);
        this.suggestions = suggestions;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // the cursor's rows follow the list's order
        ((TextView) view.findViewById(android.R.id.text1)).setText(suggestions.get(cursor.getPosition()));
    }
}
