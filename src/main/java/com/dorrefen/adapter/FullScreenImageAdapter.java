/*
 * Pages through images full screen in a ViewPager, one zoomable image per list entry. Each page
 * shows the item's full link when that item is marked HD, or its thumb otherwise. Each page also
 * shows a 1-based "n/total" counter and the item's like, share, view and favourite counts.
 * Whenever the pager settles a page, the position is written into the host activity's current
 * field, with type selecting which activity class that is.
 */
package com.dorrefen.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrefen.GridActivity;
import com.dorrefen.HomeActivity;
import com.dorrefen.R;
import com.dorrefen.helper.TouchImageView;
import com.dorrefen.model.GetList;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FullScreenImageAdapter extends PagerAdapter {

    /**
     * Stored as given, so the caller and this adapter share one list, and getCount and
     * instantiateItem read it live.
     */
    public List<GetList> _imagePaths;
    private Activity _activity;
    private LayoutInflater inflater;
    private final String type;
    private final boolean hd;

    /**
     * type picks the host activity. "g" (any case) means the activity must be a GridActivity, and
     * anything else means a HomeActivity; the cast in setPrimaryItem fails otherwise.
     */
    public FullScreenImageAdapter(Activity activity,
                                  List<GetList> imagePaths, String type, boolean hd) {
        this._activity = activity;
        this._imagePaths = imagePaths;
        this.type = type;
        this.hd = hd;
    }

    @Override
    public int getCount() {
        return this._imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the inflated root view itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        // image
        TouchImageView imgDisplay;

        inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the page is added to the container explicitly below and
        // returned as its own key.
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
                false);

        imgDisplay = viewLayout.findViewById(R.id.imgDisplay);

        // The choice is made per item from its isHd flag, not from the hd value given to the
        // constructor.
        if (_imagePaths.get(position).isHd())
            Picasso.with(_activity).load(_imagePaths.get(position).getLink()).into(imgDisplay);
        else
            Picasso.with(_activity).load(_imagePaths.get(position).getThumb()).into(imgDisplay);
        TextView count = viewLayout.findViewById(R.id.count);
        // Position 0 of a five-item list reads "1/5".
        count.setText((position + 1) + "/" + _imagePaths.size());
        // Added here and removed in destroyItem, so each page view is in the container only while
        // the pager keeps it.
        container.addView(viewLayout);

        TextView likes = viewLayout.findViewById(R.id.like);
        TextView shares = viewLayout.findViewById(R.id.share);
        TextView views = viewLayout.findViewById(R.id.view);
        TextView favourites = viewLayout.findViewById(R.id.fav);
        // Counts are joined with a label, for example 12 likes shows "12 Likes".
        likes.setText(_imagePaths.get(position).getLike() + " Likes");
        shares.setText(_imagePaths.get(position).getShare() + " Shares");
        views.setText(_imagePaths.get(position).getView() + " Views");
        favourites.setText(_imagePaths.get(position).getFav() + " Favourites");
        return viewLayout;
    }

    /**
     * Reports the page shown to the host through its public current field. Pages are also built
     * beside it in advance, so instantiateItem cannot tell.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Checked on every call, case-insensitively, so "G" behaves like "g".
        if (type.equalsIgnoreCase("g")) {
            ((GridActivity) _activity).current = position;
        } else {
            ((HomeActivity) _activity).current = position;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it can be cast and removed
        // directly.
        container.removeView((View) object);

    }

    /**
     * Assigned only through setAll.
     */
    private TextView like, share, fav, view;

    public void setAll(TextView like, TextView share, TextView view, TextView fav) {
        this.like = like;
        this.share = share;
        this.view = view;
        this.fav = fav;

    }
}
