/*
 * Shows one product image from a list of documents, loading it from its direct upload URL with a
 * progress bar until loading ends. Tapping the image opens a slideshow of every document's URL,
 * starting at this position. newInstance packs the position and the list into arguments, and
 * onCreate reads them back. onCreateView then loads the image and builds the URL list that the
 * click handler passes on.
 */
package com.vellaza.businesscenterlib.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.vellaza.baselib.model.category_list_model.DocumentList;
import com.vellaza.baselib.ui.SlideshowFragment;
import com.vellaza.businesscenterlib.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProductImageFragment extends Fragment {

    private ImageView imageView;
    ArrayList<DocumentList> documents;
    ArrayList<String> imageUrls;
    private ProgressBar progressBar;
    int position;


    public static ProductImageFragment newInstance(int position, List<DocumentList> documents) {

        ProductImageFragment fragment = new ProductImageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        // The cast requires the caller's list to be an ArrayList of Parcelable items.
        args.putParcelableArrayList("doc_list", (ArrayList<? extends Parcelable>) documents);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, documents stays null and onCreateView cannot read it, so the fragment
        // has to be made through newInstance.
        if (bundle != null) {

            position = bundle.getInt("position");
            documents = bundle.getParcelableArrayList("doc_list");
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_image, container, false);
        imageView = (ImageView) view.findViewById(R.id.imgProductImage);
        progressBar = (ProgressBar) view.findViewById(R.id.pbProgress);

        imageUrls = new ArrayList<>();

        // position must index into documents. A null or empty URL skips Picasso and shows the
        // default image at once; otherwise the default image is shown only if loading fails.
        if (documents.get(position).getDirectUploadUrl() != null && !TextUtils.isEmpty(documents.get(position).getDirectUploadUrl())) {

            Picasso.with(getActivity())
                    .load(documents.get(position).getDirectUploadUrl())
                    .error(R.drawable.ic_default_product_image)
                    .into(imageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            // The progress bar is hidden on both success and error, so it never
                            // stays visible after Picasso answers.
                            progressBar.setVisibility(View.GONE);

                        }

                        @Override
                        public void onError() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        } else {
            imageView.setImageResource(R.drawable.ic_default_product_image);
            progressBar.setVisibility(View.GONE);
        }

        if (documents.size() > 0) {
            // Null URLs are added too, so each index in imageUrls matches the same index in
            // documents and position picks this image in the slideshow.
            for (int i = 0; i < documents.size(); i++) {
                imageUrls.add(documents.get(i).getDirectUploadUrl());
            }
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The slideshow receives the whole URL list and this fragment's position as its
                // starting image.
                bundle.putSerializable("imageUrlList", imageUrls);
                bundle.putInt("position", position);
                // The slideshow is shown through the child fragment manager under the tag
                // slideshow.
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                SlideshowFragment slideshowDialogFragment = SlideshowFragment.newInstance(getActivity());
                slideshowDialogFragment.setArguments(bundle);
                slideshowDialogFragment.show(ft, "slideshow");
            }
        });

        return view;
    }
}
