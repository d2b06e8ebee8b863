package com.ixnerio.psychictxtapplication.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.product.ProductMetadata;

import java.util.ArrayList;

public class ListBuyCreditAdapter extends ArrayAdapter<ProductMetadata> {

    private Context context;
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
		return position;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.dialog_buy_credits_list_row, null);
            holder = new ViewHolder();
            holder.tvCoinsToBuy = (TextView) row.findViewById(R.id.textViewBuyCreditsRowNumbersCreditsToBuy);
            holder.tvPrice = (TextView) row.findViewById(R.id.textViewBuyCreditRowPrice);
            holder.tvDetails = (TextView) row.findViewById(R.id.textViewBuyCreditRowDetail);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // With an empty list nothing is written, and the row keeps the layout's default text.
        if (data.size() > 0) {
            holder.tvCoinsToBuy.setText(data.get(position).getNumberOfCoins());
            holder.tvPrice.setText(data.get(position).getPrice());
            holder.tvDetails.setText(Html.fromHtml(unescapeJavaString(data.get(position).getDetails())));
        }

        return row;
    }


    public String unescapeJavaString(String st) {

        StringBuilder sb = new StringBuilder(st.length());

        for (int i = 0; i < st.length(); i++) {
            char ch = st.charAt(i);
            if (ch == '\\') {
                // A backslash at the very end has nothing after it, so it is treated as "\\" and
                // comes out as one backslash.
                char nextChar = (i == st.length() - 1) ? '\\' : st
                        .charAt(i + 1);
                // Octal escape?
                if (nextChar >= '0' && nextChar <= '7') {
                    // Up to three octal digits are taken. "\7" gives char 7, and "\1012" gives "A"
                    // followed by "2".
                    String code = "" + nextChar;
                    i++;
                    if ((i < st.length() - 1) && st.charAt(i + 1) >= '0'
                            && st.charAt(i + 1) <= '7') {
                        code += st.charAt(i + 1);
                        i++;
                        if ((i < st.length() - 1) && st.charAt(i + 1) >= '0'
                                && st.charAt(i + 1) <= '7') {
                            code += st.charAt(i + 1);
                            i++;
                        }
                    }
                    sb.append((char) Integer.parseInt(code, 8));
                    continue;
                }
                switch (nextChar) {
                    case '\\':
                        ch = '\\';
                        break;
                    case 'b':
                        ch = '\b';
                        break;
                    case 'f':
                        ch = '\f';
                        break;
                    case 'n':
                        ch = '\n';
                        break;
                    case 'r':
                        ch = '\r';
                        break;
                    case 't':
                        ch = '\t';
                        break;
                    case '\"':
                        ch = '\"';
                        break;
                    case '\'':
                        ch = '\'';
                        break;
                    // Hex Unicode: u????
                    case 'u':
                        // With fewer than four characters after the "u", or non-hex ones, it
                        // stays a plain "u" and the backslash is dropped.
                        if (i >= st.length() - 5) {
                            ch = 'u';
                            break;
                        }
                        try {
                            int code = Integer.parseInt(
                                    "" + st.charAt(i + 2) + st.charAt(i + 3)
                                            + st.charAt(i + 4) + st.charAt(i + 5), 16);
                            sb.append(Character.toChars(code));
                        } catch (IllegalArgumentException e) {
                            ch = 'u';
                            break;
                        }
                        // Leaves i on the last hex digit, and the loop's increment moves past it.
                        i += 5;
                        continue;
                }
                // Steps over the escape letter so it is not copied again.
                i++;
            }
            sb.append(ch);
        }
        return sb.toString();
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
