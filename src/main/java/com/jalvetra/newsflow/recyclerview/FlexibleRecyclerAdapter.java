package com.jalvetra.newsflow.recyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A RecyclerView adapter over a list of items of any types. Each item is shown by the operator whose
 * Item type is the item's class (or, failing that, a type the item is an instance of); the view
 * type is the operator's index.
 */
public class FlexibleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<AbsRecyclerViewOperator> mOperators = new ArrayList<>();
    private final List<Object> mData = new ArrayList<>();

    public FlexibleRecyclerAdapter() {
    }

    public FlexibleRecyclerAdapter(Collection<AbsRecyclerViewOperator> operators) {
        mOperators.addAll(operators);
    }

    public FlexibleRecyclerAdapter(AbsRecyclerViewOperator<?, ?>... operators) {
        this(Arrays.<AbsRecyclerViewOperator>asList(operators));
    }

    public void add(AbsRecyclerViewOperator<?, ?> operator) {
        mOperators.add(operator);
    }

    /**
     * Shows the given item in place of the current ones.
     */
    public void display(Object item) {
        mData.clear();
        mData.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public List<Object> getData() {
        return mData;
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        for (int i = 0; i < mOperators.size(); i++) {
            if (mOperators.get(i).itemClass == item.getClass())
                return i;
        }
        for (int i = 0; i < mOperators.size(); i++) {
            if (mOperators.get(i).itemClass.isInstance(item))
                return i;
        }
        throw new IllegalStateException("no operator for " + item.getClass().getName());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewData(holder, position, getItem(position), holder.getItemViewType());
    }

    @NonNull
    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup recyclerView, int type) {
        return mOperators.get(type).createViewHolder(inflater, recyclerView);
    }

    @SuppressWarnings("unchecked")
    protected void bindViewData(RecyclerView.ViewHolder target, int position, Object item, int type) {
        mOperators.get(type).bindViewData(target, item);
    }

    /**
     * Builds and fills the rows of one item type.
     */
    public static abstract class AbsRecyclerViewOperator<Item, VH extends RecyclerView.ViewHolder> {
        final Class<?> itemClass = itemClass(getClass());

        public abstract VH createViewHolder(LayoutInflater inflater, ViewGroup recyclerView);

        public abstract void bindViewData(VH holder, Item item);

        /**
         * The class that the operator's subclass gives for Item, resolved up its superclasses.
         */
        private static Class<?> itemClass(Class<?> cls) {
            Map<TypeVariable<?>, Type> bound = new HashMap<>();
            for (Type type = cls; type != null; ) {
                Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
                if (type instanceof ParameterizedType) {
                    Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                    for (int i = 0; i < args.length; i++)
                        bound.put(raw.getTypeParameters()[i], args[i] instanceof TypeVariable ? bound.get(args[i]) : args[i]);
                }
                if (raw == AbsRecyclerViewOperator.class) {
                    Type item = bound.get(raw.getTypeParameters()[0]);
                    if (item instanceof ParameterizedType)
                        item = ((ParameterizedType) item).getRawType();
                    return item instanceof Class ? (Class<?>) item : Object.class;
                }
                type = raw.getGenericSuperclass();
            }
            return Object.class;
        }
    }
}
