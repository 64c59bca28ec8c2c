/*
 * Holds the views of one category row: an image, a title and a nested RecyclerView for the
 * category's entries. The divider is added to that inner list once, when the holder is built.
 */
package com.bridalix.bcmp.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.base.ViewHolder.BaseViewHolder;
import com.bridalix.bcmp.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class ClassifyListViewholder extends BaseViewHolder {
    public ImageView img;
    public TextView title;
    public RecyclerView detail;


    public ClassifyListViewholder(View itemView) {
        super(itemView);
        img = (ImageView) itemView.findViewById(R.id.classify_img);
        title = (TextView) itemView.findViewById(R.id.classify_title);
        detail = (RecyclerView) itemView.findViewById(R.id.classify_detail_grid);

        // Only the constructor adds the decoration, and it runs once per holder, so each inner
        // list gets a single divider. showLastDivider also draws a line under the final entry.
        detail.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(itemView.getContext()).showLastDivider()
                .sizeResId(R.dimen.itemDecoration_one)
                .colorResId(R.color.line)
                .build());
    }
}
