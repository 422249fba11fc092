/*
 * Shows one image in a fragment. onCreateView inflates the layout, and initData loads the image
 * with Glide from the server address joined with the "imagePath" argument, showing a placeholder
 * while loading and an error drawable on failure. Without arguments no load starts, and the image
 * view keeps its layout content.
 */
package com.belbevo.letbuy.maiLeHui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.utils.ConfigUtil;

public class MarketImageFragment extends Fragment {
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters from the container are not
        // applied.
        rootView = inflater.inflate(R.layout.fragment_market_image, null);
        initData();
        return rootView;
    }

    private void initData() {
        ImageView imageView = (ImageView) rootView.findViewById(R.id.market_image_iv);

        Bundle data = getArguments();
        if (data != null) {
            String imagePath = data.getString("imagePath");
            Glide.with(this)
                    .load(ConfigUtil.getServerAddress() + imagePath)
                    .placeholder(R.drawable.load_default1)
                    .error(R.drawable.load_error1)
                    .into(imageView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
