/*
 * Builds the rows of a side-menu list. getView inflates a new listview_item_row for each position
 * and fills the label from menuTitles and the icon from image_id at the same index. Row 0 is
 * turned into a larger header that shows only text.
 */
package com.lanrevel.zz120.LoggedInActivity;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevel.zz120.R;

/**
 * Row adapter that pairs each label in menuTitles with the image at the same index in image_id,
 * so image_id must be at least as long as menuTitles.
 */
public class Menu_Adapter extends ArrayAdapter{

    private int screenHeight;
    private int screenWidth;

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    String[] menuTitles;
    Integer[] image_id;
    Context context;

    /**
     * The same menuTitles array is handed to ArrayAdapter, so the row count is its length and each
     * position indexes both arrays.
     */
    public Menu_Adapter(Activity context, Integer[] image_id,
                        String[] menuTitles) {
        super(context, R.layout.listview_item_row, menuTitles);

        this.menuTitles = menuTitles;
        this.image_id = image_id;
        this.context = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View rowView = view;

        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Every call inflates a new row and overwrites the recycled view argument, so each row
        // starts from the layout defaults and never from a header styled earlier.
        rowView = inflater.inflate(R.layout.listview_item_row, null, true);

        TextView txtTitle = rowView.findViewById(R.id.textView);
        ImageView imageView = rowView.findViewById(R.id.imageView);

        txtTitle.setText(menuTitles[position]);

        // In the header row the text is set to 40sp, and the image is hidden with GONE so it takes
        // no space. The title gets an 80dp left margin and a 25dp top margin, converted to pixels
        // with the display density; at density 2.0, for example, 80dp becomes 160px.
        if(position==0){

            LinearLayout.LayoutParams txtHeaderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f);
            imageView.setImageResource(image_id[position]);
            imageView.setVisibility(View.GONE);
            txtHeaderParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, txtTitle.getResources().getDisplayMetrics()),(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, txtTitle.getResources().getDisplayMetrics()), 0, 0);
            txtTitle.setLayoutParams(txtHeaderParams);
        }
        else{
            imageView.setImageResource(image_id[position]);
        }
        return rowView;
    }
}
