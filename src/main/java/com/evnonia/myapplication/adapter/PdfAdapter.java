/*
 * Binds the caller's list of PDFFile entries to RecyclerView rows. The adapter keeps a reference
 * to that list rather than a copy, so it always shows the list's current contents once the caller
 * notifies it of changes. Opening and deleting are not done here: both clicks only report the view
 * and the row's position to the PdfAdapterlistener the caller supplies.
 */
package com.evnonia.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnonia.myapplication.R;
import com.evnonia.myapplication.model.PDFFile;

import java.util.ArrayList;

/**
 * Rows of the home list: thumbnail, file name, size and a delete button. A row click opens the
 * PDF and the delete button deletes it, both through the listener.
 */
public class PdfAdapter extends RecyclerView.Adapter<PdfAdapter.ViewHolder> {

    /**
     * Implemented by the screen that owns the list. Both methods receive the position of the
     * tapped row in the shared list.
     */
    public interface PdfAdapterlistener {
        void deletePDF(View view, int position);

        void openPDF(View view, int position);
    }

    private final Context context;
    private final ArrayList<PDFFile> pdfFiles;
    private final PdfAdapterlistener listener;

    public PdfAdapter(Context context, ArrayList<PDFFile> pdfFiles, PdfAdapterlistener listener) {
        this.context = context;
        // The same list object the caller holds. Removing an item there must be followed by a
        // notify call on this adapter.
        this.pdfFiles = pdfFiles;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_pdf, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        PDFFile pdfFile = pdfFiles.get(position);
        holder.iv_thumb.setImageBitmap(pdfFile.getBitmap());
        holder.tv_title.setText(pdfFile.getTitle());
        holder.tv_size.setText(pdfFile.getSize());
        // The position is read when the click happens, not when the row is bound, so after earlier
        // rows are removed the listener still gets the row's current index.
        holder.itemView.setOnClickListener(v -> listener.openPDF(v, holder.getAdapterPosition()));
        holder.iv_delete.setOnClickListener(v -> listener.deletePDF(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return pdfFiles.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_thumb;
        /**
         * This is a plain View, so the delete control can be any view in row_pdf.
         */
        View iv_delete;
        TextView tv_title, tv_size;

        ViewHolder(View itemView) {
            super(itemView);
            iv_thumb = itemView.findViewById(R.id.iv_thumb);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_size = itemView.findViewById(R.id.tv_size);
        }
    }
}
