/*
 * Builds grid or list cells in code as fixed-height, centered text views for alert subcategories.
 * typeOfAlert chooses the cell style: 1 gives the assistance background with black text, 2 gives
 * the medical background with blue text. Any other value sets neither style, so a reused cell
 * keeps whatever it had.
 */
package com.zalnenix.us.activealert.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalnenix.us.activealert.R;

import java.util.ArrayList;

public class SubCategoriesAdapters extends BaseAdapter
{
    private Context context;

    public ArrayList<String> categoriesList;
    private int typeOfAlert;

    public SubCategoriesAdapters(Context context, int typeOfAlert, ArrayList<String> categoriesList)
    {
        this.context = context;
        this.typeOfAlert = typeOfAlert;
        this.categoriesList = categoriesList;
    }

    @Override
    public int getCount()
    {
        return categoriesList.size();
    }

    @Override
    public Object getItem(int i)
    {
        // Callers cannot fetch a row's data this way; they must read categoriesList by position,
        // which getItemId also returns.
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup)
    {
        TextView textView;

        if (convertView == null)
        {
            textView = new TextView(context);
            // 120 is a pixel height, so cells get smaller on screens with more pixels per inch.
            textView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, 120));
            textView.setPadding(2, 2, 2, 2);
            textView.setGravity(Gravity.CENTER);
        }
        else
        {
            textView = (TextView)convertView;
        }

        textView.setText(categoriesList.get(position));
        if (typeOfAlert == 1)
        {
            textView.setBackgroundResource(R.drawable.bg_btn_assistance_subcategory);
            textView.setTextColor(Color.BLACK);
        }
        else if (typeOfAlert == 2)
        {
            textView.setBackgroundResource(R.drawable.bg_btn_medical_subcategory);
            textView.setTextColor(ContextCompat.getColor(context,R.color.blue_medical_btn));
        }
        // Setting the view id to the position lets a click handler recover the row index from the
        // clicked view; ids therefore repeat across adapters.
        textView.setId(position);
        return textView;
    }
}
