/*
 * Supplies the rows of the tab bar's overflow list, one for each main tab that does not fit along
 * the bottom bar. Each row maps its list position to a main tab index, then loads its icon and
 * label. When the app has no raw properties_app resource, these come from LVATabUtilities.mainTabs
 * with a remote icon. Otherwise they come from the TabNImage and TabNName app properties. Any
 * failure while building a row yields a hidden row instead of an exception.
 */
package com.brideno.core;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brideno.helper.GetPropertiesApp;

public class LVATabBarOverflowTabAdapter extends ArrayAdapter<String> {
    private final Context context;

    /**
     * Computed once when the adapter is built. With 7 main tabs and a maximum of 5 bottom icons
     * this gives 7 - 5 + 1 = 3 rows, so later changes to mainTabs need a new adapter.
     */
    private int numberOfOverflowItems = LVATabUtilities.mainTabs.size() - LVAConstants.getMaxNumberOfTabIconsDisplayedAlongBottom() + 1;

    public LVATabBarOverflowTabAdapter(Context context){
        super(context, R.layout.overflow_item);

        this.context = context;
    }

    @Override
    public int getCount(){
        // The count ignores the ArrayAdapter's own list and comes only from this field.
        return numberOfOverflowItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("BRIDENO", "LVATabBarOverflowTabAdapter getView " + position);

        try {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.overflow_item, parent, false);

            //as we use positions of the main menu list. Because this row is the overflow 'more' tab, we now adjust positions by max no. of icons
            position += LVAConstants.getMaxNumberOfTabIconsDisplayedAlongBottom() - 1;
            // A zero identifier means there is no properties_app raw resource, so tab data comes
            // from mainTabs. With a maximum of 5 icons, row 0 reads mainTabs index 4 and row 2
            // reads index 6.
            if (LVATabUtilities.mainActivity.getResources().getIdentifier("properties_app", "raw", LVATabUtilities.mainActivity.getPackageName()) == 0) {
                ImageView imageView = rowView.findViewById(R.id.logo);
                String imageURL = "https://storage.media-host.example/images/icons/" + LVATabUtilities.mainTabs.get(position).getIcon();
                Glide.with(LVATabUtilities.context).load(imageURL).fitCenter().into(imageView);
                imageView.setColorFilter(GetPropertiesApp.getTabBarTintHEX());
                TextView textView = rowView.findViewById(R.id.label);
                textView.setText(LVATabUtilities.mainTabs.get(position).getName());
                textView.setVisibility(View.VISIBLE);
                return rowView;
            }
            ImageView imageView = rowView.findViewById(R.id.logo);
            // The part after the first dot is dropped so the name matches a drawable resource: an
            // image property of icon.png looks up the drawable icon.
            String resName = LVATabUtilities.getAppProperty("Tab" + position + "Image").split("\\.")[0];
            int resID = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
            Glide.with(LVATabUtilities.context).load(resID).fitCenter().into(imageView);
            imageView.setColorFilter(GetPropertiesApp.getTabBarTintHEX());
            TextView textView = rowView.findViewById(R.id.label);
            textView.setText(LVATabUtilities.getAppProperty("Tab" + position + "Name"));
            textView.setVisibility(View.VISIBLE);
            return rowView;
        } catch(Exception error) {
            // A GONE row keeps the list working when a tab index or property is missing.
            error.printStackTrace();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.overflow_item, parent, false);
            rowView.setVisibility(View.GONE);
            return rowView;
        }

    }



}
