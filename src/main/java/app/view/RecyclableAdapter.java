/*
 * Base RecyclerView adapter that calls bind() on each recycled holder that is a BaseViewHolder,
 * before the default recycling step runs.
 */
package app.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    @Override
    public void onViewRecycled(@NonNull VH holder) {
        if(holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bind();
        }
        super.onViewRecycled(holder);
    }
}
