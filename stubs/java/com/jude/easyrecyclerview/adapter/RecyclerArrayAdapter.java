// Replacement for EasyRecyclerView's array adapter (outside UI code), written from the app's calls. It holds
// the data and, once there is data, one footer: "more" (its binding asks the listener to load more), "no more"
// or "error". Clicks report data positions; getCount() counts data only.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends android.support.v7.widget.RecyclerView.Adapter<BaseViewHolder> {
    private static final int FOOTER_TYPE = -1024;
    private static final int MORE = 0, NO_MORE = 1, ERROR = 2;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemClick(int position);
    }

    private final Context context;
    private final List<T> data = new ArrayList<>();
    private final View[] footers = new View[3];
    private int state = MORE;
    private OnLoadMoreListener loadMoreListener;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * An empty or null collection only refreshes the list in this stub and leaves the "more"
     * footer in place. EasyRecyclerView's adapter, with load-more set, takes adding nothing as the
     * end of the data and switches to the "no more" footer.
     */
    public void addAll(Collection<? extends T> items) {
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        state = MORE;
        notifyDataSetChanged();
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setMore(int layoutRes, OnLoadMoreListener listener) {
        footers[MORE] = inflate(layoutRes);
        loadMoreListener = listener;
    }

    public void setNoMore(int layoutRes) {
        footers[NO_MORE] = inflate(layoutRes);
    }

    public View setError(int layoutRes) {
        footers[ERROR] = inflate(layoutRes);
        return footers[ERROR];
    }

    public void stopMore() {
        switchTo(NO_MORE);
    }

    public void pauseMore() {
        switchTo(ERROR);
    }

    public void resumeMore() {
        switchTo(MORE);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    private View inflate(int layoutRes) {
        return LayoutInflater.from(context).inflate(layoutRes, null, false);
    }

    private void switchTo(int newState) {
        state = newState;
        notifyDataSetChanged();
    }

    private View footer() {
        return data.isEmpty() ? null : footers[state];
    }

    @Override
    public int getItemCount() {
        return data.size() + (footer() == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position == data.size() ? FOOTER_TYPE - state : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType <= FOOTER_TYPE) {
            View v = footers[FOOTER_TYPE - viewType];
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(v);
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (clickListener != null && holder.getAdapterPosition() >= 0) {
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return longClickListener != null && holder.getAdapterPosition() >= 0
                        && longClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < data.size()) {
            holder.setData(data.get(position));
        } else if (state == MORE && loadMoreListener != null) {
            // after the binding, so that the listener may change the data
            holder.itemView.post(new Runnable() {
                public void run() {
                    if (state == MORE && !data.isEmpty()) {
                        loadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }
}
