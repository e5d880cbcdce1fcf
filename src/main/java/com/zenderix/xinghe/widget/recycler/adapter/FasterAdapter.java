/*
 * Keeps two parallel lists, the data items and the Strategy for each, and answers RecyclerView
 * from them: a row's view type is its Strategy's type, and a SparseArray maps types back to
 * Strategies so holders can be created. fillData gives all items one Strategy, while setSourceData
 * picks one per item from the classes bound in the builder. With the empty row enabled and no
 * data, the adapter reports a single TYPE_EMPTY row showing a text view.
 */
package com.zenderix.xinghe.widget.recycler.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：多类型 RecyclerView 适配器。每条数据绑定一个 Strategy，view type 由 Strategy 决定；
 * 可按数据的类型绑定 Strategy（bind），条目点击在创建条目时统一设置。
 */
public final class FasterAdapter<T> extends RecyclerView.Adapter<FasterHolder> {

    /**
     * Negative, while Strategy types start at 1, so the placeholder type cannot clash with them.
     */
    private static final int TYPE_EMPTY = -1;

    private final List<T> listItems = new ArrayList<>();
    /**
     * Entry i binds listItems entry i; clear and add change both lists together.
     */
    private final List<Strategy<T>> itemStrategies = new ArrayList<>();
    /**
     * Strategies by view type; clear() leaves it alone, so types from earlier data still resolve.
     */
    private final SparseArray<Strategy<?>> typeStrategies = new SparseArray<>();
    private final Map<Class<?>, Strategy<?>> binds;
    private final boolean emptyEnabled;
    private OnItemClickListener onItemClickListener;

    private FasterAdapter(Builder<T> builder) {
        binds = builder.binds;
        emptyEnabled = builder.emptyEnabled;
        onItemClickListener = builder.onItemClickListener;
        if (builder.data != null) {
            add(builder.data, builder.strategy);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 用同一个 Strategy 替换全部数据
     */
    public void fillData(List<T> data, Strategy<T> strategy) {
        clear();
        add(data, strategy);
        notifyDataSetChanged();
    }

    /**
     * 替换全部数据，每条数据的 Strategy 按其类型从 bind 中取
     */
    @SuppressWarnings("unchecked")
    public void setSourceData(List<T> data) {
        clear();
        if (data != null) {
            for (T item : data) {
                // If an item's class has no binding, the exception leaves the list already cleared
                // and partly refilled, without a notify.
                Strategy<T> strategy = (Strategy<T>) strategyOf(item.getClass());
                if (strategy == null) {
                    throw new IllegalStateException("no Strategy bound for " + item.getClass());
                }
                add(item, strategy);
            }
        }
        notifyDataSetChanged();
    }

    public T getListItem(int listPosition) {
        return listItems.get(listPosition);
    }

    /**
     * Exact class first, then the first bound class in bind order that is a supertype. With Object
     * bound before String, a String item gets the String Strategy and an Integer item the Object
     * one.
     */
    private Strategy<?> strategyOf(Class<?> cls) {
        Strategy<?> strategy = binds.get(cls);
        if (strategy == null) {
            for (Map.Entry<Class<?>, Strategy<?>> entry : binds.entrySet()) {
                if (entry.getKey().isAssignableFrom(cls)) {
                    return entry.getValue();
                }
            }
        }
        return strategy;
    }

    private void clear() {
        listItems.clear();
        itemStrategies.clear();
    }

    private void add(List<T> data, Strategy<T> strategy) {
        if (data == null) {
            return;
        }
        for (T item : data) {
            add(item, strategy);
        }
    }

    private void add(T item, Strategy<T> strategy) {
        listItems.add(item);
        itemStrategies.add(strategy);
        typeStrategies.put(strategy.getItemViewType(), strategy);
    }

    private boolean showEmpty() {
        return emptyEnabled && listItems.isEmpty();
    }

    @Override
    public int getItemCount() {
        // While the list is empty and the placeholder is on, position 0 in the methods below means
        // the placeholder.
        return showEmpty() ? 1 : listItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return showEmpty() ? TYPE_EMPTY : itemStrategies.get(position).getItemViewType();
    }

    @NonNull
    @Override
    public FasterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            TextView empty = new TextView(parent.getContext());
            empty.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            empty.setGravity(Gravity.CENTER);
            empty.setText("暂无数据");
            return new FasterHolder(empty);
        }
        // Set once per holder; the position is read at click time, so a recycled holder reports
        // its current row and a click on a removed holder is ignored.
        final FasterHolder holder = typeStrategies.get(viewType).onCreateHolder(parent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getListPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(FasterAdapter.this, v, position);
                }
            }
        });
        // attach runs the holder's onCreate after the click listener is set, so a listener set on
        // itemView there replaces the adapter's.
        holder.attach(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FasterHolder holder, int position) {
        if (!showEmpty()) {
            itemStrategies.get(position).onBindViewHolder(holder, listItems.get(position));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(FasterAdapter adapter, View view, int listPosition);
    }

    /**
     * bind entries serve only setSourceData; data given to fillData here is added at construction
     * without a notify.
     */
    public static class Builder<T> {
        private final Map<Class<?>, Strategy<?>> binds = new LinkedHashMap<>();
        private boolean emptyEnabled;
        private List<T> data;
        private Strategy<T> strategy;
        private OnItemClickListener onItemClickListener;

        public Builder() {
        }

        public Builder<T> emptyEnabled(boolean enabled) {
            this.emptyEnabled = enabled;
            return this;
        }

        /**
         * 本应用的列表都不分页，没有加载更多的条目，这里只接受调用方的设置
         */
        public Builder<T> loadMoreEnabled(boolean enabled) {
            return this;
        }

        public Builder<T> fillData(List<T> data, Strategy<T> strategy) {
            this.data = data;
            this.strategy = strategy;
            return this;
        }

        public Builder<T> bind(Class<?> cls, Strategy<?> strategy) {
            binds.put(cls, strategy);
            return this;
        }

        public Builder<T> itemClickListener(OnItemClickListener listener) {
            this.onItemClickListener = listener;
            return this;
        }

        public FasterAdapter<T> build() {
            return new FasterAdapter<>(this);
        }
    }
}
