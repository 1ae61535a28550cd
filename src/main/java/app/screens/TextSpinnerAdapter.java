/*
 * Array adapter that shows each string in the spinner_text layout with black text, keeping its own
 * references to the items, context and layout id for getView to use.
 */
package app.screens;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.game.wifiwebcam.R;

public final class TextSpinnerAdapter extends ArrayAdapter {

    public final String[] items;
    public final Context context;
    public final int layoutRes;

    public TextSpinnerAdapter(Context context, String[] items) {
        super(context, R.layout.spinner_text, items);
        this.items = items;
        this.context = context;
        this.layoutRes = R.layout.spinner_text;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A row is inflated only when there is no view to reuse; its android.R.id.text1 view gets
        // black text and the string at position. Inflating with the parent but without attaching
        // gives the row the parent's layout params.
        if (view == null) {
            Context context = this.context;
            String service = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(service);
            int layoutId = this.layoutRes;
            view = inflater.inflate(layoutId, parent, false);
            View textView = view.findViewById(android.R.id.text1);
            TextView label = (TextView) textView;
            label.setTextColor(Color.BLACK);
            label.setText(this.items[position]);
        }

        return view;
    }
}
