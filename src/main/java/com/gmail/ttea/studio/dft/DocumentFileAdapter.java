/*
 * Shows a list of DocumentFiles as RecyclerView rows with the name, parent path, readable size,
 * modification date and a selection check box. The rows come from a map keyed by position. Check
 * states live in a separate sparse array keyed by the same positions, so both need the same
 * 0-based keys. Each ViewHolder wires every view in its row to one click handler. That handler
 * toggles the stored check state when the box is clicked, then forwards the click to the listener
 * set through setOnRecyclerViewItemClickListener.
 */
package com.gmail.ttea.studio.dft;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.provider.DocumentFile;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class DocumentFileAdapter extends RecyclerView.Adapter<DocumentFileAdapter.ViewHolder> {

    /**
     * Keyed by row position, because onBindViewHolder calls get(position) for 0 to size-1; the
     * keys must run from 0 with no gaps.
     */
    private HashMap<Integer, DocumentFile> mDocFiles;
    private Context mContext;

    // Tracker for Check Box Checked State
    private SparseBooleanArray mCheckBoxStateArray = new SparseBooleanArray();

    public DocumentFileAdapter(Context context, HashMap<Integer, DocumentFile> docFiles) {
        this.mContext = context;
        this.mDocFiles = docFiles;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_file_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String fileName = mDocFiles.get(position).getName();
        String filePath = mDocFiles.get(position).getUri().getPath();
        String fileSize = DftHelper.getReadableFileSize(mDocFiles.get(position).length());
        // Formats lastModified as a short month name, the day and a four-digit year, and a new
        // formatter is made on each bind.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");
        String fileDateDesc = dateFormat.format(new Date(mDocFiles.get(position).lastModified()));

        // Removes the file name from the Uri path so only its folder part is shown; for example,
        // path /tree/x/a.txt with name a.txt becomes /tree/x/.
        filePath = filePath.replace(fileName, "");
        holder.tvFileName.setText(fileName);
        holder.tvFilePath.setText(filePath);
        holder.tvFileSize.setText(fileSize);
        holder.tvFileDate.setText(fileDateDesc);
        // Sets the box in both cases because a recycled holder keeps the check state of the row it
        // showed before.
        if (mCheckBoxStateArray.get(position, false)) {
            holder.cbSelectDocFile.setChecked(true);
        } else {
            holder.cbSelectDocFile.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return mDocFiles.size();
    }

    // Select / Unselect All Items (Check Boxes)
    public void selectAllCheckBoxes(boolean isChecked) {
        // Fills true for positions 0 to size-1 to match the map's keys; rows already on screen
        // show the change only when they are bound again.
        if (isChecked) {
            mCheckBoxStateArray.clear();
            for (int i = 0; i < mDocFiles.size(); i++) {
                mCheckBoxStateArray.put(i, true);
            }
        } else {
            mCheckBoxStateArray.clear();
        }
    }

    // Callback notified on Click Event of RecyclerView Items
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    // Set Custom Listener
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        onRecyclerViewItemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvFileName;
        public TextView tvFilePath;
        public TextView tvFileSize;
        public TextView tvFileDate;
        public CheckBox cbSelectDocFile;

        public ViewHolder(View itemView) {
            super(itemView);
            tvFileName = itemView.findViewById(R.id.tv_rv_row_name);
            tvFilePath = itemView.findViewById(R.id.tv_rv_row_path);
            tvFileSize = itemView.findViewById(R.id.tv_rv_row_size);
            tvFileDate = itemView.findViewById(R.id.tv_rv_row_date);
            cbSelectDocFile = itemView.findViewById(R.id.cb_rv_row_select);

            tvFileName.setOnClickListener(this);
            tvFilePath.setOnClickListener(this);
            tvFileSize.setOnClickListener(this);
            tvFileDate.setOnClickListener(this);
            cbSelectDocFile.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.cb_rv_row_select) {
                // Toggles from the stored state rather than from the box, then writes the result
                // back so the box and the array agree.
                if (!mCheckBoxStateArray.get(getAdapterPosition(), false)) {
                    cbSelectDocFile.setChecked(true);
                    mCheckBoxStateArray.put(getAdapterPosition(), true);
                } else {
                    cbSelectDocFile.setChecked(false);
                    mCheckBoxStateArray.put(getAdapterPosition(), false);
                }
            }

            // Implemented Click on Listener Interface
            if (onRecyclerViewItemClickListener != null) {
                onRecyclerViewItemClickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }
}
