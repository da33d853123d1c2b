/*
 * Binds a list of DocumentList entries to item_document rows, each row showing the entry's file
 * name. A tap on a row calls the ItemClickListener with the tapped view, the row's position and a
 * fresh copy of the whole list, so the listener can work with every document without touching the
 * adapter's own list.
 */
package com.vellaza.baselib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellaza.baselib.R;
import com.vellaza.baselib.model.DocumentList;
import com.vellaza.baselib.ui.ItemClickListener;
import com.vellaza.language.widget.ApplicationTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * File list: each row shows a document's file name; a tap goes to the listener.
 */
public class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.DocumentViewHolder> {
    private final Context context;
    private final ItemClickListener listener;
    /**
     * Held by reference, not copied: the row count and texts follow changes to the caller's list
     * once the adapter is notified.
     */
    private final List<DocumentList> documents;

    public DocumentListAdapter(Context context, ItemClickListener listener, List<DocumentList> documents) {
        this.context = context;
        this.listener = listener;
        this.documents = documents;
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new DocumentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_document, parent, false));
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, final int position) {
        holder.nameText.setText(documents.get(position).getUploadFileName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when the row was bound; the new ArrayList holds the
                // same entries, so changing it leaves the adapter's list alone.
                listener.onItemClick(v, position, new ArrayList<>(documents));
            }
        });
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    static class DocumentViewHolder extends RecyclerView.ViewHolder {
        final ApplicationTextView nameText;

        DocumentViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtDocumentName);
        }
    }
}
