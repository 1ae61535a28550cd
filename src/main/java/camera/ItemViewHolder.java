/*
 * Row holder for the camera list: looks up the row's layout and name text view once, so binding
 * only has to set text on nameText.
 */
package camera;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.wifiwebcam.R;

public final class ItemViewHolder extends RecyclerView.ViewHolder {

    public final LinearLayout rootLayout;
    public final TextView nameText;

    public ItemViewHolder(View view) {
        super(view);
        rootLayout = view.findViewById(R.id.layout);
        nameText = view.findViewById(R.id.nameView);
    }
}
