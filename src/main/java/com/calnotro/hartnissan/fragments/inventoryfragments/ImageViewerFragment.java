/*
 * Shows one vehicle photo that Glide loads from the "image" URL argument, and puts the short
 * description in the activity header.
 */
package com.calnotro.hartnissan.fragments.inventoryfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.calnotro.hartnissan.R;

/**
 * Full-screen photo of a vehicle: arguments "image" (URL) and "shortDescription" (the header).
 */
public class ImageViewerFragment extends Fragment {

    public static Fragment createInstance(Bundle args) {
        ImageViewerFragment fragment = new ImageViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.image_viewer_fragment, container, false);
        ((TextView) getActivity().findViewById(R.id.headerText)).setText(getArguments().getString("shortDescription"));
        // Glide.with(this) ties the load to this fragment's lifecycle, so the request stops when
        // the fragment is destroyed.
        Glide.with(this).load(getArguments().getString("image")).into((ImageView) rootView.findViewById(R.id.image_viewer_fragment_image));
        return rootView;
    }
}
