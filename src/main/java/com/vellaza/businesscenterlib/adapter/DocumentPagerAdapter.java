/*
 * Supplies a view pager with one page per document, each page a ProductImageFragment built from
 * its index and the whole document list. A null list gives no pages, and FragmentStatePagerAdapter
 * keeps fragments only for nearby pages and saves the state of the others.
 */
package com.vellaza.businesscenterlib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.vellaza.baselib.model.category_list_model.DocumentList;
import com.vellaza.businesscenterlib.fragment.ProductImageFragment;

import java.util.List;

public class DocumentPagerAdapter extends FragmentStatePagerAdapter {

    private List<DocumentList> documents;

    public DocumentPagerAdapter(FragmentManager fragmentManager, List<DocumentList> documents) {
        super(fragmentManager);
        this.documents = documents;
    }

    @Override
    public Fragment getItem(int position) {
        // The whole list goes to every page, so the fragment selects its own document by the
        // position it is given.
        return ProductImageFragment.newInstance(position, documents);
    }

    @Override
    public int getCount() {
        if (documents != null) {
            return documents.size();
        } else {
            return 0;
        }
    }

}
