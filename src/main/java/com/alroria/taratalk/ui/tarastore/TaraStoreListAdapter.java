/*
 * Adapts a list of TaraStore items to rows showing an icon, a title and a description. getView
 * inflates a row only when it gets no recycled view, caches the row's child views in a ViewHolder
 * stored as the view's tag, then binds the item at that position and sets its colours.
 */
package com.alroria.taratalk.ui.tarastore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alroria.taratalk.R;

import java.util.List;

public class TaraStoreListAdapter extends BaseAdapter{
    /**
     * Child views of one row, looked up once per inflated view.
     */
    private class ViewHolder{
        RelativeLayout layout;
        ImageView imageView;
        TextView txtTitle,txtDesc;
		View.OnClickListener titleListener;
    }
    Context context;
    int resourceId;
    List<TaraStore> taraStores;

    /**
     * Stores the caller's list itself; count and items are read from it on each call.
     */
    public TaraStoreListAdapter(Context context, 
    		int resourceId, 
    		List<TaraStore> taraStores) {
    
    	this.context = context;
        this.resourceId = resourceId;
        this.taraStores = taraStores;
    }
    
    @Override
    public int getCount() {
    	return taraStores.size();
    }

    @Override
    public TaraStore getItem(int position) {
    	return taraStores.get(position);
    }

    /**
     * Uses the position as the id, so an id follows the position and not the item when the list
     * changes.
     */
    @Override
    public long getItemId(int position) {    
    	return position;
    }

    
	public View getView(final int position, View convertView, ViewGroup parent) {
        // This new holder is replaced by the tagged one whenever a recycled view is passed in.
        ViewHolder holder = new ViewHolder();    
        TaraStore taraStore= getItem(position);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);      
        // findViewById runs only for newly inflated rows; a recycled row reuses the holder set by
        // setTag.
        if (convertView == null) {
          convertView = mInflater.inflate(R.layout.tarastore_list_item, null);
          holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
          holder.txtDesc = (TextView) convertView.findViewById(R.id.desc);
          holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
          holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
          convertView.setTag(holder);
        } 
        else {
          holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set again on each call because a recycled row may still show another
        // item's data.
        holder.imageView.setImageResource(taraStore.getImage());
        holder.txtTitle.setText(taraStore.getTitle());
        holder.txtDesc.setText(taraStore.getDesc());
        
        // Only position 0, the sound item, has the layout's default colours, set again on a
        // recycled row; every other row is drawn in the unselected colours.
        if (position!=0){
	        holder.layout.setBackgroundColor(context.getResources()
		            .getColor(R.color.tarastore_list_item_unselected_bg_color));
	        holder.txtDesc.setTextColor(context.getResources()
		            .getColor(R.color.tarastore_list_item_unselected_color));
	        holder.txtTitle.setTextColor(context.getResources()
		            .getColor(R.color.tarastore_list_item_unselected_color));          
        } else {
	        holder.layout.setBackgroundColor(context.getResources().getColor(android.R.color.white));
	        holder.txtDesc.setTextColor(context.getResources().getColor(android.R.color.black));
	        holder.txtTitle.setTextColor(context.getResources().getColor(android.R.color.black));
        }
	    return convertView;
    }

}
