/* Stand-in for MVPArt (me.jessyan.art), not served by any registry: only the members this app calls. */
package me.jessyan.art.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * Base row holder of a {@link DefaultAdapter}: binds the row's @BindView fields and reports clicks on the
 * row to its adapter.
 */
public abstract class BaseHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    private OnViewClickListener mOnViewClickListener;

    public BaseHolder(@NonNull View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        ButterKnife.bind(this, itemView);
    }

    /** Shows one item in this row. */
    public abstract void setData(T data, int position);

    /** Releases what the row holds; called by {@link DefaultAdapter#releaseAllHolder}. */
    protected void onRelease() {
    }

    @Override
    public void onClick(View view) {
        if (mOnViewClickListener != null) {
            mOnViewClickListener.onViewClick(view, getAdapterPosition());
        }
    }

    public void setOnItemClickListener(OnViewClickListener listener) {
        this.mOnViewClickListener = listener;
    }

    /** A click on a row, with the row's adapter position. */
    public interface OnViewClickListener {
        void onViewClick(View view, int position);
    }
}
