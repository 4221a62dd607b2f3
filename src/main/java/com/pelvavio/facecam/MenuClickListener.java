package com.pelvavio.facecam;

import android.view.View;

import com.pelvavio.lib.Capture;

/**
 * A tap on an effect menu item selects its mode, held in the item's tag.
 */
public class MenuClickListener implements View.OnClickListener {
    final CamActivity activity;

    public MenuClickListener (CamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick (View view) {
        // The previous item is unselected first, so one item at a time shows selected.
        if (activity.selectedMenuView != null) {
            activity.selectedMenuView.setSelected(false);
        }
        view.setSelected(true);
        activity.selectedMenuView = view;
        // The tag must be an Integer; a missing tag throws on unboxing.
        activity.imageMode = (Integer) view.getTag();
        Capture.setImage(activity.imageMode);
    }
}
