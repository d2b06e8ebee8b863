/*
 * Fills one list row per purchasable credit pack from a list of ProductMetadata, showing coin
 * count, price and an HTML-rendered detail text. getView inflates the row layout only when no
 * recycled view is given, caches its three TextViews in a ViewHolder stored as the view's tag, and
 * on recycled rows reads them back from the tag instead of searching the layout again. The detail
 * string is passed through the shared unescape helper before Html.fromHtml parses it.
 */
package com.ixnerio.psychictxtapplication.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.horoscopeplus.Util.Utils;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.product.ProductMetadata;

import java.util.ArrayList;

public class ListBuyCreditAdapter extends ArrayAdapter<ProductMetadata> {

    private Context context;
    /**
     * Same list object handed to the superclass; getItem and getView index into this field
     * directly.
     */
    private ArrayList<ProductMetadata> data = null;

    public ListBuyCreditAdapter(Context context, int listCategoryRowLayoutId, ArrayList<ProductMetadata> data) {
        super(context, listCategoryRowLayoutId, data);
        this.context = context;
        this.data = data;
    }

    @Override
    public ProductMetadata getItem(int position) {
        return data.get(position);
    }


	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to a row only while the list order
		// does not change.
		return position;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout params declared on the row's XML root
            // are not applied by the parent.
            row = inflater.inflate(R.layout.dialog_buy_credits_list_row, null);
            holder = new ViewHolder();
            holder.tvCoinsToBuy = (TextView) row.findViewById(R.id.textViewBuyCreditsRowNumbersCreditsToBuy);
            holder.tvPrice = (TextView) row.findViewById(R.id.textViewBuyCreditRowPrice);
            holder.tvDetails = (TextView) row.findViewById(R.id.textViewBuyCreditRowDetail);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // When the list is empty the holder's text is left as it was.
        if (data.size() > 0) {
            holder.tvCoinsToBuy.setText(data.get(position).getNumberOfCoins());
            holder.tvPrice.setText(data.get(position).getPrice());
            // Unescaping runs before Html.fromHtml so the HTML parser sees the characters that
            // escape sequences stand for rather than literal backslashes.
            holder.tvDetails.setText(Html.fromHtml(unescapeJavaString(data.get(position).getDetails())));
        }

        return row;
    }


    public String unescapeJavaString(String st) {
        return Utils.unescapeJavaString(st);
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public static class ViewHolder {
        public TextView tvCoinsToBuy;
        public TextView tvPrice;
        public TextView tvDetails;

    }

}
