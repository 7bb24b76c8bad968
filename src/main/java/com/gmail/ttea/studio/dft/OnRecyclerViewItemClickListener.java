/*
 * Receives a click on any view of a DocumentFileAdapter row, together with that row's adapter
 * position.
 */
package com.gmail.ttea.studio.dft;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
    void onItemClick(int position, View v);
}
