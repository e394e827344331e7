/*
 * Renders each string item as an image by looking it up as a drawable name in the app's package
 * each time the cell is drawn. A recycled ImageView is reused, and only its image is replaced.
 */
package com.ixneto.jiemowen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Emoji grid: each item is the name of a drawable (ee_1 … ee_35, delete_expression), shown as
 * that image.
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(getContext());
            // Set only when the cell is created, because a recycled cell keeps its padding, which
            // is given in pixels.
            imageView.setPadding(8, 8, 8, 8);
        }
        imageView.setImageResource(getContext().getResources().getIdentifier(getItem(position), "drawable",
                getContext().getPackageName()));
        return imageView;
    }
}
